/*
 * Sends two kinds of POST upload through xUtils HttpUtils and provides a helper that decodes an
 * image file downsampled to rounded limits. Both upload methods parse the reply as AllReponseInfo
 * and treat errcode 0 as success. On success they convert its data into a LinkedList of UserInfo
 * and read the first entry. uploadMethod passes that entry's id on and increments
 * MyApplication.up. uploadUserImage passes the entry's src on.
 */
package com.example.user.ddkd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.example.user.ddkd.Model.ZhuCeAndForgetModelImpl;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.bean.AllReponseInfo;
import com.example.user.ddkd.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class UploadNewUtil {
    /**
     * The listener gets progress from onLoading, SUCCESS with the id, UPLOAD_FAIL for a nonzero
     * errcode, onFailure for a transport failure, and onException if sending throws.
     */
    public void uploadMethod(RequestParams params, String url, final ZhuCeAndForgetModelImpl.SSubmitPicturesListener listener) {
        try {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, url,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            listener.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Gson gson = new Gson();
                            AllReponseInfo zhuCe = gson.fromJson(responseInfo.result, AllReponseInfo.class);
                            // Any nonzero errcode counts as a rejected upload, and the server's
                            // errmsg is not passed on here.
                            if (zhuCe.getErrcode() == 0) {
                                String data = gson.toJson(zhuCe.getData());
                                Type listType = new TypeToken<LinkedList<UserInfo>>() {
                                }.getType();
                                List<UserInfo> userInfos = gson.fromJson(data, listType);
                                // Only the first record of the returned list is used.
                                UserInfo userInfo = userInfos.get(0);
                                String id = userInfo.getId();
                                // Increments the app-wide counter once for each successful upload
                                // handled here.
                                MyApplication.up++;
                                listener.SUCCESS(id);
                            } else {
                                listener.UPLOAD_FAIL();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            listener.onFailure();
                        }
                    });
        } catch (Exception e) {

            // Catches exceptions raised while creating or sending the request, then reports them
            // through onException.
            Log.e(">>>>>>>>>>", "UploadSprove Exception:" + e.getMessage());
            listener.onException();
        }
    }

    /**
     * Worked example: maxh=480 gives (int)(4.8+0.5)=5, so the height limit is 500. maxw=320 gives
     * (int)(3.2+0.5)=3, so the width limit is 300. A 2000x1500 image then gives beh=4 and bew=5,
     * so inSampleSize is 5.
     */
    public static Bitmap getBitmap(String url, BitmapFactory.Options opts, float maxh, float maxw) {
        //把对应的数转换为整百的
        double maxheight = maxh;
        double maxwidth = maxw;
        int top = (int) (maxheight / 100 + 0.5);
        int left = (int) (maxwidth / 100 + 0.5);
        maxheight = top * 100;
        maxwidth = left * 100;
        Log.e("maxh", maxheight + "");
        Log.e("maxw", maxwidth + "");
        int desireWidth = (int) maxwidth;
        int desireHeight = (int) maxheight;
        // The first decode reads only the size into outHeight and outWidth without allocating
        // pixels. The flag must be reset before the real decode, or no bitmap would come back.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, opts);
        opts.inJustDecodeBounds = false;
        // 缩放图片的尺寸
        int h = opts.outHeight;
        int w = opts.outWidth;
        Log.e("h", h + "");
        Log.e("w", w + "");
        int beh = 1;
        int bew = 1;
        int be = 1;
        // When both sides already fit, be stays 1 and the image is decoded at full size.
        if (h > desireHeight || w > desireWidth) {
            // 计算宽高比例
            beh = (int) (h / maxheight + 0.5);
            bew = (int) (w / maxwidth + 0.5);
            Log.e("beh", beh + "");
            Log.e("bew", bew + "");
            // Taking the larger ratio shrinks the side that overshoots most, so both sides land
            // near or under their limits.
            if (beh > bew) {
                be = beh;
            } else {
                be = bew;
            }
        }
        opts.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(url, opts);
        return bitmap;
    }


    /**
     * Uses the same flow as uploadMethod but ignores progress. It passes the first record's src to
     * getSUCCESS. The server's errmsg or xUtils' message goes to getFAIL, and a send-time
     * exception goes to getERROR.
     */
    public void uploadUserImage(RequestParams params, String url, final IRequestResultListener listener) {
        try {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, url,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Gson gson = new Gson();
                            AllReponseInfo allReponseInfo = gson.fromJson(responseInfo.result, AllReponseInfo.class);
                            if (allReponseInfo.getErrcode() == 0) {
                                String data = gson.toJson(allReponseInfo.getData());
                                Type listType = new TypeToken<LinkedList<UserInfo>>() {
                                }.getType();
                                List<UserInfo> userInfos = gson.fromJson(data, listType);
                                UserInfo userInfo = userInfos.get(0);
                                // This local url is the image address returned by the server, not
                                // the upload address passed in, which it shadows.
                                String url = userInfo.getSrc();
                                listener.getSUCCESS(url);
                            } else {
                                listener.getFAIL(allReponseInfo.getErrmsg());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            listener.getFAIL(msg);
                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>>", "Upload Exception:" + e.getMessage());
            listener.getERROR();
        }
    }
}
