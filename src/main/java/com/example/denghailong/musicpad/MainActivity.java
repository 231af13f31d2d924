/*
 * Runs a sound-pad screen with sixteen left pads and sixteen right pads. Each left pad plays a
 * one-shot clip. The right pads form four groups of four, and each toggles a looping clip, with at
 * most one loop per group. musicRecource maps each pad's integer tag (1001–1016 left, 2001–2016
 * right) to a raw audio resource taken from one of six 32-entry style arrays. The style is chosen
 * at creation from the music_style preference and replaced when the style picker returns. A
 * right-pad tap runs startAnimation and then clickRightButtonAction, which combines removeAction,
 * initAction and showAnimation while the currentTag fields track each group's active pad. The
 * record button asks for permissions, gets a MediaProjection in onActivityResult, writes an MP4
 * through ScreenRecorderHorizontal, and on stop opens VideoPreViewActivity with that file's path.
 */
package com.example.denghailong.musicpad;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.denghailong.musicpad.utils.AudioMngHelper;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.example.denghailong.musicpad.utils.TimeFormatter;
import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.base.BaseActivity;
import com.cysano.common.rate.AppRateButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cyvevo.screenrecord.AudioConfig;
import com.cyvevo.screenrecord.OnScreenRecordListener;
import com.cyvevo.screenrecord.ScreenRecorderHorizontal;
import com.cyvevo.screenrecord.VideoBuilder;
import com.cyvevo.screenrecord.VideoConfigHorizontal;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnScreenRecordListener because onActivityResult registers this activity on each new
 * recorder, so the recorder's start, progress and stop callbacks arrive here.
 */
public class MainActivity extends BaseActivity implements OnScreenRecordListener {

    private ImageButton backButton;
    private ImageButton recButton;
    /**
     * One-shot player shared by every left pad; each left tap stops and releases the previous clip
     * before creating the next, so at most one left clip sounds at a time.
     */
    private MediaPlayer leftPlayer;
    /**
     * Looping players for the four right-pad groups, picked by (tag - 2001) / 4: first covers tags
     * 2001–2004, second 2005–2008, third 2009–2012 and four 2013–2016. A null field means that
     * group is silent.
     */
    private MediaPlayer rightPlayer_first;
    private MediaPlayer rightPlayer_second;
    private MediaPlayer rightPlayer_third;
    private MediaPlayer rightPlayer_four;
    /**
     * Tag of the pad currently looping in each group, or 100 when none is; 100 can never be a pad
     * tag, and startAnimation and clickRightButtonAction compare against it, so every reset must
     * use this same value.
     */
    private int currentTag_first = 100;
    private int currentTag_second = 100;
    private int currentTag_third = 100;
    private int currentTag_fourth = 100;
    /**
     * Filled in onCreate in the order rightimage1..16 and rightbutton1..16, so for a right pad the
     * list index is always tag - 2001, from 0 to 15.
     */
    private ArrayList<ImageView> animationImageViewArr;
    private ArrayList<ImageButton> animationImageButtonArr;
    private AliPayCommonConfig aliPayCommonConfig;
    private LinearLayout bannerLayout;
    private ImageView bgImageView;
    /**
     * Each style array holds 32 raw clips: positions 0–15 feed left tags 1001–1016 and positions
     * 16–31 feed right tags 2001–2016. The remap loops read index 31, so every array needs at
     * least 32 entries.
     */
    private int[] firstArr = new int[]{R.raw.trike_drums, R.raw.air, R.raw.bingo_dcdc, R.raw.break_love, R.raw.bum_dcdc, R.raw.ch, R.raw.ch_love, R.raw.che_break_dcdc, R.raw.cjb, R.raw.criminal_love, R.raw.dc_loop, R.raw.dc_dc, R.raw.dcdc, R.raw.dd, R.raw.deep_love, R.raw.disco_, R.raw.bass1, R.raw.bass3, R.raw.bass4, R.raw.bass5, R.raw.drum1, R.raw.drum2, R.raw.drum3, R.raw.drum4, R.raw.lead0, R.raw.lead1, R.raw.lead2, R.raw.lead5, R.raw.loop544, R.raw.loop546, R.raw.loop548, R.raw.loop549};
    private int[] secondArr = new int[]{R.raw.yeyeye, R.raw.tfu_drum, R.raw.tec_drum, R.raw.swh_drum_love, R.raw.spooky_love, R.raw.slid_ch, R.raw.sl_beat_love, R.raw.shuffling_love, R.raw.rd_love, R.raw.mdim_jb, R.raw.love, R.raw.jb_qk, R.raw.jb_disco, R.raw.jb, R.raw.frm_love, R.raw.dd, R.raw.a645, R.raw.a2855, R.raw.brand_6, R.raw.brand_8, R.raw.height_1, R.raw.height_5, R.raw.low_2, R.raw.low_6, R.raw.loop536, R.raw.loop537, R.raw.loop539, R.raw.loop543, R.raw.loop565, R.raw.loop561, R.raw.loop559, R.raw.loop553};
    private int[] thirdArr = new int[]{R.raw.dcdc, R.raw.dc_dc, R.raw.dc_loop, R.raw.criminal_love, R.raw.cjb, R.raw.che_break_dcdc, R.raw.ch_love, R.raw.ch, R.raw.bingo_dcdc, R.raw.break_love, R.raw.bum_dcdc, R.raw.air, R.raw.en_drum, R.raw.dk, R.raw.frm_love, R.raw.jb, R.raw.drum2, R.raw.height_5, R.raw.lead2, R.raw.loop543, R.raw.low_2, R.raw.a2855, R.raw.bass4, R.raw.brand_6, R.raw.loop539, R.raw.lead5, R.raw.loop559, R.raw.low_6, R.raw.drum5, R.raw.bass1, R.raw.loop546, R.raw.loop561};
    private int[] fourthArr = new int[]{R.raw.criminal_love, R.raw.dc_loop, R.raw.dc_dc, R.raw.bum_dcdc, R.raw.dcdc, R.raw.break_love, R.raw.cjb, R.raw.frm_love, R.raw.air, R.raw.jb, R.raw.dk, R.raw.en_drum, R.raw.che_break_dcdc, R.raw.bingo_dcdc, R.raw.ch, R.raw.ch_love, R.raw.drum4, R.raw.drum3, R.raw.drum2, R.raw.drum1, R.raw.lead0, R.raw.lead2, R.raw.lead5, R.raw.lead1, R.raw.loop544, R.raw.loop548, R.raw.loop546, R.raw.loop549, R.raw.bass5, R.raw.bass4, R.raw.bass3, R.raw.bass1};
    private int[] fifthArr = new int[]{R.raw.criminal_love, R.raw.dc_dc, R.raw.dcdc, R.raw.deep_love, R.raw.disco_, R.raw.dd, R.raw.dc_loop, R.raw.cjb, R.raw.che_break_dcdc, R.raw.ch_love, R.raw.ch, R.raw.bingo_dcdc, R.raw.break_love, R.raw.bum_dcdc, R.raw.air, R.raw.trike_drums, R.raw.loop553, R.raw.loop559, R.raw.loop561, R.raw.loop565, R.raw.loop543, R.raw.loop539, R.raw.loop537, R.raw.loop536, R.raw.low_6, R.raw.low_2, R.raw.height_5, R.raw.height_1, R.raw.brand_8, R.raw.brand_6, R.raw.a2855, R.raw.a645};
    private int[] sixArr = new int[]{R.raw.shuffling_love, R.raw.love, R.raw.rd_love, R.raw.jb_qk, R.raw.jb_disco, R.raw.jb, R.raw.frm_love, R.raw.dd, R.raw.tfu_drum, R.raw.yeyeye, R.raw.tec_drum, R.raw.slid_ch, R.raw.spooky_love, R.raw.mdim_jb, R.raw.sl_beat_love, R.raw.swh_drum_love, R.raw.loop561, R.raw.loop546, R.raw.bass1, R.raw.drum5, R.raw.low_6, R.raw.loop559, R.raw.lead5, R.raw.loop539, R.raw.brand_6, R.raw.bass4, R.raw.a2855, R.raw.low_2, R.raw.loop543, R.raw.lead2, R.raw.height_5, R.raw.drum2};

