// Stand-in for Play-services' SafeParcelReader (obfuscated name safeparcel.b_2), with the members that
// b/f.java calls: the object spans the rest of the parcel, field 2 is read as a parcel string, and any
// other field is skipped by the size in the high 16 bits of its header (the low 16 bits name the field).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public final class b_2 {

    /** validateObjectHeader: the position where the object ends. */
    public static int a(Parcel parcel) {
        return parcel.dataSize();
    }

    /** createString */
    public static String g(Parcel parcel, int header) {
        return parcel.readString();
    }

    /** skipUnknownField */
    public static void b(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + (header >>> 16));
    }

    /** ensureAtEnd */
    public static void p(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Parcel not read to its end " + end);
        }
    }
}
