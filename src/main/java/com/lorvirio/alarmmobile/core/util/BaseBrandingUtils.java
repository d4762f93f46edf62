package com.lorvirio.alarmmobile.core.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;

/**
 * Description: Branding related utilities for application.
 */
public class BaseBrandingUtils {
    
    /**
     * Sets a tint color on an image view.
     *
     * @param image    the image view.
     * @param tintHex  the hex color code.
     */
    public static void setImageViewTint(ImageView image, @ColorInt int tintHex) {
        Drawable drawable = image.getDrawable();
        
        if (drawable != null) {
            // mutate() keeps the tint from spreading to other views that share this drawable's
            // state. SRC_IN keeps the drawable's alpha shape and replaces its color.
            drawable.mutate().setColorFilter(tintHex, PorterDuff.Mode.SRC_IN);
        }
    }
    
    /**
     * Sets a background tint color on a view.
     *
     * @param view     the view.
     * @param tintHex  the hex color code.
     */
    public static void setBackgroundTint(View view, @ColorInt int tintHex) {
        // No null check: the view must already have a background.
        Drawable drawable = view.getBackground();
        drawable.mutate().setColorFilter(tintHex, PorterDuff.Mode.SRC_IN);
    }
    
    /**
     * Sets the color of the status bar on Lollipop and later.
     *
     * @param window   the window.
     * @param colorHex the color.
     */
    public static void setStatusBarColor(Window window, @ColorInt int colorHex) {
        // Window.setStatusBarColor exists only from Lollipop; on older versions the call is
        // skipped without notice.
        if (BaseVersionUtils.isVersionAtLeastLollipop()) {
            window.setStatusBarColor(colorHex);
        }
    }
    
    /**
     * Sets the color of the toolbar.
     *
     * @param actionBar the actionBar.
     * @param colorHex    the color.
     */
    public static void setToolbarColor(ActionBar actionBar, @ColorInt int colorHex) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(colorHex));
        }
    }
    
    /***
     * Lightly darkens the given hex color.
     *
     * @param hex color.
     * @return the lightly darkend color.
     */
    @ColorInt
    @SuppressWarnings("PMD.AvoidUsingHardCodedIP")
    public static int darkenHexColor(@ColorInt int hex) {
        // Each channel becomes top bit plus bits 1..6 halved; bit 0 is masked off, so no bit
        // shifts into the channel below. Example: 0xFFFFFF becomes 0xFFBFBFBF, and 0x336699
        // becomes 0xFF19338C. Input alpha is discarded.
        int color = hex;
        
        // Keep the top bit of each channel, add the remaining bits shifted right by 1, and force full opacity.
        color = (color & 0x808080) | ((color & 0x7e7e7e) >> 1) | 0xff000000;
        
        return color;
    }
}
