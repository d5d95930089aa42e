// Stand-in for the analytics agent (obfuscated name com.d.a.b_2, probably Umeng MobclickAgent): records nothing.
package com.d.a;

import android.content.Context;

public class b_2 {

    /** onResume */
    public static void b(Context context) {
    }

    /** onPause */
    public static void a(Context context) {
    }
}
