// Stand-in for Facebook Audience Network's AdView (obfuscated name g): only destroy() is called.
package com.facebook.ads;

public class g {

    /** destroy */
    public void a() {
    }
}
