package com.lorvirio.alarmmobile.android.businessobject;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Helper class for helping out with font opportunities.
 */
public class GlyphConstants {

    private static Typeface fontAwesomeTypeface;
    private static Typeface adcTypeface;

    /**
     * Call for use in switching out glyph typefaces.
     * @return The correct typeface.
     */
    public static Typeface getCorrectTypeface(Context context,
                                              char glyphCode) {

        ensureTypefacesLoaded(context);

        switch (glyphCode) {
            case '\uF071':
                return fontAwesomeTypeface;
            default:
                return adcTypeface;
        }
    }

    /**
     * Ensure that the typefaces are loaded.
     */
    private static void ensureTypefacesLoaded(Context context) {
        // Each typeface is created once and cached in a static field; nothing here synchronizes,
        // so two threads could both create it.
        if (adcTypeface == null) {
            adcTypeface = Typeface.createFromAsset(context.getAssets(), "adc-typeface.ttf");
        }

        if (fontAwesomeTypeface == null) {
            fontAwesomeTypeface = Typeface.createFromAsset(context.getAssets(), "fa-typeface.ttf");
        }
    }
}
