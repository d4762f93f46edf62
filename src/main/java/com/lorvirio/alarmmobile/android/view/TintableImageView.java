package com.lorvirio.alarmmobile.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.R;

/**
 * This class extends the ImageView class by adding the option to tint an image.
 */
@SuppressLint("AppCompatCustomView")
public class TintableImageView extends ImageView {

    // The tint.  It can hold a different tint color depending
    // on the view state (pressed, focused, highlighted, selected).
    private ColorStateList mTint;

    public TintableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    /**
     * Initialization method to tint the image.  Currently does not accept programatic
     * calls and is only set via xml.
     *
     * @param context  Context.
     * @param attrs    Imageview attributes.
     * @param defStyle The default style.
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
                .TintableImageView, defStyle, 0);

        mTint = a.getColorStateList(0);

        a.recycle();
    }

    /**
     * Override this method to update the tint color depending on the view state.
     * For example, change the tint color when the view is pressed or is highlighted.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (null != mTint) {
            if (mTint.isStateful()) {
                updateTintColor();
            } else {
                setImageTintColor(mTint.getDefaultColor());
            }
        }
    }

    /**
     * Overload of setColorFilter that accepts a ColorStateList, instead of
     * only using the default representation.
     *
     * @param csl ColorStateList
     */
    public void setColorFilter(final ColorStateList csl) {
        mTint = csl;
        super.setColorFilter(csl.getColorForState(getDrawableState(), 0));
    }

    /**
     * This sets the image tint color.  Should be used programatically only if really
     * needed.  We recommend that you use the ColorStateList to set the tint color in
     * the xml file itself.
     *
     * @param colorValue Image tint color.
     */
    public void setImageTintColor(final int colorValue) {
        this.setColorFilter(ColorStateList.valueOf(colorValue));
    }

    /**
     * Applies the tint color for the current drawable state.
     */
    private void updateTintColor() {
        this.setColorFilter(mTint.getColorForState(getDrawableState(), 0));
    }
}
