/*
 * ViewPager adapter over a fixed list of prebuilt pages. instantiateItem adds the page view to the
 * container and returns that same view as the key, which is why isViewFromObject compares by
 * identity; destroyItem removes it again. DepthPageTransformer leaves pages at or left of centre
 * unchanged, and fades and shrinks the page entering from the right while holding it in place.
 */
package com.example.user.ddkd.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LoginPageAdapter extends PagerAdapter {

    private List<View> pageList;

    public LoginPageAdapter(List<View> pageList) {
        this.pageList = pageList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageList.get(position));
        return pageList.get(position);
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.5f;


        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // Resets the translation and scale that an earlier pass through (0,1] may have
                // left on this view.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]

                view.setAlpha(1 - position);
                // Offsets the pager's own slide so the page stays in place; at position 0.5, alpha
                // is 0.5 and scale is 0.5 + 0.5 * 0.5 = 0.75.
                view.setTranslationX(pageWidth * -position);

                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }


}
