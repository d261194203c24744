/*
 * Shows one express order from an OrderInfo passed in the Intent, together with an int "xuanze"
 * extra that decides whether the card section is used. onCreate binds a few views with ButterKnife
 * and finds the rest in initView. It may ask the presenter for card data, decodes the remark, and
 * then initDate fills the text fields, works out the shown reward and the keeping deadline, and
 * starts card image downloads. Worker threads post bitmaps to a main-thread handler keyed by
 * message what: 1 fills the student card image and 2 the ID card image, each opening a zoom dialog
 * on tap. getInfoSUCCESS decodes a returned URL and feeds the same what-1 path.
 */
package com.example.user.ddkd.dingdanType;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.Presenter.OrderDetailPresenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IOrderDetailView;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.myView.diyDialog.ScaleImageView;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SystemUtils;
import com.example.user.ddkd.utils.TimeUtil;

import java.net.URLDecoder;
import java.text.DecimalFormat;

public class Dingdan_itemActivity extends BaseActivity implements View.OnClickListener, IOrderDetailView {

	/**
	 * Found by findViewById in initView rather than by ButterKnife, so they stay null until
	 * initView runs.
	 */
	private TextView  mainuser, //收快递的用户的名字
					  expressuser,//快递员
					  receiver_address, //送快递地址
	                  tv_dingdang_time,

	                  kdin_time, //备注快递的一些信息
	                  sender_address, //发送快递的地址
	                  company, //快递类型

	                  keepday, //代管时间
	                  moneyremind, //代管时间天数

	                  //用户赏金
	                  tv_money,
	                  //体重备注
	                  weight,
	                  //取件码
	                  kdyzm,
	                  tv_dingdang_id;

	/**
	 * These and idcard_spacing are filled by ButterKnife.bind in onCreate.
	 */
	@BindView(R.id.expectTime)
	public TextView expectTime;
	@BindView(R.id.expectTime_item)
	public LinearLayout  expectTime_item;

	private TextView  tv_head_fanghui; //返回的按钮

	private ImageView usersex, StuCardImage, IdCardImage;
	private LinearLayout card_remind1, card_remind2;
	@BindView(R.id.idcard_spacing)
	public View  idcard_spacing;



	/**
	 * Value of the "xuanze" extra, 0 when absent; 2 turns on the card section and the card image
	 * loads.
	 */
	private int xuanze;
	private OrderInfo orderInfo;
	private DecimalFormat decimalFormat;
	private ImageFactory imageFactory;
	private OrderDetailPresenter orderDetailPresenter;

