/*
 * Shows the referral page: a collapsible header with the user's invite ticket and a share button,
 * above a paged list of reward payments. onCreate requests storage permissions, builds the views
 * and list adapter, and hooks the coordinator behaviours. It then asks the presenter for the
 * invite info and page 0 of records, and the presenter's results return through getRecommendInfo
 * and getRecommendRecord. Paging state lives in static fields of CommonAdapter: the refresh and
 * load-more listeners set them before each request, and getRecommendRecord reads them. List
 * visibility changes and toasts are posted to the handler.
 */
package com.example.user.ddkd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jiguang.share.weibo.SinaWeiboMessage;

import com.example.user.ddkd.Presenter.RecommendPresenter;
import com.example.user.ddkd.View.IRecommendView;
import com.example.user.ddkd.adapter.CommonAdapter;
import com.example.user.ddkd.bean.Payment;
import com.example.user.ddkd.bean.RecommendInfo;
import com.example.user.ddkd.myView.recycleview.LrvCommentAdapter;
import com.example.user.ddkd.myView.recycleview.LrvHolder;
import com.example.user.ddkd.pullup.WeiboContentBehavior;
import com.example.user.ddkd.pullup.WeiboHeaderPagerBehavior;
import com.example.user.ddkd.share.ShareBoard;
import com.example.user.ddkd.share.ShareBoardlistener;
import com.example.user.ddkd.share.SnsPlatform;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SystemUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Permissions pair with codes by position, so write storage is 110 and read storage is 117,
 * matching the chained requests in the proxy.
 */
