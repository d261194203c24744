/*
 * Shows the user's credit score screen: it reads the stored score, colours the title bar by score
 * band, hands the score to the dial view and wires two buttons. onCreate must bind the views
 * before initView runs, because initView uses the bound fields. The header drawable is cached
 * under "degreeBackground" in initView, and onDestroy checks that same key before detaching it.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.user.ddkd.myView.DegreeView;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

public class CreditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are not private because CreditActivity_ViewBinding assigns them directly during
     * ButterKnife.bind.
     */
    @BindView(R.id.head_title)public LinearLayout headTitle;
    @BindView(R.id.degree_title)public LinearLayout degree_title;
    @BindView(R.id.head_return)public ImageView head_return;
    @BindView(R.id.addscore)public TextView add;
    @BindView(R.id.dialview_two)public DegreeView degreeView_two;
    public int myCreditScore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        // Screen width and height are saved to shared preferences as "pmWidth" and "pmHeight" on
        // every creation, before the layout is set.
        SharedPreferencesUtils.setParam(this, "pmWidth", display.getWidth());
        SharedPreferencesUtils.setParam(this, "pmHeight", display.getHeight());
        setContentView(R.layout.layout_credit);
        ButterKnife.bind(this);
        // A missing "credit" entry gives 0, which falls into the lowest (pink) band in initView.
        myCreditScore = (int) SharedPreferencesUtils.getParam(this,"credit",0);
        initView();
        // This is set after initView, so the dial gets the same score that chose the title colour.
        degreeView_two.mCreditScore=myCreditScore;
    }

    private void initView() {
        BitmapDrawable drawable = ImageFactory.ChangeImageSize(this,R.drawable.degree_low);
        headTitle.setBackgroundDrawable(drawable);
        OomUtils.getInstance().addBitmapToWeakCache("degreeBackground",drawable);
        // The bands are half-open and together cover every int: below 450 is pink (negatives too),
        // 450–649 orange, 650–899 light green, 900–1199 deep green, and 1200 and up the head
        // colour. For example, 700 fails the first two tests and gets light green.
        if (myCreditScore<450){
            degree_title.setBackgroundResource(R.color.pink);
        }else if(myCreditScore<650&&myCreditScore>=450){
            degree_title.setBackgroundResource(R.color.orange);
        }else if(myCreditScore<900&&myCreditScore>=650){
            degree_title.setBackgroundResource(R.color.lightgreen);
        }else if(myCreditScore<1200&&myCreditScore>=900){
            degree_title.setBackgroundResource(R.color.deepgreen);
        }else if(myCreditScore>=1200){
            degree_title.setBackgroundResource(R.color.head);
        }
        add.setOnClickListener(this);
        head_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addscore:
                Intent intent = new Intent(CreditActivity.this,EvaluationActivity.class);
                startActivity(intent);
                break;
            case R.id.head_return:
                AppManager.getInstance().finishActivity(CreditActivity.this);
                break;
        }
    }

    public void showToast(String msg){
        Toast.makeText(CreditActivity.this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background is detached from headTitle, and a collection requested, only when the
        // cached entry is still present.
        if (OomUtils.getInstance().getBitmapToWeakCache("degreeBackground") != null) {
            headTitle.setBackgroundDrawable(null);
            System.gc();
        }
    }
}
