/*
 * Light group row for the feature screen, built without a parent view group. It shows the group
 * arrow and hides the on and off buttons. Its setGlyphs sets only the device icon and skips the
 * base glyph handling.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;

public class FeatureScreenLightGroupViewItem extends BaseLightGroupViewItem {

    public FeatureScreenLightGroupViewItem(LightRequestSender lightRequestSender, Context context, LightGroupItem lightGroupItem, int rowHeight, boolean isLightsV2Enabled) {
        super(lightRequestSender, context, lightGroupItem, rowHeight, isLightsV2Enabled);
    }

    @Override
    protected void init() {
        super.init();
        mLightGroupArrow.setVisibility(View.VISIBLE);
        mOffButton.setVisibility(View.GONE);
        mOnButton.setVisibility(View.GONE);
    }

    @Override
    protected void setGlyphs() {
        mLightGlyph.setImageResource(getDeviceGlyph());
    }

}
