/*
 * Connects an announcement screen to AnnounceModel. The hosting Context must also implement
 * IBaseView, because the constructor casts it, and the presenter passes itself to the model as the
 * result callback. A fetch returns a JSON array that becomes AnnounceInfo objects for the view;
 * failures become toasts.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.AnnounceModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class AnnouncePresenter implements IRequestResultListener {
    private AnnounceModel annumModel;
    private IBaseView view;
    private Context context;
    private Gson gson;
    public AnnouncePresenter(Context context){
        this.context = context;
        view = (IBaseView)context;
        annumModel = new AnnounceModel(this,context);
        gson = new Gson();
    }
    public void getAnnounceItemInfo(int type,int index){
        // type and index are forwarded unchanged, and the model decides how they shape the
        // request.
        annumModel.Volley_GET_AnnounceTypeInfo(type,index);
    }
    @Override
    public void yididenglu() {
        view.loginOutTime();
    }

    @Override
    public void getSUCCESS(String data) {

    }

    @Override
    public void getListSUCCESS(String data) {
        List<AnnounceInfo> models;
        // The anonymous TypeToken subclass keeps the generic LinkedList<AnnounceInfo> type at
        // runtime, so Gson builds AnnounceInfo elements rather than generic maps.
        models = gson.fromJson(data, new TypeToken<LinkedList<AnnounceInfo>>(){}.getType());
        view.getListSUCCESS(models);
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
