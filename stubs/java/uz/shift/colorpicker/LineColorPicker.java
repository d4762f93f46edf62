// Plain stand-in for LineColorPicker (uz.shift:colorpicker): the library is not served by any
// registry here. Written from the app's calls.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal color cells; tapping a cell selects its color and tells the listener. The
 * selected cell is drawn at full height, the others inset from top and bottom.
 */
public class LineColorPicker extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors = new int[0];
    private int mSelectedIndex = -1;
    private OnColorChangedListener mListener;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the colors shown; a selection that no longer fits is cleared. */
    public void setColors(int[] colors) {
        mColors = colors == null ? new int[0] : colors.clone();
        if (mSelectedIndex >= mColors.length) {
            mSelectedIndex = -1;
        }
        invalidate();
    }

    public int[] getColors() {
        return mColors.clone();
    }

    /**
     * Selects the first cell with this color, or nothing if no cell has it. The listener is not
     * told; it hears only of the user's picks.
     */
    public void setSelectedColor(int color) {
        mSelectedIndex = -1;
        for (int i = 0; i < mColors.length; i++) {
            if (mColors[i] == color) {
                mSelectedIndex = i;
                break;
            }
        }
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mColors.length == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mColors.length;
        float inset = (bottom - top) / 4f;
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            float cellLeft = left + i * cellWidth;
            float cellInset = i == mSelectedIndex ? 0f : inset;
            canvas.drawRect(cellLeft, top + cellInset, cellLeft + cellWidth, bottom - cellInset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mColors.length == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                int index = (int) ((event.getX() - getPaddingLeft()) / width * mColors.length);
                index = Math.max(0, Math.min(mColors.length - 1, index));
                if (index != mSelectedIndex) {
                    mSelectedIndex = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onColorChanged(mColors[index]);
                    }
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
