/*
 * Gets one location fix from the Baidu location client and handles it in the way chosen by the
 * mode passed to startLocation. In mode 1 the coordinates go to the server, which answers with
 * place information. In mode 2 the raw latitude and longitude go straight to the caller.
 * startLocation sets up and starts the client, and the mStart flag keeps it from starting twice.
 * MyLocationListener records each non-null fix in nowLatitude and nowLongitude, acts on the mode,
 * then calls stopLocation. The results of the server request, and of a separate school-list
 * request, go to the newGetLocationResultListener passed to the constructor.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.user.ddkd.utils.RequestUtil;

public class GetLocation_newModel {
    private Context mContext;
    private LocationClient mLocationClient;
    private BDLocationListener mListener;
    private LocationClientOption option;
    /**
     * True between a successful startLocation and the next stopLocation; it keeps the listener
     * from being registered twice and makes stopLocation do nothing when the client is not
     * running.
     */
    private boolean mStart;
    private newGetLocationResultListener resultListener;
    /**
     * Any value other than 1 or 2 matches no case in the listener's switch, so the fix is only
     * recorded and the client stopped.
     */
    private int type = 0;//0表示不处理结果，1表示请求服务器返回位置信息，2表示直接回传经纬度

    public GetLocation_newModel(Context mContext, newGetLocationResultListener resultListener) {
        this.mContext = mContext;
        this.resultListener = resultListener;
        mListener = new MyLocationListener();
        mLocationClient = new LocationClient(mContext);
        option = new LocationClientOption();
    }

    /**
     * Sets only the context; the location client, its option, the location listener and the result
     * listener all stay null with this constructor.
     */
    public GetLocation_newModel(Context mContext) {
        this.mContext = mContext;
    }

    //停止定位
    public void stopLocation() {
        // Checking the flag makes repeated calls harmless: a second stop does nothing.
        if (mStart) {
            mLocationClient.stop();
            mStart = false;
        }

    }

    //开始定位，type决定定位结果的处理方式
    public void startLocation(int type) {
        // The mode is stored even when the client is already running, so calling again before a
        // fix arrives changes how that fix is handled without restarting anything.
        this.type = type;
        if (!mStart) {
            //将自定义的监听器加入到定位客户端中并启动定位客户端
            mLocationClient.registerLocationListener(mListener);
            //设置定位客户端的相关参数并请求定位信息
            //启用高精度定位
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //开启GPS
            option.setOpenGps(true);
            //设置定位结果的坐标系为BD09
            option.setCoorType("bd09ll");
            //设置定位的时间间隔为1000ms
            option.setScanSpan(1000);
            // Options must be applied before start so the first fix already uses high accuracy,
            // GPS and the bd09ll coordinate type.
            mLocationClient.setLocOption(option);
            mLocationClient.start();//定位结果在定位监听器的onReceiveLocation函数中返回
            mStart = true;
        }
    }

    //将定位结果发送到服务器，返回服务器的位置信息
    public void Volley_GetLocation(String latitude, String longitude) {
        try {
            new RequestUtil(mContext).builder()
                    .add("action", "ks.worker.locate")
                    .add("lng", longitude)
                    .add("lat", latitude)
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            // An empty body counts as a failure and is reported with a fixed
                            // message instead of being passed on as a location.
                            if (result.length() == 0) {
                                resultListener.Fail("自动定位获取位置失败");
                            } else {
                                resultListener.Success(result);
                            }
                        }

                        @Override
                        public void fail(String result) {
                            resultListener.Fail(result);
                        }

                        @Override
                        public void error() {
                            resultListener.Error();
                        }

                        @Override
                        public void yididenglu() {
                            resultListener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            // An exception while building or sending the request is only logged; the result
            // listener hears nothing in that case.
            Log.e(">>>>>>>>>>>", "locate Exception:" + e.getMessage());
        }
    }

    /**
     * Requests the school list with action ks.worker.school_list. Success and failure go to
     * getLocationInfoSUCCESS and getLocationFAIL, not to Success and Fail as in
     * Volley_GetLocation.
     */
    public void Retrofit_Operation() {
        try {
            new RequestUtil(mContext).builder()
                    .add("action", "ks.worker.school_list")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            resultListener.getLocationInfoSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            resultListener.getLocationFAIL(result);
                        }

                        @Override
                        public void error() {
                            resultListener.Error();
                        }

                        @Override
                        public void yididenglu() {
                            resultListener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            Log.i(">>>>>>>>>>", "getSchoolInfo Exception:" + e.getMessage());
        }
    }

    public interface newGetLocationResultListener {
        void Success(String result);

        void getLocationInfoSUCCESS(String result);

        void getLocationFAIL(String result);

        void Fail(String result);

        void Error();

        void yididenglu();

        void transmitLocationInfo(double latitude, double longitude);
    }

    //自定义的一个监听器
    //作用：在定位结果产生后及时获取
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix returns before stopLocation, so the client keeps running and the next
            // fix, about one second later with the 1000 ms scan span, gets another chance.
            if (location == null) {
                Log.i(">>>>>", "定位失败，BDLocation为：" + location);
                return;
            } else {
                Log.i(">>>>>>>", "lat:" + location.getLatitude() + "  lon:" + location.getLongitude());
                // The coordinates are kept as strings because Volley_GetLocation takes strings; a
                // latitude of 30.5 becomes "30.5".
                nowLatitude = Double.toString(location.getLatitude());
                nowLongitude = Double.toString(location.getLongitude());
            }
            switch (type) {
                //将定位结果发送到服务器获取位置信息
                case 1:
                    // In mode 1 the server request is started from a new thread, which reads the
                    // shared fields rather than the BDLocation.
                    new Thread() {
                        @Override
                        public void run() {
                            Volley_GetLocation(nowLatitude, nowLongitude);
                        }
                    }.start();
                    break;
                //直接回传经纬度
                case 2:
                    resultListener.transmitLocationInfo(location.getLatitude(), location.getLongitude());
                    break;
            }
            // Reached for every non-null fix whatever the mode, so each start handles at most the
            // first good fix and then stops the client.
            stopLocation();
        }
    }

    /**
     * Written by MyLocationListener and read by the thread started in mode 1; each fix overwrites
     * both values.
     */
    private String nowLatitude;//记录最新的纬度
    private String nowLongitude;//记录最新的经度
}
