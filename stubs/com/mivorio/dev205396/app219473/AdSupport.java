// Stand-in for the ad service's URL and policy helpers: it takes no URL and bars nothing,
// but openUrl really opens the URL in a browser.
package com.mivorio.dev205396.app219473;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AdSupport {
	private AdSupport() {
	}

	/** Starts ACTION_VIEW for the URL; ActivityNotFoundException reaches the caller. */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isExternal(String url) {
		return false;
	}

	public static boolean shouldOpen(Context context, String url) {
		return false;
	}

	public static boolean isRestricted() {
		return false;
	}
}
