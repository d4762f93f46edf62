/*
 * Toolbar action button: a frame that inflates a layout holding one image, sets its icon from an
 * XML attribute or through setImageResource, and tints that icon with the app's branding toolbar
 * color.
 */
package com.lorvirio.alarmmobile.android.feature.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class ActionBarItem extends FrameLayout {
    private ImageView mImageView;

    public ActionBarItem(Context context) {
        super(context);
        init(context, null);
    }

    public ActionBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.toolbar_action_new, this);
        mImageView = (ImageView) findViewById(R.id.action_image);
        // Only inflation from XML supplies attributes; the code-only constructor passes null and
        // leaves the image unset.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                com.lorvirio.alarmmobile.android.R.styleable.ActionBarItem, 0, 0);
            try {
                // Index 0 is the first ActionBarItem styleable attribute; when it is absent, the
                // fallback drawable is shown instead.
                setImageResource(a.getResourceId(0, R.drawable.color_picker_pointer_gone));
            } finally {
                // Recycled in finally so the TypedArray is returned even if setting the image
                // throws.
                a.recycle();
            }
        }
    }

    public void setImageResource(int resourceId) {
        mImageView.setImageResource(resourceId);
        // The tint is reapplied after every image change; in edit mode the image is shown
        // untinted.
        if (!isInEditMode()) {
            BaseBrandingUtils.setImageViewTint(mImageView,
                ((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getToolbarIconColor());
        }
    }
}
