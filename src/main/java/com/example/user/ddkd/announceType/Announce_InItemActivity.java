package com.example.user.ddkd.announceType;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.Presenter.AnnouncePresenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.myView.recycleview.LrvCommentAdapter;
import com.example.user.ddkd.myView.recycleview.LrvHolder;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.PerMissionUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class Announce_InItemActivity extends BaseActivity implements IBaseView<AnnounceInfo>, View.OnClickListener {

    private final static int LOADMOREDATA = 0;           //加载更多
    private final static int UPDATAINFO = 1;             //更新列表
    private final static int INITDATA = 2;               //初始化数据
    private final static int NOTMOREDATA = 3;            //设置没有更多
    private final static int NOTDATA = 4;                //设置没有数据

    private final static int INITDATAERROR = 5;               //加载出错

    private static final String TAG = ">>>>>Announce_InItemActivity";

    private LrvCommentAdapter lrvCommentAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private int page = 0;
    private LRecyclerView myRecycleView;
    private List<AnnounceInfo> datalist;
    private AnnouncePresenter aPresence;
    private ImageView tv_button_back;
    private int msgType_icon;

    private static int REQUEST_COUNT = 20;//网络请求每次加载的条数
    private static int mCurrentCounter = 0;//适配器目前的item数量

    private static final int TOTAL_COUNTER = 100;//设定item的最大数量
    private int nowCounter = 0;
    private int type = 0;

    private int[] onsType = {R.drawable.anno_xitong, R.drawable.anno_dingdan, R.drawable.anno_zhangdan, R.drawable.anno_person};

    private LinearLayout osmsgremind;

    private TextView msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_announce_initem);
        PerMissionUtils.getInstance(this).GET_FILESYSTEMS();
        PerMissionUtils.getInstance(this).GET_STORAGE();

        type = getIntent().getIntExtra("msgType", 0);
        datalist = new ArrayList<>();
        aPresence = new AnnouncePresenter(this);
        initView();
        msgType_icon = onsType[type];
        if (type == 0) {
            msgType.setText("系统消息");
        } else if (type == 1) {
            msgType.setText("订单消息");
        } else if (type == 2) {
            msgType.setText("账单消息");
        } else if (type == 3) {
            msgType.setText("个人消息");
        }
        aPresence.getAnnounceItemInfo(page, type);


    }

    @Override
    protected void onResume() {
        super.onResume();
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void initView() {
        myRecycleView = (LRecyclerView) findViewById(R.id.announce_lrv_view);
        tv_button_back = (ImageView) findViewById(R.id.tv_button_back);
        msgType = (TextView) findViewById(R.id.msgType);
        osmsgremind = (LinearLayout) findViewById(R.id.osmsgremind);
        tv_button_back.setOnClickListener(this);


        lrvCommentAdapter = new LrvCommentAdapter<AnnounceInfo>(this, R.layout.layout_announce_item, datalist) {
            @Override
            protected void convert(LrvHolder holder, AnnounceInfo announceInfo, int position) {
                holder.setText(R.id.msg_title, announceInfo.getTitle());
                holder.setText(R.id.msg_decripe, TimeUtil.getStrTime(announceInfo.getPubDate() / 1000L));
                holder.setImageResource(R.id.msg_Img, msgType_icon);
                holder.setText(R.id.details, announceInfo.getContent());
                holder.setVisible(R.id.air_reminde, SysMsgUtils.getInstance(Announce_InItemActivity.this).isExist(announceInfo.get_id()));
                // A rebound row shows its details only as far as its own message is open.
                holder.setVisible(R.id.notitle_details_item, announceInfo.isOpen());
                View v = holder.getConvertView();
                notitle_details_item[position] = (LinearLayout) v.findViewById(R.id.notitle_details_item);
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(lrvCommentAdapter);
        myRecycleView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.spacing)
                .build();

        myRecycleView.addItemDecoration(divider);
        myRecycleView.setLayoutManager(new LinearLayoutManager(this));
        myRecycleView.setRefreshProgressStyle(23);   //设置下拉刷新Progress的样式
        myRecycleView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        myRecycleView.setLoadingMoreProgressStyle(22);       //设置上拉刷新Progress的样式
        myRecycleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefalsh = true;
                page = 0;
                aPresence.getAnnounceItemInfo(0, type);
            }
        });
        myRecycleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isLoadmore = true;
                page++;
                aPresence.getAnnounceItemInfo(page, type);

            }
        });
        myRecycleView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        myRecycleView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        myRecycleView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");


        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (lrvCommentAdapter.getDataList().size() > position) {
                    AnnounceInfo info = (AnnounceInfo) lrvCommentAdapter.getDataList().get(position);
                    if (info.getMsgType() == 0 || info.getMsgType() == 3) {
                        Intent intent = new Intent(Announce_InItemActivity.this, Announce_DetailsActivity.class);
                        intent.putExtra("AnnounceInfo", info);
                        startActivity(intent);
                    } else {
                        if (!info.isOpen()) {
                            info.setOpen(true);
                            notitle_details_item[position].setVisibility(View.VISIBLE);
                        } else {
                            info.setOpen(false);
                            notitle_details_item[position].setVisibility(View.GONE);
                        }
                    }


                    SysMsgUtils.getInstance(Announce_InItemActivity.this).removeMsgInfo(info.get_id());
                }
            }
        });
    }

    private LinearLayout[] notitle_details_item;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADMOREDATA:
                    myRecycleView.setVisibility(View.VISIBLE);
                    osmsgremind.setVisibility(View.GONE);
                    myRecycleView.refreshComplete(mCurrentCounter);
                    mCurrentCounter = nowCounter;
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    isLoadmore = false;
                    break;
                case UPDATAINFO://更新
                    myRecycleView.setVisibility(View.VISIBLE);
                    osmsgremind.setVisibility(View.GONE);
                    myRecycleView.forceToRefresh();
                    myRecycleView.refreshComplete(0);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    isRefalsh = false;
                    break;
                case INITDATA://初始化
                    mLRecyclerViewAdapter.notifyDataSetChanged();//更新数据
                    break;
                case NOTMOREDATA://没有更多数据
                    myRecycleView.setVisibility(View.VISIBLE);
                    osmsgremind.setVisibility(View.GONE);
                    myRecycleView.refreshComplete(mCurrentCounter);
                    if (page != 0) {
                        page--;//回退页码
                    }
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    myRecycleView.setNoMore(true);//是否显示没有更多数据布局
                    break;
                case NOTDATA://没有数据
                    myRecycleView.refreshComplete(0);
                    myRecycleView.setVisibility(View.GONE);
                    osmsgremind.setVisibility(View.VISIBLE);
                    break;
                case INITDATAERROR:
                    myRecycleView.setVisibility(View.VISIBLE);
                    osmsgremind.setVisibility(View.GONE);

                    if (isRefalsh) {
                        isRefalsh = false;
                        myRecycleView.refreshComplete(0);
                    } else {
                        if (isLoadmore) {
                            isLoadmore = false;
                            page--;
                            myRecycleView.refreshComplete(mCurrentCounter);
                        } else {
                            myRecycleView.refreshComplete(0);
                        }
                    }

                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private boolean isRefalsh = false;
    private boolean isLoadmore = false;

    @Override
    public void getListSUCCESS(List<AnnounceInfo> list) {
        if (isRefalsh) {//如果是刷新 就直接更新数据
            if (list.size() != 0) {
                datalist.clear();
            } else {
                handler.sendEmptyMessage(NOTDATA);
                return;
            }
            datalist = list;
            lrvCommentAdapter.clear();
            lrvCommentAdapter.addAll(list);//添加数据
            mCurrentCounter = list.size();//更新目前最新数据
            nowCounter = mCurrentCounter;
            notitle_details_item = new LinearLayout[datalist.size()];
            handler.sendEmptyMessage(UPDATAINFO);
        } else {
            //如果是加载更多
            if (isLoadmore) {
                if (list.size() == 0) {
                    //否则没有更多数据
                    handler.sendEmptyMessage(NOTMOREDATA);
                    return;
                }
                //拼接数据
                datalist.addAll(list);
                nowCounter += list.size();//更新目前最新数据
                lrvCommentAdapter.clear();
                lrvCommentAdapter.addAll(datalist);//添加数据
                notitle_details_item = new LinearLayout[datalist.size()];

                if (REQUEST_COUNT < mCurrentCounter) {
                    REQUEST_COUNT = mCurrentCounter;
                }
                handler.sendEmptyMessage(LOADMOREDATA);
            } else {
                //初始化数据
                if (list.size() != 0) {
                    datalist = list;
                    mCurrentCounter = list.size();//更新目前最新数据
                    nowCounter = mCurrentCounter;
                    notitle_details_item = new LinearLayout[datalist.size()];
                    lrvCommentAdapter.clear();
                    lrvCommentAdapter.addAll(datalist);//添加数据
                    handler.sendEmptyMessage(INITDATA);
                } else {
                    handler.sendEmptyMessage(NOTDATA);
                }

            }
        }
    }

    @Override
    public void getInfoSUCCESS(AnnounceInfo data) {

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        handler.sendEmptyMessage(INITDATAERROR);
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        page = 0;
        MyApplication.getQueue().cancelAll("ks.worker.message");
    }
}
