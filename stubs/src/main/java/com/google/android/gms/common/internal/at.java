// Stand-in for Play-services' ClientSettings (obfuscated name at): used only as a type.
package com.google.android.gms.common.internal;

public final class at {
}