@PermissionsRequestSync(
        permission = {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"},
        value = {110, 117})
public class RecommendActivity extends BaseActivity implements WeiboHeaderPagerBehavior.OnPagerStateListener,
        WeiboContentBehavior.onPagerLocationListener, IRecommendView {

    private View mContent;
    private View mHeader;
    private WeiboHeaderPagerBehavior mHeaderPagerBehavior;
    private WeiboContentBehavior mContentPagerBehavior;
    private TextView head_return;
    private TextView content_return;
    private RelativeLayout contentTitle;
    private RelativeLayout contentLabel;
    private RelativeLayout headTitle;
    private LinearLayout shareInfo;
    private TextView ticket;
    private LRecyclerView recordView;
    private List<Payment> recordData;
    private LrvCommentAdapter<Payment> lrvCommentAdapter;
    private ImageView headbackground;
    private LinearLayout notDataRemind;
    private CommonAdapter commonAdapter;
    // Codes 0 to 3 are sent after data arrives (load-more, refresh, initial load, no more pages)
    // and show the list. Code 4 is sent when a refresh or initial load is empty and shows the
    // empty-state view instead.
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    recordView.setVisibility(View.VISIBLE);
                    notDataRemind.setVisibility(View.GONE);
                    break;
                case 1:
                    recordView.setVisibility(View.VISIBLE);
                    notDataRemind.setVisibility(View.GONE);
                    break;
                case 2:
                    recordView.setVisibility(View.VISIBLE);
                    notDataRemind.setVisibility(View.GONE);
                    break;
                case 3:
                    recordView.setVisibility(View.VISIBLE);
                    notDataRemind.setVisibility(View.GONE);
                    break;
                case 4:
                    recordView.setVisibility(View.GONE);
                    notDataRemind.setVisibility(View.VISIBLE);
                    break;
                case 111:
                    // For code 111, msg.obj must be a String, as the share callbacks send it.
                    String text = (String) msg.obj;
                    showToast(text);
                    break;
            }

        }
    };
    private RecommendPresenter presenter;
    // Second element of the system page size, used by movePosition to scale the header offset.
    private int height;
    private Gson gson;
    // Stays null until getRecommendInfo runs, and the share listener ignores clicks until then.
    private RecommendInfo recInfo;
    // One decimal place, so 2.46 points shows as "2.5".
    private DecimalFormat df;
    /**
     * 分享
     */
    private ShareBoard mShareBoard;
    // SHARE_ACTION is the only value ever assigned, and the share board listener acts only when
    // mAction equals it and the invite info has arrived.
    private int mAction = SHARE_ACTION;//默认为分享

    private static final int SHARE_ACTION=9 ;//分享

    // Called through the proxy for both 110 and 117, and it only logs.
    @PermissionsGranted({110, 117})
    public void syncGranted(int requestCode) {
        Log.i(">>>>>>>", "授权成功");
    }

    @PermissionsDenied({110, 117})
    public void syncDenied(int requestCode) {
        Log.i(">>>>>>>", "授权失败");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recommend);
        // Starts the chained 110 then 117 requests handled in the proxy.
        Permissions4M.get(this).requestSync();//申请权限
        height = SystemUtils.getSystemPageSize(this)[1];
        df = new DecimalFormat("0.0");
        recordData = new ArrayList<>();
        gson = new Gson();
        // initView must run first because initRecycleView attaches listeners to recordView.
        // initRecycleView must precede CommonAdapter, which takes lrvCommentAdapter.
        initView();
        initRecycleView();
        presenter = new RecommendPresenter(this);
        commonAdapter = new CommonAdapter<>(this, recordView, recordData, lrvCommentAdapter, 3);


        // The layout must attach these exact behaviour classes to the header and content views, or
        // the casts fail.
        mHeaderPagerBehavior =
                (WeiboHeaderPagerBehavior) ((CoordinatorLayout.LayoutParams) mHeader.getLayoutParams()).getBehavior();
        mHeaderPagerBehavior.setPagerStateListener(this);
        mContentPagerBehavior =
                (WeiboContentBehavior) ((CoordinatorLayout.LayoutParams) mContent.getLayoutParams()).getBehavior();
        mContentPagerBehavior.setMoveLoactionListener(this);
        // A stored ticket is shown at once, and getRecommendInfo fills the view only when none is
        // stored.
        String ticket = (String) SharedPreferencesUtils.getParam(RecommendActivity.this,"ticket","");
        if (!TextUtils.isEmpty(ticket)){
            this.ticket.setText(ticket);
        }
        presenter.getRecommendInfo();
        presenter.getRecommendRecord(0);
    }

    private void initView() {
        head_return = (TextView) findViewById(R.id.head_return);
        mHeader = findViewById(R.id.recommend_head);//顶部透明
        mContent = findViewById(R.id.recommend_content);//底部矩形
        contentTitle = (RelativeLayout) findViewById(R.id.contentTitle);
        contentLabel = (RelativeLayout) findViewById(R.id.contentLabel);
        headTitle = (RelativeLayout)findViewById(R.id.headTitle);
        content_return =(TextView)findViewById(R.id.content_return);
        shareInfo =(LinearLayout)findViewById(R.id.shareInfo);
        ticket = (TextView)findViewById(R.id.ticket);
        headbackground = (ImageView) findViewById(R.id.headbackground);
        // Stored under "ticketBackground", the key onDestroy checks before clearing the image. The
        // drawable must be a BitmapDrawable for the cast.
        OomUtils.getInstance().addBitmapToWeakCache("ticketBackground", (BitmapDrawable) headbackground.getDrawable());
        recordView = (LRecyclerView)findViewById(R.id.recordView);
        notDataRemind = (LinearLayout)findViewById(R.id.nodata_remind);

        // Each view gets its own listener instance, and onClick dispatches on the view id.
        head_return.setOnClickListener(new OnItemClickListener());
        content_return.setOnClickListener(new OnItemClickListener());
        shareInfo.setOnClickListener(new OnItemClickListener());
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecycleView() {
        lrvCommentAdapter = new LrvCommentAdapter<Payment>(this, R.layout.layout_recommend_item,
                recordData) {
            @Override
            protected void convert(LrvHolder holder, Payment payment, int position) {
                // The receiver is round-tripped through Gson into ReceiverInfo, then its user
                // field is round-tripped again, so the name and head icon come from the nested
                // user object.
                RecommendInfo.ReceiverInfo receiverinfo = gson.fromJson(gson.toJson(payment.getReceiver()),
                        RecommendInfo.ReceiverInfo.class);
                receiverinfo = gson.fromJson(gson.toJson(receiverinfo.getUser()), RecommendInfo.ReceiverInfo.class);
                holder.setText(R.id.recommendName, receiverinfo.getRealname());//推荐人姓名
                // createDate is divided by 1000 before TimeUtil formats it, so 5000 becomes 5.
                holder.setText(R.id.recommendDate, TimeUtil.getStrTime2(payment.getCreateDate()/1000L));//推荐日期
                holder.setText(R.id.money, "+ ¥" + payment.getReceiverIncome());//金额
                holder.setText(R.id.currency, " + " + df.format(payment.getPoints()));//总币
                if (TextUtils.isEmpty(receiverinfo.getHeadicon())) {
                    holder.setImageResource(R.id.recommendImg,R.drawable.user_icon);
                } else {
                    // When headicon begins with a slash, the joined text contains "/api//", which
                    // is replaced by one slash, so the api segment is dropped and the path hangs
                    // off the host root.
                    String imgUrl = ("http://media.example/api/" + receiverinfo.getHeadicon()).replace(
                            "/api//", "/");
                    Picasso.with(RecommendActivity.this).load(imgUrl).into((ImageView) holder.getView(R.id.recommendImg));
                }
                // Keyed by position, so row 2 is cached as "recommendIcon2". The drawable is
                // whatever the image view holds at this moment.
                OomUtils.getInstance().addBitmapToWeakCache("recommendIcon"+position, (BitmapDrawable) ((ImageView) holder
                        .getView(R.id.recommendImg)).getDrawable());
            }
        };
        recordView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Marks the next result as load-more and advances the shared page, so page 0
                // becomes 1 for the request.
                CommonAdapter.isLoadmore=true;
                CommonAdapter.page++;
                presenter.getRecommendRecord(CommonAdapter.page);
            }
        });
        recordView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the next result as a refresh and resets the shared page to 0 before
                // requesting.
                CommonAdapter.isRefalsh=true;
                CommonAdapter.page=0;
                presenter.getRecommendRecord(CommonAdapter.page);
            }
        });
    }

    @Override
    public void onBackPressed() {
        handlerReturn();
    }

    private void handlerReturn() {
        // A collapsed header is reopened instead of finishing, so from the collapsed state the
        // first back press only expands the header.
        if (mHeaderPagerBehavior.isClosed()) {
            mHeaderPagerBehavior.openPager();
        } else {
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onPagerClosed() {
    }

    @Override
    public void onPagerOpened() {
    }

    @Override
    public void movePosition(int location) {
        // Scales the header offset dimension by screen height over a 1280 baseline. With an offset
        // of 200 and a height of 1920 this gives 300; a location of 150 then gives finalC 0.5, so
        // title and label both have alpha 0.5. At location 0 the title is hidden and the label is
        // fully shown.
        int TransparentBar_heigh = (int) (getResources().getDimension(R.dimen.weibo_header_offset) * height / 1280);
        float finalC = (float) location / TransparentBar_heigh;
        // Alpha changes go through the UI thread because the behaviour callback may not run on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentTitle.setAlpha(finalC);
                contentLabel.setAlpha(1 - finalC);
            }
        });

    }

    class OnItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_return:
                    handlerReturn();
                    break;
                case R.id.content_return:
                    // Unlike the header return, this only reopens the header and never finishes
                    // the activity.
                    if (mHeaderPagerBehavior.isClosed()) {
                        mHeaderPagerBehavior.openPager();
                    }
                    break;
                case R.id.shareInfo:
                    mAction = SHARE_ACTION;
                    showDialog();
                    break;
            }
        }
    }


    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, String shareAction) {
            // Sharing needs the invite info, so clicks before getRecommendInfo runs do nothing.
            if (mAction == SHARE_ACTION && recInfo != null) {
                ShareParams shareParams = new ShareParams();
                shareParams.setShareType(3);//网页
                shareParams.setTitle(recInfo.getTitle());//分享标题
                shareParams.setText(recInfo.getContent());//分享内容
                // The ticket is appended after an equals sign, so a share URL "x?t" with ticket
                // "9" becomes "x?t=9".
                shareParams.setUrl(recInfo.getShareUrl()+"="+recInfo.getTicket());//URL
                JShareInterface.share(shareAction, shareParams, mShareListener);
            }

        }
    };

    /**
     * 显示分享
     */
    private void showDialog() {
        SnsPlatform mPlatform;
        // The board is built once and reused, so the platform list is read only on the first show.
        if (mShareBoard == null) {
            mShareBoard = new ShareBoard(this);
            List<String> l = JShareInterface.getPlatformList();
            if (l != null) {
                for (String p : l) {
                    // Both Weibo platforms are skipped when filling the board.
                    if (p.equals(SinaWeibo.Name) || p.equals(SinaWeiboMessage.Name)) {
                        continue;//不要微博的分享
                    }
                    mPlatform = createSnsPlatform(p);
                    mShareBoard.addPlatform(mPlatform);
                }
            }
            mShareBoard.setShareboardclickCallback(mShareBoardlistener);
        }
        mShareBoard.show();
    }


    // Maps a platform name to icon and label resource keys for the board. Unrecognised names keep
    // empty icon keys and use the raw name as the label.
    public static SnsPlatform createSnsPlatform(String platform) {

        String keyword = "";
        String keyword_light = "";
        String mShowWord = platform;
        if (platform.equals(Wechat.Name)) {
            keyword = "jiguang_socialize_wechat";
            keyword_light = "jiguang_socialize_wechat";
            mShowWord = "jiguang_socialize_text_weixin_key"; //微信
        } else if (platform.equals(WechatMoments.Name)) {
            keyword = "jiguang_socialize_wxcircle";
            keyword_light = "jiguang_socialize_wxcircle";
            mShowWord = "jiguang_socialize_text_weixin_circle_key";//朋友圈
        } else if (platform.equals(WechatFavorite.Name)) {
            keyword = "jiguang_socialize_wxfavorite";
            keyword_light = "jiguang_socialize_wxfavorite";
            mShowWord = "jiguang_socialize_text_weixin_favorite_key";//微信收藏
        } else if (platform.equals(QQ.Name)) {
            keyword = "jiguang_socialize_qq";
            keyword_light = "jiguang_socialize_qq";
            mShowWord = "jiguang_socialize_text_qq_key";//QQ
        } else if (platform.equals(QZone.Name)) {
            keyword = "jiguang_socialize_qzone";
            keyword_light = "jiguang_socialize_qzone";
            mShowWord = "jiguang_socialize_text_qq_zone_key";//QQ空间
        }

        SnsPlatform mPlaform = ShareBoard.createSnsPlatform(mShowWord, platform, keyword, keyword_light, 0);
        return mPlaform;
    }

    /**
     * 分享接口回调
     */
    private PlatActionListener mShareListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // Share results are posted to the handler with code 111, so the toast is shown on the
            // handler's thread rather than the callback's.
            if (handler != null) {
                handler.obtainMessage(111, "分享成功").sendToTarget();
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (handler != null) {
                // The failure toast appends the error's message text.
                handler.obtainMessage(111, "分享失败:" + error.getMessage()).sendToTarget();
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (handler != null) {
                handler.obtainMessage(111, "分享取消").sendToTarget();
            }
        }
    };

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getRecommendInfo(RecommendInfo info) {
        // Kept for the share listener. The ticket is written to preferences and the view only when
        // none is stored, so an existing ticket is never overwritten.
        recInfo = info;
        String ticket = (String) SharedPreferencesUtils.getParam(RecommendActivity.this,"ticket","");
        if (TextUtils.isEmpty(ticket)){
            SharedPreferencesUtils.setParam(RecommendActivity.this,"ticket",info.getTicket());
            // The view update is posted to the UI thread because the presenter may call this from
            // another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecommendActivity.this.ticket.setText(info.getTicket());
                }
            });
        }
    }

    @Override
    public void getRecommendRecord(List<Payment> Payment) {
        // A refresh takes precedence over load-more, and with neither flag set the result is
        // treated as the initial load. Each branch picks the handler code that sets visibility: an
        // empty load-more keeps the list shown (code 3), while an empty refresh or first load
        // shows the empty view (code 4).
        if (commonAdapter.isRefalsh){
            if (Payment.size()!=0){
                commonAdapter.UpdateDate(Payment);
                handler.sendEmptyMessage(1);
            }else {
                commonAdapter.NotData();
                handler.sendEmptyMessage(4);
            }
        }else if (commonAdapter.isLoadmore){
            if (Payment.size()!=0){
                commonAdapter.LoadMoreData(Payment);
                handler.sendEmptyMessage(0);
            }else {
                commonAdapter.NorMoreData();
                handler.sendEmptyMessage(3);
            }
        }else {
            if (Payment.size()!=0){
                commonAdapter.InitData(Payment);
                handler.sendEmptyMessage(2);
            }else {
                commonAdapter.NotData();
                handler.sendEmptyMessage(4);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The header image is cleared only when the background bitmap is still present in the weak
        // cache.
        if (OomUtils.getInstance().getBitmapToWeakCache("ticketBackground") != null) {
            headbackground.setImageBitmap(null);
            System.gc();
        }
        commonAdapter.clear();
        // Cancels queued requests under the two tags this page's presenter calls are assumed to
        // use, so no results arrive after destruction.
        MyApplication.getQueue().cancelAll("ks.worker.createTicket");
        MyApplication.getQueue().cancelAll("ks.worker.recommendRecord");
    }
}
