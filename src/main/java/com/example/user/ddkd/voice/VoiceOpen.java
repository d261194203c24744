/*
 * Fetches an order's voice recording on a background thread, plays it through MediaManager and
 * drives a looping frame animation on an ImageView. download stores the order id and callback in
 * shared fields and posts the download result to the Handler. The handler starts playback whether
 * the file is new or was already on disk. When playback completes, the callback is notified and
 * the animation runs one last cycle. continue_animation tracks the clicked item so the callback
 * can reset the one played before.
 */
package com.example.user.ddkd.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IToastView;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.voice.utils.MediaManager;
import com.example.user.ddkd.voice.utils.VoiceDownloadUtils;

/**
 * VoiceOpen : 播放管理类，包括下载，播放暂停继续，停止，释放，动画
 */
public class VoiceOpen implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private String url = "http://voice-gateway.example/api/queryOrderVoice?mid=";
    private Context context;
    private MediaPlayer mp;
    private VoiceDownloadUtils vdu;
    private static volatile VoiceOpen voiceOpen;
    private static String orderid;
    private static final int DOWNLOAD_Success = 0;
    private static final int DOWNLOAD_isExist = 1;
    private static final int DOWNLOAD_Error = 2;
    private FileUtils fileUtils;
    private String songName;
    private boolean isPlay;
    private int lastItem = -1;
    private IToastView view;
    private VoicePlayImp voicePlayImp;
    private AnimationDrawable animationDrawable;
    private ImageView lastImg, image1;
    private int index1;


    // 1：下载成功 2：已存在 3：下载失败
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 2 and 3 come from the token overload of downFile: 1 means downloaded, 2
            // means already on disk so no download toast is shown, and 3 means failed with no
            // playback.
            switch (msg.what) {
                case 1:
                    view.showToast("下载成功");
                    startPlay();
                    break;
                case 2:
                    startPlay();
                    break;
                case 3:
                    view.showToast("下载出错");
                    break;
            }
        }
    };

    public interface VoicePlayImp {
        void playOrderitem(int lastItem);
        void playCompletion();
    }

    public VoiceOpen(Context context) {
        this.context = context;
        view = (IToastView) context;
        mp = new MediaPlayer();
        vdu = new VoiceDownloadUtils();
        fileUtils = new FileUtils();
        songName = FileUtils.SDPath;
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);

    }

    public static VoiceOpen getInstance(Context context) {
        if (voiceOpen == null) {
            synchronized (VoiceOpen.class) {
                if (voiceOpen == null) {
                    voiceOpen = new VoiceOpen(context);
                }
            }
        } else {
            // The newest screen hears the toasts, and no closed one is kept.
            voiceOpen.context = context;
            voiceOpen.view = (IToastView) context;
        }
        return voiceOpen;
    }

    /**
     * 开始下载：
     *
     * @param mid 订单id;
     */
    public void download(String mid, VoicePlayImp voicePlayImp) {
        // orderid is static and startPlay reads it again, so a second download started before the
        // first finishes makes both plays use the newer id.
        VoiceOpen.orderid = mid;
        this.voicePlayImp = voicePlayImp;
        new Thread() {
            @Override
            public void run() {
                String token = (String) SharedPreferencesUtils.getParam(context, "token", "");
                // For mid 42 this requests the url ending in mid=42 and saves voice/42.mp3; if
                // that file already exists it returns 2 without any request.
                int state = vdu.downFile(url + orderid, "voice", orderid + ".mp3", token);
                handler.sendEmptyMessage(state);

            }

        }.start();

    }

    public void startPlay() {
        MediaManager.playSound(songName + "voice/" + orderid + ".mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                view.showToast("播放完成");
                voicePlayImp.playCompletion();
                // Index 2 runs one more animation cycle and ends the loop, since
                // continue_animation1 only reposts itself while index1 is 1.
                continue_animation1(image1,2);

            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        MediaManager.release();
    }

    /**
     * 暂停/继续
     */
    public void pause() {
        // isPlay starts false, so the first call pauses and later calls alternate between resume
        // and pause; true here means paused.
        if (isPlay) {
            MediaManager.resume();
            isPlay = false;
        } else {
            MediaManager.pause();
            isPlay = true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        this.mp = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which releases the player.
        return false;
    }

    public void continue_animation(ImageView img, int index, int clickItem) {
        int last;
        // Clicking the same item again leaves lastItem as is and sends no callback. Clicking a new
        // item stores it and passes the previous one to playOrderitem: 3 then 5 gives
        // playOrderitem(3). No callback is sent while lastItem is still -1.
        if (lastItem == clickItem) {

                last = clickItem;
        } else {
            last = lastItem;
            this.lastItem = clickItem;
            if (last != -1){
                voicePlayImp.playOrderitem(last);
            }

        }

        continue_animation1(img, index);
    }

    public void continue_animation1(ImageView img, int index) {
        // 播放动画
        index1 = index;
        image1 = img;
        image1.setImageResource(R.drawable.voice_animation);
        animationDrawable = (AnimationDrawable) image1.getDrawable();
        animationDrawable.start();
        // The delay equals one full cycle; three frames of 200 ms give 600 ms.
        int time = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            time += animationDrawable.getDuration(i);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // index1 and image1 are read when the delay ends, so a later call with another
                // index or view changes or stops this loop.
                if (index1 == 1) {
                    continue_animation1(image1,index1);
                }
            }
        }, time);
    }
}
