/*
 * Runs a sound-pad screen with sixteen looping pad buttons in four groups of four, one-shot
 * buttons, a style switch that remaps every button to other raw audio resources, and an audio
 * recording toggle. Button tags are parsed to integer keys, and soundIds maps keys 1001–1016 to
 * the first half of a 32-entry style array and keys 2001–2016, the pad tags, to the second half.
 * Each group can loop only one pad at a time, tracked by its own MediaPlayer, AnimationDrawable
 * and padNId field, where 100 means idle. stopAllSounds resets all of that state and runs before a
 * style change, on the back button, on key presses, on destroy and when recording stops. Recording
 * goes through toggleRecording, which asks for the microphone permission before startRecording;
 * stopRecording restores the panel and opens the recording list.
 */
package com.example.denghailong.musicpad.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.denghailong.musicpad.MusicStyleListActivity;
import com.example.denghailong.musicpad.R;
import com.example.denghailong.musicpad.RecordService;
import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.example.denghailong.musicpad.utils.AudioMngHelper;
import com.example.denghailong.musicpad.utils.TimeFormatter;
import com.lz.ad.expand.material.util.PermissionUtils;

import com.cyvevo.screenrecord.VideoBuilder;
import app.audio.aac.CodecListener;

import com.tbruyelle.rxpermissions2.RxPermissions;

import base.BaseActivity;

import recorder.AudioRecorder;

import callback.PermissionCallback;

import logging.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the CodecListener. Only onFailure does work, and a null Throwable there is treated
 * as success.
 */
public class MainActivity extends BaseActivity  implements CodecListener {

    private ImageView hintImage1;
    private ImageView hintImage2;
    private ImageView hintImage3;
    private ImageView hintImage4;
    private ImageView hintImage5;
    private ImageView hintImage6;
    private ImageView hintImage7;
    private ImageView hintImage8;
    private ImageView styleImage;
    private ImageView hintImageLeft;
    private ImageView hintImageRight;
    /**
     * Tag of the button now looping in each group (2001–2004 for group one, 2005–2008 for group
     * two, and so on), or 100 when that group is silent; playPad sets it and onPadPressed and
     * stopAllSounds reset it.
     */
    private int pad1Id = 100;
    private int pad2Id = 100;
    private int pad3Id = 100;
    private int pad4Id = 100;
    /**
     * Created by initRecorder during onCreate and released in onDestroy; startRecording and
     * stopRecording drive it through the recording flag.
     */
    private AudioRecorder recorder;
    protected RxPermissions rxPermissions;
    HashMap soundIds = new HashMap();	//所有的音频Id
    Handler handler = new Handler();
    /**
     * Each style array holds 32 raw resource ids, filled in the constructor. Index i feeds
     * soundIds key 1001+i for i below 16 and key 1985+i otherwise.
     */
    private int[] defaultSounds;
    private int[] styleTwoSounds;
    private int[] styleThreeSounds;
    private int[] styleFourSounds;
    private int[] styleFiveSounds;
    private int[] styleSixSounds;
    /**
     * Both lists are filled in onCreate in the same order, so index i in either list belongs to
     * the pad whose tag is 2001+i; every lookup subtracts 2001 from the tag.
     */
    private ArrayList padImageViews;
    private ArrayList padButtons;
    private MediaPlayer clickPlayer;	//单次播放左侧按钮音效的播放器
    private MediaPlayer pad1Player;	//循环播放第一个图片区域的播放器
    private MediaPlayer pad2Player;	//循环播放第二个图片区域的播放器
    private MediaPlayer pad3Player;	//循环播放第三个图片区域的播放器
    private MediaPlayer pad4Player;	//循环播放第四个图片区域的播放器
    /**
     * Running frame animation of the pad shown in each group; startPadAnimation sets it and
     * stopPad stops and clears it.
     */
    private AnimationDrawable pad1Animation;
    private AnimationDrawable pad2Animation;
    private AnimationDrawable pad3Animation;
    private AnimationDrawable pad4Animation;
    ImageView recordIndicator;
    RelativeLayout overlayLayout;

