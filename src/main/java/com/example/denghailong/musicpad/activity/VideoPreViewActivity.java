/*
 * Plays a recorded video full screen and offers save, share and back actions. The path arrives as
 * the intent extra "videoFilePath" and is stored by PrefsHelper under "filePath". Two seconds
 * after every resume, playVideo reads it back and also copies it into the static currentFilePath,
 * which saving and sharing use. The PrefsHelper key "isOnRecordClick" links the steps: a share
 * click writes 8 into it, onActivityResult shows its dialog only while it holds 8, and onDestroy
 * resets every other value to 0.
 */
package com.example.denghailong.musicpad.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import app.rating.RateAppActivity;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.example.denghailong.musicpad.utils.AudioMngHelper;
import com.example.denghailong.musicpad.utils.FileUriHelper;
import com.example.denghailong.musicpad.utils.TimeFormatter;

import prefs.PrefsHelper;
import logging.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements video preview page
 */
public class VideoPreViewActivity extends RateAppActivity {

    // 私有成员
    private RelativeLayout toolbarLayout;


    /**
     * Blinks if the stored "isOnRecordClick" flag is 7 when the page is created; the blink is
     * cleared on a share click and in onDestroy. shareRequestCode (8) below serves as both the
     * chooser's request code and the flag value written on share.
     */
    private ImageButton shareButton;

    // 分享请求码
    private int shareRequestCode = 8;
    private ImageView hintImageLeft;
    private ImageView hintImageRight;
    private VideoView videoView;

    /**
     * Null when the activity was started without the extra; playVideo then uses the path stored by
     * an earlier launch.
     */
    private String videoFilePath;


    private LinearLayout controlLayout;
    private boolean viewsReady;
    ImageView coverImage;
    RelativeLayout topBar;


    /**
     * Static, so it outlives this activity and stays null until playVideo first runs in the
     * process; it receives the stored value even when that is the "-1" default.
     */
    public static String currentFilePath;

    /* ***********************************************Protected Methods****************************************************** */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //沉浸式
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Together with the layout flags above, this lets content draw under a transparent status
        // bar; onResume later replaces these flags through ImmersiveModeHelper.
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        this.setContentView(LayoutRes.video_preview_layout);
        // Runs after setContentView because initViews looks up views in this layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 隐藏虚拟按键
        ImmersiveModeHelper.enableImmersiveMode(this);

        // Scheduled on every resume, so returning from the share chooser sets the URI and starts
        // playback again after another two-second wait.
        new Handler().postDelayed(() -> playVideo(), 2000);


