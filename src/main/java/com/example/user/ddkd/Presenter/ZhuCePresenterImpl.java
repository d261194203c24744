/*
 * Presenter for registration and password change. checkPhone and UpdatePassword each make one
 * model call whose callbacks map straight onto IZhuCeView. Registration takes two requests in
 * order: workerRegist keeps the form and asks for a login code, then getSUCCESS adds that code and
 * submits Worker_Regist. The result goes to the RegistAndSMSListener or to a toast, and every
 * final registration callback empties info.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.ZhuCeAndForgetModelImpl;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IZhuCeView;
import com.example.user.ddkd.utils.JwtUtils;

import java.util.HashMap;
import java.util.Map;

public class ZhuCePresenterImpl implements ZhuCeAndForgetModelImpl.checkPhoneListener, ZhuCeAndForgetModelImpl.ChangeAndRegistListener, ZhuCeAndForgetModelImpl.GetLoginCodeListener {

    private static ZhuCePresenterImpl zhuCePresenter;
    private ZhuCeAndForgetModelImpl model;
    private IZhuCeView view;
    private Context context;
    /**
     * Receives registration results, separate from view, which handles toasts and phone and
     * password outcomes.
     */
    private JwtUtils.RegistAndSMSListener listener;
    private Map<String, String> info;
    private int index=1;

    /**
     * The context must implement IZhuCeView and JwtUtils.RegistAndSMSListener.
     */
    private ZhuCePresenterImpl(Context context){
        this.context=context;
        this.view=(IZhuCeView)context;
        model=new ZhuCeAndForgetModelImpl(context);
        this.listener= (JwtUtils.RegistAndSMSListener) context;
        info=new HashMap<>();
    }
    /**
     * Singleton. Later calls replace context, view, listener and model, creating a fresh model
     * each time.
     */
    public static ZhuCePresenterImpl getInstance(Context context){
        if (zhuCePresenter==null&&context!=null){
            synchronized (ZhuCePresenterImpl.class){
                if (zhuCePresenter==null){
                    zhuCePresenter=new ZhuCePresenterImpl(context);
                }
            }
        }else{
            zhuCePresenter.context=context;
            zhuCePresenter.view=(IZhuCeView)context;
            zhuCePresenter.listener=(JwtUtils.RegistAndSMSListener)context;
            zhuCePresenter.model=new ZhuCeAndForgetModelImpl(context);
        }
        return zhuCePresenter;
    }
    public void checkPhone(String phone){
        model.checkPhone(phone,this);
    }

    public void UpdatePassword(Map<String, String> map){
        model.UpdatePsw(map,this);
    }
    @Override
    public void checkPhoneError() {
        view.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void checkPhoneFAIL(String errorinfo) {
        view.showToast(errorinfo);
    }

    @Override
    public void isExist() {
        view.PhoneIsExist();
    }

    @Override
    public void notExist() {
        view.PhoneNotExist();
    }

    /**
     * Error and Failure both end in COMMIT_FILE, so the view cannot tell a network error from a
     * rejected change.
     */
    @Override
    public void Error() {
        view.COMMIT_FILE();
    }

    @Override
    public void Failure() {
        view.COMMIT_FILE();
    }

    @Override
    public void Success() {
        view.COMMIT_SUCCESS();
    }

    public void workerRegist(Map<String, String> map){
        // info now refers to the caller's map, so the later put of logincode and the clear calls
        // change that map too.
        info=map;
        model.getLoginCode(this);
    }

    @Override
    public void registSUCCESS() {
        // Each end of the registration flow clears info, which is also the map passed to
        // workerRegist.
        info.clear();
        listener.registSUCCESS();
    }

    @Override
    public void registFAIL(String result) {
        info.clear();
        listener.registFAIL(result);
    }

    @Override
    public void registERROR() {
        info.clear();
        view.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void getSUCCESS(String jsonstring) {
        // Strips the surrounding quotes from the JSON string body before it is sent as logincode;
        // for example "\"123\"" gives 123.
        String logincoce=jsonstring.substring(1,jsonstring.length()-1);
        info.put("logincode",logincoce);
        // The second request reuses this presenter as ChangeAndRegistListener, so its outcome
        // arrives at registSUCCESS, registFAIL or registERROR.
        model.Worker_Regist(info,this);
    }

    @Override
    public void getFAIL(String errorinfo) {
        info.clear();
        view.showToast(errorinfo);
    }

    @Override
    public void getERROR() {
        info.clear();
        view.showToast(context.getResources().getString(R.string.network_error));
    }
}
