package com.mivorio.dev205396.app219473;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager. A zoomed photo pans instead of turning the page, since the pager asks
 * the photo whether it can still scroll that way.
 */
public class PhotoViewPager extends ViewPager {

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Sets the photos of the pages not shown back to scale 1, so a photo swiped back to starts
   * whole. A page's left edge tells its position: ViewPager lays page n out at
   * (width + page margin) * n.
   */
  public void resetHiddenPhotos() {
    final int shownLeft = getPaddingLeft() + (getWidth() + getPageMargin()) * getCurrentItem();
    for (int i = 0; i < getChildCount(); i++) {
      final View page = getChildAt(i);
      final View photo = page.findViewById(R.id.photo);
      if (page.getLeft() != shownLeft && photo instanceof ImageViewTouchBase) {
        // The centre is of no account at scale 1, where the fitted photo is centred.
        ((ImageViewTouchBase)photo).zoomTo(1f, 0f, 0f);
      }
    }
  }
}
