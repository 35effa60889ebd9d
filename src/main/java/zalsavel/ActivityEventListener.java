/*
 * Declares callbacks for activity lifecycle events and for results returned by activities started
 * for a result.
 */
package zalsavel;

import android.content.Intent;

public interface ActivityEventListener
{
	void onDestroy();
	void onStop();
	void onStart();
	void onResume();
	void onPause();
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
