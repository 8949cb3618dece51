// Stand-in for the launch hook of the platform that hosts the app; it only logs the launch.
package com.mivorio.dev205396.app219473;

import android.app.Activity;
import android.util.Log;

public final class AppLauncher {
	private AppLauncher() {
	}

	public static void launch(Activity activity) {
		Log.d("AppLauncher", "launch " + activity.getClass().getSimpleName());
	}

	public static void register(Activity activity) {
		Log.d("AppLauncher", "register " + activity.getClass().getSimpleName());
	}
}
