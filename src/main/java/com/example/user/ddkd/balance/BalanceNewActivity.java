/*
 * Shows a scrollable list of money records for the user. onCreate binds the LRecyclerView, builds
 * a row adapter over a shared Payment list, wraps both in CommonAdapter, and then asks
 * BalancePresenter for two record lists. The presenter reports back through the IBaseView
 * callbacks, and each list it returns is appended through CommonAdapter.LoadMoreData. Each row
 * shows the record's date and a signed amount with two decimals.
 */
package com.example.user.ddkd.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.Presenter.BalancePresenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.adapter.CommonAdapter;
import com.example.user.ddkd.bean.Payment;
import com.example.user.ddkd.myView.recycleview.LrvCommentAdapter;
import com.example.user.ddkd.myView.recycleview.LrvHolder;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.example.user.ddkd.utils.UpdateUserInfoUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc $新明细页面
 */
public class BalanceNewActivity extends BaseActivity implements IBaseView<Payment> {
    private List<Payment> balanceList;

    @BindView(R.id.balance_list)
    public LRecyclerView balance_list;

    private CommonAdapter commonAdapter;
    private LrvCommentAdapter<Payment> lrvCommentAdapter;
    private UpdateUserInfoUtils updateUserInfoUtils;
    private BalancePresenter balancePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_balance);
        ButterKnife.bind(this);

        // The list must exist before the adapters are built, because both receive this same
        // reference and read their rows from it.
        balanceList = new ArrayList<Payment>();

        updateUserInfoUtils = new UpdateUserInfoUtils(this);

        lrvCommentAdapter = new LrvCommentAdapter<Payment>(BalanceNewActivity.this, R.layout.layout_new_balance_item, balanceList) {
            @Override
            protected void convert(LrvHolder viewHolder, Payment item, int pos) {
                // createDate is divided by 1000 before TimeUtil formats it into the date text.
                viewHolder.setText(R.id.balance_date, TimeUtil.getStrTime(item.getCreateDate() / 1000L));
                // 提现记录带提现账户，金额记为支出；余额明细的金额自带正负
                double money = TextUtils.isEmpty(item.getAcc()) ? item.getMoney() : -Math.abs(item.getMoney());
                // Worked cases: money -12.5 with an empty acc gives "- ¥12.50"; money 30 with a
                // non-empty acc becomes -30 and gives "- ¥30.00"; money 0 gives "+ ¥0.00", because
                // only values below zero get the minus sign.
                viewHolder.setText(R.id.balance_money, (money < 0 ? "- ¥" : "+ ¥") + new DecimalFormat("0.00").format(Math.abs(money)));
            }
        };
        // CommonAdapter gets the view, the shared list and the row adapter, so rows appended
        // through it are drawn by convert above.
        commonAdapter = new CommonAdapter<Payment>(this, balance_list, balanceList, lrvCommentAdapter, 1);
        balancePresenter = new BalancePresenter(this);
        // Rows are not sorted here; each reply is appended after the rows already present.
        balancePresenter.getBalanceRecord();
        balancePresenter.getMoneyRecord();
    }

    @Override
    public void getInfoSUCCESS(Payment payment) {

    }

    //收入和提现记录各返回一次，都追加到列表
    @Override
    public void getListSUCCESS(List<Payment> list) {
        commonAdapter.LoadMoreData(list);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }
}
