/*
 * A six-digit code entry made of six boxes with a transparent number field laid over them. Typing
 * goes into the hidden field, which is limited to six characters. After each change the boxes are
 * refilled from its text, and the listener is told whether all six digits are present.
 * getEditContent reads the code straight from the field.
 */
package com.example.user.ddkd.myView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 验证码输入框: six boxes, one digit each, over a hidden input field. inputComplete is called when
 * all six digits are typed, invalidContent when the code is incomplete again.
 */
public class VerifyCodeView extends RelativeLayout {

    private static final int MAX = 6;

    private MyEditText editText;
    private TextView[] textViews;
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        boxes.setGravity(Gravity.CENTER);
        textViews = new TextView[MAX];
        // The boxes share the width equally (width 0, weight 1) and are 44dp tall. The input field
        // uses the same height, so it covers them.
        int size = dp(44);
        int margin = dp(4);
        for (int i = 0; i < MAX; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textView.setTextColor(Color.parseColor("#333333"));
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke(dp(1), Color.parseColor("#CCCCCC"));
            box.setCornerRadius(dp(4));
            textView.setBackgroundDrawable(box);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(margin, 0, margin, 0);
            boxes.addView(textView, params);
            textViews[i] = textView;
        }
        // The boxes are added first and the input field second, so in the RelativeLayout the field
        // lies on top and receives the taps.
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new MyEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the input at MAX, so the text never outgrows the six boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
        editText.setCursorVisible(false);
        // Transparent text and background, together with the hidden cursor, keep the field
        // invisible so only the boxes show the digits.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Disables long press, so the hidden field shows no selection or paste menu.
        editText.setLongClickable(false);
        LayoutParams editParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        editParams.addRule(CENTER_VERTICAL);
        addView(editText, editParams);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                for (int i = 0; i < MAX; i++) {
                    // Every box is rewritten on each change, so deleting a digit empties its box.
                    // For example, "123" fills boxes 0 to 2 and clears boxes 3 to 5.
                    textViews[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
                }
                if (inputCompleteListener != null) {
                    // Runs after every change: exactly six digits calls inputComplete, and any
                    // shorter text, including empty, calls invalidContent.
                    if (content.length() == MAX) {
                        inputCompleteListener.inputComplete();
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }
            }
        });
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen's density, dropping any fraction. For example,
        // 44dp at density 2.0 is 88px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 输入的验证码
     */
    public String getEditContent() {
        // Can be shorter than six digits when read before inputComplete has fired.
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        //输入完成
        void inputComplete();

        //内容不完整
        void invalidContent();
    }
}
