/*
 * Sets up the app's folder on external storage and creates files and directories inside it.
 * Constructing a FileUtils publishes that folder as the static SDPath. The other methods here, and
 * classes such as DownloadUtils, build their paths from SDPath, so one FileUtils must be
 * constructed before they run.
 */
package com.example.user.ddkd.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    //外部存储根目录
    private String BasePath = String.valueOf(Environment.getExternalStorageDirectory());
    //程序文件目录
    public static String SDPath;

    public FileUtils() {
        if (!isFileExist(BasePath + "/KSFile/")){
            createSDBsseFile("/KSFile/");
        }
        SDPath = BasePath+"/KSFile/";
    }

    //在sd卡中创建目录
    public File createSDBsseFile(String fileName){
        File file = new File(BasePath + fileName);
        file.mkdir();
        return file;
    }

    //在sd卡中创建文件
    public File createSDFile(String Header){
        File file = new File(SDPath+Header);
        try {
            // createNewFile leaves an existing file untouched. The File is returned whether or not
            // creation worked.
            file.createNewFile();
        }catch (IOException e) {
            Log.i(">>>FileUtils"  , "createSDFile Exception");
        }
        return file;
    }

    //在sd卡中创建目录
    public File createSDDir(String dirName){
        File file = new File(SDPath+dirName);
        file.mkdir();
        return file;
    }

    /**
     * The name is resolved against SDPath.
     */
    public boolean isFileExist(String fileName){
        File file = new File(SDPath+fileName);
        return file.exists();
    }

    //将数据流中的内容写入sd卡中
    public File writeToSDfromInput(String Basepath,String fileName,InputStream inputStream){
        File file = null;
        OutputStream outputStream = null;
        try {
            // Basepath is relative to SDPath, and parent directories are not created. If one is
            // missing, the open below fails and null is returned, as when the copy fails.
            file = createSDFile(Basepath+"/"+fileName);
            outputStream = new FileOutputStream(file);
            byte buffer[] = new byte[4*1024];
            int temp;
            // Copies in 4 KB chunks until read returns -1. The input stream is left open for the
            // caller to close.
            while ((temp=inputStream.read(buffer))!=-1){
                outputStream.write(buffer,0,temp);
            }
            outputStream.flush();
        }catch (FileNotFoundException e){
            Log.i(">>>FileUtils11" , "writeToSDfromInput Exception");
            file = null;
        }catch (IOException e){
            Log.i(">>>FileUtils22" , "writeToSDfromInput Exception");
            file = null;
        }finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            }catch (IOException e){
                Log.i(">>>FileUtils33" , "writeToSDfromInput Exception");
            }
        }
        return file;
    }

    //创建日志目录和文件
    public void writeFileToSDCard(String message) {
        // The directory must exist before the file is created, since createSDFile makes no parent
        // directories.
        if (!isFileExist("ksfile")) {
            createSDDir("ksfile");
        }
        if (!isFileExist("ksfile/exception.txt")) {
            createSDFile("ksfile/exception.txt");
        }
    }
}
