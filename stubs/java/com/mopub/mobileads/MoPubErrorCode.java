// Stand-in for the MoPub SDK (not served in a usable form): the reasons an ad did not load.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
