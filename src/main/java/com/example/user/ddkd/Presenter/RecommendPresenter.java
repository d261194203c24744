/*
 * Loads invitation data through RecommendModel. getRecommendInfo asks the model to create a
 * ticket, and the getSUCCESS reply is parsed into RecommendInfo for the view. getRecommendRecord
 * fetches one page of records, and the getListSUCCESS reply becomes a list of Payment. Failures
 * show the model's message, and network errors show the network_error string.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.RecommendModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IRecommendView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.bean.Payment;
import com.example.user.ddkd.bean.RecommendInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

/**
 * description：邀请码界面的presenter
 */

public class RecommendPresenter implements IRequestResultListener {
    private RecommendModel model;
    private IRecommendView view;
    private Context context;
    private Gson gson;
    public RecommendPresenter(Context context){
        this.context = context;
        view = (IRecommendView) context;
        model = new RecommendModel(context,this);
        gson = new Gson();
    }
    public void getRecommendInfo(){
        model.createTicket();
    }
    public void getRecommendRecord(int page){
        model.getRecommendRecord(page);
    }
    @Override
    public void getSUCCESS(String result) {
        RecommendInfo info = gson.fromJson(result,RecommendInfo.class);
        view.getRecommendInfo(info);
    }

    @Override
    public void getListSUCCESS(String result) {
        // The TypeToken keeps the element type so Gson builds Payment objects in a LinkedList.
        List<Payment>infos = gson.fromJson(result,new TypeToken<LinkedList<Payment>>(){}.getType());
        view.getRecommendRecord(infos);
    }

    @Override
    public void getFAIL(String result) {
        view.showToast(result);
    }

    @Override
    public void getERROR() {
        view.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void yididenglu() {

    }
}
