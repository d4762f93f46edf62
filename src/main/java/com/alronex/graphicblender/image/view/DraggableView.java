package com.alronex.graphicblender.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.alronex.graphicblender.core.StampBitmap;

/**
 * A view which draws an overlay image and a watermark on the screen at the given positions.
 * The overlay image is first sized to half of the view's height.
 * User can move the overlay image along all directions within allowed limits,
 * or he can use pinch to zoom gestures to scale up or down the image.
 */
public class DraggableView extends View {

    private ScaleAndDragListener scaleAndDragListener;

    // area of overlay image
    private final RectF originalRect = new RectF();

    // overlay image height limits until it can be scaled
    private int scaleMinHeight;
    private int scaleMaxHeight;

    // overlay image bitmap
    private Bitmap overlayBitmap;

    // helper object for creating watermark
    private final WatermarkImageCreator watermarkImageCreator = new WatermarkImageCreator();
    // watermark bitmap
    private Bitmap watermarkBitmap;
    // watermark
    private StampBitmap watermarkStampBitmap;

    // old coordinates for dragging image
    private float mLastTouchX;
    private float mLastTouchY;
    // pointer id for dragging the correct finger after using pinch to zoom gesture
    private int mActivePointerId = -1;
    // if true, read motion events for dragging, otherwise ignore dragging
    private boolean isDragging;

    private ScaleGestureDetector mScaleDetector;
    private boolean isScaling;

    private float dragPaddingPx;

    private boolean isOverlayRectInitialized;

    // paint for debug drawing
    private Paint debugPaint;

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A 1x1 placeholder lets onDraw run before any overlay image has been set.
        overlayBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector only gets events once a second finger has turned scaling on.
        if (isScaling) {
            mScaleDetector.onTouchEvent(ev);
        }

        final int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = ev.getActionIndex();
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Remember where we started (for dragging)
                // if we are touching the overlay image.
                // Parents are not allowed to intercept the touch in either case.
                if (originalRect.contains(x, y)) {
                    // if we clicked on the drawn portion of the overlay image
                    // enable dragging
                    isDragging = true;
                    isScaling = false;

                    // Touch coordinates are kept relative to the view centre; only their deltas
                    // are used, so the offset cancels out.
                    mLastTouchX = x - getWidth() / 2;
                    mLastTouchY = y - getHeight() / 2;

                    // Save the ID of this pointer (for dragging)
                    mActivePointerId = ev.getPointerId(0);
                }
                // Requested on every down, even outside the image, so parents such as scrolling
                // containers never take the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // only Enable scaling when there are two pointers in contact with the screen

