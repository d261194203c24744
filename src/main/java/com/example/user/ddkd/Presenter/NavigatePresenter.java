/*
 * Links a navigation screen to GetLocation_newModel. startLocation and stopLocation turn the
 * model's location updates on and off. Each position the model reports through
 * transmitLocationInfo is passed straight to the view's transmitData. The context must implement
 * INavigateView.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.GetLocation_newModel;
import com.example.user.ddkd.View.INavigateView;

public class NavigatePresenter implements GetLocation_newModel.newGetLocationResultListener{
    private INavigateView view;
    private GetLocation_newModel model;
    private Context context;
    public NavigatePresenter(Context context){
        this.context =context;
        // The cast throws ClassCastException if the context is not an INavigateView.
        view = (INavigateView) context;
        model = new GetLocation_newModel(context,this);
    }
    public void startLocation(){
        model.startLocation(2);
    }
    public void stopLocation(){
        model.stopLocation();
    }
    public void UploadLocation(){

    }

    @Override
    public void Success(String result) {

    }

    @Override
    public void Error() {

    }

    @Override
    public void Fail(String result) {

    }

    @Override
    public void yididenglu() {

    }

    @Override
    public void transmitLocationInfo(double lan, double lon) {
        // The two coordinates are passed on in the same order they arrive, first lan, then lon.
        view.transmitData(lan,lon);
    }

    @Override
    public void getLocationInfoSUCCESS(String message) {

    }

    @Override
    public void getLocationFAIL(String message) {

    }
}
