// Stand-in for the Play-services parcelable that b.f creates (obfuscated name b.e_2): holds one string.
package com.google.android.gms.b;

public class e_2 {
    private final String value;

    public e_2(String value) {
        this.value = value;
    }
}
