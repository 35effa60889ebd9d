// Stand-in for the MoPub SDK (not served in a usable form): the reasons a native ad did not load.
package com.mopub.nativeads;

public enum NativeErrorCode {
    /**
     * MoPub's enum has many more codes than this one.
     */
    NETWORK_NO_FILL
}
