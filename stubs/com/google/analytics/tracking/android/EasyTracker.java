// Stand-in for the analytics service's tracker: nothing is tracked or sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker TRACKER = new EasyTracker();

	/**
	 * The context is ignored here, whereas the real tracker reads its settings through it.
	 */
	public static EasyTracker getInstance(Context context) {
		return TRACKER;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
