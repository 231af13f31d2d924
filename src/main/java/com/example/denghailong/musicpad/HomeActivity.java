/*
 * Runs the home screen, a full-screen activity built from activity_home whose buttons open the
 * app's other screens through btnClick, which switches on the clicked view's id. onCreate fetches
 * the shared payment config before initView, because initView uses it to hide the VIP button, and
 * onResume relies on the views initView looked up. The record-screen list opens only once
 * write-storage permission is held, either straight from verifyStoragePermissions or later from
 * onRequestPermissionsResult. A blink on home_btn1 starts in onResume from a stored preference and
 * is stopped when that button is clicked and in onDestroy.
 */
package com.example.denghailong.musicpad;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.denghailong.musicpad.activity.MusicBoardActivity;
import com.example.denghailong.musicpad.utils.TimeFormatter;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.base.BaseActivity;
import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.common.preferences.Preferences;

public class HomeActivity extends BaseActivity {
    private LinearLayout bannerViewContainer;
    /**
     * Found lazily and cached by getBannerViewContainer; it stays null while the product is valid.
     */
    private LinearLayout record_screen_banner;
    private AliPayCommonConfig aliPayCommonConfig;
    private RelativeLayout.LayoutParams layoutParams;
    private ImageButton ibt_vip;
    private ImageButton hong_diand;
    /**
     * Target of the blink animation; onResume checks it for null before starting it.
     */
    private ImageButton home_btn1;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out this
     * request's answer.
     */
    private final int STORAGE_REQUEST_CODE = 902;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assigned before initView, which calls getProductIsValid on it.
        aliPayCommonConfig = AliPayCommonConfig.sharedCommonConfig;
        setContentView(R.layout.activity_home);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume and only ever hides the badge; nothing here shows it again.
        if (WenJuanActivity.isCurrentVersionQuestionnaire(this)) {
            hong_diand.setVisibility(View.GONE);
        }
        // The key reads as 0 when unset. Any value other than 8 starts the blink and writes 0
        // back, so a stored 3 blinks and becomes 0, a stored 8 leaves the button still, and a 0
        // keeps blinking on each later resume until the key holds 8.
        int recordClick = (int) Preferences.getSharedPreference().getValue("isOnRecordClick", 0);
        if (recordClick != 8 && home_btn1 != null) {
            TimeFormatter.startBlinking(home_btn1);
            Log.d("TAG", "initView: " + recordClick);
            Preferences.getSharedPreference().putValue("isOnRecordClick", 0);
        }
    }

    private void initView() {
        hong_diand = (ImageButton) findViewById(R.id.hong_diand);
        ibt_vip = (ImageButton) findViewById(R.id.ibt_vip);
        // Checked once per onCreate; a valid product hides the VIP purchase button.
        if (aliPayCommonConfig.getProductIsValid(this)) {
            ibt_vip.setVisibility(View.GONE);
        }
        home_btn1 = (ImageButton) findViewById(R.id.home_btn1);
    }


    public void btnClick(View v) {

        switch (v.getId()) {
            case R.id.home_btn1:
                // Stops the blink before the maker screen opens.
                TimeFormatter.stopAnimation(home_btn1);
                Intent intent = new Intent(HomeActivity.this, MakerActivity.class);
                startActivity(intent);
                break;

            case R.id.home_btn2:
                Intent intent2 = new Intent(HomeActivity.this, MainActivity.class);
                startActivity(intent2);
                break;

            case R.id.home_btn3:
                // The record-screen list is opened only after the storage permission check.
                verifyStoragePermissions();
                break;

            case R.id.home_btn4:
                Intent intent3 = new Intent(HomeActivity.this, SettingActivity.class);
                startActivity(intent3);
                break;

            case R.id.ibt_vip:
                Intent intent_ibt = new Intent(HomeActivity.this, AliPayActivity.class);
                startActivity(intent_ibt);
                break;
            case R.id.home_btn5:
                Intent intent_hdl2 = new Intent(HomeActivity.this, MusicBoardActivity.class);
                startActivity(intent_hdl2);
                break;
        }
    }

    public void verifyStoragePermissions() {
        try {
            // Only write permission is checked and requested; without it the method ends here, and
            // the flow continues in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
            } else {
                // On the UI thread, as for a click, runOnUiThread runs the runnable at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent screenIntent = new Intent(HomeActivity.this, RecordScreenListActivity.class);
                        startActivity(screenIntent);
                    }
                });
            }
        } catch (Exception e) {
            // Failures are only printed; the user gets no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes skip straight to the superclass call below.
        if (requestCode == STORAGE_REQUEST_CODE) {
            // An interrupted request delivers no results
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.open_storage_permissions), Toast.LENGTH_SHORT).show();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent screenIntent = new Intent(HomeActivity.this, RecordScreenListActivity.class);
                        startActivity(screenIntent);
                    }
                });
            }
        }
        // Called for every request code, after this class's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Callers get null while the product is valid.
        ViewGroup viewGroup = null;
        if (!aliPayCommonConfig.getProductIsValid(this)) {
            if (record_screen_banner == null) {
                // Looked up once; later calls reuse the cached layout.
                record_screen_banner = (LinearLayout) findViewById(R.id.maker_banner);
            }
            viewGroup = record_screen_banner;
        }
        return viewGroup;
    }

    @Override
    protected void onDestroy() {
        // Stops the animation before the activity is torn down.
        TimeFormatter.stopAnimation(home_btn1);
        super.onDestroy();
    }
}