    /**
     * Registers a listener whose onStop stores the finished file path in outputPath, which
     * onFailure later passes to the media scanner and stopRecording logs.
     */
    private void initRecorder() {
        recorder = new AudioRecorder();
        recorder.setListener(new AudioRecorder.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop(String path) {
                AppLog.log("录制结束...%s", path);
                outputPath = path;
            }
        });
    }

    private void initAds() {
    }

    private void initReceivers() {

    }

    private void onOverlayClicked(View view) {

    }

    /**
     * Stops and releases the looping player of the group that holds this pad and stops that
     * group's animation. It expects both to be non-null, so callers only reach it after checking
     * that the group's player exists.
     */
    private void stopPad(int pad) {

        // Integer division picks the group, for example tag 2007 gives (2007-2001)/4 = 1, the
        // second group; tags outside 2001–2016 match no case and nothing happens.
        switch ((pad - 2001) / 4) {
            case 0:
                if (pad1Player.isPlaying()) {
                    pad1Player.stop();
                }
                // Nulling after release is what onPadPressed reads as "group idle" on the next
                // press.
                pad1Player.release();
                pad1Player = null;
                if (pad1Animation.isRunning()) {
                    pad1Animation.stop();
                }
                pad1Animation = null;
                break;
            case 1:
                if (pad2Player.isPlaying()) {
                    pad2Player.stop();
                }
                pad2Player.release();
                pad2Player = null;
                if (pad2Animation.isRunning()) {
                    pad2Animation.stop();
                }
                pad2Animation = null;
                break;
            case 2:
                if (pad3Player.isPlaying()) {
                    pad3Player.stop();
                }
                pad3Player.release();
                pad3Player = null;
                if (pad3Animation.isRunning()) {
                    pad3Animation.stop();
                }
                pad3Animation = null;
                break;
            case 3:
                if (pad4Player.isPlaying()) {
                    pad4Player.stop();
                }
                pad4Player.release();
                pad4Player = null;
                if (pad4Animation.isRunning()) {
                    pad4Animation.stop();
                }
                pad4Animation = null;
                break;
        }
    }

    /**
     * Resets every group to idle, hides all sixteen pad images and releases the one-shot player
     * and all four loop players; each release is guarded by a null check, so it can run
     * repeatedly, for example from onKeyDown and then onDestroy.
     */
    private void stopAllSounds() {
        // 100 is the idle marker that onPadPressed and animateButtons compare against.
        pad3Id = pad2Id = pad4Id = pad1Id = 100;
        for (int i = 0; i < padImageViews.size(); i++)
            ((ImageView)padImageViews.get(i)).setVisibility(View.INVISIBLE);
        if (null != clickPlayer) {
            if (clickPlayer.isPlaying()) {
                clickPlayer.stop();
            }
            clickPlayer.release();
            clickPlayer = null;
        }
        if (null != pad1Player) {
            if (pad1Player.isPlaying()) {
                pad1Player.stop();
            }
            pad1Player.release();
            pad1Player = null;
        }
        if (null != pad2Player) {
            if (pad2Player.isPlaying()) {
                pad2Player.stop();
            }
            pad2Player.release();
            pad2Player = null;
        }
        if (null != pad3Player) {
            if (pad3Player.isPlaying()) {
                pad3Player.stop();
            }
            pad3Player.release();
            pad3Player = null;
        }
        if (null != pad4Player) {
            if (pad4Player.isPlaying()) {
                pad4Player.stop();
            }
            pad4Player.release();
            pad4Player = null;
        }
    }

    /**
     * Shows the pressed pad's image, starts its frame animation and stores it in the group's
     * field, then hides the other three images of the same group so only one per group is visible.
     */
    private void startPadAnimation(int pad) {
        // The tag minus 2001 is the list index, for example tag 2010 is index 9.
        ImageView imageView = (ImageView) padImageViews.get(pad - 2001);
        imageView.setVisibility(View.VISIBLE);
        switch ((pad - 2001) / 4) {
            case 0:
                // The cast needs the view background to be an AnimationDrawable; onCreate sets
                // every pad image background to R.drawable.h for this.
                pad1Animation = (AnimationDrawable) imageView.getBackground();
                pad1Animation.start();
                break;
            case 1:
                pad2Animation = (AnimationDrawable) imageView.getBackground();
                pad2Animation.start();
                break;
            case 2:
                pad3Animation = (AnimationDrawable) imageView.getBackground();
                pad3Animation.start();
                break;
            case 3:
                pad4Animation = (AnimationDrawable) imageView.getBackground();
                pad4Animation.start();
                break;
        }
        // hide the other three views of the same group of four
        switch ((pad - 2000) % 4) {
            // The remainder gives the pad's position in its group. For tag 2003, (2003-2000)%4 is
            // 3, so indices 0, 1 and 3 are hidden while index 2, the pressed pad, stays visible;
            // for tag 2004 the remainder is 0 and indices 0–2 are hidden.
            case 0:
                ((ImageView) padImageViews.get(pad - 2004)).setVisibility(View.INVISIBLE);
                ((ImageView) padImageViews.get(pad - 2003)).setVisibility(View.INVISIBLE);
                ((ImageView) padImageViews.get(pad - 2002)).setVisibility(View.INVISIBLE);
                break;
            case 1:
                ((ImageView) padImageViews.get(pad - 2000)).setVisibility(View.INVISIBLE);
                ((ImageView) padImageViews.get(pad - 1999)).setVisibility(View.INVISIBLE);
                ((ImageView) padImageViews.get(pad - 1998)).setVisibility(View.INVISIBLE);
                break;
            case 2:
                ((ImageView) padImageViews.get(pad - 2002)).setVisibility(View.INVISIBLE);
                ((ImageView) padImageViews.get(pad - 2000)).setVisibility(View.INVISIBLE);
                ((ImageView) padImageViews.get(pad - 1999)).setVisibility(View.INVISIBLE);
                break;
            case 3:
                ((ImageView) padImageViews.get(pad - 2003)).setVisibility(View.INVISIBLE);
                ((ImageView) padImageViews.get(pad - 2002)).setVisibility(View.INVISIBLE);
                ((ImageView) padImageViews.get(pad - 2000)).setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Plays the same pulse animation on the pressed button and on the button that is looping in
     * each other group, so every active loop's button pulses with the new press. Example: pad2Id
     * is 2006 and tag 2002 is pressed, so 2002 and 2006 animate; pad1Id is skipped because 2002 is
     * in group one itself.
     */
    private void animateButtons(int clickedButtonId) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.a);
        ((ImageButton) padButtons.get(clickedButtonId - 2001)).startAnimation(animation);

        // A group's button is animated only when that group is active and is not the pressed
        // button's group; onPadPressed then decides the pressed group's state.
        if (pad1Id != 100 && (clickedButtonId - 2001) / 4 != 0) {
            ((ImageButton) padButtons.get(pad1Id - 2001)).startAnimation(animation);
        }
        if (pad2Id != 100 && 1 != (clickedButtonId - 2001) / 4) {
            ((ImageButton) padButtons.get(pad2Id - 2001)).startAnimation(animation);
        }
        if (pad3Id != 100 && 2 != (clickedButtonId - 2001) / 4) {
            ((ImageButton) padButtons.get(pad3Id - 2001)).startAnimation(animation);
        }
        if (pad4Id != 100 && 3 != (clickedButtonId - 2001) / 4) {
            ((ImageButton) padButtons.get(pad4Id - 2001)).startAnimation(animation);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the recording flag as a toggle. Stopping happens right away; starting waits until the
     * microphone permission is granted.
     */
    private void toggleRecording() {

        if (recording) {
            AppLog.log("准备停止录制...");
            stopRecording();
        } else {
            AppLog.log("准备开始录制...");
            // startRecording runs only from the grant callback, so the recorder never starts
            // without RECORD_AUDIO. On denial a toast is shown and the recording flag stays false.
            PermissionUtils.requestPermission(this, Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                public void onGranted(String request) {
                    AppLog.log("获取到录音权限...");
                    startRecording();
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    Toast.makeText(appContext, getString(R.string.D), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object response) {
                    // A success response is passed to onGranted, so both callbacks start
                    // recording; the response must be a String or the cast throws.
                    onGranted((String) response);
                }
            });
        }
    }

    private void initComponents() {
        initRecorder();

        initReceivers();

        initAds();
    }

    /**
     * Receives String events on the main thread and only logs them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String status) {
        AppLog.log("Event:" + status);
    }

    /**
     * Toggles a pad within its group of four and handles three cases: the group is silent, the
     * same pad is pressed again, or another pad of the group is pressed.
     */
    private void onPadPressed(int buttonId) {
        int padIndex = (buttonId - 2001) / 4;
        switch (padIndex) {
            case 0:
                // Silent group, so the pad starts looping and its image appears.
                if (pad1Player == null) {
                    playPad(buttonId);
                    startPadAnimation(buttonId);
                } else if (pad1Id == buttonId){
                    // Same pad pressed again turns the group off. stopPad does not hide the image,
                    // so it is hidden here, and the id goes back to 100.
                    stopPad(buttonId);
                    ((ImageView) padImageViews.get(buttonId - 2001)).setVisibility(View.INVISIBLE);
                    pad1Id = 100;
                } else {
                    // Switching pads within a group: stopPad must come first because it releases
                    // the group's single player and clears its animation field, which
                    // startPadAnimation and playPad then fill with the new pad's values.
                    // startPadAnimation also hides the old pad's image.
                    stopPad(buttonId);
                    startPadAnimation(buttonId);
                    playPad(buttonId);
                }
                break;
            case 1:
                if (pad2Player == null) {
                    playPad(buttonId);
                    startPadAnimation(buttonId);
                } else if (pad2Id == buttonId){
                    stopPad(buttonId);
                    ((ImageView)padImageViews.get(buttonId-2001)).setVisibility(View.INVISIBLE);
                    pad2Id = 100;
                } else {
                    stopPad(buttonId);
                    startPadAnimation(buttonId);
                    playPad(buttonId);
                }
                break;
            case 2:
                if (pad3Player == null) {
                    playPad(buttonId);
                    startPadAnimation(buttonId);
                } else if (pad3Id == buttonId){
                    stopPad(buttonId);
                    ((ImageView)padImageViews.get(buttonId-2001)).setVisibility(View.INVISIBLE);
                    pad3Id = 100;
                } else {
                    stopPad(buttonId);
                    startPadAnimation(buttonId);
                    playPad(buttonId);
                }
                break;
            case 3:
                if (pad4Player == null) {
                    playPad(buttonId);
                    startPadAnimation(buttonId);
                } else if (pad4Id == buttonId){
                    stopPad(buttonId);
                    ((ImageView)padImageViews.get(buttonId-2001)).setVisibility(View.INVISIBLE);
                    pad4Id = 100;
                } else {
                    stopPad(buttonId);
                    startPadAnimation(buttonId);
                    playPad(buttonId);
                }
                break;
        }
    }
    /**
     * Creates a looping player for the pad's current style sound and records the pad as its
     * group's active one.
     */
    private void playPad(int pad) {

        int padIndex = (pad - 2001) / 4;

        switch (padIndex) {
            case 0:
                // soundIds.get returns null for a missing key and unboxing null throws, so the
                // pad's tag must be one of the keys 2001–2016 filled in onCreate.
                pad1Player = MediaPlayer.create(this, (Integer) soundIds.get(pad));
                // Looping is set before start so the pad keeps repeating until stopPad or
                // stopAllSounds releases it.
                pad1Player.setLooping(true);
                pad1Player.start();
                pad1Id = pad;
                break;
            case 1:
                pad2Player = MediaPlayer.create(this, (Integer) soundIds.get(pad));
                pad2Player.setLooping(true);
                pad2Player.start();
                pad2Id = pad;
                break;
            case 2:
                pad3Player = MediaPlayer.create(this, (Integer) soundIds.get(pad));
                pad3Player.setLooping(true);
                pad3Player.start();
                pad3Id = pad;
                break;
            case 3:
                pad4Player = MediaPlayer.create(this, (Integer) soundIds.get(pad));
                pad4Player.setLooping(true);
                pad4Player.start();
                pad4Id = pad;
                break;
        }
    } //playPad

    /**
     * CodecListener result. A non-null Throwable shows a failure toast and prints the trace; null
     * means the job ended normally and the file at outputPath is handed to the media scanner so
     * other apps can list it.
     */
    @Override
    public void onFailure(Throwable t) {
        AppLog.debug("onRecordStop");
        if (t != null) {
            showToast("合并失败");
            t.printStackTrace();
        } else {
            MediaScannerConnection.scanFile(appContext, new String[] {outputPath}, null, null);
        }
    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Handler for the sixteen pad buttons. It hides the hints when needed, pulses the active
     * buttons and toggles the pressed pad's loop.
     */
    public void clickRightButton(View v) {
        int viewId = v.getId();
        // These eight ids are the last eight buttons added to padButtons in onCreate (indices
        // 8–15); pressing any of them hides all eight hint images.
        if (viewId==R.id.E3 || viewId==R.id.q3 || viewId==R.id.r3 || viewId==R.id.s3 || viewId==R.id.t3 || viewId==R.id.u3 || viewId==R.id.v3 || viewId==R.id.w3) {
            hintImage1.setVisibility(View.GONE);
            hintImage2.setVisibility(View.GONE);
            hintImage3.setVisibility(View.GONE);
            hintImage4.setVisibility(View.GONE);
            hintImage5.setVisibility(View.GONE);
            hintImage6.setVisibility(View.GONE);
            hintImage7.setVisibility(View.GONE);
            hintImage8.setVisibility(View.GONE);
        }
        // The view tag must be a numeric string such as "2001"; any other text makes parseInt
        // throw.
        int clickButtonId = Integer.parseInt((String) v.getTag());
        animateButtons(clickButtonId);
        onPadPressed(clickButtonId);

        System.out.println(clickButtonId);
    }

    /**
     * Plays one sound once for the pressed button, which is looked up in soundIds by its numeric
     * tag. Only one such sound plays at a time.
     */
    public void clickleftbutton(View v) {
        int buttonId = Integer.parseInt((String) v.getTag());
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.a);
        v.startAnimation(animation);

        // Any earlier one-shot player is stopped and released before a new one is created, so a
        // quick second press cuts off the first sound instead of layering it.
        if (null == clickPlayer) {
            clickPlayer = MediaPlayer.create(this, (Integer) soundIds.get(buttonId));
        } else {
            if (clickPlayer.isPlaying()) {
                clickPlayer.stop();
            }
            clickPlayer.release();
            clickPlayer = null;
            clickPlayer = MediaPlayer.create(this, (Integer) soundIds.get(buttonId));
        }
        clickPlayer.start();
        // Looping is turned off so the player stops at the end of the clip; the player stays
        // allocated until the next press or stopAllSounds.
        clickPlayer.setLooping(false);

        System.out.println(buttonId);
    }

    /**
     * Applies a style chosen in MusicStyleListActivity. The new sound set replaces all 32 soundIds
     * entries and the new background is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by selectedMusicStyle; only result code 1001 counts as a
        // style choice, any other result leaves the current style.
        if (requestCode == 1000 && resultCode == 1001) {
            // Players are released first because they were built from the old style's resources
            // and the pad ids would no longer match the new sounds.
            stopAllSounds();
            // Here the index is zero-based (0–5), while onCreate reads a stored preference counted
            // from 1 (1–6).
            int currentIndex = data.getIntExtra("currentIndex", 0);
            int[] new_sounds = styleSixSounds;
            int new_backgroundId = R.drawable.o;

            // An unknown index falls into the default label, which shares case 0 and picks the
            // default set; for example index 3 selects styleFourSounds with background n.
            switch (currentIndex) {
                case 0:
                default:
                    new_sounds = defaultSounds;
                    new_backgroundId = R.drawable.o;
                    break;
                case 1:
                    new_sounds = styleTwoSounds;
                    new_backgroundId = R.drawable.n;
                    break;
                case 2:
                    new_sounds = styleThreeSounds;
                    new_backgroundId = R.drawable.p;
                    break;
                case 3:
                    new_sounds = styleFourSounds;
                    new_backgroundId = R.drawable.n;
                    break;
                case 4:
                    new_sounds = styleFiveSounds;
                    new_backgroundId = R.drawable.p;
                    break;
                case 5:
                    new_sounds = styleSixSounds;
                    new_backgroundId = R.drawable.o;
                    break;
            }
            // The drawable is fetched twice; only the second call's result is shown, and the first
            // only guards against a null.
            if (styleImage != null) {
                Drawable tempDrawable = this.getResources().getDrawable(new_backgroundId);
                if (tempDrawable !=null ) {
                    styleImage.setImageDrawable(this.getResources().getDrawable(new_backgroundId));
                }
            }
            // Rebuilds the same 32 keys as onCreate: j = 0–15 gives 1001–1016, j = 16 gives
            // 1985+16 = 2001, up to j = 31 giving 2016. The chosen array must have at least 32
            // entries.
            for (int j = 0; j < 32; j++) {
                int key = -1;
                if (j < 16)
                    key = 1001 + j;
                else
                    key = 1985 + j;
                soundIds.remove(key);
                soundIds.put(key, new_sounds[j]);
            }
        }
    }

    /**
     * Back button: silences everything before closing, so no loop keeps playing after the screen
     * is gone.
     */
    public void onClickMainBackButton(View view) {
        stopAllSounds();
        finish();
    }

    public void onClickRecButton(View view) {
        toggleRecording();
    }

    /**
     * Builds the full-screen pad screen, wires the views into the pad lists, picks the saved sound
     * style and fills soundIds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes();
        // Full-screen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.d);
        // initComponents creates the recorder, which startRecording and onDestroy rely on.
        initComponents();
        // Sets the music volume to 60 percent.
        new AudioMngHelper(this).setVolumePercent(60);
        // Takes the screen size for the screen recorder.
        VideoBuilder.initScreenSize(this);
        appContext = this;
        rxPermissions=new RxPermissions(this);

        recordButton = (ImageButton) findViewById(R.id.b3);
        recordPanel = (LinearLayout) findViewById(R.id.T1);
        stopButton = (ImageButton) findViewById(R.id.K0);

        backLayout = (RelativeLayout) findViewById(R.id.r1);
        // The lambda forwards clicks on the back layout to onOverlayClicked.
        backLayout.setOnClickListener(view -> onOverlayClicked(view));

        hintImage1 = ((ImageView)findViewById(R.id.v4));
        hintImage2 = ((ImageView)findViewById(R.id.u4));
        hintImage3 = ((ImageView)findViewById(R.id.t4));
        hintImage4 = ((ImageView)findViewById(R.id.s4));
        hintImage5 = ((ImageView)findViewById(R.id.r4));
        hintImage6 = ((ImageView)findViewById(R.id.q4));
        hintImage7 = ((ImageView)findViewById(R.id.p4));
        hintImage8 = ((ImageView)findViewById(R.id.l4));

        // On connection, the bound RecordService gets the display's pixel width, height and
        // density.
        recordServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName cn, IBinder binder) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RecordService.LocalBinder localBinder = (RecordService.LocalBinder) binder;
                recordService = localBinder.getService();
                // Metrics are read when the service connects, so they reflect the screen at that
                // moment.
                recordService.setScreenMetrics(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            }

            @Override
            public void onServiceDisconnected(ComponentName cn) {
            }
        };

        ImageButton styleButton = (ImageButton)findViewById(R.id.w2);
        styleButton.setImageDrawable(this.getResources().getDrawable(R.drawable.z));
        styleImage = (ImageView)findViewById(R.id.U1);

        // Each pair adds one image view and one button at the same index, sixteen pairs in all;
        // changing this order changes which tag drives which image.
        padImageViews=new ArrayList();
        padButtons=new ArrayList();
        ImageView tempImageView=(ImageView) findViewById(R.id.F3);
        ImageButton tempButton=(ImageButton) findViewById(R.id.p3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.N3);
        tempButton=(ImageButton) findViewById(R.id.x3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.O3);
        tempButton=(ImageButton) findViewById(R.id.y3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.P3);
        tempButton=(ImageButton) findViewById(R.id.z3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.Q3);
        tempButton=(ImageButton) findViewById(R.id.A3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.R3);
        tempButton=(ImageButton) findViewById(R.id.B3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.S3);
        tempButton=(ImageButton) findViewById(R.id.C3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.T3);
        tempButton=(ImageButton) findViewById(R.id.D3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.U3);
        tempButton=(ImageButton) findViewById(R.id.E3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.G3);
        tempButton=(ImageButton) findViewById(R.id.q3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.H3);
        tempButton=(ImageButton) findViewById(R.id.r3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.I3);
        tempButton=(ImageButton) findViewById(R.id.s3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.J3);
        tempButton=(ImageButton) findViewById(R.id.t3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.K3);
        tempButton=(ImageButton) findViewById(R.id.u3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.L3);
        tempButton=(ImageButton) findViewById(R.id.v3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);
        tempImageView=(ImageView) findViewById(R.id.M3);
        tempButton=(ImageButton) findViewById(R.id.w3);
        padButtons.add(tempButton);
        padImageViews.add(tempImageView);

        // Every pad image starts hidden and gets the animated background that startPadAnimation
        // later casts and starts.
        for(int i = 0; i < 16; i++) {
            ImageView curImageView = (ImageView)padImageViews.get(i);
            curImageView.setVisibility(View.INVISIBLE);
            curImageView.setBackgroundResource(R.drawable.h);
        }

        // The "index" key in "music_style" keeps the chosen style; -1 marks a missing value.
        SharedPreferences styleSharedPreferences = this.getSharedPreferences("music_style", MODE_PRIVATE);
        int currentIndex = styleSharedPreferences.getInt("index", -1);

        int[] new_sounds = styleSixSounds;
        int new_backgroundId = R.drawable.o;

        // Stored values 1–6 select the six style arrays in order, for example 4 selects
        // styleFourSounds with background n.
        switch (currentIndex) {
            case 1:
                new_sounds = defaultSounds;
                new_backgroundId = R.drawable.o;
                break;
            case 2:
                new_sounds = styleTwoSounds;
                new_backgroundId = R.drawable.n;
                break;
            case 3:
                new_sounds = styleThreeSounds;
                new_backgroundId = R.drawable.p;
                break;
            case 4:
                new_sounds = styleFourSounds;
                new_backgroundId = R.drawable.n;
                break;
            case 5:
                new_sounds = styleFiveSounds;
                new_backgroundId = R.drawable.p;
                break;
            case 6:
                new_sounds = styleSixSounds;
                new_backgroundId = R.drawable.o;
                break;
            // Missing or unknown values fall back to the default set and store 1, so the next
            // launch finds a valid value.
            default:
                new_sounds = defaultSounds;
                new_backgroundId = R.drawable.o;
                // commit writes synchronously and returns whether it succeeded; the result is
                // ignored.
                styleSharedPreferences.edit().putInt("index", 1).commit();
                break;
        }
        styleImage.setImageDrawable(this.getResources().getDrawable(new_backgroundId));
        // Same key layout as onActivityResult: the first 16 entries go to 1001–1016 and the last
        // 16 to 2001–2016, the pad tags.
        for(int i = 0; i < 32; i++) {
            int key = -1;
            if (i < 16)
                key = 1001 + i;
            else
                key = 1985 + i;
            soundIds.put(key, new_sounds[i]);
        }
        recordIndicator = (ImageView) findViewById(R.id.h4);
        overlayLayout = (RelativeLayout) findViewById(R.id.o1);

        // Both side hints and the record indicator start hidden.
        hintImageLeft=findViewById(R.id.H0);
        hintImageRight=findViewById(R.id.I0);
        hintImageLeft.setVisibility(View.GONE);
        hintImageRight.setVisibility(View.GONE);
        recordIndicator.setVisibility(View.GONE);
    }

    /**
     * Fills the six style arrays before onCreate reads them. Each holds exactly 32 raw ids, which
     * is the count the key loops index, and the same clip can appear in several styles at
     * different positions.
     */
    public MainActivity() {
        defaultSounds = new int[]{
                R.raw.r0,
                R.raw.c, R.raw.l, R.raw.o, R.raw.p,R.raw.q, R.raw.r, R.raw.s, R.raw.t,
                R.raw.u, R.raw.w, R.raw.v, R.raw.x, R.raw.y, R.raw.z, R.raw.A,
                R.raw.d, R.raw.e, R.raw.f, R.raw.g, R.raw.C, R.raw.D, R.raw.E, R.raw.F,
                R.raw.P, R.raw.Q, R.raw.R, R.raw.S, R.raw.X, R.raw.Y, R.raw.Z, R.raw.a0,
        };

        styleTwoSounds = new int[]{
                R.raw.s0, R.raw.q0, R.raw.p0, R.raw.o0, R.raw.n0, R.raw.m0, R.raw.l0, R.raw.k0,
                R.raw.j0, R.raw.i0, R.raw.f0, R.raw.O, R.raw.N, R.raw.M, R.raw.J, R.raw.y, R.raw.b, R.raw.a, R.raw.m,
                R.raw.n, R.raw.K, R.raw.L, R.raw.g0, R.raw.h0, R.raw.T, R.raw.U, R.raw.V, R.raw.W, R.raw.e0, R.raw.d0, R.raw.c0, R.raw.b0
        };

        styleThreeSounds = new int[]{
                R.raw.x, R.raw.v, R.raw.w, R.raw.u, R.raw.t, R.raw.s, R.raw.r, R.raw.q,
                R.raw.l, R.raw.o, R.raw.p, R.raw.c, R.raw.H, R.raw.B, R.raw.J, R.raw.M, R.raw.D, R.raw.L,
                R.raw.R, R.raw.W, R.raw.g0, R.raw.a, R.raw.f, R.raw.m, R.raw.V, R.raw.S,
                R.raw.c0, R.raw.h0, R.raw.G, R.raw.d, R.raw.Y, R.raw.d0
        };

        styleFourSounds = new int[]{
                R.raw.u, R.raw.w, R.raw.v, R.raw.p, R.raw.x, R.raw.o, R.raw.t, R.raw.J,
                R.raw.c, R.raw.M, R.raw.B, R.raw.H, R.raw.s, R.raw.l, R.raw.q, R.raw.r,
                R.raw.F, R.raw.E, R.raw.D, R.raw.C, R.raw.P, R.raw.R, R.raw.S, R.raw.Q,
                R.raw.X, R.raw.Z, R.raw.Y, R.raw.a0, R.raw.g, R.raw.f, R.raw.e, R.raw.d
        };

        styleFiveSounds = new int[] {
                R.raw.u, R.raw.v, R.raw.x, R.raw.z, R.raw.A, R.raw.y, R.raw.w, R.raw.t,
                R.raw.s, R.raw.r, R.raw.q, R.raw.l, R.raw.o, R.raw.p, R.raw.c, R.raw.r0,
                R.raw.b0, R.raw.c0, R.raw.d0, R.raw.e0, R.raw.W, R.raw.V, R.raw.U, R.raw.T,
                R.raw.h0, R.raw.g0, R.raw.L, R.raw.K, R.raw.n, R.raw.m, R.raw.a, R.raw.b
        };

        styleSixSounds = new int[]{
                R.raw.k0, R.raw.f0, R.raw.j0, R.raw.O, R.raw.N, R.raw.M, R.raw.J, R.raw.y,
                R.raw.q0, R.raw.s0, R.raw.p0, R.raw.m0, R.raw.n0, R.raw.i0, R.raw.l0, R.raw.o0,
                R.raw.d0, R.raw.Y, R.raw.d, R.raw.G, R.raw.h0, R.raw.c0, R.raw.S, R.raw.V,
                R.raw.m, R.raw.f, R.raw.a, R.raw.g0, R.raw.W, R.raw.R, R.raw.L, R.raw.D

        };
    }

    @Override
    protected void onStop() {
        // When background play is on (BackgroundJudgment), sound keeps playing while the activity is stopped. Otherwise
        // all players are released.
        if (!BackgroundJudgment.backgroundJudgment.isJudgment()) {
            stopAllSounds();
        }
        super.onStop();
    }

    /**
     * On every return to the screen, immersive mode is turned on again and the hints, record panel
     * and overlay are hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ImmersiveModeHelper.enableImmersiveMode(this);

        hintImage1.setVisibility(View.GONE);
        hintImage2.setVisibility(View.GONE);
        hintImage3.setVisibility(View.GONE);
        hintImage4.setVisibility(View.GONE);
        hintImage5.setVisibility(View.GONE);
        hintImage6.setVisibility(View.GONE);
        hintImage7.setVisibility(View.GONE);
        hintImage8.setVisibility(View.GONE);
        // The record panel shown by stopRecording is hidden again when the screen resumes.
        recordPanel.setVisibility(View.GONE);

        overlayLayout.setVisibility(View.GONE);
    }

    /**
     * Only logs a fixed tag and message.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("TAG","onRestart: 2");
    }

    /**
     * Releases the recorder, drops any pending stopRecordTask from the handler and stops all sound
     * before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.release();
        }

        // Removing the callback keeps a queued stop task from running after the activity is
        // destroyed.
        handler.removeCallbacks(stopRecordTask);

        stopAllSounds();

        super.onDestroy();
    }

    /**
     * Every key event that reaches the activity silences all sounds before the default handling
     * runs, so the back key stops loops before closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        stopAllSounds();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a toast for each denied permission request; the message depends on the request code
     * and on which results were denied. Granted requests show nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 104) {
            // For code 104 two results are expected; any other length shows nothing.
            if (grantResults.length == 2) {
                int firstResult = grantResults[0];
                if (firstResult != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    // Both denied shows q, only the second denied shows p, and only the first
                    // denied shows s.
                    if (firstResult != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, getString(R.string.q), Toast.LENGTH_SHORT).show();
                    } else if (firstResult == PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, getString(R.string.p), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.s), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == 103) {
            // Codes 103 and 100 look only at the first result and show p if it was denied.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.p), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 102) {
            // Code 102 reports only when there is exactly one result and it was denied.
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.s), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 100 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getString(R.string.p), Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TAG","onRestart: 3");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("TAG","onRestart: 1");
    }

    /**
     * Hides the panel and the stop button, swaps the record icon and makes it blink, then starts
     * the recorder.
     */
    public void startRecording() {
        if (recordPanel != null) {
            recordPanel.setVisibility(View.GONE);
        }
        stopButton.setVisibility(View.GONE);

        recordButton.setImageResource(R.drawable.m);
        TimeFormatter.startBlinking(recordButton);

        // The flag is set before recorder.start so toggleRecording's next call takes the stop
        // path.
        recording = true;

        AppLog.log("开始录制...");
        recorder.start();
    }

    /**
     * Opens the style list for a result; onActivityResult handles request 1000.
     */
    public void selectedMusicStyle(View view) {
        Intent intent = new Intent(this, MusicStyleListActivity.class);
        startActivityForResult(intent, 1000);
    }

    /**
     * Only removed from the handler, in stopRecording and onDestroy.
     */
    Runnable stopRecordTask;
    private LinearLayout recordPanel;
    private RelativeLayout backLayout;
    private String outputPath;
    private ImageButton recordButton;
    private ImageButton stopButton;
    /**
     * Set to this activity in onCreate; the permission failure toast and the media scan use it.
     */
    private Context appContext;
    private RecordService recordService;
    private ServiceConnection recordServiceConnection;
    /**
     * True between startRecording and stopRecording; toggleRecording chooses its branch from it.
     */
    private boolean recording;
    /**
     * Reverses startRecording, then silences all sounds and opens RecordingListActivity to show
     * the recordings.
     */
    public void stopRecording() {
        if (recordPanel != null) {
            recordPanel.setVisibility(View.VISIBLE);
        }

        recorder.stop();

        recordButton.setImageResource(R.drawable.l);
        TimeFormatter.stopAnimation(recordButton);
        stopButton.setVisibility(View.VISIBLE);

        // Any queued stopRecordTask is dropped, so it cannot call stop a second time after a
        // manual stop.
        handler.removeCallbacks(stopRecordTask);

        recording = false;

        // Sounds are stopped here because the activity leaves the pad screen right after.
        stopAllSounds();

        AppLog.log("录制结束...跳转到视频播放页面...%s", outputPath);
        showMessage(getString(R.string.A));
        // The list activity starts on top of this one; this screen is not finished.
        Intent intent = new Intent(this, RecordingListActivity.class);
        startActivity(intent);

        reportPage(this.getClass().getSimpleName(), null);
    }

}
