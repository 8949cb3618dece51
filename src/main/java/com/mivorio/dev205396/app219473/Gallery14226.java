package com.mivorio.dev205396.app219473;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo viewer activity: a pager of gallery photos with captions, share, wallpaper and about
 * options. It registers itself with the pager through setOnPageChangeListener.
 */
public class Gallery14226 extends SherlockFragmentActivity
    implements ViewPager.OnPageChangeListener {

  /**
   * Asset-relative folder for the photo files. The same prefixed path is opened from assets for
   * the wallpaper and appended to the share content URI, so it must match the asset layout.
   */
  private static final String PHOTO_PREFIX =
      "Gallery14226/gallery_219473_205396_14226/";
  private static final int ABOUT_DIALOG = 0;
  // Define our context menu options here
  private static final int WALLPAPER_OPTION = 0;
  private static final int SHARE_OPTION = 0;
  // Define our group ids here - for onContextItemSelected
  private static final int WALLPAPER_GROUP = 1;
  private static final int INFO_GROUP = 2;
  private static final int SHARE_GROUP = 3;
  private static final String STATE_CAPTION = "CaptionState";
  // Define this constant for use in our photo index intent extra
  private static final String INDEX_POSITION = "index_position";
  PhotoViewPager pager;
  PhotoPagerAdapter pagerAdapter;
  int currentIndex = -1;
  private boolean useIntentIndex = false; // Set to true to use passed index
  /**
   * Evaluated once, when the activity is constructed.
   */
  private boolean canSetWallpaper = !AdSupport.isRestricted();
  private boolean canShare = true;
  // Whether the captions menu is offered; also the default caption state
  private boolean captionsEnabled = false;
  /**
   * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
   */
  private final BroadcastReceiver wallpaperReceiver =
      new WallpaperChangeReceiver();
  // reusable toast
  private Toast toast = null;
  // share action provider
  private ShareActionProvider shareProvider = null;
  // ad controllers
  private AdController adController = null;
  // To display a Toast when a wallpaper is successfully set, we first set
  // this to true in the setAsWallpaper() method, then in the
  // WallpaperChangeReceiver.
  // When we receive the broadcast, we display the alert.
  private boolean wallpaperPending = false;
  //Keep track of caption state
  private boolean captionsVisible = captionsEnabled;
  // Link to photo settings persistence store
  private SettingsStore photoSettings = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.photo_viewer);
    Analytics.init(this);
    // Action bar customizations
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      ActionBarHelper.setUp(actionBar);
      ActionBarHelper.applyStyle(actionBar);
    }
    // Recall the state of the captions
    if (savedInstanceState != null) {
      // On recreation a missing key means captions shown. A fresh start uses captionsEnabled
      // instead.
      captionsVisible = savedInstanceState.getBoolean(STATE_CAPTION, true);
    } else {
      captionsVisible = captionsEnabled;
    }
    // Must be set before the adapter creates fragments, because getItem passes it to every new
    // PhotoViewerFragment.
    photoSettings = SettingsStore.getInstance(this);
    // Register a receiver so we can listen for wallpaper changes
    final IntentFilter wpReceiverFilter =
        new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, wpReceiverFilter);
    // Create our pager adapter and set it on the ViewPager
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager)findViewById(R.id.pager);
    // Calculate margin using device-independent pixels for compatibility
    // across devices
    int marginDps = 20;
    // Converts 20 dp to whole pixels; at density 2.0 this gives 40 px. The cast drops any
    // fraction.
    int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        marginDps, getResources().getDisplayMetrics());
    pager.setPageMargin(margin);
    // The adapter must be in place before setCurrentItem, which is limited by the adapter's count.
    pager.setAdapter(pagerAdapter);
    // Set listener for page changes
    pager.setOnPageChangeListener(this);
    // While useIntentIndex stays false the index extra is ignored and the pager opens on its first
    // page.
    if (useIntentIndex) {
      int index = -1;
      final Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        index = bundle.getInt(Gallery14226.INDEX_POSITION, -1);
      }
      if (index != -1) {
        pager.setCurrentItem(index);
      }
    }
    // Add an ad banner row along the bottom to display in photo viewer
    final LinearLayout adHolder = (LinearLayout)findViewById(R.id.photoAdHolder);
    AdBanner.addBanner(this, adHolder, AdPlacement.Position.UP);
    AppLauncher.register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  /**
   * Returns null when sharing is off or the position has no photo. The share provider is then
   * given null.
   */
  private Intent createShareIntent(int itemPosition) {
    if (canShare) {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/jpeg");
      String photoPath = getPhotoPath(itemPosition);
      if (photoPath != "") {
        // Build a content URI served by FileAssetProvider
        Uri photoUri = Uri.parse(
            "content://com.mivorio.dev205396.app219473.provider.FileAssetProvider/"
            + photoPath);
        // Attach URI to shared intent
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        return shareIntent;
      }
    }
    return null;
  }

  private Intent createShareChooser(int itemPosition) {
    if (canShare) {
      Intent shareIntent = createShareIntent(itemPosition);
      if (shareIntent != null) {
        return Intent.createChooser(shareIntent,
            getString(R.string.share_using));
      }
    }
    return null;
  }

  /**
   * Any position outside the file-name array yields an empty string, meaning "no photo".
   */
  private String getPhotoPath(int position) {
    final String[] photoFileNames = getResources().getStringArray(
        R.array.Gallery14226_photo_files);
    if (position >= 0 && position < photoFileNames.length
        && photoFileNames[position] != "") {
      return PHOTO_PREFIX + photoFileNames[position];
    }
    return "";
  }

  // Tell photo fragment to show or hide captions
  private void applyCaptionState(int index, boolean show, boolean fullMode) {
    // The range check lets callers pass position + 1 on the last page without effect.
    // instantiateItem returns the attached fragment for the index if there is one.
    if (index >= 0 && index < pagerAdapter.getCount()) {
      final PhotoViewerFragment fragment =
          (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
      if (fragment != null) {
        fragment.setCaptionVisible(show, fullMode);
      }
    }
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Apply caption state to currently visible and preemptive next fragment
    applyCaptionState(position, captionsVisible, false);
    applyCaptionState(position + 1, captionsVisible, false);
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
    // leave this empty, we don't need to do anything
  }

  /**
   * The share intent is rebuilt from the pager's current item, so the provider always shares the
   * page now shown.
   */
  @Override
  public final void onPageSelected(int position) {
    pager.resetHiddenPhotos();
    // Apply caption state
    applyCaptionState(position, captionsVisible, false);
    // Update share intent
    if (shareProvider != null) {
      shareProvider.setShareIntent(createShareIntent(pager.getCurrentItem()));
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
    case ABOUT_DIALOG:
      dialog = AboutDialogs.create(this);
      break;
    default:
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    // onPrepareDialog runs on every showDialog, while onCreateDialog runs only the first time, so
    // per-show setup goes here.
    super.onPrepareDialog(id, dialog);
    if (id == ABOUT_DIALOG) {
      AboutDialogs.prepare(dialog);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    final MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // Remove captions option unless configured to show
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      // Remove share option unless configured to show
      if (!canShare) {
        menu.removeItem(R.id.share);
      }
      // Remove wallpaper option unless configured to show
      if (!canSetWallpaper) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
      ActionBarHelper.addMenuItems(inflater, menu);
    }
    // Initialize share provider
    MenuItem menuItem = menu.findItem(R.id.share);
    if (menuItem != null) {
      // Attach ShareActionProvider to this item
      shareProvider =
          (ShareActionProvider)menuItem.getActionProvider();
      // Store share action history in separate file from other activities
      shareProvider.setShareHistoryFileName("share_history.xml");
      if (shareProvider != null) {
        // Set share intent
        shareProvider.setShareIntent(createShareIntent(pager
            .getCurrentItem()));
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
    case R.id.share:
      startActivity(createShareChooser(pager.getCurrentItem()));
      break;
    case R.id.about:
      showDialog(ABOUT_DIALOG);
      break;
    case R.id.captions:
      // Toggle captions
      captionsVisible = !captionsVisible;
      // Update current fragment
      final int currentItem = pager.getCurrentItem();
      // Only the current page gets fullMode true; other pages are updated without it.
      applyCaptionState(currentItem, captionsVisible, true);
      // Update all active fragments
      int fragmentCount = pagerAdapter.getCount();
      // Only cached fragments are reached. Fragments created later read captionsVisible in
      // getItem.
      for (int i = 0; i < fragmentCount; i++) {
    final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter
              .getCachedFragment(i);
        if (i != currentItem && fragment != null) {
          fragment.setCaptionVisible(captionsVisible, false);
        }
      }
      break;
    case R.id.set_as_wallpaper:
      setAsWallpaper(pager.getCurrentItem());
      break;
    default:
      if (ActionBarHelper.handleMenuItem(this, item)
          || super.onOptionsItemSelected(item)) {
        handled = true;
      } else {
        handled = false;
      }
      break;
    }
    return handled;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
    ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // Define our menu items
    if (canSetWallpaper) {
      menu.add(WALLPAPER_GROUP, WALLPAPER_OPTION, 0,
          R.string.photo_context_menu_wallpaper);
    }
    if (canShare) {
      // Same item id as the wallpaper entry; only the group tells them apart.
      menu.add(SHARE_GROUP, SHARE_OPTION, 0,
          R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    // Actions act on the page shown, not on the view the menu was opened from.
    final int itemPosition = pager.getCurrentItem();
    boolean handled;
    if (itemPosition != -1) {
      switch (item.getGroupId()) {
      case WALLPAPER_GROUP:
        // Set wallpaper
        if (canSetWallpaper) {
          setAsWallpaper(itemPosition);
        }
        break;
      case INFO_GROUP:
        break;
      case SHARE_GROUP:
        // Share information about the photo
        if (canShare) {
          Intent shareIntent = createShareChooser(itemPosition);
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
        }
        break;
      default:
        // Unknown groups return the framework's answer directly rather than being marked handled.
        return super.onContextItemSelected(item);
      }
      handled = true;
    } else {
      handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  /**
   * Broadcast receiver to handle wallpaper changes.<br />
   * Displays a toast message when the new wallpaper is successfully set.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        showToast("Wallpaper set successfully.");
        wallpaperPending = false;
      }
    }
  }

  /**
   * Pager adapter for photos.
   */
  public final class PhotoPagerAdapter
        extends FragmentStatePagerAdapter {
    /**
     * Weak references keep the cache from holding fragments the adapter has destroyed. Entries are
     * keyed by page position.
     */
    private Map<Integer, WeakReference<Fragment>>
        fragmentCache =
        new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final int getCount() {
      // The page count is reread from resources on every call. Photo titles and captions are
      // indexed with the same positions.
      return getResources()
          .getStringArray(
              R.array.Gallery14226_photo_files).length;
    }

    public final Fragment getCachedFragment(int position) {
      final WeakReference<Fragment> ref = fragmentCache.get(position);
      return ref != null ? ref.get() : null;
    }

    @Override
    public final Fragment getItem(int position) {
      PhotoViewerFragment fragment;
      final Resources resources = getResources();
      if (resources != null) {
        final String[] photoFileNames = resources.getStringArray(R.array.Gallery14226_photo_files);
        final String[] photoTitles = resources.getStringArray(R.array.Gallery14226_photo_titles);
        final String[] photoCaptions = resources.getStringArray(R.array.Gallery14226_photo_captions);
        if (photoFileNames != null && photoTitles != null && photoCaptions != null) {
          fragment = PhotoViewerFragment.newInstance(PHOTO_PREFIX + photoFileNames[position],
              photoTitles[position],
              photoCaptions[position], captionsVisible,
              photoSettings);
        } else {
          fragment = null;
        }
      } else {
        fragment = null;
      }
      return fragment;
    }

    // Drop the cached reference of a destroyed fragment
    @Override
    public final void destroyItem(ViewGroup container,
        int position, Object object) {
      super.destroyItem(container, position, object);
      final WeakReference<Fragment> fragRef =
          fragmentCache.get(position);
      if (fragRef != null) {
        // The map entry stays; getCachedFragment then returns null for this position.
        fragRef.clear();
      }
    }

    // Cache a weak reference to each instantiated fragment
    @Override
    public final Object instantiateItem(ViewGroup container,
        int position) {
      final Object obj = super.instantiateItem(container, position);
      if (obj != null) {
        final PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
        final WeakReference<Fragment> fragRef =
            fragmentCache.get(position);
        if (fragRef != null) {
          // Any older reference for the position is cleared and replaced by the returned fragment.
          fragRef.clear();
        }
        fragmentCache.put(position,
            new WeakReference<Fragment>(fragment));
      }
      return obj;
    }
  }

  private void setAsWallpaper(int position) {
    if (canSetWallpaper) {
      String photoPath = getPhotoPath(position);
      if (photoPath != "") {
        try (final InputStream photoStream = getResources()
            .getAssets().open(photoPath)) {
          // Set before setStream so the change broadcast that follows a successful set finds it
          // true. It is reset on IOException, so a later unrelated change shows no toast.
          wallpaperPending = true;
          WallpaperManager.getInstance(this)
              .setStream(photoStream);
          // Reached only when setStream did not throw.
          Analytics.trackEvent("Photo", "Set as wallpaper",
              photoPath);
          Analytics.logEvent("Photo", "Set as wallpaper", null);
        } catch (IOException e) {
          wallpaperPending = false;
          showToast("Failed to set wallpaper.");
        }
      }
    }
  }

  /**
   * Called to save the activity's current state, including the state of the
   * captions.
   *
   * @param savedInstanceState Bundle to save the state into.
   */
  @Override
  public void onSaveInstanceState (Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      // Read back with a default of true, both in onCreate and in onRestoreInstanceState.
      savedInstanceState.putBoolean(STATE_CAPTION, captionsVisible);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Restore caption state
    if (savedInstanceState != null) {
      // Runs after onCreate, reapplying the same saved value.
      captionsVisible = savedInstanceState.getBoolean(STATE_CAPTION, true);
    }
    // Let the super handle the rest
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AdBanner.onActivityStart(this);
    // Start tracking
    Analytics.startSession(this, "Photo");
  }

  @Override
  protected void onStop() {
    super.onStop();
    AdBanner.onActivityStop();
    // Stop tracking
    Analytics.endSession(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    AdBanner.pauseRefresh();
    AdBanner.onActivityPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    AdBanner.onActivityResume();
  }

  /**
   * One Toast is reused, so a new message replaces the text of the one showing instead of queuing.
   * Null or empty messages are ignored.
   */
  private void showToast(String message) {
    if (message != null && message.length() > 0) {
      // Reuse an existing Toast
      if (toast == null) {
        // Create a new Toast
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      }
      if (toast != null) {
        // Set the content of the Toast
        toast.setText(message);
        // Show the toast message
        toast.show();
      }
    }
  }
}
