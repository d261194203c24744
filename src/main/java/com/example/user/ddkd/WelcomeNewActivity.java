package com.example.user.ddkd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome screen built around a ViewPager; the layout set in onCreate supplies the pager.
 */
public class WelcomeNewActivity extends BaseActivity {
    private ViewPager myViewPager;
    private Context context;
    private List<View> vList;

    private ImageView image1,image2,image3,image4;
    private ImageView image1_1,image1_2,image1_3,image1_4,image1_5;
    private ImageView image2_1,image2_2,image2_3;
    private ImageView image3_1,image3_2,image3_3;
    private ImageView image4_1,image4_2,image4_3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById, otherwise the pager lookup finds nothing.
        setContentView(R.layout.welcome_new1);

        vList=new ArrayList<View>();
        myViewPager= (ViewPager) findViewById(R.id.myViewPager);
    }

    private class MyAnimPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return false;
        }

        @Override
        public int getCount() {
            return 0;
        }
    }

}
