/*
 * Shows one order's details from an OrderInfo passed in the launching Intent: onCreate decodes the
 * remark, and initData writes the fields into the ButterKnife-bound views by list index. When the
 * order carries a goods image value, the presenter is asked for it. getInfoSUCCESS, the
 * IOrderDetailView success callback, decodes the string it receives, downloads the bitmap on a
 * worker thread and hands it to the main-thread handler, which shows the image and its card
 * sections and opens a zoom dialog on tap. The voice button toggles playback through the VoiceOpen
 * from getInstance, keeping the play and image state on the same OrderInfo.
 */
package com.example.user.ddkd.dingdanType;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.example.user.ddkd.utils.SystemUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.example.user.ddkd.voice.VoiceOpen;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 快递详情
 * */
public class Dingdan_WNS extends BaseActivity implements IOrderDetailView {

    /**
     * Indices follow this id order: 0 is the sex icon, 1 the voice animation view and 2 the goods
     * image.
     */
    @BindViews({R.id.usersex, R.id.voice_play_view, R.id.goods_img})
    public List<ImageView> imgViewList;
    /**
     * Both layouts stay as the layout file leaves them until a goods image loads, when the handler
     * makes both visible.
     */
    @BindViews({R.id.card_remind, R.id.card_detail})
    public List<LinearLayout>  linList;

    /**
     * Positions 0 to 7 follow this id order and initData writes by index, so reordering the ids
     * changes which value lands in which view; index 7, the back button, is never written.
     */
    @BindViews({R.id.receiver_address,//送货地址
                R.id.receiver, //收货号码
                R.id.label, //物品品牌
                R.id.orderDetails, //备注
                R.id.tv_dingdang_time, //下单时间
                R.id.tv_money, //悬赏金额
                R.id.tv_dingdang_id,
                R.id.tv_head_fanghui,
                })
    public List<TextView> viewList;

    @BindView(R.id.voice_play_btn)
    public RelativeLayout voice_play_btn;
    @BindView(R.id.goods_img_spacing)
    public View  goods_img_spacing;

