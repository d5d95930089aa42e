// Stand-in for a Play-services internal class (b.e_2): the parcelable that b.f creates; holds one string.
package com.google.android.gms.b;

public class e_2 {
    private final String value;

    public e_2(String value) {
        this.value = value;
    }
}
