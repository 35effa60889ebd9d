// Stand-in for the Play services measurement service com.google.android.gms.measurement.internal.zzx
// (absent from the served 8.4.0 family): only the type is named by the app; it measures nothing.
package com.google.android.gms.measurement.internal;

public class zzx {
}
