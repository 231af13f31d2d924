/*
 * Keeps at most one MediaPlayer for the process. Each play call first stops and releases the
 * previous player, then creates a new one, and stopPlayback ends it. The default sound plays once,
 * while a URI loops until stopped.
 */
package com.example.denghailong.musicpad.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import res.RawRes;

public class MediaPlayerManager {

    private static MediaPlayerManager instance;
    private MediaPlayer player;

    // 私有构造函数
    private MediaPlayerManager() {}

    // 获取单例实例
    public static MediaPlayerManager getInstance() {
        // Created lazily on the first call; the inner check stops a second thread that waited on
        // the lock from creating another instance.
        if (instance == null) {
            synchronized (MediaPlayerManager.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager();
                }
            }
        }
        return instance;
    }

    // 检查是否正在播放
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    // 播放默认音效
    public void playDefaultSound(Context context) {
        stopPlayback(); // 停止当前播放
        try {
            // create returns null when the source cannot be prepared, leaving player null so
            // isPlaying reports false.
            player = MediaPlayer.create(context, RawRes.default_sound);
            if (player != null) {
                player.setLooping(false);
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace(); // 记录异常信息
        }
    }

    // 播放指定 Uri 的音频
    public void playUri(Uri uri, Context context) {
        stopPlayback(); // 停止当前播放
        // A null URI only stops whatever was playing.
        if (uri != null) {
            try {
                player = MediaPlayer.create(context, uri);
                if (player != null) {
                    player.setLooping(true);
                    player.start();
                }
            } catch (Exception e) {
                e.printStackTrace(); // 记录异常信息
            }
        }
    }

    // 停止播放
    public void stopPlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            // Cleared so that a later stop or isPlaying call sees no player.
            player = null;
        }
    }
}
