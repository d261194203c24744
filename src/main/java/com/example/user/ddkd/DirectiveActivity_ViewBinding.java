/*
 * Wires DirectiveActivity to its layout: it binds problemView and gives six views a debouncing
 * click listener. Each listener forwards the clicked view to target.onClick, which tells them
 * apart by id. Each clickable view is also kept in its own field, so unbind can remove the
 * listener again and drop the reference.
 */
package com.example.user.ddkd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DirectiveActivity_ViewBinding implements Unbinder {

  private DirectiveActivity target;

  /**
   * Each of these view fields holds one clickable view found in the constructor, only so that
   * unbind can reach it later.
   */
  private View view2131230774;

  private View view2131231084;

  private View view2131231227;

  private View view2131231228;

  private View view2131230974;

  private View view2131231178;

  @UiThread
  public DirectiveActivity_ViewBinding(DirectiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DirectiveActivity_ViewBinding(final DirectiveActivity target, View source) {
    this.target = target;

    View view;
    target.problemView = Utils.findRequiredViewAsType(source, R.id.problemView, "field 'problemView'", ListView.class);
    // The description string goes into the failure message if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.head_return, "method 'onClick'");
    view2131230974 = view;
    // DebouncingOnClickListener drops clicks that arrive before an earlier click has been handled,
    // so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.robTeach, "method 'onClick'");
    view2131231228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.robNotice, "method 'onClick'");
    view2131231227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.punlish, "method 'onClick'");
    view2131231178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer, "method 'onClick'");
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreProblem, "method 'onClick'");
    view2131231084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectiveActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.problemView = null;

    // Each listener is removed before its field is nulled, so the view no longer holds a callback
    // into the cleared target.
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131231228.setOnClickListener(null);
    view2131231228 = null;
    view2131231227.setOnClickListener(null);
    view2131231227 = null;
    view2131231178.setOnClickListener(null);
    view2131231178 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
    view2131231084.setOnClickListener(null);
    view2131231084 = null;
  }
}
