/*
 * Serves the opened-cities screen. Lookups are answered at once by Operation_Model: the alphabet
 * index, all opened cities, whether one city is opened, and keyword search. Network results come
 * back through the GetOperationResult callbacks. A successful reply replaces operatonlist with
 * newly parsed LocationInfo entries. Failures show a toast, and login expiry goes to the context's
 * loginOutTime.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.Operation_Model;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.View.Operation_ViewImp;
import com.example.user.ddkd.bean.City;
import com.example.user.ddkd.bean.LocationInfo;
import com.example.user.ddkd.utils.PinyinComparator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * description：开通城市的Presenter
 */

public class Operation_Presenter implements Operation_Model.GetOperationResult{
    private Context mContext;
    private Operation_ViewImp viewImp;
    private LoginOutTimeImpl lot;
    private Operation_Model model;
    /**
     * Starts empty, and each Success reply replaces it instead of adding to it.
     */
    private List<LocationInfo> operatonlist;
    private PinyinComparator pinyinComparator;
    /**
     * The context must implement Operation_ViewImp and LoginOutTimeImpl.
     */
    public Operation_Presenter(Context context){
        this.mContext = context;
        viewImp = (Operation_ViewImp)context;
        lot = (LoginOutTimeImpl) context;
        model = new Operation_Model(context,this);
        operatonlist = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
    }
    //获取字母索引
    public void getAlphsIndex(){
        // The index is pushed to the view instead of being returned to the caller.
        viewImp.getAlphsIndex(model.getAlphaIndexer());
    }
    //获取属性cityList 的 开通城市List
    public List<City> selectAllCity(){
        return model.selectAllCity();
    }
    //判断该City是否开通
    public boolean selectCity(String cityName){
        // Returns the model's answer directly, with no network round trip through the callbacks.
        return model.selectCity(cityName);
    }
    //获取筛选结果
    public List<City> getSelResult(String keyword){
        return model.getSelResult(keyword);
    }
    //判断是否获取完GetAll城市
    public void isOver(){
        model.ISOVER();
    }

    @Override
    public void Success(String result) {
        // A new Gson is built for each reply. The TypeToken yields LocationInfo elements in a
        // LinkedList.
        operatonlist = new Gson().fromJson(result,new TypeToken<LinkedList<LocationInfo>>(){}.getType());
    }

    @Override
    public void Errorlistener() {
        // The text comes from the network_error string resource.
        viewImp.showToast(mContext.getResources().getString(R.string.network_error));
    }

    @Override
    public void Fail(String result) {
        viewImp.showToast(result);
    }

    @Override
    public void Yididenglu() {
        lot.loginOutTime();
    }

}
