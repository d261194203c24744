/*
 * Drives an LRecyclerView list. The constructor wraps LrvCommentAdapter in an LRecyclerViewAdapter
 * and adds an optional header, a divider and refresh styling; the data methods then rebuild the
 * adapter from recordData. Each data method ends by posting a message to handler, which finishes
 * the refresh or load-more state on the thread that built this object. The counters, page and the
 * two flags are static, so every instance shares them, and clear resets them.
 */
package com.example.user.ddkd.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.example.user.ddkd.R;
import com.example.user.ddkd.myView.recycleview.LrvCommentAdapter;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 记录列表的Adapter
 */
public class CommonAdapter<T> {

    private List<T> recordData; //记录数据
    private Context context;
    private LRecyclerView recordView;
    private LrvCommentAdapter lrvCommentAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private Gson gson;
    private int dtype = 0;//1 时添加余额头部
    private DecimalFormat df;
    private static int mCurrentCounter; //累计加载数据总数
    private static final int TOTAL_COUNTER = 100;
    private static int REQUEST_COUNT = 20;
    public static boolean isRefalsh = false;
    public static boolean isLoadmore = false;
    /**
     * Public page index; this class only resets it in clear and steps it back on the no-more-data
     * path.
     */
    public static int page = 0;
    private int nowCounter;

    public CommonAdapter(Context context, LRecyclerView recordView, List<T> dataList, LrvCommentAdapter lrvCommentAdapter, int type) {
        this.context = context;
        this.recordView = recordView;
        this.recordData = dataList;
        this.lrvCommentAdapter = lrvCommentAdapter;
        this.dtype = type;
        gson = new Gson();
        df = new DecimalFormat("0");
        initRecycleView();
    }


    private void initRecycleView() {
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(lrvCommentAdapter);
        if (dtype == 1) {
            View header = LayoutInflater.from(context).inflate(R.layout.layout_new_balance_head, null);
            mLRecyclerViewAdapter.addHeaderView(header);
        }
        //设置适配器和分割线
        recordView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.spacing)
                .build();

        recordView.addItemDecoration(divider);
        //设置布局管理器
        recordView.setLayoutManager(new LinearLayoutManager(context));

        //设置刷新样式
        recordView.setRefreshProgressStyle(23);
        recordView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recordView.setLoadingMoreProgressStyle(22);
        recordView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        recordView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        recordView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
    }

    /**
     * Handler() binds to the looper of the constructing thread, so the list updates run there
     * after the current message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Completes with the previous total before updating it. After InitData of 20
                    // items and LoadMoreData of 20 more, refreshComplete gets 20 and
                    // mCurrentCounter becomes 40.
                    recordView.refreshComplete(mCurrentCounter);
                    mCurrentCounter = nowCounter;
                    isLoadmore = false;
                    break;
                case 1:
                    recordView.refreshComplete(0);
                    isRefalsh = false;
                    // A pull-to-refresh re-enables loading more, undoing setNoMore(true) from case
                    // 3.
                    recordView.setNoMore(false);
                    break;
                case 2:
                    recordView.refreshComplete(0);
                    break;
                case 3:
                    recordView.refreshComplete(mCurrentCounter);
                    if (page != 0)
                        page--;
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    recordView.setNoMore(true);
                    break;
                case 4:
                    recordView.refreshComplete(0);
                    break;
            }
        }
    };


    public void LoadMoreData(List<T> list) {
        // recordData may be the list given to the constructor, UpdateDate or InitData, so
        // appending here changes the caller's list.
        recordData.addAll(list);
        nowCounter += list.size();
        // The whole accumulated list is re-added rather than only the new items, so the adapter
        // matches recordData.
        lrvCommentAdapter.clear();
        lrvCommentAdapter.addAll(recordData);
        if (REQUEST_COUNT < mCurrentCounter)
            REQUEST_COUNT = mCurrentCounter;
        handler.sendEmptyMessage(0);
    }

    public void UpdateDate(List<T> list) {
        // The old list is emptied before the field switches to the new one, so a list passed
        // earlier is cleared as well.
        recordData.clear();
        recordData = list;
        mCurrentCounter = list.size();
        nowCounter = mCurrentCounter;
        lrvCommentAdapter.clear();
        lrvCommentAdapter.addAll(recordData);
        handler.sendEmptyMessage(1);
    }


    public void InitData(List<T> list) {
        recordData.clear();
        recordData = list;
        mCurrentCounter = list.size();
        nowCounter = mCurrentCounter;
        lrvCommentAdapter.clear();
        lrvCommentAdapter.addAll(recordData);
        handler.sendEmptyMessage(2);
    }

    public void NotData() {
        handler.sendEmptyMessage(4);
    }

    public void NorMoreData() {
        handler.sendEmptyMessage(3);
    }


    public void clear() {
        page = 0;
        // The adapters are nulled here, so the data methods and the handler case that use them
        // cannot run on this instance afterwards.
        lrvCommentAdapter = null;
        mLRecyclerViewAdapter = null;
        recordData.clear();
        isRefalsh = false;
        isLoadmore = false;
        mCurrentCounter = 0;
        nowCounter = 0;
    }

    private interface sendDataListener {
        void sendPosition(Object data);
    }
}
