/*
 * Evaluation screen contract: the star summary and the evaluation list arrive through separate
 * callbacks, and messages arrive through showToast.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.EvaluationInfo;

import java.util.List;

/**
 * 评价页面：评价汇总和评价列表
 */
public interface IEvaluationView {
    void showToast(String msg);

    void getInfoSUCCESS(EvaluationInfo.StarsInfo info);

    void getInfoSecound_SUCCESS(List<EvaluationInfo.Evaluate> info);
}
