// Stand-in for the Supersonic ads SDK's task (not served) that reports a ready interstitial. The
// stand-in web view never has one ready, so the app never posts it.
package com.supersonicads.sdk.controller;

public class SupersonicWebView$3 implements Runnable {
    private final SupersonicWebView webView;

    public SupersonicWebView$3(SupersonicWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
    }
}
