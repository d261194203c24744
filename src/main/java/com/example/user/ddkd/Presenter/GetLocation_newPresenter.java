/*
 * Drives school selection by location. Positioning is started and stopped through
 * GetLocation_newModel, and a result shows the first entry of the returned list in the view, which
 * the Context must implement along with LoginOutTimeImpl. A separate request fetches the full
 * school list, which replaces the local city table through Operation_Model on a background thread
 * and sets MyApplication.isChangSchoolData when the insert succeeds. Success and
 * getLocationInfoSUCCESS share locaInfolist, and each overwrites it with its newest parsed list.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.Model.GetLocation_newModel;
import com.example.user.ddkd.Model.Operation_Model;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.GetLocation_Viewimp;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.bean.LocationInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetLocation_newPresenter implements GetLocation_newModel.newGetLocationResultListener{
    private Context mContext;
    private GetLocation_newModel getLocationModel;
    private Operation_Model operation_model;
    private GetLocation_Viewimp getLocation_viewimp;
    private LoginOutTimeImpl lot;
    private List<LocationInfo> locaInfolist;
    private int SchoolSize;
    private Gson gson;
    public GetLocation_newPresenter(Context mContext){
        this.mContext = mContext;
        this.getLocation_viewimp = (GetLocation_Viewimp)mContext;
        getLocationModel = new GetLocation_newModel(mContext,this);
        lot = (LoginOutTimeImpl)mContext;
        operation_model = new Operation_Model(mContext);
        locaInfolist = new ArrayList<>();
        gson = new Gson();
    }

    public void StartLocation(){
        getLocationModel.startLocation(1);
    }
    public void StopLocation(){
        getLocationModel.stopLocation();
    }
    public void GetLoactionInfo(){
        getLocationModel.Retrofit_Operation();
    }
    @Override
    public void Success(String result) {
        locaInfolist = gson.fromJson(result,new TypeToken<LinkedList<LocationInfo>>(){}.getType());
        // The result is parsed as a JSON array of LocationInfo, and only the first element's name
        // and _id reach the view.
        getLocation_viewimp.setLocation(locaInfolist.get(0).getName(),locaInfolist.get(0).get_id());
    }

    @Override
    public void Fail(String result) {
        getLocation_viewimp.showToast("定位失败，请尝试手动选择");
        // Instead of a school, the view receives a failure label with an empty id, and then
        // errorGetLocation is called.
        getLocation_viewimp.setLocation("定位失败","");
        getLocation_viewimp.errorGetLocation();
    }

    @Override
    public void yididenglu() {
        lot.loginOutTime();
    }

    @Override
    public void Error() {
        getLocation_viewimp.showToast(mContext.getResources().getString(R.string.network_error));
    }

    @Override
    public void transmitLocationInfo(double latitude, double longitude) {
    }

    @Override
    public void getLocationFAIL(String error) {
        getLocation_viewimp.RefalshDataFAIL();// 加载所有学校信息失败
        getLocation_viewimp.showToast(error);
    }

    @Override
    public void getLocationInfoSUCCESS(final String School_Info) {
        locaInfolist = gson.fromJson(School_Info,new TypeToken<LinkedList<LocationInfo>>(){}.getType());
        SchoolSize = locaInfolist.size();
        // deleteCity runs on the calling thread before the insert thread starts, so the table is
        // emptied before new rows are written.
        operation_model.deleteCity();
            Thread insertSchoolInfo = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The runnable reads the locaInfolist field when it runs rather than a
                        // copy taken at thread creation.
                        if(operation_model.insertCity(locaInfolist)){
                            Log.i(">>>>>>>>>>","insert schoolData success");
                            // The flag is set only when insertCity returns true; a false result or
                            // an exception leaves it unchanged, and an exception is logged.
                            MyApplication.isChangSchoolData = true;
                        }
                    }catch(Exception e){
                        Log.e(">>>>>","insert schoolData Exception:"+e.getMessage());
                    }
                }
            });
            insertSchoolInfo.start();
    }

}
