/*
 * Binds RobSettingActivity's views into its fields by id and sends clicks on nine of them to the
 * activity's single onClick(View). Two more views, the ListView onsinfo and the ImageView
 * receiver_yz, are bound without a listener. Each clicked view is also kept in a field of its own
 * so unbind() can detach its listener later. unbind() reverses all of this: it clears the
 * activity's fields and the listeners, and may run only once per binding.
 */
package com.example.user.ddkd.roborder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.user.ddkd.R;

public class RobSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind(); a null value marks a binding that has
   * already been released.
   */
  private RobSettingActivity target;

  /**
   * Kept only for views that get a click listener, so unbind() can still reach them after the
   * activity's own fields are nulled.
   */
  private View warrantView;
  private View cancelView;
  private View loveItemView;
  private View secondMarketView;
  private View partTimeView;
  private View lostAndFindView;
  private View receiverSwitchView;
  private View receiverView;
  private View receiverQuesitionView;

  @UiThread
  public RobSettingActivity_ViewBinding(RobSettingActivity target) {
    // Uses the window's decor view as the root, so every id below is searched in the whole window
    // content; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobSettingActivity_ViewBinding(final RobSettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under source; the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.warrant, "field 'warrant' and method 'onClick'");
    // Casts the found view to TextView, throwing with the field description if the layout holds
    // another type there.
    target.warrant = Utils.castView(view, R.id.warrant, "field 'warrant'", TextView.class);
    warrantView = view;
    // The debouncing listener forwards the clicked view to the activity's onClick; all nine
    // listeners share that one method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loveItem, "field 'loveItem' and method 'onClick'");
    target.loveItem = Utils.castView(view, R.id.loveItem, "field 'loveItem'", LinearLayout.class);
    loveItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.secondMarket, "field 'secondMarket' and method 'onClick'");
    target.secondMarket = Utils.castView(view, R.id.secondMarket, "field 'secondMarket'", LinearLayout.class);
    secondMarketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.partTime, "field 'partTime' and method 'onClick'");
    target.partTime = Utils.castView(view, R.id.partTime, "field 'partTime'", LinearLayout.class);
    partTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lostAndFind, "field 'lostAndFind' and method 'onClick'");
    target.lostAndFind = Utils.castView(view, R.id.lostAndFind, "field 'lostAndFind'", LinearLayout.class);
    lostAndFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The Switch also takes a plain click listener here, not a checked-change listener, so onClick
    // hears from it only through clicks.
    view = Utils.findRequiredView(source, R.id.receiver_switch, "field 'receiver_switch' and method 'onClick'");
    target.receiver_switch = Utils.castView(view, R.id.receiver_switch, "field 'receiver_switch'", Switch.class);
    receiverSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.receiver, "field 'receiver' and method 'onClick'");
    target.receiver = Utils.castView(view, R.id.receiver, "field 'receiver'", TextView.class);
    receiverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.receiver_quesition, "field 'receiver_quesition' and method 'onClick'");
    target.receiver_quesition = Utils.castView(view, R.id.receiver_quesition, "field 'receiver_quesition'", TextView.class);
    receiverQuesitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two are found and cast in one step and get no listener, so no View field is kept for
    // them.
    target.onsinfo = Utils.findRequiredViewAsType(source, R.id.onsinfo, "field 'onsinfo'", ListView.class);
    target.receiver_yz = Utils.findRequiredViewAsType(source, R.id.receiver_yz, "field 'receiver_yz'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobSettingActivity target = this.target;
    // A second unbind() call fails here rather than touching fields that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.warrant = null;
    target.cancel = null;
    target.loveItem = null;
    target.secondMarket = null;
    target.partTime = null;
    target.lostAndFind = null;
    target.receiver_switch = null;
    target.receiver = null;
    target.receiver_quesition = null;
    target.onsinfo = null;
    target.receiver_yz = null;

    // Each anonymous listener holds the activity, so removing it from the view stops the view from
    // keeping the activity reachable.
    warrantView.setOnClickListener(null);
    warrantView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    loveItemView.setOnClickListener(null);
    loveItemView = null;
    secondMarketView.setOnClickListener(null);
    secondMarketView = null;
    partTimeView.setOnClickListener(null);
    partTimeView = null;
    lostAndFindView.setOnClickListener(null);
    lostAndFindView = null;
    receiverSwitchView.setOnClickListener(null);
    receiverSwitchView = null;
    receiverView.setOnClickListener(null);
    receiverView = null;
    receiverQuesitionView.setOnClickListener(null);
    receiverQuesitionView = null;
  }
}
