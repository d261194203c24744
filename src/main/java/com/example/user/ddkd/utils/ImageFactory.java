/*
 * Decodes bitmaps from files, URLs and resources, and writes JPEGs shrunk under a size limit.
 * compressAndGenImage lowers the JPEG quality in steps until the encoded size fits. Its path-based
 * form loads the source through UploadNewUtil and then passes the bitmap to the first form.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageFactory {
    //获取缩略图
   public  Bitmap getBitmap(String path){
        // Decodes the file at full size in RGB_565, two bytes per pixel. It returns null if the
        // file can't be decoded.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
       //显示缩略图  值为2时  缩小为原来的二分之一
        opt.inSampleSize = 1;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path,opt);
   }

    /**
     * 压缩图片并保存
     * @param image 原图image
     * @param imagePath 储存到手机的路径
     * @param maxSize 容量 若超出将自动压缩
     * @throws IOException 写入错误
     */
    public void compressAndGenImage(Bitmap image, String imagePath, int maxSize) throws IOException {
        // 图片允许最大空间 单位：KB
        // 图片质量
        int options = 100;
        //字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //能够直接将位图信息写出到一个流中 压缩格式 （JPEG, PNG and WEBP）
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // 循环判断如果压缩后图片是否大于maxSize,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxSize) {
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            if(options>10){
                // Quality drops 10 points per pass: 100, 90 … 10. Size counts whole kilobytes by
                // integer division, so 1500 bytes counts as 1 KB and fits maxSize 1.
                options -= 10;
                image.compress(Bitmap.CompressFormat.JPEG,options,baos);
            }else {
                // Once quality is down to 10, the image is encoded at 10 again, written, and the
                // loop left even if it is still over maxSize.
                image.compress(Bitmap.CompressFormat.JPEG,options,baos);
                FileOutputStream fos = new FileOutputStream(imagePath);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                break;
            }
        }

        // Writes the last encoding to imagePath, replacing any file there.
        FileOutputStream fos = new FileOutputStream(imagePath);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
    }

    public void compressAndGenImage(String fileNamePath, String imagePath,
                                    int maxSize, boolean recycle) throws IOException {
        Bitmap image = UploadNewUtil.getBitmap(fileNamePath,new BitmapFactory.Options(),800f,480f);
        // 压缩位图
        compressAndGenImage(image, imagePath, maxSize);
        // 判断是否删除源文件
        if (recycle) {
            // recycle only deletes the source file, after the compressed copy is written. The
            // bitmap itself is not recycled.
            File file = new File(fileNamePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

   // 通过URI根据网络图片Key请求图片
    public Bitmap NetWorkImage(String url,Context context){
        SharedPreferences SpEdit = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        Bitmap bitmap = null;
        try {
            //url为图片api的地址
            URL url1 = new URL(url);
            HttpURLConnection con = (HttpURLConnection) url1.openConnection();
            // Limits only the connect phase; no read timeout is set.
            con.setConnectTimeout(6000);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("GET");
            // The raw token string from the "config" preferences is sent as the Authorization
            // header.
            con.setRequestProperty("Authorization", SpEdit.getString("token", ""));
            // getResponseCode sends the request. Any I/O failure after it, such as getInputStream
            // throwing on an error status, is logged and null returned.
            con.getResponseCode();
            InputStream is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            Log.e(">>>ImageFactory1","NetWorkImage Exceptions");
        } catch (IOException e) {
            Log.e(">>>ImageFactory2","NetWorkImage Exceptions");
        }
        return bitmap;
    }

    //改变图片大小
    public static BitmapDrawable ChangeImageSize(Context context, int resId) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inPurgeable = true;

        options.inInputShareable = true;

        InputStream is = context.getResources().openRawResource(resId);

        BitmapDrawable bmd = null;

        // Decoding the raw stream applies no density scaling, so the bitmap keeps the resource
        // file's pixel size.
        bmd = new BitmapDrawable(context.getResources(),BitmapFactory.decodeStream(is, null, options));

        return bmd;

    }
}
