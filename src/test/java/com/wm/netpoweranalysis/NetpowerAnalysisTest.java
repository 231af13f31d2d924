/*
 * Exercises the netpower analytics pipeline end to end under Robolectric. setUp starts a
 * MockWebServer whose dispatcher records gzip uploads and A/B requests and answers them. It points
 * NetPowerAnalysisConstants.domain at that server and nulls the static singletons by reflection.
 * It then starts tracking through consent and PurchaseTracker.init. Tests send events through
 * PurchaseTracker and advance time with pump, which alternates settle (waiting until both upload
 * pools are idle) with one-second looper steps. They then read the recorded uploads and the track
 * database.
 */
package com.wm.netpoweranalysis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.velrania.pay.base.util.SPUtil;
import com.wm.common.bean.UserInfo;
import com.wm.netpoweranalysis.abTest.AbTestManager;
import com.wm.netpoweranalysis.abTest.AbTestNetUtil;
import com.wm.netpoweranalysis.abTest.AbTestParseUtil;
import com.wm.netpoweranalysis.bean.abtest.AbTestTaskBean;
import com.wm.netpoweranalysis.sqlite.TrackData;
import com.wm.netpoweranalysis.sqlite.WmTrackDataHelper;
import com.wm.netpoweranalysis.sqlite.WmTrackSqliteManager;
import com.wm.netpoweranalysis.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.PurchaseTracker;
import P1.AppCore;
import app.session.LoginSession;
import utils.AppUtils;

