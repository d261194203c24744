/* Stand-in for the LRecyclerView library (not served by any registry): a horizontal divider line
 * below every row but the last, of the height, side padding and colour given to the Builder as
 * resource ids (dimension, dimension, colour). Rows folded to no height get no divider. */
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final int mPadding;
    private final Paint mPaint = new Paint();

    private DividerDecoration(int height, int padding, int color) {
        mHeight = height;
        mPadding = padding;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** The last row, and rows folded to no height (a hidden refresh header or footer), get none. */
    private static boolean noDivider(View view, RecyclerView parent) {
        if (view.getLayoutParams() != null && view.getLayoutParams().height == 0) {
            return true;
        }
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, noDivider(view, parent) ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - mPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (noDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mHeight;
        private int mPadding;
        private int mColor;

        public Builder(Context context) {
            mContext = context;
        }

        /** @param resId dimension resource of the line height */
        public Builder setHeight(int resId) {
            mHeight = mContext.getResources().getDimensionPixelSize(resId);
            return this;
        }

        /** @param resId dimension resource of the space left free at both ends of the line */
        public Builder setPadding(int resId) {
            mPadding = mContext.getResources().getDimensionPixelSize(resId);
            return this;
        }

        /** @param resId colour resource of the line */
        public Builder setColorResource(int resId) {
            mColor = ContextCompat.getColor(mContext, resId);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(mHeight, mPadding, mColor);
        }
    }
}