    /**
     * Pad tag to raw resource id, rewritten for all 32 tags in onCreate and after each style
     * change. A tag with no entry makes get return null, which fails when unboxed for
     * MediaPlayer.create.
     */
    HashMap<Integer, Integer> musicRecource = new HashMap<Integer, Integer>();
    private Context mContext;

    /********************** 录屏 **********************/
    private static final int RECORD_REQUEST_CODE = 101;
    /**
     * Request codes for the ActivityCompat permission requests made in onClickRecButton;
     * onRequestPermissionsResult matches on them to pick the right toast.
     */
    private static final int STORAGE_REQUEST_CODE = 102;
    private static final int AUDIO_REQUEST_CODE = 103;
    private static final int STORAGE_AUDIO_REQUEST_CODE = 104;

    /**
     * Built fresh for each recording in onActivityResult and set back to null by stopRecorder, so
     * a non-null value means a recording was started and not yet quit.
     */
    private ScreenRecorderHorizontal mRecorder;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mediaProjection;
    private boolean recButtonSelected = false;

    private int TIME = 1 * 1000;

    /**
     * Toggle state of the record button: false means the next tap starts recording and true means
     * it stops it.
     */
    private boolean isrecButton;

    private String videoPath;
    /**
     * Absolute path of the MP4 the current recorder writes; onRecordStop reads it for media
     * scanning and ScreenStop passes it to the preview screen.
     */
    private String filePath;
    protected RxPermissions rxPermissions;
    private static final int REQUEST_MEDIA_PROJECTION = 101;
    private MediaProjectionManager projectionManager;
    private ImageView redView ;
    private boolean isShowRedView ;
    /**
     * Frame animation currently running in each right-pad group, kept so removeAction can stop it
     * when that group's loop is switched off or replaced.
     */
    private AnimationDrawable firstAnimation;
    private AnimationDrawable secondAnimation;
    private AnimationDrawable thirdAnimation;
    private AnimationDrawable fourthAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏状态栏
        setContentView(R.layout.activity_main);
        aliPayCommonConfig = AliPayCommonConfig.sharedCommonConfig;
        AudioMngHelper audioMngHelper = new AudioMngHelper(this);//设置初始音量
        audioMngHelper.setVolumePercent(60);
       // Hands VideoBuilder this activity before any VideoConfigHorizontal is built in
       // onActivityResult.
       VideoBuilder.initScreenSize(this);
        /********************** 录屏 **********************/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mContext, the projection manager and rxPermissions are assigned only on API 21 and
            // above; ScreenStart and onRecordStop read them only behind the same version check.
            mContext = this;
            mMediaProjectionManager = (MediaProjectionManager) (getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE)); // 获取录屏管理器
            rxPermissions = new RxPermissions(this);
        }
        recButton = (ImageButton) findViewById(R.id.recButton);
        backButton = (ImageButton) findViewById(R.id.backButton);
        // When a binding to RecordService connects, passes it the current display width, height
        // and density; the disconnect callback does nothing, so recordService keeps its last
        // value.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RecordService.LocalBinder binder = (RecordService.LocalBinder) service;
                recordService = binder.getService();
                recordService.setScreenMetrics(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {

            }
        };
        Log.e("xxx", "xxxxxxx");
        ImageButton musicBtn = (ImageButton) findViewById(R.id.musicButton);
        musicBtn.setImageDrawable(getResources().getDrawable(R.drawable.six_yinxiao));

        AppRateButton rate_iv = (AppRateButton) findViewById(R.id.rate_iv);
        rate_iv.setAttachedActivity(this);
        bgImageView = (ImageView) findViewById(R.id.mainBgView);
        animationImageViewArr = new ArrayList<>();
        animationImageButtonArr = new ArrayList<>();
        ImageView iv = (ImageView) findViewById(R.id.rightimage1);
        ImageButton ib = (ImageButton) findViewById(R.id.rightbutton1);
        animationImageButtonArr.add(ib);
        animationImageViewArr.add(iv);
        ImageView iv1 = (ImageView) findViewById(R.id.rightimage2);
        ImageButton ib1 = (ImageButton) findViewById(R.id.rightbutton2);
        animationImageButtonArr.add(ib1);
        animationImageViewArr.add(iv1);
        ImageView iv2 = (ImageView) findViewById(R.id.rightimage3);
        ImageButton ib2 = (ImageButton) findViewById(R.id.rightbutton3);
        animationImageButtonArr.add(ib2);
        animationImageViewArr.add(iv2);
        ImageView iv3 = (ImageView) findViewById(R.id.rightimage4);
        ImageButton ib3 = (ImageButton) findViewById(R.id.rightbutton4);
        animationImageButtonArr.add(ib3);
        animationImageViewArr.add(iv3);
        ImageView iv4 = (ImageView) findViewById(R.id.rightimage5);
        ImageButton ib4 = (ImageButton) findViewById(R.id.rightbutton5);
        animationImageButtonArr.add(ib4);
        animationImageViewArr.add(iv4);
        ImageView iv5 = (ImageView) findViewById(R.id.rightimage6);
        ImageButton ib5 = (ImageButton) findViewById(R.id.rightbutton6);
        animationImageButtonArr.add(ib5);
        animationImageViewArr.add(iv5);
        ImageView iv6 = (ImageView) findViewById(R.id.rightimage7);
        ImageButton ib6 = (ImageButton) findViewById(R.id.rightbutton7);
        animationImageButtonArr.add(ib6);
        animationImageViewArr.add(iv6);
        ImageView iv7 = (ImageView) findViewById(R.id.rightimage8);
        ImageButton ib7 = (ImageButton) findViewById(R.id.rightbutton8);
        animationImageButtonArr.add(ib7);
        animationImageViewArr.add(iv7);
        ImageView iv8 = (ImageView) findViewById(R.id.rightimage9);
        ImageButton ib8 = (ImageButton) findViewById(R.id.rightbutton9);
        animationImageButtonArr.add(ib8);
        animationImageViewArr.add(iv8);
        ImageView iv9 = (ImageView) findViewById(R.id.rightimage10);
        ImageButton ib9 = (ImageButton) findViewById(R.id.rightbutton10);
        animationImageButtonArr.add(ib9);
        animationImageViewArr.add(iv9);
        ImageView iv10 = (ImageView) findViewById(R.id.rightimage11);
        ImageButton ib10 = (ImageButton) findViewById(R.id.rightbutton11);
        animationImageButtonArr.add(ib10);
        animationImageViewArr.add(iv10);
        ImageView iv11 = (ImageView) findViewById(R.id.rightimage12);
        ImageButton ib11 = (ImageButton) findViewById(R.id.rightbutton12);
        animationImageButtonArr.add(ib11);
        animationImageViewArr.add(iv11);
        ImageView iv12 = (ImageView) findViewById(R.id.rightimage13);
        ImageButton ib12 = (ImageButton) findViewById(R.id.rightbutton13);
        animationImageButtonArr.add(ib12);
        animationImageViewArr.add(iv12);
        ImageView iv13 = (ImageView) findViewById(R.id.rightimage14);
        ImageButton ib13 = (ImageButton) findViewById(R.id.rightbutton14);
        animationImageButtonArr.add(ib13);
        animationImageViewArr.add(iv13);
        ImageView iv14 = (ImageView) findViewById(R.id.rightimage15);
        ImageButton ib14 = (ImageButton) findViewById(R.id.rightbutton15);
        animationImageButtonArr.add(ib14);
        animationImageViewArr.add(iv14);
        ImageView iv15 = (ImageView) findViewById(R.id.rightimage16);
        ImageButton ib15 = (ImageButton) findViewById(R.id.rightbutton16);
        animationImageButtonArr.add(ib15);
        animationImageViewArr.add(iv15);

        // Every overlay starts hidden and gets the frames_animation background; showAnimation
        // later casts that background to AnimationDrawable, so it must stay a frame-animation
        // drawable.
        for (int i = 0; i < 16; i++) {
            ImageView img = animationImageViewArr.get(i);
            img.setVisibility(View.INVISIBLE);
            img.setBackgroundResource(R.drawable.frames_animation);
        }
        int[] currentMusicArr;
        int bgView_drawable;
        // The stored style is 1-based (1 to 6); getInt returns -1 when the key has never been
        // written.
        int i = this.getSharedPreferences("music_style", Context.MODE_PRIVATE).getInt("index", -1);
        if (i == 1) {
            currentMusicArr = firstArr;
            bgView_drawable = R.drawable.iphonebg2;
        } else if (i == 2) {
            currentMusicArr = secondArr;
            bgView_drawable = R.drawable.iphonebg1;
        } else if (i == 3) {
            currentMusicArr = thirdArr;
            bgView_drawable = R.drawable.iphonebg3;
        } else if (i == 4) {
            currentMusicArr = fourthArr;
            bgView_drawable = R.drawable.iphonebg1;
        } else if (i == 5) {
            currentMusicArr = fifthArr;
            bgView_drawable = R.drawable.iphonebg3;
        } else if (i == 6) {
            currentMusicArr = sixArr;
            bgView_drawable = R.drawable.iphonebg2;
        } else {
            // Any other value, including the -1 default, falls back to style 1 and writes 1 back
            // with commit, which writes synchronously before returning.
            currentMusicArr = firstArr;
            bgView_drawable = R.drawable.iphonebg2;
            this.getSharedPreferences("music_style", Context.MODE_PRIVATE).edit().putInt("index", 1).commit();
        }
        bgImageView.setImageDrawable(getResources().getDrawable(bgView_drawable));

        // Reuses i as the array position. Below 16 the tag is i + 1001 (i = 0 gives 1001, i = 15
        // gives 1016); from 16 on it is i + 2001 - 16 (i = 16 gives 2001, i = 31 gives 2016).
        for (i = 0; i < 32; i++) {
            int id;
            if (i < 16) {
                id = i + 1001;
            } else {
                id = i + 2001 - 16;
            }
            musicRecource.put(id, currentMusicArr[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, not only at creation, so immersive mode is set again each time
        // the activity comes back to the foreground.
        ImmersiveModeHelper.enableImmersiveMode(this);
    }

    /**
     * Left-pad handler: the view's tag must be a string that parses to a key of musicRecource,
     * which for left pads is 1001–1016.
     */
    public void clickleftbutton(View view) {
        incrementAdCounter();

        String tagStr = (String) view.getTag();
        // Integer.parseInt throws NumberFormatException when the tag is not a plain decimal
        // string.
        int tagIntValue = Integer.parseInt(tagStr);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scal_animation);
        view.startAnimation(animation);
        // Any clip still playing is stopped and its player released before the next is created, so
        // rapid taps replace the sound instead of stacking native players.
        if (leftPlayer == null) {
            leftPlayer = MediaPlayer.create(this, musicRecource.get(tagIntValue));
        } else {
            if (leftPlayer.isPlaying()) {
                leftPlayer.stop();
            }
            leftPlayer.release();
            leftPlayer = null;
            leftPlayer = MediaPlayer.create(this, musicRecource.get(tagIntValue));
        }
        leftPlayer.start();
        leftPlayer.setLooping(false);
        System.out.println(tagIntValue);
    }

    /**
     * Right-pad handler: first pulses the tapped button and the active pads of the other groups,
     * then toggles or swaps the loop in the tapped pad's group. The tag must parse to 2001–2016
     * because both steps index the lists by tag - 2001.
     */
    public void clickRightButton(View view) {
        incrementAdCounter();

        String tagStr = (String) view.getTag();
        int tagIntValue = Integer.parseInt(tagStr);
        startAnimation(tagIntValue);
        clickRightButtonAction(tagIntValue);
        System.out.println(tagIntValue);
    }

    /**
     * Opens the style picker with request code 1000; onActivityResult applies a new style only
     * when that request comes back with result code 1001.
     */
    public void selectedMusicStyle(View view) {
        Intent intent = new Intent(this, MusicStyleListActivity.class);
        startActivityForResult(intent, 1000);
    }

    /**
     * Compared against resultCode in onActivityResult, while the request code used for the picker
     * is 1000.
     */
    private static final int SELECTED_MUSIC_REQUEST_CODE = 1001;

    // 返回
    public void onClickMainBackButton(View view) {
        // Releases every player before finishing so no loop keeps sounding after the screen
        // closes.
        removeAllMediaplayer();
        finish();
    }

    // 录屏
    public void onClickRecButton(View view) {

        // Everything below needs getProductIsValid to return true; the version check then limits
        // recording to API 21 and above, where the MediaProjection API exists.
        if (aliPayCommonConfig.getProductIsValid(this)) {
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Starting hides the back button for the length of the recording; stopping shows
                // it again and restores the idle icon and blinking state.
                if (isrecButton == false) {
                    backButton.setVisibility(View.GONE);
                    recButton.setImageResource(R.drawable.icon_recording);
                    TimeFormatter.startBlinking(view);
                    isrecButton = true;
                    // ScreenStart only runs the permission and consent prompts; the recorder
                    // itself is created later, in onActivityResult.
                    ScreenStart();

                } else {
                    backButton.setVisibility(View.VISIBLE);
                    recButton.setImageResource(R.drawable.icon_record);
                    TimeFormatter.stopAnimation(view);
                    isrecButton = false;
                    // ScreenStop also releases every player and opens the preview screen with the
                    // last file path.
                    ScreenStop();
                }

                // When both are granted, no request is made.
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    // 存储权限和录音权限都未授权，同时申请
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"},
                            STORAGE_AUDIO_REQUEST_CODE);
                } else if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    // 仅申请未授权的录音权限
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"},
                            AUDIO_REQUEST_CODE);
                } else if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    // 仅申请未授权的存储权限
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            STORAGE_REQUEST_CODE);
                }
           }else {
                Toast.makeText(this, getString(R.string.xitongbanben), Toast.LENGTH_SHORT).show();
           }

        } else {
            startActivity(new Intent(this, AliPayActivity.class));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For STORAGE_AUDIO_REQUEST_CODE the results come in request order, so index 0 is storage
        // and index 1 is audio; any length other than 2, such as an empty array from an
        // interrupted request, shows nothing.
        if (requestCode == STORAGE_AUDIO_REQUEST_CODE) {
            if (grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {

                // Both denied shows the combined message; storage granted with audio denied shows
                // the microphone message; the remaining case, audio granted with storage denied,
                // shows the storage message.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.open_microphone_storage_permissions), Toast.LENGTH_SHORT).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.open_microphone_permissions), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.open_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == AUDIO_REQUEST_CODE) {
            // The length check skips the empty result array delivered when the request is
            // interrupted.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.open_microphone_permissions), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.open_storage_permissions), Toast.LENGTH_SHORT).show();
            }
        }
        // Forwarded to the superclass in every case, after any toast has been shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two unrelated results, the screen-capture consent (RECORD_REQUEST_CODE, 101) and
        // the style picker (request 1000); each has its own check, so only the matching branch
        // does anything.
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == RECORD_REQUEST_CODE && mMediaProjectionManager != null) {
                // A refused or cancelled consent yields null here, and the method then returns
                // without creating a recorder.
                MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection == null) {
                    Log.e("TAG", "录屏初始化失败");
                    return;
                }
                // 配置参数
                VideoConfigHorizontal video = VideoConfigHorizontal.builder()
                        .setScreenOrientation(true)
                        .create();

                AudioConfig audio = AudioConfig.builder().create();
                // On a configuration failure the projection obtained above is stopped, so the
                // granted capture session is not left running.
                if (video == null || audio == null) {
                    toast("录屏参数配置错误");
                    mediaProjection.stop();
                    return;
                }
                // Recordings go under getSavingDir(); if the folder is missing and mkdirs fails,
                // the projection is stopped and cancelRecorder runs, which returns at once while
                // no recorder exists yet.
                File dir = getSavingDir();
                if (!dir.exists()) {
                    boolean success = dir.mkdirs();
                    if (!success) {
                        mediaProjection.stop();
                        cancelRecorder();
                        return;
                    }
                }
                // The name is Screen- followed by the current epoch milliseconds and .mp4, so each
                // recording gets its own file.
                File file = new File(dir, "Screen-" + System.currentTimeMillis() + ".mp4");
                filePath = file.getAbsolutePath();
                Log.d("TAG", "onActivityResult: filePath" + filePath);
                if (filePath != null) {
                    mRecorder = new ScreenRecorderHorizontal(video, audio, 1, mediaProjection, filePath);
                    // Registered before start, so onRecordStop for this recording reaches this
                    // activity and can scan filePath or report the error.
                    mRecorder.setScreenRecordListener(this);
                    startRecorder();
                }

            }
        }

        // 选择回来,切换音色
        if (requestCode == 1000 && resultCode == SELECTED_MUSIC_REQUEST_CODE) {
            // Style switch: every player is released first so no clip from the old set keeps
            // playing under a tag that is about to be remapped.
            removeAllMediaplayer();
            // currentIndex is 0-based (0 to 5), one less than the 1-based value kept in the
            // music_style preference; 0, a missing extra and any unknown value all select
            // firstArr.
            int currentIndex = data.getIntExtra("currentIndex", 0);
            int[] result;
            int bgDrawable;
            // Uses the same array and background pairing as onCreate: index 2 here matches stored
            // value 3, which gives thirdArr with iphonebg3. This branch does not write the
            // music_style preference.
            switch (currentIndex) {
                case 0: {
                    result = firstArr;
                    bgDrawable = R.drawable.iphonebg2;

                    break;
                }
                case 1: {
                    result = secondArr;
                    bgDrawable = R.drawable.iphonebg1;
                    break;
                }
                case 2: {
                    result = thirdArr;
                    bgDrawable = R.drawable.iphonebg3;
                    break;
                }
                case 3: {
                    result = fourthArr;
                    bgDrawable = R.drawable.iphonebg1;
                    break;
                }
                case 4: {
                    result = fifthArr;
                    bgDrawable = R.drawable.iphonebg3;
                    break;
                }
                case 5: {
                    result = sixArr;
                    bgDrawable = R.drawable.iphonebg2;
                    break;
                }
                default:
                    result = firstArr;
                    bgDrawable = R.drawable.iphonebg2;
                    break;
            }
            if (bgImageView != null && getResources().getDrawable(bgDrawable) != null) {
                bgImageView.setImageDrawable(getResources().getDrawable(bgDrawable));
            }
            // Rewrites all 32 tags from the new array with the same tag formula as onCreate, so
            // tag 2001 again maps to position 16.
            for (int i = 0; i < 32; i++) {
                int id;
                if (i < 16) {
                    id = i + 1001;
                } else {
                    id = i + 2001 - 16;
                }
                musicRecource.remove(id);
                musicRecource.put(id, result[i]);
            }

        }


    }

    /**
     * Full reset: clears every group's active tag to the 100 sentinel, hides all 16 overlays, and
     * stops and releases the left player and the four group players, nulling each so the next tap
     * creates a fresh player.
     */
    private void removeAllMediaplayer() {

            currentTag_third = 100;
            currentTag_second = 100;
            currentTag_fourth = 100;
            currentTag_first = 100;

        for (int i = 0; i < animationImageViewArr.size(); i++) {
            animationImageViewArr.get(i).setVisibility(View.INVISIBLE);
        }

        // isPlaying is checked before stop, then release always runs and the field is nulled, so
        // the tap handlers' null checks treat the slot as empty.
        if (leftPlayer != null) {
            if (leftPlayer.isPlaying()) {
                leftPlayer.stop();
            }
            leftPlayer.release();
            leftPlayer = null;
        }

        if (rightPlayer_first != null) {
            if (rightPlayer_first.isPlaying()) {
                rightPlayer_first.stop();
            }
            rightPlayer_first.release();
            rightPlayer_first = null;
        }

        if (rightPlayer_second != null) {
            if (rightPlayer_second.isPlaying()) {
                rightPlayer_second.stop();
            }
            rightPlayer_second.release();
            rightPlayer_second = null;
        }

        if (rightPlayer_third != null) {
            if (rightPlayer_third.isPlaying()) {
                rightPlayer_third.stop();
            }
            rightPlayer_third.release();
            rightPlayer_third = null;
        }
        if (rightPlayer_four != null) {
            if (rightPlayer_four.isPlaying()) {
                rightPlayer_four.stop();
            }
            rightPlayer_four.release();
            rightPlayer_four = null;
        }
    }

    /**
     * Shows a right pad's overlay, starts its frame animation and stores it in that group's
     * AnimationDrawable field, then hides the other three overlays of the same group.
     */
    private void showAnimation(int tag) {
        // index runs from 0 to 15 and index / 4 picks the group; tag 2006 gives index 5, group 1,
        // so secondAnimation is set.
        int index = tag - 2001;
        ImageView imgv = animationImageViewArr.get(index);
        imgv.setVisibility(View.VISIBLE);
        if (index / 4 == 0) {
            firstAnimation = (AnimationDrawable) imgv.getBackground();
            firstAnimation.start();
        } else if (index / 4 == 1) {
            secondAnimation = (AnimationDrawable) imgv.getBackground();
            secondAnimation.start();
        } else if (index / 4 == 2) {
            thirdAnimation = (AnimationDrawable) imgv.getBackground();
            thirdAnimation.start();
        } else if (index / 4 == 3) {
            fourthAnimation = (AnimationDrawable) imgv.getBackground();
            fourthAnimation.start();
        }

        // 隐藏同一组中的其它三个动画
        int flag = (index + 1) % 4;
        // flag is the pad's position within its group shifted by one: 1 for the first, 2 for the
        // second, 3 for the third and 0 for the last. For tag 2006 the index is 5 and flag is 2,
        // so indexes 4, 6 and 7 are hidden; every case reaches only indexes inside the same four.
        switch (flag) {
            case 0: {
                ImageView testImageView = animationImageViewArr.get(index - 1);
                testImageView.setVisibility(View.INVISIBLE);
                ImageView testImageView1 = animationImageViewArr.get(index - 2);
                testImageView1.setVisibility(View.INVISIBLE);
                ImageView testImageView2 = animationImageViewArr.get(index - 3);
                testImageView2.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                ImageView testImageView = animationImageViewArr.get(index + 1);
                testImageView.setVisibility(View.INVISIBLE);
                ImageView testImageView1 = animationImageViewArr.get(index + 2);
                testImageView1.setVisibility(View.INVISIBLE);
                ImageView testImageView2 = animationImageViewArr.get(index + 3);
                testImageView2.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                ImageView testImageView = animationImageViewArr.get(index - 1);
                testImageView.setVisibility(View.INVISIBLE);
                ImageView testImageView1 = animationImageViewArr.get(index + 1);
                testImageView1.setVisibility(View.INVISIBLE);
                ImageView testImageView2 = animationImageViewArr.get(index + 2);
                testImageView2.setVisibility(View.INVISIBLE);
                break;
            }
            case 3: {
                ImageView testImageView = animationImageViewArr.get(index - 1);
                testImageView.setVisibility(View.INVISIBLE);
                ImageView testImageView1 = animationImageViewArr.get(index - 2);
                testImageView1.setVisibility(View.INVISIBLE);
                ImageView testImageView2 = animationImageViewArr.get(index + 1);
                testImageView2.setVisibility(View.INVISIBLE);

                break;
            }
            default:
                break;
        }

    }

    /**
     * Stops and releases a group's looping player and frame animation, nulling both. The fields
     * are used without null checks, so callers reach it only when the group's player is non-null,
     * as clickRightButtonAction checks.
     */
    private void removeAction(int tag) {
        // Group number from the tag: 2001–2004 give 0, 2005–2008 give 1, 2009–2012 give 2 and
        // 2013–2016 give 3.
        int flag = (tag - 2001) / 4;
        switch (flag) {
            case 0: {
                if (rightPlayer_first.isPlaying()) {
                    rightPlayer_first.stop();
                }
                rightPlayer_first.release();
                rightPlayer_first = null;
                if (firstAnimation.isRunning()) {
                    firstAnimation.stop();

                }
                firstAnimation = null;
                break;
            }
            case 1: {
                if (rightPlayer_second.isPlaying()) {
                    rightPlayer_second.stop();
                }
                rightPlayer_second.release();
                rightPlayer_second = null;
                if (secondAnimation.isRunning()) {
                    secondAnimation.stop();

                }
                secondAnimation = null;
                break;
            }
            case 2: {
                if (rightPlayer_third.isPlaying()) {
                    rightPlayer_third.stop();
                }
                rightPlayer_third.release();
                rightPlayer_third = null;
                if (thirdAnimation.isRunning()) {
                    thirdAnimation.stop();

                }
                thirdAnimation = null;
                break;
            }
            case 3: {
                if (rightPlayer_four.isPlaying()) {
                    rightPlayer_four.stop();
                }
                rightPlayer_four.release();
                rightPlayer_four = null;
                if (fourthAnimation.isRunning()) {
                    fourthAnimation.stop();

                }
                fourthAnimation = null;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Creates the looping player for the tag's clip, starts it and records the tag as the group's
     * active pad; the slot's previous player must already be released, as removeAction does.
     */
    private void initAction(int tag) {
        int flag = (tag - 2001) / 4;
        switch (flag) {
            case 0: {
                rightPlayer_first = MediaPlayer.create(this, musicRecource.get(tag));
                // Looping is set before start, so the clip repeats from its first pass on.
                rightPlayer_first.setLooping(true);
                rightPlayer_first.start();
                currentTag_first = tag;
                break;
            }
            case 1: {
                rightPlayer_second = MediaPlayer.create(this, musicRecource.get(tag));
                rightPlayer_second.setLooping(true);
                rightPlayer_second.start();
                currentTag_second = tag;
                break;
            }
            case 2: {
                rightPlayer_third = MediaPlayer.create(this, musicRecource.get(tag));
                rightPlayer_third.setLooping(true);
                rightPlayer_third.start();
                currentTag_third = tag;
                break;
            }
            case 3: {
                rightPlayer_four = MediaPlayer.create(this, musicRecource.get(tag));
                rightPlayer_four.setLooping(true);
                rightPlayer_four.start();
                currentTag_fourth = tag;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Per group, an empty slot starts the tapped pad, a tap on the active pad stops it, and a tap
     * on another pad in the group stops the old loop and starts the new one. With 2005 looping, a
     * tap on 2007 calls removeAction, shows overlay 6 while hiding 4, 5 and 7, and initAction sets
     * currentTag_second to 2007.
     */
    private void clickRightButtonAction(int tag) {
        int flag = (tag - 2001) / 4;
        switch (flag) {
            case 0: {
                if (rightPlayer_first == null) {
                    initAction(tag);
                    showAnimation(tag);
                } else {
                    // Switching off: removeAction leaves visibility alone, so the overlay is
                    // hidden here, and resetting the tag to 100 also stops startAnimation from
                    // pulsing this pad.
                    if (currentTag_first == tag) {
                        removeAction(tag);
                        ImageView hiddenImg = animationImageViewArr.get(tag - 2001);
                        hiddenImg.setVisibility(View.INVISIBLE);
                        currentTag_first = 100;
                    } else {
                        removeAction(tag);
                        showAnimation(tag);
                        initAction(tag);
                    }
                }
                break;
            }
            case 1: {
                if (rightPlayer_second == null) {
                    initAction(tag);
                    showAnimation(tag);
                } else {
                    if (currentTag_second == tag) {
                        removeAction(tag);
                        ImageView hiddenImg = animationImageViewArr.get(tag - 2001);
                        hiddenImg.setVisibility(View.INVISIBLE);
                        currentTag_second = 100;
                    } else {
                        removeAction(tag);
                        showAnimation(tag);
                        initAction(tag);
                    }
                }
                break;
            }
            case 2: {
                if (rightPlayer_third == null) {
                    initAction(tag);
                    showAnimation(tag);
                } else {
                    if (currentTag_third == tag) {
                        removeAction(tag);
                        ImageView hiddenImg = animationImageViewArr.get(tag - 2001);
                        hiddenImg.setVisibility(View.INVISIBLE);
                        currentTag_third = 100;
                    } else {
                        removeAction(tag);
                        showAnimation(tag);
                        initAction(tag);
                    }
                }
                break;
            }
            case 3: {
                if (rightPlayer_four == null) {
                    initAction(tag);
                    showAnimation(tag);
                } else {
                    if (currentTag_fourth == tag) {
                        removeAction(tag);
                        ImageView hiddenImg = animationImageViewArr.get(tag - 2001);
                        hiddenImg.setVisibility(View.INVISIBLE);
                        currentTag_fourth = 100;
                    } else {
                        removeAction(tag);
                        showAnimation(tag);
                        initAction(tag);
                    }
                }
                break;
            }
            default:
                break;
        }


    }

    /**
     * Plays the scale animation on the tapped button and on the active pad of each other group
     * that has one. The tapped pad's own group is skipped, so a different pad already active in
     * that group is not pulsed.
     */
    private void startAnimation(int tag) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scal_animation);
        ImageButton currentIb = animationImageButtonArr.get(tag - 2001);
        currentIb.startAnimation(animation);
        // 100 means the group is idle; otherwise currentTag_first - 2001 is its button index, so
        // 2003 gives index 2.
        if (currentTag_first != 100) {
            if ((tag - 2001) / 4 != 0) {
                ImageButton ib = animationImageButtonArr.get(currentTag_first - 2001);
                ib.startAnimation(animation);
            }
        }

        if (currentTag_second != 100) {
            if (1 != (tag - 2001) / 4) {
                ImageButton ib = animationImageButtonArr.get(currentTag_second - 2001);
                ib.startAnimation(animation);
            }
        }

        if (currentTag_third != 100) {
            if (2 != (tag - 2001) / 4) {
                ImageButton ib = animationImageButtonArr.get(currentTag_third - 2001);
                ib.startAnimation(animation);
            }
        }

        if (currentTag_fourth != 100) {
            if (3 != (tag - 2001) / 4) {
                ImageButton ib = animationImageButtonArr.get(currentTag_fourth - 2001);
                ib.startAnimation(animation);
            }
        }

    }

    /**
     * Override of the base banner hook: returns null when getProductIsValid is true, otherwise the
     * mainActivityBanner layout, which is looked up once and then cached in the field.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {

        LinearLayout bannerLayout = null;
        if (!aliPayCommonConfig.getProductIsValid(this)) {
            if (this.bannerLayout == null) {
                this.bannerLayout = (LinearLayout) findViewById(R.id.mainActivityBanner);
            }
            bannerLayout = this.bannerLayout;
        }

        return bannerLayout;
    }


    /**
     * Recorder stop callback: stopRecorder is posted with runOnUiThread, and only a stop with no
     * error hands the file to the media scanner so it is added to the media store.
     */
    @Override
    public void onRecordStop(Throwable error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("TAG", "onRecordStop");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    stopRecorder();
                }
            });
            if (error != null) {
                toast("合并失败");
                error.printStackTrace();
            } else {
                MediaScannerConnection.scanFile(mContext, new String[]{filePath}, null, null);
            }
        }
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecording(long presentationTimeUs) {
    }


    private ServiceConnection connection;
    private RecordService recordService;

    /**
     * Requests audio and storage through RxPermissions; the consumer gets true only when every
     * requested permission is granted, and only then is the capture consent requested.
     */
    public void ScreenStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        requestScreenRecord();
                    } else {
                        Toast.makeText(mContext, getString(R.string.xitongquanxian), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Ends recording and opens the preview: restores the banner and back button, quits the
     * recorder, cancels the handler callback, releases all players and starts VideoPreViewActivity
     * with filePath under the videoFilePath extra. filePath still holds the last path because
     * stopRecorder leaves it unchanged.
     */
    public void ScreenStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The banner is shown again only if getBannerViewContainer has already cached it.
            if (bannerLayout != null) {
                bannerLayout.setVisibility(View.VISIBLE);
            }
            stopRecorder();
            handler.removeCallbacks(runnable);
            isShowRedView = false;
            removeAllMediaplayer();
            backButton.setVisibility(View.VISIBLE);
            videoPath = filePath;
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, VideoPreViewActivity.class);
            intent.putExtra("videoFilePath", videoPath);
            startActivity(intent);
        }
    }

    /**
     * Opens the system screen-capture consent dialog; the answer comes back in onActivityResult
     * under RECORD_REQUEST_CODE.
     */
    private void requestScreenRecord() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //申请录屏权限
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), RECORD_REQUEST_CODE);
        } else {
            Toast.makeText(this, getString(R.string.xitongbanben), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing without a recorder; otherwise shows the permission message and quits the
     * recorder.
     */
    private void cancelRecorder() {
        if (mRecorder == null) return;
        Toast.makeText(this, getString(R.string.xitongquanxian), Toast.LENGTH_SHORT).show();
        stopRecorder();
    }

    /**
     * Does nothing until onActivityResult has built a recorder.
     */
    private void startRecorder() {
        if (mRecorder == null) return;
        mRecorder.start();
    }

    /**
     * Can run more than once, as from ScreenStop and then from the onRecordStop callback, because
     * later calls find mRecorder already null.
     */
    private void stopRecorder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mRecorder != null) {
                mRecorder.quit();
            }
            mRecorder = null;
        }
    }

    /**
     * Fixed folder under the external storage root; public and static, so it can be called without
     * an instance.
     */
    public static File getSavingDir() {
        return new File(Environment.getExternalStorageDirectory(), "SaiWuQuan");
    }

    private void toast(String s) {
        Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    Runnable runnable;
    Handler handler = new Handler();

    @Override
    protected void onStop() {
        // Players and recorder are torn down on stop only when isJudgment returns false; when it
        // returns true they keep running.
        if (!BackgroundJudgment.backgroundJudgment.isJudgment()){
            stopRecorder();
            removeAllMediaplayer();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Final teardown repeats the stop steps so the recorder and players are released even when
        // onStop skipped them.
        handler.removeCallbacks(runnable);
        stopRecorder();
        removeAllMediaplayer();
        super.onDestroy();
    }
}
