/*
 * Places the content view directly below the view whose behavior is WeiboHeaderPagerBehavior and
 * keeps its translationY equal to that header's. Measuring sizes it to the parent height minus the
 * header height plus the header's collapsible range, so once the header has slid up by that range
 * the content fills the rest. CoordinatorLayout calls onDependentViewChanged when the header
 * moves, and the header's settle animation dispatches the same call on every frame; each call
 * copies the translation and reports the collapsed distance to the location listener.
 */
package com.example.user.ddkd.pullup;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 下方记录区域的Behavior：摆放在头部下方并跟随头部移动，
 * 高度为头部收起后剩余的空间，并回调头部当前已收起的距离（px，展开时为0）
 */
public class WeiboContentBehavior extends CoordinatorLayout.Behavior<View> {

    private onPagerLocationListener mLocationListener;

    public interface onPagerLocationListener {
        void movePosition(int location);
    }

    public WeiboContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoveLoactionListener(onPagerLocationListener listener) {
        this.mLocationListener = listener;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Declaring this dependency makes CoordinatorLayout lay out the header first and report
        // its movements to onDependentViewChanged.
        return isHeader(dependency);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        View header = findHeader(parent.getDependencies(child));
        int parentHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // Returning false leaves the child to CoordinatorLayout's default measurement.
        if (header == null || parentHeight == 0) {
            return false;
        }
        //头部收起后，记录区域正好铺满剩余高度
        int height = parentHeight - header.getMeasuredHeight() + WeiboHeaderPagerBehavior.getHeaderOffsetRange(header);
        // Example: parent 1920, header 600 and range 300 give 1920 - 600 + 300 = 1620px; a
        // negative result is clamped to 0 before the exact spec is built.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(height, 0), View.MeasureSpec.EXACTLY);
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View header = findHeader(parent.getDependencies(child));
        if (header == null) {
            return false;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int left = parent.getPaddingLeft() + lp.leftMargin;
        // getBottom is the header's laid-out edge without translation, so the current translation
        // is copied next to line the content up with where the header is drawn.
        int top = header.getBottom() + lp.topMargin;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        // Without this, a relayout while the header is partly collapsed would leave a gap or an
        // overlap until the header moves again.
        child.setTranslationY(header.getTranslationY());
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        child.setTranslationY(dependency.getTranslationY());
        if (mLocationListener != null) {
            // The header's translation runs from 0 to -range, so negating it gives the collapsed
            // distance; e.g. -150.6 becomes 150 after truncation.
            mLocationListener.movePosition((int) -dependency.getTranslationY());
        }
        return true;
    }

    /**
     * Returns the first dependency carrying the header behavior, or null when there is none.
     */
    private View findHeader(List<View> views) {
        for (View view : views) {
            if (isHeader(view)) {
                return view;
            }
        }
        return null;
    }

    private boolean isHeader(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) lp).getBehavior() instanceof WeiboHeaderPagerBehavior;
    }
}
