/*
 * Light group row for card layouts: it passes the parent view group to the base class and
 * otherwise behaves like BaseLightGroupViewItem, because its setGlyphs override only calls the
 * base version.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;

public class CardLightGroupViewItem extends BaseLightGroupViewItem {

    public CardLightGroupViewItem(LightRequestSender lightRequestSender, Context context, ViewGroup parent, LightGroupItem lightGroupItem, int rowHeight, boolean isLightsV2Enabled) {
        super(lightRequestSender, context, parent, lightGroupItem, rowHeight, isLightsV2Enabled);
    }

    @Override
    protected void setGlyphs() {
        super.setGlyphs();
    }

}
