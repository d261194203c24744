/*
 * Shows the result of a 10-question quiz from the "right" intent extra: correct count, wrong count
 * and a score of 10 points per correct answer. A perfect score shows the pass views; any other
 * score shows the retry views. Clicks either close this screen, close it together with
 * ChangeMaxActivity, or restart QuesitionActivity.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Quesition_Result extends BaseActivity implements View.OnClickListener {


    private TextView again, surepass, failpass, successpass;
    /**
     * Carries the "wnsQues" flag so a retry reopens the same kind of quiz.
     */
    private boolean wnsQues;
    private int errornum, right_num;
    private TextView sum, right, error;
    private TextView tv_head_fanghui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quesition_result);
        right_num = getIntent().getIntExtra("right", 0);
        wnsQues = getIntent().getBooleanExtra("wnsQues", false);
        // Assumes exactly 10 questions: right 7 gives error 3 and sum 70. A missing extra counts
        // as 0 right and 10 wrong.
        errornum = 10 - right_num;
        initView();
    }

    private void initView() {
        sum = (TextView) findViewById(R.id.sum);
        right = (TextView) findViewById(R.id.right);
        error = (TextView) findViewById(R.id.error);
        surepass = (TextView) findViewById(R.id.surepass);
        again = (TextView) findViewById(R.id.again);
        failpass = (TextView) findViewById(R.id.failpass);
        successpass = (TextView) findViewById(R.id.successpass);
        tv_head_fanghui = (TextView) findViewById(R.id.tv_head_fanghui);
        surepass.setOnClickListener(this);
        again.setOnClickListener(this);
        tv_head_fanghui.setOnClickListener(this);
        setValues();
    }

    private void setValues() {
        right.setText(String.valueOf(right_num));
        error.setText(String.valueOf(errornum));
        sum.setText(String.valueOf(right_num * 10));
        // Only a full 10 counts as passing; 9 right still shows the retry button and the fail
        // message.
        if (right_num >= 10) {
            surepass.setVisibility(View.VISIBLE);
            again.setVisibility(View.GONE);
            successpass.setVisibility(View.VISIBLE);
            failpass.setVisibility(View.GONE);
        } else {
            surepass.setVisibility(View.GONE);
            again.setVisibility(View.VISIBLE);
            successpass.setVisibility(View.GONE);
            failpass.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.surepass:
                AppManager.getInstance().finishActivity(this);
                // Confirming a pass also closes ChangeMaxActivity, so the user returns past it
                // rather than to it.
                AppManager.getInstance().finishActivity(ChangeMaxActivity.class);
                break;
            case R.id.again:
                Intent intent = new Intent(this, QuesitionActivity.class);
                // wnsQues is forwarded only when true, while appearError is always set on a retry;
                // this screen then finishes so results do not pile up.
                if (wnsQues) {
                    intent.putExtra("wnsQues", true);
                }
                intent.putExtra("appearError", true);
                startActivity(intent);
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
