package com.example.user.ddkd.dingdanType;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.user.ddkd.R;

/**
 * Binds Dingdan_itemActivity's three annotated fields. The other views of that screen are looked
 * up by hand in its initView.
 */
public class Dingdan_itemActivity_ViewBinding implements Unbinder {
  private Dingdan_itemActivity target;

  @UiThread
  public Dingdan_itemActivity_ViewBinding(Dingdan_itemActivity target) {
    // Binds against the window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Dingdan_itemActivity_ViewBinding(Dingdan_itemActivity target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout, naming the field in the message.
    target.expectTime = Utils.findRequiredViewAsType(source, R.id.expectTime, "field 'expectTime'", TextView.class);
    target.expectTime_item = Utils.findRequiredViewAsType(source, R.id.expectTime_item, "field 'expectTime_item'", LinearLayout.class);
    target.idcard_spacing = Utils.findRequiredView(source, R.id.idcard_spacing, "field 'idcard_spacing'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Dingdan_itemActivity target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expectTime = null;
    target.expectTime_item = null;
    target.idcard_spacing = null;
  }
}
