/*
 * Adapter that gets its row layout id through the constructor: it creates holders through
 * LrvHolder with that id and the parent, and turns each bind into a convert call with the row's
 * model. The list passed to the constructor is copied into the base list.
 */
package com.example.user.ddkd.myView.recycleview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.example.user.ddkd.bean.Entity;

import java.util.List;

/**
 * 这个适配器是评论Adapter时需要使用的
 */
public abstract class LrvCommentAdapter<T extends Entity> extends ListBaseAdapter<T> {

    private LayoutInflater mLayoutInflater;

    protected int mLayoutId;

    /**
     * Hides the base class's mContext; the constructor sets both to the same context.
     */
    protected Context mContext;

    public LrvCommentAdapter(Context context, @LayoutRes int layoutId, List<T> dataList) {
        super(context);
        //创建布局填充器
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mLayoutId = layoutId;
        setDataList(dataList);
    }

    @Override
    public LrvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return LrvHolder.createLrvHolder(mContext,parent,mLayoutId);
    }

    @Override
    public void onBindItemHolder(LrvHolder holder, int position) {
        // The model is read from the base list at the bound position.
        convert(holder,mDataList.get(position),position);
    }

    protected abstract void convert(LrvHolder holder, T model, int position);

    @Override
    public int getLayoutId() {
        // onCreateViewHolder here uses mLayoutId, not this value.
        return 0;
    }
}
