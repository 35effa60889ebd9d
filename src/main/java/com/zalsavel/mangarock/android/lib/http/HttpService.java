/*
 * Builds API URLs from a base, an optional endpoint and query pairs, sends them through the shared
 * HttpClient with up to three attempts, and returns the raw body only when both the HTTP status
 * and the JSON "code" field pass the checks below. The public request wrappers each pick a base
 * URL from ApiEndpoints and call request. After the URL is built, request turns every failure into
 * a custom Answers event plus a Crashlytics report and returns null. The event name comes from
 * getAPIEventName, and its attributes come from the error type, the query pairs and the current
 * Parse user. Subclasses can reuse the addParam and concatPath helpers and the two exception
 * types.
 */
package com.zalsavel.mangarock.android.lib.http;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.zalsavel.mangarock.android.lib.enums.HttpMethod;
import com.zalsavel.mangarock.android.lib.http.utils.URLEncodedUtils;
import com.parse.ParseUser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppPreferences;
import zalsavel.ApiEndpoints;
import zalsavel.TagLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpService {
  protected static final TagLogger LOG = TagLogger.builder().tag("HTTPSERVICE").build();

  public static final String JSON_CODE = "code";
  public static final String JSON_DATA = "data";

  public static final String ATTR_ERROR_DESCRIPTION = "errorDescription";
  public static final String ATTR_URL = "url";
  public static final String ATTR_HTTP_METHOD = "httpMethod";
  public static final String ATTR_USER_ID = "userID";

  public static final String ATTR_CLIENT_QUERY_VERSION = "clientQueryVersion";
  public static final String ATTR_ERROR_CODE = "errorCode";
  public static final String ATTR_IS_FATAL = "isFatal";

  private static final String TAG = "HttpService";
  private static final String REQUEST_TAG = "HttpRequest";
  private static final String RESPONSE_TAG = "HttpResponse";

  /**
   * Counts total attempts, not extra retries: the loop in request calls the client at most three
   * times.
   */
  private static final int MAX_RETRIES = 3;

  protected HttpClient httpClient;
  /**
   * Gates the Crashlytics part of request's failure path; the constructor sets it to true.
   */
  private boolean mLogFullApiException;

  public HttpService() {
    this.httpClient = HttpClient.getInstance();
    App.getInstance().isDebug();
    mLogFullApiException = true;
  }

  /**
   * Anything outside 200..399 counts as an error, so 302 passes, while 199 and 404 fail and become
   * HttpError in request.
   */
  protected static boolean isHttpCodeError(int code) {
    return code < 200 || code >= 400;
  }

  /**
   * Only decides the isFatal attribute on the Answers event; it does not change whether request
   * fails.
   */
  protected static boolean isHttpCodeFatal(int code) {
    return code == 400
        || code == 404
        || code == 408
        || code == 500
        || code == 502
        || code == 503;
  }

  /**
   * Codes 0, 105 and 113 are all treated as success, and 103, 104 and 111 are answers the callers
   * read (invalid, licensed, not available); every other code throws APIError.
   */
  protected static boolean isAPICodeError(int code) {
    return code != 0
        && code != 105
        && code != 113
        && code != 103 && code != 104 && code != 111;
  }

  /**
   * Like isHttpCodeFatal, this only sets the isFatal attribute, here for APIError codes 109 and
   * 110.
   */
  protected static boolean isAPICodeFatal(int code) {
    return code == 109 || code == 110;
  }

  public String request(String baseUrl, String endPoint, List<NameValuePair> params, HttpMethod httpMethod,
                        PostRequestBody postRequestBody, boolean hasCountryParam)
      throws Exception {
    URL url;

    int retries = 0;
    HttpResponse response = null;

    // Built outside the try, so a MalformedURLException reaches the caller instead of producing
    // null; with hasCountryParam this may also add a country pair to the caller's params list.
    url = constructApiUrl(baseUrl, endPoint, params, hasCountryParam);
    logRequest(url, httpMethod, postRequestBody);

    try {
      // Retries on a null response or an exception, up to MAX_RETRIES attempts
      while (retries < MAX_RETRIES) {
        retries++;
        try {
          // A non-null response ends the loop at once, whatever its status code; the status is
          // checked only after the loop.
          response = httpClient.request(url, httpMethod, postRequestBody);
          if (response != null) {
            break;
          }
        } catch (Exception e) {
          // On the third failing attempt the exception is rethrown, but the outer catch takes it,
          // so the caller still gets null. Earlier failures go straight to the next attempt with
          // no delay.
          if (retries >= MAX_RETRIES) {
            LOG.error("Request failed. Max retries exceeded.");
            throw e;
          }
        }

        if (ApiEndpoints.isStaging()) {
        }
      }

      logResponse(response);

      // Reached when all three attempts returned null without throwing.
      if (response == null) {
        throw new IOException("Response is null");
      }

      if (isHttpCodeError(response.getResponseCode())) {
        throw new HttpError(response.getResponseContent(), response.getResponseCode());
      }

      // A body that isn't JSON, or a JSON object without a "code" field, throws JSONException
      // here, which the catch reports as code 1000.
      JSONObject jsonResponse = new JSONObject(response.getResponseContent());
      int apiCode = jsonResponse.getInt(JSON_CODE);
      if (isAPICodeError(apiCode)) {
        throw new APIError(apiCode, params);
      }

      // Returns the raw string, not the parsed object, so callers parse it again; codes 103, 104
      // and 111 arrive here as a normal result.
      return response.getResponseContent();
    } catch (Exception e) {
      // Report the failure to Answers and Crashlytics instead of propagating it
      CustomEvent event = new CustomEvent(getAPIEventName(baseUrl, endPoint));
      // Local failures map to fixed codes 1000 to 1003, all marked fatal; any exception matching
      // none of the branches is reported as 1999 and not fatal.
      if (e instanceof SSLException) {
        event.putCustomAttribute(ATTR_ERROR_CODE, "1001");
        event.putCustomAttribute(ATTR_IS_FATAL, Boolean.TRUE.toString());
      } else if (e instanceof UnknownHostException) {
        event.putCustomAttribute(ATTR_ERROR_CODE, "1002");
        event.putCustomAttribute(ATTR_IS_FATAL, Boolean.TRUE.toString());
      } else if (e instanceof SocketTimeoutException) {
        event.putCustomAttribute(ATTR_ERROR_CODE, "1003");
        event.putCustomAttribute(ATTR_IS_FATAL, Boolean.TRUE.toString());
      } else if (e instanceof HttpError) {
        // For HttpError the event carries the real HTTP status, e.g. 503 with isFatal true, or 401
        // with isFatal false.
        event.putCustomAttribute(ATTR_ERROR_CODE, String.valueOf(((HttpError) e).getCode()));
        event.putCustomAttribute(ATTR_IS_FATAL, Boolean.toString(isHttpCodeFatal(((HttpError) e).getCode())));
      } else if (e instanceof APIError) {
        APIError apiError = (APIError) e;
        event.putCustomAttribute(ATTR_ERROR_CODE, String.valueOf(apiError.getCode()));
        event.putCustomAttribute(ATTR_IS_FATAL, Boolean.toString(isAPICodeFatal(apiError.getCode())));
      } else if (e instanceof JSONException) {
        event.putCustomAttribute(ATTR_ERROR_CODE, "1000");
        event.putCustomAttribute(ATTR_IS_FATAL, Boolean.TRUE.toString());
      } else {
        event.putCustomAttribute(ATTR_ERROR_CODE, "1999");
        event.putCustomAttribute(ATTR_IS_FATAL, Boolean.FALSE.toString());
      }
      // Each query pair becomes an event attribute under its own name. A country pair appended in
      // constructApiUrl shows up here only when the caller passed a non-null list, since a list
      // created for null params never leaves constructApiUrl.
      if (params != null) {
        for (NameValuePair pair : params) {
          event.putCustomAttribute(pair.getName(), pair.getValue());
        }
      }
      event.putCustomAttribute(ATTR_URL, url != null ? url.toString() : "");
      event.putCustomAttribute(ATTR_HTTP_METHOD, httpMethod.toString());
      event.putCustomAttribute(ATTR_CLIENT_QUERY_VERSION, ApiEndpoints.getQueryClientSuffix());
      if (e.getMessage() != null) {
        // Messages are cut to their first 100 characters; a 250-character message is reported as
        // characters 0 to 99.
        event.putCustomAttribute(ATTR_ERROR_DESCRIPTION,
            e.getMessage().length() > 100 ? e.getMessage().substring(0, 100) : e.getMessage());
      }
      if (ParseUser.getCurrentUser() != null) {
        event.putCustomAttribute(ATTR_USER_ID, ParseUser.getCurrentUser().getObjectId());
      }
      Answers.getInstance().logCustom(event);
      if (mLogFullApiException) {
        // For bad JSON the raw body is logged together with the URL before the exception, so the
        // report includes what the server actually sent.
        if (e instanceof JSONException && response != null) {
          String responseContent = response.getResponseContent();
          if (responseContent != null) {
            Crashlytics.log("Invalid json url=" + url + " content=" + responseContent);
          }
        }
        Crashlytics.logException(e);
      }
      // Every failure inside the try ends here, so null is request's only failure signal once the
      // URL is built.
      return null;
    }
  }

  public String requestQuery(String endPoint, List<NameValuePair> params, HttpMethod httpMethod, PostRequestBody postRequestBody)
      throws Exception {
    // The only wrapper that passes hasCountryParam as true, so only query requests get the country
    // pair added.
    return request(ApiEndpoints.getQueryBaseUrl(), endPoint, params, httpMethod, postRequestBody, true);
  }

  public String requestSuggestion(String endPoint, List<NameValuePair> params, HttpMethod httpMethod, PostRequestBody postRequestBody)
      throws Exception {
    return request(ApiEndpoints.getApiBaseUrl() + "suggest/", endPoint, params, httpMethod, postRequestBody, false);
  }

  public String requestRecent(String endPoint, List<NameValuePair> params, HttpMethod httpMethod, PostRequestBody postRequestBody)
      throws Exception {
    return request(ApiEndpoints.getApiBaseUrl() + "recent/", endPoint, params, httpMethod, postRequestBody, false);
  }

  public String requestConfig(String endPoint, List<NameValuePair> params, HttpMethod httpMethod, PostRequestBody postRequestBody)
      throws Exception {
    LOG.debug("config url = %s", ApiEndpoints.getClientUrl());
    return request(ApiEndpoints.getClientUrl(), endPoint, params, httpMethod, postRequestBody, false);
  }

  public String requestPing(String endPoint, List<NameValuePair> params, HttpMethod httpMethod, PostRequestBody postRequestBody)
      throws Exception {
    return request(ApiEndpoints.getApiBaseUrl() + "ping/", endPoint, params, httpMethod, postRequestBody, false);
  }

  public String requestAnnouncement( List<NameValuePair> params, HttpMethod httpMethod, PostRequestBody postRequestBody)
      throws Exception {
    // The full path sits in the base URL and the endpoint is null, so getAPIEventName names this
    // event by matching the base URL.
    return request(ApiEndpoints.getApiBaseUrl() + "announcement/android", null, params, httpMethod, postRequestBody, false);
  }

  public String requestUpdate(List<NameValuePair> params, HttpMethod httpMethod, PostRequestBody postRequestBody) throws Exception {
    return request(ApiEndpoints.getApiBaseUrl() + "checkupdate/android", null, params, httpMethod, postRequestBody, false);
  }

  /**
   * Concatenates base and endpoint with no separator between them, which is why the wrappers'
   * bases such as suggest/ carry their own trailing slash. Any non-null list adds "?" followed by
   * the UTF-8 form-encoded pairs.
   */
  protected static URL constructApiUrl(String baseUrl, String endpoint, List<NameValuePair> params, boolean hasCountryParam) throws MalformedURLException {
    if (hasCountryParam) {
      params = appendCountry(params);
    }
    StringBuilder urlBuilder = new StringBuilder(baseUrl);
    if (endpoint != null) {
      urlBuilder.append(endpoint);
    }
    if (params != null) {
      urlBuilder.append("?").append(URLEncodedUtils.format(params, "UTF-8"));
    }
    return new URL(urlBuilder.toString());
  }

  /**
   * Adds country from AppPreferences only when no pair is named exactly "country", so a caller's
   * own country value wins. A non-null list is changed in place; a null one is replaced by a new
   * list holding just the country pair.
   */
  private static List<NameValuePair> appendCountry(List<NameValuePair> params) {
    boolean containCountry = false;
    if (params != null) {
      for (NameValuePair pair : params) {
        if ("country".equals(pair.getName())) {
          containCountry = true;
          break;
        }
      }
    } else {
      params = new ArrayList<>();
    }
    if (!containCountry) {
      params.add(new NameValuePair("country", AppPreferences.getAppCountry()));
    }
    return params;
  }

  private static void logRequest(URL url, HttpMethod httpMethod, PostRequestBody postRequestBody) {
    if (ApiEndpoints.isStaging()) {
    }
  }

  private static void logResponse(HttpResponse response) {
    if (ApiEndpoints.isStaging()) {
    }
  }

  /**
   * Needs at least one argument, since params[0] is read unconditionally. For example,
   * concatPath("a", "b", "c") gives "a/b/c"; existing slashes are neither trimmed nor merged.
   */
  protected static String concatPath(String... params) {
    StringBuilder urlBuilder = new StringBuilder(params[0]);
    for (int i = 1; i < params.length; ++i) {
      urlBuilder.append("/").append(params[i]);
    }
    return urlBuilder.toString();
  }

  /**
   * These addParam overloads do nothing on a null list and convert numbers and booleans with
   * String.valueOf, so true becomes "true" and 42L becomes "42".
   */
  protected void addParam(List<NameValuePair> params, String name, String value) {
    if (params != null) {
      params.add(new NameValuePair(name, value));
    }
  }

  protected void addParam(List<NameValuePair> params, String name, int value) {
    if (params != null) {
      params.add(new NameValuePair(name, String.valueOf(value)));
    }
  }

  protected void addParam(List<NameValuePair> params, String name, long value) {
    if (params != null) {
      params.add(new NameValuePair(name, String.valueOf(value)));
    }
  }

  protected void addParam(List<NameValuePair> params, String name, boolean value) {
    if (params != null) {
      params.add(new NameValuePair(name, String.valueOf(value)));
    }
  }

  /**
   * Thrown by request when the JSON code fails isAPICodeError. It keeps the request's params, but
   * request's own catch reads only the code.
   */
  public static class APIError extends Exception {
    int code;
    List<NameValuePair> params;

    public APIError(int code, List<NameValuePair> params) {
      this.code = code;
      this.params = params;
    }

    public int getCode() {
      return code;
    }

    public List<NameValuePair> getParams() {
      return params;
    }
  }

  /**
   * Holds the HTTP status, with the response body as its message, so the Answers description shows
   * up to 100 characters of that body.
   */
  public static class HttpError extends Exception {
    int code;

    public HttpError(String msg, int code) {
      super(msg);
      this.code = code;
    }

    public int getCode() {
      return code;
    }
  }

  /**
   * Passes no endpoint and no params, so the URL is the IP base URL as is, and getAPIEventName,
   * finding no endpoint, names the event by comparing that base URL.
   */
  public String requestIPOwner() throws Exception {
    return request(ApiEndpoints.getIpUrl(), null, null, HttpMethod.GET, null, false);
  }

  /**
   * Known endpoint names are matched first, then the fixed base URLs the wrappers build. Otherwise
   * the name is base + " - " + endpoint: base "b/" with endpoint "foo" gives "b/ - foo", and a
   * null endpoint prints as "null".
   */
  private static String getAPIEventName(String baseUrl, String endPoint) {
    if (endPoint != null) {
      switch (endPoint) {
        case "sources": return "Retrieve Sources";
        case "catalog": return "Retrieve Manga List";
        case "info": return "Retrieve Manga Info";
        case "multi_info": return "Retrieve Multiple Manga Infos";
        case "sync": return "Sync Manga List";
        case "last": return "Get Latest Updates";
        case "search": return "Search Across Sources";
        case "weekly": return "Get Manga List (Weekly)";
        case "realtime": return "Get Manga List (Realtime)";
        case "favorited": return "Get Manga List (Favorited)";
        case "pages": return "Retrieve Pages";
        case "reload": return "Reload pages";
        case "check_license": return "Check manga licensed";
        case "script": return "Get Client Script";
        case "submit_pages": return "Submit Client Pages";
        case "chapter_url": return "Get Chapter Url";
        case "redirect": return "Redirect Chapter Url";
        default: break;
      }
    }
    if (baseUrl != null) {
      if (baseUrl.equals(ApiEndpoints.getApiBaseUrl() + "announcement/android")) {
        return "Get Announcements";
      }
      if (baseUrl.equals(ApiEndpoints.getClientUrl())) {
        return "Get Client Configs";
      }
      if (baseUrl.equals(ApiEndpoints.getApiBaseUrl() + "recent/")) {
        return "Sync Recent";
      }
      if (baseUrl.equals(ApiEndpoints.getApiBaseUrl() + "suggest/")) {
        return "Get Manga Recommendation (Manga)";
      }
      if (baseUrl.equals(ApiEndpoints.getApiBaseUrl() + "ping/")) {
        return "Ping User";
      }
      if (baseUrl.equals(ApiEndpoints.getApiBaseUrl() + "checkupdate/android")) {
        return "Check Android Update";
      }
    }
    return baseUrl + " - " + endPoint;
  }
}
