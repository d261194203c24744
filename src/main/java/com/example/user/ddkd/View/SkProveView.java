/*
 * Callbacks of the verification and exam screens: the progress dialog, per-file progress, the step
 * to the next item, the final results and messages.
 */
package com.example.user.ddkd.View;

/**
 * 实名认证/培训考试界面的View，登录超时的处理来自LoginOutTimeImpl
 */
public interface SkProveView extends LoginOutTimeImpl {
    //显示上传进度框，pbSize为需要上传的总项数
    void showProgressDialog(int pbSize);

    /**
     * Closes the dialog opened by showProgressDialog.
     */
    void closeProgressDialog();

    //单个文件的上传进度
    void onLoading(long total, long current);

    //上传下一项
    void Submit();

    //认证信息提交成功
    void UploadSUCCESS();

    void showToast(String msg);

    //考试结果提交成功，isStyle为课程类型
    void CommitSuccess(int isStyle);
}
