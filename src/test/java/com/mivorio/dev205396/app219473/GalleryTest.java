/*
 * Drives the Gallery14226 screen under Robolectric. It covers paging with each page's photo, title
 * and caption, a share target that follows the shown page, and the long-press context menu. It
 * also covers wallpaper with its one-time notice, the About dialog, the captions toggle across
 * recreation, and the content provider that serves the photo assets. A shadow replaces
 * WallpaperManager.setStream, and helpers build the options menu and press the photo through real
 * touch events. Results are read from Robolectric's started-activity queue, latest dialog and
 * latest toast.
 */
package com.mivorio.dev205396.app219473;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.WallpaperService.class)
public class GalleryTest {
  /**
   * Content URI prefix under which the provider serves the gallery's asset folder; tests append a
   * photo file name.
   */
  private static final String PHOTOS =
      "content://com.mivorio.dev205396.app219473.provider.FileAssetProvider/"
      + "Gallery14226/gallery_219473_205396_14226/";

  /**
   * The system's wallpaper service: it keeps the photo it is given, or refuses it. Robolectric's own
   * shadow of WallpaperManager does not load at SDK 35.
   */
  @Implements(WallpaperManager.class)
  public static class WallpaperService {
    /**
     * Static so tests can set and read them without reaching the shadow instance; resetWallpaper
     * clears both after each test so nothing carries over to the next.
     */
    static Bitmap wallpaper;
    static boolean refuse;

    /**
     * Replaces the platform's setStream. A refusal surfaces as the IOException the gallery has to
     * handle; otherwise the stream is decoded, so tests can tell from its height which photo
     * became the wallpaper.
     */
    @Implementation
    protected void setStream(InputStream stream) throws IOException {
      if (refuse) {
        throw new IOException("refused");
      }
      wallpaper = BitmapFactory.decodeStream(stream);
    }
  }

  @After
  public void resetWallpaper() {
    WallpaperService.wallpaper = null;
    WallpaperService.refuse = false;
  }

  static Gallery14226 start() {
    return Robolectric.buildActivity(Gallery14226.class).setup().get();
  }

  static void idle() {
    // Runs main-looper tasks due within 600 ms of simulated time, enough for a page change to
    // settle and for a held press to pass the long-press delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
  }

  static View page(Gallery14226 gallery, int position) {
    // Only pages the pager has built have a fragment view; with ViewPager's default offscreen
    // limit of one, the shown page's neighbours are built too.
    return gallery.pagerAdapter.getCachedFragment(position).getView();
  }

  static ImageViewTouch photo(Gallery14226 gallery, int position) {
    return (ImageViewTouch)page(gallery, position).findViewById(R.id.photo);
  }

  private static void swipeTo(Gallery14226 gallery, int position) {
    // setCurrentItem scrolls smoothly once the pager is laid out, so idling lets the scroll finish
    // before pages are read.
    gallery.pager.setCurrentItem(position);
    idle();
  }

  private static Uri sharedStream(Intent intent) {
    assertEquals(Intent.ACTION_SEND, intent.getAction());
    assertEquals("image/jpeg", intent.getType());
    return intent.getParcelableExtra(Intent.EXTRA_STREAM);
  }

  private static Uri chosenStream(Gallery14226 gallery) {
    // getNextStartedActivity removes the intent from the queue, so each call returns the next
    // activity started; the chooser carries the send intent in EXTRA_INTENT.
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return sharedStream((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT));
  }

  /** The intent ActionBarSherlock's share provider holds, kept in its chooser model. */
  private static Intent providerIntent(Context context) throws Exception {
    // The chooser model class and its methods are reached by reflection and made accessible. get
    // with the same history file name returns the model the share provider fills, so its intent is
    // the one the share button would send.
    Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
    Method get = model.getMethod("get", Context.class, String.class);
    Method getIntent = model.getMethod("getIntent");
    get.setAccessible(true);
    getIntent.setAccessible(true);
    return (Intent)getIntent.invoke(get.invoke(null, context, "share_history.xml"));
  }

