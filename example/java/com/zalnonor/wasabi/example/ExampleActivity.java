/*
 * Builds one vertical column holding each of the SDK's five view types, makes it the content view,
 * then starts the SDK.
 */
package com.zalnonor.wasabi.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalnonor.wasabi.LogoThumbsView;
import com.zalnonor.wasabi.LogoView;
import com.zalnonor.wasabi.PopupRatingView;
import com.zalnonor.wasabi.TearRatingView;
import com.zalnonor.wasabi.ThumbsView;
import com.zalnonor.wasabi.WasabiApi;

/**
 * The host app's part: it lays out the SDK's views and initialises the SDK.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The views are added in this order, which is the order ExampleRun prints them in.
        root.addView(new LogoView(this));
        root.addView(new ThumbsView(this));
        root.addView(new TearRatingView(this));
        root.addView(new LogoThumbsView(this));
        root.addView(new PopupRatingView(this));
        setContentView(root);

        // Init is called after setContentView, so every view already exists when the SDK's answer
        // arrives.
        WasabiApi.init(this);
    }
}
