/*
 * Drives the order-taking screen through JieDanModelImpl. The public methods request credit
 * status, opened order types, announcements, the app version, the order pool and order grabs, and
 * the model answers through the jieDanLinstener callbacks. Replies are parsed with Gson. Some go
 * to the view, and others are stored in SharedPreferences (credit, rank, a pass flag per order
 * type) or in local message storage. The activity must implement IJieDanView and LoginOutTimeImpl,
 * and RemoveView can release the view while requests are still pending.
 */
package com.example.user.ddkd.Presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.Model.JieDanModelImpl;
import com.example.user.ddkd.Model.SProveModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IJieDanView;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.bean.CreditInfo;
import com.example.user.ddkd.bean.OnsStateInfo;
import com.example.user.ddkd.bean.QOrderInfo;
import com.example.user.ddkd.bean.VersionInfo;
import com.example.user.ddkd.utils.JsonMemoryUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JieDanPresenterImpl implements JieDanModelImpl.jieDanLinstener {
    private IJieDanView iJieDanView;
    private LoginOutTimeImpl loti;
    private JieDanModelImpl iJieDanModel;
    private Gson gson;
    private Map<String, QOrderInfo> map;
    private Context context;
    /**
     * Pattern "0" prints a number with no decimals, so an order type of 2.0 becomes "2" in the
     * "ons:" preference key.
     */
    private DecimalFormat decimalFormat;
    private Map<String, String> infoMap;
    /**
     * Read once at construction from the "uuid" preference, with an empty default; getMsgSuccess
     * records the announcement fetch time under it.
     */
    private String uuid;
    private SProveModel model;

    public JieDanPresenterImpl(Activity activity) {
        this.iJieDanView = (IJieDanView) activity;
        this.context = activity;
        this.loti = (LoginOutTimeImpl) activity;
        map = new HashMap<>();
        iJieDanModel = new JieDanModelImpl(activity, this);
        model = new SProveModel(context);
        decimalFormat = new DecimalFormat("0");
        gson = new Gson();
        uuid = (String) SharedPreferencesUtils.getParam(context, "uuid", "");
        infoMap = new HashMap<>();
    }

    /**
     * 获取师傅信用状态
     */
    public void getCreditInfo() {
        iJieDanModel.GetCreditInfo();
    }

    /**
     * 获取开通状态
     **/
    public void getOnsInfo() {
        iJieDanModel.GetOnsInfo();
    }

    /**
     * 获取通告信息
     **/
    public void GetOsMessageInfo(long type) {
        iJieDanModel.Volley_GetAnnoMsg(type);
    }

    /**
     * 抢单
     **/

    public void RobOrder(QOrderInfo orderInfo) {
        // The view is told about the order before the request is sent. This is skipped once
        // RemoveView has run.
        if (iJieDanView != null) {
            iJieDanView.setStartListAndItemViewState(orderInfo);
        }
        // infoMap is shared by RobOrder and getBespeakOrder and is cleared first, so keys from the
        // other request are not sent. The grab gets its own copy, whose orderId its reply reads.
        infoMap.clear();
        infoMap.put("action", "ks.worker.robOrder");
        infoMap.put("orderId", orderInfo.get_id());
        // regId carries the stored "XGtoken" preference, or an empty string when none is saved.
        infoMap.put("regId", (String) SharedPreferencesUtils.getParam(context, "XGtoken", ""));
        iJieDanModel.RobOrder(new HashMap<>(infoMap));
    }

    public void getBespeakOrder() {
        infoMap.clear();
        infoMap.put("action", "ks.worker.order_pool");
        infoMap.put("schoolId", (String) SharedPreferencesUtils.getParam(context, "did", ""));
        // The map itself is handed over, not a copy. It holds the pool action and the school id
        // read from the "did" preference.
        iJieDanModel.getBespeakOrder(infoMap);
    }

    /**
     * 置位,方便回收
     **/
    public void RemoveView() {
        // Only clears the reference. Requests already sent still call back, and the callbacks that
        // check for null then leave the activity alone.
        iJieDanView = null;
    }

    /**
     * 检查版本号
     **/
    public void getVersion() {
        iJieDanModel.getVersion();
    }

    @Override
    public void GD_MSG_NODATA() {
        if (iJieDanView != null) {
            // A no-data reply reaches the view as a null list rather than an empty one.
            iJieDanView.setGDListInfo(null);
        }
    }

    @Override
    public void GD_MSG_SUCCESS(String result) {
        // The TypeToken keeps the element type so Gson builds QOrderInfo objects in a LinkedList
        // instead of generic maps.
        List<QOrderInfo> orderInfos = gson.fromJson(result, new TypeToken<LinkedList<QOrderInfo>>() {
        }.getType());
        if (iJieDanView != null) {
            iJieDanView.setGDListInfo(orderInfos);
        }
    }

    /**
     * The view receives state codes 1 for success, 0 for failure and 3 for a network error, each
     * with the order id, unless RemoveView has released it.
     */
    @Override
    public void ROB_SUCCESS(String orderId) {
        if (iJieDanView != null) {
            iJieDanView.setEndListAndItemViewState(1, orderId);
        }
    }

    @Override
    public void ROB_FAIL(String orderId) {
        if (iJieDanView != null) {
            iJieDanView.setEndListAndItemViewState(0, orderId);
        }
    }

    @Override
    public void ROB_ERROR(String orderId) {
        if (iJieDanView != null) {
            iJieDanView.setEndListAndItemViewState(3, orderId);
        }
    }

    @Override
    public void showToast(String message) {
        iJieDanView.showToast(message);
    }

    /**
     * 网络连接失败
     **/
    @Override
    public void showToastERROR() {
        // The text comes from the network_error string resource.
        iJieDanView.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void getCreditInfoSUCCESS(String result) {
        CreditInfo creditInfo = gson.fromJson(result, CreditInfo.class);
        // Credit and rank are narrowed to int before they are stored under "credit" and "rank";
        // the view is not called.
        SharedPreferencesUtils.setParam(context, "credit", (int) creditInfo.getCredit());
        SharedPreferencesUtils.setParam(context, "rank", (int) creditInfo.getRank());
    }

    @Override
    public void checkVersionSUCCESS(String result) {
        VersionInfo versionInfo = gson.fromJson(result, VersionInfo.class);
        iJieDanView.checkVersionSUCCESS(versionInfo);
    }

    @Override
    public void checkVersionFAIL(String message) {
        // A version-check failure or error is only logged, and the view is not told.
        Log.e(">>>>>>>>", "检查版本号失败");
    }

    @Override
    public void checkVersionERROR() {
        Log.e(">>>>>>>>", "检查版本错误");
    }

    /**
     * Public entry so the screen can trigger the same login-expiry handling that the yididenglu
     * callback uses.
     */
    public void loginOutTime() {
        loti.loginOutTime();
    }

    @Override
    public void getOnsInfoSUCCESS(String result) {
        List<OnsStateInfo> onsStateInfoList = gson.fromJson(result, new TypeToken<LinkedList<OnsStateInfo>>() {
        }.getType());
        // Each order type gets its own pass flag under a key such as "ons:3". getOnsInfoState runs
        // afterwards, even when the list is empty.
        if (onsStateInfoList.size() != 0) {
            for (OnsStateInfo osi : onsStateInfoList) {
                Log.i(">>>>>>>>>>>>>", osi.toString());
                SharedPreferencesUtils.setParam(context, "ons:" + decimalFormat.format(osi.getOrderType()), osi.isPass());
            }
        }
        iJieDanView.getOnsInfoState();
    }

    /**
     * 网络通告获取成功
     **/
    @Override
    public void getMsgSuccess(String result) {
        final List<AnnounceInfo> OsMsgInfoList = gson.fromJson(result, new TypeToken<LinkedList<AnnounceInfo>>() {
        }.getType());
        // The fetch time is stored before the list is checked, so it is recorded even when the
        // reply holds no announcements.
        JsonMemoryUtils.getInstance(context).setInfo(uuid, String.valueOf(System.currentTimeMillis()));
        if (OsMsgInfoList.size() != 0) {
            // Saving runs on a new thread so the callback returns without waiting for storage. The
            // list is final so the Runnable can capture it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SysMsgUtils.getInstance(context).saveAllMsg(OsMsgInfoList);
                }
            }).start();
        }
    }

    @Override
    public void yididenglu() {
        loti.loginOutTime();
    }
}
