/*
 * Runs the settings screen. It asks for storage and install permissions in sequence, keeps the
 * mute switch in sync with the "voice" preference, and shows the installed version name. Row taps
 * open other screens or start a version check through SettingPresenter, whose result in
 * getInfoSUCCESS either reports the app is current or offers an update download. Logging out goes
 * through a confirm dialog whose listener may first send a request about MaxAmount, then clears
 * the login with OutTimeUtils. onDestroy cancels the version and appoint requests and may request
 * a garbage collection.
 */
package com.example.user.ddkd;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.SettingPresenter;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.bean.VersionInfo;
import com.example.user.ddkd.myView.diyDialog.UploadDialog;
import com.example.user.ddkd.utils.ChangeMaxUtils;
import com.example.user.ddkd.utils.DownloadUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;

import java.util.List;

/**
 * Permissions and request codes pair up by position: WRITE_EXTERNAL_STORAGE with 110,
 * READ_EXTERNAL_STORAGE with 117 and REQUEST_INSTALL_PACKAGES with 120. The same codes appear on
 * granted and denied.
 */
@PermissionsRequestSync(permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES},
        value = {110, 117, 120})
public class SettingActivity extends BaseActivity implements View.OnClickListener, IBaseView<VersionInfo> {

    private ImageView imageView;//退出
    private RelativeLayout Share; //分享界面
    private RelativeLayout updatepwd; //修改密码
    private RelativeLayout clime;  //问题反馈
    private RelativeLayout aboutDD; //关于快捷
    private RelativeLayout updateapp;//版本更新
    private TextView exit;  //确认退出
    private TextView version;//当前版本
    // This switch reflects the "voice" preference and writes each change straight back to it.
    private Switch Static;//静音
    private ChangeMaxUtils utils;

    private SettingPresenter settingPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);

        // Starts the one-at-a-time permission chain before the views are set up.
        Permissions4M.get(this).requestSync();
        utils = new ChangeMaxUtils(this);
        settingPresenter = new SettingPresenter(this);

        initView();

        Static = findViewById(R.id.Static);
        // The value is true when "voice" has never been stored, so sound starts on.
        boolean b = (boolean) SharedPreferencesUtils.getParam(this, "voice", true);
        Static.setChecked(b);
        Static.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtils.setParam(SettingActivity.this, "voice", true);
                } else {
                    SharedPreferencesUtils.setParam(SettingActivity.this, "voice", false);
                }

            }
        });

        version.setText(getVersonName());
    }

    private void initView() {
        imageView = findViewById(R.id.setExit);
        imageView.setOnClickListener(this);
        exit = findViewById(R.id.exit);
        exit.setOnClickListener(this);

        updatepwd = findViewById(R.id.updatepwd);
        updatepwd.setOnClickListener(this);

        clime = findViewById(R.id.cline);
        clime.setOnClickListener(this);

        updateapp = findViewById(R.id.updateApp);
        version = findViewById(R.id.version);
        updateapp.setOnClickListener(this);


        aboutDD = findViewById(R.id.aboutDD);
        aboutDD.setOnClickListener(this);


        Share = findViewById(R.id.Share);
        Share.setOnClickListener(this);
    }


    //使用@PermissionsGranted注解申请权限成功后，将调用此方法回调结果
//requestCode即为申请时传递的权限组requestCode
    @PermissionsGranted({110, 117, 120})
    public void granted(int requestCode) {
        // Only logs the result, and it runs once for each of the three codes as the chain
        // advances.
        Log.i(">>>>>>>>", "权限 " + requestCode + " 授权成功");
    }

    //使用@PermissionsDenied注解申请权限失败后，将调用此方法回调结果
