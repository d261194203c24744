/*
 * Downloads an update APK, shows its progress in a dialog and hands it to the system installer
 * once its signature matches the running app. showDownloadDialog builds the dialog, whose cancel
 * button raises interceptFlag, and starts a background thread that streams apkUrl into
 * kuaishao.apk under FileUtils.SDPath. The thread shares progress and interceptFlag with the UI
 * side and reports through handler: a DOWN_UPDATE for each chunk and one DOWN_OVER at end of
 * stream, which runs installApk on the handler's thread. The context must be an Activity, since
 * the installer is started with startActivityForResult.
 */
package com.example.user.ddkd.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.R;
import com.example.user.ddkd.myView.diyDialog.UploadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class DownloadUtils {
    private Context context;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private String apkUrl;
    /**
     * Read when this class is loaded, so a FileUtils must have been constructed before then for
     * SDPath to be set.
     */
    private static final String savePath = FileUtils.SDPath;
    private static final String saveFileName = savePath + "kuaishao.apk";
    private int progress;//下载进度
    /**
     * Set by the dialog's cancel button and checked by the download loop after each chunk it
     * writes.
     */
    private boolean interceptFlag = false;
    private UploadDialog.Builder builder;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView numremind;
    private String version;
    private String newVersion;
    private final static int requestCode = 100;
    private Thread downLoadThread;

    //线程间传递信息>>>>
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_UPDATE:
                    progressBar.setProgress(progress);
                    numremind.setText(progress + "%");
                    break;
                case DOWN_OVER:
                    installApk();
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    };

    //下载线程
    private Runnable downLoadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Asking for an uncompressed body keeps getContentLength equal to the bytes
                // actually read, which progress is divided by.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];

                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Percent of the declared length: 51200 of 102400 bytes gives 50.
                    progress = (int) (((float) count / length) * 100);
                    //更新进度
                    handler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream, and only then is DOWN_OVER sent. A
                    // canceled download therefore never reaches installApk.
                    if (numread <= 0) {
                        //下载完成
                        handler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);//点击取消终止下载

                // Completion and cancel both end here. A canceled partial file stays on disk until
                // the next download overwrites it.
                fos.flush();
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                Log.e(">>>>>", "DownUtils1 Exception:" + e.getMessage());
            } catch (IOException e) {
                Log.e(">>>>>", "DownUtils2 Exception:" + e.getMessage());
            }
        }
    };

    public DownloadUtils(Context context, String version) {
        this.context = context;
        this.version = version;
        // The file to fetch is chosen by the stored versionId preference.
        apkUrl = "http://gateway.courier.example/api/appDownload?fid=" + SharedPreferencesUtils.getParam(context, "versionId", "");
        newVersion = (String) SharedPreferencesUtils.getParam(context, "version", "");
    }

    /**
     * 下载弹窗
     */
    public void showDownloadDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_dialog_upload, null);
        builder = new UploadDialog.Builder(context);
        builder.setContentView(v);
        builder.setTitle("正在下载,请稍后");

            builder.setNegativeButtonText("取消下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    interceptFlag = true;
                    dialog.dismiss();
                }
            });
        dialog = builder.create(1);

        // The handler writes progress into these views, so they must be found before the download
        // thread starts below.
        progressBar = (ProgressBar) builder.getInflater().findViewById(R.id.progressBar);
        numremind = (TextView) builder.getInflater().findViewById(R.id.numremind);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        downLoadApk();
    }

    //下载apk
    public void downLoadApk() {
        downLoadThread = new Thread(downLoadRunnable);
        downLoadThread.start();
    }

    //安装apk
    private void installApk() {
        try {
            File apkFile = new File(saveFileName);
            // A package whose signatures differ from the installed app's is deleted and never
            // offered to the installer.
            if (!hasInstalledAppSignature(apkFile)) {
                apkFile.delete();
                showToast("下载出错，请稍后重试");
                return;
            }
            Intent intent = new Intent();

            if (Build.VERSION.SDK_INT <= 23) {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            } else {
                Uri downLoadUpdatePackageSuccess = FileProvider.getUriForFile(context, "com.jiuling90.jiulingweb.fileprovider", apkFile);
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(downLoadUpdatePackageSuccess, "application/vnd.android.package-archive");

            }
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Any failure here, including a context that is not an Activity, ends with the dialog
            // closed and a toast.
            showToast("下载出错，请稍后重试");
            Log.e(">>>>>", "InstallApk Exception:" + e.getMessage());
        }
    }

    //校验安装包签名与当前应用一致
    private boolean hasInstalledAppSignature(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same signatures in the same order. An archive that can't be
            // parsed, or that carries no signatures, fails the check.
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package info can't be found, the APK is rejected.
            return false;
        }
    }

    //弹窗显示
    private void showToast(String s) {
        // Also closes the progress dialog, so a failed install doesn't leave it open.
        dialog.dismiss();
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }
}
