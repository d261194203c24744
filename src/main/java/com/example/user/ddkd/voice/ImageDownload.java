/*
 * Downloads one image into the ksphoto directory as splash.png and records the outcome in shared
 * preferences. imgDownload runs the download on the calling thread and blocks until it ends, then
 * sends the result code to the Handler. On success the handler stores the URL under splurl and
 * sets splashImgDownloadState; on failure it clears splurl. The handler reads imgurl when the
 * message is processed, so it sees the URL from the latest call.
 */
package com.example.user.ddkd.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.voice.utils.VoiceDownloadUtils;

public class ImageDownload {

    private static final int FAIL = 2;
    private static final int SUCCESS = 1;
    private Context context;
    private VoiceDownloadUtils vdu;
    private String imgurl;
    private static volatile ImageDownload imageDownload;
    public ImageDownload(Context context){
        this.context=context;
        vdu = new VoiceDownloadUtils();
    }
    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static ImageDownload getInstance(Context context){
        if (imageDownload == null) {
            synchronized (ImageDownload.class){
                if (imageDownload == null){
                    imageDownload = new ImageDownload(context);
                }
            }
        }
        return imageDownload;
    }

    public void imgDownload(String url){
        this.imgurl =url;
        int a = vdu.downFile(url,"ksphoto","splash.png");
        handler.sendEmptyMessage(a);
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    Log.i(">>>>>>", "下载欢迎页成功");
                    SharedPreferencesUtils.setParam(context,"splurl",imgurl);
                    SharedPreferencesUtils.setParam(context,"splashImgDownloadState",true);
                    break;
                case FAIL:
                    Log.i(">>>>>>", "下载欢迎页失败");
                    SharedPreferencesUtils.setParam(context,"splurl","");
                    break;
            }
        }
    };
}
