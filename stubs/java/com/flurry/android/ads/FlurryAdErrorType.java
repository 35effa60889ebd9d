// Stand-in for the Flurry SDK (the era's API is not served): the stage an ad failed at.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
