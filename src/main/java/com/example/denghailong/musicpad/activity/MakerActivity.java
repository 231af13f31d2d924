/*
 * Runs a sound pad screen of twenty buttons in five groups of four, where each group owns one
 * looping MediaPlayer: tapping a pad starts its sound, tapping it again stops it, and tapping
 * another pad in the same group replaces it. A step number kept in PrefsHelper under
 * "isOnRecordClick" drives a guide that highlights the next button to press. onCreate highlights
 * the button for the stored step, advanceRecordStep moves the step forward from the record, play
 * and pad handlers, and onDestroy resets it. The record button asks for the microphone permission
 * and then starts or stops an AudioRecorder; stopping also stops the bound RecordService and opens
 * RecordingListActivity. Screen recording is built from a MediaProjection result and reports back
 * through the CodecListener methods, and the local music picker opens once the media read
 * permission is held. stopAllSounds, onStop and onDestroy release the players, with onStop
 * skipping this while BackgroundJudgment reports background play.
 */
package com.example.denghailong.musicpad.activity;

import com.cyvevo.screenrecord.AudioConfig;
import com.cyvevo.screenrecord.VideoBuilder;
import app.audio.aac.CodecListener;
import com.cyvevo.screenrecord.VideoConfig;
import com.cyvevo.screenrecord.ScreenRecorder;

import com.tbruyelle.rxpermissions2.RxPermissions;

import base.BaseActivity;

import recorder.AudioRecorder;

import prefs.PrefsHelper;

import storage.PathHelper;

import logging.AppLog;

import callback.PermissionCallback;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.denghailong.musicpad.LocalMusicActivity;
import com.example.denghailong.musicpad.R;
import com.example.denghailong.musicpad.RecordService;
import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.example.denghailong.musicpad.utils.AudioMngHelper;
import com.example.denghailong.musicpad.utils.FileUtils;
import com.example.denghailong.musicpad.utils.MediaPlayerManager;
import com.example.denghailong.musicpad.utils.TimeFormatter;
import com.lz.ad.expand.material.util.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CodecListener so the ScreenRecorder built in onActivityResult can report back through
 * onFailure, onComplete and onProgress on this activity.
 */
public class MakerActivity extends BaseActivity implements CodecListener  {

    private RelativeLayout padLayout;
    private AudioRecorder recorder;
    /**
     * True between startRecording and stopRecording; toggleRecording reads it to choose which of
     * the two to run.
     */
    private boolean isRecording;
    private ImageButton playToggleButton;
    protected RxPermissions rxPermissions;
    /**
     * Starts as an unprepared player rather than null, so the first toggleLoopSound call finds it
     * non-null with loopPadId 0 and takes the replace branch, which releases it before creating
     * the real one.
     */
    private MediaPlayer loopPlayer = new MediaPlayer();
    /**
     * Looping players for pad groups two to five (pads 5-8, 9-12, 13-16 and 17-20); each is null
     * while its group is silent.
     */
    private MediaPlayer secondPlayer;
    private MediaPlayer thirdPlayer;
    private MediaPlayer fourthPlayer;
    private MediaPlayer fifthPlayer;
    private ImageButton localMusicButton;
    private ImageButton recordToggleButton;
    /**
     * Maps pad ids 1-4 to their raw sounds; only toggleLoopSound reads it.
     */
    private HashMap introSoundMap;
    /**
     * Maps pad ids 5-20 to their raw sounds; playPadSound reads it.
     */
    private HashMap soundMap;
    private LinearLayout panelLayout;
    /**
     * Eight highlight views that are hidden on every resume and whenever pad 13, 15, 16, 18, 19 or
     * 20 is tapped.
     */
    private ImageView pad1Highlight, pad2Highlight, pad3Highlight, pad4Highlight;
    private ImageView pad5Highlight, pad6Highlight, pad7Highlight, pad8Highlight;
    /**
     * The playing indicators of pads 1-4 in pad order, so updateIndicators can address them by
     * index 0-3.
     */
    private ArrayList indicatorViews;
    private ImageButton recordIndicator, cancelButton;
    private ImageView cancelIcon;
    private TextView cancelText;
    private ImageButton countdownButton;
    private ImageView timerIcon;
    private TextView timerText;
    /**
     * Guide targets bound in onCreate: slotOneButton is pad 3, slotTwoButton pad 8,
     * slotThreeButton pad 11, slotFourButton pad 14 and slotFiveButton pad 17.
     */
    private ImageButton slotTwoButton,slotThreeButton,slotFourButton, slotFiveButton, slotOneButton;
    private ImageButton exitButton;
    private ScreenRecorder screenRecorder;
    /**
     * Set to this activity in onCreate; the permission callback and the media scan in onFailure
     * use it as their Context.
     */
    private Context appContext;
    /**
     * Written both by the AudioRecorder stop listener and by onActivityResult with the screen
     * recording file, so it holds whichever of the two was set last.
     */
    private String recordedFilePath;
    /**
     * Request code used by openLocalMusic for the media read permission;
     * onRequestPermissionsResult matches results against it.
     */
    private final int permissionRequestCode = 999;
    /**
     * Obtained in onCreate; onActivityResult uses it to turn the 901 result into a
     * MediaProjection.
     */
    private MediaProjectionManager projectionManager;

    /**
     * Highlights one guide button when the stored step equals step. onCreate calls this once per
     * guide button, so the button for the stored step is highlighted when the screen is created.
     * For example, with a stored value of 3 only the call for step 3 matches, and pad 11 blinks.
     */
    private void animateStepIfActive(int step, View view) {
        Integer isOnRecordClick = (Integer) PrefsHelper.getInstance().get("isOnRecordClick", 0);
        if (isOnRecordClick == step) {
            // Step 0 also shows the record indicator with the start image and slides it in.
            if(isOnRecordClick == 0) {
                recordIndicator.setImageResource(R.drawable.ic_record_start);
                recordIndicator.setVisibility(View.VISIBLE);
                TimeFormatter.startSlideAnimator(recordIndicator).start();
            }
            // Step 1 also shows the countdown button and blinks its icon and text.
            if(isOnRecordClick == 1) {
                countdownButton.setVisibility(View.VISIBLE);
                TimeFormatter.startBlinking(timerIcon);
                TimeFormatter.startBlinking(timerText);
            }

            // Step 6 shows the cancel button, which matches the state advanceRecordStep leaves
            // after step 5.
            if(isOnRecordClick == 6) {
                cancelButton.setVisibility(View.VISIBLE);
                TimeFormatter.startBlinking(cancelIcon);
                TimeFormatter.startBlinking(cancelText);
            }

            // The given view slides at step 7 and blinks at any other matching step.
            if(isOnRecordClick == 7) {
                TimeFormatter.startSlideAnimator(view).start();
            }else {
                TimeFormatter.startBlinking(view);
            }
        }
    }

