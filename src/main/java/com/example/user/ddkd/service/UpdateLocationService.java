/*
 * Keeps a local table of schools in step with the server list, fetched through RequestUtil with
 * the action ks.worker.school_list. onCreate counts the days since the stored lastdate.
 * onHandleIntent reads the local row count, starts the request, and updates either lastdate or the
 * shared flag MyApplication.isChangSchoolData. On success the table is replaced when the server
 * count differs from the local one, and the flag tells other code whether the table is ready to
 * read.
 */
package com.example.user.ddkd.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.example.user.ddkd.Model.GetLocation_newModel;
import com.example.user.ddkd.Model.Operation_Model;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.bean.AllReponseInfo;
import com.example.user.ddkd.bean.LocationInfo;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Header;

public class UpdateLocationService extends IntentService {

    private List<LocationInfo> operatonlist;
    private GetLocation_newModel newModel;
    private Operation_Model operation_model;
    private Retrofit retrofit;
    /**
     * Row count read in onHandleIntent and compared by the success callback with SchoolSize.
     */
    private int dbSize;
    private int SchoolSize;
    private Gson gson;
    /**
     * Days since lastdate, computed once per service creation in onCreate.
     */
    private int difference;
    private int nowdate;
    public UpdateLocationService() {
        super("UpdateLocationService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        operatonlist=new ArrayList<>();
        newModel=new GetLocation_newModel(getApplicationContext());
        operation_model=new Operation_Model(getApplicationContext());
        gson=new Gson();
        // With nothing stored, the count starts from day 1 of the month.
        int lastdate= (int) SharedPreferencesUtils.getParam(this,"lastdate",1);

        Calendar calendar = Calendar.getInstance();
        nowdate = calendar.get(Calendar.DAY_OF_MONTH);
        // Days are counted by day of month: lastdate 5 and today 12 give 7, while lastdate 28 and
        // today 3 wrap to 31-28+3 = 6.
        if (nowdate>=lastdate){
            difference=nowdate-lastdate;
        }else {
            difference=31-lastdate+nowdate;
        }
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        dbSize=operation_model.selectAllCitySize();
       Retrofit_Operation();
        // lastdate moves to today only when the table was empty or at least 7 days have passed;
        // otherwise the flag is set true. For example, 120 rows and a difference of 3 keep the old
        // lastdate.
        if (dbSize==0||difference>=7){
            SharedPreferencesUtils.setParam(this,"lastdate",nowdate);
        }else {
            MyApplication.isChangSchoolData=true;
        }
    }

    public void Retrofit_Operation(){
        new RequestUtil(this)
                .builder()
                .add("action","ks.worker.school_list")
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String result) {
                        // The TypeToken tells Gson to build a LinkedList of LocationInfo from the
                        // JSON array.
                        operatonlist=gson.fromJson(result,new TypeToken<LinkedList<LocationInfo>>(){}.getType());
                        SchoolSize=operatonlist.size();
                        // Only the count decides: equal sizes leave the table as it is, even if
                        // the entries differ.
                        if (dbSize!=SchoolSize){
                            // The delete runs on the calling thread and the insert on a new
                            // thread, so the table is empty until that thread finishes; readers
                            // wait for the flag.
                            MyApplication.isChangSchoolData=false;
                            operation_model.deleteCity();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        operation_model.insertCity(operatonlist);
                                    }catch (Exception e){
                                        Log.e(">>>>>","Insert School_Data Exception");
                                    }
                                    // Set only once the insert is over, so the list is not read half-filled.
                                    MyApplication.isChangSchoolData=true;
                                }
                            }).start();
                        }else {
                            Log.i(">>>>>>","now school data is New");
                            MyApplication.isChangSchoolData=true;
                        }
                    }

                    @Override
                    public void fail(String result) {
                        // Shows the server's failure text as given.
                        showToast(result);
                    }

                    @Override
                    public void error() {
                        showToast("无法连接到服务器，请检查你的网络或重试");
                    }

                    @Override
                    public void yididenglu() {
                        OutTimeUtils.getInstance(UpdateLocationService.this).LoginOutTime2(getApplicationContext(),true);
                    }
                });
    }

    private void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Declares a GET of school_list with the Authorization header taken from the argument.
     */
    private interface GitHubService{
        @GET("school_list")
        Call<AllReponseInfo> getRespon(@Header("Authorization")String jm);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(">>>>>","Intent Service Complete");
    }
}
