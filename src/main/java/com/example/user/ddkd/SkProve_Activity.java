/*
 * Runs a four-step verification flow, with the step number kept in count. Step 1 checks two
 * pictures and uploads them, step 2 shows a reading page, step 3 plays a training video with a
 * quiz fragment, and step 4 shows the result. ChangItem shows the step's fragment in one
 * transaction and sets up the step image, bottom button and video area. Uploads run in stages
 * through the presenter: each Submit call handles the stage at UploadNum. The view callbacks drive
 * the progress dialog and move on to step 2. Fragments report back through process, which can jump
 * to step 3 or 4.
 */
package com.example.user.ddkd;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.SkProvePresent;
import com.example.user.ddkd.View.FragmentListener;
import com.example.user.ddkd.View.SkProveView;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.PerMissionUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SystemUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkProve_Activity extends BaseActivity implements View.OnClickListener,FragmentListener,SkProveView {
    public TextView submit_all;
    public TextView titleName;
    public LinearLayout submit_buttom;
    public ImageView steps;
    public JCVideoPlayerStandard jcvideoPlay;
    public LinearLayout videoItme;
    public ScrollView mainScr;

    private SkProve_Fragment1 skFragment1;
    private SkProve_Fragment2 skFragment2;
    private SkProve_Fragment3 skFragment3;
    private SkProve_Fragment4 skFragment4;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private SkProvePresent skProvePresent;
    private AlertDialog show;
    private List<String> picName;
    /**
     * Step number from 1 to 4: onCreate sets 1 or 2, onClick and UploadSUCCESS add one, and
     * process sets 3 or 4.
     */
    private int count = 1;   //控制跳转
    /**
     * Selects the video URL in startVideoPlay (0, 1 or 2) and is passed to fragments 3 and 4 as
     * the "isStyle" argument.
     */
    private int isStyle = 0;  //课程类型，默认为0
    private boolean isProve=false;  //是否需要进行上传身份验证
    /**
     * Only the first startVideoPlay call presses the start button; later calls only set the player
     * up.
     */
    private boolean isFirstInput=true;//是否是第一次播放视频

    /**
     * One video URL for each isStyle value, used only by startVideoPlay.
     */
    private  String nkdUrl="http://cdn.example/%E6%8D%8E%E5%AE%A2%E5%9F%B9%E8%AE%AD%E8%AF%BE%E4%B9%8B%E6%8B%BF%E5%BF%AB%E9%80%92.mp4";
    private  String wnsUrl="http://cdn.example/%E6%8D%8E%E5%AE%A2%E5%9F%B9%E8%AE%AD%E8%AF%BE%E4%B9%8B%E4%B8%87%E8%83%BD%E5%B8%AE.mp4";
    private  String jkdUrl="http://cdn.example/%E5%BF%AB%E6%8D%8E%E5%9F%B9%E8%AE%AD%E8%AF%BE%E4%B9%8B%E5%AF%84%E5%BF%AB%E9%80%92..mp4";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuce3);
        PerMissionUtils.getInstance(this).GET_STORAGE();
        PerMissionUtils.getInstance(this).GET_FILESYSTEMS();

        // The presenter is given this activity and calls back through the SkProveView methods
        // below.
        skProvePresent=SkProvePresent.getInstance(this);

        isStyle = getIntent().getIntExtra("isStyle", 0);
        isProve=getIntent().getBooleanExtra("isProve",false);
        picName = new ArrayList<>();
        picName.add("StudentCard");
        picName.add("IdCard");

        setOnClick();
        // When isProve is true the picture step is skipped: the flow opens at step 2, and count is
        // already 2, so the first button press goes on to step 3.
        if(isProve){
            count=2;
            ChangItem(count);
        }else {
            ChangItem(count);
        }
    }

    private void setOnClick() {
        submit_all= (TextView) findViewById(R.id.submit_all);
        titleName= (TextView) findViewById(R.id.titleName);
        submit_buttom= (LinearLayout) findViewById(R.id.submit_buttom);
        steps= (ImageView) findViewById(R.id.steps);
        jcvideoPlay= (JCVideoPlayerStandard) findViewById(R.id.videoplay);
        videoItme= (LinearLayout) findViewById(R.id.videoItem);
        mainScr= (ScrollView) findViewById(R.id.mainScr);
        mainScr.setFocusable(false);

        submit_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_all:
                // The button acts only on steps 1 and 2; steps 3 and 4 hide the bottom bar, so
                // their cases do nothing.
                switch (count){
                    case 1:
                        // skFragment1 is set here because count 1 means ChangItem(1) has already
                        // created it.
                        if(skFragment1.isCheck()){
                            isUpload=true;
                            // A new run starts from the first picture, whatever a cancelled or
                            // failed run left behind.
                            UploadNum=0;
                            MyApplication.up=0;
                            Submit();
                        }
                        break;
                    case 2:
                        // The view switches before count goes from 2 to 3, and case 3 ignores any
                        // later presses.
                        ChangItem(3);
                        count++;
                        break;
                    case 3:
                    break;
                    case 4:
                        break;
                }
                break;
        }
    }

    //控制四个Fragment的显隐
    private void ChangItem(int count) {
        // Every fragment is hidden first, so only the fragment for this step stays visible once
        // the single commit at the end runs.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Bundle bundle=new Bundle();
        hideFragment(ft);
        switch (count) {
            case 1:
                videoItme.setVisibility(View.GONE);
                SetButtomState(true);
                steps.setBackgroundResource(R.drawable.steps_one);
                BitmapDrawable bd = (BitmapDrawable) steps.getBackground();
                // Each step stores its drawable under the same key "step1".
                OomUtils.getInstance().addBitmapToWeakCache("step1",bd);
                if (skFragment1 == null) {
                    skFragment1 = new SkProve_Fragment1();
                    ft.add(R.id.skprove, skFragment1);
                } else {
                    ft.show(skFragment1);
                }
                break;
            case 2:
                videoItme.setVisibility(View.GONE);
                SetButtomState(true);
                steps.setBackgroundResource(R.drawable.steps_two);
                BitmapDrawable bd2 = (BitmapDrawable) steps.getBackground();
                OomUtils.getInstance().addBitmapToWeakCache("step1",bd2);
                // After process reports an error, the reference to fragment 3 is dropped here. It
                // was already hidden above, so case 3 adds a new instance without removing the old
                // one.
                if(appearError){
                    skFragment3=null;
                }

                titleName.setText("捎客培训");
                submit_all.setText(" 已 阅 读 ");
                submit_all.setTextColor(getResources().getColor(R.color.white));
                if (skFragment2 == null) {
                    skFragment2 = new SkProve_Fragment2();
                    ft.add(R.id.skprove, skFragment2);
                } else {
                    ft.show(skFragment2);
                }
                break;
            case 3:
                mainScr.smoothScrollTo(10, 10);
                steps.setBackgroundResource(R.drawable.steps_tree);
                steps.setVisibility(View.GONE);
                BitmapDrawable bd3 = (BitmapDrawable) steps.getBackground();
                OomUtils.getInstance().addBitmapToWeakCache("step1",bd3);
                // Step 3 always builds a new fragment 3 so its arguments carry the current
                // appearError; any old instance is removed in the same transaction.
                if(skFragment3!=null){
                    ft.remove(skFragment3);
                }
                    skFragment3 = new SkProve_Fragment3();
                    bundle.putInt("isStyle",isStyle);
                    bundle.putBoolean("appearError",appearError);
                    skFragment3.setArguments(bundle);
                    ft.add(R.id.skprove, skFragment3);

                SetButtomState(false);
                videoItme.setVisibility(View.VISIBLE);

                // On Wi-Fi the video starts at once; otherwise showDialog asks first, and only its
                // positive button calls startVideoPlay.
                if(SystemUtils.isWIFI(this)){
                    startVideoPlay();
                }else {
                    showDialog();
                }
                break;
            case 4:
                videoItme.setVisibility(View.GONE);
                stopVideoPlay();
                System.gc();
                SetButtomState(false);
                steps.setVisibility(View.GONE);
                if (skFragment4 == null) {
                    skFragment4 = new SkProve_Fragment4();
                    // A new fragment 4 gets a fresh bundle. Otherwise the existing arguments
                    // bundle is updated, and that bundle was set when the fragment was created.
                    bundle.putInt("isStyle",isStyle);
                    bundle.putInt("right",right_Num);
                    skFragment4.setArguments(bundle);
                    ft.add(R.id.skprove, skFragment4);
                } else{
                    skFragment4.getArguments().putInt("isStyle",isStyle);
                    skFragment4.getArguments().putInt("right",right_Num);
                    ft.show(skFragment4);

                }
                break;
        }
        ft.commit();
    }

    private void startVideoPlay(){
        // Stays null when isStyle is not 0, 1 or 2.
        String videoPath=null;
        if(isStyle==0){
            videoPath=nkdUrl;
        }else if(isStyle==1){
            videoPath=wnsUrl;
        }else if(isStyle==2){
            videoPath=jkdUrl;
        }
        // Checked before setUp, so it compares the player's previous URL with the new one; the
        // thumbnail is reset only when the URL changes.
        boolean isSetUp = !TextUtils.equals(jcvideoPlay.url, videoPath);
        jcvideoPlay.setUp(videoPath, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, "");
        if(isFirstInput){
            jcvideoPlay.startButton.performClick();
            isFirstInput=false;
        }

        if(isSetUp) {
            jcvideoPlay.thumbImageView.setImageResource(R.drawable.player_background);
            BitmapDrawable likeDrawable = (BitmapDrawable) jcvideoPlay.thumbImageView.getDrawable();
            OomUtils.getInstance().addBitmapToWeakCache("playerBackgound", likeDrawable);
        }
    }

    private void showDialog() {
        // Uses the framework AlertDialog, not the support one used for upload progress. setButton
        // and setButton2 add the positive and negative buttons that the listener below tells
        // apart.
        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
        android.app.AlertDialog dialog = builder.create();
        dialog.setTitle("系统提示");
        dialog.setMessage("当前处于非WIFI状态，是否继续播放？");
        dialog.setButton("确定", listener);
        dialog.setButton2("取消",listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Cancel only closes the dialog and leaves the video unstarted; OK starts the video.
     */
    DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    startVideoPlay();
                    break;
            }
        }
    };

    private void stopVideoPlay() {
        // A static call that releases every player of the library, not just jcvideoPlay.
        JCVideoPlayerStandard.releaseAllVideos();
    }

    public void SetButtomState(boolean state){
        if(state){
            submit_buttom.setVisibility(View.VISIBLE);
        }else{
            submit_buttom.setVisibility(View.GONE);
        }
    }

    /**
     * Fragments that have not been created yet are still null and are skipped.
     */
    private void hideFragment(FragmentTransaction ft) {
        //如果不为空,就先隐藏起来
        if (skFragment1 != null) {
            ft.hide(skFragment1);
        }
        if (skFragment2 != null) {
            ft.hide(skFragment2);
        }
        if (skFragment3 != null) {
            ft.hide(skFragment3);
        }
        if (skFragment4 != null) {
            ft.hide(skFragment4);
        }
    }

    private boolean quest_state;
    private boolean appearError=false;
    @Override
    public void process(Bundle bundle) {
        appearError=bundle.getBoolean("appearError",false);
        quest_state=bundle.getBoolean("isState",false);

        if(appearError){
            count=3;
            ChangItem(count);
        }
        if(quest_state){
            // Stored before ChangItem(4) because case 4 copies right_Num into fragment 4's
            // arguments.
            right_Num = bundle.getInt("right",0);
            count=4;
            ChangItem(count);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void showProgressDialog(int pbSize) {

        // Only one dialog exists at a time; pbSize sets the overall bar's maximum only when the
        // dialog is created.
        if (show == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.zhuce_dialog_progress, null);
            progressBar1 = (ProgressBar) view.findViewById(R.id.pb_sum);
            progressBar1.setMax(pbSize);
            progressBar2 = (ProgressBar) view.findViewById(R.id.pb_each);
            builder.setTitle("上传信息中...");
            builder.setView(view);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing isUpload makes the next Submit call reset UploadNum instead of
                    // sending anything.
                    isUpload=false;
                    show.dismiss();
                    show.cancel();
                    show = null;
                }
            });
            show = builder.create();
            show.setCanceledOnTouchOutside(false);
            show.show();
        }
    }

    @Override
    public void closeProgressDialog() {
        if (show != null) {
            // Each path that closes the dialog also ends the upload run.
            isUpload=false;
            show.dismiss();
            show.cancel();
            show = null;
        }
    }

    @Override
    public void onLoading(long count, long current) {
        if (progressBar2 != null) {
            int c = 0;
            int d = 0;
            if (count > 1000) {
                c = (int) (count / 1000);
            } else {
                c = (int) count;
            }
            if (current > 1000) {
                d = (int) (current / 1000);
            } else {
                d = (int) current;
            }
            // The overall bar shows the number of stages passed so far plus one.
            progressBar1.setProgress(UploadNum+1);
            progressBar2.setMax(c);
            progressBar2.setProgress(d);
        }
    }

    @Override
    public void Submit() {
        //上传身份证，学生证
        if(isUpload){

            File file=null;
            // Stage 0 sends uri1 as "StudentCard" and stage 1 sends uri2 as "IdCard", matching the
            // picName indexes. Stage 2 submits the form data and ends the run.
            switch (UploadNum){
                case 0:
                    file=new File(SkProve_Fragment1.getRealFilePath(this,skFragment1.uri1));
                    break;
                case 1:
                    file=new File(SkProve_Fragment1.getRealFilePath(this,skFragment1.uri2));
                    break;
                case 2:
                    skProvePresent.SubmitData();
                    UploadNum=0;
                    isUpload=false;
                    return;
            }
            if(file!=null){
                // The phone value comes from the presenter's own map and is sent with each
                // picture.
                skProvePresent.SubmitPictures(3,skProvePresent.getmap("phone"),picName.get(UploadNum),file);
            }
            // Advances after sending, so the next Submit call handles the next stage.
            UploadNum++;
        }else {
            // With no upload running, the stage is reset so a later run starts at the first
            // picture.
            UploadNum=0;
        }
    }

    @Override
    public void UploadSUCCESS() {
       closeProgressDialog();
        showToast("提交成功,请继续完成以下步骤");
        // Goes to step 2, and count moves from 1 to 2 to match.
        ChangItem(2);
        count++;
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void CommitSuccess(int isStyle) {
        // Marks this course type done under a key such as "ons:1", then closes this activity and
        // ChangeMaxActivity.
        SharedPreferencesUtils.setParam(this, "ons:"+isStyle, true);
        AppManager.getInstance().finishActivity(this);
        AppManager.getInstance().finishActivity(ChangeMaxActivity.class);
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Fragment references are cleared and every video player is released as the activity goes
        // away.
        System.gc();
        skFragment1 =null;
        skFragment2 =null;
        skFragment3 =null;
        skFragment4 =null;

        stopVideoPlay();

        // Cancels any pending requests with these two tags in the app's shared request queue.
        MyApplication.getQueue().cancelAll("ks.worker.reginfo");
        MyApplication.getQueue().cancelAll("ks.worker.answer_question");
    }

    /**
     * Correct-answer count from process, passed to fragment 4.
     */
    private int right_Num=0;
    /**
     * Gates Submit: set by a valid step-1 press, cleared on cancel, on close and after stage 2.
     */
    private boolean isUpload = false;
    /**
     * Upload stage from 0 to 2 that Submit reads and advances.
     */
    private int UploadNum = 0;
}
