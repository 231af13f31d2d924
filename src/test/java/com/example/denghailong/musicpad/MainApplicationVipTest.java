/*
 * Runs MainApplication.onCreate under Robolectric through the subclasses named in @Config, which
 * write a purchase record first, then reads the user_info preferences and the shared config flags
 * left behind. The deadline is stored as a yyyy-MM-dd date a given number of days from now, so the
 * days offset alone decides whether it has passed. The last test points AliPayManager at a
 * one-request HTTP server on the loopback address. It then waits for currentTime to fill netTime
 * from the Date header and restores both statics in finally.
 */
package com.example.denghailong.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.alipaycommon.base.AliPayManager;
import com.cysano.common.preferences.CommonConfig;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Alipay VIP check at application start (MainApplication.onCreate as Robolectric runs it, with
 * user_info stored before): a deadline not yet passed keeps VIP and hides the banner, a passed one
 * resets the purchase, no purchase leaves all as it was. The time source is unset (local time).
 */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationVipTest {

    /**
     * Writes isVIP, a one-month grade and a deadline date. The 24L makes the millisecond product
     * long: 10 days adds 864000000 ms, and larger day counts would overflow int arithmetic.
     */
    static void storePurchase(Context context, int deadlineInDays) {
        String deadtime = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() + deadlineInDays * 24L * 3600 * 1000));
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("isVIP", true).putString("grade", AliPayCommonConfig.ONEMONTH)
                .putString("deadtime", deadtime).commit();
    }

    public static class StillValid extends MainApplication {
        @Override
        public void onCreate() {
            // The record is written before super.onCreate, so the start-up check already sees the
            // purchase.
            storePurchase(this, 10);
            super.onCreate();
        }
    }

    public static class Expired extends MainApplication {
        @Override
        public void onCreate() {
            // Ten days in the past, so the date check finds the deadline passed.
            storePurchase(this, -10);
            super.onCreate();
        }
    }

    private static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    @Test
    @Config(application = StillValid.class)
    public void deadlineNotPassedKeepsVipAndHidesBanner() {
        assertTrue(userInfo().getBoolean("isVIP", false));
        // A valid purchase turns the banner off but leaves the splash ad flag on.
        assertFalse(CommonConfig.sharedCommonConfig.shouldShowBannerView);
        assertTrue(CommonConfig.sharedCommonConfig.shouldShowSplashAd);
    }

    @Test
    @Config(application = Expired.class)
    public void deadlinePassedResetsPurchase() {
        assertFalse(userInfo().getBoolean("isVIP", true));
        // An expired purchase overwrites deadtime and grade with the string "0" rather than
        // removing the keys.
        assertEquals("0", userInfo().getString("deadtime", null));
        assertEquals("0", userInfo().getString("grade", null));
        assertTrue(CommonConfig.sharedCommonConfig.shouldShowBannerView);
    }

    @Test
    public void noPurchaseLeavesStoreAndBuildFlags() {
        assertFalse(userInfo().contains("deadtime"));
        // With no stored record, the flags keep the values from BuildConfig.
        assertEquals(BuildConfig.showBannerView, CommonConfig.sharedCommonConfig.shouldShowBannerView);
        assertEquals(BuildConfig.showAdButton, CommonConfig.sharedCommonConfig.shouldShowAdButton);
    }

    @Test
    public void timeSourceDateHeaderGivesNetTime() throws Exception {
        // Port 0 picks a free port, a backlog of 1 is enough for the single request, and binding
        // to loopback keeps the socket local.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serve = new Thread(() -> {
                try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                    // Reads the request before answering; its content is ignored.
                    s.getInputStream().read(new byte[1024]);
                    // An HTTP/1.0 response with Content-Length 0 ends right after the headers,
                    // leaving only the Date header for the client to use.
                    out.write(("HTTP/1.0 200 OK\r\nDate: Mon, 01 Jan 2001 12:00:00 GMT\r\n"
                            + "Content-Length: 0\r\n\r\n").getBytes("US-ASCII"));
                } catch (Exception ignored) {
                }
            });
            serve.start();
            AliPayManager.timeSourceUrl = "http://127.0.0.1:" + server.getLocalPort() + "/";
            try {
                // netTime is polled every 20 ms for up to 10 s, so the test also passes when it is
                // written on another thread after the call returns.
                AliPayManager.sharedPayManager.currentTime();
                long until = System.currentTimeMillis() + 10000;
                while (!String.valueOf(AliPayCommonConfig.sharedCommonConfig.netTime).startsWith("2001-01-01")
                        && System.currentTimeMillis() < until) {
                    Thread.sleep(20);
                }
                // The actual netTime is passed as the failure message, so a wrong value shows up
                // in the report.
                assertTrue(AliPayCommonConfig.sharedCommonConfig.netTime,
                        AliPayCommonConfig.sharedCommonConfig.netTime.startsWith("2001-01-01"));
            } finally {
                // Both statics are cleared in finally so later tests in the same JVM start without
                // them; join waits up to 5 s for the server thread to end.
                AliPayManager.timeSourceUrl = null;
                serve.join(5000);
                AliPayCommonConfig.sharedCommonConfig.netTime = null;
            }
        }
    }
}
