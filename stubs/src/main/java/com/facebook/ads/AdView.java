// Stand-in for Facebook Audience Network's AdView: only destroy() is called.
package com.facebook.ads;

public class AdView {

    public void destroy() {
    }
}
