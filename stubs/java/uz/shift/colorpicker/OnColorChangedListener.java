// Plain stand-in for LineColorPicker (uz.shift:colorpicker): the library is not served by any
// registry here. Written from the app's calls.
package uz.shift.colorpicker;

/**
 * Told when the user picks a color.
 */
public interface OnColorChangedListener {

    void onColorChanged(int color);
}
