/*
 * Presenter for a student-proof screen. Form values accumulate in map through addmap. Each picture
 * is uploaded through ZhuCeAndForgetModelImpl, and the path the model reports is stored under
 * stuCardImg or idCardImg according to MyApplication.up before the view is told to continue with
 * Submit. SubmitData then copies seven fixed keys out of map and sends them, and a successful
 * commit clears map for the next attempt. All model callbacks land here and are forwarded to
 * SkProveView, and the rebinding in getInstance decides which screen receives them.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.ZhuCeAndForgetModelImpl;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.SkProveView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SkProvePresent implements IZhuCePresenter, ZhuCeAndForgetModelImpl.SSubmitPicturesListener {

    private static SkProvePresent zhuCePresenter;
    private ZhuCeAndForgetModelImpl iZhuCeModel;
    private SkProveView skProveView;
    private Context context;
    /**
     * Shared store of form fields and uploaded image paths; it lives as long as the singleton and
     * is emptied only by commitDataSUCCESS.
     */
    private Map<String, String> map = new HashMap<>();
    private int index = 1;

    private SkProvePresent(Context context) {
        this.context = context;
        // The context must implement SkProveView, otherwise this cast throws ClassCastException.
        skProveView = (SkProveView) context;
        iZhuCeModel = new ZhuCeAndForgetModelImpl(context);
    }

    /**
     * Process-wide singleton. When an instance already exists, each call rebinds the view, the
     * context and the model to the given context, so callbacks reach the most recent screen.
     */
    public static SkProvePresent getInstance(Context context) {
        if (zhuCePresenter == null && context != null) {
            synchronized (ZhuCePresenterImpl.class) {
                if (zhuCePresenter == null) {
                    zhuCePresenter = new SkProvePresent(context);
                }
            }
        } else {
            zhuCePresenter.skProveView = (SkProveView) context;
            zhuCePresenter.context = context;
            zhuCePresenter.iZhuCeModel = new ZhuCeAndForgetModelImpl(context);
        }
        return zhuCePresenter;
    }

    @Override
    public void addmap(Map<String, String> map) {
        this.map.putAll(map);
    }

    @Override
    public String getmap(String key) {
        return map.get(key);
    }

    @Override
    public void PhoExist(String phone) {

    }

    @Override
    public void SubmitPictures(int type, String phone, String filePath, File file) {
        // Only type 3 opens a progress dialog. Just the file reaches the model, with this
        // presenter as the listener for SUCCESS, UPLOAD_FAIL and onLoading.
        if (type == 3) {
            skProveView.showProgressDialog(3);
        }
        iZhuCeModel.SubmitPictures(file, this);
    }

    @Override
    public void SubmitData() {
        // Keys absent from the stored map are sent with null values, since HashMap.get returns
        // null for them.
        Map<String, String> map = new HashMap<>();
        map.put("schoolId", this.map.get("schoolId"));
        map.put("realname", this.map.get("realname"));
        map.put("sex", this.map.get("sex"));
        map.put("schooltime", this.map.get("schooltime"));
        map.put("stel", this.map.get("stel"));
        map.put("stuCardImg", this.map.get("stuCardImg"));
        map.put("idCardImg", this.map.get("idCardImg"));
        iZhuCeModel.SubmitData(map, this);
    }

    @Override
    public void onFailure() {
        skProveView.showToast("提交超时，请重新提交");
    }

    @Override
    public void onException() {
        skProveView.showToast("信息有误!!!");
    }

    @Override
    public void SUCCESS(String filepath) {
        // The path is recorded first, so it is already in map by the time the view's Submit runs.
        addMap_Values(filepath);
        skProveView.Submit();
    }

    private void addMap_Values(String filepath) {
        Map<String, String> map = new HashMap<>();
        // With up == 1 the path becomes stuCardImg; with 2 it becomes idCardImg and up resets to
        // 0; any other value stores nothing.
        switch (MyApplication.up) {
            case 1:
                map.put("stuCardImg", filepath);
                addmap(map);
                break;
            case 2:
                map.put("idCardImg", filepath);
                addmap(map);
                MyApplication.up = 0;
                break;
        }
    }

    @Override
    public void UPLOAD_FAIL() {
        skProveView.closeProgressDialog();
        skProveView.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void onLoading(long total, long sum, boolean is) {
        // The boolean flag is dropped; only total and sum reach the view.
        skProveView.onLoading(total, sum);
    }

    @Override
    public void ERROR() {
        skProveView.showToast("提交失败，请重新提交");
        skProveView.closeProgressDialog();
    }

    @Override
    public void commitDataSUCCESS() {
        // Clearing after a successful commit keeps old fields and image paths out of the next
        // submission.
        map.clear();
        skProveView.UploadSUCCESS();
    }

    @Override
    public void commitDataFAIL(String message) {
        skProveView.showToast(message);
        skProveView.closeProgressDialog();
    }
    @Override
    public void yididenglu() {
        skProveView.loginOutTime();
    }

}
