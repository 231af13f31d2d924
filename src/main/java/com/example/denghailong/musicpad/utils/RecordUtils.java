/*
 * Records microphone audio into files under a sounds folder in external storage and plays a chosen
 * file back. The recorder and the player are each a single static instance, shared by every
 * caller. Each start call replaces the instance in use, and the stop calls release it and set it
 * to null. Playback reports completion or failure through the two callback interfaces.
 */
package com.example.denghailong.musicpad.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.denghailong.musicpad.R;
import com.growingio.android.sdk.agent.VdsAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RecordUtils {

    static MediaRecorder mRecorder;
    static MediaPlayer mPlayer;

    //开始录制
    public static void startRecording() {
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/sounds");
        // mkdirs also creates any missing parent folders. Its result is not checked, so a failure
        // only shows up later, when the file is created.
        if (!file.exists()) {// 控制创建文件夹
            file.mkdirs();
        }
        // The name comes from the current time, so each recording gets a new file path.
        File aimFile = new File(newFileName());
        try {
            aimFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mRecorder = new MediaRecorder();
        //设置音源为Micphone
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置封装格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(aimFile.getPath());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            // If prepare fails, the recorder stays in mRecorder without being started, and
            // stopRecording still releases it.
            Log.e("------", "prepare() " + e);
        }
    }

    //停止录制
    public static void stopRecording() {
        if (mRecorder != null) {
            try {
                // stop throws RuntimeException when no valid audio was captured, for example when
                // it is called just after start. The catch still resets and releases the recorder
                // and clears the field.
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            } catch (RuntimeException stopException) {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    //命名文件
    public static String newFileName() {
        String mFileName = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // The file name is whatever TimeFormatter returns for the current time in milliseconds,
        // turned into a string.
        String strTime = TimeFormatter.formatTimestamp(String.valueOf(System.currentTimeMillis()));
        mFileName += "/sounds/" + strTime + ".mp3";
        return mFileName;
    }


    // 开始播放
    public static void startPlaying(String mFileName,
                                    final CompletionListener listener, final ErrorListener errorListener) {
        FileInputStream fis = null;
        try {
            // Any earlier player is released (and stopped first if still playing) before a new one
            // replaces it.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();
            File file = new File(mFileName);
            try {
                Log.e("-----", "prepare():" + file);
                fis = new FileInputStream(file);
                // MediaPlayer lets the caller close this descriptor once setDataSource returns,
                // which is why the finally block closes the stream right after the player is set
                // up.
                mPlayer.setDataSource(fis.getFD());
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The synchronous prepare blocks the calling thread until the file is decoded, and
                // then start plays it at once.
                mPlayer.prepare();
                mPlayer.start();

                // The completion listener is attached after start. It fires when playback ends on
                // its own, not when stopPlaying is called.
                mPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                listener.isCompletion();
                            }
                        });
            } catch (FileNotFoundException e1) {
                Log.e("-----", "prepare():" + e1);
                errorListener.isError();
            } catch (IOException e2) {
                Log.e("-----", "prepare():" + e2);
                errorListener.isError();
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    //停止播放
    public static void stopPlaying(Context context) {
        // If nothing is playing or loaded, this does nothing and shows no toast. Otherwise it
        // stops and releases the player, then shows the R.string.tip message.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            Toast toast = Toast.makeText(context, context.getString(R.string.tip), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * Called once each time a started file plays through to its end.
     */
    public interface CompletionListener {
        void isCompletion();
    }

    /**
     * Called when startPlaying cannot open or prepare the file.
     */
    public interface ErrorListener {
        void isError();
    }
}
