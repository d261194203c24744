/*
 * Fills a ViewPager with four pages inflated from one layout, each built from the same index of
 * parallel title, text and colour arrays. onCreate builds the list before it sets the adapter, and
 * the adapter serves pages straight from that list. Only the last page shows an enter control,
 * which starts LoginActivity and closes this screen through AppManager.
 */
package com.example.user.ddkd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome screen built around a ViewPager; the layout set in onCreate supplies the pager. Shown on
 * the first start; the button on the last page goes on to the login page.
 */
public class WelcomeNewActivity extends BaseActivity {
    private ViewPager myViewPager;
    private Context context;
    /**
     * Pages in display order; index i is the page built from TITLES[i], and the adapter reads it
     * by position.
     */
    private List<View> vList;

    /**
     * image1 to image4 hold the welcome_image view of pages 0 to 3, assigned at the end of
     * initPages.
     */
    private ImageView image1,image2,image3,image4;
    private ImageView image1_1,image1_2,image1_3,image1_4,image1_5;
    private ImageView image2_1,image2_2,image2_3;
    private ImageView image3_1,image3_2,image3_3;
    private ImageView image4_1,image4_2,image4_3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_new1);

        // The list must exist before initPages adds to it.
        vList=new ArrayList<View>();
        myViewPager= (ViewPager) findViewById(R.id.myViewPager);
        // initPages takes its LayoutInflater from this field, so it is set first.
        context = this;
        initPages();
        // Set after the pages are built, so the first getCount already returns 4.
        myViewPager.setAdapter(new MyAnimPagerAdapter());
    }

    /**
     * TITLES, TEXTS and COLORS are parallel arrays; the loop runs over TITLES.length, so the other
     * two need at least as many entries, and initPages reads images[0] to images[3], so there must
     * be at least four titles.
     */
    private static final String[] TITLES = {"欢迎使用", "实时抢单", "轻松接单", "开始赚钱"};
    private static final String[] TEXTS = {"校园跑腿，就在身边", "新订单实时推送，抢单快人一步",
            "订单详情一目了然，取件送件更省心", "完成订单收入到账，随时提现"};
    private static final String[] COLORS = {"#2196F3", "#26A69A", "#FF9800", "#7E57C2"};

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ImageView[] images = new ImageView[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            // Inflated without a parent; the pager attaches the view later in instantiateItem.
            View page = inflater.inflate(R.layout.welcome_new_page, null);
            page.setBackgroundColor(Color.parseColor(COLORS[i]));
            images[i] = (ImageView) page.findViewById(R.id.welcome_image);
            ((TextView) page.findViewById(R.id.welcome_title)).setText(TITLES[i]);
            ((TextView) page.findViewById(R.id.welcome_text)).setText(TEXTS[i]);
            // Only the last index, 3 with four titles, gets the enter control made visible and
            // wired up.
            if (i == TITLES.length - 1) {
                View enter = page.findViewById(R.id.welcome_enter);
                enter.setVisibility(View.VISIBLE);
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(WelcomeNewActivity.this, LoginActivity.class));
                        AppManager.getInstance().finishActivity(WelcomeNewActivity.this);
                    }
                });
            }
            vList.add(page);
        }
        image1 = images[0];
        image2 = images[1];
        image3 = images[2];
        image4 = images[3];
    }

    /**
     * Each page's View serves both as the pager's key object and as the displayed view, so
     * isViewFromObject is an identity check.
     */
    private class MyAnimPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return vList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built once and kept in vList; instantiateItem re-attaches the stored view
            // and destroyItem detaches it, so a page scrolled away and back is the same object
            // with its texts intact.
            View view = vList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
