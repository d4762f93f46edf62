// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * Settings shared by the chart's parts (axes, legend, description, limit lines).
 */
public abstract class ComponentBase {

    private boolean mEnabled = true;
    private int mTextColor = 0xFF000000;
    private float mTextSize = 10f;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }
}
