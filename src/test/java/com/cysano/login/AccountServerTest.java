package com.cysano.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.cysano.http.ApiUtils;
import com.google.gson.Gson;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account server as a loopback MockWebServer (ApiUtils.baseUrl points at it); Rx runs the
 * requests and their answers in line, so a click returns with its answer handled.
 */
public abstract class AccountServerTest {
    protected MockWebServer server;
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getLoopbackAddress(), 0);
        savedBaseUrl = ApiUtils.baseUrl;
        ApiUtils.baseUrl = server.url("/").toString();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance("user_info").clear(true);
    }

    @After
    public void stopServer() throws Exception {
        ApiUtils.baseUrl = savedBaseUrl;
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.shutdown();
    }

    protected void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    /** The text of the latest toast (ToastUtils shows it in its own view, Toast.makeText as text). */
    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks the view and runs what it posted to the main looper (toasts). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next request's JSON body, after checking its path. */
    @SuppressWarnings("unchecked")
    protected Map<String, String> takeJson(String path) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(path, request.getPath());
        return new Gson().fromJson(request.getBody().readUtf8(), Map.class);
    }

    /** The body's sign is MD5("noncestr=…&timestamp=…&key=<key>"), upper-case hex. */
    protected static void assertSigned(Map<String, String> body, String key) throws Exception {
        String text = "noncestr=" + body.get("noncestr") + "&timestamp=" + body.get("timestamp") + "&key=" + key;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        assertEquals(String.format("%032X", new BigInteger(1, md5)), body.get("sign"));
    }
}
