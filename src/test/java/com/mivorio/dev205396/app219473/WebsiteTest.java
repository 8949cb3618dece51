/*
 * Drives the web-view activity under Robolectric: its launch page and restored history, how link
 * schemes and downloads are routed, the refresh item's progress view, back-key handling and the
 * About dialog. Each test starts a fresh activity and reads the WebViewClient it installed.
 * optionsMenu and assertAbout are shared with GalleryTest.
 */
package com.mivorio.dev205396.app219473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
	private static final String PAGE = "https://m.facebook.com/";
	private ActivityController<Facebook21655> controller;
	private Facebook21655 activity;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(Facebook21655.class).setup();
		activity = controller.get();
		webView = activity.webView;
		// The client is read from the shadow, so tests can call its callbacks directly, as the
		// WebView would.
		client = shadowOf(webView).getWebViewClient();
	}

	/** Builds the options menu as the window does, through the activity's panel callback. */
	static Menu optionsMenu(Activity activity) {
		// onCreatePanelMenu with the options feature builds the menu as the window does, so the
		// items and their action views exist for the test to inspect and click.
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	@Test
	public void launchLoadsThePageAndRecreationRestoresTheHistory() {
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		// The page history, as the WebView keeps it after a visit
		shadowOf(webView).pushEntryToHistory(PAGE);
		shadowOf(webView).pushEntryToHistory("https://example.com/next");
		// Recreation restores the WebView's state, so the newest history entry is loaded rather
		// than the launch page.
		Facebook21655 recreated = controller.recreate().get();
		assertEquals("https://example.com/next", shadowOf(recreated.webView).getLastLoadedUrl());
	}

	@Test
	public void linksOpenTheirAppsAndOtherUrlsLoadInTheWebView() {
		ShadowActivity shadow = shadowOf(activity);
		// tel links open the dialer, and mailto and the video scheme open an ACTION_VIEW on the
		// same URI. Plain web links also return true, but they load in this WebView and start
		// nothing.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5550100"));
		assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
		for (String url : new String[] { "mailto:a@example.com", "vnd.youtube:abc" }) {
			assertTrue(client.shouldOverrideUrlLoading(webView, url));
			Intent view = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
		assertNull(shadow.getNextStartedActivity());
		assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void linksWithNoAppForThemLoadInTheWebView() {
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so
		// each of these schemes falls back to loading in the WebView.
		shadowOf(activity.getApplication()).checkActivities(true);
		for (String url : new String[] { "tel:5550100", "geo:1,2", "vnd.youtube:abc" }) {
			assertTrue(client.shouldOverrideUrlLoading(webView, url));
			assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		}
	}

	@Test
	public void downloadsGoToAnAppForTheirTypeOrElseToTheBrowser() {
		String url = "https://example.com/a.pdf";
		// The arguments are URL, user agent, content disposition, MIME type and length; a
		// resolvable type opens a view intent that carries that type.
		shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		assertEquals("application/pdf", view.getType());

		// With checking on, nothing handles PDFs; a browser registered for https view intents then
		// gets the URL, with the type dropped.
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(url, browse.getDataString());
		assertNull(browse.getType());
	}

	@Test
	public void refreshReloadsAndShowsProgressWhileAPageLoads() {
		// While a page loads, the refresh item shows a progress bar as its action view; it goes
		// back to a plain item when loading finishes.
		client.onPageStarted(webView, PAGE, null);
		Menu menu = optionsMenu(activity);
		assertTrue(menu.findItem(R.id.refresh).getActionView() instanceof ProgressBar);
		client.onPageFinished(webView, PAGE);
		assertNull(menu.findItem(R.id.refresh).getActionView());
		client.onPageStarted(webView, PAGE, null);
		assertTrue(menu.findItem(R.id.refresh).getActionView() instanceof ProgressBar);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
		// Clicking refresh reloads exactly once.
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	@Test
	public void backStepsThroughTheHistoryThenLeaves() {
		shadowOf(webView).setCanGoBack(true);
		// With history present, back steps the WebView back and keeps the activity open.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadowOf(webView).setCanGoBack(false);
		// Without history, the full DOWN and UP pair reaches the default back handling, which
		// finishes the activity; goBack is not called again.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutShowsTheAppNameVersionAndText() {
		optionsMenu(activity);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
		assertAbout();
	}

	/**
	 * The title joins the app name and the package version name, as AboutDialogs.prepare sets it
	 * on every show.
	 */
	static void assertAbout() {
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Photo and Web 1.0", shadowOf(dialog).getTitle());
		assertEquals("A website screen and a photo viewer.", shadowOf(dialog).getMessage());
	}
}
