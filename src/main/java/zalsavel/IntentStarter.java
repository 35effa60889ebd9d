/*
 * A Runnable that starts a stored Intent from a stored Context when run, and does nothing if the
 * intent is null.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;

public final class IntentStarter implements Runnable {

    final Intent intent;
	final Context context;

	public IntentStarter(final Intent intent, final Context context) {
    	this.intent = intent;
    	this.context = context;
    }
    @Override
	public final void run() {
		if (intent != null) {
			// NEW_TASK lets a context that is not an Activity start the activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
