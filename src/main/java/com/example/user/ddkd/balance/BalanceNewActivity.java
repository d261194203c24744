package com.example.user.ddkd.balance;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.adapter.CommonAdapter;
import com.example.user.ddkd.bean.Payment;
import com.example.user.ddkd.myView.recycleview.LrvCommentAdapter;
import com.example.user.ddkd.myView.recycleview.LrvHolder;
import com.example.user.ddkd.utils.UpdateUserInfoUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc $新明细页面
 */
public class BalanceNewActivity extends BaseActivity {
    /**
     * The same list instance is passed to both adapters, so rows added to balanceList are what
     * both of them display.
     */
    private List<Payment> balanceList;

    @BindView(R.id.balance_list)
    public LRecyclerView balance_list;

    private CommonAdapter commonAdapter;
    private LrvCommentAdapter<Payment> lrvCommentAdapter;
    private UpdateUserInfoUtils updateUserInfoUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate so the window content already exists; balance_list is
        // a required view, and a missing id throws here.
        ButterKnife.bind(this);

        balanceList = new ArrayList<Payment>();

        updateUserInfoUtils = new UpdateUserInfoUtils(this);

        lrvCommentAdapter = new LrvCommentAdapter<Payment>(BalanceNewActivity.this, R.layout.layout_new_balance_item, balanceList) {
            @Override
            protected void convert(LrvHolder viewHolder, Payment item, int pos) {

            }
        };
        // This reads balance_list, so it has to stay after the bind call.
        commonAdapter = new CommonAdapter<Payment>(this, balance_list, balanceList, lrvCommentAdapter, 1);
    }
}
