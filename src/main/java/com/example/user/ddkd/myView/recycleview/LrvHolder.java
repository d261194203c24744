/*
 * Wraps one list item view and the context it was created with, and offers setters that find a
 * child by id through SuperViewHolder's getViews and change its text, color, image, background or
 * visibility. Every setter returns the same holder, so calls can be chained while binding one
 * item. Each setter assigns the found view to a typed variable, so an id that belongs to a
 * different widget type fails at that assignment.
 */
package com.example.user.ddkd.myView.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * LRecyclerView 列表通用的ViewHolder，在{@link SuperViewHolder}的控件缓存上提供常用的设置方法
 */
public class LrvHolder extends SuperViewHolder {

    private Context mContext;
    private View mConvertView;

    /**
     * The convert view is the same itemView handed to the superclass.
     */
    public LrvHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    public static LrvHolder createLrvHolder(Context context, View itemView) {
        return new LrvHolder(context, itemView);
    }

    //由布局id创建，attachToRoot为false，由RecyclerView自己添加
    public static LrvHolder createLrvHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new LrvHolder(context, itemView);
    }

    //通过控件id获取控件
    public <T extends View> T getView(int viewId) {
        // The return type is inferred from the variable it is assigned to, so callers need no
        // explicit cast.
        return getViews(viewId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public LrvHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public LrvHolder setTextColor(int viewId, int textColor) {
        TextView tv = getView(viewId);
        tv.setTextColor(textColor);
        return this;
    }

    public LrvHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public LrvHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public LrvHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hiding uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
