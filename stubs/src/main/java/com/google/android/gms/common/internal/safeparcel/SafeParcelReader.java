// Stand-in for Play-services' SafeParcelReader, with the members that b/f.java calls: the object spans
// the rest of the parcel, field 2 is read as a parcel string, and any other field is skipped by the size
// in the high 16 bits of its header (the low 16 bits name the field).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public final class SafeParcelReader {

    /** The position where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        return parcel.dataSize();
    }

    public static String createString(Parcel parcel, int header) {
        return parcel.readString();
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + (header >>> 16));
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Parcel not read to its end " + end);
        }
    }
}
