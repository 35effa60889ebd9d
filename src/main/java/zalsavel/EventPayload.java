/*
 * Request body shared by the tracked events. The constructor captures session, device, app and
 * advertising details. buildParams turns those details and the event fields into a flat map. Event
 * classes set the public fields between construction and buildParams. Construction needs
 * AppContext to hold a live context, because collectDeviceInfo reads the package name and version
 * from it.
 */
package zalsavel;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class EventPayload extends Payload {
  public String referrer;

  public String dspCampaignId;
  public String eventName;
  private String eventCategory;
  private String eventLabel;
  String eventValue;
  private Map<String, String> eventValues;

  private String productId;
  private double revenueAmount;
  private String currency;

  private String orderId;

  private String eventTimestamp;
  private String session;
  /**
   * -1 until collectDeviceInfo replaces it with elapsed seconds.
   */
  private long playDuration = -1;

  private String deviceId;
  private String advertisingId;

  private String deviceModel;
  private String deviceOs;
  private String osVersion;

  private String appVersion;
  private String appId;

  private boolean trackingDisabled = false;
  private String country;
  private String carrier;

  private String dspContentId;

  public EventPayload() {
    // Runs in the constructor, so an override in a subclass executes before that subclass's own
    // field initializers.
    collectDeviceInfo();
  }

  @Override
  public HashMap<String, Object> buildParams(ParamMap params) {
    HashMap<String, Object> map = new HashMap<>();

    map.put("eventName", eventName);

    map.put("eventCategory", eventCategory);
    map.put("eventLabel", eventLabel);
    map.put("eventValue", eventValue);

    if (eventValues != null) {
      map.put("eventValues", eventValues);
    }

    // Always present; 0.0 when no revenue was set.
    map.put("revenueAmount", revenueAmount);
    map.put("currency", currency);
    map.put("productId", productId);

    map.put("dspCampaignId", dspCampaignId);
    map.put("dspContentId", dspContentId);
    map.put("referrer", referrer);
    map.put("orderId", orderId);
    map.put("clientId", AnalyticsSdk.getClientId());
    map.put("session", session);
    map.put("playDuration", playDuration);
    map.put("eventTimestamp", eventTimestamp);
    map.put("deviceId", deviceId);
    // Limited ad tracking is reported as 'N', otherwise 'Y'.
    map.put("tracking", trackingDisabled ? "N" : "Y");

    map.put("appVersion", appVersion);
    map.put("appId", appId);
    map.put("country", country);
    map.put("carrier", carrier);

    map.put("deviceModelName", deviceModel);
    map.put("deviceOs", deviceOs);
    map.put("deviceOsVersion", osVersion);

    // The advertising ID is fetched again here rather than taken from the advertisingId captured
    // at construction.
    map.put("ifa", AdvertisingIdUtils.formatIfa(DeviceIdProvider.getInstance().adIdProvider.getAdvertisingId(), AnalyticsSdk.getIfaOption()));
    map.put("sdkType", AnalyticsSdk.PLATFORM);
    map.put("sdkVersion", AnalyticsSdk.SDK_VERSION);
    map.put("sdkCoreType", "Android");
    map.put("sdkCoreVersion", "1.3.4");
    if(TrackingCore.isTestMode()) {
      map.put("test", "Y");
    }

    // Extra params are added last under a 'userInfo_' prefix, so the key 'age' becomes
    // 'userInfo_age' and cannot overwrite a fixed key above.
    if (params != null) {
      for (String key : params.keySet()) {
        map.put("userInfo_" + key, params.get(key));
      }
    }

    return map;
  }

  protected void collectDeviceInfo() {
    eventTimestamp = BuildInfo.getTimestamp();
    session = SessionId.instance.getSessionId();
    // seconds elapsed since the session started, 0 if it has not started
    SessionId sessionId = SessionId.instance;
    // Integer division truncates: a session started at 10,000 ms and read at 75,500 ms gives 65
    // seconds.
    playDuration = sessionId.startTime <= 0L ? 0L : (System.currentTimeMillis() - sessionId.startTime) / 1000L;

    advertisingId = DeviceIdProvider.getInstance().adIdProvider.getAdvertisingId();
    // The advertising ID is read first because getDeviceId takes it as input.
    deviceId = DeviceIdProvider.getInstance().getDeviceId(advertisingId);
    trackingDisabled = DeviceIdProvider.getInstance().adIdProvider.isAdTrackingLimited();
    appVersion = AppContext.getVersionName();
    appId = AppContext.getContext().getPackageName();
    country = DeviceInfo.instance.country;
    carrier = DeviceInfo.instance.carrier;
    deviceModel = Build.MODEL;
    deviceOs = "Android";
    osVersion = Build.VERSION.RELEASE;
  }

  @Override
  public String toString() {
    return String.format("category: %s, action(eventName): %s, label: %s, value: %s",
            eventCategory, eventName, eventLabel, eventValue);
  }
}
