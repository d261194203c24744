/*
 * Binds the views and click handlers of Dingdan_WNS, looking each id up in a source view and
 * writing it into the activity's public fields and lists. The two click sources forward to the
 * activity's single onClick, which switches on the view id. unbind reverses the work once,
 * clearing the fields and listeners.
 */
package com.example.user.ddkd.dingdanType;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.user.ddkd.R;

public class Dingdan_WNS_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a second call.
   */
  private Dingdan_WNS target;

  private View voicePlayBtnView;
  private View tvHeadFanghuiView;

  @UiThread
  public Dingdan_WNS_ViewBinding(Dingdan_WNS target) {
    // Searches the activity's whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Dingdan_WNS_ViewBinding(final Dingdan_WNS target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field and method if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.voice_play_btn, "field 'voice_play_btn' and method 'onClick'");
    target.voice_play_btn = Utils.castView(view, R.id.voice_play_btn, "field 'voice_play_btn'", RelativeLayout.class);
    voicePlayBtnView = view;
    // The debounced listener collapses rapid repeated taps before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.goods_img_spacing = Utils.findRequiredView(source, R.id.goods_img_spacing, "field 'goods_img_spacing'");
    view = Utils.findRequiredView(source, R.id.tv_head_fanghui, "method 'onClick'");
    tvHeadFanghuiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list order fixes the indices Dingdan_WNS reads: 0 usersex, 1 voice_play_view, 2
    // goods_img.
    target.imgViewList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.usersex, "field 'imgViewList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.voice_play_view, "field 'imgViewList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'imgViewList'", ImageView.class));
    // tv_head_fanghui appears here as index 7 and is also bound above as a click source.
    target.viewList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.receiver_address, "field 'viewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.receiver, "field 'viewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.label, "field 'viewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.orderDetails, "field 'viewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_dingdang_time, "field 'viewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'viewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_dingdang_id, "field 'viewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_head_fanghui, "field 'viewList'", TextView.class));
    target.linList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.card_remind, "field 'linList'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.card_detail, "field 'linList'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    Dingdan_WNS target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voice_play_btn = null;
    target.goods_img_spacing = null;
    target.imgViewList = null;
    target.viewList = null;
    target.linList = null;

    // Clears the listeners so these views no longer reference the activity.
    voicePlayBtnView.setOnClickListener(null);
    voicePlayBtnView = null;
    tvHeadFanghuiView.setOnClickListener(null);
    tvHeadFanghuiView = null;
  }
}
