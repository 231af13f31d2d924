/*
 * Plays a video whose path arrives in the "videoFilePath" intent extra and lets the user save it
 * to the media store or share it. The path is kept in a static field and in shared preferences.
 * Playback starts two seconds after each resume and reads the path back from preferences. The
 * "isOnRecordClick" and "isshare" preference values drive a blinking share button, and a dialog
 * that appears after the first share. congZhi resets the click state on destroy unless share was
 * tapped.
 */
package com.example.denghailong.musicpad;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.denghailong.musicpad.utils.AudioMngHelper;
import com.example.denghailong.musicpad.utils.TimeFormatter;
import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.cysano.common.base.BaseActivity;
import com.cysano.common.preferences.Preferences;

import java.io.File;

public class VideoPreViewActivity extends BaseActivity {

    /**
     * Static, so the value outlives this activity instance; it is set from the intent in onCreate
     * and from preferences by the delayed playback.
     */
    public static String VideofilePath;
    private RelativeLayout upMenuLayout;
    private ImageButton shareButton;
    private VideoView videoView;
    private String filePath;
    private LinearLayout anbanner;
    private boolean isHiddenMenu;
    /**
     * Carries the delayed playback task posted in onResume; onPause removes it.
     */
    private final Handler playHandler = new Handler();
    /**
     * Used both as the share chooser's request code and as the value stored under
     * "isOnRecordClick" once share is tapped.
     */
    private int SHARE = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        setContentView(R.layout.activity_video_pre_view);

        AudioMngHelper audioMngHelper = new AudioMngHelper(this);
        audioMngHelper.setVolumePercent(60);



        upMenuLayout = (RelativeLayout) this.findViewById(R.id.upMenuLayout);
        isHiddenMenu = true;

        ImageButton backMain = (ImageButton) this.findViewById(R.id.backToMainButton);
        Drawable backDraw = this.getResources().getDrawable(R.drawable.back);
        backMain.setImageDrawable(backDraw);

        ImageButton saveVideo = (ImageButton) this.findViewById(R.id.saveButton);
        Drawable saveDraw = this.getResources().getDrawable(R.drawable.baocun);
        saveVideo.setImageDrawable(saveDraw);

        shareButton = (ImageButton) this.findViewById(R.id.shareButton);
        Drawable shareDraw = this.getResources().getDrawable(R.drawable.fenxiang);
        shareButton.setImageDrawable(shareDraw);
        // The stored click state defaults to 0; only a stored 7 starts the share button blinking,
        // and tapping share or destroying the activity stops it.
        int recordClickState = (int)Preferences.getSharedPreference().getValue("isOnRecordClick", 0);
        if(recordClickState == 7){
            TimeFormatter.startBlinking(shareButton);
            Log.d("TAG", "initView: "+recordClickState);
        }


        videoView = (VideoView) findViewById(R.id.videoView);
        filePath = getIntent().getStringExtra("videoFilePath");

        // The delayed playback reads the path back from preferences, so an open without the extra
        // plays the last stored path.
        if (filePath != null) {
            Preferences.getSharedPreference().putValue("filePath", filePath);
            VideofilePath = filePath;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        ImmersiveModeHelper.enableImmersiveMode(this);


        // After 2000 ms, a new MediaController and completion listener are attached before the URI
        // is set and playback starts.
        playHandler.postDelayed(new Runnable() {
            public void run() {
                VideofilePath = (String) Preferences.getSharedPreference().getValue("filePath","-1");
                if ((VideofilePath) != "-1") {
                    Uri uri = Uri.parse(VideofilePath);

                    Log.d("TAG", "onCreate: uri" + uri);
                    videoView.setMediaController(new MediaController(VideoPreViewActivity.this));
                    videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
                    videoView.setVideoURI(uri);
                    videoView.start();
                }
            }
        }, 2000);

    }

    @Override
    protected void onPause() {
        // The delayed playback is posted again by the next onResume.
        playHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }


    public void onClickBackToMainButton(View view) {
        finish();
    }

    public void onClickSaveVideoButton(View view) {
        // VideofilePath is static. It is set in onCreate from the intent's path and again by the
        // delayed task, so without an intent path tapping save within 2 seconds of the first open
        // does nothing.
        if ((VideofilePath) != null) {
            insertVideoToMediaStore(VideofilePath);
            Toast.makeText(this, this.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickShareVideoButton(View view) {
        if(shareButton != null){
            TimeFormatter.stopAnimation(shareButton);
        }
        // Storing 8 here keeps congZhi from resetting the state and marks the share for
        // onActivityResult.
        Preferences.getSharedPreference().putValue("isOnRecordClick", SHARE);

        fenXiang();
    }

    /**
     * Only a row pointing at the existing file path with MIME type video/mp4 is inserted; the
     * returned URI is not used.
     */
    public void insertVideoToMediaStore(String filePath) {
        if (filePath != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    public void fenXiang() {
        if ((VideofilePath) != null) {
            // The file is shared as a file URI in EXTRA_STREAM, and the SHARE request code routes
            // the result to onActivityResult.
            Uri uri = Uri.fromFile(new File(VideoPreViewActivity.VideofilePath));
            if (uri != null) {

                Intent mainIntent = new Intent();
                mainIntent.setAction(Intent.ACTION_SEND);
                mainIntent.putExtra(Intent.EXTRA_STREAM, uri);
                mainIntent.setType("video/*");
                startActivityForResult(Intent.createChooser(mainIntent, "video_share"), SHARE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "isshare" defaults to SHARE, so the first share result (code 8) matches, and with click
        // state 8 the dialog appears; storing 9 afterward makes later results with code 8 no
        // longer match.
        int recordClickState = (int)Preferences.getSharedPreference().getValue("isOnRecordClick", 0);
        int shareRequestCode = (int)Preferences.getSharedPreference().getValue("isshare", SHARE);
        if(requestCode == shareRequestCode){
            if(recordClickState == SHARE){
                new AlertDialog.Builder(this)

                        .setTitle("")
                        .setMessage("你已经学会基础玩法，接下来可自由发...")
                        .setPositiveButton("确定", null)
                        .show();
                Preferences.getSharedPreference().putValue("isshare", 9);
            }
        }

    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        if (anbanner == null) {
            anbanner = (LinearLayout) this.findViewById(R.id.videoBannner);
            // The banner is hidden on first lookup and cached, so every later call returns the
            // same hidden layout.
            anbanner.setVisibility(View.GONE);
        }
        return anbanner;
    }

    private void congZhi(){
        //分享按钮未被点击时将isOnRecordClick重置为0
        int recordClickState = (int)Preferences.getSharedPreference().getValue("isOnRecordClick", 0);
        // A stored 7 becomes 0, so the share button does not blink on a later open; a stored 8 is
        // kept.
        if(recordClickState != SHARE){
            Preferences.getSharedPreference().putValue("isOnRecordClick", 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The click state is settled and any share button blinking is stopped before the base
        // class tears down.
        congZhi();
        if(shareButton != null){
            TimeFormatter.stopAnimation(shareButton);
        }
        super.onDestroy();
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {


        }

    }
}
