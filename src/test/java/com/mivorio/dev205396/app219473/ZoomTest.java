/*
 * Tests the zoom and pan behavior of the gallery's first photo view under Robolectric by sending
 * it synthetic touch events and reading back its scale and the x translation of its image matrix.
 * touch builds one MotionEvent per call and dispatches it straight to the photo. doubleTap, pinch,
 * lift and drag combine such events into gestures, and all but pinch end by calling
 * GalleryTest.idle. Each test starts from a fresh gallery made in start.
 */
package com.mivorio.dev205396.app219473;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo shown by the viewer, 320x240 in a 320x381 view: fitted, it fills the width and leaves
 * room above and below.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomTest {
  private Gallery14226 gallery;
  private ImageViewTouch photo;
  /**
   * Pointer index 1 placed in the action's pointer-index bits; OR'd with ACTION_POINTER_DOWN or
   * ACTION_POINTER_UP, it marks the second finger as the one going down or up.
   */
  private static final int POINTER_1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
  private long downTime;

  @Before
  public void start() {
    gallery = GalleryTest.start();
    photo = GalleryTest.photo(gallery, 0);
  }

  /** A touch event of one pointer per x, y pair. */
  private void touch(int action, float... xy) {
    final long now = SystemClock.uptimeMillis();
    if (action == MotionEvent.ACTION_DOWN) {
      // Every later event reuses this time until the next ACTION_DOWN, so a gesture sent without a
      // down carries the field's earlier value, or 0 in a fresh test.
      downTime = now;
    }
    // One pointer per x, y pair; with an odd count, the last value is ignored.
    final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
    final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
    for (int i = 0; i < properties.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
      coords[i].pressure = 1;
      coords[i].size = 1;
    }
    photo.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, properties.length, properties,
        coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
  }

  private void doubleTap() {
    touch(MotionEvent.ACTION_DOWN, 160, 190);
    touch(MotionEvent.ACTION_UP, 160, 190);
    // Puts 100 ms of uptime between the first tap's up and the second tap's down.
    SystemClock.sleep(100);
    touch(MotionEvent.ACTION_DOWN, 160, 190);
    touch(MotionEvent.ACTION_UP, 160, 190);
    GalleryTest.idle();
  }

  /**
   * Two fingers about x 160 go down 200 px apart and spread to 240, which starts the pinch, then
   * to 240 times factor.
   */
  private void pinch(float factor) {
    touch(MotionEvent.ACTION_DOWN, 60, 190);
    touch(POINTER_1 | MotionEvent.ACTION_POINTER_DOWN, 60, 190, 260, 190);
    touch(MotionEvent.ACTION_MOVE, 40, 190, 280, 190);
    // The span goes from 240 to 240 × factor, so the pinch ratio is factor. For factor 2 the
    // fingers land at -80 and 400, a span of 480, and 480 / 240 = 2.
    touch(MotionEvent.ACTION_MOVE, 160 - 120 * factor, 190, 160 + 120 * factor, 190);
  }

  private void lift() {
    // The second finger leaves first while both are still listed, so the final ACTION_UP carries
    // one pointer.
    touch(POINTER_1 | MotionEvent.ACTION_POINTER_UP, 0, 190, 320, 190);
    touch(MotionEvent.ACTION_UP, 0, 190);
    GalleryTest.idle();
  }

  private void drag(float dx) {
    touch(MotionEvent.ACTION_DOWN, 160, 190);
    touch(MotionEvent.ACTION_MOVE, 160 + dx / 2, 190);
    touch(MotionEvent.ACTION_MOVE, 160 + dx, 190);
    touch(MotionEvent.ACTION_UP, 160 + dx, 190);
    GalleryTest.idle();
  }

  private float left() {
    final float[] values = new float[9];
    photo.getImageMatrix().getValues(values);
    // This is the photo's left edge in view pixels. When fitted it is 0, since the 320 px photo
    // spans the 320 px view.
    return values[Matrix.MTRANS_X];
  }

  @Test
  public void doubleTapsStepTheZoomToTwoThreeThenOne() {
    doubleTap();
    assertEquals(2f, photo.getScale(), 0.01f);
    doubleTap();
    assertEquals(3f, photo.getScale(), 0.01f);
    doubleTap();
    // The third double tap goes back to 1 instead of on to 4.
    assertEquals(1f, photo.getScale(), 0.01f);
  }

  @Test
  public void pinchScalesByItsSpreadUpToThree() {
    pinch(2);
    assertEquals(2f, photo.getScale(), 0.01f);
    lift();
    assertEquals(2f, photo.getScale(), 0.01f);
    pinch(2);
    // From scale 2, another pinch ratio of 2 would give 4, but the asserted scale is held at 3.
    assertEquals(3f, photo.getScale(), 0.001f);
  }

  @Test
  public void releaseBelowOneReturnsToOne() {
    pinch(0.8f);
    // The span of 192 against 240 is a ratio of 0.8, yet the scale asserted during the pinch is
    // 0.9.
    assertEquals(0.9f, photo.getScale(), 0.001f);
    lift();
    assertEquals(1f, photo.getScale(), 0.001f);
  }

  @Test
  public void dragPansOnlyAZoomedPhotoAndStopsAtItsEdges() {
    drag(-60);
    // At scale 1 the photo is exactly as wide as the view, so the drag leaves it at 0.
    assertEquals(0f, left(), 0.5f);
    assertFalse(photo.canScrollHorizontally(1));

    photo.zoomTo(2f, 160, 190);
    // A 640 px photo zoomed about x 160 has its left edge at 160 - 2 × 160 = -160.
    assertEquals(-160f, left(), 0.5f);
    drag(-60);
    assertEquals(-220f, left(), 0.5f);
    assertTrue(photo.canScrollHorizontally(1));
    drag(-1000);
    // The pan stops at 320 - 640 = -320, where the right edge meets the view's right edge.
    // Scrolling further right is impossible, while scrolling left is still possible.
    assertEquals(-320f, left(), 0.5f);
    assertFalse(photo.canScrollHorizontally(1));
    assertTrue(photo.canScrollHorizontally(-1));
  }

  /** A fling whose down event the detector never saw reaches onFling with no first event. */
  @Test
  public void aFlingWithNoDownLeavesThePhoto() {
    photo.zoomTo(2f, 160, 190);
    touch(MotionEvent.ACTION_MOVE, 160, 190);
    SystemClock.sleep(10);
    touch(MotionEvent.ACTION_MOVE, 100, 190);
    SystemClock.sleep(10);
    touch(MotionEvent.ACTION_UP, 40, 190);
    GalleryTest.idle();
    // The translation is still the -160 set by zoomTo.
    assertEquals(-160f, left(), 0.5f);
  }

  @Test
  public void aPhotoSwipedAwayFromIsWholeAgain() {
    photo.zoomTo(2f, 160, 190);
    gallery.pager.setCurrentItem(1);
    GalleryTest.idle();
    // Moving the pager to page 1 resets photo 0's scale to 1.
    assertEquals(1f, photo.getScale(), 0.001f);
  }
}
