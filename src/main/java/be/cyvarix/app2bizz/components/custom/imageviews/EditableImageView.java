/*
 * Holds a view that draws a bitmap through one Matrix, which both gestures change. setBitmap only
 * marks the bitmap to be fitted; onDraw does the fit once the view has a size. onTouchEvent feeds
 * every event to the scale detector first, which scales the matrix, then handles one-finger drags
 * as moves.
 */
package be.cyvarix.app2bizz.components.custom.imageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Views for editing a picture.
 */
public class EditableImageView
{
	/**
	 * Overlay drawn over a picture: the user moves it with one finger and scales it by pinching.
	 * A new bitmap starts fitted and centred in the view.
	 */
	public static class TransformableView extends View
	{
		private Bitmap mBitmap;
		private Matrix mMatrix = new Matrix();
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		/**
		 * Fitting waits for onDraw, because the view may still be 0 by 0 when setBitmap is called.
		 */
		private boolean mFitPending;
		private float mLastX, mLastY;
		private ScaleGestureDetector mScaleDetector;
		
		public TransformableView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
			{
				@Override
				public boolean onScale(ScaleGestureDetector detector)
				{
					float factor = detector.getScaleFactor();
					// Scaling around the focus point keeps the spot between the fingers in place.
					mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					invalidate();
					return true;
				}
			});
		}
		
		public void setBitmap(Bitmap bitmap)
		{
			mBitmap = bitmap;
			mFitPending = true;
			invalidate();
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (mBitmap == null)
				return;
			
			if (mFitPending && getWidth() > 0 && getHeight() > 0)
			{
				// The smaller ratio fits the whole bitmap: a 400x300 view and an 800x400 bitmap
				// give min(0.5, 0.75) = 0.5, so the image is 400x200 and is moved down by (300 -
				// 200) / 2 = 50.
				float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
				mMatrix.reset();
				mMatrix.postScale(scale, scale);
				mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
				mFitPending = false;
			}
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if (mBitmap == null)
				return false;
			
			// The detector gets every event, so it can see a pinch begin.
			mScaleDetector.onTouchEvent(event);
			
			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The drag goes on from the finger that stays, without a jump.
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(keep);
				mLastY = event.getY(keep);
				break;
			case MotionEvent.ACTION_MOVE:
				// A move is applied only for one finger outside a pinch, so pinching does not also
				// drag the image.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress())
				{
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					invalidate();
				}
				// The last point is updated even when nothing moves, so a drag after a pinch
				// starts from the current finger position.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			default:
				break;
			}
			// Returning true keeps the move events for this gesture coming to this view.
			return true;
		}
	}
}
