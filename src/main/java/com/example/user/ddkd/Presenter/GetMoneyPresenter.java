/*
 * Submits a money-request form through GetMoneyModel and reports the outcome to the Context, which
 * must implement IBaseView. Failures become toasts, and a re-login signal calls loginOutTime.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.GetMoneyModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;

import java.util.Map;

public class GetMoneyPresenter implements IRequestResultListener {
    private GetMoneyModel model;
    private IBaseView view;
    private Context context;
    public GetMoneyPresenter(Context context){
        this.context = context;
        view = (IBaseView)context;
        model = new GetMoneyModel(context,this);
    }
    public void CommitRequest(Map<String, String> content){
        // The map's keys and values are sent as given, with no checks at this point.
        model.submitContent(content);
    }
    @Override
    public void yididenglu() {
        view.loginOutTime();
    }

    @Override
    public void getSUCCESS(String data) {
        // The response body is ignored, and the view always gets the same fixed confirmation text.
        view.getInfoSUCCESS("申请已提交");
    }

    @Override
    public void getListSUCCESS(String data) {

    }

    @Override
    public void getFAIL(String error) {
        view.showToast(error);
    }

    @Override
    public void getERROR() {
        view.showToast(context.getResources().getString(R.string.network_error));
    }
}
