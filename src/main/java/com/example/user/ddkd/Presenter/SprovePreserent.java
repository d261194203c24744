/*
 * Sends a single answer with its question id to SProveModel and relays the outcome. A status goes
 * to CommitSuccess, a failure message or the network_error string is shown as a toast, and a
 * yididenglu callback goes to loginOutTime. The context must implement both SkProveView and
 * LoginOutTimeImpl.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.SProveModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.View.SkProveView;

public class SprovePreserent implements SProveModel.CommitListener {

    private SkProveView view;
    private SProveModel model;
    private Context context;
    private LoginOutTimeImpl loginOutTime;

    public SprovePreserent(Context context) {
        this.context = context;
        view = (SkProveView) context;
        model = new SProveModel(context);
        // The same context object is cast a second time to handle the yididenglu callback.
        loginOutTime = (LoginOutTimeImpl) context;
    }

    public void CommitResult(String answer, int questionid) {
        model.CommitAnswerResult(answer, questionid, this);
    }

    @Override
    public void yididenglu() {
        loginOutTime.loginOutTime();
    }

    @Override
    public void commitSUCCESS(int status) {
        view.CommitSuccess(status);
    }

    @Override
    public void commitFAIL(String errormessage) {
        view.showToast(errormessage);
    }

    @Override
    public void commitERROR() {
        view.showToast(context.getResources().getString(R.string.network_error));
    }


}
