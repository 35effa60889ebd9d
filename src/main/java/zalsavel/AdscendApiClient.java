/*
 * Holds shared static settings (host, profile key, user id and a lazily created Profile) and runs
 * two HTTPS calls off the main thread: a GET that lists surveys and a POST that creates a sub user
 * profile from the cached Profile's JSON. Each call builds its URL with Uri.Builder from the
 * static apiHost and profileKey plus the caller's arguments, and runs the request on a new Thread.
 * It then posts one outcome back to the main looper through a Handler. Because profileKey and
 * userId are read into the URL on the worker thread, they must be assigned before either call
 * starts. The singleton from getInstance() is also handed to the fetcher runnables in this
 * package, which use its setUserAgent, inherited from UserAgentBuilder.
 */
package zalsavel;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.adscendmedia.sdk.rest.model.Profile;
import com.adscendmedia.sdk.rest.model.Survey;
import com.adscendmedia.sdk.ui.fragment.ProcessAnswersFragment$5;

import java.io.DataOutputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class AdscendApiClient extends UserAgentBuilder {
    public static String accountId;
    /**
     * Created on the first getInstance() call and returned unchanged after that.
     */
    private static AdscendApiClient instance;
    public static boolean debugMode;

	/**
	 * Built per instance from the runtime class name, so for this class it reads
	 * "AdscendMedia_AdscendApiClient".
	 */
	String logTag = "AdscendMedia_" + this.getClass().getSimpleName();

    /**
     * Package-private so every fetcher runnable in this package builds its URL against this same
     * authority; changing it redirects all the requests shown here.
     */
    static String apiHost = "adscendmedia.com";
    /**
     * Cached profile, created by getProfile() on first use and cleared by deviceName();
     * createProfile sends its JSON as the POST body.
     */
    private static Profile profile;
    /**
     * Inserted as a path segment by both fetchSurveys and createProfile, so it must hold the right
     * key before either is called.
     */
    public static String profileKey;

    /**
     * userId forms the last path segment of createProfile and the user segment of
     * TicketSubmitter's URL.
     */
    public static String userId, publisherId, sessionKey;

    /**
     * Never returns null: a missing cache, either on first use or after deviceName(), is replaced
     * by a new empty Profile.
     */
    public static Profile getProfile() {
        if (profile == null)
            profile = new Profile();

        return profile;
    }

    // Drops the cached profile
    public static void deviceName() {
        profile = null;
    }

    //Get the instance of sdk
    public static AdscendApiClient getInstance()
    {
        if (instance == null)
        {
            instance = new AdscendApiClient();
        }
        return instance;
    }
     
    
    /********************************* Surveys ****************************************/
   
    //Fetch all surveys
    public final void fetchSurveys(final Context context, final String publisher, final String user, final String session, final Hashtable<String, String> queryParams, final AdscendResponseListener listener) {
        // Bound to the main looper so listener callbacks run on the UI thread, even though the
        // request itself runs on the worker thread started below.
        final Handler handler = new Handler(Looper.getMainLooper());

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Uri.Builder uriBuilder = new Uri.Builder();
                    // appendPath percent-encodes each value, so a '/' inside publisher, user or
                    // session stays within its own segment instead of adding path levels.
                    uriBuilder
                            .scheme("https")
                            .authority(apiHost)
                            .appendPath("v1")
                            .appendPath("publisher")
                            .appendPath(publisher)
                            .appendPath("user-profile")
                            .appendPath(profileKey)
                            .appendPath(user)
                            .appendPath(session)
                            .appendPath("surveys.json");

                    // Query Params
                    Set<String> keys = queryParams.keySet();
                    // Hashtable iteration order is unspecified, so the extra parameters may appear
                    // in any order after the path; each key appears once.
                    for (String key : keys)
                        uriBuilder.appendQueryParameter(key, queryParams.get(key));

                    String url = uriBuilder.build().toString();
                    
                    URL obj = new URL(url);
                    
    				HttpsURLConnection con = (HttpsURLConnection) obj
    						.openConnection();
    				Logger logger = Logger.getLogger(con.getClass().toString());
    				logger.setLevel(Level.ALL);
                    
    				// Must run before getResponseCode(), which connects and sends the request;
    				// request headers cannot be added after that.
    				setUserAgent(context,con);
                    
                    // Blocks this worker thread until the server answers.
                    final int responseCode = con.getResponseCode();

                    if (responseCode == 200) {
                        // The whole body is read as text first, then parsed as a JSON object.
                        final String responseMessage = StreamUtil.readStream(
                                con.getInputStream());

                        JsonParser parser = new JsonParser();
		                Gson gson3 = new Gson();
		                JsonElement mJsonElement2 = parser.parse(new StringReader(responseMessage));
		                JsonObject mainObject = mJsonElement2.getAsJsonObject();
		                // The cast throws ClassCastException if "surveys" is not an array. A
		                // missing member gives null, and the for loop below then throws
		                // NullPointerException; both cases end in onFailure(0) through the catch.
		                JsonArray mJsonArray = (JsonArray) mainObject.get("surveys");
	             	
		                // Final so the Runnable posted below can capture it; filled completely
		                // before the post, so the main thread sees the whole list.
		                final List<Survey> surveyList = new ArrayList<>();
		                
		    			// Gson maps each element onto Survey by field name, and the list keeps the
		    			// order of the response array.
		    			for (JsonElement categoryElement : mJsonArray) {
		    				Object parsed = gson3.fromJson(categoryElement, Survey.class);
		    	            surveyList.add((Survey) parsed);
		    	       }
		            	
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onSuccess(responseCode, surveyList);
                            }
                        });
                    } 
                    else if (responseCode == 204) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onSuccess(responseCode,new ArrayList<Survey>());
                            }
                        });
                    } else if (responseCode == 404) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onSuccess(responseCode,new ArrayList<Survey>());
                            }
                        });
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onFailure(responseCode);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onFailure(0);
                        }
                    });
                }
            }

        });

        // start() returns at once; results arrive only later through handler, so fetchSurveys
        // itself reports nothing.
        thread.start();
    }
    


	/************************************ User Profile ********************************/
    
    //Create a new sub user profile
    public final void createProfile(final Context context, final String publisher, final String user, final ProcessAnswersFragment$5 listener) {
        final Handler handler = new Handler(Looper.getMainLooper());

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Uri.Builder uriBuilder = new Uri.Builder();
                    uriBuilder
                            .scheme("https")
                            .authority(apiHost)
                            .appendPath("v1")
                            .appendPath("publisher")
                            .appendPath(publisher)
                            .appendPath("user-profile")
                            .appendPath(profileKey)
                            .appendPath(user)
                            .appendPath(userId + ".json");

                    String url = uriBuilder.build().toString();
                    
                    URL obj = new URL(url);
                    
    				HttpsURLConnection con = (HttpsURLConnection) obj
    						.openConnection();
    				
    				setUserAgent(context,con);
                    
                    // Output mode, the method, the content type and caching must all be set before
                    // connect(); setting them after connecting throws.
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type",
                            "application/json");
                    con.setUseCaches(false);
                    con.connect();
                    
                    //JSON request
                    JSONObject jsonParam = getProfile().getProfileJSON(context);
                    DataOutputStream wr = new DataOutputStream(
						   con.getOutputStream());
					// Written as UTF-8 bytes; closing the stream ends the body before the response
					// is requested.
					wr.write(jsonParam.toString().getBytes("UTF-8"));
					wr.flush();
					wr.close();
					

                    // Stored in a final local for the posted Runnables; the later
                    // getResponseCode() calls return the same cached status.
                    final int responseCode = con.getResponseCode();
                    con.getResponseMessage();

                    // Only 201 counts as success; 409 and every other status go to onFailure with
                    // that status.
                    if (con.getResponseCode() == 201) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onSuccess(responseCode, new Object());
                            }
                        });
                    } else if (con.getResponseCode() == 409) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailure(responseCode);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailure(responseCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onFailure(0);
                        }
                    });
                }
            }

        });
        // Returns at once; the outcome is posted to the main looper once the worker finishes.
        thread.start();
    }


    
}
