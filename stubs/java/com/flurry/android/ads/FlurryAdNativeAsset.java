// Stand-in for the Flurry SDK (the era's API is not served): one asset of a native ad.
package com.flurry.android.ads;

public class FlurryAdNativeAsset {
    private final String name;
    private final String value;

    FlurryAdNativeAsset(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
