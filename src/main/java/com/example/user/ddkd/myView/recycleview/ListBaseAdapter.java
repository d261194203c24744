/*
 * Base RecyclerView adapter that keeps its rows in a list it owns and leaves layout and binding to
 * subclasses: item views are inflated from getLayoutId, and each bind is passed on to
 * onBindItemHolder. Each mutation method changes mDataList and then sends a change notification.
 */
package com.example.user.ddkd.myView.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.user.ddkd.bean.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *
 * 列表的基类Adapter，自定义{@link RecyclerView.Adapter}，使用 {@link LrvHolder}作为ViewHolder
 */
public abstract class ListBaseAdapter<T extends Entity> extends RecyclerView.Adapter<LrvHolder> {

    protected Context mContext;

    private LayoutInflater mInflater;

    /**
     * getItemCount reports this list's size, so the adapter shows exactly its entries.
     */
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public LrvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //getLayoutId实现这个抽象方法后，会返回@LayoutRes修饰的资源文件id
        View itemView = mInflater.inflate(getLayoutId(),parent,false);
        return LrvHolder.createLrvHolder(mContext,itemView);
    }

    //数据填充处
    @Override
    public void onBindViewHolder(LrvHolder holder, int position) {
        onBindItemHolder(holder,position);
    }

    @Override
    public void onBindViewHolder(LrvHolder holder, int position, List<Object> payloads) {
        // Payloads are not used: both branches bind the whole row again.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            //局部刷新用的: the whole row is bound again
            onBindViewHolder(holder,position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    //获取数据集合
    public List<T> getDataList() {
        // This is the live list, so direct edits to it are not announced to the RecyclerView until
        // the caller notifies.
        return mDataList;
    }

    //数据刷新
    public void setDataList(Collection<T> list){
        this.mDataList.clear();
        // Entries are copied, so later changes to the passed collection are not seen; a null
        // collection makes addAll throw.
        this.mDataList.addAll(list);
        notifyDataSetChanged();
    }
    //追加数据
    public void addAll(Collection<T> list){
        // Inserting at the current size appends, e.g. 3 rows plus 2 gives positions 3 and 4.
        this.mDataList.addAll(this.mDataList.size(),list);
        notifyDataSetChanged();
    }
    //马上刷新Item可以实现
    public void remove(int position){
        // Only an empty list is guarded; a position outside 0..size-1 still makes List.remove
        // throw IndexOutOfBoundsException.
        if (this.mDataList.size() > 0){
            this.mDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear(){
        this.mDataList.clear();
        notifyDataSetChanged();
    }

    //子类Item实现，填充UI
    public abstract void onBindItemHolder(LrvHolder holder, int position);

    public abstract int getLayoutId();
}
