/*
 * Splash screen that reuses the base splash activity and swaps in its own logo; findViewById runs
 * after super.onCreate, so it only finds imageView if the base class has set a content view
 * containing it.
 */
package com.pridedex.akeadpro.presentation.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.pridedex.akeadpro.R;
import com.pridedex.akeadprobase.presentation.activity.SplashActivity;

public class CustomSplashActivity extends SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageResource(R.mipmap.pridedex_logo);
    }
}
