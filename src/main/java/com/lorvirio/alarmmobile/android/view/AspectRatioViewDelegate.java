package com.lorvirio.alarmmobile.android.view;

import android.graphics.Point;
import android.view.View;

/**
 * Computes exact measure specs that keep a height to width ratio; the default 0.5625 is 9/16,
 * which is 16:9.
 */
public class AspectRatioViewDelegate {

    /**
     * The same Point is reused and returned by every onMeasure call, so callers must read it right
     * away.
     */
    private final Point finalSize = new Point();

    //16x9 Default
    private float aspectRatio;

    public AspectRatioViewDelegate(){
        updateAspectRatio(0.5625F);
    }

    public Point onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure using spec
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize;
        // The height comes from the width; for example, a width of 1080 gives (int)(1080 * 0.5625)
        // = 607.
        int height = (int)(width * aspectRatio);

        // If measured height exceeds max height and is not unspecified
        if (height > heightSize && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            // Set height to max and fix the width to match aspect ratio
            height = heightSize;
            // When the height is capped the width is scaled back; for example, a height of 500
            // gives (int)(500 / 0.5625) = 888. A ratio of 0 would make the width infinite.
            width = (int)(height * (1 / aspectRatio));
        }

        finalSize.set(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        );

        return finalSize;
    }

    /**
     * Update aspect ratio.
     */
    public void updateAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
