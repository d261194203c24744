/*
 * Shows a four-item dropdown under an anchor view and reports the tapped item to the hosting
 * Context as a (group, position) pair. The constructor casts that Context to ChooseItemList, so
 * the Context passed in must implement it. showWindows inflates the layout and builds the
 * PopupWindow only on its first call and reuses them afterwards. onClick forwards the choice and
 * then dismisses through closeWindow.
 */
package com.example.user.ddkd.myView.PopupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.user.ddkd.R;

public class MyPopupWindow implements View.OnClickListener {

    private Context mContext;
    private PopupWindow popupWindow;
    private View mView;

        private LinearLayout item1;
        private LinearLayout item2;
        private LinearLayout item3;
        private LinearLayout item4;

        /**
         * The same object as mContext, seen through the callback interface.
         */
        private ChooseItemList chooseItemList;

            /**
             * group and position are not taken from the layout; each item has a fixed pair
             * hard-coded in onClick.
             */
            public interface ChooseItemList {
                void isChoose(int group, int position);
     }

    public MyPopupWindow(Context mContext) {
        this.mContext = mContext;
            chooseItemList = (ChooseItemList) mContext;
    }

    public void showWindows (View v,int w) {

        // Views, listeners and the window are built once; every later call goes straight to
        // showing the existing window.
        if (popupWindow == null) {
            mView = ((LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.popupwindow_group_list, null);

                item1 = (LinearLayout) mView.findViewById(R.id.groupItem1);
                item2 = (LinearLayout) mView.findViewById(R.id.groupItem2);
                item3 = (LinearLayout) mView.findViewById(R.id.groupItem3);
                item4 = (LinearLayout) mView.findViewById(R.id.groupItem4);

                item1.setOnClickListener(this);
                item2.setOnClickListener(this);
                item3.setOnClickListener(this);

                    item4.setOnClickListener(this);

                popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }

            // These are reapplied on every call, together with a background drawable, so touches
            // outside the popup can dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The vertical offset scales 7 by w/1280 using integer division, e.g. w = 1080 gives
            // 1080*7/1280 = 5 px below the anchor.
            int distance = w * 7 / 1280;
            popupWindow.showAsDropDown(v,0,distance);


    }

    @Override
    public void onClick(View v) {

        // item1 maps to (1,1), item2 to (1,2), item3 to (2,1) and item4 to (1,3). The callback
        // fires before the window is dismissed.
        switch (v.getId()) {
            case R.id.groupItem1:
                        chooseItemList.isChoose(1, 1);
                       closeWindow();
                break;

            case R.id.groupItem2:
                        chooseItemList.isChoose(1, 2);
                        closeWindow();
                break;

            case R.id.groupItem3:
                        chooseItemList.isChoose(2, 1);
                       closeWindow();
                break;


            case R.id.groupItem4:
                        chooseItemList.isChoose(1, 3);
                        closeWindow();
                break;
            default:
            break;

        }

    }

        /**
         * Hides the popup but keeps the PopupWindow object, so the next showWindows can reuse it.
         */
        private void closeWindow() {
            if (popupWindow != null || popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
}
