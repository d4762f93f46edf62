/*
 * Draws MJPEG frames from a blocking queue onto a Surface on its own thread, scaling each frame to
 * the rectangle the VideoPlayerView supplies. run loops until it takes the poison bitmap, is
 * interrupted, or finds the surface invalid. When frame dimensions change, the view's frame size
 * is reset, and the next scaled frame is used only to size the view, not drawn. disableDrawing
 * shares the task's lock with the draw step, so once it returns no further frame is drawn.
 */
package com.lorvirio.alarmmobile.android.videostreamer.mjpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger;

import java.util.concurrent.BlockingQueue;

public class MjpegFrameDrawingTask implements Runnable {

	private BlockingQueue<Bitmap> mStream;
	private Surface                        mSurface;
	private VideoPlayerView mVideoPlayerView;
	private final boolean          mRecycleBitmaps;
	private final Rect             mAreaToDrawOnSurface;
	/**
	 * Sentinel bitmap compared by identity; taking it from the queue ends the loop.
	 */
	private       Bitmap           mPoison;
	private       Paint            mPaint;
	private       boolean mFirstFrameConsumed;
	/**
	 * False after a size change until the view has been given the new scaled size; while false,
	 * the next scaled frame only sizes the view.
	 */
	private       boolean mSetSize;
	private volatile boolean canDraw = true;

	/**
	 * Starts at 0x0, so the first frame with a nonzero size always counts as a size change.
	 */
	private final Point mPreviousSize = new Point();

	public MjpegFrameDrawingTask(VideoPlayerView videoPlayerView, Surface surface, BlockingQueue<Bitmap> stream, Bitmap poison, boolean recycleBitmaps)
	{
		mVideoPlayerView = videoPlayerView;
		mSurface = surface;
		mStream = stream;
		mAreaToDrawOnSurface = new Rect();
		mPoison = poison;
		mRecycleBitmaps = recycleBitmaps;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
	}

	/** Returns a scaled Bitmap for Surface drawing. If recycleScaledBitmap is true then the original bitmap
	 * will be recycled when a new scaled Bitmap object is created.
	 */
	private Bitmap scaleBitmap(Bitmap originalBitmap, int maxWidth, int maxHeight, boolean recycleScaledBitmap)
	{
		Bitmap scaled = VLBitmapUtils.scaleBitmap(originalBitmap, maxWidth, maxHeight);  // This may be null.

		// This also runs when scaling failed and returned null, so the original is recycled even
		// though nothing is drawn; if the utility hands back the same object, it is kept for the
		// caller.
		if (recycleScaledBitmap && originalBitmap != scaled) {
			originalBitmap.recycle();
		}

		return scaled;
	}

	@Override
	public void run()
	{
		Bitmap currentFrame;
		MjpegFrameRateHelper helper = new MjpegFrameRateHelper();

		while (true) {
			try {
				currentFrame = mStream.take();
			}
			catch (InterruptedException e) {
				AlarmVideoLogger.w("MJPEG stream was interrupted");
				return;
			}

			// Counting happens before the poison check, so the sentinel is counted too.
			helper.countFrameIfDebug();

			if (currentFrame == mPoison) {
				AlarmVideoLogger.d("MJPEG stream: exiting drawing loop");
				return;
			}

			if (videoFrameSizeChanged(currentFrame))
			{
				mVideoPlayerView.resetFrameSize();
				mSetSize = false;
			}

			mVideoPlayerView.setSurfaceRect(mAreaToDrawOnSurface);

			Bitmap scaledBitmap = scaleBitmap(
					currentFrame,
					mAreaToDrawOnSurface.right,
					mAreaToDrawOnSurface.bottom,
					mRecycleBitmaps
			);

			if (scaledBitmap != null)
			{
				if (!mSetSize)
				{
                    // The frame is dropped after its size goes to the view. With 640x480 frames
                    // followed by 320x240 ones, the first 320x240 frame only resizes the view and
                    // the second is drawn.
                    mVideoPlayerView.setWidthAndHeight(scaledBitmap.getWidth(), scaledBitmap.getHeight());
					mSetSize = true;
					continue;
				}

				// An invalid surface ends the thread rather than skipping one frame.
				if (!mSurface.isValid()) {
					AlarmVideoLogger.d("MJPEG stream: surface is invalid");
					return;
				}

				synchronized (this) {
					try {
					    // canDraw is checked under the same lock as disableDrawing, so a draw
					    // already started finishes before disableDrawing returns.
					    if(canDraw) {

                            // Only the surface rectangle is locked, and the bitmap is drawn at its
                            // top-left corner.
                            Canvas canvas = mSurface.lockCanvas(mAreaToDrawOnSurface);

                            if (canvas != null) {
                                canvas.drawBitmap(scaledBitmap, 0, 0, mPaint);

                                if (mRecycleBitmaps) {
                                    scaledBitmap.recycle();
                                }

                                if (!mFirstFrameConsumed) {
                                    mFirstFrameConsumed = true;
                                    mVideoPlayerView.setFirstFrameConsumed();
                                }

                                mSurface.unlockCanvasAndPost(canvas);
                            }
                        }
					}
					catch (IllegalArgumentException e) {
						// Drawing failures are logged and the loop goes on to the next frame.
						AlarmVideoLogger.w(MjpegFrameDrawingTask.class.getName() + " failed, " +
								IllegalArgumentException.class.getName() + ": " + e.getMessage());
					} catch (IllegalStateException e) {
						AlarmVideoLogger.w(MjpegFrameDrawingTask.class.getName() + " failed, " +
								IllegalStateException.class.getName() + ": " + e.getMessage());
					} catch (Exception e) {
						AlarmVideoLogger.w(MjpegFrameDrawingTask.class.getName() + " failed, " +
								Exception.class.getName() + ": " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Determines if the video frame size has changed and saves the current frame size for subsequent calls.
	 */
	private boolean videoFrameSizeChanged(Bitmap bitmap)
	{
		// Example: with a stored size of 640x480, a 640x360 frame gives true and stores 640x360; a
		// second 640x360 frame then gives false.
		boolean changed = 0 != Integer.compare(mPreviousSize.x, bitmap.getWidth())
				       || 0 != Integer.compare(mPreviousSize.y, bitmap.getHeight());

		mPreviousSize.set(bitmap.getWidth(), bitmap.getHeight());

		return changed;
	}

    public void disableDrawing() {
        synchronized (this){
            canDraw = false;
        }
    }


	private static class MjpegFrameRateHelper {
		long mmTimeStart = System.currentTimeMillis();
		long mmTimeEnd;
		int mmFrames = 0;

		/**
		 * Logs the elapsed time for every 10 frames, and only while debug logging is on; otherwise
		 * the counter is not touched.
		 */
		void countFrameIfDebug() {
			if (AlarmVideoLogger.isDebug()) {
				if (++mmFrames == 10) {
					mmTimeEnd = System.currentTimeMillis();
					AlarmVideoLogger.d("MJPEG stream: consuming " + mmFrames + " frames per " + (mmTimeEnd - mmTimeStart) + " ms");
					mmFrames = 0;
					mmTimeStart = System.currentTimeMillis();
				}
			}
		}
	}
}
