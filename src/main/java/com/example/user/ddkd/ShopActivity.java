/*
 * Shows an activity that only runs BaseActivity's setup and sets no layout.
 */
package com.example.user.ddkd;

import android.os.Bundle;

public class ShopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
