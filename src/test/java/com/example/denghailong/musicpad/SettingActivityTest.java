/*
 * Builds SettingActivity and drives the background switch by clicking it. The share and
 * questionnaire buttons are driven by calling their click handlers directly with a null view. The
 * switch state and BackgroundJudgment change together, and tearDown restores the flag to true
 * because all tests share it. The questionnaire test checks
 * WenJuanActivity.isCurrentVersionQuestionnaire before and after the click, then raises the
 * package version code in the shadow package manager to show that the mark belongs to one version.
 */
package com.example.denghailong.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.cysano.common.feedback.activity.WenJuanActivity;
import com.wm.common.privacy.WebActivity;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings: the background play switch and the questionnaire, presented once per app version. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        BackgroundJudgment.backgroundJudgment.setJudgment(true);
    }

    @Test
    public void switchFlipsBackgroundPlay() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat swth = activity.findViewById(R.id.swth);
        // The switch starts checked because the flag is on, as tearDown guarantees.
        assertTrue(swth.isChecked());

        // Each click flips the flag, so two clicks return it to on.
        swth.performClick();
        assertFalse(BackgroundJudgment.backgroundJudgment.isJudgment());
        swth.performClick();
        assertTrue(BackgroundJudgment.backgroundJudgment.isJudgment());
    }

    @Test
    public void shareSendsTheStoreLinkAsText() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.onClickFeiXiangButton(null);

        // The started intent is a chooser, and the actual send intent is its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text is a store link built from the package name.
        assertEquals("market://details?id=" + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void questionnaireOpensOncePerVersion() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        View dot = activity.findViewById(R.id.hong_dian);
        assertFalse(WenJuanActivity.isCurrentVersionQuestionnaire(activity));
        // The red dot shows while this version's questionnaire has not been opened.
        assertEquals(View.VISIBLE, dot.getVisibility());

        activity.onClickSetYiJianButton(null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page opens in WebActivity with its address under "webUrl", and opening it marks the
        // current version as done.
        assertEquals("https://www.wenjuan.in/s/N7JBva2/", page.getStringExtra("webUrl"));
        assertTrue(WenJuanActivity.isCurrentVersionQuestionnaire(activity));

        // Pausing and resuming refreshes the dot, which then hides; a second click starts nothing.
        controller.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());
        activity.onClickSetYiJianButton(null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the next version asks again
        PackageInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        // versionCode and the long version code are both raised, so either lookup sees the new
        // version.
        info.versionCode++;
        info.setLongVersionCode(info.versionCode);
        assertFalse(WenJuanActivity.isCurrentVersionQuestionnaire(activity));
    }
}
