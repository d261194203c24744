/*
 * Shows the app's installed label and version on the about screen. Tapping the back icon closes
 * the screen through AppManager.
 */
package com.example.user.ddkd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.ddkd.utils.SystemUtils;

/**
 * 关于我们: the app's name and version.
 */
public class AboutKSActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        ImageView aboutBack = (ImageView) findViewById(R.id.about_back);
        TextView appName = (TextView) findViewById(R.id.about_appname);
        TextView version = (TextView) findViewById(R.id.about_version);
        aboutBack.setOnClickListener(this);
        // The label is read from the installed application info through the package manager, so no
        // separate string resource is needed here.
        appName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        version.setText("版本号：" + SystemUtils.getVersion(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_back) {
            // Closing through AppManager removes this screen from its stack before finish() is
            // called.
            AppManager.getInstance().finishActivity(this);
        }
    }
}
