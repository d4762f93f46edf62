/*
 * Builds one row of the provisioning zone list from an `AudioZoneItem` by inflating the row layout
 * and styling it. A zone in malfunction is shown greyed and in italics, with its name wrapped in a
 * formatted message and the status glyph hidden. Any other zone shows only its plain name.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class AudioZoneViewItem extends LinearLayout {
    private TextView mName;
    private ImageView mDeviceGlyph;
    private ImageView mStatusGlyph;

    public AudioZoneViewItem(final Context context, final AudioZoneItem zone) {
        super(context);

        final View rootView = inflate(context, R.layout.audio_provisioning_zone_item, this);

        mName = rootView.findViewById(R.id.audio_zone_name);
        mDeviceGlyph = rootView.findViewById(R.id.audio_zone_device_glyph);
        mStatusGlyph = rootView.findViewById(R.id.audio_zone_status_glyph);

        // Runs only after all three child views are looked up, because the styling touches every
        // one of them.
        init(zone);
    }

    private void init(final AudioZoneItem zone) {
        if (zone.isInMalfunction()) {
            // The zone name is inserted into the row text resource through `String.format`.
            mName.setText(String.format(getResources().getString(R.string.audio_provisioning_zone_item_text), zone.getName()));
            mName.setTextColor(getResources().getColor(R.color.gray_20));
            mName.setTypeface(null, Typeface.ITALIC);
            BaseBrandingUtils.setImageViewTint(mDeviceGlyph, getResources().getColor(R.color.gray_20));
            mStatusGlyph.setVisibility(View.GONE);
        } else {
            mName.setText(zone.getName());
        }
    }
}
