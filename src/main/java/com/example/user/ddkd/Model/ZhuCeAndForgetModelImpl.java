/*
 * Covers worker account flows: registration data, registration picture upload, phone-number
 * checks, password reset, worker sign-up and fetching a login code. Each method builds one
 * RequestUtil request, or for pictures an UploadNewUtil upload, and maps the outcome to the
 * listener passed in that call. yididenglu is left empty in every request here. Exceptions while
 * building a RequestUtil request are only logged, so no listener hears of them.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.UploadNewUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.Map;

public class ZhuCeAndForgetModelImpl {
    private Context context;
    public ZhuCeAndForgetModelImpl(Context context) {
        this.context=context;
    }
    // 提交注册信息
    public  void SubmitData(Map<String ,String> map,SSubmitPicturesListener sSubmitPicturesListener){
        // The action key is written into the caller's map, so the map must be mutable and keeps
        // the key afterwards; an immutable map throws, which is only logged. Success ignores the
        // response body.
        try {
            map.put("action","ks.worker.reginfo");
            new RequestUtil(context).builder()
                    .add(map)
                    .request("POST", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            sSubmitPicturesListener.commitDataSUCCESS();
                        }

                        @Override
                        public void fail(String result) {
                            sSubmitPicturesListener.commitDataFAIL(result);
                        }

                        @Override
                        public void error() {
                            sSubmitPicturesListener.ERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>","Commit registerInfo Exception:"+e.getMessage());
        }


    }
    /**
     * Uploads one file as the body field "file", with the stored token as the Authorization header
     * and the stored appid as a query parameter; both default to an empty string when absent. The
     * listener is handed straight to UploadNewUtil. There is no try block here, so exceptions
     * reach the caller.
     */
    public void  SubmitPictures(File file, SSubmitPicturesListener listener){
        RequestParams rp=new RequestParams();
        rp.addBodyParameter("file", file);
        rp.addHeader("Authorization",(String)SharedPreferencesUtils.getParam(context,"token",""));
        new UploadNewUtil().uploadMethod(rp,"https://gateway.app.example/api/privateUpload?appid="+SharedPreferencesUtils.getParam(context,"appid",""),listener);
    }
    /**
     *   验证手机号是否注册
     * @param phone
     */
    public void checkPhone(String phone,checkPhoneListener listener){
        // The phone is checked for the worker account type. Boolean.parseBoolean is true only for
        // "true" in any letter case, so "true" or "TRUE" calls isExist, while "1", "yes" or null
        // call notExist.
        try {
            new RequestUtil(context).builder()
                    .add("action","checkphone")
                    .add("mobile",phone)
                    .add("type","worker")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            if(Boolean.parseBoolean(result)){
                                listener.isExist();
                            }else
                                listener.notExist();
                        }

                        @Override
                        public void fail(String result) {
                            listener.checkPhoneFAIL(result);
                        }

                        @Override
                        public void error() {
                            listener.checkPhoneError();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>","zhuceModel checkphone Exception:"+e.getMessage());
        }

    }
    //修改密码P
    public void UpdatePsw(Map<String,String>map, ChangeAndRegistListener updateListener){
        // Sent as POST with action forgot plus every map entry. The response body is dropped on
        // both success and failure, so Failure cannot show the server's reason.
        try {
            new RequestUtil(context).builder()
                    .add("action","forgot")
                    .add(map)
                    .request("POST", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                           updateListener.Success();
                        }

                        @Override
                        public void fail(String result) {
                            updateListener.Failure();
                        }

                        @Override
                        public void error() {
                            updateListener.Error();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>","UpdatePassword Exception:"+e.getMessage());

        }
    }

    /**
     * Unlike the other requests, no action is added here; the map supplies every parameter sent.
     */
    public void Worker_Regist(Map<String, String> map,ChangeAndRegistListener listener){

        try {
            new RequestUtil(context).builder()
                    .add(map)
                    .request("POST", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            listener.registSUCCESS();
                        }

                        @Override
                        public void fail(String result) {
                            listener.registFAIL(result);
                        }

                        @Override
                        public void error() {
                            listener.registERROR();
                            Log.e(">>>>>","Worker_Regist Exception");
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>","Worker_Regist Exception:"+e.getMessage());

        }

    }

    /**
     * Sends only the action parameter and passes the raw response to getSUCCESS.
     */
    public void getLoginCode(GetLoginCodeListener listener){

        try {
            new RequestUtil(context).builder()
                    .add("action","logincode")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            listener.getSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            listener.getFAIL(result);
                        }

                        @Override
                        public void error() {
                            listener.getERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.i(">>>>>>>","Regist getLoginCode Exception:"+e.getMessage());
        }
    }

    //上传照片监听
    public interface SSubmitPicturesListener {
        /**
         * Shared by SubmitData, which uses commitDataSUCCESS, commitDataFAIL and ERROR, and by
         * SubmitPictures, which hands the whole listener to UploadNewUtil.
         */
        void SUCCESS(String result);
        void UPLOAD_FAIL();
        void commitDataSUCCESS();
        void commitDataFAIL(String error);
        void  ERROR();
        void onLoading(long total, long current, boolean isUploading);
        void yididenglu();
        void onFailure();
        void onException();
    }
    // 注册监听
    public interface ChangeAndRegistListener{
        /**
         * UpdatePsw reports through Success, Failure and Error; Worker_Regist reports through the
         * three regist methods.
         */
        void Success();
        void Failure();
        void Error();
        void registSUCCESS();
        void registFAIL(String error);
        void registERROR();
    }
    /**
     * isExist and notExist split a successful check by the parsed response; the other two carry a
     * server failure and a network error.
     */
    public interface checkPhoneListener{
        void isExist();
        void notExist();
        void checkPhoneFAIL(String result);
        void checkPhoneError();
    }
    public interface GetLoginCodeListener{
        void getSUCCESS(String result);
        void getFAIL(String ERROR);
        void getERROR();
    }
}
