/*
 * Rebuilds an e_2 from a parcel by reading field headers until the end offset given by
 * validateObjectHeader. The low 16 bits of each header are the field id: id 2 is read as a string
 * and any other id is skipped, so a missing field leaves str null; ensureAtEnd then checks the
 * position.
 */
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class f implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int a = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        while (parcel.dataPosition() < a) {
            int readInt = parcel.readInt();
            switch (0xffff & readInt) {
                case 2:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, a);
        return new e_2(str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new e_2[i];
    }
}
