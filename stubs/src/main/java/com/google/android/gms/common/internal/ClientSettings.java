// Stand-in for Play-services' ClientSettings: used only as a type.
package com.google.android.gms.common.internal;

public final class ClientSettings {
}
