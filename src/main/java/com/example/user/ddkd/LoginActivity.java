/*
 * Runs a login screen with two pages in a ViewPager: a password form and an SMS form. The password
 * path checks the fields, writes the remember-me preferences, fills the info map and passes it to
 * LoginPresenter. The presenter answers through the IBaseView callbacks: getInfoSUCCESS opens
 * JieDanActivity, getListSUCCESS opens the picture-code dialog, and showToast or loginOutTime
 * report errors. The SMS path checks the number and starts LoginSmsActivity for a result, where
 * result code 200 leads to JieDanActivity. Both pages share the phone1 and password1 preference
 * keys, and initPageList must run before initView.
 */
package com.example.user.ddkd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.LoginPresenter;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.adapter.LoginPageAdapter;
import com.example.user.ddkd.myView.diyDialog.LoginDialog;
import com.example.user.ddkd.service.AppService;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SystemUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, IBaseView<String> {
	/**
	 * Built with this activity as its view, so login results come back through the IBaseView
	 * methods below.
	 */
	private LoginPresenter loginPresenter;
	private TextView regist;
	private TextView login;
	private TextView forget;
	private EditText account;
	private EditText password;
	private CheckBox rembpwd;
	private ImageView logo;
	/**
	 * Holds the two inflated pages in order: index 0 is the password page and index 1 is the SMS
	 * page, matching the indexes used in onPageSelected and in the tab clicks.
	 */
	private List<View> viewList;
	private LinearLayout passwordItem, smsItem;
	private View smsView, passwordView;
	private TextView passwordText, smsText;
	private ViewPager operatorPage;
	private TextView nextView;
	private ImageView deleteUser, deletePwd, deleteMobile;
	private EditText mobile;
	private LinearLayout loginhead;
	/**
	 * Cache key for the header background; onDestroy checks this entry to decide whether to
	 * release the images.
	 */
	private static final String key = "loginview";
	/**
	 * Request parameters for the password login, reused across attempts: each attempt overwrites
	 * the same four keys, and onDestroy clears them.
	 */
	private Map<String, String> info;

	/**
	 * oncreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		// The presenter, list and map must exist before initPageList and initView run, because
		// both use them.
		loginPresenter = new LoginPresenter(this);
		viewList = new ArrayList<View>();
		info = new HashMap<String, String>();
		// initPageList fills viewList and binds the page widgets before initView hands viewList to
		// the adapter.
		initPageList();
		initView();
	}

	/**
	 * onresume
	 */
	protected void onResume() {
		super.onResume();
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs on every resume, including the return from LoginSmsActivity and the other screens
		// started here.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 初始化page列表
	 */
	private void initPageList() {
		LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
		// Each page is added to viewList right after inflation, so the order of these adds fixes
		// the page index.
		View view = inflater.inflate(R.layout.layout_login_password, null);
		viewList.add(view);
		forPassword(view);
		view = inflater.inflate(R.layout.layout_login_formsms, null);
		viewList.add(view);
		forSms(view);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		passwordItem = (LinearLayout) findViewById(R.id.passwordItem);
		smsItem = (LinearLayout) findViewById(R.id.smsItem);
		smsView = findViewById(R.id.smsView);
		passwordView = findViewById(R.id.passwordView);
		passwordText = (TextView) findViewById(R.id.passwordText);
		smsText = (TextView) findViewById(R.id.smsText);
		logo = (ImageView) findViewById(R.id.logo);
		loginhead = (LinearLayout) findViewById(R.id.loginhead);
		// The background is scaled through ImageFactory and then registered in the weak cache
		// under key, which onDestroy later reads.
		BitmapDrawable bm = ImageFactory.ChangeImageSize(LoginActivity.this,
				R.drawable.loginviewbackground);
		// 设置背景图
		loginhead.setBackgroundDrawable(bm);
		OomUtils.getInstance().addBitmapToWeakCache(key, bm);
		// This cast requires the logo's drawable in the layout to be a BitmapDrawable.
		OomUtils.getInstance().addBitmapToWeakCache("main_login_logo",
				(BitmapDrawable) logo.getDrawable());
		operatorPage = (ViewPager) findViewById(R.id.operatorPage);
		operatorPage.setAdapter(new LoginPageAdapter(viewList));
		// Opens on the password page; the listener is registered after this call, so the starting
		// tab colours come from the layout.
		operatorPage.setCurrentItem(0);
		operatorPage.setPageTransformer(true,
				new LoginPageAdapter.DepthPageTransformer());
		operatorPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 gives the password tab the head colour and shows its underline while
				// dimming the SMS tab; page 1 does the reverse. Other indexes cannot occur with
				// two pages.
				if (arg0 == 0) {
					passwordText.setTextColor(getResources().getColor(
							R.color.head));
					passwordView.setVisibility(View.VISIBLE);
					smsText.setTextColor(getResources().getColor(R.color.text2));
					smsView.setVisibility(View.GONE);
				} else if (arg0 == 1) {
					passwordText.setTextColor(getResources().getColor(
							R.color.text2));
					passwordView.setVisibility(View.GONE);
					smsText.setTextColor(getResources().getColor(R.color.head));
					smsView.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tab clicks go to onClick, which calls setCurrentItem, and the page change then restyles
		// the tabs through onPageSelected.
		passwordItem.setOnClickListener(this);
		smsItem.setOnClickListener(this);
	}

	/**
	 * 短信登录的控件
	 * 
	 * @param view
	 */
	private void forSms(View view) {
		mobile = (EditText) view.findViewById(R.id.mobile);
		deleteMobile = (ImageView) view.findViewById(R.id.deleteMobile);
		nextView = (TextView) view.findViewById(R.id.nextView);
		deleteMobile.setOnClickListener(this);
		nextView.setOnClickListener(this);
		// The watcher shows deleteMobile only while the field has text; it is attached before the
		// setText below, so a prefilled number shows the delete icon.
		mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					deleteMobile.setVisibility(View.GONE);
				} else {
					deleteMobile.setVisibility(View.VISIBLE);
				}
			}
		});
		// Prefills the last saved number from phone1, or an empty string if none is stored.
		mobile.setText(String.valueOf(SharedPreferencesUtils.getParam(this,
				"phone1", "")));
	}

	/**
	 * 初始化密码登录的控件
	 * 
	 * @param view
	 */
	private void forPassword(View view) {
		login = (TextView) view.findViewById(R.id.login);
		account = (EditText) view.findViewById(R.id.account);
		password = (EditText) view.findViewById(R.id.password);
		regist = (TextView) view.findViewById(R.id.regist);
		forget = (TextView) view.findViewById(R.id.forget);
		rembpwd = (CheckBox) view.findViewById(R.id.rembpwd);
		deleteUser = (ImageView) view.findViewById(R.id.deleteUser);
		deletePwd = (ImageView) view.findViewById(R.id.deletePwd);
		login.setOnClickListener(this);
		deletePwd.setOnClickListener(this);
		deleteUser.setOnClickListener(this);
		regist.setOnClickListener(this);
		forget.setOnClickListener(this);

		// Same rule as the mobile field: deleteUser is visible only while the account field is not
		// empty.
		account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					deleteUser.setVisibility(View.GONE);
				} else {
					deleteUser.setVisibility(View.VISIBLE);
				}
			}
		});
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					deletePwd.setVisibility(View.VISIBLE);
				} else {
					deletePwd.setVisibility(View.GONE);
				}
			}
		});
		// The value 1 means "remember password"; the int cast expects the value to be stored as an
		// Integer, and the default is 0. The watchers above are already attached, so the setText
		// calls here also show the delete icons.
		int status = (int) SharedPreferencesUtils.getParam(this, "checkstatic",
				0);
		if (status == 1) {
			String username = String.valueOf(SharedPreferencesUtils.getParam(
					this, "phone1", ""));
			account.setText(username);
			String pwd = String.valueOf(SharedPreferencesUtils.getParam(this,
					"password1", ""));
			password.setText(pwd);
		}
	}

	/**
	 * 1秒内连按两次返回键退出应用
	 */
	long djtime[] = new long[2];

	/**
	 * djtime keeps the last two press times. Example: a press at 5000 ms gives [0, 5000]; since 0
	 * < 4000 a toast is shown. A press at 5600 gives [5000, 5600]; since 5000 >= 4600 the app
	 * exits.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		System.arraycopy(djtime, 1, djtime, 0, djtime.length - 1);
		djtime[djtime.length - 1] = SystemClock.uptimeMillis();// 开机到现在经历的时间
		// 两次按键间隔不超过1000ms会退出
		if (djtime[0] >= (SystemClock.uptimeMillis() - 1000)) {
			// Stops AppService before AppManager finishes every activity.
			stopService(new Intent(this, AppService.class));
			AppManager.getInstance().finishAllActivity();
		} else {
			Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 根据屏幕宽度返回验证码图片的缩放比例
	 */
	@SuppressWarnings("deprecation")
	private int getPictureSize() {
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		// Thresholds are strict, for example: a width of 1080 returns 190, 720 returns 120, and
		// exactly 700 falls through to 100.
		if (width > 1000) {
			return 190;
		} else if (width > 900) {
			return 160;
		} else if (width > 800) {
			return 140;
		} else if (width > 700) {
			return 120;
		} else {
			return 100;
		}
	}

	/**
	 * 请求后台图片验证码
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	private void showLoginPicture() {
		LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.layout_login_picture_dialog, null);
		final EditText vcode = (EditText) view.findViewById(R.id.vcode);
		final WebView pirture = (WebView) view.findViewById(R.id.pirture);
		View change = view.findViewById(R.id.change);
		WebSettings settings = pirture.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		pirture.getSettings().setSupportZoom(true);
		pirture.getSettings().setSupportMultipleWindows(true);
		// The returned size is used as the WebView's initial scale in percent, so wider screens
		// enlarge the code image more.
		pirture.setInitialScale(getPictureSize());
		// The image request carries the stored appid, or an empty string if none is set; the
		// change button reloads the same address to fetch a new image.
		pirture.loadUrl("http://gateway.example/"
				+ "worker.do?action=vcode&appid="
				+ String.valueOf(SharedPreferencesUtils.getParam(
						LoginActivity.this, "appid", "")));
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirture.loadUrl("http://gateway.example/"
						+ "worker.do?action=vcode&appid="
						+ String.valueOf(SharedPreferencesUtils.getParam(
								LoginActivity.this, "appid", "")));
			}
		});
		LoginDialog.Builder builder = new LoginDialog.Builder(this);
		builder.setContentView(view);
		builder.setNegativeButtonText("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String code = vcode.getText().toString();
						// Codes shorter than 4 characters only show a toast, and dismiss is called
						// only after a code is handed to the presenter.
						if (TextUtils.isEmpty(code) || code.length() < 4) {
							showToast("您的验证码有误");
						} else {
							// The presenter continues the login with the picture code, and its
							// result returns through the same callbacks as the password login.
							loginPresenter.getPirtureLogin(code);
							dialog.dismiss();
						}
					}
				});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on view ids taken from both pages and the tab bar, since all of them register
		// this activity as their listener.
		switch (v.getId()) {
		case R.id.login:
			// 登录
			checkData();
			break;
		// Clears the fields and wipes phone1 and password1, so neither page prefills them on the
		// next start.
		case R.id.deleteMobile:
			mobile.setText("");
			password.setText("");
			mobile.setText("");
			SharedPreferencesUtils.setParam(this, "phone1", "");
			SharedPreferencesUtils.setParam(this, "password1", "");
			break;

		case R.id.forget:
			startActivity(new Intent(this, ForgetActivity.class));
			break;
		case R.id.nextView:
			checkMobile();
			break;
		// Also clears the mobile field on the SMS page, because both pages read the account from
		// phone1.
		case R.id.deleteUser:
			account.setText("");
			password.setText("");
			mobile.setText("");
			SharedPreferencesUtils.setParam(this, "phone1", "");
			SharedPreferencesUtils.setParam(this, "password1", "");
			break;
		// Clears only the password and its remembered copy; phone1 is kept.
		case R.id.deletePwd:
			password.setText("");
			SharedPreferencesUtils.setParam(this, "password1", "");
			break;
		case R.id.regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.passwordItem:
			operatorPage.setCurrentItem(0);
			break;
		case R.id.smsItem:
			operatorPage.setCurrentItem(1);
			break;
		}
	}

	/**
	 * 验证手机号
	 */
	private void checkMobile() {
		// An empty number gets one toast and any length other than 11 gets another; only the
		// length is checked before LoginSmsActivity starts.
		String mobileNumber = mobile.getText().toString();
		if (TextUtils.isEmpty(mobileNumber)) {
			showToast("请输入手机号码");
		} else {
			if (mobileNumber.length() != 11) {
				showToast("您输入的手机号码有误");
			} else {
				Intent intent = new Intent(this, LoginSmsActivity.class);
				intent.putExtra("mobile", mobileNumber);
				// onActivityResult tests only the result code, not this request code.
				startActivityForResult(intent, 1000);
			}
		}
	}

	/**
	 * 检查数据输入情况
	 */
	private void checkData() {
		String username = account.getText().toString();
		String pwd = password.getText().toString();
		if (TextUtils.isEmpty(username)) {
			showToast("账号不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("密码不能为空");
		} else {
			// Any later showToast closes this progress dialog, so every error path ends the wait.
			WiteUtils.showDialogAnyWhere(this, "正在登录...");
			SharedPreferencesUtils.setParam(this, "phone", username);
			// The password is kept only when the user asks to remember it.
			SharedPreferencesUtils.setParam(this, "password", null);
			// When checked, stores flag 1 with the account and password; otherwise stores 0 and
			// clears password1 but keeps phone1.
			if (rembpwd.isChecked()) {
				SharedPreferencesUtils.setParam(this, "checkstatic", 1);
				SharedPreferencesUtils.setParam(this, "phone1", username);
				SharedPreferencesUtils.setParam(this, "password1", pwd);
			} else {
				SharedPreferencesUtils.setParam(this, "checkstatic", 0);
				SharedPreferencesUtils.setParam(this, "password1", "");
			}
			info.put("action", "login");
			info.put("username", username);
			info.put("password", pwd);
			// If no appid is stored, a 16-character string from SystemUtils.generateString is
			// passed as the default; the cast expects a stored value to be a String.
			info.put("appid", (String) SharedPreferencesUtils.getParam(this,
					"appid", SystemUtils.generateString(16)));
			// The outcome arrives asynchronously through getInfoSUCCESS, getListSUCCESS, showToast
			// or loginOutTime.
			loginPresenter.getLoginCode(info);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 from LoginSmsActivity marks a successful SMS login; the number is saved
		// as phone1 so the SMS page is prefilled next time.
		if (resultCode == 200) {
			SharedPreferencesUtils.setParam(this, "phone1", mobile.getText()
					.toString());
			WiteUtils.showDialogAnyWhere(this, "正在登陆....");
			// A background thread waits one second, then closes the dialog, starts JieDanActivity
			// and finishes this activity through AppManager.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						WiteUtils.closeDialogAnyWhere();
						Intent intent = new Intent(LoginActivity.this,
								JieDanActivity.class);
						startActivity(intent);
						AppManager.getInstance().finishActivity(
								LoginActivity.this);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 登录成功
	 */
	@Override
	public void getInfoSUCCESS(String response) {
		// Closes the progress dialog before leaving for JieDanActivity.
		WiteUtils.closeDialogAnyWhere();
		startActivity(new Intent(this, JieDanActivity.class));
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * 需要图片验证码
	 */
	@Override
	public void getListSUCCESS(List<String> responses) {
		// The list contents are ignored; the call only means a picture code is required, so the
		// wait dialog is replaced by the code dialog.
		WiteUtils.closeDialogAnyWhere();
		showLoginPicture();
	}

	/**
	 * 关闭progressDialog 然后toast
	 */
	@Override
	public void showToast(String message) {
		// Error results go through here, so the progress dialog started in checkData is always
		// closed before the message appears.
		WiteUtils.closeDialogAnyWhere();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loginOutTime() {
		// Reuses showToast, so the progress dialog also closes on this path.
		showToast("账户信息有误，请重新登录");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the images only while the weak cache still holds the background: it clears the
		// header background and the logo bitmap, then requests a collection.
		if (OomUtils.getInstance().getBitmapToWeakCache(key) != null) {
			// 释放内存
			loginhead.setBackgroundResource(0);
			logo.setImageBitmap(null);
			System.gc();
		}
		// Cancels requests tagged "login" in the application's shared queue, then empties the page
		// list and the parameter map.
		MyApplication.getQueue().cancelAll("login");
		viewList.clear();
		info.clear();
	}
}
