// Stand-in for the MoPub SDK (not served in a usable form): keeps the custom package name; no ad
// is ever loaded.
package com.mopub.common;

public final class MoPub {
    private static volatile String customPackageName;

    private MoPub() {
    }

    public static void setCustomPackageName(String packageName) {
        customPackageName = packageName;
    }
}
