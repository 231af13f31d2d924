/*
 * Finishes one registered activity when a phone broadcast arrives, so a call closes that screen.
 * An outgoing call finishes it at once. Any other broadcast reads the current call state, and
 * ringing, off-hook or idle all finish it. Nothing happens until setActivity has stored an
 * activity.
 */
package com.example.denghailong.musicpad.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "MyBroadCastReceiver";
    /**
     * This is static, so it is shared by every receiver instance and stays set until setActivity
     * replaces it.
     */
    private static Activity activity;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: MyBroadCastReceiver" );
        // Any action other than an outgoing call goes to the else branch and is handled as a
        // call-state change.
        if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
            /*去电*/
            if(activity!=null){
                activity.finish();
            }
        }else {
            /*来电*/
            TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // A state outside the three cases falls through the switch and leaves the activity
            // open.
            switch (tManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
            /*响铃*/
                    if(activity!=null){
                        activity.finish();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
            /*通话*/
                    if(activity!=null){
                        activity.finish();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
            /*无任何状态*/
                    if(activity!=null){
                        activity.finish();
                    }
                    break;
            }
        }
    }

    /**
     * Pass the activity to close on calls. Passing null turns the receiver into a no-op.
     */
    public static void setActivity(Activity activity) {
        MyBroadCastReceiver.activity = activity;
    }
}
