/*
 * Builds a dialog with the R.style.Dialog theme around a caller-supplied view, whose
 * R.id.closedialog control is tied to an optional listener. Buttons here take listeners only, with
 * no text. Each setter stores its listener and returns the builder. create() needs setContentView
 * first, since it searches contentView for the control.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;

import com.example.user.ddkd.R;

public class RechargeDialog extends Dialog {

    public RechargeDialog(@NonNull Context context) {
        super(context);
    }

    public RechargeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected RechargeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


        public static class Builder {

            private Context context;

            private OnClickListener positiveButtonClickListener;

            private OnClickListener negativeButtonClickListener;

            private View contentView;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder setContentView(View view) {
                this.contentView = view;
                return this;
            }

            /**
             * The only condition create checks for the close control is whether this listener is
             * present.
             */
            public RechargeDialog.Builder setPositiveButton(OnClickListener listener) {
                this.positiveButtonClickListener = listener;
                return this;
            }

            public RechargeDialog.Builder setNegativeButton(OnClickListener listener) {
                this.negativeButtonClickListener = listener;
                return this;
            }

            public RechargeDialog create() {

                final RechargeDialog dialog = new RechargeDialog(context, R.style.Dialog);

                // With a listener set, tapping closedialog calls it with the dialog and
                // BUTTON_POSITIVE, and the listener must dismiss the dialog if that is wanted.
                // Without one, closedialog is hidden.
                if (positiveButtonClickListener != null) {

                    contentView.findViewById(R.id.closedialog).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                        }
                    });
                }else{
                    contentView.findViewById(R.id.closedialog).setVisibility(View.GONE);
                }

                // The caller's view is attached as is, with the click wiring above already
                // applied.
                dialog.setContentView(contentView);

                return dialog;
            }
        }
    }
