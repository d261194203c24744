/*
 * Binds JieDanActivity's floatWindow field to the FloatWindowView with id floatWindow and clears
 * the field again on unbind.
 */
package com.example.user.ddkd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.user.ddkd.myView.FloatWindowView;

public class JieDanActivity_ViewBinding implements Unbinder {
    private JieDanActivity target;

    @UiThread
    public JieDanActivity_ViewBinding(JieDanActivity target){
        // With no source view given, the lookup runs against the window's decor view.
        this(target,target.getWindow().getDecorView());
    }
    @UiThread
    public JieDanActivity_ViewBinding(JieDanActivity target, View source){
        this.target = target;

        // Throws if the view is missing or is not a FloatWindowView, naming the field in the
        // message.
        target.floatWindow = Utils.findRequiredViewAsType(source,R.id.floatWindow,"field 'floatWindow'", FloatWindowView.class);
    }
    @CallSuper
    @Override
    public void unbind() {
        JieDanActivity target = this.target;
        // target is nulled on the first unbind, so a second call fails fast here.
        if(target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.floatWindow = null;
    }
}
