/*
 * Lets a profile screen change the user's phone number or upload a new head image through
 * ChangeUserPhoneModel, with the Context cast to IBaseView for results. Both operations share one
 * listener, so a success from either hands the raw response string to getInfoSUCCESS without
 * parsing it.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.ChangeUserPhoneModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;

import java.util.Map;

public class ChangeUserPhonePresent implements IRequestResultListener {
	private ChangeUserPhoneModel changeMode;
	private IBaseView changeView;
	private Context mContext;
  public ChangeUserPhonePresent(Context mContext){
	  this.mContext = mContext;
	  changeView = (IBaseView) mContext;
	  changeMode = new ChangeUserPhoneModel(mContext, this);
  }
  public void changeUserPhone(Map<String, String> params){
	  changeMode.changeUserPhone(params);
  }
  public void uploadUserImg(String imgPath){
	  // The image path goes unchanged to the model's uploadHeadIcon.
	  changeMode.uploadHeadIcon(imgPath);
  }

	@Override
	public void yididenglu() {
		changeView.loginOutTime();
	}

	@Override
	public void getSUCCESS(String data) {
    	changeView.getInfoSUCCESS(data);
	}

	@Override
	public void getListSUCCESS(String data) {

	}

	@Override
	public void getFAIL(String error) {
		changeView.showToast(error);
	}

	@Override
	public void getERROR() {
		changeView.showToast(mContext.getResources().getString(R.string.network_error));
	}
}
