/*
 * Shows a help screen with a problem list filled by ProblemAdapter, plus buttons that open web
 * pages, a notice detail screen or a hotline dialog, or close the screen. Clicks on six ids reach
 * onClick through the ButterKnife binding, and onClick switches on the view id. The hotline button
 * goes on to answer(), whose dialog places the actual call.
 */
package com.example.user.ddkd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.user.ddkd.adapter.ProblemAdapter;

public class DirectiveActivity extends BaseActivity {

    @BindView(R.id.problemView)public ListView problemView;
    private ProblemAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_directive);
        ButterKnife.bind(this);
        adapter=new ProblemAdapter(DirectiveActivity.this);
        problemView.setAdapter(adapter);
        adapter.reflash();
    }
    @OnClick({R.id.answer,R.id.moreProblem,R.id.punlish,R.id.robNotice,R.id.robTeach,R.id.head_return})
    public void onClick(View v){
        Intent intent;
        switch (v.getId()){
            case R.id.robTeach:
                // Web pages go to WebActivity, with the screen title and the page address passed
                // as the "title" and "url" extras.
                intent = new Intent(this,WebActivity.class);
                intent.putExtra("title","抢单教程");
                intent.putExtra("url","http://gateway.app.example/view.do?html=common.robOrder");
                startActivity(intent);
                break;
            case R.id.robNotice:
                // DirectiveItemActivity receives the notice name in the "problem" extra.
                intent = new Intent(this,DirectiveItemActivity.class);
                intent.putExtra("problem","揽客须知");
                startActivity(intent);
                break;
            case R.id.punlish:
                intent = new Intent(this,WebActivity.class);
                intent.putExtra("title","处罚标准");
                intent.putExtra("url","http://gateway.app.example/view.do?html=common.complain");
                startActivity(intent);
                break;
            case R.id.answer:
                answer();
                break;
            case R.id.head_return:
                AppManager.getInstance().finishActivity(DirectiveActivity.this);
                break;
        }
    }

    private void answer() {
        // This is final so the dialog's anonymous listener can read it; each entry is a label and
        // a number joined by a colon.
        final CharSequence[] phone={"客服热线1:01000000001","客服热线2:01000000002"};
        new AlertDialog.Builder(DirectiveActivity.this)
                .setItems(phone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String item = String.valueOf(phone[which]);
                        // Splitting at the colon leaves the label at index 0 and the number to
                        // dial at index 1.
                        String[] numbers=item.split(":");
                        Intent intent = null;
                        switch (which){
                            case 0:
                                // ACTION_CALL dials at once without showing the dialer, and
                                // Android allows it only when the app holds the CALL_PHONE
                                // permission.
                                intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+numbers[1]));
                                startActivity(intent);
                                break;
                            case 1:
                                intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+numbers[1]));
                                startActivity(intent);
                                break;
                        }
                    }
                }).show();
    }
    /**
     * Shows msg as a short toast over this activity.
     */
    public void showToast(String msg){
        Toast.makeText(DirectiveActivity.this,msg,Toast.LENGTH_SHORT).show();
    }
}
