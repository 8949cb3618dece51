package com.mivorio.dev205396.app219473;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Reports pinch steps to its listener, on the platform's ScaleGestureDetector where there is one.
 */
public abstract class ScaleDetector {

	public interface OnScaleListener {
		boolean onScale( float scaleFactor, float focusX, float focusY );
	}

	public OnScaleListener listener;

	public abstract boolean onTouchEvent( MotionEvent event );

	public abstract boolean isInProgress();

	/**
	 * SDK levels below 8 have no pinch, so no scale is ever in progress.
	 */
	public static final class LegacyScaleDetector extends ScaleDetector {

		public LegacyScaleDetector( final Context context ) {
		}

		@Override
		public final boolean onTouchEvent( MotionEvent event ) {
			return false;
		}

		@Override
		public final boolean isInProgress() {
			return false;
		}
	}

	/**
	 * Passes each step's factor and focus of ScaleGestureDetector to the listener.
	 */
	public static final class ModernScaleDetector extends ScaleDetector {

		private final ScaleGestureDetector detector;

		public ModernScaleDetector( final Context context ) {
			detector = new ScaleGestureDetector( context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

				@Override
				public boolean onScale( ScaleGestureDetector d ) {
					return listener.onScale( d.getScaleFactor(), d.getFocusX(), d.getFocusY() );
				}
			} );
		}

		@Override
		public final boolean onTouchEvent( MotionEvent event ) {
			return detector.onTouchEvent( event );
		}

		@Override
		public final boolean isInProgress() {
			return detector.isInProgress();
		}
	}
}
