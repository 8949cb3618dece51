package com.mivorio.dev205396.app219473;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up shared by both screens: the theme, the bar's style and the About item, which
 * shows dialog 0, the About dialog id of both activities.
 */
public final class ActionBarHelper {
	static final int ABOUT_DIALOG = 0;
	/** The theme the bars are styled with; 0 styles them with their activity's own theme. */
	private static int theme;

	private ActionBarHelper() {
	}

	/** The theme the manifest gives the activity, or its application's theme when it sets none. */
	public static int loadTheme(Context context) {
		try {
			return context.getPackageManager()
					.getActivityInfo(new ComponentName(context, context.getClass()), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			return context.getApplicationInfo().theme;
		}
	}

	public static void setUp(ActionBar actionBar) {
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	public static void setTheme(int themeId) {
		theme = themeId;
	}

	/** Gives the bar the background of the action bar style of the theme. */
	public static void applyStyle(ActionBar actionBar) {
		Context context = actionBar.getThemedContext();
		TypedArray style = context.obtainStyledAttributes(theme, new int[] { R.attr.actionBarStyle });
		int barStyle = style.getResourceId(0, 0);
		style.recycle();
		TypedArray bar = context.obtainStyledAttributes(barStyle, new int[] { R.attr.background });
		if (bar.hasValue(0))
			actionBar.setBackgroundDrawable(bar.getDrawable(0));
		bar.recycle();
	}

	public static void addMenuItems(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.about_menu, menu);
	}

	/** Shows the About dialog for the About item; any other item is left to the caller. */
	@SuppressWarnings("deprecation")
	public static boolean handleMenuItem(Activity activity, MenuItem item) {
		if (item.getItemId() != R.id.about)
			return false;
		activity.showDialog(ABOUT_DIALOG);
		return true;
	}
}
