/*
 * Plays one voice clip at a time through a single static MediaPlayer that all the methods share.
 * playSound replaces any earlier player, pause and resume switch it using the isPause flag, and
 * release frees it and clears the flag.
 */
package com.example.user.ddkd.voice.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 订单语音的播放器：同一时间只播放一段语音，播放、暂停、继续、释放都是静态方法。
 * 录音部分见 AudioManage。
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;
    /**
     * True only after pause() stopped a clip that was playing; resume() checks it, so it never
     * starts a player that finished or never began.
     */
    private static boolean isPause;

    /**
     * 播放本地文件（如 <SD>/KSFile/voice/<id>.mp3），播放完成时回调 onCompletionListener。
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        // 先释放上一段语音的播放器（它可能已在完成回调里释放过），每段语音用新的播放器
        release();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare() blocks until the player is ready, so start() can follow at once. A bad
            // path or unreadable file throws here and is only logged, which leaves mMediaPlayer
            // set but not started.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            isPause = false;
        } catch (Exception e) {
            Log.e(">>>>>>MediaManager", "playSound Exception:" + e.getMessage());
        }
    }

    /**
     * 暂停
     */
    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 继续播放
     */
    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * 释放播放器；播放器已被释放（例如在完成回调里）时再调用也没有影响。
     */
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = false;
    }
}
