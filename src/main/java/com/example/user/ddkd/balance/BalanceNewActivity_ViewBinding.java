/*
 * ButterKnife binding that fills BalanceNewActivity.balance_list with the LRecyclerView whose id
 * is R.id.balance_list, and searches the window's decor view when no root view is given. unbind
 * clears both the field and the stored target, so a second call throws IllegalStateException.
 */
package com.example.user.ddkd.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.user.ddkd.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class BalanceNewActivity_ViewBinding implements Unbinder {
  private BalanceNewActivity target;

  @UiThread
  public BalanceNewActivity_ViewBinding(BalanceNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BalanceNewActivity_ViewBinding(BalanceNewActivity target, View source) {
    this.target = target;

    target.balance_list = Utils.findRequiredViewAsType(source, R.id.balance_list, "field 'balance_list'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balance_list = null;
  }
}