  /** A long press on the photo shown, through its touch events, opens the context menu. */
  private static AlertDialog longPress(Gallery14226 gallery) {
    View photo = photo(gallery, gallery.pager.getCurrentItem());
    // DOWN, then idling past the long-press delay with no UP, fires the long click; the later UP
    // ends the gesture. The context menu then appears as the latest dialog.
    photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
    idle();
    photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
    return (AlertDialog)ShadowDialog.getLatestDialog();
  }

  @Test
  public void showsOnePagePerPhotoWithItsPhotoTitleAndCaption() {
    Gallery14226 gallery = start();
    String[] sizes = { "320x240", "240x320", "320x320" };
    String[] titles = { "Red", "Green", "Blue" };
    // Three photo assets give three pages. Their sizes (landscape, portrait, square) tell them
    // apart, which shows that each page holds its own photo.
    assertEquals(3, gallery.pagerAdapter.getCount());
    for (int i = 0; i < 3; i++) {
      swipeTo(gallery, i);
      Bitmap bitmap = ((BitmapDrawable)photo(gallery, i).getDrawable()).getBitmap();
      assertEquals(sizes[i], bitmap.getWidth() + "x" + bitmap.getHeight());
      assertEquals(titles[i], ((TextView)page(gallery, i).findViewById(R.id.photo_title)).getText());
      assertEquals(gallery.getResources().getStringArray(R.array.Gallery14226_photo_captions)[i],
          ((TextView)page(gallery, i).findViewById(R.id.photo_caption)).getText().toString());
      // captionsEnabled is false, so the captions start hidden
      assertEquals(View.GONE, page(gallery, i).findViewById(R.id.caption_block).getVisibility());
    }
  }

  @Test
  public void shareFollowsThePageShown() throws Exception {
    Gallery14226 gallery = start();
    // The options menu has to be built before the share provider's model holds an intent to read.
    WebsiteTest.optionsMenu(gallery);
    assertEquals(Uri.parse(PHOTOS + "photo1.jpg"), sharedStream(providerIntent(gallery)));
    swipeTo(gallery, 2);
    assertEquals(Uri.parse(PHOTOS + "photo3.jpg"), sharedStream(providerIntent(gallery)));

    // The share menu item and the context menu's second item, Share, both open a chooser for the
    // page shown at that moment.
    assertTrue(shadowOf(gallery).clickMenuItem(R.id.share));
    assertEquals(Uri.parse(PHOTOS + "photo3.jpg"), chosenStream(gallery));
    swipeTo(gallery, 1);
    shadowOf(longPress(gallery)).clickOnItem(1);
    assertEquals(Uri.parse(PHOTOS + "photo2.jpg"), chosenStream(gallery));
  }

  @Test
  public void longPressOpensTheContextMenu() {
    AlertDialog menu = longPress(start());
    assertTrue(menu.isShowing());
    assertEquals("Photo options", shadowOf(menu).getTitle());
    assertEquals(2, shadowOf(menu).getAdapter().getCount());
    assertEquals("Set as wallpaper", shadowOf(menu).getAdapter().getItem(0).toString());
    assertEquals("Share", shadowOf(menu).getAdapter().getItem(1).toString());
  }

  @Test
  public void wallpaperIsThePhotoShownAndTheChangeIsToldOnce() {
    Gallery14226 gallery = start();
    WebsiteTest.optionsMenu(gallery);
    assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
    // Page 0's photo is 320x240, so a height of 240 shows that it, and not page 1's 240x320 photo,
    // became the wallpaper.
    assertEquals(240, WallpaperService.wallpaper.getHeight());
    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    idle();
    assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    // A second change broadcast with no new request brings no toast, so the success notice follows
    // only the first change after a set.
    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    idle();
    assertNull(ShadowToast.getLatestToast());

    swipeTo(gallery, 1);
    shadowOf(longPress(gallery)).clickOnItem(0);
    // The context menu's first item sets page 1's photo, which is 320 high.
    assertEquals(320, WallpaperService.wallpaper.getHeight());
  }

