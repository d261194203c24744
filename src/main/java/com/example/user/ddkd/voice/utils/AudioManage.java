/*
 * Records microphone audio to AMR-NB files with random UUID names in a directory fixed by the
 * first getInstance call. prepareAudio builds and starts a MediaRecorder and then notifies the
 * listener. getVoiceLevel reads its amplitude while recording, and release or cancel end the
 * recording, with cancel also deleting the file. prepareAudio must run before release or cancel,
 * which use mMediaRecorder without a null check.
 */
package com.example.user.ddkd.voice.utils;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * AudioManage : 录音管理与实现类：录音开始，取消录音，释放
 */
public class AudioManage {

    private boolean isPrepare;
    private MediaRecorder mMediaRecorder;
    private String mDir;          //录音文件目录
    private String mCurrentFilePath;  //当前录音文件路径
    private static AudioManage mInstance;

    private AudioManage(String dir) {
        mDir = dir;
    }

    /**
     * The dir argument is used only when the instance is first created.
     */
    public static AudioManage getInstance(String dir) {
        if (mInstance == null) {
            synchronized (AudioManage.class) {
                if (mInstance == null) {
                    mInstance = new AudioManage(dir);
                }
            }
        }
        return mInstance;
    }

    //准备完毕接口
    public interface AudioStateListener {
        public void wellPrepared();
    }

    public AudioStateListener mAudioStateListener;

    //回调方法
    public void setOnAudioStateListener(AudioStateListener mAudioStateListener) {
        this.mAudioStateListener = mAudioStateListener;
    }

    //准备
    public void prepareAudio() {

        try {
            // Cleared first so a failed start leaves getVoiceLevel returning 1.
            isPrepare = false;

            File dir = new File(mDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = generateFileName();

            File file = new File(dir, fileName);
            mCurrentFilePath = file.getAbsolutePath();

            mMediaRecorder = new MediaRecorder();
            //设置输出文件
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            //设置音频源，麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置音频编码
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            mMediaRecorder.prepare();
            mMediaRecorder.start();
            //准备结束
            isPrepare = true;
            if (mAudioStateListener != null) {
                mAudioStateListener.wellPrepared();
            }

        } catch (IllegalStateException e) {
            // Failures are only logged: isPrepare stays false and wellPrepared is not called,
            // while mCurrentFilePath may already name the new file.
            Log.i(">>>AudioMange1", "AudioManage Exception");
        } catch (IOException e) {
            Log.i(">>>AudioMange2", "AudioManage Exception");
        }

    }

    //生成文件名称
    private String generateFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    //获取音量等级
    public int getVoiceLevel(int maxLevel) {
        // mMediaRecorder.getMaxAmplitude() : 最大振幅1-32767

        if (isPrepare) {
            // getMaxAmplitude gives the peak since its previous call, 0 to 32767, so the result
            // lies in 1..maxLevel; with maxLevel 7 and a peak of 16384, 7*16384/32768 = 3, plus 1
            // gives 4.
            try {
                //maxlevel 为要需要的声音最大等级
                return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }

    //释放资源
    public void release() {
        //回归初始化状态
        mMediaRecorder.reset();
        // After this the recorder is null, so another call to release or cancel needs a new
        // prepareAudio first.
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    //录音出错，取消
    public void cancel() {
        release();
        // Clearing the path makes getCurrentFilePath return null after a cancel.
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            file.delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath(){
        return mCurrentFilePath;
    }
}
