/*
 * Loads two kinds of account history, the balance list and the withdrawal records, through
 * RequestUtil GET calls and reports both through one IRequestResultListener. Neither request takes
 * any parameter besides its action. Both map success, fail, error and the yididenglu case one to
 * one onto the listener.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

public class BalanceModel {
    private Context mContext;
    /**
     * Both requests share this listener and both deliver through getSUCCESS, so a caller that
     * fires getBalanceRecord and getMoneyRecord together cannot tell from the callback alone which
     * response it got.
     */
    private IRequestResultListener getRecord;

    public BalanceModel(IRequestResultListener getRecord,Context mContext)
    {
        this.mContext = mContext;
        this.getRecord = getRecord;
    }

    public void getBalanceRecord()
    {
        try {
            // Drops any queued request with this tag so repeated calls do not pile up duplicate
            // loads of the same list.
            MyApplication.getQueue().cancelAll("ks.worker.balance_list");
            RequestUtil requestUtil = new RequestUtil(mContext);
            requestUtil.builder().add("action","ks.worker.balance_list").request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    getRecord.getSUCCESS(response);
                }

                @Override
                public void fail(String response) {
                    getRecord.getFAIL(response);
                }

                @Override
                public void error() {
                    getRecord.getERROR();
                }

                @Override
                public void yididenglu() {
                    getRecord.yididenglu();
                }
            });

        } catch (Exception e)
        {
            Log.e(">>>Balance","Balance Exception:"+e.getMessage());
        }
    }

    public void getMoneyRecord()
    {
        try {
            // This follows the same cancel-then-send pattern as getBalanceRecord, keyed on the
            // withdrawal-records action. Cancelling one list never touches the other because the
            // tags differ.
            MyApplication.getQueue().cancelAll("ks.worker.withdraw_records");
            RequestUtil requestUtil = new RequestUtil(mContext);
            requestUtil.builder().add("action","ks.worker.withdraw_records").request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    getRecord.getSUCCESS(response);
                }

                @Override
                public void fail(String response) {
                    getRecord.getFAIL(response);
                }

                @Override
                public void error() {
                    getRecord.getERROR();
                }

                @Override
                public void yididenglu() {
                    getRecord.yididenglu();
                }
            });

        } catch (Exception e)
        {
            Log.e(">>>>>>","GetMoney Exception:"+e.getMessage());
        }
    }
}
