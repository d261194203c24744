/*
 * Fetches evaluation data through EvaluationModel for a Context that implements IEvaluationView.
 * getEvaluationInfo returns a summary, from which only the star ratings are taken.
 * getEvaluationInfo_Secound, filtered by status, returns a list of single evaluations. Both report
 * through the same listener, on separate success callbacks.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.EvaluationModel;
import com.example.user.ddkd.View.IEvaluationView;
import com.example.user.ddkd.bean.EvaluationInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class EvaluationPresenter implements EvaluationModel.GetEvalutionInfoListener {
    private IEvaluationView evaluationView;
    private EvaluationModel evaluationModel;
    private Context context;
    private Gson gson;
    public EvaluationPresenter(Context context){
        this.context = context;
        evaluationView = (IEvaluationView) context;
        evaluationModel = new EvaluationModel(context);
        gson = new Gson();
    }
    public void getEvaluationInfo(){
        evaluationModel.getEvaluationInfo(this);
    }
    public void getEvaluationInfo_Secound(int status){
        evaluationModel.getEvaluationInfoSecound(status,this);
    }

    @Override
    public void yididenglu() {

    }

    @Override
    public void getInfoSUCCESS(String data) {
        EvaluationInfo evaluationInfo = gson.fromJson(data,EvaluationInfo.class);
        // getStars is serialized back to JSON and parsed again as StarsInfo, which turns whatever
        // object type the field holds into the nested StarsInfo class.
        EvaluationInfo.StarsInfo starsInfos = gson.fromJson(gson.toJson(evaluationInfo.getStars()),EvaluationInfo.StarsInfo.class);
        evaluationView.getInfoSUCCESS(starsInfos);
    }

    @Override
    public void getInfoFAIL(String error) {
        evaluationView.showToast(error);
    }

    @Override
    public void getInfoERROR() {
        // This message is a fixed string, whereas the other presenters read the network_error
        // resource.
        evaluationView.showToast("无法连接至服务器，请检查你的网络或重试");
    }

    @Override
    public void getInfoSecound_SUCCESS(String data) {
        // data is a JSON array of Evaluate entries, and the TypeToken keeps the element type at
        // runtime.
        List<EvaluationInfo.Evaluate> evaluateList = gson.fromJson(data,new TypeToken<LinkedList<EvaluationInfo.Evaluate>>(){}.getType());
        evaluationView.getInfoSecound_SUCCESS(evaluateList);
    }
}
