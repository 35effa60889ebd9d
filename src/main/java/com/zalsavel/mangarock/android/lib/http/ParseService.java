/*
 * Calls Parse cloud functions and, when a call fails, reports the failure to Answers and
 * Crashlytics before rethrowing it. callFunction makes the call once; on any exception it builds
 * one custom event named from MAP_FUNCTIONS, classifies the error, attaches parameters, endpoint,
 * client version, message and user id, logs the event, then hands the exception to Crashlytics.
 */
package com.zalsavel.mangarock.android.lib.http;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import zalsavel.AppPreferences;
import zalsavel.ApiEndpoints;
import com.zalsavel.mangarock.android.app.App;

/**
 * Wrapper of Parse restful api
 * <p/>
 */
public class ParseService {
    /**
     * Null until the first failure, which sets it to true; from then on each failure is also sent
     * to Crashlytics.logException.
     */
    private static Boolean sLogFullApiException = null;
    private static final Map<String, String> MAP_FUNCTIONS = new HashMap<>();

    static {
        // Readable event names for cloud functions
        MAP_FUNCTIONS.put("createRockTransaction", "Create Rock Transaction");
        MAP_FUNCTIONS.put("getRockTransactions", "Get Rock Transaction");
        MAP_FUNCTIONS.put("getReferredCode", "Get Referred Code");
        MAP_FUNCTIONS.put("getUser", "Get User Info");
        MAP_FUNCTIONS.put("getUsers", "Get Multiple Users Info");
        MAP_FUNCTIONS.put("spinWheel", "Spin Lucky Wheel");
        MAP_FUNCTIONS.put("confirmWheelTransaction", "Confirm Wheel Transaction");
        MAP_FUNCTIONS.put("getFirebaseToken", "Get FIREBASE token");
        // Four payment verification functions share one readable name, so their failures are
        // grouped under a single event.
        MAP_FUNCTIONS.put("verifyStripe", "Verify IAP");
        MAP_FUNCTIONS.put("verifyPaypal", "Verify IAP");
        MAP_FUNCTIONS.put("verifyPurchase", "Verify IAP");
        MAP_FUNCTIONS.put("verifyAmazonIAP", "Verify IAP");
    }

    public static <T> T callFunction(String function, Map<String, ?> parameters) throws ParseException {
        try {
            return ParseCloud.callFunction(function, parameters);
        } catch (Exception exception) {
            // Unmapped functions get a generated name, e.g. "ParseCloudCode - foo" for a function
            // named foo.
            String num = MAP_FUNCTIONS.get(function);
            CustomEvent event = new CustomEvent(num == null ? "ParseCloudCode - " + function : num);
            //Fatal Exception
            if (exception instanceof SSLException) {
                event.putCustomAttribute("errorCode", "1001");
                event.putCustomAttribute("isFatal", Boolean.TRUE.toString());
            } else if (exception instanceof UnknownHostException) {
                event.putCustomAttribute("errorCode", "1002");
                event.putCustomAttribute("isFatal", Boolean.TRUE.toString());
            } else if (exception instanceof SocketTimeoutException) {
                event.putCustomAttribute("errorCode", "1003");
                event.putCustomAttribute("isFatal", Boolean.TRUE.toString());
            } else if (exception instanceof ParseException) {
                event.putCustomAttribute("errorCode", ((ParseException) exception).getCode());
                event.putCustomAttribute("isFatal", Boolean.TRUE.toString());
            }
            //UnFatal Exception
            else {
                event.putCustomAttribute("errorCode", "1999");
                event.putCustomAttribute("isFatal", Boolean.FALSE.toString());
            }
            //Adding parameters
            if (parameters != null) {
                // Each parameter becomes an attribute through String.valueOf, so a null value is
                // recorded as "null".
                for (String key : parameters.keySet()) {
                    event.putCustomAttribute(key, String.valueOf(parameters.get(key)));
                }
            }
            //Adding parse url
            event.putCustomAttribute("url", AppPreferences.getParseServerEndpoint() + "functions/" + function);
            event.putCustomAttribute("httpMethod", "POST");
            event.putCustomAttribute("clientQueryVersion", ApiEndpoints.getQueryClientSuffix());
            //Adding description
            if (exception.getMessage() != null) {
                String message = exception.getMessage();
                // Messages are cut to their first 100 characters; a 250-character message keeps
                // characters 0 to 99.
                if (message.length() > 100) {
                    message = message.substring(0, 100);
                }
                event.putCustomAttribute("errorDescription", message);
            }
            ParseUser currentUser = ParseUser.getCurrentUser();
            // With no logged-in user the attribute is an empty string rather than null.
            event.putCustomAttribute("userID", currentUser == null ? "" : currentUser.getObjectId());

            Answers.getInstance().logCustom(event);
            if (sLogFullApiException == null) {
                App.getInstance().component.getContext();
                sLogFullApiException = true;
            }
            if (sLogFullApiException != null && sLogFullApiException) {
                Crashlytics.logException(exception);
            }
            // Rethrowing the Exception-typed variable compiles under throws ParseException because
            // Java's precise rethrow treats an unmodified catch parameter as only the checked
            // types the try block can throw; callers receive the original exception.
            throw exception;
        }
    }
}
