/*
 * Adds touch gestures to a zooming image view. Each touch event goes first to a scale detector
 * and, while no pinch is in progress, also to a gesture detector whose listener pans, flings,
 * double-tap zooms or passes on clicks and long presses. Pinch and double-tap keep their target
 * between 0.9 and the maximum zoom, and lifting a finger snaps the scale back into 1 to maximum.
 * currentScale is the base that pinches multiply; onZoom keeps it in step outside pinches. init
 * builds both detectors, so it must run before onTouchEvent.
 */
package com.mivorio.dev205396.app219473;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {

	protected ScaleListener scaleListener;
	protected boolean isScaling;
	protected float currentScale;
	protected float zoomStep;
	protected int touchSlop;
	protected int zoomDirection;

	protected GestureDetector gestureDetector;
	protected GestureListener gestureListener;
    private ScaleDetector scaleDetector;

    public ImageViewTouch( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            if (performClick()) {
                return true;
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {

        	float scale = getScale();
        	float targetScale = nextZoomScale(scale, getMaxZoom());
        	targetScale = Math.min( getMaxZoom(), Math.max(targetScale, 0.9f) );
        	currentScale = targetScale;
        	zoomTo( targetScale, e.getX(), e.getY(), 200 );
        	invalidate();

            return super.onDoubleTap(e);
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if ( e1 == null || e2 == null ) {
            	return false;
            }

            if ( e1.getPointerCount() > 1 || e2.getPointerCount() > 1 ) {
            	return false;
            }

            if ( scaleDetector.isInProgress() ) {
            	return false;
            }

            // At exactly scale 1 the drag returns false and is not consumed, so an unzoomed image
            // never pans.
            if ( getScale() == 1f ) {
            	return false;
            }

            panBy( -distanceX, -distanceY );
            invalidate();
            
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if ( e1 == null || e2 == null ) {
            	return false;
            }

            if ( e1.getPointerCount() > 1 || e2.getPointerCount() > 1 ) {
            	return false;
            }

            if ( scaleDetector.isInProgress() ) {
            	return false;
            }

            // Fling velocity is divided by 3 and applied once as a scroll offset; for example 900
            // px/s moves the image by 300.
            scrollBy( velocityX / 3, velocityY / 3 );
            invalidate();

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // isScaling is cleared on every finger down and set by onScale, so a long press that
            // follows a pinch in the same gesture is ignored.
            if ( !isScaling ) {
            	performLongClick();
            	ImageViewTouch.onLongPressHandled();
            }
        }
    }



    private final class ScaleListener implements ScaleDetector.OnScaleListener {

		@Override
		public final boolean onScale( float scaleFactor, float focusX, float focusY ) {

			isScaling = true;

			// Scales from currentScale rather than getScale(); for example base 2 and factor 1.1
			// give 2.2, clamped to the range 0.9 to maximum zoom.
			float targetScale = currentScale * scaleFactor;
			targetScale = Math.min( getMaxZoom(), Math.max(targetScale, 0.9f) );

			zoomTo( targetScale, focusX, focusY );
			currentScale = Math.min( getMaxZoom(), Math.max( targetScale, 0.9f ) );
			// Resetting the direction makes the next double tap step upward again after a pinch.
			zoomDirection = 1;
			invalidate();

			return true;
		}
    }

	@Override
	protected final void init() {
		super.init();

		touchSlop = ViewConfiguration.getTouchSlop();
		gestureListener = new GestureListener();
		scaleListener = new ScaleListener();
        final Context context = getContext();
        ScaleDetector detector = null;

        // Pick the scale detector implementation for the platform version
        if ( Integer.parseInt( Build.VERSION.SDK ) < Build.VERSION_CODES.FROYO ) {
        	detector = new ScaleDetector.LegacyScaleDetector( context );
        } else {
        	detector = new ScaleDetector.ModernScaleDetector( context );
        }

        detector.listener = scaleListener;
        scaleDetector = detector;

        if ( Integer.parseInt( Build.VERSION.SDK ) < Build.VERSION_CODES.FROYO ) {
        	gestureDetector = new GestureDetector( getContext(), gestureListener );
        } else {
        	// Uses the four-argument constructor with a null handler and ignoreMultitouch set to
        	// true.
        	gestureDetector = new GestureDetector( getContext(), gestureListener, null, true );
        }

        currentScale = 1f;
        zoomDirection = 1;
	}

	@Override
	public final void setImageBitmapReset( ImageBitmap bitmap, boolean resetSupp ) {
		super.setImageBitmapReset( bitmap, resetSupp );
		// The step is a third of the maximum; with maximum 3, double taps go 1 to 2, then 3, then
		// back to 1.
		zoomStep = getMaxZoom() / 3.0f;
	}

	@Override
	public boolean onTouchEvent( final MotionEvent event ) {
		scaleDetector.onTouchEvent( event );

		if ( !scaleDetector.isInProgress() ) {
			gestureDetector.onTouchEvent( event );
		}

		switch ( event.getAction() & MotionEvent.ACTION_MASK ) {

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// Both checks run in turn, so scales below 1 snap back quickly (50) and scales
				// past the maximum settle slowly (500).
				if ( getScale() < 1f ) {
					zoomTo( 1f, 50 );
				}
				
				if ( getScale() > getMaxZoom() ) {
					zoomTo( getMaxZoom(), 500 );
				}
				
				break;

			case MotionEvent.ACTION_DOWN:
				isScaling = false;
				break;
			
			case MotionEvent.ACTION_POINTER_DOWN:
				isScaling = false;
				break;
		}

		// Always returns true so the view keeps receiving the rest of each gesture.
		return true;
	}

	@Override
	protected void onZoom( float scale ) {
		super.onZoom( scale );
		// While a pinch runs, onScale owns currentScale, so zoom callbacks must not overwrite it.
		if ( !scaleDetector.isInProgress() ) {
			currentScale = scale;
		}
	}

	// Steps the zoom up until near the maximum, then returns to 1
	protected final float nextZoomScale( float scale, float maxScale ) {

		if ( zoomDirection == 1 ) {
			// Needs room for two more steps; with step 1 and maximum 3, scale 2 fails (2+2>3), so
			// it jumps to 3 and flips direction.
			if ( ( scale + zoomStep * 2 ) <= maxScale ) {
				scale += zoomStep;
			} else {
				zoomDirection = -1;
				scale = maxScale;
			}
		} else {
			zoomDirection = 1;
			scale = 1;
		}

		return scale;
	}

}
