/*
 * Builds a dialog with the R.style.Dialog theme around a caller-supplied view that has one button,
 * R.id.sureChange, wired to a DialogInterface listener. The Builder setters store text and
 * listener and return the builder. create() must run after setContentView, because it looks the
 * button up inside contentView. The text is only a flag for visibility and is never shown.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.View;

import com.example.user.ddkd.R;

public class LoginDialog extends Dialog {


    public LoginDialog(@NonNull Context context) {
        super(context);
    }

    public LoginDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected LoginDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder{

        private Context context;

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
         * Resolves the text resource through Context.getText, stores it with the listener, and
         * returns the builder for chaining.
         */
        public Builder getNegativeButtonText(int negativeTextResId,OnClickListener listener){
            this.negativeButtonText = (String) context.getText(negativeTextResId);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButtonText(String nagativeText,OnClickListener listener){
            this.negativeButtonText = nagativeText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public LoginDialog create(){
            final LoginDialog dialog = new LoginDialog(context,R.style.Dialog);

            // Three cases: null text hides sureChange; text with a listener makes a click forward
            // the dialog and BUTTON_NEGATIVE; text without a listener leaves the button visible
            // and only logs.
            if (negativeButtonText != null) {
                if (negativeButtonClickListener != null) {
                    contentView.findViewById(R.id.sureChange).setOnClickListener(new View.OnClickListener
                            () {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface
                                    .BUTTON_NEGATIVE);
                        }
                    });
                }else{
                    Log.i(">>>>>>>>","44444444444444444444");
                }
            }else{
                contentView.findViewById(R.id.sureChange).setVisibility(View.GONE);
            }

            // The caller's view becomes the dialog's content directly, so create() is not
            // independent of earlier builds of the same view.
            dialog.setContentView(contentView);
            return dialog;

        }
    }
}
