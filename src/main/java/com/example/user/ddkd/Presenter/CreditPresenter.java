/*
 * Starts a credit-info request through CreditModel, with this presenter acting as the
 * GetCreditInfoListener for the result; the Context is cast to ICreditView.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.CreditModel;
import com.example.user.ddkd.View.ICreditView;
import com.google.gson.Gson;

public class CreditPresenter implements CreditModel.GetCreditInfoListener {
    private ICreditView creditView;
    private CreditModel creditModel;
    private Context context;
    private Gson gson;
    public CreditPresenter(Context context){
        this.context = context;
        creditView = (ICreditView) context;
        creditModel = new CreditModel(context);
    }
    public void getCreditinfo(){
        // Unlike the presenters that register with their model in the constructor, this one passes
        // the listener with each request.
        creditModel.getCreditInfo(this);
    }
    @Override
    public void yididenglu() {

    }

    @Override
    public void getInfoSUCCESS(String data) {

    }

    @Override
    public void getInfoFAIL(String error) {

    }

    @Override
    public void getInfoERROR() {

    }
}