//requestCode即为申请时传递的权限组requestCode
    @PermissionsDenied({110, 117, 120})
    public void denied(int requestCode) {
        Log.e(">>>>>>>>>", "权限 " + requestCode + " 授权失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setExit:  //退出当前界面
                AppManager.getInstance().finishActivity(this);
                break;

            case R.id.exit:

                //弹出对话框确定是否退出

                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("系统提示");
                alertDialog.setMessage("确定要退出吗?");
                alertDialog.setButton("确定", listener);
                alertDialog.setButton2("取消", listener);
                alertDialog.show();
                break;

            case R.id.Share: //分享当前APP
                Toast.makeText(this, "功能维护中", Toast.LENGTH_SHORT).show();

                break;

            case R.id.aboutDD:
                //跳转到关于DD页面
                startActivity(new Intent(this, AboutKSActivity.class));
                break;

            case R.id.cline://跳转到问题反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

            case R.id.updatepwd://修改密码
                startActivity(new Intent(this, ForgetActivity.class));
                break;

            case R.id.updateApp://更新软件版本

                // The server result arrives in getInfoSUCCESS.
                settingPresenter.checkVersion();
                break;
        }


    }

    @Override
    public void getInfoSUCCESS(VersionInfo t) {
        // The installed versionName is compared with the server's release string, and any
        // difference at all is treated as an update.
        if (getVersonName().equals(t.getRelease())){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("系统提示").setMessage("当前已是最新版本").show();
        }else{
            // The server id of the offered version is saved before the dialog is shown, whether or
            // not the user goes on to update.
            SharedPreferencesUtils.setParam(SettingActivity.this, "versionId", t.get_id());
            View view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_diydialog,null );
            UploadDialog.Builder diyDialog = new UploadDialog.Builder(this);
            diyDialog.setContentView(view);
            diyDialog.setTitle("系统更新提示");
            // A description of exactly "1" gets a generic message. Any other text is
            // percent-decoded first, so "a%20b" shows as "a b".
            if (t.getDescription().equals("1")){
                diyDialog.setMessage("发现新版本");
            }else{
                String str=t.getDescription();  //UTF-8编码的格式
                String string=Uri.decode(str);
                diyDialog.setMessage(string);
            }
            // The positive button here is the "later" choice and just dismisses the dialog. The
            // download sits on the negative button.
            diyDialog.setPositiveButtonText("下次再说",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            diyDialog.setNegativeButtonText("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //开始下载
                    DownloadUtils utils = new DownloadUtils(SettingActivity.this,getVersonName());
                    utils.showDownloadDialog();
                    dialog.dismiss();
                }
            });

            Dialog dialog = diyDialog.create(0); //设置弹出的位置
            // Tapping outside the dialog does not close it, so the user has to pick one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);  //设置不能点击取消
            dialog.show();
        }
    }

    @Override
    public void getListSUCCESS(List<VersionInfo> list) {

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    private String getVersonName() {
        // The result is null when the package lookup throws NameNotFoundException.
        PackageManager packageManager = this.getPackageManager();
        String packageName = this.getPackageName();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包名时返回 null
        }
        return versionName;
    }

    //重写弹出框点击的监听事件,通过 switch 判断点击的是哪一个 button
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // setButton fills BUTTON_POSITIVE and setButton2 fills BUTTON_NEGATIVE, so only "确定"
            // reaches the case below, and "取消" just closes the dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The stored value is 0 when nothing has been saved, and in that case the
                    // request is skipped.
                    int amount = (int) SharedPreferencesUtils.getParam(SettingActivity.this, "MaxAmount", 0);
                    if (amount != 0){
                        //尝试改为独散
                        utils.Volley_Max_Getone(new ChangeMaxUtils.QuestResult() {
                            @Override
                            public void SetTrue() {
                                Log.i(">>>>>>>>","SettingActivity SetTrue1");
                            }

                            @Override
                            public void SetFalse() {
                                // If the request fails, MaxAmount is reset to 0 and Spec_status to
                                // false.
                                SharedPreferencesUtils.setParam(SettingActivity.this,"MaxAmount",0);
                                SharedPreferencesUtils.setParam(SettingActivity.this,"Spec_status",false);
                            }
                        });

                    }

                    //注销登录
                    OutTimeUtils.getInstance(SettingActivity.this).LoginOutTime(SettingActivity.this,false);
                    break;
            }
        }
    };

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this,true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending version-check and "ks.worker.appoint" requests.
        MyApplication.getQueue().cancelAll("ks.worker.version");
        MyApplication.getQueue().cancelAll("ks.worker.appoint");

        // A garbage collection is requested only while the weak cache still holds entries.
        if (OomUtils.getInstance().getWeakCaCheSize() != 0){
            System.gc();
        }
    }

}
