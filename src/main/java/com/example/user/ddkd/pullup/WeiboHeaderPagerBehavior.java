/*
 * Collapses the header by moving its translationY between 0 (open) and -range, where range comes
 * from getHeaderOffsetRange, while a touch drives a nested vertical scroll. Pre-scroll consumes
 * whatever distance the header absorbs, so the scrolling list moves only by the rest. When the
 * touch ends, or on an upward fling, settle animates the header to fully open or fully closed.
 * mCurState takes the target state as soon as settle starts, and the listener hears about a change
 * only when that target differs from the previous state and the animation ends uncanceled. mChild
 * holds the header weakly so openPager can reach it.
 */
package com.example.user.ddkd.pullup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.example.user.ddkd.R;
import com.example.user.ddkd.utils.SystemUtils;

import java.lang.ref.WeakReference;

/**
 * 顶部邀请码区域的Behavior：列表上滑时头部随之上移（最多 weibo_header_offset*屏高/1280），
 * 列表在顶部时下拉让头部移回；手指离开后自动收起或展开，并回调状态
 */
public class WeiboHeaderPagerBehavior extends CoordinatorLayout.Behavior<View> {

    private static final int STATE_OPENED = 0;
    private static final int STATE_CLOSED = 1;
    private static final int DURATION = 300;

    /**
     * Because settle sets this at the start, isClosed reports the target state while the animation
     * is still running.
     */
    private int mCurState = STATE_OPENED;
    private OnPagerStateListener mPagerStateListener;
    private WeakReference<View> mChild;
    private ValueAnimator mAnimator;

    public interface OnPagerStateListener {
        void onPagerClosed();

        void onPagerOpened();
    }

    public WeiboHeaderPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerStateListener(OnPagerStateListener listener) {
        this.mPagerStateListener = listener;
    }

    public boolean isClosed() {
        return mCurState == STATE_CLOSED;
    }

    //展开头部
    public void openPager() {
        // Before the first layout or nested scroll mChild is null, so opening does nothing.
        View child = mChild == null ? null : mChild.get();
        if (child != null) {
            settle(child, 0, STATE_OPENED);
        }
    }

    /**
     * 头部可收起的高度（px），与界面计算标题透明度所用的值相同
     */
    static int getHeaderOffsetRange(View header) {
        Context context = header.getContext();
        // Example: a dimension of 200px with getSystemPageSize(...)[1] equal to 1920 gives 200 *
        // 1920 / 1280 = 300px.
        return (int) (context.getResources().getDimension(R.dimen.weibo_header_offset)
                * SystemUtils.getSystemPageSize(context)[1] / 1280);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        mChild = new WeakReference<>(child);
        //位置仍由CoordinatorLayout默认摆放，上移通过translationY实现
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        // Any vertical nested scroll is accepted, both touch scrolls and flings.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        mChild = new WeakReference<>(child);
        // A new finger drag stops a running settle, so the header follows the finger instead of
        // finishing the animation.
        if (type == ViewCompat.TYPE_TOUCH && mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Non-touch scrolls never move the header here; flings are handled by onNestedPreFling.
        if (type != ViewCompat.TYPE_TOUCH) {
            return;
        }
        int range = getHeaderOffsetRange(child);
        float translationY = child.getTranslationY();
        float newTranslationY = translationY;
        // Example: range 300, translation -100, dy 250 gives max(-350, -300) = -300, so the header
        // absorbs 200 and the list scrolls the remaining 50.
        if (dy > 0 && translationY > -range) {
            //上滑：先收起头部
            newTranslationY = Math.max(translationY - dy, -range);
        } else if (dy < 0 && translationY < 0 && !target.canScrollVertically(-1)) {
            //下拉且列表已在顶部：展开头部
            newTranslationY = Math.min(translationY - dy, 0);
        }
        if (newTranslationY != translationY) {
            child.setTranslationY(newTranslationY);
            // Positive when collapsing and negative when expanding; the fraction is truncated.
            consumed[1] = (int) (translationY - newTranslationY);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target,
                                    float velocityX, float velocityY) {
        //向上快速滑动且头部未收起时直接收起头部
        if (velocityY > 0 && child.getTranslationY() > -getHeaderOffsetRange(child)) {
            settle(child, -getHeaderOffsetRange(child), STATE_CLOSED);
            // Returning true stops the list's own fling, and the header animation takes its place;
            // downward flings return false and are left to the list.
            return true;
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        // Skipping while a settle runs keeps a fling's close from being overridden when the touch
        // scroll stops.
        if (type != ViewCompat.TYPE_TOUCH || (mAnimator != null && mAnimator.isRunning())) {
            return;
        }
        int range = getHeaderOffsetRange(child);
        //超过一半收起，否则展开
        if (child.getTranslationY() < -range / 2f) {
            // Example with range 300: -160 is past -150, so the header closes; exactly -150 opens
            // it.
            settle(child, -range, STATE_CLOSED);
        } else {
            settle(child, 0, STATE_OPENED);
        }
    }

    private void settle(final View child, float toTranslationY, final int toState) {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        // Computed before mCurState is overwritten; the canceled previous animator cannot report,
        // because its own cancel flag is set.
        final boolean changed = mCurState != toState;
        mCurState = toState;
        // Already at the target: report at once and skip the animation.
        if (child.getTranslationY() == toTranslationY) {
            onStateChanged(changed, toState);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(child.getTranslationY(), toTranslationY);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                child.setTranslationY((Float) animation.getAnimatedValue());
                //动画中的位移带小数，直接通知跟随的记录区域，保证两者同步
                if (child.getParent() instanceof CoordinatorLayout) {
                    ((CoordinatorLayout) child.getParent()).dispatchDependentViewsChanged(child);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this per-animator
            // flag keeps a canceled run from reporting a state.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    onStateChanged(changed, toState);
                }
            }
        });
        mAnimator.start();
    }

    private void onStateChanged(boolean changed, int state) {
        // Only real transitions reach the listener; settling into the state it is already in stays
        // silent.
        if (!changed || mPagerStateListener == null) {
            return;
        }
        if (state == STATE_CLOSED) {
            mPagerStateListener.onPagerClosed();
        } else {
            mPagerStateListener.onPagerOpened();
        }
    }
}
