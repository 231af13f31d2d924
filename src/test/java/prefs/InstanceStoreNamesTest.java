/*
 * Checks that the preference store is one store reached through three names: the Preferences
 * singleton, PrefsHelper, and the raw SharedPreferences file named by PrefsHelper.FILE_NAME. One
 * test sets the VIP unlock flag before IAPCommon.init and expects "payIsVip" to read true under
 * all three names. The other writes an int through each side and reads it back through the other.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.cysano.common.preferences.Preferences;
import com.example.denghailong.musicpad.ShapExplainActivity;
import com.velrania.pay.base.iap.IAPCommon;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After application start, a key written under one name of the instance store is read under the others. */
@RunWith(RobolectricTestRunner.class)
public class InstanceStoreNamesTest {

    @Test
    public void payIsVipWrittenByIapCommonIsReadUnderEveryName() {
        // The built activity is needed as the context that IAPCommon.init takes below.
        Activity activity = Robolectric.buildActivity(ShapExplainActivity.class).setup().get();
        // The flag is set before init runs, and the three checks after init look for payIsVip.
        Preferences.getSharedPreference().putValue(IAPCommon.UNLOCK_VIP, true);

        IAPCommon.getInstance().init(activity, new ArrayList<>(), null);

        assertEquals(true, Preferences.getSharedPreference().getValue("payIsVip", false));
        assertTrue(PrefsHelper.getInstance().getBoolean("payIsVip", false));
        // Reads the file directly, with no wrapper, so this passes only if PrefsHelper writes to
        // that named file in private mode.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(PrefsHelper.FILE_NAME, Context.MODE_PRIVATE).getBoolean("payIsVip", false));
    }

    @Test
    public void isOnRecordClickCrossesPreferencesAndPrefsHelper() {
        Preferences.getSharedPreference().putValue("isOnRecordClick", 3);
        assertEquals(3, PrefsHelper.getInstance().get("isOnRecordClick", 0));

        PrefsHelper.getInstance().put("isOnRecordClick", 8);
        // The cast makes assertEquals compare two ints rather than a boxed value with an int.
        assertEquals(8, (int) Preferences.getSharedPreference().getValue("isOnRecordClick", 0));
    }
}
