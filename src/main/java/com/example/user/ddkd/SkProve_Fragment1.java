/*
 * Collects the first step of a real-name verification form: real name, short phone, sex,
 * enrollment date, school and photos of a student card and an ID card. Clicks open a date picker,
 * a school chooser activity (request 100) or the gallery (103 for the student card, 101 for the ID
 * card). Before opening the gallery, onClick calls initFile to point the shared tempFile at the
 * output file. onActivityResult then compresses the picked image into that file on a worker
 * thread, stores its Uri in uri1 or uri2, and messages the handler, which swaps the waiting and
 * success icons. isCheck validates the form and, only on success, hands the text fields to
 * SkProvePresent.
 */
package com.example.user.ddkd;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.GPSLocation.HandChoose_Operation;
import com.example.user.ddkd.Presenter.SkProvePresent;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

//实名认证第一个小项目内容的fragmet
public class SkProve_Fragment1 extends Fragment implements View.OnClickListener {

    /**
     * Message codes sent from the worker threads; the handler matches them as the literal cases 1
     * and 2.
     */
    private int STU_SUCCESS = 1;
    private int PER_SUCCESS = 2;
    private Calendar calendar;
    private TextView inscholl_time;
    private DatePickerDialog choose_year;
    private TextView schoolname, studentinfo, personinfo;
    private LinearLayout upload_perinfo, upload_stuinfo;
    private EditText username, shortphone;
    private ImageView waitUp_per, successUp_per, waitUp_stu, successUp_stu;
    private RadioGroup et_sex;
    private RadioButton et_boy, et_girl;
    /**
     * school_id comes from the chooser's "resultid" extra and is required by isCheck.
     */
    private String school_id, school_name;
    /**
     * Holds the checked RadioButton's text; it stays null until the user checks a button, and
     * isCheck rejects the form until then.
     */
    private String user_sex;
    /**
     * uri1 holds the compressed student card file and uri2 the compressed ID card file; isCheck
     * needs both to be non-null.
     */
    public Uri uri1;
    public Uri uri2;
    private ImageFactory imageFactory;
    private ImageView IdCardImage, HandIdCardImage;
    /**
     * Output target of the next compression, reassigned by initFile on each upload click before
     * the gallery opens.
     */
    private File tempFile;
    private FileUtils fileUtils;
    private SkProvePresent skProvePresent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives the form map from isCheck.
        skProvePresent = SkProvePresent.getInstance(getContext());
        fileUtils = new FileUtils();
        imageFactory = new ImageFactory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.skprove_fragmet1, container, false);
        initView(view);
        return view;
    }

    //初始化界面
    private void initView(final View view) {
        username = view.findViewById(R.id.username);
        shortphone = view.findViewById(R.id.et_shortphone);
        schoolname = view.findViewById(R.id.schoolname);
        inscholl_time = view.findViewById(R.id.inschool_time);
        studentinfo = view.findViewById(R.id.studentinfo);
        personinfo = view.findViewById(R.id.personinfo);
        et_sex = view.findViewById(R.id.et_sex);
        et_boy = view.findViewById(R.id.et_boy);
        et_girl = view.findViewById(R.id.et_girl);
        waitUp_per = view.findViewById(R.id.waitUp_per);
        successUp_per = view.findViewById(R.id.successUp_per);
        waitUp_stu = view.findViewById(R.id.waitUp_stu);
        successUp_stu = view.findViewById(R.id.successUp_stu);
        //四个未上传 已上传
        upload_perinfo = view.findViewById(R.id.upload_perinfo);
        upload_stuinfo = view.findViewById(R.id.upload_stuinfo);
        //图片控件 用于缓存及回收 防止OOM
        IdCardImage = view.findViewById(R.id.IdCardImage);
        HandIdCardImage = view.findViewById(R.id.HandIdCard);
        //把Drawable添加至缓存中
        BitmapDrawable bitmapDrawable1 = (BitmapDrawable) IdCardImage.getDrawable();
        BitmapDrawable bitmapDrawable2 = (BitmapDrawable) HandIdCardImage.getBackground();
        OomUtils.getInstance().addBitmapToWeakCache("IdCardImage", bitmapDrawable1);
        OomUtils.getInstance().addBitmapToWeakCache("HandIdCardImage", bitmapDrawable2);
        //加载点击事件
        upload_stuinfo.setOnClickListener(this);
        upload_perinfo.setOnClickListener(this);
        schoolname.setOnClickListener(this);
        inscholl_time.setOnClickListener(this);
        //性别选择监听
        et_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks the checked id up in the inflated view; its label text becomes the "sex"
                // value sent by isCheck.
                RadioButton radioButton = view.findViewById(checkedId);
                user_sex = radioButton.getText().toString();
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inschool_time:
                // The dialog opens on today's date. DatePicker months are zero-based, hence the
                // +1, so picking 1 September 2018 shows "2018/9/1". Any picked date replaces the
                // placeholder text that isCheck tests for.
                calendar = Calendar.getInstance();
                choose_year = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        inscholl_time.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                choose_year.show();
                break;
            case R.id.schoolname:
                Intent intent = new Intent(getContext(), HandChoose_Operation.class);
                // Request code 100 is handled in onActivityResult, which reads the "result" and
                // "resultid" extras.
                startActivityForResult(intent, 100);
                break;
            case R.id.upload_stuinfo:
                //学生证
                initFile("StudentCard");
                //调用相册
                paizhao(103);
                break;
            case R.id.upload_perinfo:
                //身份证
                initFile("IdCard");
                //调用相册
                paizhao(101);
                break;
        }
    }

    //打开相册
    private void paizhao(int requestcode) {
        // Picks an image from the external media store; the chosen Uri returns to onActivityResult
        // under the same request code.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestcode);
    }

    //判空用
    public boolean isCheck() {
        // Any single missing item fails the whole check with one toast. The date check compares
        // against the exact placeholder string. The short phone is not checked and may be sent
        // empty.
        if (TextUtils.isEmpty(user_sex) || inscholl_time.getText().toString().equals("点击选择入学时间 >") ||
                TextUtils.isEmpty(username.getText().toString()) || TextUtils.isEmpty(school_id) || (uri1 == null || uri2 == null)) {
            showToast("请完善信息后再提交");
            return false;
        } else {
            // The map is built and passed to the presenter only when every check passes, so a
            // false return leaves the presenter untouched.
            Map<String, String> pic = new HashMap<>();
            pic.put("schoolId", school_id);
            pic.put("realname", username.getText().toString());
            pic.put("sex", user_sex);
            pic.put("schooltime", inscholl_time.getText().toString());
            pic.put("stel", shortphone.getText().toString());
            skProvePresent.addmap(pic);
            return true;
        }
    }

    //获取绝对路径
    public static String getRealFilePath(final Context context, final Uri uri) {
        // Resolves a Uri to a file path. A null Uri gives null, and a missing or file scheme gives
        // the Uri's own path. A content Uri is queried for the media store DATA column, and any
        // other scheme gives null. An empty cursor, a missing column or a null cursor also leave
        // the result null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    //由不同项目名称 图片名称来创建文件
    private void initFile(String picName) {
        // Only the ksphoto directory is created here; the file itself is written later by
        // compressAndGenImage.
        if (!fileUtils.isFileExist("ksphoto")) {
            fileUtils.createSDDir("ksphoto");
        }
        // For example, "IdCard" gives SDPath + "ksphoto/IdCard.png". The name is fixed per card,
        // so a later pick overwrites the earlier file.
        String path = FileUtils.SDPath + "ksphoto/" + picName + ".png";
        tempFile = new File(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // If the chooser returns without data, data.getExtras() throws. That is caught here,
            // and the user is asked to choose a school again.
            case 100:
                try {
                    school_name = data.getExtras().getString("result");
                    school_id = data.getExtras().getString("resultid");
                    schoolname.setText(school_name);
                } catch (Exception e) {
                    Log.e(">>>>>>>>>", "HandChooseLocation Exception:" + e.getMessage());
                    showToast("请选择您所在的高校");
                }
                break;

            //身份证照
            case 101:
                // A cancelled gallery pick delivers null data and is skipped without a message.
                if (data != null) {
                    try {
                        final Uri data1 = data.getData();
                        //优化耗时
                        WiteUtils.showDialogAnyWhere(getContext(), "数据处理中.....");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Compresses the image at the resolved path of the picked Uri
                                    // into tempFile. A null path or a failed write lands in the
                                    // catch below, which leaves uri2 unchanged.
                                    imageFactory.compressAndGenImage(getRealFilePath(getContext(), data1), tempFile.getPath(), 200, false);
                                    // The URI points at the compressed output file, not the picked
                                    // image, and is set only once that file is written.
                                    uri2 = Uri.fromFile(tempFile);
                                    // The handler turns this into the ID-card view update on its
                                    // own thread, because the worker thread may not touch views.
                                    handler.obtainMessage(PER_SUCCESS).sendToTarget();
                                    WiteUtils.closeDialogAnyWhere();
                                } catch (Exception e) {
                                    Log.e(">>>>>>>>>>", "UnAuthError onActivityResult Exception:" + e.getMessage());
                                    WiteUtils.closeDialogAnyWhere();
                                    showToast("获取图片出错，请再次获取");
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.e(">>>>>>>", "SkProve4 onActivityResult Exception:" + e.getMessage());
                        showToast("获取图片出错，请再次获取");
                    }
                }
                break;

            //学生证
            case 103:
                if (data != null) {
                    try {
                        // Same flow as the ID card, but the result goes to uri1 and STU_SUCCESS
                        // updates the student-card views.
                        final Uri data1 = data.getData();

                        //优化耗时
                        WiteUtils.showDialogAnyWhere(getContext(), "数据处理中.....");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    imageFactory.compressAndGenImage(getRealFilePath(getContext(), data1), tempFile.getPath(), 200, false);
                                    // Like uri2, this points at the compressed file in tempFile
                                    // and is set only after compression succeeds.
                                    uri1 = Uri.fromFile(tempFile);
                                    handler.obtainMessage(STU_SUCCESS).sendToTarget();
                                    WiteUtils.closeDialogAnyWhere();
                                } catch (Exception e) {
                                    Log.e(">>>>>>", "SkProve1 onActivityResult Exception:" + e.getMessage());
                                    WiteUtils.closeDialogAnyWhere();
                                    showToast("获取图片出错，请再次获取");
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.e(">>>>>", "SkProve2 onActivityResult Exception: " + e.getMessage());
                        showToast("获取图片出错，请再次获取");
                    }
                }
                break;
        }
    }


    /**
     * Captures the context before posting, so the toast uses the context that was current when
     * showToast was called.
     */
    public void showToast(final String msg) {
        // Also called from the compressing thread: the toast is shown on the main thread.
        final Context context = getContext();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //图片处理完成后更新界面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1 equals STU_SUCCESS (student card) and 2 equals PER_SUCCESS (ID card).
                case 1:
                    waitUp_stu.setVisibility(View.GONE);
                    successUp_stu.setVisibility(View.VISIBLE);
                    studentinfo.setText(" 已 获 取 照 片 ");
                    break;
                case 2:
                    waitUp_per.setVisibility(View.GONE);
                    successUp_per.setVisibility(View.VISIBLE);
                    personinfo.setText(" 已 获 取 照 片 ");
                    break;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        //缓存中仍有图片时 清空图片并回收
        BitmapDrawable bitmapDrawable1 = OomUtils.getInstance().getBitmapToWeakCache("IdCardImage");
        BitmapDrawable bitmapDrawable2 = OomUtils.getInstance().getBitmapToWeakCache("HandIdCardImage");
        if (bitmapDrawable1 != null || bitmapDrawable2 != null) {
            IdCardImage.setImageBitmap(null);
            HandIdCardImage.setImageBitmap(null);
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
