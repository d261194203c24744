/*
 * Shows the worker's stored profile and lets them change their avatar and mobile number. initDate
 * fills the profile fields from SharedPreferences. The avatar goes from a gallery pick (request
 * 11) to a crop into tempFile (request REPLY), then is rounded, saved to a new PNG and uploaded;
 * the upload's success reaches the main thread through the handler, which shows the image and
 * stores its address. The mobile dialog asks jwtUtils for an SMS code, whose SUCCESS callback
 * starts a 60-second countdown, and submits through changePresent. tempFile is shared: initFile
 * sets it before any pick, and saveBitmap repoints it after each crop.
 */
package com.example.user.ddkd;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.ChangeUserPhonePresent;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.myView.diyDialog.ChangeUserDialog;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.JwtUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.UploadNewUtil;
import com.example.user.ddkd.utils.WiteUtils;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PermissionsRequestSync(
        permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},
        value = {110,117})
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, IRequestResultListener, JwtUtils.RegistAndSMSListener, IBaseView<String> {

    private TextView textView, username, shortphone, phone, realname, sex, collage, inschool_time;
    private RelativeLayout changeimage;
    private ChangeUserPhonePresent changePresent;
    // Used three ways: as the crop request code, as the handler message code for a finished
    // upload, and in onActivityResult to tell the crop result apart from the gallery pick (11).
    public static final int REPLY = 10;

    private FileUtils fileUtils;
    private String fileName = "";
    // Target file for both the gallery and crop output; initFile names it and saveBitmap replaces
    // it with a timestamped file after each crop.
    private File tempFile;
    private ImageView userimage;
    // Holds the last rounded avatar, or null when decoding the crop output failed.
    private Bitmap cameraBitmap;
    private Uri uri;
    private TextView changeMobile;
    // Reassigned each time showDialog runs, so SUCCESS starts the countdown on the button of the
    // most recently opened dialog.
    private TextView tv_button_yanzhengma;
    private JwtUtils jwtUtils;

    // Moves upload results onto the main thread: getSUCCESS posts REPLY with the server path, and
    // message 3 ends the wait dialog with a failure toast.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REPLY:
                    // The server hands back a relative path, which is appended to the CDN base to
                    // form the address Picasso loads.
                    String value = "http://cdn.ddkd.example" + msg.obj;
                    Picasso.with(UserInfoActivity.this)
                            .load(value)
                            .into(userimage);
                    // Persisting the full address lets onCreate show the new avatar on the next
                    // visit without another upload.
                    SharedPreferencesUtils.setParam(UserInfoActivity.this, "imageuri", value);
                    MyApplication.isChangeImage=true;
                    WiteUtils.closeDialogAnyWhere();
                    break;
                case 3:
                    WiteUtils.closeDialogAnyWhere();
                    Toast.makeText(UserInfoActivity.this, "图片修改失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_userinfo);

        // Starts the chained storage permission request that the generated proxy runs: write (110)
        // first, then read (117) once write is granted.
        Permissions4M.get(this).requestSync();
        jwtUtils=new JwtUtils(this);
        changePresent = new ChangeUserPhonePresent(this);
        fileUtils = new FileUtils();
        // Must run before any click can reach getImage, because both the pick and crop intents
        // write to tempFile.
        initFile("UserImage");
        // initView has to come before initDate, since initDate fills the views it looks up.
        initView();
        initDate();
        String imageuri = (String) SharedPreferencesUtils.getParam(UserInfoActivity.this, "imageuri", "");
        // An empty stored address means no avatar has been uploaded yet, so the bundled icon is
        // shown.
        if (!TextUtils.isEmpty(imageuri)&&imageuri!=null) {
            Picasso.with(this)
                    .load(imageuri)
                    .into(userimage);
        } else {
            userimage.setImageResource(R.drawable.user_icon);
        }

    }

    private void initView() {
        textView = (TextView) findViewById(R.id.tv_head_fanghui);
        username = (TextView) findViewById(R.id.username);
        realname = (TextView) findViewById(R.id.realname);
        collage = (TextView) findViewById(R.id.collage);
        inschool_time = (TextView) findViewById(R.id.inschool_time);
        phone = (TextView) findViewById(R.id.phone);
        changeimage = (RelativeLayout) findViewById(R.id.changeimage);

        shortphone = (TextView) findViewById(R.id.shortphone);
        userimage = (ImageView) findViewById(R.id.userimage);
        sex = (TextView) findViewById(R.id.sex);

        changeMobile = (TextView) findViewById(R.id.changeMobile);

        changeMobile.setOnClickListener(this);
        changeimage.setOnClickListener(this);
        textView.setOnClickListener(this);
    }


    // Called for both request codes; it only logs, so nothing else waits on the grant.
    @PermissionsGranted({110,117})
    public void granted(int requestCode) {
        Log.i(">>>>>>>>>>","权限 "+requestCode+"授权成功");
    }

    // Each text field shows its stored value, or the not-verified label when that value is empty.
    private void initDate() {
        phone.setText("" + SharedPreferencesUtils.getParam(this, "phone", ""));

        if (!TextUtils.isEmpty("" + SharedPreferencesUtils.getParam(this, "username", ""))) {
            username.setText("" + SharedPreferencesUtils.getParam(this, "username", ""));
        } else {
            username.setText("未认证");
        }

        if (!TextUtils.isEmpty("" + SharedPreferencesUtils.getParam(this, "realname", ""))) {
            realname.setText("" + SharedPreferencesUtils.getParam(this, "realname", ""));
        } else {
            realname.setText("未认证");
        }

        if (!TextUtils.isEmpty("" + SharedPreferencesUtils.getParam(this, "schoolName", ""))) {
            collage.setText("" + SharedPreferencesUtils.getParam(this, "schoolName", ""));
        } else {
            collage.setText("未认证");
        }
        // sex is stored as an int code: 1 shows male, 2 female, and any other value, including the
        // default 0, the not-verified label.
        int name = (int) SharedPreferencesUtils.getParam(this, "sex", 0);
        if (name == 1) {
            sex.setText("男");
        } else if (name == 2) {
            sex.setText("女");
        } else {
            sex.setText("未认证");
        }


        if (!TextUtils.isEmpty((String) SharedPreferencesUtils.getParam(this, "schoolTime", ""))) {
            inschool_time.setText("" + SharedPreferencesUtils.getParam(this, "schoolTime", ""));
        } else {
            inschool_time.setText("未认证");
        }


        // stel holds the short phone number; an empty value shows the not-verified label.
        if (!SharedPreferencesUtils.getParam(this, "stel", "").equals(""))
            shortphone.setText("" + SharedPreferencesUtils.getParam(this, "stel", "无"));
        else {
            shortphone.setText("未认证");
        }

        // Caches the image view's current drawable under USERINFOIMAGE; onDestroy checks that key
        // before requesting garbage collection.
        OomUtils.getInstance().addBitmapToSoftCache("USERINFOIMAGE", (BitmapDrawable) userimage.getDrawable());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.changeimage:
                // A one-button dialog whose button opens the gallery through getImage.
                AlertDialog dialog = new AlertDialog.Builder(this).
                        setPositiveButton("更换头像", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getImage();
                            }
                        }).show();

                break;
            case R.id.changeMobile:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        final ChangeUserDialog.Builder builder = new ChangeUserDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_diydialog_changusermobile, null);
        final EditText newphone = (EditText) layout.findViewById(R.id.newphone);
        final EditText newshortphone = (EditText) layout.findViewById(R.id.newshortphone);

        tv_button_yanzhengma = (TextView) layout.findViewById(R.id.tv_button_yanzhengma);
        final EditText vcode = (EditText) layout.findViewById(R.id.vcode);
        // The code button is enabled only while the new number has exactly 11 characters, e.g.
        // typing a tenth or twelfth character greys it out and disables it.
        newphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 11) {
                    tv_button_yanzhengma.setBackgroundResource(R.drawable.click_blue_view);
                    tv_button_yanzhengma.setEnabled(true);
                } else {
                    tv_button_yanzhengma.setBackgroundResource(R.color.spacing);
                    tv_button_yanzhengma.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_button_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the length check before sending; the countdown starts only when jwtUtils
                // later reports SUCCESS.
                if (newphone.getText().toString().length() != 11) {
                    showToast("手机号码有误");
                } else {
                    jwtUtils.sendSMS(newphone.getText().toString());
                }


            }
        });
        builder.setContentView(layout);