    private ImageFactory imageFactory;
    private VoiceOpen voiceOpen;
    private OrderDetailPresenter detailPresenter;
    private ScaleImageView scaleImageView;
    private DecimalFormat decimalFormat;
    /**
     * Screen width at [0] and height at [1], used to size the zoom dialog.
     */
    private int[] pageSize;
    /**
     * One object shared by initData, the voice toggle and the playback callback, which all read or
     * change it.
     */
    private OrderInfo orderInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_wns_initem);
        ButterKnife.bind(this);

        imageFactory = new ImageFactory();
        scaleImageView = new ScaleImageView(this);
        pageSize = SystemUtils.getSystemPageSize(this);
        decimalFormat = new DecimalFormat("0.00");

        // Expects extras holding a Serializable under the key "Orderinfo"; the presenter is built
        // before initData because initData may call it.
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("Orderinfo");
        detailPresenter = new OrderDetailPresenter(this);
        // Uri.decode turns %-escapes into characters, e.g. "a%20b" becomes "a b"; null or empty
        // remarks are left as they are.
        if (!TextUtils.isEmpty(orderInfo.getRemark())) {
            orderInfo.setRemark(Uri.decode(orderInfo.getRemark()));
        }
        initData(orderInfo);
    }

    /**
     * 界面初始化数据
     * */
    private void initData(OrderInfo orderInfo){

        viewList.get(0).setText(orderInfo.getRecAddr());
        viewList.get(1).setText(orderInfo.getExpressUser()+"-"+orderInfo.getRecMobile());
        // "未知" hides the icon, "男" and "女" each pick an icon, and any other value keeps the
        // layout's image; getOwnerSex must not return null.
        if (!orderInfo.getOwnerSex().equals("未知")){
            if (orderInfo.getOwnerSex().equals("男")) {
                imgViewList.get(0).setImageResource(R.drawable.user_man);
            }else if (orderInfo.getOwnerSex().equals("女")){
                imgViewList.get(0).setImageResource(R.drawable.user_gril);
            }
        }else{
            imgViewList.get(0).setVisibility(View.GONE);
        }
        viewList.get(2).setText(orderInfo.getExpressType());
        // The creation time in milliseconds doubles as the shown order number, while the time line
        // passes it divided by 1000, i.e. in seconds.
        viewList.get(6).setText("订单号:"+String.valueOf(orderInfo.getCreateDate()));
        viewList.get(3).setText(orderInfo.getRemark()); //备注
        viewList.get(4).setText(TimeUtil.getStrTime(orderInfo.getCreateDate()/1000));
        // The pattern 0.00 gives exactly two decimals, e.g. an income of 3.5 shows as ¥ 3.50.
        viewList.get(5).setText("¥ "
                +decimalFormat.format(orderInfo.getReceiverIncome()));


        /**
         * 判断商品图片的 URL 是否存在；
         * */
        if (!TextUtils.isEmpty(orderInfo.getGoods_img())){
            // Only an order with a goods image value asks the presenter; the picture reaches the
            // screen through getInfoSUCCESS and the handler.
            detailPresenter.getGoodsImg(orderInfo.get_id());
        }
    }

    @OnClick({R.id.tv_head_fanghui, R.id.voice_play_btn})
    public  void onClick(View v){

        switch (v.getId()){

            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;

            case R.id.voice_play_btn:

                if (!TextUtils.isEmpty(orderInfo.getVoice())) {
                    voiceOpen = VoiceOpen.getInstance(this);
                    // A tap while playing releases the player and marks it stopped with image
                    // state 2; a tap while stopped marks it playing with state 1 and passes the
                    // voice value to download with a completion callback.
                    if (orderInfo.isVoice_play_state()) {
                        voiceOpen.release();
                        orderInfo.setVoice_play_state(false);
                        orderInfo.setVoice_image_state(2);
                    } else {
                        orderInfo.setVoice_play_state(true);
                        orderInfo.setVoice_image_state(1);
                        voiceOpen.download(orderInfo.getVoice(), new VoiceOpen.VoicePlayImp() {
                            @Override
                            public void playCompletion() {
                                // On completion, resets the order's flags the same way a manual
                                // stop does.
                                voiceOpen.release();
                                orderInfo.setVoice_play_state(false);
                                orderInfo.setVoice_image_state(2);
                            }

                            @Override
                            public void playOrderitem(int position) {

                            }
                        });
                    }
                    // Runs after either branch with the state just set, so the animation view
                    // follows the toggle: 1 after starting, 2 after stopping.
                    voiceOpen.continue_animation1(imgViewList.get(1), orderInfo.getVoice_image_state());
                }else {
                    showToast("该订单无语音信息");
                }
                break;
        }

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests in the application's shared queue that carry this tag.
        MyApplication.getQueue().cancelAll("ks.worker.idcard_info");
        // A voice message still playing stops with the screen.
        if (voiceOpen != null) {
            voiceOpen.release();
        }
    }


   /**
    * 重写IOrderDetailView的成功获取图片方法；
     * 设置商品图片
    * */

    @Override
    public void getInfoSUCCESS(String json){

        // Drops the first and last characters, e.g. "\"a%2Fb\"" becomes a%2Fb and then decodes to
        // a/b; the input must have at least two characters.
        json = json.substring(1,json.length()-1);
        final String finalUrl = URLDecoder.decode(json);

        if (!TextUtils.isEmpty(finalUrl)) {
            // A one-element array lets the worker thread store the bitmap in a variable that the
            // inner classes capture as final.
            final Bitmap[] bitmap = new Bitmap[1];
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmap[0] = imageFactory.NetWorkImage(finalUrl, Dingdan_WNS.this);
                    // A failed download leaves the screen unchanged.
                    if (bitmap[0] == null) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Message what 1 carries the bitmap to the handler's only case.
                            handler.obtainMessage(1, bitmap[0]).sendToTarget();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            final Bitmap bitmap = (Bitmap) msg.obj;
            switch (msg.what) {
                case 1:
                    Log.i(">>>>>>",bitmap.toString());
                    //设置订单图片
                    imgViewList.get(2).setImageBitmap(bitmap);
                    //取消布局隐藏
                    linList.get(0).setVisibility(View.VISIBLE);
                    // Both card layouts and the spacer are shown only once an image exists.
                    linList.get(1).setVisibility(View.VISIBLE);
                    goods_img_spacing.setVisibility(View.VISIBLE);
                    //订单图片缩放显示；

                    imgViewList.get(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sizes the zoom dialog to the screen width and height read in
                            // onCreate.
                            scaleImageView.create(bitmap, pageSize[0], pageSize[1]);
                            scaleImageView.show();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void loginOutTime() {
        // Passes this activity and true to the shared login-timeout handling.
        OutTimeUtils.getInstance(this).LoginOutTime(this,true);
    }
}
