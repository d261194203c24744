/*
 * Connects the splash activity's three view fields to views found by id in a source view. Clicks
 * on nextview go to the activity's OnClick through a debouncing listener. unbind undoes this by
 * nulling the fields and the listener, and may run only once.
 */
package com.example.user.ddkd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashNewActivity_ViewBinding implements Unbinder {
    private SplashNewActivity target;
    private View view2131231110;

    @UiThread
    public SplashNewActivity_ViewBinding(SplashNewActivity target) {
        // Uses the window's decor view as the source, so the layout must already be set when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashNewActivity_ViewBinding(final SplashNewActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.nextview, "field 'nextview' and method 'OnClick'");
        target.nextview = Utils.castView(view, R.id.nextview, "field 'nextview'", LinearLayout.class);
        // The clicked view is kept so that unbind can detach its listener later.
        view2131231110 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        target.countNum = Utils.findRequiredViewAsType(source, R.id.count, "field 'countNum'", TextView.class);
        target.splashImg = Utils.findRequiredViewAsType(source, R.id.splash2, "field 'splashImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashNewActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextview = null;
        target.countNum = null;
        target.splashImg = null;

        view2131231110.setOnClickListener(null);
        view2131231110 = null;
    }
}
