/*
 * Loads income and expense records for a balance screen through BalanceModel and shows them on the
 * Context, which must implement IBaseView. getBalanceRecord and getMoneyRecord both report through
 * the same getSUCCESS callback, so each reply is parsed as a Payment list whichever request
 * produced it.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.BalanceModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.bean.Payment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class BalancePresenter implements IRequestResultListener {
    private Context mContext;
    private IBaseView view;
    private BalanceModel balanceModel;
    private Gson gson;
    public BalancePresenter(Context mContext){
        this.view = (IBaseView) mContext;
        this.mContext = mContext;
        balanceModel = new BalanceModel(this,mContext);
        gson = new Gson();
    }
    @Override
    public void yididenglu() {
        view.loginOutTime();
    }

    @Override
    public void getSUCCESS(String data) {
        List<Payment> paymentList = gson.fromJson(data, new TypeToken<LinkedList<Payment>>(){}.getType());
        // An empty JSON array gives a list of size zero, and then the view gets a fixed no-records
        // toast instead of an empty list.
        if(paymentList.size()!=0){
            view.getListSUCCESS(paymentList);
        }else{
            view.showToast("暂时无收支明细");
        }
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
        // Network errors show the shared network_error string resource rather than any server
        // message.
        view.showToast(mContext.getResources().getString(R.string.network_error));
    }
    public void getBalanceRecord(){
        balanceModel.getBalanceRecord();
    }
    public void getMoneyRecord(){
        balanceModel.getMoneyRecord();
    }
}
