/*
 * Builds an order-detail dialog from its own inflated jiedan_orderdetail_dialog layout. It fills
 * in a title, either a body text or a custom body view, and a delete button. The Builder setters
 * only store values; create() inflates a fresh layout on each call and applies them, so the
 * dialogs it returns share no views except a caller-supplied contentView.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.user.ddkd.R;

public class OrderDestailDialog extends Dialog {

        public OrderDestailDialog(Context context) {
        super(context);
    }

        public OrderDestailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class Builder {

        private Context context;

        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        private View contentView;

        /**
         * Title and body text; each stays null unless set, and null leaves the layout's own
         * content in place.
         */
        private String detail_title;
        private String order_destail_context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDestailTitle(String text) {
            this.detail_title = text;
            return this;
        }

        /**
         * Resource overloads resolve the id through Context.getText before storing it, just like
         * the String overloads.
         */
        public Builder setDestailTitle(int resTextId) {
            this.detail_title = (String) context.getText(resTextId);
            return this;
        }

        public Builder setDestail(String text) {
            this.order_destail_context = text;
            return this;
        }

        public Builder setDestail(int resTextId) {
            this.order_destail_context = (String) context.getText(resTextId);
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * Stores the label and listener for the destail_delete button; the label only controls
         * that button's visibility.
         */
        public Builder setPositiveButton(int postiveTextResid, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(postiveTextResid);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String postiveText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = postiveText;
            this.positiveButtonClickListener = listener;
            return this;
        }


        public OrderDestailDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final OrderDestailDialog dialog = new OrderDestailDialog(context,R.style.Dialog);
            final View layout = inflater.inflate(R.layout.jiedan_orderdetail_dialog, null);

            // Null text hides destail_delete. Text with a listener makes a click pass the dialog
            // and BUTTON_POSITIVE; the click does not dismiss the dialog by itself.
            if (positiveButtonText != null) {
                if (positiveButtonClickListener != null) {
                    layout.findViewById(R.id.destail_delete).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                        }
                    });
                }
            } else {

                layout.findViewById(R.id.destail_delete).setVisibility(View.GONE);
            }

            // The title is shown after a fixed label prefix; for example, "A12" appears as that
            // prefix followed by A12.
            if (detail_title != null) {
                ((TextView)layout.findViewById(R.id.order_destail_title)).setText("(标签)" + detail_title);
            }

            // Body text takes priority: if both it and contentView are set, contentView is
            // ignored. Only when the text is null does contentView replace every child of
            // R.id.content, filling it in both directions.
            if (order_destail_context != null) {
                ((TextView)layout.findViewById(R.id.order_destail)).setText(order_destail_context);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new
                        ViewGroup.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),(ViewGroup.LayoutParams
                        .MATCH_PARENT)));
            }

            // The whole inflated layout becomes the dialog's content; the Builder keeps no
            // reference to it.
            dialog.setContentView(layout);

            return dialog;
            }
    }
}
