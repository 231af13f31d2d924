/*
 * Keeps one shared SoundPool that mixes up to five short sounds at a time on the music stream.
 * init builds the pool the first time it is called and, on every call, queues 42 raw sounds in a
 * fixed order. play and pause work on that pool. listener sends a Handler message each time a load
 * finishes, because loading runs in the background and playing a sound before it has loaded does
 * not play it. release frees the pool and clears the singleton, so the next init builds a new one.
 */
package com.example.denghailong.musicpad.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.example.denghailong.musicpad.R;

public class SoundPlayUtils {

    private static SoundPool mSoundPlayer;
    private static SoundPlayUtils soundPlayUtils;

    public static SoundPlayUtils init(final Context context) {
        // Only the pool is guarded here. The loads below run on every call, so calling init twice
        // queues each sound again under new IDs.
        if (soundPlayUtils == null) {
            soundPlayUtils = new SoundPlayUtils();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                //传入音频数量
                builder.setMaxStreams(5);
                //AudioAttributes是一个封装音频各种属性的方法
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                //加载一个AudioAttributes
                builder.setAudioAttributes(attrBuilder.build());
                mSoundPlayer = builder.build();
            } else {
                // Before Lollipop, the constructor takes the same stream limit and stream type.
                // The last argument, srcQuality, is 0.
                mSoundPlayer = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            }
        }
        // The IDs that load returns are not stored here. play takes such an ID from the caller,
        // and the loads are queued in the order written below.
        mSoundPlayer.load(context, R.raw.ecomend_00, 1);
        mSoundPlayer.load(context, R.raw.ecomend_01, 1);
        mSoundPlayer.load(context, R.raw.ecomend_02, 1);
        mSoundPlayer.load(context, R.raw.ecomend_04, 1);
        mSoundPlayer.load(context, R.raw.ecomend_05, 1);
        mSoundPlayer.load(context, R.raw.ecomend_06, 1);
        mSoundPlayer.load(context, R.raw.ecomend_07, 1);
        mSoundPlayer.load(context, R.raw.ecomend_08, 1);
        mSoundPlayer.load(context, R.raw.ecomend_09, 1);
        mSoundPlayer.load(context, R.raw.ecomend_10, 1);
        mSoundPlayer.load(context, R.raw.ecomend_11, 1);
        mSoundPlayer.load(context, R.raw.ecomend_12, 1);
        mSoundPlayer.load(context, R.raw.ecomend_20, 1);
        mSoundPlayer.load(context, R.raw.ecomend_21, 1);
        mSoundPlayer.load(context, R.raw.ecomend_22, 1);
        mSoundPlayer.load(context, R.raw.ecomend_23, 1);
        mSoundPlayer.load(context, R.raw.ecomend_24, 1);
        mSoundPlayer.load(context, R.raw.ecomend_25, 1);
        mSoundPlayer.load(context, R.raw.ecomend_26, 1);
        mSoundPlayer.load(context, R.raw.ecomend_27, 1);
        mSoundPlayer.load(context, R.raw.ecomend_28, 1);
        mSoundPlayer.load(context, R.raw.ecomend_29, 1);
        mSoundPlayer.load(context, R.raw.ecomend_30, 1);
        mSoundPlayer.load(context, R.raw.ecomend_31, 1);
        mSoundPlayer.load(context, R.raw.d01, 1);
        mSoundPlayer.load(context, R.raw.d02, 1);
        mSoundPlayer.load(context, R.raw.d03, 1);
        mSoundPlayer.load(context, R.raw.d04, 1);
        mSoundPlayer.load(context, R.raw.d05, 1);
        mSoundPlayer.load(context, R.raw.d06, 1);
        mSoundPlayer.load(context, R.raw.d07, 1);
        mSoundPlayer.load(context, R.raw.d08, 1);
        mSoundPlayer.load(context, R.raw.d09, 1);
        mSoundPlayer.load(context, R.raw.d10, 1);
        mSoundPlayer.load(context, R.raw.d11, 1);
        mSoundPlayer.load(context, R.raw.d12, 1);
        mSoundPlayer.load(context, R.raw.hello2, 1);
        mSoundPlayer.load(context, R.raw.leado, 1);
        mSoundPlayer.load(context, R.raw.lead3, 1);
        mSoundPlayer.load(context, R.raw.lead5, 1);
        mSoundPlayer.load(context, R.raw.percission1, 1);
        mSoundPlayer.load(context, R.raw.percission4, 1);
        return soundPlayUtils;
    }

    public static int play(int soundID) {
        // Full volume on both channels, priority 0, loop 0 (play once), normal speed. It returns a
        // stream ID, or 0 if the sound could not be played, for example because it has not loaded
        // yet.
        return mSoundPlayer.play(soundID, 1, 1, 0, 0, 1);
    }

    public static void pause(int soundID) {
        // SoundPool.pause works on a stream ID, so the value to pass is the one play returned, not
        // the ID from load.
        mSoundPlayer.pause(soundID);
    }

    public static void release() {
        // mSoundPlayer still points at the released pool afterward. Only clearing soundPlayUtils
        // makes the next init build a new pool.
        if (mSoundPlayer != null) {
            mSoundPlayer.release();
        }
        soundPlayUtils = null;
    }

    //SoundPool因为使用了异步加载来载入音频文件,在载入音频的时候就需要花一些时间
    //所以刚启动Activity就播放音频的话,肯定会播放失败,所以可以通过SetOnLoadCompleteListener来监听音频是否创建完毕
    public static void listener(final Handler handler) {
        // Loads that finish before this call send no message, so register it before the loads can
        // complete. Each finished load then sends one message, 42 for each init call.
        mSoundPlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Every message has what set to 0 and carries neither sampleId nor status, so the
                // handler gets the same message whether or not the load worked.
                Message meg = new Message();
                meg.what = 0;
                handler.sendMessage(meg);
            }
        });
    }


}
