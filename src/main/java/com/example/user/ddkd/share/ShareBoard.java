/*
 * Builds a dialog at the bottom of the screen with a title, the added platforms in rows of
 * COLUMNS, and a cancel row. show creates the Dialog once and rebuilds its content from mPlatforms
 * on every call, so platforms added between calls appear the next time. Icons and labels are found
 * by resource name at runtime through getIdentifier, and a label with no matching string resource
 * is shown as plain text. Tapping an item dismisses the dialog and then passes the platform and
 * its keyword to the listener; cancel or a tap outside only dismisses.
 */
package com.example.user.ddkd.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部分享面板：按添加顺序每行4个显示平台，点击平台后关闭面板并回调所选平台
 */
public class ShareBoard {

    private static final int COLUMNS = 4;//每行显示的平台数

    private Activity mActivity;
    /**
     * Addition order is display order; nothing stops the same platform being added, and shown,
     * twice.
     */
    private List<SnsPlatform> mPlatforms = new ArrayList<>();
    private ShareBoardlistener mListener;
    private Dialog mDialog;

    public ShareBoard(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * platformName becomes the platform's keyword, which is what the click callback later reports.
     */
    public static SnsPlatform createSnsPlatform(String showWord, String platformName, String iconResName,
                                                String grayIconResName, int index) {
        return new SnsPlatform(showWord, platformName, iconResName, grayIconResName, index);
    }

    public void addPlatform(SnsPlatform platform) {
        mPlatforms.add(platform);
    }

    public void setShareboardclickCallback(ShareBoardlistener listener) {
        this.mListener = listener;
    }

    public void show() {
        // Created lazily and reused, so repeated show calls share one dialog and one listener
        // setup.
        if (mDialog == null) {
            mDialog = new Dialog(mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(true);
        }
        //每次显示时按当前的平台重新生成面板
        mDialog.setContentView(createBoardView());
        // Gravity and full-width layout are applied after setContentView on every show.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private View createBoardView() {
        LinearLayout board = new LinearLayout(mActivity);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setBackgroundColor(Color.WHITE);
        board.setPadding(0, dp(10), 0, 0);

        TextView title = new TextView(mActivity);
        title.setText("分享到");
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        board.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        LinearLayout row = null;
        for (int i = 0; i < mPlatforms.size(); i++) {
            // Example with 6 platforms: i = 0 starts a row holding four, i = 4 starts a second
            // holding two; weightSum 4 keeps those two at a quarter width each instead of
            // stretching.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(COLUMNS);
                board.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // row is set here, since i = 0 always creates the first row before any item is added.
            row.addView(createItemView(mPlatforms.get(i)),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        TextView cancel = new TextView(mActivity);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundColor(Color.parseColor("#F2F2F2"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        lp.topMargin = dp(10);
        board.addView(cancel, lp);
        return board;
    }

    private View createItemView(final SnsPlatform platform) {
        LinearLayout item = new LinearLayout(mActivity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(0, dp(10), 0, dp(10));

        ImageView icon = new ImageView(mActivity);
        int iconId = getResId(platform.getIcon(), "drawable");
        // 0 means no drawable of that name was found, and the icon is left empty.
        if (iconId != 0) {
            icon.setImageResource(iconId);
        }
        item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));

        TextView name = new TextView(mActivity);
        //显示文字为字符串资源名时显示资源内容，否则直接显示（如未知平台的名称）
        int wordId = getResId(platform.getShowWord(), "string");
        if (wordId != 0) {
            name.setText(wordId);
        } else {
            name.setText(platform.getShowWord());
        }
        name.setTextSize(12);
        name.setTextColor(Color.parseColor("#666666"));
        name.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(6);
        item.addView(name, lp);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so the callback can open other UI
                // over the activity.
                dismiss();
                if (mListener != null) {
                    mListener.onclick(platform, platform.getKeyword());
                }
            }
        });
        return item;
    }

    private int getResId(String name, String type) {
        // Empty or null names are treated like unknown resources and yield 0.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel; e.g. density 2.75 makes dp(10) = 27.5 + 0.5 =
        // 28.
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
