/*
 * Shows a falling-image animation over a translucent dark window background. It hosts one
 * FlakeView in the layout's container and starts or stops its animator from onResume and onPause.
 */
package com.cyrimex.freemusic.luck;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.cyrimex.freemusic.R;

public class Droidflakes extends AppCompatActivity {

    FlakeView flakeView;

    @Override
    protected void onPause() {
        super.onPause();
        flakeView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        flakeView.start();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luch_layout);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#e0000000"));
        getWindow().setBackgroundDrawable(colorDrawable);

        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // Assigned here because onResume, which always follows onCreate, dereferences it.
        flakeView = new FlakeView(this);
        container.addView(flakeView);
    }



}
