// Plain stand-in for VuMeterView's styleable (io.gresse.hugo.vumeterlibrary:vumeter): the library is
// not served by any registry here. The app imports it by its binary name (R$styleable), so it is a
// top-level class of that name, like the tree's other hand-written R$ classes.
package io.gresse.hugo.vumeterlibrary;

/**
 * The attributes VuMeterView reads. The library's own attrs are not available, so framework attrs
 * stand in for them, listed in ascending id order as obtainStyledAttributes requires:
 * <ol start="0">
 *   <li>android:spacing - space between bars (dimension)</li>
 *   <li>android:max - number of bars (integer)</li>
 *   <li>android:duration - time for a bar to cross the full height, in ms (integer)</li>
 *   <li>android:color - bar color</li>
 *   <li>android:stopWithTask - "stopped": start with the bars at rest (boolean)</li>
 * </ol>
 */
public final class R$styleable {

    public static final int[] vumeter_VuMeterView = {
            android.R.attr.spacing,
            android.R.attr.max,
            android.R.attr.duration,
            android.R.attr.color,
            android.R.attr.stopWithTask,
    };

    public static final int vumeter_VuMeterView_android_spacing = 0;
    public static final int vumeter_VuMeterView_android_max = 1;
    public static final int vumeter_VuMeterView_android_duration = 2;
    public static final int vumeter_VuMeterView_android_color = 3;
    public static final int vumeter_VuMeterView_android_stopWithTask = 4;

    private R$styleable() {
    }
}
