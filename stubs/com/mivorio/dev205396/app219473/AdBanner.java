// Stand-in for the ad service's banner: it shows a plain "Ad" placeholder and serves no ads.
package com.mivorio.dev205396.app219473;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdBanner {
	private AdBanner() {
	}

	public static void attach(Activity activity, LinearLayout holder) {
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		holder.addView(banner);
	}

	public static void addBanner(Activity activity, LinearLayout holder, AdPlacement.Position position) {
		attach(activity, holder);
	}

	public static void start(Activity activity) {
	}

	public static void stop() {
	}

	public static void pause() {
	}

	public static void resume() {
	}

	public static void destroy() {
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop() {
	}

	public static void onActivityPause() {
	}

	public static void onActivityResume() {
	}

	public static void pauseRefresh() {
	}
}
