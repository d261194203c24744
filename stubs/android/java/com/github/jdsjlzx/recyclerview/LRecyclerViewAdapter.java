/* Stand-in for the LRecyclerView library (not served by any registry): wraps the caller's
 * adapter and lays out, in order, the pull-to-refresh header of the LRecyclerView it is set on,
 * the header views added with addHeaderView, the wrapped adapter's rows and the load-more
 * footer. Changes of the wrapped adapter are passed on, and a tap on one of its rows reaches the
 * OnItemClickListener with the row's position in the wrapped adapter. */
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of the wrapper's own rows; the wrapped adapter's types are passed through. */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_FIRST = Integer.MIN_VALUE + 2;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private View mRefreshHeader;
    private View mFooterView;
    private OnItemClickListener mOnItemClickListener;

    @SuppressWarnings("rawtypes")
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + contentOffset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + contentOffset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + contentOffset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + contentOffset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Called by LRecyclerView.setAdapter with its refresh header and load-more footer. */
    void attachRefreshViews(View refreshHeader, View footerView) {
        mRefreshHeader = refreshHeader;
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    /** Number of rows before the wrapped adapter's first row. */
    int contentOffset() {
        return (mRefreshHeader != null ? 1 : 0) + mHeaderViews.size();
    }

    int contentCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return contentOffset() + mInnerAdapter.getItemCount() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mRefreshHeader != null) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            position--;
        }
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER_FIRST + position;
        }
        position -= mHeaderViews.size();
        if (position < mInnerAdapter.getItemCount()) {
            return mInnerAdapter.getItemViewType(position);
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View own = null;
        if (viewType == TYPE_REFRESH_HEADER) {
            own = mRefreshHeader;
        } else if (viewType == TYPE_FOOTER) {
            own = mFooterView;
        } else if (viewType >= TYPE_HEADER_FIRST && viewType < TYPE_HEADER_FIRST + mHeaderViews.size()) {
            own = mHeaderViews.get(viewType - TYPE_HEADER_FIRST);
        }
        if (own == null) {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        if (own.getLayoutParams() == null) {
            own.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(own) {
        };
        // Each of these views exists once, so its holder is never handed to another position.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContent(holder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindContent(holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    private void bindContent(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int contentPosition = position - contentOffset();
        if (contentPosition < 0 || contentPosition >= mInnerAdapter.getItemCount()) {
            return;
        }
        if (payloads == null) {
            mInnerAdapter.onBindViewHolder(holder, contentPosition);
        } else {
            mInnerAdapter.onBindViewHolder(holder, contentPosition, payloads);
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int at = holder.getAdapterPosition() - contentOffset();
                    if (mOnItemClickListener != null && at >= 0 && at < mInnerAdapter.getItemCount()) {
                        mOnItemClickListener.onItemClick(v, at);
                    }
                }
            });
        }
    }
}
