// Stand-in for the AdColony SDK (not served): only the type of an interstitial is named by the app.
// com.adcolony.sdk.AdColony is left out on purpose, so the app's reflective probe skips AdColony.
package com.adcolony.sdk;

public class AdColonyInterstitial {
}