// Set up the buttons
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The number and the SMS code are required; the short number may be left empty and
                // is then sent as an empty string.
                if (TextUtils.isEmpty(newphone.getText().toString()) || TextUtils.isEmpty(vcode.getText().toString())) {
                    showToast("请完善相应的信息");
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", newphone.getText().toString());
                    map.put("stel", newshortphone.getText().toString());
                    map.put("smscode", vcode.getText().toString());

                    // action selects the server operation; onDestroy passes the same string to
                    // cancelAll, so a pending update stops with the activity.
                    map.put("action", "ks.worker.updateMobile");
                    changePresent.changeUserPhone(map);
                    dialog.dismiss();
                    // The wait dialog stays open until a result reaches showToast, which closes it
                    // before showing its message.
                    WiteUtils.showDialogAnyWhere(UserInfoActivity.this, "正在提交......");
                }
            }
        });

        Dialog alert = builder.create();
        // Outside touches do not dismiss the form, so it closes only through its buttons or back.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * 倒计时动画
     *
     * @param tv_yanzhengma
     */
    public void countDown(final TextView tv_yanzhengma) {
        // Animates 0 to 60 linearly over 60000 ms, so the value rises about once a second and the
        // label shows 60 minus it, e.g. 15 seconds in it reads 45s.
        ValueAnimator animator = ValueAnimator.ofInt(0, 60);
        animator.setDuration(60000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                tv_yanzhengma.setText("剩余" + String.valueOf(60 - value) + "s");
                tv_yanzhengma.setBackgroundResource(R.color.spacing);
                tv_yanzhengma.setEnabled(false);
                // Only the final frame, value 60, re-enables the button and restores its label;
                // every earlier update keeps it disabled.
                if (value == 60) {
                    tv_yanzhengma.setEnabled(true);
                    tv_yanzhengma.setText("验证码");
                    tv_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }


    //更换头像
    private void getImage() {
        //调用android的图库
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Asks for any image type from external media; the pick comes back under request code 11.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // EXTRA_OUTPUT points at tempFile, the same file the crop later writes to.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, 11);
    }

    private void crop(Uri uri) {
        //打开裁剪
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        // A 1:1 aspect with 300x300 output gives a square crop, which toRoundBitmap then turns
        // into a full circle.
        cropIntent.putExtra("crop", true);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        // The crop result comes back under REPLY, where onActivityResult reads the image from
        // tempFile rather than from the returned intent.
        startActivityForResult(cropIntent, REPLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a null data intent makes either branch skip its work.
        if (requestCode == REPLY) {
            if (data != null) {
                Bitmap bitmap;
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                Log.i(">>>>>>", tempFile.getPath());

                // A sample size of 1 decodes at full resolution; the crop asked for a 300x300
                // output.
                newOpts.inSampleSize = 1;
                bitmap = BitmapFactory.decodeFile(tempFile.getPath(), newOpts);
                cameraBitmap = bitmap == null ? null : toRoundBitmap(bitmap);
                // saveBitmap points tempFile at a new timestamped file, so later crops write to
                // that file. It gives null when the file cannot be written.
                uri = cameraBitmap == null ? null : saveBitmap(cameraBitmap);  //给新照的照片写文件名
                if (uri != null) {
                    RequestParams params = new RequestParams();
                    // The saved URI is turned back into a file path by
                    // SkProve_Fragment1.getRealFilePath for the multipart file part, and the
                    // stored token goes in the Authorization header.
                    params.addBodyParameter("file", new File(SkProve_Fragment1.getRealFilePath(this, uri)));
                    params.addHeader("Authorization", (String) SharedPreferencesUtils.getParam(this, "token", ""));
                    // Whether the upload calls getSUCCESS, getFAIL or getERROR, each of those
                    // paths closes the wait dialog shown next.
                    new UploadNewUtil().uploadUserImage(params, "http://gateway.ddkd.example/api/shareUpload", this);
                    WiteUtils.showDialogAnyWhere(this, "正在上传...");
                } else {
                    Toast.makeText(this, "获取图片出错，请再次获取", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 11) {
            if (data != null) {

                // The picked image's URI goes to crop, whose output lands in tempFile.
                crop(data.getData());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // Rounds to the nearest dp by adding 0.5 before truncating, e.g. at density 2.0, 90 px gives
    // 45 and 91 px gives 46.
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        int dip_num = (int) ((pxValue / scale) + 0.5f);

        Log.e("px2dip", dip_num + "");

        return dip_num;
    }


    //将位图保存成图片并保存路劲
    private Uri saveBitmap(Bitmap bm) {
        File tmpDir = new File(Environment.
                getExternalStorageDirectory() + "/KSFile/" + "ksphoto");
        // mkdir creates only the last level, so KSFile must already exist; if the folder is still
        // missing, opening the stream throws FileNotFoundException and null is returned.
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        // Millisecond timestamps give each save its own file name.
        tempFile = new File(tmpDir, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            // PNG is lossless, so the quality value 85 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
            return Uri.fromFile(tempFile);
        } catch (FileNotFoundException e) {
            Log.e(">>>>>", "Userinfo saveBitmap Exception");
            return null;
        } catch (IOException e) {
            Log.e(">>>>>>>>", "Userinfo saveBitmap Exception");
            return null;
        }
    }

    //裁剪图片 修改圆形
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division: an odd width such as 301 gives a radius of 150.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            // Portrait or square sources keep the top square rather than a centred one.
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // (width - height) / 2 is integer division done before widening to float, so an odd
            // difference drops half a pixel.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the output to transparent, so pixels outside the circle stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // With the radius set to half the side, the rounded rectangle is a full circle whose
        // opaque pixels act as the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, taking their colour
        // from the source; the grey supplies only coverage.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    //初始化头像保存文件夹
    private void initFile(String filename) {
        // Makes sure the ksphoto folder under FileUtils.SDPath exists; the file is only named here
        // and is written later by the pick or crop.
        if (!fileUtils.isFileExist("ksphoto")) {
            fileUtils.createSDDir("ksphoto");
        }
        String path = FileUtils.SDPath + "ksphoto/" + filename + ".png";
        tempFile = new File(path);
    }


    @Override
    public void getSUCCESS(String object) {
        // The handler builds the full address from the returned path on the main thread; the same
        // path also goes to the presenter's uploadUserImg.
        handler.obtainMessage(REPLY, object).sendToTarget();
        changePresent.uploadUserImg(object);
    }

    @Override
    public void getFAIL(String string) {
        showToast(string);
    }

    @Override
    public void getERROR() {
        showToast("图片提交超时,请重试");
    }

    @Override
    public void getInfoSUCCESS(String string) {
        showToast("修改成功");
        // Drops the first and last characters, e.g. a quoted "123" becomes 123; input shorter than
        // two characters makes substring throw.
        String number = string.substring(1, string.length() - 1);
        phone.setText(number);
        // Saved so that initDate shows the new number the next time the screen opens.
        SharedPreferencesUtils.setParam(this, "phone", number);
    }

    @Override
    public void getListSUCCESS(List<String> object) {

    }

    @Override
    public void getListSUCCESS(String object) {

    }

    @Override
    public void showToast(String message) {
        WiteUtils.closeDialogAnyWhere();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void registSUCCESS() {

    }

    @Override
    public void loginOutTime() {
        // Hands the expired-session case to OutTimeUtils; yididenglu does the same.
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }

    @Override
    public void registFAIL(String string) {

    }

    @Override
    public void SUCCESS() {
        // Called once jwtUtils has sent the SMS code, so the resend button counts down only after
        // a successful send.
        countDown(tv_button_yanzhengma);
    }

    @Override
    public void FAIL(String string) {
        showToast(string);
    }

    @Override
    public void yididenglu() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The soft-cache entry set in initDate decides whether a garbage collection is requested.
        if (OomUtils.getInstance().getBitmapToSoftCache("USERINFOIMAGE") != null)
            System.gc();

        // Cancels pending requests under each of these tags, so no late callback reaches this
        // destroyed activity.
        MyApplication.getQueue().cancelAll("ks.worker.updateMobile");
        MyApplication.getQueue().cancelAll("ks.worker.uploadHeadImg");
        MyApplication.getQueue().cancelAll("smscode");
    }
}
