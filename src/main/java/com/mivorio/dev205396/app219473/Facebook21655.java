/*
 * Shows a single WebView screen that loads a page named by a string resource, or restores its
 * history after recreation, and routes each clicked link. The inner PageClient sends some URL
 * schemes to other apps through intents and loads the rest in the view, or through AdSupport when
 * useExternalBrowser is set. PageClient also sets the shared loading flag, which showProgress,
 * hideProgress and onCreateOptionsMenu read, so the refresh item shows a spinner even when the
 * menu is built mid-load. Lifecycle callbacks pause and resume the WebView, cookie syncing and the
 * ad banner.
 */
package com.mivorio.dev205396.app219473;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Facebook21655 extends SherlockActivity {
	int theme = -1;
	private int savedTheme = -1;
	private boolean useExternalBrowser = false;
	private MenuItem refreshItem;
	private boolean loading = false;
	WebView webView;

	/** Called when the activity is created */
	@SuppressLint({ "SetJavaScriptEnabled", "WorldWriteableFiles" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook21655);

		Analytics.init(this);

		// theme starts at -1, so the saved theme is loaded only when no value has been set yet.
		if (theme == -1)
			theme = ActionBarHelper.loadTheme(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setUp(actionBar);
			ActionBarHelper.setTheme(theme);
		}

		// This must run before onPageFinished, onPause and onResume call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);

		WebSettings webSettings;

		webView = (WebView)findViewById(R.id.webView1);
		//WebView javascript support
		webView.setWebChromeClient (new WebChromeClient());
		webView.setWebViewClient(new PageClient());
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// ECLAIR_MR1 is API 7; up to that level only the older boolean plugin switch exists, and
		// later levels use PluginState.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			webSettings.setPluginsEnabled(true);
		} else {
			webSettings.setPluginState(WebSettings.PluginState.ON);
		}
		//WebView size control
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// Downloads are handed to another app as ACTION_VIEW with the server's MIME type; when no
		// app accepts that type, AdSupport.openUrl gets the URL instead.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e){
					AdSupport.openUrl(webView.getContext(), url);
				}
			}
		});

		// Restoring reuses the back/forward list written by onSaveInstanceState, so the start URL
		// is loaded only on a fresh launch.
		if (savedInstanceState != null)
				webView.restoreState(savedInstanceState);
			else
				webView.loadUrl(getString(R.string.Facebook21655_webview_content));

		AdBanner.attach(this, (LinearLayout)findViewById(R.id.contentLayout));

		AppLauncher.launch(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

	private final class PageClient extends WebViewClient {
		String lastUrl = "";
		@Override
		public void onPageStarted (WebView view, String url, Bitmap favicon){
			loading = true;
			showProgress();
		}

		@Override
		public void onPageFinished (WebView view, String url){
			loading = false;
			hideProgress();
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Null or empty URLs skip the scheme routing and fall through to the browser choice
			// below.
			if (url != null && !url.equals("")) {
				Uri u = Uri.parse(url);
				String scheme = null;
				if (u != null)
					scheme = u.getScheme();

		// AdSupport gets the first chance; when it opens the link, the WebView loads nothing.
		if (AdSupport.isExternal(url) && AdSupport.shouldOpen(Facebook21655.this, url))
					return true;
					
				if (scheme != null) {
					// tel links open the dialer with the number filled in, without placing the
					// call; if no activity starts, the view tries to load the URL itself.
					if (scheme.equals("tel")) {
						try {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							return true;
						} catch (Exception e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					} else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							return true;
						} catch (Exception e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					} else if (scheme.equals("vnd.youtube")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							return true;
						} catch (Exception e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					}
				}
			}

			// useExternalBrowser is private and only initialised to false in this class, so the
			// else branch below is the one taken.
			if (useExternalBrowser) {
				// External browser
				try {
					// Asset URLs always stay in the WebView; other URLs go out through AdSupport,
					// falling back to the view on failure.
					if (!URLUtil.isAssetUrl(url)) {
						try {
							AdSupport.openUrl(view.getContext(), url);
							lastUrl = url;
							return true;
						} catch (ActivityNotFoundException e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					} else {
						view.loadUrl(url);
						lastUrl = url;
						return true;
					}
				} catch (Exception e) {
					view.loadUrl(url);
					lastUrl = url;
					return true;					
				}
			} else {
				// Every URL except this asset path is loaded explicitly and reported as handled;
				// returning false lets the WebView load that one path itself.
				if (!url.equals("file:///android_asset/webkit/")) {
					view.loadUrl(url);
					lastUrl = url;
					return true;
				} else
					return false;				
			}
		}
	}

	/**
	 * refreshItem is null until onCreateOptionsMenu runs, so earlier calls do nothing and the
	 * state survives only in loading.
	 */
	protected final void showProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}

	protected final void hideProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first and leaves the activity only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() { super.onStart(); 
		AdBanner.start(this);
		getSupportActionBar();
		Analytics.trackScreen(this, "Website");
	}

	@Override
	protected void onStop() { super.onStop(); 
		AdBanner.stop();
		Analytics.stop(this);
	}

	/* Application menu */

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		// Only the about dialog is built here; any other id goes to the superclass.
		case ActionBarHelper.ABOUT_DIALOG:
			dialog = AboutDialogs.create(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);  
		switch (id) {
		case ActionBarHelper.ABOUT_DIALOG:
			AboutDialogs.prepare(dialog);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu, this adds items to the action bar if it is present.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);	

		ActionBarHelper.addMenuItems(inflater, menu);

		// A page load starts in onCreate, possibly before the menu exists, so the spinner is
		// re-applied here when loading is still true.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			showProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null)
				webView.reload();
			result = true;
			break;
		default:
			// Items other than refresh go to ActionBarHelper first, then to the superclass if it
			// did not handle them.
			result = ActionBarHelper.handleMenuItem(this, item);
			if (!result)
				result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reflection lets this run on platform versions where WebView has no public onPause or
		// onResume; if the lookup or call fails, nothing happens.
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();

		AdBanner.pause();
		AdBanner.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();

		AdBanner.resume();
	}

	private void invokeWebViewMethod(String name) {
		if (webView != null) {
			try {
				// getMethod with no parameter types matches only a public no-argument method.
				WebView.class.getMethod(name).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
}