        // Both bars are hidden again on each resume, not only on the first showing.
        controlLayout.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);

    }


    @Override
    protected void onDestroy() {
        // Runs before the superclass teardown and clears the record flag unless it holds the share
        // value 8.
        resetRecordState();

        if (shareButton != null) {
            TimeFormatter.stopAnimation(shareButton);
        }


        super.onDestroy();
    }


    /* ***********************************************Private Methods****************************************************** */

    /**
     * \n视频预览界面初始化
     */
    private void initViews() {

        // Must run first: it stores the intent's path in PrefsHelper, which playVideo reads.
        // Without the extra, the last stored path is reused.
        readIntentExtras();

        AudioMngHelper audioHelper = new AudioMngHelper(this);

        // Passes 60 to setVolumePercent each time the page is created, whatever the level was
        // before.
        audioHelper.setVolumePercent(60);

        this.toolbarLayout = (RelativeLayout) this.findViewById(IdRes.preview_toolbar);
        this.viewsReady = true;

        ImageButton btnVideoSaveNormal = (ImageButton) this.findViewById(IdRes.btn_save);
        btnVideoSaveNormal.setImageDrawable(ContextCompat.getDrawable(this, DrawableRes.ic_save));

        ImageButton btnDeleteNormal = (ImageButton) this.findViewById(IdRes.btn_delete);
        btnDeleteNormal.setImageDrawable(ContextCompat.getDrawable(this, DrawableRes.ic_delete));

        this.shareButton = (ImageButton) this.findViewById(IdRes.btn_share);
        this.shareButton.setImageDrawable(ContextCompat.getDrawable(this, DrawableRes.ic_share));


        int value = (int) PrefsHelper.getInstance().get("isOnRecordClick", 0);
        // Only the value 7 starts the blink; 0 (the default) and 8 leave the button still.
        if (value == 7) {
            TimeFormatter.startBlinking(shareButton);
            AppLog.info("initView: " + value);
        }

        videoView = (VideoView) this.findViewById(IdRes.video_view);
        controlLayout = this.findViewById(IdRes.control_layout);
        coverImage = this.findViewById(IdRes.cover_image);
        topBar = this.findViewById(IdRes.top_bar);


        hintImageLeft = this.findViewById(IdRes.hint_left);
        hintImageRight = this.findViewById(IdRes.hint_right);
        hintImageLeft.setVisibility(View.GONE);
        hintImageRight.setVisibility(View.GONE);

        // The cover and both hint images start hidden here.
        coverImage.setVisibility(View.GONE);

    }

    /**
     * 重置录屏状态为初始状态
     */
    private void resetRecordState() {
        Integer isOnRecordClick = (Integer) PrefsHelper.getInstance().get("isOnRecordClick", 0);
        // Example: a flag of 7 makes this page blink, then is reset to 0 here, so the next opening
        // does not blink; 8, written by a share click, is kept.
        if (isOnRecordClick != 8) {
            PrefsHelper.getInstance().put("isOnRecordClick", 0);
        }
    }

    /**
     * 读入Intent携带的数据，预览界面的启动页面应在启动Intent中携带视频文件路径
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        videoFilePath = intent.getStringExtra("videoFilePath");
        // A missing extra leaves the stored "filePath" untouched rather than clearing it.
        if (videoFilePath != null) {
            PrefsHelper.getInstance().put("filePath", videoFilePath);
        }
        AppLog.info("数据初始化...文件路径：%s", videoFilePath);

    }

    /**
     * 播放视频文件
     */
    private void playVideo() {
        //视频路径存储在PrefsHelper
        String filePath = (String) PrefsHelper.getInstance().get("filePath", "-1");
        currentFilePath = filePath;
        if (filePath != "-1") {
            Uri path = Uri.parse(filePath);
            AppLog.info("准备播放视频...%s", path.toString());
            // A new MediaController is attached on every call, so each resume builds a fresh one.
            MediaController mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            videoView.setOnCompletionListener(new PlaybackCompletionListener());
            videoView.setVideoURI(path);
            videoView.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int isOnRecordClick = (Integer) PrefsHelper.getInstance().get("isOnRecordClick", 0);

        // Trace: on the first share no "isshare" is stored, so the default 8 matches request code
        // 8; with the flag also at 8, the dialog shows. Then 9 is stored, and with that value
        // later share results with code 8 no longer show the dialog.
        if (requestCode == (int) PrefsHelper.getInstance().get("isshare", shareRequestCode)
                && isOnRecordClick == 8) {

            // 通过request code来判断是否处理分享结果
            new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(getString(StringRes.share_result_message))
                    .setPositiveButton(getString(StringRes.dialog_ok), null)
                    .show();
            PrefsHelper.getInstance().put("isshare", 9);
        }

    }

    /**
     * 返回按钮点击事件，结束Activity
     *
     * @param v 视图
     */
    public void onClickBackToMainButton(View v) {
        // End current activity and back to main activity
        this.finish();

    }


    /**
     * 保存按钮点击事件
     *
     * @param v 视图
     */
    public void onClickSaveVideoButton(View v) {
        // Save current video to the gallery
        if (currentFilePath != null) {
            // Does nothing, not even a toast, while currentFilePath is null, that is, before any
            // playVideo.
            AppLog.info("准备保存到相册...%s", currentFilePath);
            boolean saved = saveVideoToGallery(this, currentFilePath);
            // show toast about the record video is saved location, or that saving failed
            Toast.makeText(this, getString(saved ? StringRes.video_saved : StringRes.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers the file with MediaStore as video/mp4. Returns whether it was saved: false when
     * the path is null, the file is missing, no entry could be made or copying failed.
     */
    public boolean saveVideoToGallery(Context context, String videoFilePath) {
        if (videoFilePath == null) return false;

        File file = new File(videoFilePath);
        if (!file.exists()) return false;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The display name and size come from the source file; the MIME type is always video/mp4,
        // whatever the file holds.
        values.put(MediaStore.Video.Media.SIZE, file.length());

        ContentResolver resolver = context.getContentResolver();
        // Android 10 (API 29) and later get a content entry whose bytes are written through the
        // resolver; older releases register the existing path in DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用 scoped storage
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/MyApp");
            // MediaStore dates are in seconds, hence the division of the millisecond clock by
            // 1000.
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);

            // Null when the provider refuses the entry; the method then falls through to return
            // false.
            Uri item = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (item != null) {
                try (OutputStream out = resolver.openOutputStream(item);
                     FileInputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    // read returns -1 at end of file, which ends the loop; the 8 KB buffer keeps
                    // memory use fixed whatever the video size.
                    while ((bytesRead = in.read(buffer)) > 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                    // Both streams are closed by try-with-resources before this result reaches the
                    // caller.
                    return true;
                } catch (IOException e) {
                    // IO errors are logged and reported as not saved. The entry inserted above
                    // remains.
                    AppLog.error(e, "IO异常!!");
                }
            }
            return false;
        } else {
            // Android 9及以下
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            // No bytes are copied on this branch; the entry only points at the file's absolute
            // path, so the file must stay where it is.
            return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) != null;
        }
    }


    /**
     * 分享按钮点击事件
     *
     * @param v 视图
     */
    public void onClickShareVideoButton(View v) {
        if (shareButton != null) {
            TimeFormatter.stopAnimation(shareButton);
        }

        // Set before sharing so that onActivityResult finds 8 when the chooser returns and
        // resetRecordState keeps it.
        PrefsHelper.getInstance().put("isOnRecordClick", shareRequestCode);
        this.shareVideo();
    }


    /**
     * \n分享录制的视频
     */
    public void shareVideo() {


        if (currentFilePath != null) {
            File videoFile = new File(currentFilePath);
            // A null URI from FileUriHelper skips sharing without any message.
            Uri uri = FileUriHelper.getUri(this,videoFile);
            if (uri != null){
                //分享视频
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Grants the receiving app temporary read access to this URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("video/*");
                // The chooser's result comes back to onActivityResult under request code 8.
                this.startActivityForResult(Intent.createChooser(shareIntent, "video_share"), shareRequestCode);
            }
        }

    }

    /* ***********************************************ReceiverMethods****************************************************** */

    // 视频播放完成监听
    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        /**
         * Empty, so the end of playback leaves the page and its buttons as they are.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }

}
