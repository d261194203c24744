/*
 * Shows the splash screen and then moves on to the welcome, JieDanActivity or login screen, always
 * through enterhome. onCreate starts the permission chain, stores a baseline version and asks the
 * presenter to check the version and the splash image. It also posts a task that runs 1.5 s later.
 * If a downloaded splash image is present, that task shows it with a skip area and a one-second
 * countdown; otherwise it leaves at once. The countdown, the delayed task and the presenter's
 * image-failure callbacks all share one handler, which onDestroy clears along with the bitmap and
 * the pending network requests.
 */
package com.example.user.ddkd;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.user.ddkd.Presenter.SplashPresenter;
import com.example.user.ddkd.View.ISplashView;
import com.example.user.ddkd.bean.VersionInfo;
import com.example.user.ddkd.service.FunctionService;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SystemUtils;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;

import java.io.FileInputStream;
import java.io.IOException;

@PermissionsRequestSync(permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.REQUEST_INSTALL_PACKAGES,}, value = {110, 117, 122, 120})
public class SplashNewActivity extends BaseActivity implements ISplashView {

    // Seconds left on the countdown. getCount lowers it before each display, so the screen shows
    // 2, then 1, then 0.
    private int count = 3;
    private Bitmap bitmap;
    @BindView(R.id.splash2)
    public ImageView splashImg;
    @BindView(R.id.count)
    public TextView countNum;
    // Message codes for handler: COUNTOVER drives the repeating countdown and ENTERHOME leaves the
    // screen.
    private final int COUNTOVER = 0;
    private final int ENTERHOME = 1;
    private FileUtils fileUtils;
    private String nowLoginstatic;
    @BindView(R.id.nextview)
    public LinearLayout nextview;
    private Animation animation;
    private String imgurl;
    private SplashPresenter splashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_splash);
        // Starts the chained permission requests; the splash flow below goes on without waiting
        // for their answers.
        Permissions4M.get(this).requestSync();
        // Read once here; enterhome later uses it, and "1" sends a returning user to
        // JieDanActivity instead of login.
        nowLoginstatic = (String) SharedPreferencesUtils.getParam(this, "loginstatic", "0");
        String versioninfo = (String) SharedPreferencesUtils.getParam(this, "lastVersion", "");
        // When no version is stored yet, the installed version is saved as the baseline.
        if (TextUtils.isEmpty(versioninfo)) {
            SharedPreferencesUtils.setParam(this, "lastVersion", SystemUtils.getVersion(this));
        }
        fileUtils = new FileUtils();
        animation = AnimationUtils.loadAnimation(this, R.anim.next_animation);
        splashPresenter = new SplashPresenter(this);
        // Both checks answer through the check callbacks below; if the image check fails or
        // errors, the screen leaves via ENTERHOME.
        splashPresenter.checkVersion();
        splashPresenter.checkSplashImg();
        // A nonzero application state skips the splash. The delayed task goes through handler, so
        // onDestroy removes it once the screen is gone.
        if (MyApplication.state != 0) {
            enterhome();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean state = (boolean) SharedPreferencesUtils.getParam(SplashNewActivity.this, "splashImgDownloadState", false);
                // The image is shown only when the file exists and the download flag is true; if
                // either is missing, the screen goes straight on.
                if (fileUtils.isFileExist("ksphoto/splash.png") && state) {
                    // Views are bound only here, so the view fields stay null on every path that
                    // skips the image.
                    ButterKnife.bind(SplashNewActivity.this);
                    bitmap = getLocationBitmap(FileUtils.SDPath + "ksphoto/splash.png");
                    // A file that cannot be opened or decoded gives null and is skipped rather
                    // than shown.
                    if (bitmap == null) {
                        enterhome();
                    } else {
                        nextview.setVisibility(View.VISIBLE);
                        splashImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        splashImg.setImageBitmap(bitmap);
                        // Starts the countdown, which keeps re-posting itself once a second until
                        // the handler is cleared.
                        handler.sendEmptyMessage(COUNTOVER);
                    }
                } else {
                    enterhome();
                }
            }

        }, 1500);
    }

    @OnClick(R.id.nextview)
    public void OnClick(View view) {
        if (view.getId() == R.id.nextview) {
            enterhome();
        }
    }

    @Override
    public void checkVersionSUCCESS(VersionInfo data) {
        String nowversion = SystemUtils.getVersion(this);
        // Any mismatch with the server's release stores the installed version as lastVersion.
        if (!nowversion.equals(data.getRelease())) {
            SharedPreferencesUtils.setParam(this, "lastVersion", nowversion);
        }
    }

    @Override
    public void checkVersionFAIL() {
        Log.e(">>>>>>>", "版本号检查失败");
    }

    @Override
    public void checkVersionERROR() {
        Log.e(">>>>>>>", "版本号检查出错");
    }

    @Override
    public void checkImgSUCCESS(String imgurl) {
        // Passes the image URL under the "imgurl" extra to FunctionService; this screen does not
        // wait for any result from it.
        Intent intent = new Intent(SplashNewActivity.this, FunctionService.class);
        Bundle bundle = new Bundle();
        bundle.putString("imgurl", imgurl);
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    public void checkImgFAIL() {
        handler.sendEmptyMessage(ENTERHOME);
    }

    @Override
    public void checkImgERROR() {
        handler.sendEmptyMessage(ENTERHOME);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(SplashNewActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    // Shared by the delayed image task, the countdown and the presenter callbacks, so one call in
    // onDestroy cancels all of them.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTOVER:
                    // Worked example: with count at 3, the first tick shows "2 s" and the next
                    // shows "1 s". The third tick reaches 0, calls enterhome and then shows "0 s".
                    countNum.setText(getCount() + " s");
                    handler.sendEmptyMessageDelayed(COUNTOVER, 1000);
                    animation.reset();
                    countNum.startAnimation(animation);
                    break;
                case ENTERHOME:
                    // The screen may already be leaving, for example after a tap on nextview, so
                    // it is not navigated a second time.
                    if (!isFinishing()) {
                        enterhome();
                    }
                    break;
            }
        }
    };

    private static Bitmap getLocationBitmap(String filepath) {
        // Try-with-resources closes the stream whether decoding succeeds or not; a missing file
        // throws and gives null.
        try (FileInputStream in = new FileInputStream(filepath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(">>>>>", "SplashFragment2 Exception:" + e.getMessage());
            return null;
        }
    }

    private int getCount() {
        count--;
        if (count == 0) {
            enterhome();
        }
        return count;
    }

    protected void enterhome() {
        // Does nothing once the activity is finishing, so later calls from the countdown, a click
        // or the handler start no further screen.
        if (!isFinishing()) {
            Intent intent = null;
            boolean isfirstinput = (boolean) SharedPreferencesUtils.getParam(this, "isFirstInputApp", true);
            // The first launch goes to the welcome screen and clears the flag; later launches
            // choose by the login flag read in onCreate.
            if (isfirstinput) {
                SharedPreferencesUtils.setParam(this, "isFirstInputApp", false);
                intent = new Intent(SplashNewActivity.this, WelcomeNewActivity.class);
            } else {
                if (nowLoginstatic.equals("1"))//已登录状态
                {
                    intent = new Intent(SplashNewActivity.this, JieDanActivity.class);
                } else {
                    // Resets the application state before login so that the next splash is not
                    // skipped.
                    MyApplication.state = 0;
                    intent = new Intent(SplashNewActivity.this, LoginActivity.class);
                }
            }
            startActivity(intent);
            AppManager.getInstance().finishActivity(this);
        }
    }

    @PermissionsGranted({122, 110, 117, 120})
    public void granted(int requestCode) {
        Log.i(">>>>>>>>", "权限 " + requestCode + " 授权成功");
    }

    @PermissionsDenied({122, 110, 117, 120})
    public void denied(int requestCode) {
        Log.e(">>>>>>>>>", "权限 " + requestCode + " 授权失败");
        // Only a refusal of 122 leaves the screen directly; other refusals are just logged.
        if (requestCode == 122) {
            enterhome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop the delayed image check and the countdown loop, which would otherwise keep
        // re-posting itself
        handler.removeCallbacksAndMessages(null);
        // The bitmap and splashImg are set only when the image path ran, hence the null checks.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (splashImg != null) {
            splashImg.setImageBitmap(null);
        }
        // Cancels requests still queued under these two tags so that their responses are not
        // delivered after the screen is gone.
        MyApplication.getQueue().cancelAll("ks.worker.version");
        MyApplication.getQueue().cancelAll("ks.worker.welcome_page");
    }

}