    // 获取录屏保存目录
    private File getRecordDir() {
        // Folder that PathHelper returns for the given name; onActivityResult creates it if it is
        // absent.
        return new File(PathHelper.getPath(this, null, "SaiWuQuan"));
    }


    // 取消录屏
    private void abortRecording() {
        // Does nothing unless a screen recorder exists; otherwise it shows the record audio denied
        // message and quits the recorder through stopScreenRecording.
        if (screenRecorder == null) return;
        showToast(getString(R.string.record_audio_permission_denied_message));
        stopScreenRecording();
    }

    // 初始化录音
    private void initRecorder() {
        // The stop listener keeps the output path so that stopRecording can log it; nothing is
        // done when recording starts.
        recorder = new AudioRecorder();
        recorder.setListener(new AudioRecorder.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop(String outputPath) {
                AppLog.info("录制结束...%s", outputPath);
                recordedFilePath = outputPath;
            }
        });
    }

    // 绑定点击事件
    private void bindClickListeners() {
        // The buttons are looked up here, so this must run after setContentView; onCreate later
        // passes recordToggleButton to animateStepIfActive and relies on it being set.
        recordToggleButton = (ImageButton) findViewById(R.id.record_toggle_button);
        recordToggleButton.setOnClickListener(v -> onRecordToggleClick(v));

        localMusicButton = (ImageButton) findViewById(R.id.local_music_button);
        localMusicButton.setOnClickListener(v -> onLocalMusicClick(v));
    }

    // 事件处理方法
    private void onRecordToggleClick(View v) {
        toggleRecording();
    }

    private void onLocalMusicClick(View v) {

        openLocalMusic();
    }

    private void onLayoutClick(View v) {

    }

    private void onPlayToggleClick(View v) {
        // Pressing play counts as guide step 1; on a match the highlight moves from the play
        // button to pad 8.
        advanceRecordStep(playToggleButton,1,slotTwoButton);
        // The button toggles the local music between playing and stopped.
        if (MediaPlayerManager.getInstance().isPlaying()) {
            MediaPlayerManager.getInstance().stopPlayback();
        } else {
            MediaPlayerManager.getInstance().playDefaultSound(this);
        }
    }

    private void onExitClick(View v) {
        // Pad sounds and local music are stopped before finishing so nothing keeps playing once
        // the screen closes.
        stopAllSounds();
        finish();
    }

    // 初始化
    private void initialize() {
        // The recorder is created before the click listeners are bound, so a record tap always
        // reaches startRecording with a recorder in place.
        initRecorder();
        bindClickListeners();
    }

    // 开始录屏
    private void startScreenRecording() {
        // Does nothing until onActivityResult has built a recorder.
        if (screenRecorder == null) return;
        screenRecorder.start();
    }

    // 停止录屏

    private void stopScreenRecording() {
        // The field is cleared so that later calls from onFailure, onStop and onDestroy do
        // nothing.
        if (screenRecorder != null) screenRecorder.quit();
        screenRecorder = null;
    }

    // 打开本地音乐
    private void openLocalMusic() {
        AppLog.info("准备进入本地音乐...");
        // Android 13 and later ask for the audio-only media permission; older versions ask for
        // external storage read. Both use permissionRequestCode, and a grant that arrives later is
        // handled in onRequestPermissionsResult, which then opens the picker itself.
        boolean permissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int audioPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_AUDIO);
            List<String> permissionsToRequest = new ArrayList<>();
            if (audioPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(android.Manifest.permission.READ_MEDIA_AUDIO);
            }
            if (!permissionsToRequest.isEmpty()) {
                ActivityCompat.requestPermissions(this,
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        permissionRequestCode);
            } else {
                permissionGranted = true;
            }
        } else {
            int readStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
            } else {
                permissionGranted = true;
            }
        }
        // Reached only when the permission was already held; 333 is the request code
        // onActivityResult checks for the chosen track.
        if (permissionGranted) {
            startActivityForResult(new Intent(this, LocalMusicActivity.class), 333);
            // The local music is stopped so it does not play over the music picker.
            MediaPlayerManager.getInstance().stopPlayback();
        }
    }

    // 更新指示器状态
    private void updateIndicators(int soundKey, boolean isPlaying) {
        // Maps the pad to an indicator slot: pad 1 gives 0, pad 2 gives 1, pad 3 gives 2, and any
        // other id gives 3.
        int index = 0;
        if (soundKey == R.id.maker_dj_button_1) {
            index = 0;
        } else if (soundKey == R.id.maker_dj_button_2) {
            index = 1;
        } else if (soundKey == R.id.maker_dj_button_3) {
            index = 2;
        } else {
            index = 3;
        }

        // While a sound plays, the chosen indicator is set GONE and the other three INVISIBLE;
        // when it stops, only the chosen one becomes INVISIBLE. For example, pad 2 starting sets
        // index 1 GONE and indices 0, 2 and 3 INVISIBLE.
        if (isPlaying) {
            for (int i = 0; i < indicatorViews.size(); ++i) {
                ImageView indicator = (ImageView) indicatorViews.get(i);
                if (i == index) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ImageView indicator = (ImageView) indicatorViews.get(index);
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    // 清除其他动画
    private void clearOtherAnimations(int padId) {
        // Runs after playPadSound, so each group's tracked id already reflects the tap: animations
        // are cleared on every pad of the tapped group except the one now playing. Tapping the pad
        // that was playing stops it and sets its id to 0, so its own bounce is cleared as well.
        // The guide pads 3, 8, 11, 14 and 17 call advanceRecordStep again, but
        // onClickMakerShortDjButton has already moved the stored step past that value, so only the
        // record button blinking is restarted.
        if (padId == R.id.maker_dj_button_3) {

            advanceRecordStep(slotOneButton,6, recordIndicator);

            for (int i = 0; i < group1Ids.length; ++i) {
                View view = findViewById(group1Ids[i]);
                if (loopPadId != group1Ids[i]) {
                    view.clearAnimation();
                }
            }
        } else if (padId == R.id.maker_dj_button_1 || padId == R.id.maker_dj_button_2 || padId == R.id.maker_dj_button_4) {
            for (int i = 0; i < group1Ids.length; ++i) {
                View view = findViewById(group1Ids[i]);
                if (loopPadId != group1Ids[i]) {
                    view.clearAnimation();
                }
            }
        } else if (padId == R.id.maker_dj_button_8) {

            // Pad 8 is guide step 2; its next target is pad 11.
            advanceRecordStep(recordToggleButton,2,slotThreeButton);
            for (int i = 0; i < group2Ids.length; ++i) {
                View view = findViewById(group2Ids[i]);
                if (secondPadId != group2Ids[i]) {
                    view.clearAnimation();
                }
            }
        } else if (padId == R.id.maker_dj_button_5 || padId == R.id.maker_dj_button_6 || padId == R.id.maker_dj_button_7) {
            for (int i = 0; i < group2Ids.length; ++i) {
                View view = findViewById(group2Ids[i]);
                if (secondPadId != group2Ids[i]) {
                    view.clearAnimation();
                }
            }
        } else if (padId == R.id.maker_dj_button_11) {

            // Pad 11 is step 3, pad 14 is step 4 and pad 17 is step 5, each naming the next guide
            // pad.
            advanceRecordStep(slotThreeButton,3,slotFourButton);
            for (int i = 0; i < group3Ids.length; ++i) {
                View view = findViewById(group3Ids[i]);
                if (thirdPadId != group3Ids[i]) {
                    view.clearAnimation();
                }
            }

        } else if (padId == R.id.maker_dj_button_9 || padId == R.id.maker_dj_button_10 || padId == R.id.maker_dj_button_12) {

            for (int i = 0; i < group3Ids.length; ++i) {
                View view = findViewById(group3Ids[i]);
                if (thirdPadId != group3Ids[i]) {
                    view.clearAnimation();
                }
            }
        } else if (padId == R.id.maker_dj_button_14) {

            advanceRecordStep(slotFourButton,4,slotFiveButton);
            for (int i = 0; i < group4Ids.length; ++i) {
                View view = findViewById(group4Ids[i]);
                if (fourthPadId != group4Ids[i]) {
                    view.clearAnimation();
                }
            }

        } else if (padId == R.id.maker_dj_button_13 || padId == R.id.maker_dj_button_15 || padId == R.id.maker_dj_button_16) {
            for (int i = 0; i < group4Ids.length; ++i) {
                View view = findViewById(group4Ids[i]);
                if (fourthPadId != group4Ids[i]) {
                    view.clearAnimation();
                }
            }
        } else if (padId == R.id.maker_dj_button_17) {

            advanceRecordStep(slotFiveButton,5,slotOneButton);
            for (int i = 0; i < group5Ids.length; ++i) {
                View view = findViewById(group5Ids[i]);
                if (fifthPadId != group5Ids[i]) {
                    view.clearAnimation();
                }
            }
        }  else if (padId == R.id.maker_dj_button_18 || padId == R.id.maker_dj_button_19 || padId == R.id.maker_dj_button_20) {
            for (int i = 0; i < group5Ids.length; ++i) {
                View view = findViewById(group5Ids[i]);
                if (fifthPadId != group5Ids[i]) {
                    view.clearAnimation();
                }
            }
        }
    }



    // 录屏CallBack
    @Override
    public void onFailure(Throwable throwable) {
        // Called when the screen recorder ends. runOnUiThread makes sure the recorder is quit on
        // the UI thread, whichever thread delivers this call.
        Log.e("TAG", "onRecordStop");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopScreenRecording();
            }
        });
        // A throwable shows a failure toast and prints the trace. Without one, the file at
        // recordedFilePath is passed to MediaScannerConnection so media apps can list it.
        if (throwable != null) {
            showToast("合并失败");
            throwable.printStackTrace();
        } else {

            MediaScannerConnection.scanFile(appContext, new String[]{recordedFilePath}, null, null);

        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onProgress(long progress) {
    }

    // 处理MediaProjection回调结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 901 carries the user's answer to the screen capture request; when getMediaProjection
        // gives null, the error is logged and no recording starts.
        if (requestCode == 901) {
            if (projectionManager != null) {
                MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection == null) {
                    AppLog.error("录屏初始化失败");
                    return;
                }

                // The recorder always takes the microphone as well as the screen.
                VideoConfig screenConfig = VideoConfig.builder().create();
                AudioConfig aacConfig = AudioConfig.builder().create();

                // When a config is missing, the projection is stopped so it is not left running
                // without a recorder.
                if (screenConfig == null || aacConfig == null) {
                    showToast("录屏参数配置错误");
                    mediaProjection.stop();
                    return;
                }

                File recordDir = getRecordDir();
                // mkdirs runs only when the folder is missing, and a failure to create it aborts
                // the recording.
                if (!recordDir.exists() && !recordDir.mkdirs()) {
                    abortRecording();
                    return;
                }

                // The current time in milliseconds gives each recording its own name of the form
                // Screen-<millis>.mp4, and the absolute path is kept in recordedFilePath for the
                // later media scan.
                File outputFile = new File(recordDir, "Screen-" + System.currentTimeMillis() + ".mp4");
                recordedFilePath = outputFile.getAbsolutePath();
                AppLog.info("onActivityResult: filePath" + recordedFilePath);
                screenRecorder = new ScreenRecorder(screenConfig, aacConfig, 1, mediaProjection, recordedFilePath);
                // This activity is registered as listener before start, so onFailure sees the end
                // of this recording.
                screenRecorder.setScreenRecordListener(this);
                startScreenRecording();
            }
        }
        // 333 is the picker opened by openLocalMusic. Result code 222 with the extra
        // currentLocalMusicUri selects a track, which is parsed and played through
        // MediaPlayerManager; a missing extra is ignored.
        if (requestCode == 333 && resultCode == 222) {
            String musicUri = data.getStringExtra("currentLocalMusicUri");
            if (musicUri == null) return;

            Uri audioUri = Uri.parse(musicUri);
            MediaPlayerManager.getInstance().playUri(audioUri, this);
        }
    }

    // 切换循环播放状态
    private void toggleLoopSound(Integer soundKey) {
        // Three cases. With no player, the tapped pad's sound is created and looped. If the tapped
        // pad is the one looping, its player is stopped, released and loopPadId reset to 0. Any
        // other pad replaces the current sound. For example, pad 2 tapped while pad 1 loops
        // releases pad 1's player, starts pad 2 and sets indicator slot 1 GONE.
        if (loopPlayer == null) {
            loopPlayer = MediaPlayer.create(this, (int) introSoundMap.get(soundKey));
            loopPlayer.start();
            loopPlayer.setLooping(true);
            loopPadId = soundKey;
            updateIndicators(soundKey, true);
        } else {
            if (loopPadId == soundKey) {
                if (loopPlayer.isPlaying()) {
                    loopPlayer.stop();
                }
                // release frees the native player whether or not it was playing, and nulling the
                // field sends the next tap into the create branch.
                loopPlayer.release();
                loopPlayer = null;
                loopPadId = 0;
                updateIndicators(soundKey, false);
            } else {
                if (loopPlayer.isPlaying()) {
                    loopPlayer.stop();
                }
                loopPlayer.release();
                loopPlayer = null;
                loopPlayer = MediaPlayer.create(this, (int) introSoundMap.get(soundKey));
                loopPlayer.start();
                loopPlayer.setLooping(true);
                loopPadId = soundKey;
                updateIndicators(soundKey, true);
            }
        }
    }

    /**
     * Id of the pad looping in group one, or 0 when none loops; secondPadId, thirdPadId,
     * fourthPadId and fifthPadId do the same for groups two to five.
     */
    private int loopPadId;
    private int secondPadId;
    private int pendingPadId;
    /**
     * Pad ids of each group in pad order; clearOtherAnimations and stopAllSounds walk these to
     * clear animations across a group.
     */
    private int[] group1Ids;
    private int[] group2Ids;
    private int thirdPadId;
    private int[] group3Ids;
    private int fourthPadId;
    private int[] group4Ids;
    private int fifthPadId;
    private int[] group5Ids;
    private int longPressDelay = 1000;
    private boolean isPaused;

    // 播放对应DJ按钮的声音
    private void playPadSound(Integer padId) {
        // Routes the pad to its group. Pads 1-4 go through toggleLoopSound and its indicators;
        // pads 5-20 use the same three cases inline with their group player and soundMap. For
        // example, pad 9 tapped while pad 10 loops releases the third player, creates one for
        // in_sound and sets thirdPadId to pad 9.
        if (padId == R.id.maker_dj_button_1 || padId == R.id.maker_dj_button_2 
                || padId == R.id.maker_dj_button_3  || padId == R.id.maker_dj_button_4) {
            this.toggleLoopSound(padId);
        } else if (padId == R.id.maker_dj_button_5 || padId == R.id.maker_dj_button_6
                || padId == R.id.maker_dj_button_7  || padId == R.id.maker_dj_button_8) {
            if (secondPlayer == null) {
                secondPlayer = MediaPlayer.create(this, (int)soundMap.get(padId));
                secondPlayer.start();
                secondPlayer.setLooping(true);
                secondPadId = padId;
            } else {
                if (secondPadId == padId) {
                    if (secondPlayer.isPlaying()) {
                        secondPlayer.stop();
                    }
                    secondPlayer.release();
                    secondPlayer = null;
                    secondPadId = 0;
                    // A stopped pad has its animation cleared here; clearOtherAnimations handles
                    // the other pads of the group afterwards.
                    findViewById(padId).clearAnimation();

                } else {
                    if (secondPlayer.isPlaying()) {
                        secondPlayer.stop();
                    }
                    secondPlayer.release();
                    secondPlayer = null;
                    secondPlayer = MediaPlayer.create(this, (int)soundMap.get(padId));
                    // The id is updated along with the new player, so clearOtherAnimations keeps
                    // the animation on the pad that is now playing.
                    secondPadId = padId;
                    secondPlayer.start();
                    secondPlayer.setLooping(true);
                }
            }
        } else if (padId == R.id.maker_dj_button_10 || padId == R.id.maker_dj_button_11
                || padId == R.id.maker_dj_button_12 || padId == R.id.maker_dj_button_9) {
            if (thirdPlayer == null) {
                thirdPlayer = MediaPlayer.create(this, (int)soundMap.get(padId));
                thirdPlayer.start();
                thirdPlayer.setLooping(true);
                thirdPadId = padId;
            } else {
                if (thirdPadId == padId) {
                    if (thirdPlayer.isPlaying()) {
                        thirdPlayer.stop();
                    }
                    thirdPlayer.release();
                    thirdPlayer = null;
                    thirdPadId = 0;
                    findViewById(padId).clearAnimation();
                } else {
                    if (thirdPlayer.isPlaying()) {
                        thirdPlayer.stop();
                    }
                    thirdPlayer.release();
                    thirdPlayer = null;
                    thirdPlayer = MediaPlayer.create(this, (int)soundMap.get(padId));
                    thirdPadId = padId;
                    thirdPlayer.start();
                    thirdPlayer.setLooping(true);
                }
            }
        } else if (padId == R.id.maker_dj_button_14 || padId == R.id.maker_dj_button_13
                || padId == R.id.maker_dj_button_15 || padId == R.id.maker_dj_button_16) {
            if (fourthPlayer == null) {
                fourthPlayer = MediaPlayer.create(this, (int)soundMap.get(padId));
                fourthPlayer.start();
                fourthPlayer.setLooping(true);
                fourthPadId = padId;
            } else {
                if (fourthPadId == padId) {
                    if (fourthPlayer.isPlaying()) {
                        fourthPlayer.stop();
                    }
                    fourthPlayer.release();
                    fourthPlayer = null;
                    fourthPadId = 0;
                    findViewById(padId).clearAnimation();
                } else {
                    if (fourthPlayer.isPlaying()) {
                        fourthPlayer.stop();
                    }
                    fourthPlayer.release();
                    fourthPlayer = null;
                    fourthPlayer = MediaPlayer.create(this, (int)soundMap.get(padId));
                    fourthPadId = padId;
                    fourthPlayer.start();
                    fourthPlayer.setLooping(true);
                }
            }
        } else if ( padId == R.id.maker_dj_button_18 || padId == R.id.maker_dj_button_17
                || padId == R.id.maker_dj_button_19 || padId == R.id.maker_dj_button_20) {
            if (fifthPlayer == null) {
                fifthPlayer = MediaPlayer.create(this, (int)soundMap.get(padId));
                fifthPlayer.start();
                fifthPlayer.setLooping(true);
                fifthPadId = padId;
            } else {
                if (fifthPadId == padId) {
                    if (fifthPlayer.isPlaying()) {
                        fifthPlayer.stop();
                    }
                    fifthPlayer.release();
                    fifthPlayer = null;
                    fifthPadId = 0;
                    findViewById(padId).clearAnimation();
                } else {
                    if (fifthPlayer.isPlaying()) {
                        fifthPlayer.stop();
                    }
                    fifthPlayer.release();
                    fifthPlayer = null;
                    fifthPlayer = MediaPlayer.create(this, (int)soundMap.get(padId));
                    fifthPadId = padId;
                    fifthPlayer.start();
                    fifthPlayer.setLooping(true);
                }
            }
        }
    }

    // 停止所有声音
    private void stopAllSounds() {
        // Ids are cleared first, so later taps and clearOtherAnimations treat every group as
        // silent. Each player is then stopped if playing, released and set to null, and the next
        // tap creates a fresh one.
        fifthPadId = 0;
        fourthPadId = 0;
        thirdPadId = 0;
        secondPadId = 0;
        loopPadId = 0;
        pendingPadId = 0;
        MediaPlayerManager.getInstance().stopPlayback();
        if (loopPlayer != null) {
            if (loopPlayer.isPlaying()) {
                loopPlayer.stop();
            }
            loopPlayer.release();
            loopPlayer = null;
        }
        if (fifthPlayer != null) {
            if (fifthPlayer.isPlaying()) {
                fifthPlayer.stop();
            }
            fifthPlayer.release();
            fifthPlayer = null;
        }
        if (fourthPlayer != null) {
            if (fourthPlayer.isPlaying()) {
                fourthPlayer.stop();
            }
            fourthPlayer.release();
            fourthPlayer = null;
        }
        if (thirdPlayer != null) {
            if (thirdPlayer.isPlaying()) {
                thirdPlayer.stop();
            }
            thirdPlayer.release();
            thirdPlayer = null;
        }
        if (secondPlayer != null) {
            if (secondPlayer.isPlaying()) {
                secondPlayer.stop();
            }
            secondPlayer.release();
            secondPlayer = null;
        }
        // These loops cover groups two to five; group one's state is shown by the indicators,
        // which are all set INVISIBLE below.
        for (int i = 0; i < group2Ids.length; ++i) {
            View view = findViewById(group2Ids[i]);
            view.clearAnimation();
        }
        for (int i = 0; i < group3Ids.length; ++i) {
            View view = findViewById(group3Ids[i]);
            view.clearAnimation();
        }
        for (int i = 0; i < group4Ids.length; ++i) {
            View view = findViewById(group4Ids[i]);
            view.clearAnimation();
        }
        for (int i = 0; i < group5Ids.length; ++i) {
            View view = findViewById(group5Ids[i]);
            view.clearAnimation();
        }
        for (int i = 0; i < indicatorViews.size(); ++i) {
            ImageView indicator = (ImageView) indicatorViews.get(i);
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    // 显示权限设置对话框
    private void showPermissionSettingsDialog(final int requestCode) {
        // Offers to open this app's details page in system Settings, started with the given
        // request code; the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_permission_denied_message))
                .setPositiveButton(getString(R.string.txt_setting_confirm_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getPackageName(), (String) null);
                        intent.setData(uri);
                        startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(getString(R.string.txt_save_cancel_download_image), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消，不进行跳转
                    }
                })
                .create()
                .show();
    }

    // 显示Toast消息
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // 切换录音状态
    private void toggleRecording() {
        // A tap while recording stops. Otherwise RECORD_AUDIO is requested through
        // PermissionUtils, and recording starts only from the grant callbacks.
        if (isRecording) {
            AppLog.info("准备停止录制...");
            stopRecording();
        } else {
            AppLog.info("准备开始录制...");
            PermissionUtils.requestPermission(this, android.Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                public void onGranted(String permission) {
                    AppLog.info("获取到录音权限...");
                    startRecording();
                }

                @Override
                public void onFailed(int code, String msg) {//权限禁止弹窗
                    // A denial only shows a toast, so isRecording stays false and the next tap
                    // asks again.
                    Toast.makeText(appContext, getString(R.string.record_audio_permission_denied_message), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object result) {
                    // onSuccess forwards to onGranted, so either callback path ends in
                    // startRecording.
                    onGranted((String) result);
                }
            });
        }
    }

    // 推进录制引导步骤
    private void advanceRecordStep(View currentButton, int step, View nextButton) {
        // Moves the guide on by one when the stored step equals step. It stops the current
        // button's animation, stores step + 1, then slides nextButton if the new value is 7 and
        // blinks it otherwise. Steps 0 and 5 show the countdown and cancel buttons that steps 1
        // and 6 hide again. For example, with a stored 2 and pad 8 tapped, the value becomes 3 and
        // pad 11 blinks.
        Integer isOnRecordClick = (Integer) PrefsHelper.getInstance().get("isOnRecordClick", 0);
        if (isOnRecordClick == step) {
            if (step == 5) {
                cancelButton.setVisibility(View.VISIBLE);
                TimeFormatter.startBlinking(cancelIcon);
                TimeFormatter.startBlinking(cancelText);

            }
            if (step == 6) {
                cancelButton.setVisibility(View.GONE);
                TimeFormatter.stopAnimation(cancelIcon);
                TimeFormatter.stopAnimation(cancelText);
            }
            if (step == 0) {
                countdownButton.setVisibility(View.VISIBLE);
                TimeFormatter.startBlinking(timerIcon);
                TimeFormatter.startBlinking(timerText);

            }
            if (step == 1) {
                countdownButton.setVisibility(View.GONE);
                TimeFormatter.stopAnimation(timerIcon);
                TimeFormatter.stopAnimation(timerText);

            }
            // isOnRecordClick equals step here, so this is step 6: the record indicator, which is
            // nextButton for that step, gets the start image and becomes visible before it slides.
            if(isOnRecordClick == 6) {
                recordIndicator.setImageResource(R.drawable.ic_record_start);
                recordIndicator.setVisibility(View.VISIBLE);
            }



            TimeFormatter.stopAnimation(currentButton);

            // step + 1 is stored and then read back; the value 7, which only step 6 produces,
            // selects the slide instead of the blink.
            PrefsHelper.getInstance().put("isOnRecordClick", step + 1);

            Integer isOnRecordClick2 = (Integer) PrefsHelper.getInstance().get("isOnRecordClick", 0);
            Log.d("TAG", "onClick: p" + isOnRecordClick2);
            if (isOnRecordClick2 == 7) {
                TimeFormatter.startSlideAnimator(nextButton).start();
            } else {
                TimeFormatter.startBlinking(nextButton);
            }
        }
        // Runs on every call, matched or not, so the record button keeps blinking throughout the
        // guide.
        TimeFormatter.startBlinking(recordToggleButton);
    }

    // 重置录制状态
    private void resetRecordState() {
        // Called from onDestroy: any stored step other than 8 goes back to 0, so an unfinished
        // guide starts again from the record button next time.
        Integer isOnRecordClick = (Integer) PrefsHelper.getInstance().get("isOnRecordClick", 0);
        if (isOnRecordClick != 8) {

            PrefsHelper.getInstance().put("isOnRecordClick", 0);
        }
    }


    // 定义录制服务和连接
    private RecordService recordService;
    /**
     * Bound in onCreate with BIND_AUTO_CREATE and unbound in onDestroy; recordService stays null
     * until onServiceConnected runs.
     */
    private ServiceConnection recordServiceConnection = new ServiceConnection() {
        // 当服务连接上时调用此方法
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Reads the display metrics and passes width, height and density to the service
            // obtained from the LocalBinder.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RecordService.LocalBinder localBinder = (RecordService.LocalBinder) binder;
            recordService = localBinder.getService();
            recordService.setScreenMetrics(
                    metrics.widthPixels,
                    metrics.heightPixels,
                    metrics.densityDpi
            );
        }

        // 当服务断开连接时调用此方法
        @Override
        public void onServiceDisconnected(ComponentName className) {
            AppLog.info("服务断开连接...");
        }
    };


    // Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String message) {

    }

    // 处理DJ按钮点击事件
    public void onClickMakerLongDjButton(View view) {
        // Plays the scale_up animation, then toggles the looping sound keyed by this view's id in
        // introSoundMap.
        view.startAnimation(AnimationUtils.loadAnimation(MakerActivity.this, R.anim.scale_up));

        toggleLoopSound(view.getId());

    }

    // 处理短按DJ按钮事件
    public void onClickMakerShortDjButton(View view) {
        // Order matters. The guide step is advanced first, then the bounce starts, then
        // playPadSound changes the group's player. Last, clearOtherAnimations clears the rest of
        // the group using the updated id, which also cancels the bounce when the tap stopped the
        // pad.
        int viewId = view.getId();

        // These six pads hide all eight highlight views.
        if (viewId == R.id.maker_dj_button_13 || viewId == R.id.maker_dj_button_15 || viewId == R.id.maker_dj_button_16
                || viewId == R.id.maker_dj_button_18 || viewId == R.id.maker_dj_button_19 || viewId == R.id.maker_dj_button_20) {
            pad1Highlight.setVisibility(View.GONE);
            pad2Highlight.setVisibility(View.GONE);
            pad3Highlight.setVisibility(View.GONE);
            pad4Highlight.setVisibility(View.GONE);
            pad5Highlight.setVisibility(View.GONE);
            pad6Highlight.setVisibility(View.GONE);
            pad7Highlight.setVisibility(View.GONE);
            pad8Highlight.setVisibility(View.GONE);
        } else if (viewId == R.id.maker_dj_button_3) {

            // Pads 3, 8, 11, 14 and 17 are guide steps 6, 2, 3, 4 and 5; a match moves the
            // highlight on to the next target.
            advanceRecordStep(slotOneButton,6,recordIndicator);
        } else if (viewId == R.id.maker_dj_button_8) {

            advanceRecordStep(recordToggleButton,2,slotThreeButton);
        } else if (viewId == R.id.maker_dj_button_11) {

            advanceRecordStep(slotThreeButton,3,slotFourButton);
        } else if (viewId == R.id.maker_dj_button_14) {

            advanceRecordStep(slotFourButton,4,slotFiveButton);
        } else if (viewId == R.id.maker_dj_button_17) {

            advanceRecordStep(slotFiveButton,5,slotOneButton);
        }

        view.startAnimation(AnimationUtils.loadAnimation(MakerActivity.this, R.anim.bounce_in));
        this.playPadSound(view.getId());
        this.clearOtherAnimations(view.getId());
    }

    // 请求权限结果处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionRequestCode is 999, so this first branch handles every result sent with that
        // code. Only the first grant result is checked; a permanent denial offers the settings
        // dialog, since only Settings can grant it then.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    showPermissionSettingsDialog(888);
                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.permission_denied_tips), Toast.LENGTH_SHORT).show();
                } else {
                    // When the permission is granted, the picker opens and local playback stops,
                    // just as openLocalMusic does when the permission is already held.
                    startActivityForResult(new Intent(MakerActivity.this, LocalMusicActivity.class), 333);
                    MediaPlayerManager.getInstance().stopPlayback();
                }
            }
        } else if (requestCode == 999) {
            boolean allPermissionsGranted = true;
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showPermissionSettingsDialog(888);
                        AppLog.info("ActivityCompat.shouldShowRequestPermissionRationale(this,permission)");
                        return;
                    }
                    allPermissionsGranted = false;
                }
            }
            if (allPermissionsGranted) {
                startActivityForResult(new Intent(MakerActivity.this, LocalMusicActivity.class), 333);
                MediaPlayerManager.getInstance().stopPlayback();
            }
        } else if (requestCode == 904) {
            // 904 expects two results, microphone then storage; only both granted starts
            // recording, and each other mix shows its own toast.
            if (grantResults.length == 2) {
                int audioPermission = grantResults[0];
                int storagePermission = grantResults[1];
                if (audioPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else if (audioPermission != PackageManager.PERMISSION_GRANTED && storagePermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.permission_manual_enable_tips), Toast.LENGTH_SHORT).show();
                } else if (audioPermission == PackageManager.PERMISSION_GRANTED && storagePermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.storage_permission_denied_message), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.audio_permission_denied_message), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 903) {
            // 903 and 902 each check a single result and start recording when it is granted.
            if (grantResults.length > 0) {
                int permissionResult = grantResults[0];
                if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else {
                    Toast.makeText(this, getString(R.string.storage_permission_denied_message), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 902) {
            if (grantResults.length == 1) {
                int permissionResult = grantResults[0];
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.audio_permission_denied_message), Toast.LENGTH_SHORT).show();
                } else {
                    startRecording();
                }
            }
        }
        // super is called after the branches, so the base class still receives every result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 初始化操作
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out behind the status bar, which is then made transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_imitation);
        // initialize needs the content view for findViewById and must come before
        // animateStepIfActive(0, recordToggleButton), which uses the button it binds.
        initialize();

        AudioMngHelper audioHelper = new AudioMngHelper(this);
        // Sets the music volume to 60 percent.
        audioHelper.setVolumePercent(60);


        // The screen size is taken before any screen recording can use it.
        VideoBuilder.initScreenSize(this);

        appContext = this;
        // Kept for onActivityResult, which turns the screen capture result into a projection.
        projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
        rxPermissions = new RxPermissions(this);
        introSoundMap = new HashMap();
        soundMap = new HashMap();
        panelLayout = (LinearLayout) findViewById(R.id.maker_panel);
        padLayout = (RelativeLayout) findViewById(R.id.maker_pad_layout);
        padLayout.setOnClickListener(v -> onLayoutClick(v));
        pad1Highlight = (ImageView) findViewById(R.id.pad_highlight_1);
        pad2Highlight = (ImageView) findViewById(R.id.pad_highlight_2);
        pad3Highlight = (ImageView) findViewById(R.id.pad_highlight_3);
        pad4Highlight = (ImageView) findViewById(R.id.pad_highlight_4);
        pad5Highlight = (ImageView) findViewById(R.id.pad_highlight_5);
        pad6Highlight = (ImageView) findViewById(R.id.pad_highlight_6);
        pad7Highlight = (ImageView) findViewById(R.id.pad_highlight_7);
        pad8Highlight = (ImageView) findViewById(R.id.pad_highlight_8);
        // Group one sounds go into introSoundMap and groups two to five into soundMap, which
        // splits the twenty pads between toggleLoopSound and playPadSound.
        introSoundMap.put(R.id.maker_dj_button_1, R.raw.ahh1);
        introSoundMap.put(R.id.maker_dj_button_2, R.raw.ahh2);
        introSoundMap.put(R.id.maker_dj_button_3, R.raw.ahh3);
        introSoundMap.put(R.id.maker_dj_button_4, R.raw.ahh4);




        soundMap.put(R.id.maker_dj_button_5, R.raw.agudo);
        soundMap.put(R.id.maker_dj_button_6, R.raw.boca);
        soundMap.put(R.id.maker_dj_button_7, R.raw.canon);
        soundMap.put(R.id.maker_dj_button_8, R.raw.clap2);

        soundMap.put(R.id.maker_dj_button_9, R.raw.in_sound);
        soundMap.put(R.id.maker_dj_button_10, R.raw.mascara);
        soundMap.put(R.id.maker_dj_button_11, R.raw.knock);
        soundMap.put(R.id.maker_dj_button_12, R.raw.shake);

        soundMap.put(R.id.maker_dj_button_13, R.raw.volver);
        soundMap.put(R.id.maker_dj_button_14, R.raw.tema);
        soundMap.put(R.id.maker_dj_button_15, R.raw.snap);
        soundMap.put(R.id.maker_dj_button_16, R.raw.loca);

        soundMap.put(R.id.maker_dj_button_17, R.raw.pews);
        soundMap.put(R.id.maker_dj_button_18, R.raw.suffering);
        soundMap.put(R.id.maker_dj_button_19, R.raw.nossa);
        soundMap.put(R.id.maker_dj_button_20, R.raw.sin);

        group1Ids = new int[] {R.id.maker_dj_button_1, R.id.maker_dj_button_2, R.id.maker_dj_button_3, R.id.maker_dj_button_4};
        group2Ids = new int[] {R.id.maker_dj_button_5, R.id.maker_dj_button_6, R.id.maker_dj_button_7, R.id.maker_dj_button_8};
        group3Ids = new int[] {R.id.maker_dj_button_9, R.id.maker_dj_button_10, R.id.maker_dj_button_11, R.id.maker_dj_button_12};
        group4Ids = new int[] {R.id.maker_dj_button_13, R.id.maker_dj_button_14, R.id.maker_dj_button_15, R.id.maker_dj_button_16};
        group5Ids = new int[] {R.id.maker_dj_button_17, R.id.maker_dj_button_18, R.id.maker_dj_button_19, R.id.maker_dj_button_20};

        // The indicators start GONE; updateIndicators later switches them between GONE and
        // INVISIBLE.
        ImageView indicator1 = (ImageView) findViewById(R.id.maker_dj_button_1_introsound_playing_indicator);
        indicator1.setVisibility(View.GONE);
        ImageView indicator2 = (ImageView) findViewById(R.id.maker_dj_button_2_introsound_playing_indicator);
        indicator2.setVisibility(View.GONE);
        ImageView indicator3 = (ImageView) findViewById(R.id.maker_dj_button_3_introsound_playing_indicator);
        indicator3.setVisibility(View.GONE);
        ImageView indicator4 = (ImageView) findViewById(R.id.maker_dj_button_4_introsound_playing_indicator);
        indicator4.setVisibility(View.GONE);
        indicatorViews = new ArrayList();
        indicatorViews.add(indicator1);
        indicatorViews.add(indicator2);
        indicatorViews.add(indicator3);
        indicatorViews.add(indicator4);

        // The guide views start hidden and are looked up before the animateStepIfActive calls
        // below, which show the ones the stored step needs.
        recordIndicator = (ImageButton) findViewById(R.id.record_toggle_button_indicator);
        recordIndicator.setImageResource(R.drawable.ic_record_start_end);
        recordIndicator.setVisibility(View.GONE);

        cancelButton = (ImageButton) findViewById(R.id.record_cancel_button);
        cancelButton.setVisibility(View.GONE);
        cancelIcon = findViewById(R.id.record_cancel_button_icon);
        cancelText = findViewById(R.id.record_cancel_button_text);

        countdownButton = (ImageButton) findViewById(R.id.record_countdown_button);
        countdownButton.setVisibility(View.GONE);
        timerIcon = findViewById(R.id.record_countdown_button_icon);
        timerText = findViewById(R.id.record_countdown_button_text);

        // Each guide button is looked up and then highlighted if the stored step matches it; since
        // every call passes a different step, at most one of them matches.
        slotTwoButton = (ImageButton) findViewById(R.id.maker_dj_button_8);
        animateStepIfActive(2,slotTwoButton);

        slotThreeButton = (ImageButton) findViewById(R.id.maker_dj_button_11);
        animateStepIfActive(3,slotThreeButton);

        slotFourButton = (ImageButton) findViewById(R.id.maker_dj_button_14);
        animateStepIfActive(4,slotFourButton);


        slotFiveButton = (ImageButton) findViewById(R.id.maker_dj_button_17);
        animateStepIfActive(5,slotFiveButton);


        slotOneButton = (ImageButton) findViewById(R.id.maker_dj_button_3);
        animateStepIfActive(6,slotOneButton);

        playToggleButton = (ImageButton) findViewById(R.id.play_toggle_button);
        animateStepIfActive(1,playToggleButton);
        playToggleButton.setOnClickListener(v -> onPlayToggleClick(v));
        exitButton = (ImageButton) findViewById(R.id.record_exit_button);
        animateStepIfActive(0,recordToggleButton);

        // Step 7 slides the record indicator, the last target of the guide.
        animateStepIfActive(7,recordIndicator);

        exitButton.setOnClickListener(v -> onExitClick(v));

        // Binding creates RecordService if needed; recordService is set once onServiceConnected
        // runs.
        Intent intent = new Intent(this, RecordService.class);
        bindService(intent, recordServiceConnection, Context.BIND_AUTO_CREATE);
    }

    // 销毁操作
    @Override
    protected void onDestroy() {
        // Releases everything this screen started, beginning with the AudioRecorder and the guide
        // reset.
        if (recorder != null) {
            recorder.release();
        }
        resetRecordState();
        unbindService(recordServiceConnection);
        if (recordService != null) {
            // A service recording still active when the screen is destroyed is thrown away: its
            // output file is deleted, then the service is stopped.
            if (recordService.isRecordingActive()) {
                FileUtils.deleteFile(recordService.getOutputFile());
                recordService.stopRecording();
            }
        }
        MediaPlayerManager.getInstance().stopPlayback();
        if (loopPlayer != null) {
            loopPlayer.release();
            loopPlayer = null;
        }
        if (fifthPlayer != null) {
            fifthPlayer.release();
            fifthPlayer = null;
        }
        if (fourthPlayer != null) {
            fourthPlayer.release();
            fourthPlayer = null;
        }
        if (thirdPlayer != null) {
            thirdPlayer.release();
            thirdPlayer = null;
        }
        if (secondPlayer != null) {
            secondPlayer.release();
            secondPlayer = null;
        }
        // Quits any screen recorder last; this does nothing if none exists.
        stopScreenRecording();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, including back, silences every pad and the local music before the default
        // handling runs.
        stopAllSounds();

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created together with the activity, so it posts to the main looper; onStop removes
     * pendingStopTask from it.
     */
    Handler handler = new Handler();
    Runnable pendingStopTask;

    // 恢复操作
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume enters immersive mode again and hides the highlights and the panel; only
        // stopRecording shows the panel again.
        ImmersiveModeHelper.enableImmersiveMode(this);
        pad1Highlight.setVisibility(View.GONE);
        pad2Highlight.setVisibility(View.GONE);
        pad3Highlight.setVisibility(View.GONE);
        pad4Highlight.setVisibility(View.GONE);
        pad5Highlight.setVisibility(View.GONE);
        pad6Highlight.setVisibility(View.GONE);
        pad7Highlight.setVisibility(View.GONE);
        pad8Highlight.setVisibility(View.GONE);
        panelLayout.setVisibility(View.GONE);
    }

    // 停止操作
    @Override
    protected void onStop() {
        // While background play is on (BackgroundJudgment), stopping the activity keeps the sounds and the screen
        // recorder running.
        if (!BackgroundJudgment.backgroundJudgment.isJudgment()) {
            // 停止录屏
            stopScreenRecording();

            // 取消挂起的任务
            handler.removeCallbacks(pendingStopTask);

            // 停止所有声音
            stopAllSounds();

            // 停止本地音乐
            MediaPlayerManager.getInstance().stopPlayback();

            // 释放循环播放的MediaPlayer资源
            if (loopPlayer != null) {
                loopPlayer.release();
                loopPlayer = null;
            }

            // 释放fifthPlayer的MediaPlayer资源
            if (fifthPlayer != null) {
                fifthPlayer.release();
                fifthPlayer = null;
            }

            // 释放fourthPlayer的MediaPlayer资源
            if (fourthPlayer != null) {
                fourthPlayer.release();
                fourthPlayer = null;
            }

            // 释放thirdPlayer的MediaPlayer资源
            if (thirdPlayer != null) {
                thirdPlayer.release();
                thirdPlayer = null;
            }

            // 释放secondPlayer的MediaPlayer资源
            if (secondPlayer != null) {
                secondPlayer.release();
                secondPlayer = null;
            }

            // 更新播放切换按钮的图标
            if (playToggleButton != null) {
                // The play button shows the ic_stop image once local playback has been stopped
                // above.
                playToggleButton.setImageResource(R.drawable.ic_stop);
            }
        }
        super.onStop();
    }


    // 开始录音
    public void startRecording() {
        // Starting a recording takes guide step 0; the highlight moves on to the play button.
        advanceRecordStep(recordToggleButton, 0, playToggleButton);
        // 设置录制按钮的图标为录制状态
        recordToggleButton.setImageResource(R.drawable.ic_record_start_end_come_on);
        // The record button blinks while recording, and stopRecording stops that animation.
        TimeFormatter.startBlinking(recordToggleButton);
        // 设置录制状态为true
        isRecording = true;
        // 记录开始录制的信息
        AppLog.info("开始录制...");
        // 开始录音
        recorder.start();
    }

    // 停止录音
    public void stopRecording() {
        // 显示Panel
        if (panelLayout != null) {
            // Shows the panel that onResume hides.
            panelLayout.setVisibility(View.VISIBLE);
        }

        // 停止录音
        recorder.stop();
        // The service is stopped together with the AudioRecorder; recordService is the instance
        // set in onServiceConnected.
        recordService.stopRecording();


        exitButton.setVisibility(View.VISIBLE);
        TimeFormatter.startSlideAnimator(recordIndicator).cancel();
        recordIndicator.setImageResource(R.drawable.ic_record_start_end);
        recordIndicator.setVisibility(View.GONE);
        recordToggleButton.setImageResource(R.drawable.ic_record_timer_end);
        TimeFormatter.stopAnimation(recordToggleButton);


        // isRecording is cleared before leaving, so the next record tap starts a new recording.
        isRecording = false;
        AppLog.info("录制结束...跳转到视频播放页面...%s", recordedFilePath);
        showTip(getString(R.string.recording_saved));
        // The recordings list opens on top; finish is not called, so this activity stays in the
        // back stack.
        startActivity(new Intent(this, RecordingListActivity.class));
        reportPage(getClass().getSimpleName(), null);
    }

}
