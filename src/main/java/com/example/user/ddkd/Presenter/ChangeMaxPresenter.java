/*
 * Coordinates a courier-related screen with ChangMaxModel. The Context is cast to IChangeMaxView,
 * and the presenter registers as the model's ChangeMaxListener, so each public request method only
 * delegates and its answer arrives on a matching callback. Appointment amounts are written to
 * SharedPreferences before the view is told to refresh, so the values reach the view through
 * preferences rather than as arguments. checkAuth reads the WeChat profile through JShare and
 * passes its fields to the model for upload.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;
import android.util.Log;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;

import com.example.user.ddkd.Model.ChangMaxModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IChangeMaxView;
import com.example.user.ddkd.bean.FunctionInfo;
import com.example.user.ddkd.bean.MaxAmountInfo;
import com.example.user.ddkd.bean.WechatUserInfo;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChangeMaxPresenter implements ChangMaxModel.ChangeMaxListener {
    private IChangeMaxView changeMaxView;
    private ChangMaxModel changMaxModel;
    private Context mContext;
    private Gson gson;
    public ChangeMaxPresenter(Context mContext){
        this.mContext = mContext;
        this.changeMaxView = (IChangeMaxView) mContext;
        changMaxModel = new ChangMaxModel(mContext,this);
        gson = new Gson();
    }
    public void checkBindState(){
        // The result comes back through checkBindSUCCESS as a double, which is passed straight to
        // the view.
        changMaxModel.checkBindState();
    }
    public void GetAddonsinfo(){
        changMaxModel.getAddonsinfo();
    }
    public void GetAppointInfo(){
        changMaxModel.getAppointInfo();
    }
    public void BecomeCourierRequest(String data){
        // data is passed through unchanged; the outcome arrives as applySUCCESS or applyFAIL,
        // which map to the view's become-courier callbacks.
        changMaxModel.ApplyCourierRequest(data);
    }

    @Override
    public void CommitResultSUCCESS() {
        // Only logs here; the view receives no notice that an answer was committed.
        Log.i(">>>>>>>>>","commit answer result success");
    }

    @Override
    public void getInfo_SUCCESS(String content) {
        // content is parsed as a JSON object into MaxAmountInfo, and its four values are stored
        // under fixed preference keys.
        MaxAmountInfo maxAmountInfo = gson.fromJson(content,MaxAmountInfo.class);
        SharedPreferencesUtils.setParam(mContext,"MaxAmount",maxAmountInfo.getCur());
        SharedPreferencesUtils.setParam(mContext,"Todayamount",maxAmountInfo.getGain());
        SharedPreferencesUtils.setParam(mContext,"Sumamount",maxAmountInfo.getTotal());
        SharedPreferencesUtils.setParam(mContext,"Cancelamount",maxAmountInfo.getCancel());
        // Runs after all four setParam calls, so any preference reads the view makes from here see
        // the new amounts.
        changeMaxView.getAppointInfo();
    }

    @Override
    public void getOnsInfo(String addons) {
        // addons is parsed as a JSON array of FunctionInfo, and the TypeToken keeps the element
        // type for Gson at runtime.
        List<FunctionInfo> fninfolist = gson.fromJson(addons, new TypeToken<LinkedList<FunctionInfo>>(){}.getType());
        changeMaxView.GetAddonsInfo(fninfolist);
    }

    @Override
    public void getFAIL(String error) {
        changeMaxView.showToast(error);
    }

    @Override
    public void getERROR() {
        changeMaxView.showToast(mContext.getResources().getString(R.string.network_error));
    }

    @Override
    public void checkBindSUCCESS(double result) {
        changeMaxView.checkBindState(result);
    }

    @Override
    public void applySUCCESS() {
        changeMaxView.becomeCourierSUCCESS();
    }

    @Override
    public void applyFAIL() {
        changeMaxView.becomeCourierFAIL();
    }
    public void checkAuth(){
        // When WeChat authorization is not supported, nothing happens: no request, callback or
        // toast.
        if(JShareInterface.isSupportAuthorize(Wechat.Name)){
                JShareInterface.getUserInfo(Wechat.Name, new AuthListener() {
                    @Override
                    public void onComplete(Platform platform, int action, BaseResponseInfo data) {
                       // The raw response text from getOriginData is parsed as JSON into
                       // WechatUserInfo.
                       WechatUserInfo wechatUserInfo = gson.fromJson(data.getOriginData(), WechatUserInfo.class);
                        Map<String, String> params = new HashMap<>();
                        params.put("openid", wechatUserInfo.getOpenid());
                        params.put("unionid", wechatUserInfo.getUnionid());
                        params.put("headimgurl", wechatUserInfo.getHeadimgurl());
                        params.put("nickname", wechatUserInfo.getNickname());
                        // sex is converted with String.valueOf because the params map holds only
                        // strings.
                        params.put("sex", String.valueOf(wechatUserInfo.getSex()));
                        params.put("language", wechatUserInfo.getLanguage());
                        params.put("city", wechatUserInfo.getCity());
                        params.put("province", wechatUserInfo.getProvince());
                        params.put("country", wechatUserInfo.getCountry());
                        // All nine profile fields go to the model in a single upload call.
                        changMaxModel.uploadWechatInfo(params);
                    }


                    @Override
                    public void onError(Platform platform, int action, int errorCode, Throwable error) {

                    }

                    @Override
                    public void onCancel(Platform platform, int action) {

                    }
                });
        }
    }
    @Override
    public void yididenglu() {
        changeMaxView.loginOutTime();
    }
}
