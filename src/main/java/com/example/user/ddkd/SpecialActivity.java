/*
 * Shows one full-screen image with a confirm view that closes the screen through AppManager. The
 * bitmap comes from CutDownImage, is shown in an ImageView and is registered in the OomUtils weak
 * cache under the key "SpecialActivity". onDestroy recycles it while that cache entry is still
 * present.
 */
package com.example.user.ddkd;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.ddkd.utils.CutDownImage;
import com.example.user.ddkd.utils.OomUtils;

public class SpecialActivity extends BaseActivity implements View.OnClickListener {
    private int[] image = {R.drawable.spec_navigation};
    private TextView sure;
    private ImageView background;
    private CutDownImage cutDownImage;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spec);

        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        background=(ImageView)findViewById(R.id.spec_back);

        cutDownImage=new CutDownImage(this,image);
        // Each pass overwrites bitmap, so only the result for the last index is shown; with the
        // single drawable here that is index 0.
        for(int i=0;i<image.length;i++){
            bitmap=cutDownImage.ratio(i);
        }
        background.setImageBitmap(bitmap);
        // The cast holds because setImageBitmap wraps the bitmap in a BitmapDrawable.
        BitmapDrawable drawable=(BitmapDrawable)background.getDrawable();
        OomUtils.getInstance().addBitmapToWeakCache("SpecialActivity",drawable);


        sure=(TextView)findViewById(R.id.sure);

        sure.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sure:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(OomUtils.getInstance().getBitmapToWeakCache("SpecialActivity") != null){
            // The ImageView is cleared right after recycling so it no longer draws the recycled
            // bitmap.
            bitmap.recycle();
            background.setImageBitmap(null);
            System.gc();
        }
    }
}
