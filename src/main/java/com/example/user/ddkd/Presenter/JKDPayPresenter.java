/*
 * Connects a screen that shows an express order, uploads its price and asks for a computed price
 * to JKDPayModel. Each public method passes its arguments straight to the model. The model answers
 * through the OnJKDPayListener callbacks this class implements. Successful replies arrive as JSON
 * text that Gson turns into ExpressInfo before they reach the view, while failures and connection
 * errors become fixed message strings or are forwarded as given.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.example.user.ddkd.Model.JKDPayModel;
import com.example.user.ddkd.View.IJKDPayView;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.bean.ExpressInfo;
import com.google.gson.Gson;

/**
 * description：师傅派送界面 + 计算金额时 需要的P层
 */

public class JKDPayPresenter implements JKDPayModel.OnJKDPayListener{
    private Context mContext;
    private IJKDPayView ijkdPayView;
    private JKDPayModel jkdPayModel;
    private LoginOutTimeImpl loginOutTime;
    private Gson gson;
    public JKDPayPresenter(Context context){
        mContext = context;
        // The context must implement both IJKDPayView and LoginOutTimeImpl, or these casts throw
        // ClassCastException when the presenter is built.
        ijkdPayView = (IJKDPayView) context;
        loginOutTime = (LoginOutTimeImpl)context;
        // Passing this makes the presenter the model's listener, so the model's replies come back
        // to the callbacks below.
        jkdPayModel = new JKDPayModel(context,this);
        gson = new Gson();
    }
    /**获取快递单信息**/
    public void getExpressInfo(String id ,String expressId){
        jkdPayModel.GetExpressInfo(id,expressId);
    }
    /**上传快递定价**/
    public void upLoadExpressInfo(String id,double price){
        jkdPayModel.UpLoadExpressInfo(id,price);
    }
    /**获取价格**/
    public void calculationExpressInfo(String expressId,double height,String destination){
        jkdPayModel.CalculationExpressInfo(expressId,height,destination);
    }

    @Override
    public void getExpressInfoSUCCESS(String result) {
        // A blank reply and the literal text "null" both count as failure and go through
        // getExpressInfoFAIL. The view then gets getExpressFAIL instead of an ExpressInfo parsed
        // from nothing.
        if(!TextUtils.isEmpty(result)&&!result.equals("null")){
        ExpressInfo info = gson.fromJson(result,ExpressInfo.class);
            ijkdPayView.getExpressInfo(info);
        }else {
            getExpressInfoFAIL("获取快递公司信息失败");
        }
    }

    @Override
    public void getExpressInfoFAIL(String message) {
        ijkdPayView.getExpressFAIL(message);
    }

    @Override
    public void getExpressInfoERROR() {
        ijkdPayView.showToast("无法连接到服务器，请检查你的网络或重试");
    }

    @Override
    public void yididenglu() {
        // Login expiry is handled by the context, which was cast to LoginOutTimeImpl in the
        // constructor.
        loginOutTime.loginOutTime();
    }


    @Override
    public void upLoadSUCCESS(String success) {
        ijkdPayView.uploadexpressSUCCESS(success);
    }

    @Override
    public void upLoadError() {
        ijkdPayView.uploadexpressFAIL("无法连接至服务器，请检查你的网络或重试");
    }

    @Override
    public void upLoadFail(String fail) {
        ijkdPayView.uploadexpressFAIL(fail);
    }

    @Override
    public void calculationSUCCESS(String result) {
        ExpressInfo info = gson.fromJson(result,ExpressInfo.class);
        // Only the price field of the parsed ExpressInfo reaches the view.
        ijkdPayView.calculationSUCCESS(info.getPrice());
    }

    @Override
    public void calculationFAIL() {
        ijkdPayView.showToast("获取数据失败，请检查您的网络连接或重试");
    }

    @Override
    public void calculationERROR() {
        ijkdPayView.showToast("无法连接至服务器，请检查您的网络连接或重试");
    }
}
