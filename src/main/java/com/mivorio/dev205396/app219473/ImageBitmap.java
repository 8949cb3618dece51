/*
 * Holds one decoded bitmap, as given, for ImageViewTouchBase to fit, zoom and show.
 */
package com.mivorio.dev205396.app219473;

import android.graphics.Bitmap;

/**
 * The bitmap an ImageViewTouchBase shows.
 */
public final class ImageBitmap {

	private final Bitmap bitmap;

	public ImageBitmap( final Bitmap bitmap ) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}
}
