/*
 * An ImageView that follows the finger once a touch moves beyond the system touch slop, and
 * otherwise treats the touch as a tap. onTouchEvent tracks the down point, the last point and the
 * isDrag flag. Each move shifts the view by its delta, clamped to the parent's bounds. A release
 * without dragging calls performClick, which notifies the listener.
 */
package com.example.user.ddkd.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动的悬浮图标：按住可以在父布局内拖到任意位置，轻点（没有拖动）时回调 onDragViewClick。
 */
public class FloatWindowView extends ImageView {

    private onDragViewClickListener onDragViewClickListener;
    /**
     * Distance in pixels a finger may move before the touch counts as a drag.
     */
    private int touchSlop;
    /**
     * The down point decides between drag and tap, and the last point gives each move's delta. Raw
     * screen coordinates are used so the view's own movement does not shift them.
     */
    private float downX, downY;
    private float lastX, lastY;
    private boolean isDrag;

    public interface onDragViewClickListener {
        void onDragViewClick();
    }

    public FloatWindowView(Context context) {
        super(context);
        init(context);
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnDragViewClickListener(onDragViewClickListener onDragViewClickListener) {
        this.onDragViewClickListener = onDragViewClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                // Every new touch starts as a tap until it passes the slop.
                isDrag = false;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                // 移动超过系统的最小滑动距离才算拖动，否则仍按点击处理
                if (!isDrag && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    isDrag = true;
                    setPressed(false);
                }
                if (isDrag) {
                    // lastX and lastY update on every move, even before a drag starts, so the
                    // first drag step moves only by the latest delta and the slop distance is not
                    // applied.
                    moveBy(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!isDrag) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        // Always consumes the event, so the view keeps receiving MOVE and UP for this gesture.
        return true;
    }

    /**
     * 平移 dx、dy，但不超出父布局的范围。
     */
    private void moveBy(float dx, float dy) {
        float newX = getX() + dx;
        float newY = getY() + dy;
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Clamps between 0 and parent size minus view size: a parent 1080 wide with a view 120
            // wide keeps x in 0..960. If the parent is smaller than the view, the outer max pins
            // it to 0.
            newX = Math.max(0, Math.min(newX, parent.getWidth() - getWidth()));
            newY = Math.max(0, Math.min(newY, parent.getHeight() - getHeight()));
        }
        setX(newX);
        setY(newY);
    }

    @Override
    public boolean performClick() {
        // Calls super first so a standard OnClickListener still runs, then the drag-click
        // listener.
        super.performClick();
        if (onDragViewClickListener != null) {
            onDragViewClickListener.onDragViewClick();
        }
        return true;
    }
}
