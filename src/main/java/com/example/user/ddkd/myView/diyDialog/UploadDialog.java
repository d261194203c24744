/*
 * Builds a dialog from a caller-supplied content view: the nested builder collects a title, a
 * message, button labels and click listeners, and create then fills that view with resized images
 * and wires its buttons. setContentView must be called before create, because create looks up
 * every child by id inside that view. A button click first clears the three image backgrounds,
 * then passes the built dialog and the button constant to the matching listener.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.user.ddkd.R;
import com.example.user.ddkd.utils.ImageFactory;

/**
 * Adds no behaviour to Dialog; the builder's create makes instances with the R.style.Dialog theme.
 */
public class UploadDialog extends Dialog{

    public UploadDialog(@NonNull Context context) {
        super(context);
    }

    public UploadDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected UploadDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * Values set here are only read when create runs, and every setter returns the builder so
     * calls can be chained.
     */
    public static class Builder{
        private Context context;
        private View contentView;
        private String negativeButtonText;
        private String positiveButtonText;
        private String title;
        private String message;
        private DialogInterface.OnClickListener negativeButtonClickListener,positiveButtonClickListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        /**
         * The string is read from the context when this is called, not at create time.
         */
        public Builder setTitle(int title){
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setMessage(int message){
            this.message = context.getString(message);
            return this;
        }

        /**
         * The view must contain the ids updateTitle, updateText, updateBottom, message,
         * negativeButton and delete, since create casts and uses each of them.
         */
        public Builder setContentView(View view){
            this.contentView = view;
            return this;
        }

        /**
         * A null text makes create hide the negative button; the listener is only attached when
         * the text is non-null.
         */
        public Builder setNegativeButtonText(String text,DialogInterface.OnClickListener listener){
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(String text,DialogInterface.OnClickListener listener){
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * type picks the middle image: 0 uses the second array entry, 1 uses the fourth, and any
         * other value leaves updateText's background as the layout set it.
         */
        public UploadDialog create(int type){
            final ImageView updateTitle = (ImageView) contentView.findViewById(R.id.updateTitle);
            final ImageView updateText = (ImageView) contentView.findViewById(R.id.updateText);
            final RelativeLayout updateBottom = (RelativeLayout) contentView.findViewById(R.id.updateBottom);
            TextView texttitle = (TextView) contentView.findViewById(R.id.message);
            texttitle.setText(message);
            // The order of this array matters: index 0 goes to the title, 2 to the bottom bar, and
            // 1 or 3 to the text, depending on type.
            final BitmapDrawable[] bitmapDrawables = {ImageFactory.ChangeImageSize(context,R.drawable.updateapk_two),
                    ImageFactory.ChangeImageSize(context,R.drawable.updateapk_one),
                    ImageFactory.ChangeImageSize(context, R.drawable.updateapk_tree),
                    ImageFactory.ChangeImageSize(context, R.drawable.updateapk_four)};

            updateTitle.setBackgroundDrawable(bitmapDrawables[0]);
            if (type == 0){
                updateText.setBackgroundDrawable(bitmapDrawables[1]);
            }else if (type == 1){
                updateText.setBackgroundDrawable(bitmapDrawables[3]);
            }
            updateBottom.setBackgroundDrawable(bitmapDrawables[2]);
            // The dialog is created here but only gets the content view at the end, after all
            // child views are set up.
            final UploadDialog uploading = new UploadDialog(context,R.style.Dialog);
            uploading.setTitle(title);
            if (negativeButtonText != null){
                if (negativeButtonClickListener != null){
                    contentView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            for (BitmapDrawable bd : bitmapDrawables){
                            }
                            // After a click, the three image views hold no background drawable.
                            updateTitle.setBackgroundDrawable(null);
                            updateText.setBackgroundDrawable(null);
                            updateBottom.setBackgroundDrawable(null);
                            // The handler does not dismiss the dialog itself; the listener
                            // receives it and can do so.
                            negativeButtonClickListener.onClick(uploading, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }else{
                // GONE also removes the button's space from the layout.
                contentView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            if (positiveButtonText != null){
                if (positiveButtonClickListener != null) {
                    // The positive action is bound to the view with id delete.
                    contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            for (BitmapDrawable bd : bitmapDrawables) {
                            }
                            updateTitle.setBackgroundDrawable(null);
                            updateText.setBackgroundDrawable(null);
                            updateBottom.setBackgroundDrawable(null);
                            positiveButtonClickListener.onClick(uploading, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }else{
                    contentView.findViewById(R.id.delete).setVisibility(View.GONE);
                }
            }

            // Attaching the view last means it is already filled and wired when the dialog shows
            // it.
            uploading.setContentView(contentView);
            return uploading;
        }

        /**
         * Returns the view passed to setContentView, or null if none was set.
         */
        public View getInflater(){
            return this.contentView;
        }
    }
}
