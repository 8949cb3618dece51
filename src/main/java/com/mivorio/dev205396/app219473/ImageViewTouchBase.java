package com.mivorio.dev205396.app219473;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view showing a bitmap fitted and centred, with a zoom and pan on top of the fit that keep
 * the bitmap within the view's edges. A scale of 1 is the fitted bitmap.
 */
public class ImageViewTouchBase extends ImageView {

	private static final float MAX_ZOOM = 3f;
	private static final long FRAME_MS = 16;

	/** Fits and centres the bitmap in the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The zoom and pan on top of the fit. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private ImageBitmap imageBitmap;
	private Runnable zoomAnimation;

	public ImageViewTouchBase( final Context context, final AttributeSet attrs ) {
		super( context, attrs );
		init();
	}

	protected void init() {
		setScaleType( ScaleType.MATRIX );
	}

	/**
	 * Shows the bitmap fitted and centred; resetSupp drops the zoom and pan.
	 */
	public void setImageBitmapReset( final ImageBitmap bitmap, final boolean resetSupp ) {
		imageBitmap = bitmap;
		setImageBitmap( bitmap.getBitmap() );
		if ( resetSupp ) {
			suppMatrix.reset();
		}
		fitBitmap();
	}

	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
		super.onLayout( changed, left, top, right, bottom );
		if ( changed ) {
			fitBitmap();
		}
	}

	private void fitBitmap() {
		baseMatrix.reset();
		if ( imageBitmap != null && getWidth() > 0 && getHeight() > 0 ) {
			final Bitmap bitmap = imageBitmap.getBitmap();
			final float scale = Math.min( (float)getWidth() / bitmap.getWidth(), (float)getHeight() / bitmap.getHeight() );
			baseMatrix.postScale( scale, scale );
			baseMatrix.postTranslate( ( getWidth() - bitmap.getWidth() * scale ) / 2, ( getHeight() - bitmap.getHeight() * scale ) / 2 );
		}
		center();
	}

	public float getScale() {
		suppMatrix.getValues( matrixValues );
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	protected void zoomTo( final float scale, final float centerX, final float centerY ) {
		final float delta = scale / getScale();
		suppMatrix.postScale( delta, delta, centerX, centerY );
		onZoom( getScale() );
	}

	/**
	 * Zooms step by step over the duration; a new zoom stops the one still running.
	 */
	protected void zoomTo( final float scale, final float centerX, final float centerY, final float durationMs ) {
		final float startScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		removeCallbacks( zoomAnimation );
		zoomAnimation = new Runnable() {

			@Override
			public void run() {
				final float done = Math.min( 1f, ( SystemClock.uptimeMillis() - startTime ) / durationMs );
				zoomTo( startScale + ( scale - startScale ) * done, centerX, centerY );
				if ( done < 1f ) {
					postDelayed( this, FRAME_MS );
				}
			}
		};
		postDelayed( zoomAnimation, FRAME_MS );
	}

	protected void zoomTo( final float scale, final float durationMs ) {
		zoomTo( scale, getWidth() / 2f, getHeight() / 2f, durationMs );
	}

	public void panBy( final float dx, final float dy ) {
		suppMatrix.postTranslate( dx, dy );
		center();
	}

	/** A fling's move, kept within the edges as a pan is. */
	public void scrollBy( final float x, final float y ) {
		panBy( x, y );
	}

	/** Called on every change of scale; keeps the bitmap within the view's edges. */
	protected void onZoom( final float scale ) {
		center();
	}

	/** Counts a long press on a photo, once its long click has opened the menu. */
	public static void onLongPressHandled() {
		Analytics.trackEvent( "Photo", "Long press", null );
	}

	/** Lets a pager turn the page only once the bitmap's edge on that side is in view. */
	@Override
	public boolean canScrollHorizontally( final int direction ) {
		final RectF rect = getBitmapRect();
		return rect != null && ( direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1 );
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set( baseMatrix );
		displayMatrix.postConcat( suppMatrix );
		return displayMatrix;
	}

	private RectF getBitmapRect() {
		if ( imageBitmap == null ) {
			return null;
		}
		final Bitmap bitmap = imageBitmap.getBitmap();
		final RectF rect = new RectF( 0, 0, bitmap.getWidth(), bitmap.getHeight() );
		getImageViewMatrix().mapRect( rect );
		return rect;
	}

	/**
	 * Centres a bitmap smaller than the view, and moves a larger one so that no gap shows at its
	 * edges.
	 */
	private void center() {
		final RectF rect = getBitmapRect();
		if ( rect != null ) {
			suppMatrix.postTranslate( offset( rect.left, rect.right, getWidth() ), offset( rect.top, rect.bottom, getHeight() ) );
		}
		setImageMatrix( getImageViewMatrix() );
	}

	private static float offset( final float start, final float end, final int size ) {
		if ( end - start <= size ) {
			return ( size - end - start ) / 2;
		}
		if ( start > 0 ) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