/**
 * Netpower analytics started the app's way (consent, then PurchaseTracker.init loads the manager by
 * reflection), its domain pointed at a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetpowerAnalysisTest {

    /** One upload to api/log/gzip/receive: its content type, the multipart text before the gzip data, the event. */
    static class Upload {
        String contentType;
        /**
         * The multipart bytes before the gzip magic, read as ISO-8859-1 so each byte maps to one
         * char.
         */
        String head;
        /**
         * The decoded event, or an empty object when the body could not be unzipped or parsed.
         */
        JSONObject json;
    }

    /**
     * Written on the server's dispatcher thread and read on the test thread, hence copy-on-write
     * lists.
     */
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final List<RecordedRequest> abRequests = new CopyOnWriteArrayList<>();
    /**
     * volatile because the dispatcher thread reads it; a test sets 500 to make every upload fail.
     */
    private volatile int receiveStatus = 200;
    /** The A/B answer: one group the client is in, one it is not in, one whose task has ended. */
    private static final String AB_REPLY = "{\"code\":200,\"data\":["
            + "{\"taskId\":\"t1\",\"clientAbInfoVOs\":{\"inGroup\":true,\"taskExpire\":false,\"versionName\":\"big_pads\",\"ttl\":3600,"
            + "\"paramValues\":[{\"parameterName\":\"pads\",\"parameterType\":\"int\",\"parameterValue\":\"12\"}]}},"
            + "{\"taskId\":\"t2\",\"clientAbInfoVOs\":{\"inGroup\":false,\"taskExpire\":false,\"versionName\":\"outside\",\"ttl\":3600}},"
            + "{\"taskId\":\"t3\",\"clientAbInfoVOs\":{\"inGroup\":true,\"taskExpire\":true,\"versionName\":\"ended\",\"ttl\":3600}}]}";
    private MockWebServer server;
    /**
     * The domain in force before setUp, put back in tearDown so the static field does not keep
     * pointing at a shut-down server.
     */
    private String defaultDomain;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // endsWith matches the path whatever prefix the server URL puts before it.
                if (request.getPath().endsWith("/api/log/gzip/receive")) {
                    uploads.add(decode(request));
                    return new MockResponse().setResponseCode(receiveStatus);
                }
                if (request.getPath().endsWith("/ab/ab/client/info")) {
                    abRequests.add(request);
                    return new MockResponse().setBody(AB_REPLY);
                }
                // Any other path gets 404, so an unexpected call fails visibly instead of
                // succeeding.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        defaultDomain = NetPowerAnalysisConstants.domain;
        // Set before the singletons are rebuilt below, so every request they start goes to the
        // loopback server.
        NetPowerAnalysisConstants.domain = server.url("/").toString();

        // The singletons outlive a test in this JVM; each test starts them on its own application.
        clear(PurchaseTracker.class, "instance", null);
        clear(NetpowerAnalysisCore.class, "INSTANCE", null);
        clear(WmTrackSqliteManager.class, "instance", null);
        clear(WmTrackDataHelper.class, "uniqueInstance", null);
        clear(AbTestManager.class, "abTestManager", null);
        // Reset to false, the value a fresh JVM would have, so start logic guarded by it runs
        // again.
        clear(NetPowerAnalysis.class, "isStartLoop", false);
        // Core threads are started before any work arrives, so the first tasks find workers
        // already waiting.
        NetPowerAnalysis.threadPoolExecutor.prestartAllCoreThreads();
        NetPowerAnalysis.threadPoolExecutorNew.prestartAllCoreThreads();

        LoginSession.clear();
        SPUtil.putBoolean("isPrivacyPolicyAgree", true);
        AppUtils.setSdkReady(true);
        // init comes last, so it runs with the cleared login and with the consent and readiness
        // flags already set.
        PurchaseTracker.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        // Uploads still in flight finish before the domain is restored and the server closed.
        settle();
        NetPowerAnalysisConstants.domain = defaultDomain;
        server.shutdown();
    }

    @Test
    public void eventThroughPurchaseTrackerIsUploadedAsGzipMultipartEnvelope() throws Exception {
        send("pad_play");
        // Three looper seconds, each preceded by a settle, give the sending loop time to upload
        // and the server time to record it.
        pump(3);

        Upload upload = only("pad_play");
        assertTrue(upload.contentType.startsWith("multipart/form-data"));
        assertTrue(upload.head.contains("name=\"body\""));
        JSONObject json = upload.json;
        // Each top-level key of the event envelope must be present; the key doubles as the
        // assertion message, so a failure names it.
        for (String key : new String[]{"id", "u", "a", "c", "d", "s", "en", "et", "ep", "g"}) {
            assertTrue(key, json.has(key));
        }
        assertEquals("xiaomi", json.getString("c"));
        assertEquals(Utils.SESSION_ID, json.getString("s"));
        JSONObject ep = json.getJSONObject("ep");
        assertEquals("rock", ep.getString("style"));
        // PurchaseTracker merged the netpower common params and the login state into the event.
        assertEquals("xiaomi", ep.getString("channelName"));
        assertEquals("false", ep.getString("isLogin"));
        assertTrue(ep.has("serialNo") && ep.has("uuid"));
        JSONObject u = json.getJSONObject("u");
        assertFalse(u.getBoolean("isLogin"));
        assertFalse(u.getBoolean("isIPv6"));
        // Sent, so it left the database.
        assertTrue(rows("pad_play").isEmpty());
    }

    @Test
    public void failedUploadStaysInTheDatabaseForFiveSendsWhileAdEventsGoOnce() throws Exception {
        // From now on every upload answers 500, so sends fail and the rows stay for retry.
        receiveStatus = 500;
        send("pad_fail");
        send("ad_show");
        settle();

        // After one settle, pad_fail has reached the server once and its row carries a nonzero
        // retry count. The failed ad event was not kept.
        assertEquals(1, count("pad_fail"));
        List<TrackData> kept = rows("pad_fail");
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getRetryCount() > 0);
        assertTrue(rows("ad_show").isEmpty());

        // 360 looper seconds let the retry timer fire often enough. The kept row must be tried
        // five times in all and then dropped, while the ad event stays at one upload.
        pump(360);
        assertEquals(5, count("pad_fail"));
        assertTrue(rows("pad_fail").isEmpty());
        assertEquals(1, count("ad_show"));
    }

    @Test
    public void abTestAskedAtStartIsParsedAndSentAsAb() throws Exception {
        // The start (setUp) asked with the app's netpower app id.
        long end = System.currentTimeMillis() + 10000;
        // The A/B request started by setUp runs in the background. The loop waits up to 10 s for
        // its parsed result under wm_ab_test_data, idling the looper so main-thread callbacks run.
        while (SPUtil.getString("wm_ab_test_data").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }

        RecordedRequest request = abRequests.get(0);
        // The token header must equal Utils.md5Encrypt over the request id header wrapped in fixed
        // strings, recomputed here the same way.
        assertEquals(Utils.md5Encrypt("n" + request.getHeader("request_id") + "p"), request.getHeader("request_token"));
        assertEquals(AppCore.getInstance().getAppId(), new JSONObject(request.getBody().readUtf8()).getString("appId"));
        // The value read back is the in-group task's pads parameter, 12 in AB_REPLY.
        assertEquals("12", AbTestManager.getInstance().getAbTestInfo("T1").get(0).getClientAbInfoVOs().getParams().get(0).getParamValue());

        send("pad_ab");
        pump(3);
        // Only the group the client is in and whose task has not ended.
        assertEquals("big_pads", only("pad_ab").json.getJSONObject("u").getString("ab"));
    }

    @Test
    public void firstStartSendsTheCallbackEventThenLaterStartsTheLaunchEvent() throws Exception {
        // A fresh install is not active: the callback event goes (after the OAID wait), and its
        // success on a new day brings the day's launch event.
        pump(8);
        assertEquals(1, count("np_callback_event"));
        assertEquals(1, count("wm_launch_event"));
        assertTrue(SPUtil.getBoolean("wm_net_power_analysis_is_active", false));
        // An empty stored string means no callback event is pending any more.
        assertEquals("", app.getSharedPreferences("netpower_analysis_sp", 0).getString("np_callback_event", ""));

        // The next start of the active, not updated install sends the launch event only.
        new NetpowerAnalysisManager().init();
        pump(3);
        assertEquals(1, count("np_callback_event"));
        assertEquals(2, count("wm_launch_event"));
        // The pending launch-event set is empty once its upload has succeeded.
        assertTrue(app.getSharedPreferences("netpower_analysis_sp", 0).getStringSet("wm_launch_event", Collections.<String>emptySet()).isEmpty());
    }

    // Cases for DataPersistence, NetPowerAnalysis, NetpowerAnalysisCore, the A/B classes and the
    // track database.

    @Test
    public void rowSkippedWhileTheUploadQueueIsFullIsSentByTheSendingCheck() throws Exception {
        // The first sending checks found no row marked sending.
        pump(12);
        CountDownLatch release = new CountDownLatch(1);
        ThreadPoolExecutor pool = NetPowerAnalysis.threadPoolExecutor;
        // One blocking task per core thread occupies the whole pool until release is counted down.
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            pool.execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // 100 more tasks are queued behind them to fill the upload queue before the event is sent.
        for (int i = 0; i < 100; i++) {
            pool.execute(() -> { });
        }
        send("pad_busy");
        shadowOf(getMainLooper()).idle();
        release.countDown();
        // The row was stored but left marked as sending (the string "true") without being
        // uploaded.
        assertEquals("true", rows("pad_busy").get(0).getIsSending());

        // Twelve more seconds let the periodic sending check find the stale row and upload it
        // exactly once.
        pump(12);
        assertEquals(1, count("pad_busy"));
    }

    @Test
    public void callbackEventLeftSendingByAKilledProcessIsSentAfterTheRestart() throws Exception {
        pump(8);
        assertEquals(1, count("np_callback_event"));
        // The process died while the stored callback event was being uploaded.
        app.getSharedPreferences("netpower_analysis_sp", 0).edit()
                .putString("np_callback_event", "{\"en\":\"np_callback_event\",\"ep\":{}}")
                .putBoolean("is_np_callback_event_sending", true).commit();
        // Dropping the core instance and getting it again repeats a process start. At that start,
        // the stored callback event flagged as sending must be uploaded again.
        clear(NetpowerAnalysisCore.class, "INSTANCE", null);
        NetpowerAnalysisCore.getInstance();
        pump(3);
        assertEquals(2, count("np_callback_event"));
    }

    @Test
    public void payPayloadCarriesStoredHeadersAndOnlyTheCurrentUsersVipDates() throws Exception {
        // The headers are stored before the core is rebuilt, so the new instance reads them.
        SPUtil.putString("wm_sp_analysis_headers", "{\"shop\":\"pads\"}");
        clear(NetpowerAnalysisCore.class, "INSTANCE", null);
        UserInfo vip = new UserInfo();
        vip.setTimeStart("2026-01-01");
        vip.setTimeExpire("2027-01-01");
        // Logged in as u1 with a VIP period, the pay payload's u object must carry vd with the
        // expiry date.
        LoginSession.setLoggedIn(true);
        LoginSession.setUserId("u1");
        LoginSession.setLoginInfo(vip, false);
        JSONObject first = NetpowerAnalysisCore.getInstance().generatorPaySignJSONObject();
        assertEquals("pads", first.getJSONObject("header").getString("shop"));
        assertTrue(first.getJSONObject("u").getString("vd").contains("2027-01-01"));

        // After switching to u2 with empty user info, vd must be gone, so one user's dates never
        // reach another's payload.
        LoginSession.setUserId("u2");
        LoginSession.setLoginInfo(new UserInfo(), false);
        assertFalse(NetpowerAnalysisCore.getInstance().generatorPaySignJSONObject().getJSONObject("u").has("vd"));
    }

    @Test
    public void abTaskWithoutClientInfoIsLoggedSavedAndReadBack() throws Exception {
        String reply = "{\"code\":200,\"data\":[{\"taskId\":\"t0\"},"
                + "{\"taskId\":\"t1\",\"clientAbInfoVOs\":{\"inGroup\":true,\"versionName\":\"big_pads\",\"ttl\":3600}}]}";
        // A task without clientAbInfoVOs (t0) must survive being parsed, saved to JSON and parsed
        // back, with the order kept.
        List<AbTestTaskBean> tasks = AbTestParseUtil.parseAbTestTaskInfoBeans(reply, true);
        String saved = AbTestParseUtil.parseAbTestTaskBeanToJson(tasks).toString();
        tasks = AbTestParseUtil.parseAbTestTaskInfoBeans(saved, false);
        assertEquals(2, tasks.size());
        assertEquals("t0", tasks.get(0).getTaskId());
        assertEquals("big_pads", tasks.get(1).getClientAbInfoVOs().getVersionName());
    }

    @Test
    public void abPostWithTheCallersContentTypeSendsOneContentType() throws Exception {
        Map<String, String> header = new HashMap<>();
        header.put("request_id", "own");
        header.put("Content-Type", "application/json;charset=utf-8");
        // The caller's header map already holds a Content-Type, and the sent request must carry
        // that header only once.
        AbTestNetUtil.getInstance().postNet(server.url("/ab/ab/client/info").toString(), header, "{}", null);
        RecordedRequest own = null;
        long end = System.currentTimeMillis() + 10000;
        // The post runs asynchronously; the loop waits up to 10 s for the request tagged by its
        // request_id header.
        while (own == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            for (RecordedRequest request : abRequests) {
                if ("own".equals(request.getHeader("request_id"))) {
                    own = request;
                }
            }
        }
        assertEquals(1, own.getHeaders().values("Content-Type").size());
    }

    @Test
    public void shortFindTakesTheDocumentedSendingAndRetryCountWhere() throws Exception {
        WmTrackSqliteManager.getInstance().insert("{\"en\":\"pad_row\"}");
        // The short find passes sending false and retry count 0, as strings, as the where
        // arguments; the new row must be among the results.
        List<TrackData> found = WmTrackSqliteManager.getInstance().find(-1, 0, 100, new String[]{String.valueOf(false), String.valueOf(0)});
        boolean has = false;
        for (TrackData row : found) {
            has |= row.getTrackData().contains("pad_row");
        }
        assertTrue(has);
    }

    @Test
    public void analyticsStartedBeforeTheSdkIsReadyLoadTheirManagersOnTheNextStart() throws Exception {
        clear(PurchaseTracker.class, "instance", null);
        AppUtils.setSdkReady(false);
        // The first init runs before the SDK is ready. The second, after readiness, must still
        // load the manager, which the common params prove.
        PurchaseTracker.getInstance().init();
        AppUtils.setSdkReady(true);
        PurchaseTracker.getInstance().init();

        // The netpower manager loaded, so its common params are there.
        assertNotNull(PurchaseTracker.getInstance().getCommonParams());
    }

    @Test
    public void purchaseIsUploadedToNetpowerOnce() throws Exception {
        // One successful payment must produce exactly one purchase upload.
        PurchaseTracker.getInstance().trackPayment("success", "alipay", "vip_month", 9.99, "", "vip_page", "0", "1");
        pump(3);

        assertEquals(1, count("purchase"));
    }

    @Test
    public void userActivatedInChinaStaysNewForTheWholeLocalDay() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched to UTC+8 and restored in finally, so other tests keep the
        // JVM's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            long day = 24 * 3600 * 1000L;
            long now = System.currentTimeMillis();
            // now % day is the time since UTC midnight. Example: at 10:00 UTC that is 10 h, under
            // 16 h, so the activation is set to 23:59 UTC the day before. That is 07:59 the same
            // local day in UTC+8, and isNewUser must be true.
            long utcMidnight = now - now % day;
            // China's day runs from 16:00 to 16:00 UTC: before 16:00 an activation a minute before
            // UTC midnight was today there; after it, one a minute past UTC midnight was yesterday.
            boolean sameLocalDay = now - utcMidnight < 16 * 3600 * 1000L;
            SPUtil.putLong("wm_first_active_time_millis", utcMidnight + (sameLocalDay ? -60000 : 60000));

            assertEquals(sameLocalDay, Utils.isNewUser());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The same map serves as both descriptions, so each sent event's ep carries style=rock.
     */
    private void send(String event) {
        Map<String, String> desc = new HashMap<>();
        desc.put("style", "rock");
        PurchaseTracker.getInstance().sendEventWithExtras(app, event, event, desc, desc, 1);
    }

    private Upload only(String event) throws Exception {
        // Fails unless exactly one upload carries this event name, then returns that upload.
        assertEquals(event, 1, count(event));
        for (Upload upload : uploads) {
            if (event.equals(upload.json.optString("en"))) {
                return upload;
            }
        }
        throw new AssertionError(event);
    }

    private int count(String event) {
        int n = 0;
        for (Upload upload : uploads) {
            if (event.equals(upload.json.optString("en"))) {
                n++;
            }
        }
        return n;
    }

    private List<TrackData> rows(String event) {
        List<TrackData> rows = new CopyOnWriteArrayList<>();
        // Reads up to 100 rows from the start. Matching on the serialized en field keeps other
        // events' rows out.
        for (TrackData row : WmTrackSqliteManager.getInstance().find(-1, 0, 100, null, false, false)) {
            if (row.getTrackData().contains("\"en\":\"" + event + "\"")) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Runs the main looper second by second, letting the uploads of each second land. */
    private void pump(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            settle();
            // idleFor advances the looper clock, so delayed posts such as retry timers fire. The
            // settle before each step lets uploads from the previous second finish first.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        settle();
    }

    private void settle() throws InterruptedException {
        // Three rounds, because idling the looper can post pool work and pool work can post to the
        // looper.
        for (int round = 0; round < 3; round++) {
            int quiet = 0;
            long end = System.currentTimeMillis() + 10000;
            // A round ends after three polls in a row, about 3 ms apart, find both pools idle; any
            // activity resets the count, and each round gives up after 10 s.
            while (quiet < 3 && System.currentTimeMillis() < end) {
                Thread.sleep(3);
                quiet = busy(NetPowerAnalysis.threadPoolExecutor) || busy(NetPowerAnalysis.threadPoolExecutorNew) ? 0 : quiet + 1;
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    private static boolean busy(ThreadPoolExecutor pool) {
        // The active count alone misses tasks waiting in the queue, so both are checked.
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    private static Upload decode(RecordedRequest request) {
        Upload upload = new Upload();
        try {
            byte[] body = request.getBody().readByteArray();
            int start = 0;
            // Scans for the gzip magic bytes 1f 8b; everything before them is the multipart head.
            // If none is found, start stops at the last byte and the gzip read fails, leaving json
            // empty.
            while (start + 1 < body.length && !((body[start] & 0xff) == 0x1f && (body[start + 1] & 0xff) == 0x8b)) {
                start++;
            }
            upload.contentType = request.getHeader("Content-Type");
            upload.head = new String(body, 0, start, StandardCharsets.ISO_8859_1);
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body, start, body.length - start));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            upload.json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // A body that is not gzip JSON yields an empty object, so count() sees no event name
            // and the dispatcher does not throw.
            upload.json = new JSONObject();
        }
        return upload;
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        // setAccessible allows writing private static fields; the null target in set marks the
        // field as static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
