/*
 * Drives the home screen under Robolectric by calling btnClick with each button's view, then reads
 * the intent the activity started from its shadow. The helper opened takes one started intent per
 * tap, so each assertion checks only the intent its own tap produced. The VIP state comes from the
 * "user_info" shared preferences written before the activity is built. The permission test replays
 * the grant by calling onRequestPermissionsResult itself.
 */
package com.example.denghailong.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.example.denghailong.musicpad.activity.MusicBoardActivity;
import com.cysano.common.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The home menu: each button opens its screen; the VIP entry and the record list's permission. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Returns the class name of the next started activity. getNextStartedActivity removes that
     * intent from the shadow's queue, so calls made in sequence each see one intent, and a tap
     * that started nothing fails with a NullPointerException.
     */
    private String opened(HomeActivity home, int id) {
        home.btnClick(home.findViewById(id));
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(MakerActivity.class.getName(), opened(home, R.id.home_btn1));
        assertEquals(MainActivity.class.getName(), opened(home, R.id.home_btn2));
        assertEquals(SettingActivity.class.getName(), opened(home, R.id.home_btn4));
        assertEquals(MusicBoardActivity.class.getName(), opened(home, R.id.home_btn5));
        assertEquals(AliPayActivity.class.getName(), opened(home, R.id.ibt_vip));
        // With nothing stored under "isVIP", the purchase entry stays visible on a fresh setup.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ibt_vip).getVisibility());
        // Any stored tutorial step but 8 restarts it.
        assertEquals(0, (int) Preferences.getSharedPreference().getValue("isOnRecordClick", -1));
    }

    @Test
    public void recordingsNeedTheStoragePermission() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // The list button first checks storage access, so the first started intent is the system
        // permission request rather than the list screen.
        home.btnClick(home.findViewById(R.id.home_btn3));
        // Only the permission request goes out, not the list.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        // The request code asserted here is the same one handed back to onRequestPermissionsResult
        // below.
        assertEquals(902, shadow.getLastRequestedPermission().requestCode);

        // Granting in the shadow application first lets a later permission check pass; the result
        // entry 0 equals PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(902, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        assertEquals(RecordScreenListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aValidPurchaseHidesTheVipEntry() {
        // commit writes synchronously, so the flag is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .edit().putBoolean("isVIP", true).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.ibt_vip).getVisibility());
    }
}
