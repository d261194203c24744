/*
 * Keeps the cursor pinned at the end of the text and swallows any touch-down that comes within 500
 * ms of the previous one. The two overrides work independently; lastTime is the only state, and it
 * carries over from one touch to the next.
 */
package com.example.user.ddkd.myView;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyEditText extends AppCompatEditText {

    /**
     * Time in milliseconds of the last ACTION_DOWN. It starts at 0, so the first touch always
     * passes the 500 ms check.
     */
    private long lastTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Whenever the selection moves, both ends are put back at the text length, so the cursor
        // can't be placed mid-text and no range can be selected.
        this.setSelection(this.getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long currentTime = System.currentTimeMillis();
                // A down event 300 ms after the previous one returns true here and never reaches
                // the superclass. lastTime is still updated, so an unbroken run of fast taps keeps
                // being swallowed.
                if (currentTime - lastTime < 500) {
                    lastTime = currentTime;
                    return true;
                }
                lastTime = currentTime;
                break;
        }
        return super.onTouchEvent(event);
    }

}
