/*
 * Sends the order requests of the worker's order screens and routes each reply to a listener. One
 * constructor serves the detail screen (OrderDetailListener); the other serves the order list
 * (DingDanListener). Each request method calls only one of the two listeners, so the object must
 * be built with the matching listener. The image requests and the list request first cancel any
 * earlier request under the same action tag, so only the latest reply arrives. The three order
 * changes share changeOrder, which posts the built request and runs a per-call Runnable on
 * success. Exceptions thrown while building or queueing a request are logged and not rethrown.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.RequestUtil;

/**
 * 我的订单的请求：订单列表（待开始/进行中/已完成）、开始执行、完成、上传快递单号，
 * 以及订单详情里的证件图片和物品图片。
 */
public class DingDanModelImpl {
    /**
     * Used to build requests and to read the network_error string.
     */
    private Context context;
    /**
     * Set only by the first constructor; getIdCardInfo and getGoodsImg call it.
     */
    private OrderDetailListener orderDetailListener;
    /**
     * Set only by the second constructor; getMyOrders and the three order changes call it.
     */
    private DingDanListener dingDanListener;

    /**
     * 订单详情界面（OrderDetailPresenter）的回调。
     */
    public interface OrderDetailListener {
        void getIdCardInfo_SUCCESS(String result);

        void getInfo_FAIL(String result);

        void getInfo_ERROR(String result);

        void getGoodsSUCCESS(String result);

        void loginOutTime();
    }

    /**
     * 我的订单界面（DingDanNewActivity）的回调。
     */
    public interface DingDanListener extends IYDDL {
        void getOrderListSUCCESS(String result);

        void getOrderListFAIL(String message);

        void startOrderSUCCESS(String oid);

        void finishOrderSUCCESS(String oid);

        void addExpressNoSUCCESS(String oid, String expressNo);

        void changeOrderFAIL(String message);

        void showToastERROR();
    }

    public DingDanModelImpl(Context context, OrderDetailListener listener) {
        this.context = context;
        this.orderDetailListener = listener;
    }

    public DingDanModelImpl(Context context, DingDanListener listener) {
        this.context = context;
        this.dingDanListener = listener;
    }

    //获取证件图片地址
    public void getIdCardInfo(String orderId) {
        // false sends a successful reply to getIdCardInfo_SUCCESS.
        getImageUrl(orderId, false);
    }

    //获取物品图片地址
    public void getGoodsImg(String itemId) {
        // The item id is sent under the same orderId parameter; true sends a successful reply to
        // getGoodsSUCCESS.
        getImageUrl(itemId, true);
    }

    /**
     * 证件图片和物品图片用同一个请求（详情界面退出时都按 ks.worker.idcard_info 取消），
     * 服务器返回该订单图片的地址（加引号、URL 编码）。
     */
    private void getImageUrl(String orderId, final boolean isGoods) {
        try {
            // Cancelling first means that a goods request sent right after an id-card request
            // drops the earlier one, so only one image reply comes back.
            MyApplication.getQueue().cancelAll("ks.worker.idcard_info");
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.idcard_info")
                    .add("orderId", orderId)
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            // isGoods is captured when the request is made, so the reply goes to
                            // the callback of the call that sent it.
                            if (isGoods) {
                                orderDetailListener.getGoodsSUCCESS(result);
                            } else {
                                orderDetailListener.getIdCardInfo_SUCCESS(result);
                            }
                        }

                        @Override
                        public void fail(String result) {
                            orderDetailListener.getInfo_FAIL(result);
                        }

                        @Override
                        public void error() {
                            // The error is turned into the network_error text here. The list
                            // screen is told only through showToastERROR and produces its own
                            // text.
                            orderDetailListener.getInfo_ERROR(context.getResources().getString(R.string.network_error));
                        }

                        @Override
                        public void yididenglu() {
                            orderDetailListener.loginOutTime();
                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>>>>>", "getImageUrl Exception:" + e.getMessage());
        }
    }

    /**
     * 我的订单列表。mode：1 待开始，2 进行中，3 已完成。
     * 先取消上一次的列表请求，只有最后一次（当前选中的列表）会回调。
     */
    public void getMyOrders(int mode) {
        try {
            // If the user switches lists quickly, for example mode 1 and then mode 2, the mode-1
            // request is cancelled, so its reply cannot replace the mode-2 list.
            MyApplication.getQueue().cancelAll("ks.worker.my_orders");
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.my_orders")
                    .add("mode", String.valueOf(mode))
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            dingDanListener.getOrderListSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            dingDanListener.getOrderListFAIL(result);
                        }

                        @Override
                        public void error() {
                            dingDanListener.showToastERROR();
                        }

                        @Override
                        public void yididenglu() {
                            dingDanListener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>>>>>", "getMyOrders Exception:" + e.getMessage());
        }
    }

    //开始执行订单（待开始 -> 进行中）
    public void startOrder(final String oid) {
        // Unlike the list request, this is not cancelled beforehand, so changes to different
        // orders can be in flight at the same time.
        changeOrder(new RequestUtil(context).builder()
                .add("action", "ks.worker.startOrder")
                .add("oid", oid), new Runnable() {
            @Override
            public void run() {
                // oid is captured and handed back, so the screen knows which order changed.
                dingDanListener.startOrderSUCCESS(oid);
            }
        });
    }

    //完成订单（进行中 -> 已完成）
    public void finishOrder(final String oid) {
        changeOrder(new RequestUtil(context).builder()
                .add("action", "ks.worker.finishOrder")
                .add("oid", oid), new Runnable() {
            @Override
            public void run() {
                dingDanListener.finishOrderSUCCESS(oid);
            }
        });
    }

    //上传寄快递订单的快递单号
    public void addExpressNo(final String oid, final String expressNo) {
        changeOrder(new RequestUtil(context).builder()
                .add("action", "ks.worker.addExpressNo")
                .add("oid", oid)
                .add("expressNo", expressNo), new Runnable() {
            @Override
            public void run() {
                dingDanListener.addExpressNoSUCCESS(oid, expressNo);
            }
        });
    }

    //订单状态的修改（开始、完成、快递单号），成功后执行success
    private void changeOrder(RequestUtil.Builder builder, final Runnable success) {
        try {
            // All three changes use POST. Only the success step differs per action; fail, error
            // and login-elsewhere go to the same three callbacks.
            builder.request("POST", new RequestUtil.RequestListener() {
                @Override
                public void success(String result) {
                    // The result text is not passed on, because the caller's Runnable already
                    // holds the ids it needs.
                    success.run();
                }

                @Override
                public void fail(String result) {
                    dingDanListener.changeOrderFAIL(result);
                }

                @Override
                public void error() {
                    dingDanListener.showToastERROR();
                }

                @Override
                public void yididenglu() {
                    dingDanListener.yididenglu();
                }
            });
        } catch (Exception e) {
            // Catches exceptions from building or queueing the request; in that case no listener
            // method is called.
            Log.e(">>>>>>>>>", "changeOrder Exception:" + e.getMessage());
        }
    }
}