	//图片放大显示的尺寸
	private int width, height;
	private ScaleImageView scaleImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdan_newinitem);
		ButterKnife.bind(this);
		imageFactory = new ImageFactory();
		scaleImageView = new ScaleImageView(this);
		decimalFormat = new DecimalFormat("0.00");
		orderDetailPresenter = new OrderDetailPresenter(this);

		//根据屏幕大小比例自适应显示
		width = SystemUtils.getSystemPageSize(this)[0];
		height = SystemUtils.getSystemPageSize(this)[1];

		// initView must run before initDate, which writes through the fields it finds.
		initView();
		orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("Orderinfo");
		xuanze = getIntent().getIntExtra("xuanze", 0);
		// Only an order of type 0 opened with xuanze 2 asks the presenter for card data.
		if (orderInfo.getOrderType() == 0) {
			if (xuanze == 2) {
				orderDetailPresenter.getIdCard(orderInfo.get_id());
			}
		}
		// Decoded here, before initDate reads the remark.
		if (!TextUtils.isEmpty(orderInfo.getRemark())) {
			orderInfo.setRemark(Uri.decode(orderInfo.getRemark()));
		}
		initDate();
	}

	private void initView() {
		tv_dingdang_id = (TextView) findViewById(R.id.tv_dingdang_id);
		tv_money = (TextView) findViewById(R.id.tv_money);
		mainuser = (TextView) findViewById(R.id.mainuser);
		tv_dingdang_time = (TextView) findViewById(R.id.tv_dingdang_time);
		company = (TextView) findViewById(R.id.company);
		receiver_address = (TextView) findViewById(R.id.receiver_address);
		tv_head_fanghui = (TextView) findViewById(R.id.tv_head_fanghui);
		StuCardImage = (ImageView) findViewById(R.id.StuCardImage);
		IdCardImage = (ImageView) findViewById(R.id.IdCardImage);
		moneyremind = (TextView) findViewById(R.id.moneyremind);
		kdin_time = (TextView) findViewById(R.id.kdin_time);
		expressuser = (TextView) findViewById(R.id.expressuser);
		weight = (TextView) findViewById(R.id.weight);
		kdyzm = (TextView) findViewById(R.id.kdyzm);
		keepday = (TextView) findViewById(R.id.keepday);
		usersex = (ImageView) findViewById(R.id.usersex);
		sender_address = (TextView) findViewById(R.id.sender_address);
		card_remind1 = (LinearLayout) findViewById(R.id.card_remind1);
		card_remind2 = (LinearLayout) findViewById(R.id.card_remind2);
		tv_head_fanghui.setOnClickListener(this);
	}

	private void initDate() {

		company.setText(orderInfo.getExpressType());
		sender_address.setText(orderInfo.getExpressAddr());
		// An empty expect time keeps the row as the layout leaves it; otherwise a value such as
		// "12:30" shows as "12:30 （±15分钟)".
		if(!TextUtils.isEmpty(orderInfo.getExpectTime())){
			expectTime_item.setVisibility(View.VISIBLE);
			expectTime.setText(orderInfo.getExpectTime()+" （±15分钟)");
		}

		/**
		 * 判断是否存在取件码；
		 * */
		if (!TextUtils.isEmpty(orderInfo.getVcode())){
			// An empty pickup code shows "无".
			kdyzm.setText(orderInfo.getVcode());
		}else {
			kdyzm.setText("无");
		}

		/**
		 * 如果是选择模块是选择下单处跳转过来的，则要设置实名相关界面
		 * */
		if (xuanze == 2) {

			// If either card value is present, both sections and both images are shown; they are
			// hidden only when both are empty.
			if (!TextUtils.isEmpty(orderInfo.getStu_card())
					|| !TextUtils.isEmpty(orderInfo.getId_card())) {
				card_remind1.setVisibility(View.VISIBLE);
				card_remind2.setVisibility(View.VISIBLE);
				StuCardImage.setVisibility(View.VISIBLE);
				IdCardImage.setVisibility(View.VISIBLE);
			} else {
				card_remind1.setVisibility(View.GONE);
				card_remind2.setVisibility(View.GONE);
			}

			// Each card loads on its own thread, the student card posting what 1 and the ID card
			// what 2, and the two may finish in either order.
			if (!TextUtils.isEmpty(orderInfo.getStu_card())) {
				final Bitmap[] bitmap = new Bitmap[1];
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The card value is appended as the mid query parameter.
						String url = "https://gateway.orders.example/api/queryOrderImage?mid="+orderInfo.getStu_card();
						bitmap[0] = imageFactory.NetWorkImage(url, Dingdan_itemActivity.this);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handler.obtainMessage(1, bitmap[0]).sendToTarget();
							}
						});
					}
				}).start();
			}

			//获取身份证图片
			if (!TextUtils.isEmpty(orderInfo.getId_card())) {
				final Bitmap[] bitmap = new Bitmap[1];
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = "https://gateway.orders.example/api/queryOrderImage?mid="+orderInfo.getId_card();
						bitmap[0] = imageFactory.NetWorkImage(url, Dingdan_itemActivity.this);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handler.obtainMessage(2, bitmap[0]).sendToTarget();
							}
						});
					}
				}).start();
			}
		}else{
			// Any other xuanze value hides both card sections.
			card_remind1.setVisibility(View.GONE);
			card_remind2.setVisibility(View.GONE);
		}


		tv_dingdang_id.setText("订单号:" + String.valueOf(orderInfo.getCreateDate()));
		// Shows the receiver income by default; for a delivery order whose upper worker equals the
		// stored "_id" preference it shows the upper income, e.g. incomes 4 and 6 show ¥ 6.00 to
		// that worker.
		String msg = decimalFormat.format(orderInfo.getReceiverIncome());
		if (orderInfo.isDelivery()) {
			// getUpperWorker must not return null for delivery orders.
			if (orderInfo.getUpperWorker().equals(SharedPreferencesUtils.getParam(this, "_id", ""))){
				msg = decimalFormat.format(orderInfo.getUpperIncome());
			}
		}
		tv_money.setText("¥ " +msg);

		if(orderInfo.getKeepingDay()!=0){
			// Deadline = creation ms + days × 86,400,000, e.g. 2 days adds 172,800,000 ms, then it
			// is divided by 1000 before formatting; the 1000l literal keeps the product out of int
			// arithmetic, so 30 days (2,592,000,000) does not wrap.
			long time = (long)(orderInfo.getCreateDate()+orderInfo.getKeepingDay()*(1000l*60*60*24));
			keepday.setText(TimeUtil.getStrTime2(time/1000));
		}else{
			keepday.setText("无需代管");
		}

		weight.setText(orderInfo.getSpec());
		expressuser.setText(orderInfo.getExpressUser() + "-" + orderInfo.getExpressTel());
		mainuser.setText(orderInfo.getRecUser() + "-" + orderInfo.getRecMobile());

		// Milliseconds to seconds for the creation time line.
		long tiem = orderInfo.getCreateDate()/1000;
		tv_dingdang_time.setText(TimeUtil.getStrTime(tiem));

		receiver_address.setText(orderInfo.getRecAddr());
		// Shows the raw day count, so a zero-day order reads "(代管0天)".
		moneyremind.setText("(代管" + orderInfo.getKeepingDay() + "天)");

		if (!TextUtils.isEmpty(orderInfo.getRemark())) {
			// Already decoded in onCreate.
			kdin_time.setText(orderInfo.getRemark());
		} else {
			kdin_time.setText("无");
		}
		// "未知" hides the icon, "男" and "女" each pick an icon, and any other value keeps the
		// layout's image.
		if (!orderInfo.getOwnerSex().equals("未知")){
			if (orderInfo.getOwnerSex().equals("男")) {
				usersex.setImageResource(R.drawable.user_man);
			}else if (orderInfo.getOwnerSex().equals("女")){
				usersex.setImageResource(R.drawable.user_gril);
			}
		}else{
			usersex.setVisibility(View.GONE);
		}

	}



	@Override
	public void onClick(View v) {

		// Only the back button registers this listener; any other id falls through to default.
		switch (v.getId()) {
		case R.id.tv_head_fanghui:
			AppManager.getInstance().finishActivity(this);
			break;
		default:
			break;
		}

	}


    /**
     * 手机学生卡的信息
     * */

    @Override
    public void getInfoSUCCESS(String json){

        // Drops the first and last characters before URL-decoding; the input must have at least
        // two characters.
        json = json.substring(1,json.length()-1);
        final String finalUrl = URLDecoder.decode(json);

        if (!TextUtils.isEmpty(finalUrl)) {
            final Bitmap[] bitmap = new Bitmap[1];
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmap[0] = imageFactory.NetWorkImage(finalUrl, Dingdan_itemActivity.this);
                    // A failed download leaves the screen unchanged.
                    if (bitmap[0] == null) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.obtainMessage(1, bitmap[0]).sendToTarget();
                        }
                    });
                }
            }).start();
        }
    }

	/**
	 * Runs on the main thread; case 1 also reveals the card sections and spacer, while case 2
	 * relies on initDate having shown them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			final Bitmap bitmap = (Bitmap) msg.obj;
			switch (msg.what) {

				case 1:
					StuCardImage.setImageBitmap(bitmap);
					card_remind2.setVisibility(View.VISIBLE);
					idcard_spacing.setVisibility(View.VISIBLE);
					card_remind1.setVisibility(View.VISIBLE);
					StuCardImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Sizes the zoom dialog to the screen width and height read in
								// onCreate.
								scaleImageView.create(bitmap, width, height);
								scaleImageView.show();
							}
					});
				break;
				case 2:

					IdCardImage.setImageBitmap(bitmap);
					IdCardImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								scaleImageView.create(bitmap, width, height);
								scaleImageView.show();
							}
					});
				break;

			}
		}
	};
	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests in the application's shared queue that carry this tag.
		MyApplication.getQueue().cancelAll("ks.worker.idcard_info");
	}

	@Override
	public void loginOutTime() {
		// Passes this activity and true to the shared login-timeout handling.
		OutTimeUtils.getInstance(this).LoginOutTime(this,true);
	}
}
