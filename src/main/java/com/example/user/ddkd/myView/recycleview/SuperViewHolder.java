/*
 * Caches an item layout's child views by id so each id's tree search runs once.
 */
package com.example.user.ddkd.myView.recycleview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class SuperViewHolder extends RecyclerView.ViewHolder {

  //省去多次初始化过程,memcache(android)
    private SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    //检测是否有布局
    public <T extends View> T getViews(int viewId){
        View view  = views.get(viewId);
        // Missing ids store null, which reads back as a miss, so they are searched on every call.
        if (view == null){
            view = itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        return (T) view;
    }

}
