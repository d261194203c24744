/*
 * Draws a credit-score gauge: a 240-degree background arc starting at 150 degrees, a white arc
 * proportional to the score out of 1500, ticks with values at each band boundary, and the score
 * with its band name in the middle. When the parent gives no width, the size falls back to the
 * screen width and height saved in SharedPreferences. mCreditScore is read only in onDraw, so a
 * caller that changes it must invalidate the view before the gauge shows the new value.
 */
package com.example.user.ddkd.myView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.user.ddkd.utils.SharedPreferencesUtils;

/**
 * 信用分仪表盘：一段圆弧刻度，按分数画出进度，中间显示分数和等级。
 * 大小取自 CreditActivity 在加载布局前存下的屏幕宽高（"pmWidth"/"pmHeight"），
 * 分数由 mCreditScore 在加载布局后赋值，绘制时读取。
 */
public class DegreeView extends View {

    public int mCreditScore;//信用分

    /**
     * Top of the scale. The arc clamps scores above it, but the centre text prints them unclamped.
     */
    private static final int MAX_SCORE = 1500;//刻度最大值
    /**
     * Android measures angles clockwise from 3 o'clock, so 150 is lower left and 150 + 240 = 390,
     * that is 30, is lower right, leaving a 120-degree gap at the bottom.
     */
    private static final float START_ANGLE = 150;//起始角度
    private static final float SWEEP_ANGLE = 240;//总角度
    /**
     * BAND_NAMES[i] names the band starting at BANDS[i], so both arrays must keep the same length
     * and BANDS must stay ascending.
     */
    private static final int[] BANDS = {0, 450, 650, 900, 1200};//各等级的下限（含）
    private static final String[] BAND_NAMES = {"信用较差", "信用中等", "信用良好", "信用优秀", "信用极好"};

    private int pmWidth;
    private int pmHeight;
    private Paint arcPaint;
    private Paint scalePaint;
    private Paint textPaint;
    private RectF oval = new RectF();

    public DegreeView(Context context) {
        this(context, null);
    }

    public DegreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DegreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default 0 means no size was stored, and onMeasure then relies on the measure spec
        // alone.
        pmWidth = (int) SharedPreferencesUtils.getParam(context, "pmWidth", 0);
        pmHeight = (int) SharedPreferencesUtils.getParam(context, "pmHeight", 0);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColor(Color.WHITE);
        scalePaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the stored screen width only when the parent offers 0 or no limit. Otherwise the
        // spec width wins.
        if (pmWidth > 0 && (width == 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)) {
            width = pmWidth;
        }
        //仪表盘高度取宽度的四分之三，但不超过屏幕高度的一半
        int height = width * 3 / 4;
        // Example: a width of 1080 gives 810. With pmHeight 1400 the cap is 700, so the height
        // becomes 700.
        if (pmHeight > 0 && height > pmHeight / 2) {
            height = pmHeight / 2;
        }
        // An exact height from the layout replaces both rules above.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The radius must fit half the width and the centre's distance from the top (0.55 of the
        // height), less a 20px margin for the stroke. For example, 1080x700 gives min(540, 385) -
        // 20 = 365.
        float radius = Math.min(width / 2f, height * 0.55f) - 20;
        if (radius <= 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height * 0.55f;
        // Stroke and text sizes all scale with the radius, so the gauge keeps its proportions at
        // any size.
        float stroke = radius / 12f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        //底部圆弧
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);

        //分数进度
        int score = Math.max(0, Math.min(mCreditScore, MAX_SCORE));
        float sweep = SWEEP_ANGLE * score / MAX_SCORE;
        arcPaint.setColor(Color.WHITE);
        // A score of 0 or less gives no sweep, so only the background arc shows.
        if (sweep > 0) {
            canvas.drawArc(oval, START_ANGLE, sweep, false, arcPaint);
        }

        //刻度：各等级的分界线和数值
        float inner = radius - stroke * 1.5f;
        scalePaint.setStrokeWidth(2);
        scalePaint.setTextSize(stroke * 1.2f);
        // Runs one step past BANDS to add a final tick at MAX_SCORE, giving six ticks: 0, 450,
        // 650, 900, 1200 and 1500.
        for (int i = 0; i <= BANDS.length; i++) {
            int value = i < BANDS.length ? BANDS[i] : MAX_SCORE;
            // Puts the value on the same scale as the arc. For example, 450 lands at 150 + 240 *
            // 450 / 1500 = 222 degrees.
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * value / MAX_SCORE);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * inner, cy + sin * inner,
                    cx + cos * (inner - stroke), cy + sin * (inner - stroke), scalePaint);
            float textRadius = inner - stroke * 2.5f;
            // drawText's y is the baseline, so the 0.4-stroke drop brings the label closer to
            // centred on its point.
            canvas.drawText(String.valueOf(value), cx + cos * textRadius,
                    cy + sin * textRadius + stroke * 0.4f, scalePaint);
        }

        //分数和等级
        textPaint.setTextSize(radius / 2.5f);
        // Prints the raw score, not the clamped one, so values outside 0..1500 show as they are.
        canvas.drawText(String.valueOf(mCreditScore), cx, cy + radius / 10f, textPaint);
        textPaint.setTextSize(radius / 7f);
        canvas.drawText(getBandName(mCreditScore), cx, cy + radius / 2.8f, textPaint);
        canvas.drawText("信用分", cx, cy - radius / 2.6f, textPaint);
    }

    //每个等级包含它的下限
    private String getBandName(int score) {
        String name = BAND_NAMES[0];
        // Keeps the last band whose lower bound the score reaches. For example, 900 gives index 3
        // and 899 gives index 2, while a negative score keeps the first name.
        for (int i = 0; i < BANDS.length; i++) {
            if (score >= BANDS[i]) {
                name = BAND_NAMES[i];
            }
        }
        return name;
    }
}
