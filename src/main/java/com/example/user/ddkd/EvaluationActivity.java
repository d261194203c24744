/*
 * Shows an evaluation page: a header with an average arrival time and a star count, and a paged,
 * pull-to-refresh list of individual evaluations. onCreate builds the views and wraps the row
 * adapter in a CommonAdapter, then asks the presenter for the summary and for page 0 of the list.
 * The presenter answers through getInfoSUCCESS and getInfoSecound_SUCCESS. The second reads the
 * static flags and page counter on CommonAdapter that the refresh and load-more listeners set,
 * then posts a code to the handler to switch between the list and the empty-state text. Displayed
 * bitmaps are registered in the OomUtils weak cache under string keys, and onDestroy drops the
 * header background and cancels the two tagged requests.
 */
package com.example.user.ddkd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.EvaluationPresenter;
import com.example.user.ddkd.View.IEvaluationView;
import com.example.user.ddkd.adapter.CommonAdapter;
import com.example.user.ddkd.bean.EvaluationInfo;
import com.example.user.ddkd.myView.recycleview.LrvCommentAdapter;
import com.example.user.ddkd.myView.recycleview.LrvHolder;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EvaluationActivity extends BaseActivity implements View.OnClickListener, IEvaluationView {
    private TextView scode, scale;
    private TextView tv_head_fanghui, speedTime;
    private ImageView lookcontent;
    private ImageView evaluation1, evaluation2, evaluation3, evaluation4, evaluation5;
    private LRecyclerView myrecycleview;
    /**
     * Single list shared by reference between lrvCommentAdapter and commonAdapter, so it must be
     * created before either of them.
     */
    private List<EvaluationInfo.Evaluate> evalutionData;//总数据
    private EvaluationPresenter evaluationPresenter;
    private TextView evaluate_remind;
    /**
     * Holds the five header star views in layout order, so index i is star i+1; getInfoSUCCESS
     * shows the first serverrate of them.
     */
    private List<ImageView> evaluate;//用于控制信用评分的显示
    private TextView grader;//评分人数
    private Gson gson;
    private LinearLayout headbackground;
    private CommonAdapter commonAdapter;
    private LrvCommentAdapter<EvaluationInfo.Evaluate> lrvCommentAdapter;
    /**
     * Only toggles visibility: codes 0 to 3 show the list and hide the reminder text, and code 4
     * does the reverse. Built without a Looper argument, it binds to the thread that constructs
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://加载更多
                    myrecycleview.setVisibility(View.VISIBLE);
                    evaluate_remind.setVisibility(View.GONE);
                    break;
                case 1://刷新
                    myrecycleview.setVisibility(View.VISIBLE);
                    evaluate_remind.setVisibility(View.GONE);
                    break;
                case 2://初始化数据
                    myrecycleview.setVisibility(View.VISIBLE);
                    evaluate_remind.setVisibility(View.GONE);
                    break;
                case 3://没有更多数据
                    myrecycleview.setVisibility(View.VISIBLE);
                    evaluate_remind.setVisibility(View.GONE);
                    break;
                case 4://没有数据
                    myrecycleview.setVisibility(View.GONE);
                    evaluate_remind.setVisibility(View.VISIBLE);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_evaluation);

        evalutionData = new ArrayList<EvaluationInfo.Evaluate>();
        // The presenter gets this activity as its IEvaluationView and reports back through
        // showToast and the two SUCCESS methods.
        evaluationPresenter = new EvaluationPresenter(this);

        evaluate = new ArrayList<>();
        gson = new Gson();
        // Order matters: initView fills evaluate and finds myrecycleview, initRecycleView then
        // builds lrvCommentAdapter, and the CommonAdapter on the next line needs both of them set.
        initView();
        initRecycleView();
        commonAdapter = new CommonAdapter<>(this, myrecycleview, evalutionData, lrvCommentAdapter, 0);
        // Two independent requests: the header summary and page 0 of the list. The list reply
        // takes the InitData branch only if both static CommonAdapter flags are false at that
        // point.
        evaluationPresenter.getEvaluationInfo();
        evaluationPresenter.getEvaluationInfo_Secound(0);


    }

    private void initView() {
        scode = (TextView) findViewById(R.id.score);
        scale = (TextView) findViewById(R.id.scale);
        grader = (TextView) findViewById(R.id.grader);
        tv_head_fanghui = (TextView) findViewById(R.id.tv_head_fanghui);
        speedTime = (TextView) findViewById(R.id.speedTime);
        myrecycleview = (LRecyclerView) findViewById(R.id.myrecycleview);
        lookcontent = (ImageView) findViewById(R.id.lookcontent);
        evaluation1 = (ImageView) findViewById(R.id.evalueation1);
        evaluation2 = (ImageView) findViewById(R.id.evalueation2);
        evaluation3 = (ImageView) findViewById(R.id.evalueation3);
        evaluation4 = (ImageView) findViewById(R.id.evalueation4);
        evaluation5 = (ImageView) findViewById(R.id.evalueation5);

        // The add order fixes which star each index of evaluate refers to.
        evaluate.add(evaluation1);
        evaluate.add(evaluation2);
        evaluate.add(evaluation3);
        evaluate.add(evaluation4);
        evaluate.add(evaluation5);
        evaluate_remind = (TextView) findViewById(R.id.evaluation_remind);

        headbackground = (LinearLayout) findViewById(R.id.headbackground);

        // The scaled header background is kept under the key "evaluation0"; onDestroy later
        // detaches it from the layout.
        BitmapDrawable bitmapDrawable = ImageFactory.ChangeImageSize(this, R.drawable.userinfo_back);
        headbackground.setBackgroundDrawable(bitmapDrawable);
        OomUtils.getInstance().addBitmapToWeakCache("evaluation0", bitmapDrawable);

        // Each cast requires the star ImageView to hold a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        BitmapDrawable eva1 = (BitmapDrawable) evaluation1.getDrawable();
        BitmapDrawable eva2 = (BitmapDrawable) evaluation2.getDrawable();
        BitmapDrawable eva3 = (BitmapDrawable) evaluation3.getDrawable();
        BitmapDrawable eva4 = (BitmapDrawable) evaluation4.getDrawable();
        BitmapDrawable eva5 = (BitmapDrawable) evaluation5.getDrawable();

        OomUtils.getInstance().addBitmapToWeakCache("evaluation1", eva1);
        OomUtils.getInstance().addBitmapToWeakCache("evaluation2", eva2);
        OomUtils.getInstance().addBitmapToWeakCache("evaluation3", eva3);
        OomUtils.getInstance().addBitmapToWeakCache("evaluation4", eva4);
        OomUtils.getInstance().addBitmapToWeakCache("evaluation5", eva5);


        // These three views share this activity's onClick, which dispatches on the view id.
        tv_head_fanghui.setOnClickListener(this);
        lookcontent.setOnClickListener(this);
        grader.setOnClickListener(this);

    }

    private void initRecycleView() {

        // convert binds one evaluation to a row. Recycled rows come back with the previous item's
        // state, so each view it sets must be set on every call.
        lrvCommentAdapter = new LrvCommentAdapter<EvaluationInfo.Evaluate>(this, R.layout.layout_evaluation_item, evalutionData) {
            @Override
            protected void convert(LrvHolder holder, EvaluationInfo.Evaluate item, int position) {
                // The user value is written back to JSON and parsed as EvaluationUser, and its
                // nested user likewise as EvaluatUser; the round trip yields the typed class
                // whatever runtime type Gson gave the field.
                String userstr = gson.toJson(item.getUser());
                EvaluationInfo.EvaluationUser evaluationUser = gson.fromJson(userstr, EvaluationInfo.EvaluationUser.class);
                String user = gson.toJson(evaluationUser.getUser());
                EvaluationInfo.EvaluatUser evaluatUser = gson.fromJson(user, EvaluationInfo.EvaluatUser.class);
                // An empty headicon is passed to Picasso as null rather than as an empty path
                // string.
                Picasso.with(EvaluationActivity.this).load(android.text.TextUtils.isEmpty(evaluatUser.getHeadicon()) ? null : evaluatUser.getHeadicon()).into((ImageView) holder.getView(R.id.userimage));
                BitmapDrawable userimage = (BitmapDrawable) ((ImageView) holder.getView(R.id.userimage)).getDrawable();
                OomUtils.getInstance().addBitmapToWeakCache("userimage" + position, userimage);
                holder.setText(R.id.username, evaluatUser.getNickname());
                // createDate is divided by 1000 before formatting, e.g. 1500000000000 becomes
                // 1500000000.
                holder.setText(R.id.createdate, TimeUtil.getStrTime(item.getCreateDate() / 1000L));
                // Space-separated tokens: all but the last are tags, and the last is the comment
                // text. "fast polite thanks" gives tags "fast" and "polite" and the text "thanks";
                // a detail with no space gives one token and no tags.
                String[] contentItem = item.getDetail().split(" ");
                int secoundlength = contentItem.length;

                // The six tag slots, filled in this order.
                int[] item_content = {R.id.evaContent1, R.id.evaContent2, R.id.evaContent3, R.id.evaContent4,
                        R.id.evaContent5, R.id.evaContent6};
                // The first tag row appears with at least one tag (two or more tokens); the second
                // only when there are more than three tokens, i.e. three or more tags.
                if (secoundlength > 1) {
                    holder.setVisible(R.id.evaContentItem1, true);
                    if (secoundlength > 3) {
                        holder.setVisible(R.id.evaContentItem2, true);

                    } else {
                        holder.setVisible(R.id.evaContentItem2, false);
                    }
                    // A recycled row may still show the tags of an earlier comment in later slots.
                    for (int slot : item_content) {
                        holder.setVisible(slot, false);
                    }
                    // Fills slots 0 through length minus 2, so three tokens fill slots 0 and 1 and
                    // leave the rest hidden by the loop above.
                    for (int i = 0; i < contentItem.length - 1; i++) {
                        holder.setVisible(item_content[i], true);
                        holder.setText(item_content[i], contentItem[i]);
                    }
                } else {
                    holder.setVisible(R.id.evaContentItem1, false);
                    holder.setVisible(R.id.evaContentItem2, false);
                }
                // The last token is always the text; with no spaces it is the whole detail.
                holder.setText(R.id.evaluation_content, contentItem[contentItem.length - 1]);
                int stars = 0, stars_gray = 1;
                int[] stars_next = {R.id.evalueation1, R.id.evalueation2,
                        R.id.evalueation3, R.id.evalueation4, R.id.evalueation5};
                // Rates 1 to 3 give a red negative credit change and 4 to 5 a yellow positive one.
                // Any other value matches no branch and leaves the label's text and color as they
                // were.
                double creditFraction = item.getServerRate();
                holder.setVisible(R.id.creditFraction,true);
                if (creditFraction == 1) {
                    holder.setText(R.id.creditFraction, "信用分 -8");
                    holder.setTextColor(R.id.creditFraction, getResources().getColor(R.color.color_red));
                } else if (creditFraction == 2) {
                    holder.setText(R.id.creditFraction, "信用分 -5");
                    holder.setTextColor(R.id.creditFraction, getResources().getColor(R.color.color_red));
                } else if (creditFraction == 3) {
                    holder.setText(R.id.creditFraction, "信用分 -2");
                    holder.setTextColor(R.id.creditFraction, getResources().getColor(R.color.color_red));
                } else if (creditFraction == 4) {
                    holder.setText(R.id.creditFraction, "信用分 +2");
                    holder.setTextColor(R.id.creditFraction, getResources().getColor(R.color.yello));
                } else if (creditFraction == 5) {
                    holder.setText(R.id.creditFraction, "信用分 +3");
                    holder.setTextColor(R.id.creditFraction, getResources().getColor(R.color.yello));
                }

                // A rate r paints r stars yellow. Capping at 5 keeps stars_next[stars] inside the
                // five-element array; a rate of 5 paints all five and the gray loop does not run.
                if(creditFraction > 5){
                    creditFraction = 5;
                }
                //星星评分的算法
                for (stars = 0; stars < creditFraction; stars++) {
                    holder.setBackgroundRes(stars_next[stars], R.drawable.evaluation_yellow);
                    OomUtils.getInstance().addBitmapToWeakCache("stars" + position + stars, (BitmapDrawable) holder.getView(stars_next[stars]).getBackground());
                }
                // stars_gray starts at 1, so n begins one past the last yellow index. With a rate
                // of 2, n takes the values 2, 3 and 4.
                for (; stars_gray <= (5 - creditFraction); stars_gray++) {
                    int n = (int) (stars_gray + creditFraction) - 1;
                    holder.setBackgroundRes(stars_next[n], R.drawable.evaluation_gray);
                    OomUtils.getInstance().addBitmapToWeakCache("stars_gray" + position + stars_gray, (BitmapDrawable) holder.getView(stars_next[n]).getBackground());

                }

                // arriveSpeed is shown with a minutes suffix.
                holder.setText(R.id.arriveTime, item.getArriveSpeed() + "分钟送达");



            }
        };
        //设置下拉刷新监听，
        myrecycleview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                CommonAdapter.isRefalsh = true;
                CommonAdapter.page = 0;
                evaluationPresenter.getEvaluationInfo_Secound(CommonAdapter.page);
            }
        });
        //设置加载更多监听
        myrecycleview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                CommonAdapter.isLoadmore = true;
                CommonAdapter.page++;
                evaluationPresenter.getEvaluationInfo_Secound(CommonAdapter.page);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Both back ids finish this activity through AppManager; a click on lookcontent, or on
        // grader, which has no case, does nothing.
        switch (v.getId()) {
            case R.id.tv_head_fanghuitwo://头部标题栏返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tv_head_fanghui://内容部分返回按钮
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.lookcontent:
                break;
        }

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getInfoSUCCESS(EvaluationInfo.StarsInfo info) {
        // Both summary values are floored: an arriveSpeed of 12.7 shows "12分钟", and a serverRate
        // of 3.6 makes the first three header stars visible.
        int arrivespeed = (int) Math.floor(info.getArriveSpeed());
        int serverrate = (int) Math.floor(info.getServerRate());
        speedTime.setText(arrivespeed + "分钟");
        for (int i = 0; i < serverrate; i++) {
            evaluate.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getInfoSecound_SUCCESS(List<EvaluationInfo.Evaluate> info) {
        // isRefalsh takes priority over isLoadmore. An empty page on refresh or on the initial
        // load shows the empty-state text (code 4), while an empty load-more keeps the list and
        // marks that no more data exists (code 3).
        if (CommonAdapter.isRefalsh) {
            if (info.size() != 0) {
                // The adapter is updated first, and the visibility switch is then posted through
                // the handler rather than done inline.
                commonAdapter.UpdateDate(info);
                handler.sendEmptyMessage(1);
            } else {
                commonAdapter.NotData();
                handler.sendEmptyMessage(4);
            }
        } else {
            if (CommonAdapter.isLoadmore) {
                if (info.size() != 0) {
                    commonAdapter.LoadMoreData(info);
                    handler.sendEmptyMessage(0);
                } else {
                    commonAdapter.NorMoreData();
                    handler.sendEmptyMessage(3);
                }
            } else {
                if (info.size() != 0) {
                    commonAdapter.InitData(info);
                    handler.sendEmptyMessage(2);
                } else {
                    commonAdapter.NotData();
                    handler.sendEmptyMessage(4);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background read here is the drawable that initView set, so the cast holds unless it
        // was replaced elsewhere.
        BitmapDrawable bmp = (BitmapDrawable) headbackground.getBackground();
        if (bmp != null) {
            // Detaching the background releases the view's reference to the bitmap before the
            // collection hint.
            headbackground.setBackgroundDrawable(null);
            System.gc();
        }
        // Clears the adapter through CommonAdapter, which holds the shared evalutionData list.
        commonAdapter.clear();
        // Cancels any still-queued requests carrying these two tags on the application's shared
        // queue.
        MyApplication.getQueue().cancelAll("ks.worker.evaluateInfo");
        MyApplication.getQueue().cancelAll("ks.worker.evaluateList");
    }
}
