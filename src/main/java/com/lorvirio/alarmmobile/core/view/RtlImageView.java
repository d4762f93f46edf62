/*
 * An image view whose Y-axis rotation is read once, at construction, from an integer resource, so
 * the angle follows whichever resource value the current configuration resolves.
 */
package com.lorvirio.alarmmobile.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorvirio.alarmmobile.core.R;

public class RtlImageView extends AppCompatImageView {
    public RtlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setRotationY(context.getResources().getInteger(R.integer.rtl_angle_rotation_y));
    }
}
