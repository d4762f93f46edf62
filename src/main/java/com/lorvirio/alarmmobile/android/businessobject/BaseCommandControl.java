/*
 * Holds the display settings of a command control, such as text, colors, drawable, type, position
 * and layout weight, and forwards enabling, visibility, listener and redraw requests to an
 * attached view. Until setView is called, those forwards are dropped without effect and isEnabled
 * reports false, so the view has to be attached before it can be configured.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.CommandControlView;

public abstract class BaseCommandControl<V extends CommandControlView, L extends CommandControlActionListener>
        implements CommandControl<V, L> {

    /**
     * Null until setView; every method that touches the view checks it first.
     */
    protected V mView;
    private String mText;
    private int mAccentColor;
    private int mDisabledAccentColor;
    private int mTextColor;
    private int mDisabledTextColor;
    private int mImageDrawableRes;
    private int mType;
    private float mLayoutWeight;
    private int mPosition;

    public BaseCommandControl(String text, int accentColor, int disabledAccentColor, int textColor, int disabledTextColor,
                              int imageDrawableRes, int type, int position, float layoutWeight) {
        mText = text;
        mAccentColor = accentColor;
        mDisabledAccentColor = disabledAccentColor;
        mTextColor = textColor;
        mDisabledTextColor = disabledTextColor;
        mImageDrawableRes = imageDrawableRes;
        mType = type;
        mPosition = position;
        mLayoutWeight = layoutWeight;
    }

    /**
     * Hands the view this control as the source for redrawing.
     */
    public void update() {
        if (mView != null) {
            mView.update(this);
        }
    }

    public String getText() {
        return mText;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        if (mView != null) {
            mView.setEnabled(isEnabled);
        }
    }

    @Override
    public boolean isEnabled() {
        // Without a view, the control reports itself as disabled.
        return mView != null ? mView.isEnabled() : false;
    }

    @Override
    public int getControlPosition() {
        return mPosition;
    }

    public int getControlType() {
        return mType;
    }

    public int getAccentColor() {
        return mAccentColor;
    }

    public int getDisabledColor() {
        return mDisabledAccentColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextDisabledColor() {
        return mDisabledTextColor;
    }

    public int getImageDrawableRes() {
        return mImageDrawableRes;
    }

    @Override
    public void setVisibility(int visibility) {
        if (mView != null) {
            mView.setVisibility(visibility);
        }
    }

    @Override
    public void setLayoutWeight(float weight) {
        // The weight is stored only when a view is attached; without one the call does nothing,
        // and getLayoutWeight keeps returning the constructor value.
        if (mView != null) {
            mLayoutWeight = weight;
            update();
        }
    }

    @Override
    public float getLayoutWeight() {
        return mLayoutWeight;
    }

    @Override
    public void setView(V view) {
        mView = view;
    }

    @Override
    public void setCommandControlActionListener(L listener) {
        // A listener passed before the view is attached is not kept anywhere and must be passed
        // again.
        if (mView != null) {
            mView.attachCommandControlActionListener(listener);
        }
    }
}
