/*
 * Tests AppConfig.init against Robolectric's application. One test checks that a login saved in
 * the user_info preferences is restored into LoginSession, even when init runs twice, and that
 * later SPUtil writes go to the default file again. The other checks that the registered analytics
 * tracker receives nothing until privacy consent is stored, and exactly one event after it.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.velrania.pay.base.iap.IAPCommon;
import com.velrania.pay.base.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.Analytics;
import app.session.LoginSession;
import o2.AnalyticsTracker;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private Application app;

    @Before
    public void setUp() {
        // Both IAPCommon and AppConfig have to be given the application before init can read
        // preferences.
        app = RuntimeEnvironment.getApplication();
        IAPCommon.getInstance().setApplication(app);
        AppConfig.getInstance().setApplication(app);
    }

    @Test
    public void initRestoresTheSavedLoginEachStart() {
        // commit writes the file synchronously, so init sees it.
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("loginPlatform", "QQ").putString("userId", "u7")
                .putString("timeExpire", "2027-01-31").putString("mobile", "13800000000").commit();

        // init runs twice to show the restore repeats on every call and yields the same session.
        AppConfig.getInstance().init();
        AppConfig.getInstance().init();

        LoginSession session = LoginSession.getInstance();
        assertTrue(session.isLogin());
        assertEquals("u7", session.getUserId());
        // The stored loginPlatform string comes back from the session as the int code 4.
        assertEquals(4, session.getPlatform());
        assertEquals("2027-01-31", session.getEndTime());
        assertEquals("13800000000", session.getMobile());
        // Later preference calls are back on the default file.
        SPUtil.putString("probe", "x");
        assertFalse(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).contains("probe"));
    }

    @Test
    public void analyticsStartOnlyAfterPrivacyConsent() {
        final List<String> events = new ArrayList<>();
        // The tracker records only the event names from the Bundle overload, and the other methods
        // do nothing.
        Analytics.getInstance().register(new AnalyticsTracker() {
            @Override public void init(Context context) {}
            @Override public void logEvent(Context context, String event, Bundle params) { events.add(event); }
            @Override public void logEvent(Context context, String event, String... keyValues) {}
        });

        // Without consent stored, init logs nothing.
        AppConfig.getInstance().init();
        assertTrue(events.isEmpty());

        SPUtil.putBoolean("isPrivacyPolicyAgree", true);
        AppConfig.getInstance().init();
        // After consent, the second init logs exactly one event, GenuineEvent.
        assertEquals("[GenuineEvent]", events.toString());
    }
}
