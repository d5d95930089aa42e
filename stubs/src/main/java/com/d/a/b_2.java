// Stand-in for the analytics agent called on resume and pause (most likely Umeng's MobclickAgent): records nothing.
package com.d.a;

import android.content.Context;

public class b_2 {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
