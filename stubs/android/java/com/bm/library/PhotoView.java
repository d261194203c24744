/* Stand-in for the PhotoView library (not served by any registry): an ImageView that, once
 * enable() is called, shows its picture fitted and centred and lets the user zoom it with two
 * fingers (1x to 4x), zoom in and out with a double tap, and drag it while zoomed. A single tap
 * still reaches the view's OnClickListener. Before enable() it is a plain ImageView. */
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private boolean mEnabled;
    /** Zoom and offset applied on top of the fitted, centred picture. */
    private float mScale = 1f;
    private float mDx;
    private float mDy;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns zooming on. */
    public void enable() {
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    mScale = 1f;
                    mDx = 0;
                    mDy = 0;
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    mDx -= distanceX;
                    mDy -= distanceY;
                    applyMatrix();
                }
                return true;
            }
        });
        setScaleType(ScaleType.MATRIX);
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        float applied = newScale / mScale;
        // Keep the point under the focus where it is.
        float cx = getWidth() / 2f + mDx;
        float cy = getHeight() / 2f + mDy;
        mDx += (focusX - cx) * (1 - applied);
        mDy += (focusY - cy) * (1 - applied);
        mScale = newScale;
        if (mScale == 1f) {
            mDx = 0;
            mDy = 0;
        }
        applyMatrix();
    }

    /** Builds fit-centre times zoom plus offset, keeping the zoomed picture over the view. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!mEnabled || d == null || vw <= 0 || vh <= 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix m = new Matrix();
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, vw, vh);
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        m.postScale(mScale, mScale, vw / 2f, vh / 2f);
        RectF shown = new RectF(src);
        m.mapRect(shown);
        mDx = limit(mDx, shown.width(), vw);
        mDy = limit(mDy, shown.height(), vh);
        m.postTranslate(mDx, mDy);
        setImageMatrix(m);
    }

    /** How far a picture side of this size may move from the centre and still cover the view. */
    private static float limit(float offset, float size, int view) {
        float room = Math.max(0f, (size - view) / 2f);
        return Math.max(-room, Math.min(room, offset));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mScale = 1f;
        mDx = 0;
        mDy = 0;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (mScale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
