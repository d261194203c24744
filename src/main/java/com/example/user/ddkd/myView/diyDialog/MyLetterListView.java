/*
 * Draws the 26 letters A to Z in equal-height cells down the view and maps each touch to a cell by
 * its vertical fraction of the view height. dispatchTouchEvent updates the shared fields choose
 * and showBkg and then calls invalidate, and onDraw reads those two fields to highlight the chosen
 * letter and tint the background. The listener fires only when a down or move lands on a
 * different, in-range letter; up or cancel clears the selection without any callback.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧的字母索引条，A到Z竖排。按下或滑动到某个字母时回调该字母（大写）。
 */
public class MyLetterListView extends View {

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no selection; it never equals a loop index in onDraw, so no letter is highlighted.
     */
    private int choose = -1;//当前选中的字母
    private boolean showBkg = false;
    private Paint paint = new Paint();

    public MyLetterListView(Context context) {
        super(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBkg) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Guards the division below; a view with zero height draws nothing.
        if (letters.length == 0 || height == 0) {
            return;
        }
        float singleHeight = (float) height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Text is 80% of the smaller of cell height and view width, so it fits both ways; e.g.
            // 520px tall and 40px wide gives a cell of 20, so the size is min(16, 32) = 16.
            paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
            float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
            // drawText takes a baseline, so each letter sits on the bottom edge of its own cell i.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears color, typeface, anti-aliasing and size, which is why every iteration
            // sets all of them again.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        int height = getHeight();
        // 按触点在索引条上的高度比例换算出字母
        int c = height > 0 ? (int) (y / height * letters.length) : -1;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showBkg = true;
                // Staying on the same letter neither changes choose nor repeats the callback,
                // while the view is still redrawn.
                if (oldChoose != c && c >= 0 && c < letters.length) {
                    choose = c;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBkg = false;
                choose = -1;
                invalidate();
                break;
        }
        // Returning true for every event keeps the whole gesture, including moves and the final
        // up, coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
