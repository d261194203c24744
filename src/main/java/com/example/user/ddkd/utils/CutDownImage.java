/*
 * Loads drawable resources scaled down toward the screen size, and crops bitmaps into round
 * avatars. The constructor reads the screen's pixel size once, and ratio uses it to choose a
 * sample size before decoding an id from the given array. drawCircleview does not depend on that
 * state.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;

public class CutDownImage {
    //图片id
    private int[] image;
    private Context context;
    //设置缩略图宽度
    private int getWidth;
    //设置缩略图高度
    private int getHeight;

    public CutDownImage(Context context, int[] image) {
        this.context = context;
        this.image = image;
        GetnowSize();
    }

    //压缩图片
    public Bitmap ratio(int Num) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置为true时仅仅只去读带读去图片的大小，不会返回输出的图片内存
        options.inJustDecodeBounds = true;
        //向样本的存储中减少内存，同时提高性能
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Resources res = context.getResources();
        BitmapFactory.decodeResource(res, image[Num], options);
        //设置为false时恢复变量
        options.inJustDecodeBounds = false;
        //获取原图片的宽和高
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        //原始样本的按比例缩小系数
        int b = 1;
        // Landscape images are compared with the screen width and portrait ones with its height.
        // Square images match neither branch and keep factor 1.
        if (outWidth > outHeight && outWidth > getWidth) {
            //计算宽度比例
            float widthRatio = (float) outWidth / (float) getWidth;
            b = (int) widthRatio;
        } else if (outWidth < outHeight && outHeight > getHeight) {
            //计算高度比例
            float heightRatio = (float) outHeight / (float) getHeight;
            b = (int) heightRatio;
        }
        options.inSampleSize = b > 0 ? b : 1;
        Bitmap bitmap = BitmapFactory.decodeResource(res, image[Num], options);
        return bitmap;
    }

    //画正圆型头像
    public Bitmap drawCircleview(Bitmap bitmap) {
        //压缩成200x,200y的正圆。
        Bitmap outBitmap;
        // The source is stretched to 200x200 first, so non-square input is distorted rather than
        // cropped.
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        // ARGB_8888 gives the output an alpha channel, so the corners outside the circle stay
        // transparent.
        outBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        //style设置为 Paint.ANTI_ALIAS_FLAG  即抗锯齿。
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //先画一个圆形。
        canvas.drawCircle(bitmap1.getWidth() / 2, bitmap1.getHeight() / 2, bitmap1.getHeight() / 2, paint);
        paint.reset();
        //设置xfermode  图片显示的部分为先前圆形与之交集部分。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //画出原图交集部分
        canvas.drawBitmap(bitmap1, 0, 0, paint);
        return outBitmap;
    }

    //获取手机可视区域的宽和高
    private void GetnowSize() {
        // Read once at construction, so ratio does not follow a later rotation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        getWidth = dm.widthPixels;
        getHeight = dm.heightPixels;
    }
}