  @Test
  public void aRefusedWallpaperIsToldAndNoChangeFollows() {
    Gallery14226 gallery = start();
    WebsiteTest.optionsMenu(gallery);
    WallpaperService.refuse = true;
    shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
    // The refusal shows a failure toast straight away, and a change broadcast afterwards brings no
    // success toast.
    assertEquals("Failed to set wallpaper.", ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    idle();
    assertNull(ShadowToast.getLatestToast());
  }

  @Test
  public void aboutShowsTheAboutDialog() {
    Gallery14226 gallery = start();
    WebsiteTest.optionsMenu(gallery);
    assertTrue(shadowOf(gallery).clickMenuItem(R.id.about));
    WebsiteTest.assertAbout();
  }

  @Test
  public void captionsItemTogglesEveryLivePageAndTheStateSurvivesRecreation() throws Exception {
    // With captionsEnabled false at launch, the captions item is absent from the menu.
    assertNull(WebsiteTest.optionsMenu(start()).findItem(R.id.captions));

    ActivityController<Gallery14226> controller = Robolectric.buildActivity(Gallery14226.class);
    // The field is set by reflection on the instance the controller holds before setup, so
    // onCreate already sees captions enabled.
    java.lang.reflect.Field enabled = Gallery14226.class.getDeclaredField("captionsEnabled");
    enabled.setAccessible(true);
    enabled.set(controller.get(), true);
    Gallery14226 gallery = controller.setup().get();
    Menu menu = WebsiteTest.optionsMenu(gallery);
    assertEquals(View.VISIBLE, captions(gallery, 0));
    // One click hides the caption block on every built page, not only the shown one; page 1 is
    // built as the shown page's neighbour.
    shadowOf(gallery).clickMenuItem(R.id.captions);
    assertEquals(View.GONE, captions(gallery, 0));
    assertEquals(View.GONE, captions(gallery, 1));
    shadowOf(gallery).clickMenuItem(R.id.captions);
    assertEquals(View.VISIBLE, captions(gallery, 1));
    assertTrue(menu.findItem(R.id.captions).isVisible());

    // The recreated activity has captionsEnabled false again, which alone would hide them; a
    // lost state would show them
    gallery = controller.recreate().get();
    idle();
    assertEquals(View.VISIBLE, captions(gallery, 0));
    shadowOf(gallery).clickMenuItem(R.id.captions);
    // After hiding them and recreating again, both pages start hidden, so the off state is
    // restored as well.
    gallery = controller.recreate().get();
    idle();
    assertEquals(View.GONE, captions(gallery, 0));
    assertEquals(View.GONE, captions(gallery, 1));
  }

  private static int captions(Gallery14226 gallery, int position) {
    return page(gallery, position).findViewById(R.id.caption_block).getVisibility();
  }

  @Test
  public void providerServesAPhotoAndRefusesAMissingOne() throws Exception {
    Gallery14226 gallery = start();
    ContentResolver resolver = gallery.getContentResolver();
    Uri uri = Uri.parse(PHOTOS + "photo2.jpg");
    byte[] asset;
    try (InputStream in = gallery.getAssets().open(
        "Gallery14226/gallery_219473_205396_14226/photo2.jpg")) {
      // The asset's bytes are read first, to compare with the size column and with the stream the
      // provider returns.
      asset = in.readAllBytes();
    }
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
      assertEquals(asset.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
      assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
      assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_data")));
    }
    try (InputStream in = resolver.openInputStream(uri)) {
      assertArrayEquals(asset, in.readAllBytes());
    }

    Uri missing = Uri.parse(PHOTOS + "missing.jpg");
    try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
      // A missing asset still gets a row with its name, but with no size column, while opening it
      // fails with FileNotFoundException.
      assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
    }
    try {
      resolver.openInputStream(missing);
      fail("a missing asset opened");
    } catch (FileNotFoundException expected) {
    }
  }
}
