/*
 * Connects DingDan_JKD's view fields to a layout root. The constructor looks up each id in the
 * source view, casts it to the field's type and assigns it on the target. Four of the views get a
 * click listener that forwards to target.onClick. unbind reverses this by nulling every field and
 * removing those listeners, and it may run only once per binding.
 */
package com.example.user.ddkd.dingdanType;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.user.ddkd.R;

public class DingDan_JKD_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which uses its null state to detect a second call.
   */
  private DingDan_JKD target;

  /**
   * This and the next three fields keep the clickable views so that unbind can detach their
   * listeners.
   */
  private View view2131231408;

  private View view2131231213;

  private View view2131230961;

  private View view2131231439;

  @UiThread
  public DingDan_JKD_ViewBinding(DingDan_JKD target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DingDan_JKD_ViewBinding(final DingDan_JKD target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the id is absent from
    // source. Every bound id must therefore exist in the layout.
    view = Utils.findRequiredView(source, R.id.tv_head_fanghui, "field 'tv_head_fanghui' and method 'onClick'");
    target.tv_head_fanghui = Utils.castView(view, R.id.tv_head_fanghui, "field 'tv_head_fanghui'", TextView.class);
    view2131231408 = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, then passes the view to
    // onClick, which branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views without a click handler are found and cast in one call.
    target.sender_address = Utils.findRequiredViewAsType(source, R.id.sender_address, "field 'sender_address'", TextView.class);
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.receiver_address = Utils.findRequiredViewAsType(source, R.id.receiver_address, "field 'receiver_address'", TextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    target.usersex = Utils.findRequiredViewAsType(source, R.id.usersex, "field 'usersex'", ImageView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.tv_dingdang_id = Utils.findRequiredViewAsType(source, R.id.tv_dingdang_id, "field 'tv_dingdang_id'", TextView.class);
    target.get_type = Utils.findRequiredViewAsType(source, R.id.get_type, "field 'get_type'", TextView.class);
    target.get_time = Utils.findRequiredViewAsType(source, R.id.get_time, "field 'get_time'", TextView.class);
    target.underTime = Utils.findRequiredViewAsType(source, R.id.underTime, "field 'underTime'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    target.expressPrice = Utils.findRequiredViewAsType(source, R.id.expressPrice, "field 'expressPrice'", TextView.class);
    target.wnsTips = Utils.findRequiredViewAsType(source, R.id.wnsTips, "field 'wnsTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remind_item, "field 'remind_item' and method 'onClick'");
    target.remind_item = Utils.castView(view, R.id.remind_item, "field 'remind_item'", LinearLayout.class);
    view2131231213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.packageprice = Utils.findRequiredViewAsType(source, R.id.packageprice, "field 'packageprice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goPay, "field 'goPay' and method 'onClick'");
    target.goPay = Utils.castView(view, R.id.goPay, "field 'goPay'", TextView.class);
    view2131230961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.idCardNo = Utils.findRequiredViewAsType(source, R.id.idCardNo, "field 'idCardNo'", TextView.class);
    target.expressNo = Utils.findRequiredViewAsType(source, R.id.expressNo, "field 'expressNo'", TextView.class);
    // The vcode id is bound to the field named qrCode and is one of the views that trigger
    // onClick.
    view = Utils.findRequiredView(source, R.id.vcode, "field 'qrCode' and method 'onClick'");
    target.qrCode = Utils.castView(view, R.id.vcode, "field 'qrCode'", ImageView.class);
    view2131231439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DingDan_JKD target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view.
    target.tv_head_fanghui = null;
    target.sender_address = null;
    target.sender = null;
    target.receiver_address = null;
    target.receiver = null;
    target.usersex = null;
    target.company = null;
    target.tv_dingdang_id = null;
    target.get_type = null;
    target.get_time = null;
    target.underTime = null;
    target.weight = null;
    target.expressPrice = null;
    target.wnsTips = null;
    target.remind_item = null;
    target.packageprice = null;
    target.goPay = null;
    target.idCardNo = null;
    target.expressNo = null;
    target.qrCode = null;

    // Removing the listeners breaks the views' references back to the target through the anonymous
    // listener classes.
    view2131231408.setOnClickListener(null);
    view2131231408 = null;
    view2131231213.setOnClickListener(null);
    view2131231213 = null;
    view2131230961.setOnClickListener(null);
    view2131230961 = null;
    view2131231439.setOnClickListener(null);
    view2131231439 = null;
  }
}
