/*
 * Binds OrderInfo records into order rows and turns taps on a row into navigation, calls, texts
 * and callbacks. getView reuses the view holder kept in each row's tag and picks labels, icons and
 * totals by order type. For a mode value xuanzhe other than 1 or 2 it also hides the action
 * controls and masks phone and ID numbers in the records themselves. Each tappable view gets a
 * MyClickListener that opens a detail screen, the pay screen, the express-number dialog or the
 * call dialog, or reports to the StaticListener. The fields order, phone, expressNo and dialog are
 * each set before the methods that read them.
 */
package com.example.user.ddkd.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.dingdanType.DingDan_JKD;
import com.example.user.ddkd.dingdanType.DingDan_ZRS;
import com.example.user.ddkd.dingdanType.Dingdan_JKD_Pay;
import com.example.user.ddkd.dingdanType.Dingdan_WNS;
import com.example.user.ddkd.dingdanType.Dingdan_itemActivity;
import com.example.user.ddkd.myView.diyDialog.ChangeUserDialog;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SystemUtils;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class NewDingdanAdapter extends BaseAdapter {

	private List<OrderInfo> list;
	private Context context;
	/**
	 * Holder of the row getView bound last; setEnable and setDisable change its action button, so
	 * they only affect the intended row when called during that row's binding.
	 */
	private OrderDescrit order;
	private DecimalFormat decimalFormat;
	private DecimalFormat decimalFormat_order;
	/**
	 * Mode passed in at construction: 1 and 2 keep the action button and route its tap to
	 * different listener callbacks, 2 also drives the enabled state and the order-type 2 pay flow,
	 * and any other value hides the controls and masks numbers.
	 */
	private int xuanzhe;
	/**
	 * Short number worked out for the row being bound and copied into its OrderInfo; "0" means
	 * none was found.
	 */
	private String shortphone;
	private StaticListener staticListener;
	/**
	 * Express-number dialog last shown; clearDialog closes it.
	 */
	private Dialog dialog;
	/**
	 * Input field of that dialog; it stays null until showAddExpressNoDialog has run, so
	 * setExpressNo depends on that order of calls.
	 */
	private EditText expressNo;
	/**
	 * Entries of the call dialog, set just before it opens; the shared listener reads the tapped
	 * entry from here.
	 */
	private CharSequence[] phone;

	/**
	 * Callbacks to the owner for changes the adapter does not carry out itself: moving an order on
	 * from mode 1 or 2, starting a scan and saving an express number.
	 */
	public interface StaticListener {
		void xuanzhe2Change3(int position, String id);

		void xuanzhe1Change2(OrderInfo orderInfo, int position, String id);

		void startScanner();

		void addExpressNo(String oid, String expressNo, int position);
	}

	/**
	 * The list is kept by reference, not copied, so remove, insert and the masking in getView
	 * change the caller's list.
	 */
	public NewDingdanAdapter(Context context, List<OrderInfo> ods,
			int xuanzhe, StaticListener staticListener) {
		super();
		this.list = ods;
		this.context = context;
		this.xuanzhe = xuanzhe;
		this.staticListener = staticListener;
		decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		decimalFormat_order = new DecimalFormat("0");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is the position, so it changes whenever remove or insert shifts rows.
		return pos;
	}

	/**
	 * Both mutators refresh the view right away; pos must be a valid index, or the List call
	 * throws.
	 */
	public void remove(int pos) {
		list.remove(pos);
		notifyDataSetChanged();
	}

	public void insert(OrderInfo orderInfo, int pos) {
		list.add(pos, orderInfo);
		notifyDataSetChanged();
	}

	/**
	 * Fills one row for position pos; the order of steps matters because later branches overwrite
	 * the button text and visibility set by earlier ones.
	 */
	@Override
	public View getView(final int pos, View item, ViewGroup parent) {

		// Any exception while binding is logged and the row is returned as far as it was bound.
		try {
			// A recycled row brings its holder in the tag; a new row is inflated and its views are
			// looked up once and stored.
			if (item != null) {
				order = (OrderDescrit) item.getTag();
			} else {
				this.order = new OrderDescrit();
				item = View.inflate(this.context, R.layout.dingdan_newitem,
						null);
				order.orderLabel = (ImageView) item
						.findViewById(R.id.orderLabel);
				order.orderId = (TextView) item.findViewById(R.id.orderId);
				order.orderDescript = (TextView) item
						.findViewById(R.id.orderDescript);
				order.expressName = (TextView) item
						.findViewById(R.id.expressName);
				order.takeAddress = (TextView) item
						.findViewById(R.id.takeAddress);
				order.receiverName = (TextView) item
						.findViewById(R.id.receiverName);
				order.receiveAddress = (TextView) item
						.findViewById(R.id.receiveAddress);
				order.callPhone = (ImageView) item.findViewById(R.id.callPhone);
				order.money = (TextView) item.findViewById(R.id.money);
				order.tips = (TextView) item.findViewById(R.id.tips);
				order.complaints = (TextView) item.findViewById(R.id.complaints);
				order.sendSms = (TextView) item.findViewById(R.id.sendSms);
				order.orderIng = (TextView) item.findViewById(R.id.orderIng);
				order.operatorItem = (LinearLayout) item
						.findViewById(R.id.operatorItem);
				order.lineItem = item.findViewById(R.id.lineItem);
				order.isDelivery = (ImageView) item
						.findViewById(R.id.isDelivery);
				order.expect_time = (ImageView) item
						.findViewById(R.id.expectTime);
				order.expectTime_content = (TextView) item
						.findViewById(R.id.expectTime_content);
				item.setTag(order);
			}
			//获取当前位置的数据
			final OrderInfo info = list.get(pos);
			// In mode 2, an order with execState 0 gets the active "完成" button and any other state
			// a disabled "待确认" one.
			if (this.xuanzhe == 2) {
				if (info.getExecState() == 0) {
					setEnable();
				} else {
					// 订单执行状态
					setDisable();
				}
			}

			// The receiver address is split on "-" and its last piece is taken as the phone part:
			// parentheses become spaces and the result is trimmed.
			String[] address = info.getRecAddr().split("-");
			String phone = address[(address.length - 1)].replaceAll(
					"\\(|\\)", " ").trim();
			// Only the length picks the short number: an 18-character piece gives its last 6
			// characters, a 23-character one its last 11, and any other length gives "0", which
			// the call button checks later.
			if (phone.length() == 18)
				shortphone = phone.substring(phone.length() - 6, phone.length());
			else if (phone.length() == 23)
				shortphone = phone.substring(phone.length() - 11,
						phone.length());
			else
				shortphone = "0";
			// In other modes the row is view-only, so the action views are hidden.
			if (this.xuanzhe != 1 && this.xuanzhe != 2) {
				order.orderIng.setVisibility(View.GONE);
				order.sendSms.setVisibility(View.GONE);
				order.callPhone.setVisibility(View.GONE);
				order.operatorItem.setVisibility(View.GONE);
				order.lineItem.setVisibility(View.GONE);
				// An 11-character number keeps its first 3 and last 4 characters with "****"
				// between; the record itself is changed, and since the masked value is still 11
				// characters, rebinding masks it to the same text.
				String userPhone = info.getRecMobile();
				// 防止用户手机号泄漏
				if (userPhone.length() == 11) {
					info.setRecMobile(userPhone.substring(0,
							3)
							+ "****"
							+ userPhone.substring(7, userPhone
							.length()));
				}
				// A non-empty ID number keeps its first and last 4 characters around ten stars; a
				// value shorter than 4 characters throws and ends the binding through the catch
				// below.
				if (!TextUtils.isEmpty(info.getId_card_no())) {
					info.setId_card_no(info.getId_card_no().substring(
							0, 4)
							+ "**********"
							+ info.getId_card_no().substring(
							info.getId_card_no().length() - 4,
							info.getId_card_no().length()));
				}
				String expressPhone = info.getExpressTel();

				if (!TextUtils.isEmpty(expressPhone)
						&& expressPhone.length() == 11) {
					info.setExpressTel(expressPhone.substring(0, 3)
							+ "****"
							+ expressPhone.substring(7,
							expressPhone.length()));
				}
			}

			// For type 2 in mode 2 this overrides the state set above: pay state 0 with price 0
			// only changes the text to " 去 计 费 "; pay state 0 with a price enables the button as "
			// 重新计费 "; any other pay state enables it as "完成".
			if (this.xuanzhe == 2 && info.getOrderType() == 2) {
				double price = info.getPrice();
				if (price == 0 && info.getPayState() == 0) {
					order.orderIng.setText(" 去 计 费 ");
				} else if (price != 0 && info.getPayState() == 0) {
					setEnable();
					order.orderIng.setText(" 重新计费 ");
				} else {
					setEnable();
				}
			}
			// Stored so the click listener can offer the short number later.
			info.setShortphone(shortphone);
			order.orderId.setText("订单号：" + String.valueOf(info.getCreateDate()));
			order.expressName.setText("快递公司:"
					+ Uri.decode(info.getExpressType()));
			order.expect_time.setVisibility(View.GONE);
			// A recycled row may still show the expected time and delivery badge of its last order.
			order.expectTime_content.setVisibility(View.GONE);
			order.isDelivery.setVisibility(View.GONE);
			if (info.getOrderType() == 0) { // 取快递

				order.takeAddress.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(info.getExpectTime())) {
					order.expectTime_content.setVisibility(View.VISIBLE);
					order.expectTime_content.setText("期望送达："
							+ info.getExpectTime() + "  (±15)");
				}
				order.orderLabel.setImageResource(R.drawable.nkd_icon);
				order.receiverName.setText("快递姓名:" + info.getExpressUser()
						+ "  " + info.getExpressTel());
				order.takeAddress.setText("拿件地址:" + info.getExpressAddr());
				// The address without its phone part: pieces 0 to length-2 are joined back with
				// "-", so "A-B-C" gives "A-B".
				String addr = TextUtils.join("-",//按照指定字符串连接
						Arrays.copyOfRange(address,
								0,//从哪里开始复制
								address.length - 1));//要复制到哪里
				order.receiveAddress.setText("收件地址:" + addr);
				// Rounds to two decimals and parses back, with the same format and locale, to a double,
				// so the text uses Double's formatting: 3.456 shows as 3.46, but 3.5 shows as 3.5.
				double receiverIncome = decimalFormat.parse(decimalFormat.format(info
						.getReceiverIncome())).doubleValue();
				// For a delivery order the upper income is shown instead when no upper worker is
				// set or it equals the "_id" saved in preferences.
				if (info.isDelivery()) {
					order.isDelivery.setVisibility(View.VISIBLE);

					if (TextUtils.isEmpty(info.getUpperWorker())
							|| info.getUpperWorker().equals(
							SharedPreferencesUtils.getParam(this.context, "_id",
									""))) {
						receiverIncome = decimalFormat.parse(decimalFormat.format(info.getUpperIncome())).doubleValue();
					}
				} else {
					order.isDelivery.setVisibility(View.GONE);
				}
				// A nonzero fee shows an icon whose resource id SystemUtils.tipsUtils returns for
				// that fee.
				if (info.getFee() != 0) {
					order.expect_time.setVisibility(View.VISIBLE);
					order.expect_time.setImageResource((int) SystemUtils.tipsUtils(info.getFee()));
				} else {
					order.expect_time.setVisibility(View.GONE);
				}
				order.money.setText("合计: ¥"
						+ receiverIncome);
			} else if (info.getOrderType() == 1) {// 求助任务
				order.takeAddress.setVisibility(View.GONE);
				order.expectTime_content.setVisibility(View.GONE);
				order.expressName.setText("求助任务:"
						+ Uri.decode(info.getExpressType()));

				order.receiverName.setText("求 助 人:" + info.getExpressUser() + "  "
						+ info.getRecMobile());
				order.orderLabel.setImageResource(R.drawable.wns_icon);
				order.receiveAddress.setText("求助地址:" + info.getRecAddr());
				order.money.setText("合计: ¥"
						+ decimalFormat.format(info.getReceiverIncome()));
			} else if (info.getOrderType() == 2) {

				order.takeAddress.setVisibility(View.GONE);
				order.expectTime_content.setVisibility(View.GONE);
				order.orderLabel.setImageResource(R.drawable.jkd_icon);
				order.receiverName.setText("拿 件 人:" + info.getRecUser() + "  "
						+ info.getRecMobile());

				order.receiveAddress.setText("拿件地址:" + info.getRecAddr());
				// Type 2 total: pay state 0 with a positive price shows real price plus fee,
				// marked as awaiting payment; any positive pay state shows the real price alone;
				// pay state 0 without a price shows "待计费".
				if (info.getPayState() == 0 && info.getPrice() > 0) {

					order.money.setText("合计: ¥"
							+ decimalFormat.format(info.getRealPrice() + info.getFee())
							+ "(待付款)");
				} else if (info.getPayState() > 0) {

					order.money.setText("合计: ¥" + decimalFormat.format(info.getRealPrice()));
				} else if (info.getPayState() == 0) {
					order.money.setText("合计: 待计费");
				}
			} else if (info.getOrderType() == 3) {
				order.takeAddress.setVisibility(View.VISIBLE);
				order.expectTime_content.setVisibility(View.GONE);
				order.orderLabel.setImageResource(R.drawable.zrs_icon);
				order.expressName.setText("任务类型:"
						+ Uri.decode(info.getGoodsType()));
				order.receiverName.setText("收货人:" + info.getRecUser() + "  "
						+ info.getRecMobile());
				order.takeAddress.setText("拿件地址:" + info.getStartAddr());
				order.receiveAddress.setText("收件地址:" + info.getRecAddr());
				order.money.setText("合计: ¥"
						+ decimalFormat.format(info.getReceiverIncome()));
			}
			// Set for every order type, so the tip line always shows the current order's fee.
			order.tips.setText("(含小费 " + decimalFormat.format(info.getFee())
					+ " 元)");

			// New listeners are made on each bind, so a recycled row's views point at the current
			// order and position.
			order.orderDescript
					.setOnClickListener(new MyClickListener(info, pos,order));
			order.orderIng.setOnClickListener(new MyClickListener(info, pos,order));
			order.callPhone.setOnClickListener(new MyClickListener(info, pos,order));
			order.sendSms.setOnClickListener(new MyClickListener(info, pos,order));
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(">>>>>", "NewDingDanActivity Exception:"+e.getMessage());
			return item;
		}
	}

	/**
	 * Routes a tap by the id of the tapped view; orderInfo, position and od are those of the row
	 * at bind time.
	 */
	class MyClickListener implements View.OnClickListener {

		private OrderInfo orderInfo;
		private int position;
		private OrderDescrit od;

		public MyClickListener(OrderInfo orderInfo, int position,OrderDescrit od) {
			this.orderInfo = orderInfo;
			this.position = position;
			this.od = od;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			// Types 0 to 3 each open their own detail screen with the order and the mode; any
			// other type does nothing.
			switch (v.getId()) {
			case R.id.orderDescript:
				if (this.orderInfo.getOrderType() == 0)
					intent = new Intent(context, Dingdan_itemActivity.class);
				else if (this.orderInfo.getOrderType() == 1)
					intent = new Intent(context, Dingdan_WNS.class);
				else if (this.orderInfo.getOrderType() == 2)
					intent = new Intent(context, DingDan_JKD.class);
				else if (this.orderInfo.getOrderType() == 3)
					intent = new Intent(context, DingDan_ZRS.class);
				else
					break;

				intent.putExtra("Orderinfo", orderInfo);
				intent.putExtra("xuanze", xuanzhe);
				context.startActivity(intent);
				break;
			// In this code only the scanner icon of the express-number dialog reaches this case,
			// and its listener is built with null order data, so this case must not touch
			// orderInfo.
			case R.id.scanner:
				staticListener.startScanner();
				break;
			case R.id.orderIng:
				// For type 2 in mode 2 the tap never reaches the generic callbacks: pay state 0
				// opens the pay screen with request code 101, pay state 1 opens the express-number
				// dialog, and other states do nothing.
				if (xuanzhe == 2 && this.orderInfo.getOrderType() == 2) {
					if (orderInfo.getPayState()==0) {
						Intent buyIntent = new Intent(context, Dingdan_JKD_Pay.class);
						buyIntent.putExtra("orderinfo", orderInfo);
						((Activity)context).startActivityForResult(buyIntent, 101);
					}else if (orderInfo.getPayState()==1) {
						showAddExpressNoDialog(orderInfo.get_id(),position);
					}
					break;
				}

				if (xuanzhe == 1) {
					staticListener.xuanzhe1Change2(this.orderInfo, this.position,
							this.orderInfo.get_id());
				} else if (xuanzhe == 2) {
					staticListener.xuanzhe2Change3(this.position, this.orderInfo.get_id());
					od.orderIng.setEnabled(false);
					od.orderIng.setText("已执行");

						// After reporting, the order is marked executed and moved to the end: with
						// 5 orders and position 1, remove leaves 4 and insert at index 4 puts it
						// last; each step calls notifyDataSetChanged.
						if (this.position != list.size()) {
							OrderInfo info = list.get(this.position);
							info.setExecState(1);
							remove(this.position);
							insert(info, list.size());
						}

				}
				break;
			case R.id.callPhone:

				// Type 3 offers the sender's and the receiver's number; other types offer the
				// receiver's number, plus the short number when one was found.
				if (this.orderInfo.getOrderType() == 3) {
					phone = new CharSequence[] { "拿件人:"+ this.orderInfo.getSenderMobile(),
							"收件人:" + this.orderInfo.getRecMobile()};
					showPhoneDialog(phone);
				} else if (!this.orderInfo.getShortphone().equals("0")) {
					phone = new CharSequence[] { "长号:"
							+ this.orderInfo.getRecMobile(),
							"短号:" + this.orderInfo.getShortphone() };
					showPhoneDialog(phone);
				}else{
					phone = new CharSequence[] { "长号:"+ this.orderInfo.getRecMobile()};
					showPhoneDialog(phone);
				}

				break;
			case R.id.sendSms:
				// Opens the SMS app for the receiver with a prefilled message signed with the
				// "realname" from preferences, using request code 1000.
				intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + this.orderInfo.getRecMobile()));

				intent.putExtra("sms_body", this.orderInfo.getRecUser()
						+ "同学，您好，您的快递即将为您送达，请保持电话畅通——为您服务的捎客 "
						+ SharedPreferencesUtils.getParam(context, "realname", ""));
				((Activity) context).startActivityForResult(intent, 1000);
				break;

			default:
				break;
			}

		}

	}
	/**
	 * Both act on the order field, that is, on the row getView is binding at the time.
	 */
	public void setEnable() {
		order.orderIng.setEnabled(true);
		order.orderIng
				.setBackgroundResource(R.drawable.click_blue_round);
		order.orderIng.setText("  完  成  ");
	}

	public void setDisable() {
		order.orderIng.setEnabled(false);
		order.orderIng.setText(" 待 确 认 ");
		order.orderIng
				.setBackgroundResource(R.drawable.click_blue_round_enable);
	}

	/**
	 * Builds the express-number dialog; confirming checks the input and passes it to the listener
	 * with the order id and row position.
	 */
	private void showAddExpressNoDialog(final String oid,final int position){

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.layout_input_orderno, null);
		expressNo = (EditText) layout.findViewById(R.id.expressNo);
		ImageView scanner = (ImageView) layout.findViewById(R.id.scanner);
		MyClickListener myClickListener = new MyClickListener(null, 0,null);
		scanner.setOnClickListener(myClickListener);

		ChangeUserDialog.Builder builder = new ChangeUserDialog.Builder(context);
		builder.setContentView(layout);
		// The positive button, labelled "关闭", only dismisses; the negative "确定" button does the
		// confirming.
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String orderNo=expressNo.getText().toString();
				// Empty input or fewer than 9 characters only shows a toast; neither this path nor
				// the success path dismisses the dialog here, which clearDialog can do.
				if (TextUtils.isEmpty(orderNo)||orderNo.length()<9) {
					showToast("快递单号格式有误");
					return;
				}
				staticListener.addExpressNo(oid, orderNo, position);
			}
		});
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	private void showToast(String message) {

		Toast.makeText(NewDingdanAdapter.this.context, message,
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * View holder kept as each row's tag so getView looks the views up only once per inflated row.
	 */
	public class OrderDescrit {
		ImageView orderLabel;
		TextView orderId;
		TextView orderDescript;
		TextView expressName;
		TextView takeAddress;
		TextView receiverName;
		TextView receiveAddress;
		ImageView callPhone;
		TextView money, tips, complaints, sendSms;
		public TextView orderIng;
		ImageView isDelivery;
		ImageView expect_time;
		TextView expectTime_content;
		View lineItem;
		LinearLayout operatorItem;
	}
	/**
	 * One listener serves every call dialog: a tapped entry triggers a forced CALL_PHONE request
	 * through Permissions4M with code 113, and the call starts only after the grant.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, final int which) {
			Permissions4M.get((Activity) context).requestForce(true).requestPageType(1)
					.requestPermissions("android.permission.CALL_PHONE").requestCodes(113)
					.requestListener(new ListenerWrapper.PermissionRequestListener() {
						@Override
						public void permissionGranted(int requestCode) {
								// Each entry has the form "label:number", so split[1] is the
								// number; with one or two entries the tapped entry is dialled the
								// same way.
								if (phone.length==1) {
									String s = String.valueOf(phone[which]);
									String[] split = s.split(":");
									if (which == 0) {
										Intent viaSMSIntent = new Intent(Intent.ACTION_CALL,
												Uri.parse("tel:" + split[1]));
										context.startActivity(viaSMSIntent);
									}
								}else if (phone.length==2){
									String s = String.valueOf(phone[which]);
									String[] split = s.split(":");
									switch (which){
										case 0:
											Intent viaSMSIntent = new Intent(Intent.ACTION_CALL,
													Uri.parse("tel:" + split[1]));
											context.startActivity(viaSMSIntent);
											break;
										case 1:
											viaSMSIntent = new Intent(Intent.ACTION_CALL,
													Uri.parse("tel:" + split[1]));
											context.startActivity(viaSMSIntent);
											break;
									}
								}
						}

						@Override
						public void permissionDenied(int requestCode) {
							showToast("您禁止了系统获取拨打电话的权限");
						}

						@Override
						public void permissionRationale(int requestCode) {
							showToast("您禁止了系统获取拨打电话的权限");
						}
					}).request();
		}
	};

	/**
	 * 弹出呼叫对话框
	 */
	private void showPhoneDialog(CharSequence[] phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(phone, listener);
		builder.setTitle("联系方式").show();
	}
	/**
	 * Fills the field of the last express-number dialog, so showAddExpressNoDialog must have run
	 * first.
	 */
	public void setExpressNo(String orderNo) {
		expressNo.setText(orderNo);
	}
	/**
	 * Does nothing when no dialog has been shown yet.
	 */
	public void clearDialog() {
		if (dialog!=null) {
			dialog.dismiss();
			dialog.cancel();
		}
	}
}
