// Stand-in for the Unity Ads SDK (not served): only the type of a web view bridge callback is named
// by the app.
package com.unity3d.ads.webview.bridge;

/**
 * Empty here; the Unity Ads class sends results back to the web view through invoke and error.
 */
public class WebViewCallback {
}
