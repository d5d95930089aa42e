// Stand-in for Facebook Audience Network's Ad interface (obfuscated name a_2): the type passed to listener callbacks.
package com.facebook.ads;

public interface a_2 {
}
