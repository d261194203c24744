/*
 * Builds a dialog with the R.style.Dialog theme around a view the caller supplies, and wires two
 * buttons inside that view to DialogInterface listeners. Each Builder setter stores its values and
 * returns the builder for chaining. create() must come after setContentView, because it looks up
 * R.id.closedialog and R.id.sureChange inside contentView. The button text is never written to any
 * view; it only decides whether a button stays visible.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.example.user.ddkd.R;

public class ChangeUserDialog extends Dialog {


    public ChangeUserDialog(Context context) {
        super(context);
    }

    public ChangeUserDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ChangeUserDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder{

        private Context context;

        private String positiveButtonText;
        private OnClickListener positiveButtonClickListener;

        private String negativeButtonText;
        private OnClickListener negativeButtonClickListener;

        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setContentView(View view){
            this.contentView = view;
            return this;
        }

        /**
         * Resolves the string resource through Context.getText and stores it with the listener.
         */
        public Builder setPositiveButton(int postiveTextResid,OnClickListener listener){
            this.positiveButtonText = (String) context.getText(postiveTextResid);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String postiveText,OnClickListener listener){
            this.positiveButtonText = postiveText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeTextResId,OnClickListener listener){
            this.negativeButtonText = (String) context.getText(negativeTextResId);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String nagativeText,OnClickListener listener){
            this.negativeButtonText = nagativeText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public ChangeUserDialog create(){
            final ChangeUserDialog changeDialog = new ChangeUserDialog(context,R.style.Dialog);
            // The positive role belongs to the closedialog view. Null text hides it; text with a
            // null listener leaves it visible, but no click handler is set on it here.
            if (positiveButtonText != null) {
                if (positiveButtonClickListener != null) {
                    contentView.findViewById(R.id.closedialog).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog and BUTTON_POSITIVE are passed on, so one listener can
                            // tell the two buttons apart and dismiss the dialog itself. The click
                            // does not dismiss the dialog on its own.
                            positiveButtonClickListener.onClick(changeDialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                contentView.findViewById(R.id.closedialog).setVisibility(View.GONE);
            }

            // The negative role belongs to sureChange and follows the same rules. When the text is
            // set but the listener is null, the only effect is a log line.
            if (negativeButtonText != null) {
                if (negativeButtonClickListener != null) {
                    contentView.findViewById(R.id.sureChange).setOnClickListener(new View.OnClickListener
                            () {
                        @Override
                        public void onClick(View v) {
                            // BUTTON_NEGATIVE tells a shared listener that this click came from
                            // sureChange.
                            negativeButtonClickListener.onClick(changeDialog, DialogInterface
                                    .BUTTON_NEGATIVE);
                        }
                    });
                }else{
                    Log.i(">>>>>>>>","44444444444444444444");
                }
            }else{
                contentView.findViewById(R.id.sureChange).setVisibility(View.GONE);
            }

            // The dialog displays the caller's view itself, with the button wiring above already
            // applied to it.
            changeDialog.setContentView(contentView);
            return changeDialog;
        }
    }
}
