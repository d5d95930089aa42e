// Stand-in for a Play-services internal class annotation (bk): marks a class, does nothing.
package com.google.android.gms.internal;

public @interface bk {
}
