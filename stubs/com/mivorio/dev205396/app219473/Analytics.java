// Stand-in for the analytics service: each call is only written to the log.
package com.mivorio.dev205396.app219473;

import android.content.Context;
import android.util.Log;

public final class Analytics {
	private static final String TAG = "Analytics";

	private Analytics() {
	}

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getClass().getSimpleName());
	}

	public static void trackScreen(Context context, String screen) {
		Log.d(TAG, "screen " + screen);
	}

	public static void stop(Context context) {
		Log.d(TAG, "stop " + context.getClass().getSimpleName());
	}

	public static void startSession(Context context, String name) {
		Log.d(TAG, "start session " + name);
	}

	public static void endSession(Context context) {
		Log.d(TAG, "end session " + context.getClass().getSimpleName());
	}

	public static void trackEvent(String category, String action, String label) {
		Log.d(TAG, "event " + category + "/" + action + "/" + label);
	}

	public static void logEvent(String category, String action, String label) {
		Log.d(TAG, "log " + category + "/" + action + "/" + label);
	}
}
