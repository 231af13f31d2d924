/*
 * Fetches the install referrer string once through the Play Install Referrer library and keeps it
 * in a lazily created singleton. init opens an asynchronous connection, and the listener stores
 * the referrer details and string when setup succeeds, then ends the connection. The getters
 * therefore return null until that callback has run.
 */
package com.wm.netpoweranalysis.installReferrer;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerUtil {
    /**
     * Created on the first getInstance call with a double-checked lock; the implicit constructor
     * does no work.
     */
    private static InstallReferrerUtil INSTANCE;

    private InstallReferrerClient referrerClient;
    private ReferrerDetails referrerDetails = null;


    /**
     * Set only from a non-empty referrer string; an empty or failed result leaves it null.
     */
    private String installReferrer;

    public static InstallReferrerUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (InstallReferrerUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InstallReferrerUtil();
                }
            }
        }
        return INSTANCE;

    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public InstallReferrerClient getReferrerClient() {
        return referrerClient;
    }

    public ReferrerDetails getReferrerDetails() {
        return referrerDetails;
    }

    /**
     * Returns right after starting the connection. Any exception while building or connecting is
     * swallowed, which can leave the client null and nothing stored.
     */
    public void init(Context context) {
        try {
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            if (referrerClient != null) {
                                try {
                                    // referrerDetails is assigned before the string is read, so it
                                    // can be non-null even when installReferrer stays null.
                                    referrerDetails = referrerClient.getInstallReferrer();
                                    String referrerData = referrerDetails.getInstallReferrer();
                                    if (!TextUtils.isEmpty(referrerData)) {
                                        installReferrer = referrerData;
                                    }
                                } catch (Exception e) {
                                    //ignore
                                }
                            }
                            break;
                        // Any non-OK response code stores nothing.
                        default:
                            break;
                    }
                    // Whatever the response, or an exception above, the connection is closed.
                    if (referrerClient != null) {
                        referrerClient.endConnection();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            //ignore
        }

    }
}
