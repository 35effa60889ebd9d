// Stand-in for the MoPub SDK (not served in a usable form): only the type is named by the app.
package com.mopub.nativeads;

/**
 * Empty here; MoPub's class controls native video playback.
 */
public class NativeVideoController {
}
