/*
 * Starts every activity the package declares as a launcher under Robolectric and prints what each
 * shows: its title, then the web-view activity's last loaded page or the gallery's photo count and
 * first photo title. Nothing is asserted, and all output goes to standard output.
 */
package com.mivorio.dev205396.app219473;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: each launcher activity, with its title and what its
 * screen shows. Run with the README's start command; it is no test of a job.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Entries come from the manifest's launcher filters, limited to this package; if there are
		// none, nothing is printed.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			// setup() runs create, start, resume and visible, so the views and adapters read below
			// already exist.
			Activity activity = Robolectric.buildActivity(type).setup().get();
			System.out.println("Started " + info.activityInfo.name + ": " + activity.getTitle());
			if (activity instanceof Facebook21655) {
				WebView webView = ((Facebook21655)activity).webView;
				System.out.println("  loads " + shadowOf(webView).getLastLoadedUrl());
			} else if (activity instanceof Gallery14226) {
				Gallery14226 gallery = (Gallery14226)activity;
				System.out.println("  shows " + gallery.pagerAdapter.getCount() + " photos, first: "
						+ context.getResources().getStringArray(R.array.Gallery14226_photo_titles)[0]);
			}
		}
	}
}
