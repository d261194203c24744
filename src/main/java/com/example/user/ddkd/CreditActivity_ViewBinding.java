/*
 * Binds CreditActivity's five view fields by looking up each id in the source view and casting it
 * to the field's type; unbind clears them again.
 */
package com.example.user.ddkd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.user.ddkd.myView.DegreeView;

public class CreditActivity_ViewBinding implements Unbinder {

  private CreditActivity target;

  @UiThread
  public CreditActivity_ViewBinding(CreditActivity target) {
    // With no source given, the activity window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditActivity_ViewBinding(CreditActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup fail rather than leave the field
    // null.
    target.add = Utils.findRequiredViewAsType(source, R.id.addscore, "field 'add'", TextView.class);
    target.degreeView_two = Utils.findRequiredViewAsType(source, R.id.dialview_two, "field 'degreeView_two'", DegreeView.class);
    target.degree_title = Utils.findRequiredViewAsType(source, R.id.degree_title, "field 'degree_title'", LinearLayout.class);
    target.head_return = Utils.findRequiredViewAsType(source, R.id.head_return, "field 'head_return'", ImageView.class);
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind call hits the null check above and throws.
    this.target = null;

    target.add = null;
    target.degreeView_two = null;
    target.degree_title = null;
    target.head_return = null;
    target.headTitle = null;
  }
}
