// Stand-in for the Supersonic ads SDK's controller web view (not served): it builds the controller
// commands, but no controller is ever downloaded, so the commands reach nothing, no ad unit
// initializes, and rewarded video init reports failure to the listener.
// (No anonymous classes here: SupersonicWebView$3 is a class of its own that the app names.)
package com.supersonicads.sdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.supersonic.adapters.supersonicads.SupersonicAdsAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import zalsavel.RewardedVideoEvents;

public class SupersonicWebView extends WebView {
    /** Connectivity receiver; with no controller there is nobody to tell. */
    public final BroadcastReceiver ʽॱ = new ConnectivityReceiver();
    /** Handler of the main thread. */
    public final Handler ʿ = new Handler(Looper.getMainLooper());
    /** Offer wall parameters. */
    public Map<String, String> ˋ;
    /** Whether an interstitial is ready; null until the controller reports it. */
    public Boolean ˊ;
    /** Saved ad-unit state. */
    public final AdUnitsState ˈ = new AdUnitsState();
    /** Controller state; stays null, as the controller never loads. */
    public Object ॱᐝ;

    private int debugMode;

    public SupersonicWebView(Context context) {
        super(context);
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    /** Would download the controller; there is none to download. */
    public void ˏ() {
    }

    /** Injects a controller command. There is no controller, so it reaches nothing. */
    public void ॱ(String command) {
    }

    /** Stops listening for connectivity on behalf of the paused activity. */
    public void ॱ(Activity activity) {
        try {
            activity.unregisterReceiver(ʽॱ);
        } catch (IllegalArgumentException notRegistered) {
            // it was not registered with this activity
        }
    }

    /** Whether the ad unit of the given product type was initialized; none ever is. */
    public boolean ˏ(String productType) {
        return false;
    }

    /** Rewarded video init: fails, reported on the main looper under the demand source name. */
    public void ˏ(String appKey, String userId, final String demandSourceName, final RewardedVideoEvents listener) {
        if (listener == null) {
            return;
        }
        ʿ.post(new InitFailure(listener, demandSourceName));
    }

    /** Rewarded video load for a demand source: nothing loads. */
    public void ˊ(String demandSourceName, String jsonData, HashMap userParams, SupersonicAdsAdapter adapter) {
    }

    /** Interstitial init: nothing initializes. */
    public void ˎ(String appKey, String userId, SupersonicAdsAdapter adapter) {
    }

    /** Interstitial load for a demand source: nothing loads. */
    public void ˎ(String appKey, String userId, HashMap userParams, SupersonicAdsAdapter adapter) {
    }

    /** The parameters as a JSON object string. */
    public String ˎ(Map<String, String> params) {
        return new JSONObject(params).toString();
    }

    /** Command running a controller function. */
    public static String ˋ(String function) {
        return "SSA_CORE.SDKController.runFunction('" + function + "');";
    }

    /** Command running a controller function with parameters. */
    public static String ˏ(String function, String parameters) {
        return "SSA_CORE.SDKController.runFunction('" + function + "?parameters=" + parameters + "');";
    }

    /** Command running a controller function with success and failure callbacks. */
    public static String ˋ(String function, String successCallback, String failureCallback) {
        return "SSA_CORE.SDKController.runFunction('" + function + "','" + successCallback + "','"
                + failureCallback + "');";
    }

    /** Command running a controller function with parameters and success and failure callbacks. */
    public static String ˏ(String function, String parameters, String successCallback, String failureCallback) {
        return "SSA_CORE.SDKController.runFunction('" + function + "?parameters=" + parameters + "','"
                + successCallback + "','" + failureCallback + "');";
    }

    /** A JSON object string of the given pairs; pairs with an empty key are left out. */
    public static String ॱ(String key1, String value1, String key2, String value2, String key3, String value3,
            String key4, String value4, String key5, boolean value5) {
        JSONObject json = new JSONObject();
        try {
            putIfKeyed(json, key1, value1);
            putIfKeyed(json, key2, value2);
            putIfKeyed(json, key3, value3);
            putIfKeyed(json, key4, value4);
            if (!TextUtils.isEmpty(key5)) {
                json.put(key5, value5);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static void putIfKeyed(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /** Saved state of the ad units. */
    public static final class AdUnitsState {
        /** Whether an interstitial load was requested. */
        public boolean ˊॱ;
    }

    private static final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private static final class InitFailure implements Runnable {
        private final RewardedVideoEvents listener;
        private final String demandSourceName;

        InitFailure(RewardedVideoEvents listener, String demandSourceName) {
            this.listener = listener;
            this.demandSourceName = demandSourceName;
        }

        @Override
        public void run() {
            listener.onRewardedVideoInitFail("the ads controller could not be loaded", demandSourceName);
        }
    }
}
