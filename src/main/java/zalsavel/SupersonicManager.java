/*
 * Keeps a single SupersonicManager that owns the SupersonicWebView, forwards rewarded video, offer
 * wall and interstitial requests to it, and routes rewarded video results back to the listener of
 * the matching DemandSource. The first getInstance call builds it; later calls only swap the
 * activity behind the shared MutableContextWrapper, so the web view follows the current activity.
 * The web view itself is created afterwards on the UI thread. onPause closes the current session,
 * storing it in SessionStore preferences when registration is on, and the next onResume opens a
 * new one.
 */
package zalsavel;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.supersonic.adapters.supersonicads.SupersonicAdsAdapter;
import com.supersonicads.sdk.controller.SupersonicWebView;
import com.supersonicads.sdk.controller.SupersonicWebView$3;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SupersonicManager implements AdsController, RewardedVideoEvents
{
	/**
	 * Assigned only in getOrCreate, under the class lock.
	 */
	private static SupersonicManager instance = null;
	/**
	 * The WebView that talks to the controller.
	 */
	public SupersonicWebView webView;
	/**
	 * A MutableContextWrapper that wraps the host activity context, it's passed to the WebView
	 * The purpose of this object is to be able to change the host activity of the webview
	 */
	static MutableContextWrapper contextWrapper;
	/**
	 * The current session
	 */
	private SupersonicSession session;

	/**
	 * Keyed by advertiserAppKey in addDemandSource, while the callbacks look sources up by
	 * demandSourceName, so a listener is reached only when the two strings match; re-adding a key
	 * replaces the old source.
	 */
	public Map<String, DemandSource> demandSources;

	private SupersonicManager(final Activity activity)
	{

		// Must run first, since onPause and BackKeyHandler read the store through
		// SessionStore.getInstance().
		SessionStore.init(activity);

		demandSources = new HashMap<String, DemandSource>();

		// logging stays off only in debug mode 0
		int mode = SdkUtils.getMode();

		if( SdkEnums.ControllerMode.MODE_0.value == mode )
		{
			SdkSettings.enabled = false;
		}
		else
		{
			SdkSettings.enabled = true;
		}

		// Static so getOrCreate and onResume can rebind the base context without going through the
		// web view, which is built on this wrapper instead of the activity.
		contextWrapper = new MutableContextWrapper(activity);

		// the web view has to be created on the UI thread
		activity.runOnUiThread(
			new Runnable()
			{
				@Override
				public void run()
				{
					// webView is assigned only when this runnable runs on the UI thread; the
					// methods below use it without a null check, so they rely on this having run.
					webView = new SupersonicWebView(contextWrapper);
					// The same registration is repeated in each onResume, with the activity passed
					// there.
					activity.registerReceiver(webView.ʽॱ, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
					webView.setDebugMode(SdkUtils.getMode());
					webView.ˏ();
				}
			}
		);

		// The first session is typed launched; those opened later by onResume are typed
		// backFromBG.
		session = new SupersonicSession(activity, SupersonicSession.SessionType.launched);
	}

	/**
	 * one time initialization of a singleton.
	 */
	public static synchronized SupersonicManager getInstance(Activity activity)
	{
		// Calling this from each new activity rebinds the web view's context to that activity.
		return getOrCreate(activity, 0);
	}

	/**
	 * one time initialization of a singleton.
	 */
	private static synchronized SupersonicManager getOrCreate(Activity activity, int number)
	{
		// Both factory methods are static synchronized, so concurrent first calls still build only
		// one instance.
		if( instance == null )
		{
			instance = new SupersonicManager(activity);
		}
		else
		{
			//set the new activity context to the web view
			contextWrapper.setBaseContext(activity);
		}

		return instance;
	}

	@Override
	public void addDemandSource(String advID, String kitName, String advertiserAppKey, HashMap userParams, SupersonicAdsAdapter ssaAdapter )
	{
		// The source is stored under advertiserAppKey before this manager is handed to the web
		// view together with that key.
		final DemandSource s = new DemandSource(advertiserAppKey, userParams, ssaAdapter);
		demandSources.put(advertiserAppKey, s );
		webView.ˏ(advID, kitName, advertiserAppKey, this);
	}

	/*************************** REWARDED VIDEOS **********************************/


	@Override
	public void showRewardedVideo(String demandSourceName)
	{
		SupersonicWebView view = webView;
		HashMap<String, String> params = new HashMap<String, String>();
		// A null or empty name is left out, so the request then carries an empty params map.
		if( !TextUtils.isEmpty(demandSourceName) )
		{
			params.put("demandSourceName", demandSourceName);
		}
		// The request names onShowRewardedVideoSuccess and onShowRewardedVideoFail as its success
		// and failure callbacks.
		view.ॱ(SupersonicWebView.ˏ("showRewardedVideo", view.ˎ(params), "onShowRewardedVideoSuccess", "onShowRewardedVideoFail"));
	}

	@Override
	public void loadRewardedVideo(String demandSourceName, String pJsonData, HashMap userParams, SupersonicAdsAdapter callback)
	{
		webView.ˊ(demandSourceName, pJsonData, userParams, callback);
	}

	@Override
	public void showOfferWall(HashMap params)
	{
		SupersonicWebView view = webView;
		view.ˋ = params;
		view.ॱ(SupersonicWebView.ˋ("showOfferWall", "onShowOfferWallSuccess", "onShowOfferWallFail"));
	}

	/*************************** INTERSTITIAL **************************************/

	@Override
	public void initInterstitial(String appID, String kitName, SupersonicAdsAdapter ssaAdapter)
	{
		webView.ˎ(appID, kitName, ssaAdapter);
	}

	@Override
	public void loadInterstitialWithDemand(String advertiserAppKey, String kitName, HashMap userParams, SupersonicAdsAdapter ssaAdapter)
	{
		webView.ˎ(advertiserAppKey, kitName, userParams, ssaAdapter);
	}

	@Override
	public void loadInterstitial()
	{
		SupersonicWebView view = webView;
		// Same test as isInterstitialReady: when that would give false, a fresh loadInterstitial
		// request is sent and the method returns.
		if( view.ˊ == null || !view.ˊ )
		{
			view.ˈ.ˊॱ = true;
			view.ॱ(SupersonicWebView.ˋ("loadInterstitial", "onLoadInterstitialSuccess", "onLoadInterstitialFail"));
			return;
		}
		// When already ready no request is sent; a task is posted only if the web view's check for
		// the Interstitial product type passes.
		if( view.ˏ(SdkEnums.ProductType.Interstitial.toString()) )
		{
			SupersonicWebView$3 task = new SupersonicWebView$3(view);
			view.ʿ.post(task);
		}
	}

	@Override
	public boolean isInterstitialReady()
	{
		SupersonicWebView view = webView;
		// A null flag is reported as false rather than unboxed, which would throw.
		if( view.ˊ == null )
		{
			return false;
		}
		return view.ˊ;
	}

	@Override
	public void showInterstitial()
	{
		// Unlike loadInterstitial, no readiness check is made before the request is sent.
		webView.ॱ(SupersonicWebView.ˋ("showInterstitial", "onShowInterstitialSuccess", "onShowInterstitialFail"));
	}

	/**************************** ANDROID ACTIVITY LIVE CYCLE *******************************************/

	/**
	 * Called when the host activity resumes.
	 */
	@Override
	public void onResume(Activity activity)
	{
		/**
		 * the new activity becomes the base context of the contextWrapper used by the web view
		 */
		contextWrapper.setBaseContext(activity);
		// enterForeground is sent only while the web state is Ready; rebinding the context and
		// registering the receiver happen in every state.
		if( webView.ॱᐝ == SdkEnums.WebState.Ready )
		{
			webView.ॱ(com.supersonicads.sdk.controller.SupersonicWebView.ˋ("enterForeground"));
		}
		/**
		 * we set the receiver for the network change event
		 */
		activity.registerReceiver(webView.ʽॱ, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		// A null session means onPause closed the last one, so a backFromBG session starts; an
		// open session is kept as is.
		if( session == null )
		{
			session = new SupersonicSession(activity, SupersonicSession.SessionType.backFromBG);
		}
	}

	/**
	 * Called when the host activity pauses; ends and stores the current session.
	 */
	@Override
	public void onPause(Activity activity)
	{

		// Any exception on the pause path is printed and reported instead of reaching the
		// activity.
		try
		{
			if( webView.ॱᐝ == SdkEnums.WebState.Ready )
			{
				webView.ॱ(com.supersonicads.sdk.controller.SupersonicWebView.ˋ("enterBackground"));
			}
			webView.ॱ(activity);
			//register end sesson if session end time not updated yet
			if( session != null )
			{
				// The end time is stamped first so the stored record holds both ends of the
				// session.
				session.sessionEndTime = SdkUtils.getTimestamp();
				SessionStore store = SessionStore.getInstance();
				SupersonicSession ended = session;
				// Registration counts as on when the preference was never written.
				if( store.preferences.getBoolean("register_sessions", true) )
				{
					JSONObject record = new JSONObject();
					try
					{
						record.put("sessionStartTime", ended.sessionStartTime);
						record.put("sessionEndTime", ended.sessionEndTime);
						record.put("sessionType", ended.sessionType);
						record.put("connectivity", ended.connectivity);
					}
					catch( JSONException e )
					{
						// the record is stored with whatever was put so far
					}
					// The record is appended to the stored array and the whole array is written
					// back under sessions; commit writes before returning.
					JSONArray sessions = store.getSessions();
					sessions.put(record);
					SharedPreferences.Editor editor = store.preferences.edit();
					editor.putString("sessions", sessions.toString());
					editor.commit();
				}
				// Cleared even when registration is off, so the next onResume opens a backFromBG
				// session and a repeated onPause stores nothing.
				session = null;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			StackTraceElement[] ste = e.getStackTrace();
			// The failing method's name, taken from the first stack frame, is sent as the method
			// query parameter.
			new SupersonicErrorReporter().execute( new String[]{ "https://www.supersonicads.com/mobile/sdk5/log?method=" + ste[0].getMethodName() } );
		}
	}

	@Override
	public void onRewardedVideoInitSuccess(Placement2 placement, String demandSourceName)
	{
		// Each callback below resolves its source this way; a null, empty or unregistered name, or
		// a null listener, drops the event without error.
		DemandSource ds = TextUtils.isEmpty(demandSourceName) ? null : demandSources.get(demandSourceName);
		if( ds != null )
		{
			// 2: init succeeded
			ds.setState(2);
			RewardedVideoCallback l = ds.listener;
			if( l != null )
			{
				l.onRVInitSuccess(placement);
			}
		}
	}

	@Override
	public void onRewardedVideoInitFail(String error, String demandSourceName)
	{
		DemandSource ds = TextUtils.isEmpty(demandSourceName) ? null : demandSources.get(demandSourceName);
		if( ds != null )
		{
			// 3: init failed
			ds.setState(3);
			RewardedVideoCallback l = ds.listener;
			if( l != null )
			{
				l.onRVInitFail(error);
			}
		}
	}

	@Override
	public void onRewardedVideoNoMoreOffers(String demandSourceName)
	{
		// Unlike init success and failure, this event leaves the source state unchanged.
		DemandSource ds = TextUtils.isEmpty(demandSourceName) ? null : demandSources.get(demandSourceName);
		if( ds != null )
		{
			RewardedVideoCallback l = ds.listener;
			if( l != null )
			{
				l.onRVNoMoreOffers();
			}
		}
	}

	@Override
	public void onRewardedVideoAdCredited(int quantity, String demandSourceName)
	{
		DemandSource ds = TextUtils.isEmpty(demandSourceName) ? null : demandSources.get(demandSourceName);
		if( ds != null )
		{
			RewardedVideoCallback l = ds.listener;
			if( l != null )
			{
				l.onRVAdCredited(quantity);
			}
		}
	}

	@Override
	public void onRewardedVideoAdClosed(String demandSourceName)
	{
		DemandSource ds = TextUtils.isEmpty(demandSourceName) ? null : demandSources.get(demandSourceName);
		if( ds != null )
		{
			RewardedVideoCallback l = ds.listener;
			if( l != null )
			{
				l.onRVAdClosed();
			}
		}
	}

	@Override
	public void onRewardedVideoAdOpened(String demandSourceName)
	{
		DemandSource ds = TextUtils.isEmpty(demandSourceName) ? null : demandSources.get(demandSourceName);
		if( ds != null )
		{
			RewardedVideoCallback l = ds.listener;
			if( l != null )
			{
				l.onRVAdOpened();
			}
		}
	}

	@Override
	public void onRewardedVideoShowFail(String error, String demandSourceName)
	{
		DemandSource ds = TextUtils.isEmpty(demandSourceName) ? null : demandSources.get(demandSourceName);
		if( ds != null )
		{
			RewardedVideoCallback l = ds.listener;
			if( l != null )
			{
				l.onRVShowFail(error);
			}
		}
	}

}
