/*
 * Provides three blocking HTTP downloads that log failures and report them through return values
 * instead of exceptions. The one-argument downFile returns a response body as text. The token
 * overload fetches through getInputStreamFormUrl and saves to a file, returning 1 if saved, 2 if
 * already present and 3 if failed. The three-argument overload saves without a token or existence
 * check and returns 1 if saved and 2 if failed.
 */
package com.example.user.ddkd.voice.utils;

import android.util.Log;

import com.example.user.ddkd.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * VoiceDownloadUtils : 网络音频下载类
 */
public class VoiceDownloadUtils {

    /**
     * readLine drops line endings, so a multi-line body comes back joined with no separators; on
     * an error the text read so far is returned, which is empty if nothing was read.
     */
    public String downFile(String url) {
        StringBuffer sb = new StringBuffer();
        String line;
        BufferedReader buffer = null;
        try {
            //创建一个url对象
            URL url2 = new URL(url);
            //创建一个http连接
            HttpURLConnection urlConn = (HttpURLConnection) url2.openConnection();
            //使用IO流读取数据
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }

        } catch (MalformedURLException e) {
            Log.e(">>>VoiceDownloadUtils111", "downFile Exception");
        } catch (IOException e) {
            Log.e(">>>VoiceDownloadUtils222", "downFile Exception");
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
                Log.e(">>>VoiceDownloadUtils333", "downFile Exception");
            }
        }
        return sb.toString();
    }

    /**
     * Sends a POST with no body and the raw token as the Authorization header; returns null on any
     * failure.
     */
    public InputStream getInputStreamFormUrl(String urlStr, String token) {
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", token);
            inputStream = urlConnection.getInputStream();
        } catch (MalformedURLException e) {
            Log.e(">>>VoiceDownloadUtils555", "getInputStreamFormUrl Exception");
        } catch (IOException e) {
            Log.e(">>>VoiceDownloadUtils666", "getInputStreamFormUrl Exception");
        }
        return inputStream;

    }

    //返回值 1：成功 2：已存在 3：失败
    public int downFile(String urlStr, String path, String fileName, String token) {
        InputStream inputStream = null;
        try {
            FileUtils fileUtils = new FileUtils();
            // An existing file counts as done and returns 2 before any network request.
            if (fileUtils.isFileExist(path + "/" + fileName)) {
                return 2;
            } else {
                if (!fileUtils.isFileExist(path)) {
                    fileUtils.createSDDir(path);
                }
                // A failed request gives a null stream here; a null result from writeToSDfromInput
                // or any exception then yields 3.
                inputStream = getInputStreamFormUrl(urlStr, token);
                if (fileUtils.writeToSDfromInput(path, fileName, inputStream) == null) {
                    return 3;
                }
            }
        } catch (Exception e) {
            Log.e(">>>>>", "VoiceDownloadUtils Exception:" + e.getMessage());
            return 3;
        }
        return 1;
    }


    //返回值 1：成功 2：失败
    public int downFile(String urlStr, String path, String fileName) {
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            FileUtils fileUtils = new FileUtils();
            if (!fileUtils.isFileExist(path)) {
                fileUtils.createSDDir(path);
            }
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            inputStream = urlConn.getInputStream();
            if (fileUtils.writeToSDfromInput(path, fileName, inputStream) == null) {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(">>>>>>", "VoiceDownloadUtils Exception:" + e.getMessage());
            return 2;
        }
        return 1;
    }
}
