/*
 * Reacts to every broadcast it receives by building a push-open tracking task from the analytics
 * singleton's core and the receiving context, then submitting that task to the core's executor.
 */
package com.elbelor.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zalsavel.AnalyticsSdk;
import zalsavel.TrackingCore.PushOpenTask;
import zalsavel.TrackingCore;

public class PushOpenSender extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        TrackingCore core = AnalyticsSdk.getInstance().getCore();
        PushOpenTask task = new PushOpenTask(core, context);
        core.taskRunner.executor.execute(task);
	}
}
