// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): builds the sign-in API client.
package com.google.android.gms.internal;

import android.content.Context;

public final class zzafi {
    private zzafi() {
    }

    public static zzafa zza(Context context, zza settings) {
        return new zzafa(settings.apiKey);
    }

    /** Client settings. */
    public static final class zza {
        final String apiKey;

        zza(String apiKey) {
            this.apiKey = apiKey;
        }

        public static final class zza_2 {
            private final String apiKey;

            public zza_2(String apiKey) {
                this.apiKey = apiKey;
            }

            public zza zzcld() {
                return new zza(apiKey);
            }
        }
    }
}