                if (ev.getPointerCount() == 2) {
                    isScaling = true;
                    isDragging = false;
                } else {
                    // cancel dragging and scaling as we have more than two fingers on the screen.
                    isDragging = false;
                    isScaling = false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (isDragging) {
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    // Pointer index comes from the saved id, so the drag follows the first finger
                    // after other pointers change.
                    final float x = ev.getX(pointerIndex) - getWidth() / 2;
                    final float y = ev.getY(pointerIndex) - getHeight() / 2;

                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;

                    // A move is rejected whole when it would push the image past the padding
                    // limit, but the last position is still updated, so the image doesn't jump
                    // later.
                    if (isValidTranslation(originalRect, dx, dy)) {
                        translateRect(originalRect, dx, dy);

                        if (scaleAndDragListener != null) {
                            scaleAndDragListener.onNewArea(originalRect);
                        }

                        invalidate();
                    }

                    mLastTouchX = x;
                    mLastTouchY = y;
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                isScaling = false;
                // Resetting the id ensures a stale pointer is never looked up on the next gesture.
                mActivePointerId = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Watermark placement needs the view height, which is only known once the view is laid
        // out, so it is worked out on the first draw.
        if (!isOverlayRectInitialized) {
            if (watermarkBitmap != null) {
                watermarkStampBitmap = watermarkImageCreator.calculateWatermarkRect(getHeight(), watermarkBitmap);
            }

            isOverlayRectInitialized = true;
        }

        canvas.save();

        canvas.drawBitmap(overlayBitmap, null, originalRect, null);

        if (watermarkStampBitmap != null) {
            canvas.drawBitmap(watermarkStampBitmap.getBitmap(), null, watermarkStampBitmap.getPositionRect(), null);
        }

        canvas.restore();
    }

    public void setScaleAndDragListener(ScaleAndDragListener scaleAndDragListener) {
        this.scaleAndDragListener = scaleAndDragListener;
    }

    /**
     * Replace view's overlay image with the given bitmap.
     *
     * @param newOverlayBitmap the new bitmap to use for the overlay image.
     */
    public void onNewOverlayImage(Bitmap newOverlayBitmap) {
        overlayBitmap = newOverlayBitmap;

        // if the overlay area hasn't been set yet, size it to half of the view's height
        if (originalRect.left == 0 && originalRect.top == 0 && originalRect.right == 0 && originalRect.bottom == 0) {
            // E.g. a 1000px tall view and a 400x250 bitmap give a ratio of 2, so the rect is
            // 800x500 at the origin.
            float imageHeightRatio = getHeight() / 2.0f / newOverlayBitmap.getHeight();

            RectF rect = new RectF(0, 0, newOverlayBitmap.getWidth() * imageHeightRatio, newOverlayBitmap.getHeight() * imageHeightRatio);
            initOverlayRect(rect);

        } else {
            invalidate();
        }
    }

    /**
     * Copies the given rect's values into the overlay image rect and redraws the view.
     *
     * @param rect the source rect
     */
    public void initOverlayRect(RectF rect) {
        // Copies the values rather than keeping the reference, so the caller's rect stays
        // separate.
        originalRect.left = rect.left;
        originalRect.top = rect.top;
        originalRect.right = rect.right;
        originalRect.bottom = rect.bottom;

        invalidate();
    }

    /**
     * Get the overlay image rect
     *
     * @return The overlay image rectangle
     */
    public RectF getOriginalRect() {
        // Returns the live rect; changing it moves the drawn image on the next redraw.
        return originalRect;
    }

    /**
     * Defines dependencies needed for drawing a watermark in this view.
     *
     * @param watermarkBitmap the watermark bitmap to be used for drawing a watermark for the current view.
     * @param scaleMinHeight  minimum height down to which the overlay image can be scaled (160 if not positive).
     * @param scaleMaxHeight  maximum height up to which the overlay image can be scaled (1920 if not positive).
     */
    public void setDependencies(Bitmap watermarkBitmap, int scaleMinHeight, int scaleMaxHeight) {
        this.watermarkBitmap = watermarkBitmap;
        // Values of zero or below fall back to 160 and 1920.
        this.scaleMinHeight = scaleMinHeight <= 0 ? 160 : scaleMinHeight;
        this.scaleMaxHeight = scaleMaxHeight <= 0 ? 1920 : scaleMaxHeight;
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        dragPaddingPx = getDragPaddingPx();

        debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        debugPaint.setColor(Color.parseColor("#aaff0000"));
        debugPaint.setStrokeWidth(3);
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setTextSize(32);
    }

    /**
     * Return the minimum dragging padding that needs to be used at any time
     * when moving the overlay image or adjusting it.
     *
     * @return The minimum dragging padding
     */
    private int getDragPaddingPx() {
        // 32dp converted to pixels for the current screen density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
    }

    /**
     * Check if the given deltas are valid.
     * Validation means, to check if the new set of coordinates leaves the image within bounds.
     *
     * @param rect the source rect we are modifying
     * @param dx   the x difference that we want to apply
     * @param dy   the y difference that we want to apply
     */
    private boolean isValidTranslation(RectF rect, float dx, float dy) {
        return isValidRect(
                rect.left + dx,
                rect.top + dy,
                rect.right + dx,
                rect.bottom + dy
        );
    }

    /**
     * Check if the given deltas are valid.
     * Means that the resulting rectangle keeps at least the drag padding inside the view on every side.
     *
     * @param rect  the source rect we are modifying
     * @param dl    the left side difference that we want to apply
     * @param dt    the top side difference that we want to apply
     * @param dr    the right side difference that we want to apply
     * @param db    the bottom side difference that we want to apply
     */
    private boolean isValidScale(RectF rect, float dl, float dt, float dr, float db) {
        return isValidRect(
                rect.left - dl,
                rect.top - dt,
                rect.right + dr,
                rect.bottom + db
        );
    }

    /**
     * Check if the given coordinate values creates a valid rectangle
     *
     * @param left      The left side of the rectangle
     * @param top       The top side of the rectangle
     * @param right     The right side of the rectangle
     * @param bottom    The bottom side of the rectangle
     */
    private boolean isValidRect(float left, float top, float right, float bottom) {
        // At least the padding width of the image must remain inside the view on each side, so it
        // can never be dragged or scaled fully off screen.
        return left < getWidth() - dragPaddingPx &&
                top < getHeight() - dragPaddingPx &&
                right > dragPaddingPx &&
                bottom > dragPaddingPx;
    }

    /**
     * Translate the given rect with dx and dy.
     *
     * @param rect The rect we want to translate
     * @param dx   The x difference value to translate with
     * @param dy   The y difference value to translate with
     */
    private void translateRect(RectF rect, float dx, float dy) {
        rect.left += dx;
        rect.top += dy;
        rect.right += dx;
        rect.bottom += dy;
    }

    /**
     * Scale the given rectangle with the given deltas on every side
     *
     * @param rect  The rect which we scale
     * @param dl    The difference in scale on the left side
     * @param dt    The difference in scale on the top side
     * @param dr    The difference in scale on the right side
     * @param db    The difference in scale on the bottom side
     */
    private void scaleRect(RectF rect, float dl, float dt, float dr, float db) {
        rect.left -= dl;
        rect.top -= dt;
        rect.right += dr;
        rect.bottom += db;
    }

    public interface ScaleAndDragListener {
        void onNewArea(RectF newArea);
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float scaleFactor;
        private float adjustedScaleFactor;
        private float rightMinusLeft;
        private float bottomMinusTop;

        private float diffHorizontal;
        private float diffVertical;

        private float diffLeft;
        private float diffRight;
        private float diffTop;
        private float diffBottom;

        private float dragStartHorizontalThreshold;
        private float dragEndHorizontalThreshold;
        private float dragStartVerticalThreshold;
        private float dragEndVerticalThreshold;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor = detector.getScaleFactor();
            rightMinusLeft = originalRect.right - originalRect.left;
            bottomMinusTop = originalRect.bottom - originalRect.top;

            // scaling operations are allowed when:
            // 1. scale factor is less than 1.0 and the current height of the drawn image on preview is above the min threshold
            // 2. scale factor is more than 1.0 and the current height of the drawn image is below the max threshold
            if ((scaleFactor < 1.0 && bottomMinusTop > scaleMinHeight) ||
                    (scaleFactor > 1.0 && bottomMinusTop < scaleMaxHeight)) {

                // Half of the change per side, so growing both sides by this amount changes the
                // size by the full factor; e.g. a factor of 1.1 on a 200px wide image adds 10px on
                // each side.
                adjustedScaleFactor = (scaleFactor - 1.0f) / 2;
                diffHorizontal = rightMinusLeft * adjustedScaleFactor;
                diffVertical = bottomMinusTop * adjustedScaleFactor;

                // The middle half of the image scales evenly around its centre; a focus in an
                // outer quarter moves only one side.
                dragStartHorizontalThreshold = originalRect.left + rightMinusLeft * 0.25f;
                dragEndHorizontalThreshold = originalRect.left + rightMinusLeft * 0.75f;
                dragStartVerticalThreshold = originalRect.top + bottomMinusTop * 0.25f;
                dragEndVerticalThreshold = originalRect.top + bottomMinusTop * 0.75f;

                diffLeft = diffHorizontal;
                diffRight = diffHorizontal;
                diffTop = diffVertical;
                diffBottom = diffVertical;

                if (scaleFactor < 1.0) {

                    // zoom out
                    // when the focus is near a side, keep that side fixed
                    // and shrink the image from the opposite side.
                    if (detector.getFocusX() < dragStartHorizontalThreshold) {
                        diffLeft = 0;
                        // The fixed side gives its share to the opposite side, so the total change
                        // in size stays the same.
                        diffRight = diffHorizontal * 2;

                    } else if (detector.getFocusX() > dragEndHorizontalThreshold) {
                        diffLeft = diffHorizontal * 2;
                        diffRight = 0;
                    }

                    if (detector.getFocusY() < dragStartVerticalThreshold) {
                        diffTop = 0;
                        diffBottom = diffVertical * 2;

                    } else if (detector.getFocusY() > dragEndVerticalThreshold) {
                        diffTop = diffVertical * 2;
                        diffBottom = 0;
                    }

                } else {
                    // zoom in
                    // when the focus is near a side, grow the image towards that side
                    // and keep the opposite side fixed.
                    if (detector.getFocusX() < dragStartHorizontalThreshold) {
                        diffLeft = diffHorizontal * 2;
                        diffRight = 0;

                    } else if (detector.getFocusX() > dragEndHorizontalThreshold) {
                        diffLeft = 0;
                        diffRight = diffHorizontal * 2;
                    }

                    if (detector.getFocusY() < dragStartVerticalThreshold) {
                        diffTop = diffVertical * 2;
                        diffBottom = 0;

                    } else if (detector.getFocusY() > dragEndVerticalThreshold) {
                        diffTop = 0;
                        diffBottom = diffVertical * 2;
                    }
                }

                // A step that would break the padding limit is dropped whole; the size limits are
                // checked on the height before the step, so one step can slightly overshoot them.
                if (isValidScale(originalRect, diffLeft, diffTop, diffRight, diffBottom)) {
                    scaleRect(originalRect, diffLeft, diffTop, diffRight, diffBottom);

                    if (scaleAndDragListener != null) {
                        scaleAndDragListener.onNewArea(originalRect);
                    }

                    invalidate();
                }

            }

            return true;
        }
    }
}
