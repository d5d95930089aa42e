// Stand-in for Facebook Audience Network's Ad interface: the type passed to listener callbacks.
package com.facebook.ads;

public interface Ad {
}
