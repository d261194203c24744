/*
 * Lets the user type feedback and posts it to the server; the back icon or a successful submit
 * closes the screen. A blocking dialog is shown before the request is sent. Each of the four
 * listener outcomes closes the dialog before it reacts, so the dialog does not stay open after any
 * reply. Leaving the screen cancels a request that is still queued under its action tag.
 */
package com.example.user.ddkd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.WiteUtils;

/**
 * 意见反馈: sends the typed text to the server (ks.worker.feedback) and closes on success.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText content;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        ImageView feedbackBack = (ImageView) findViewById(R.id.feedback_back);
        content = (EditText) findViewById(R.id.feedback_content);
        submit = (TextView) findViewById(R.id.feedback_submit);
        feedbackBack.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.feedback_submit:
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // not sent.
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入反馈内容");
                } else {
                    commit(text);
                }
                break;
        }
    }

    private void commit(String text) {
        WiteUtils.showDialogAnyWhere(this, "正在提交...");
        // The action string "ks.worker.feedback" must stay equal to the tag cancelled in
        // onDestroy.
        new RequestUtil(this).builder()
                .add("action", "ks.worker.feedback")
                .add("content", text)
                .request("POST", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String result) {
                        WiteUtils.closeDialogAnyWhere();
                        showToast("提交成功，感谢您的反馈");
                        AppManager.getInstance().finishActivity(FeedbackActivity.this);
                    }

                    @Override
                    public void fail(String result) {
                        WiteUtils.closeDialogAnyWhere();
                        // Shows the server's refusal message. The text stays in the box, so the
                        // user can submit again.
                        showToast(result);
                    }

                    @Override
                    public void error() {
                        WiteUtils.closeDialogAnyWhere();
                        // A network error shows the shared network_error string rather than any
                        // server text.
                        showToast(getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void yididenglu() {
                        WiteUtils.closeDialogAnyWhere();
                        // The account has logged in elsewhere, so control passes to OutTimeUtils
                        // instead of showing a toast.
                        OutTimeUtils.getInstance(FeedbackActivity.this).LoginOutTime(FeedbackActivity.this, true);
                    }
                });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the same action string used in commit, so a reply that arrives later is not
        // delivered to a destroyed screen.
        MyApplication.getQueue().cancelAll("ks.worker.feedback");
    }
}
