package com.mivorio.dev205396.app219473;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The About dialog of both screens: the app's name and version as its title, the about text as its
 * message.
 */
public final class AboutDialogs {
	private AboutDialogs() {
	}

	public static Dialog create(Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.about_text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/** Adds the version name, read from the package manager on every show, to the title. */
	public static void prepare(Dialog dialog) {
		Context context = dialog.getContext();
		String title = context.getString(R.string.app_name);
		try {
			title += " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		dialog.setTitle(title);
	}
}
