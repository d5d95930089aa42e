/*
 * Shows the privacy page bundled in the app's assets in a full-screen WebView, with a white title
 * and a back icon that closes the screen. The view is built in `onCreate`, so `onContentSet` has
 * nothing to do.
 */
package com.cyrimex.freemusic.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.base.BaseLibraryItem;

public class SerurityActivity extends BaseLibraryItem {

    private WebView webView;

    @Override
    protected String getTitleText() {
        return getString(R.string.music_about_privacy);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is created in code and becomes the whole content, so no layout resource is
        // inflated.
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/priv.html");
        getTitleView().setTitltColor(Color.WHITE);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SerurityActivity.this.finish();
            }
        });
    }

    @Override
    protected void onContentSet() {

    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }
}
