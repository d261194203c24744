/*
 * Fetches goods images and ID-card info for an order-detail screen through DingDanModelImpl. Both
 * successful replies reach the same view method, getInfoSUCCESS, as unparsed text, so the view
 * cannot tell them apart by the method called. Failures and errors both show the model's message
 * as a toast.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.DingDanModelImpl;
import com.example.user.ddkd.View.IOrderDetailView;

/**
 * description：订单详情界面的逻辑层
 */

public class OrderDetailPresenter implements DingDanModelImpl.OrderDetailListener {
    private IOrderDetailView view;
    private DingDanModelImpl model;
    private Context context;
    public OrderDetailPresenter(Context context){
        this.context = context;
        // The context must implement IOrderDetailView or this cast throws.
        view= (IOrderDetailView) context;
        model = new DingDanModelImpl(context,this);
    }
    public void getGoodsImg(String itemId){
        model.getGoodsImg(itemId);
    }
    public void getIdCard(String orderId){
        model.getIdCardInfo(orderId);
    }

    @Override
    public void getIdCardInfo_SUCCESS(String result) {
        view.getInfoSUCCESS(result);
    }

    @Override
    public void getInfo_FAIL(String result) {
        view.showToast(result);
    }

    @Override
    public void getInfo_ERROR(String result) {
        view.showToast(result);
    }

    @Override
    public void getGoodsSUCCESS(String result) {
        view.getInfoSUCCESS(result);
    }

    @Override
    public void loginOutTime() {
        view.loginOutTime();
    }
}
