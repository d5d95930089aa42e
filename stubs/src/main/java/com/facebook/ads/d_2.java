// Stand-in for Facebook Audience Network's AdListener (obfuscated name d_2).
package com.facebook.ads;

public interface d_2 {

    /** onError */
    void a(a_2 ad, c_2 error);

    /** onAdLoaded */
    void a(a_2 ad);

    /** onAdClicked */
    void b(a_2 ad);

    /** onLoggingImpression */
    void c(a_2 ad);
}
