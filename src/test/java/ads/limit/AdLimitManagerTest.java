/*
 * Tests the click limiter that setUp seeds with one product allowed two clicks. store writes a
 * one-key JSON map into a preference and runs init again, so the limiter reloads its state the way
 * it would on a second start of the day. The checks cover three things: an unknown key, the
 * minimum time between clicks, and the daily click budget being refilled once the last init falls
 * on an earlier day.
 */
package ads.limit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrania.pay.base.util.SPUtil;
import com.wm.common.bean.AdBean;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppConfig;

/** The splash click limiter: per "platform-type" key, clicks left today and the seconds between clicks. */
@RunWith(RobolectricTestRunner.class)
public class AdLimitManagerTest {

    /**
     * The key joins platform and type with a hyphen, matching the AdBean that setUp registers.
     */
    private static final String KEY = "admob-launch";

    /**
     * setUp records consent, replaces AppConfig's product list with the single launch product, and
     * runs init, so every test starts from one known key.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        SPUtil.putBoolean("isPrivacyPolicyAgree", true);
        AdBean launch = new AdBean();
        launch.setPlatform("admob");
        launch.setType("launch");
        launch.setClickNum(2);
        List<AdBean> products = AppConfig.getInstance().getProducts();
        products.clear();
        products.add(launch);
        AdLimitManager.getInstance().init();
    }

    /**
     * The map name picks which state is overwritten: the last click time or the clicks left. The
     * value is stored under KEY only.
     */
    private static void store(String map, Object value) throws Exception {
        SPUtil.putString(map, new JSONObject().put(KEY, value).toString());
        // A second start on the same day reads the stored maps back.
        AdLimitManager.getInstance().init();
    }

    @Test
    public void aClickNeedsTheIntervalPassedAndClicksLeft() throws Exception {
        AdLimitManager limits = AdLimitManager.getInstance();
        // A fresh key is allowed, while "admob-banner" is refused because no product was
        // registered for it.
        assertTrue(limits.canClick(KEY, 5));
        assertFalse(limits.canClick("admob-banner", 5));

        long now = Calendar.getInstance().getTimeInMillis();
        // With an interval of 5, a last click 3000 ms ago is refused and one 6000 ms ago is
        // allowed. So the interval is counted in seconds against a stored time in milliseconds.
        store("ad_limit_frequency_click", now - 3000);
        assertFalse(limits.canClick(KEY, 5));
        store("ad_limit_frequency_click", now - 6000);
        assertTrue(limits.canClick(KEY, 5));

        // With 0 clicks left, the answer is no, even though the interval has passed.
        store("ad_limit_surplus_num_click", 0);
        assertFalse(limits.canClick(KEY, 5));
    }

    @Test
    public void aNewDayGivesTheClicksBack() throws Exception {
        store("ad_limit_surplus_num_click", 0);
        assertFalse(AdLimitManager.getInstance().canClick(KEY, 5));

        // Moving the last init time back one day makes init treat this as a new day and restore
        // the clicks.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        SPUtil.putLong("ad_limit_last_init_time", yesterday.getTimeInMillis());
        AdLimitManager.getInstance().init();

        assertTrue(AdLimitManager.getInstance().canClick(KEY, 5));
    }
}
