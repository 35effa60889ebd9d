package zalsavel;

import android.app.Activity;

import com.supersonicads.sdk.controller.SupersonicWebView;

public final class BackKeyHandler
{
	public static BackKeyHandler instance;

	/**
	 * Returns true when the press was consumed. With NAVIGATE that is always the case, even if no
	 * web view exists yet. This call creates the manager when needed.
	 */
	static public boolean handleBackPress(Activity activity)
	{
		int backAction = SessionStore.getInstance().getBackAction();
		// only NAVIGATE is passed on to the web view; NONE and EXIT are not handled here
		if( backAction == SdkEnums.BackAction.NAVIGATE )
		{
			SupersonicWebView swv = SupersonicManager.getInstance(activity).webView;
			if( swv != null )
			{
				swv.ॱ(SupersonicWebView.ˏ("nativeNavigationPressed", SupersonicWebView.ॱ("action", "back", null, null, null, null, null, null, null, false)));
			}
			return true;
		}

		return false;
	}
}
