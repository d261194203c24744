/*
 * Contract for the verification presenter: form values are collected into a key-value map,
 * pictures are uploaded one by one, and SubmitData finally sends the form.
 */
package com.example.user.ddkd.Presenter;

import java.io.File;
import java.util.Map;

/**
 * 认证信息的presenter：收集表单数据，逐张上传图片，最后提交表单
 */
public interface IZhuCePresenter {
    void addmap(Map<String, String> map);

    String getmap(String key);

    void PhoExist(String phone);

    void SubmitPictures(int type, String phone, String filePath, File file);

    void SubmitData();
}
