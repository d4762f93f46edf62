/*
 * Fills a LinearLayout with the rows for one zone taken from a GetLightsListResponse. It finds the
 * zone by id, builds a group row for each sub-zone first and then a row for each single light, and
 * replaces the container's children with those rows plus dividers. It returns the number of rows
 * built. Subclasses decide how single-light rows are made; group rows default to
 * CardLightGroupViewItem.
 */
package com.lorvirio.alarmmobile.android.feature.lights.util;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.BaseLightGroupViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.CardLightGroupViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItemWrapper;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

import java.util.ArrayList;

/**
 * Utility to build lights list
 */
public abstract class BasicLightRowBuilder
{
    public int buildLightsList(final LinearLayout container,
                               final int zoneId,
                               final GetLightsListResponse response,
                               final LightRequestSender lightRequestSender,
                               final Context context,
                               final int customerId,
                               final boolean canSendCommand)
    {
        final ArrayList<LightViewItemWrapper> items = new ArrayList<>();

        // A null container or response returns 0 and leaves the container untouched.
        if (container == null || response == null)
        {
            return 0;
        }

        final LightGroupItem zone = response.getLightGroupItemFromId(zoneId);
        // A missing zone, or a zone with neither lights nor sub-zones, also returns 0 without
        // clearing the container, so any rows already shown stay on screen.
        if (zone == null || (ListUtils.isNullOrEmpty(zone.getLightIds()) && ListUtils.isNullOrEmpty(zone.getLightGroupIds())))
        {
            return 0;
        }

        final ArrayList<LightItem> lights = response.getLightsFromIds(zone.getLightIds());

        // Place all zones first
        for (LightGroupItem subZone : response.getLightGroupsFromIds(zone.getLightGroupIds()))
        {
            // Rows are inflated against the container but not attached; updateUI attaches them.
            items.add(buildLightGroupViewItem(container, lightRequestSender, context, subZone, customerId, canSendCommand));
        }

        // Place all single devices under zones.
        for (LightItem light : lights)
        {
            items.add(buildLightViewItem(container, lightRequestSender, context, light, customerId, canSendCommand));
        }

        // Rows are added in list order, so every sub-zone appears above every single light.
        updateUI(container, items, context);

        // Counts rows only, not dividers. Example: 2 sub-zones and 3 lights return 5, while the
        // container receives 10 views.
        return items.size();
    }
    
    protected abstract LightViewItem buildLightViewItem(final LinearLayout container,
                                                        final LightRequestSender lightRequestSender,
                                                        final Context context,
                                                        final LightItem lightDevice,
                                                        final int customerId,
                                                        final boolean canSendCommand);

    protected BaseLightGroupViewItem buildLightGroupViewItem(final LinearLayout container,
                                                             final LightRequestSender lightRequestSender,
                                                             final Context context,
                                                             final LightGroupItem lightGroupDevice,
                                                             final int customerId,
                                                             final boolean canSendCommand)
    {
        return new CardLightGroupViewItem(lightRequestSender, context, container, lightGroupDevice, customerId, canSendCommand);
    }

    public void updateUI(final LinearLayout container, final ArrayList<LightViewItemWrapper> items, final Context context)
    {
        // Clearing first makes repeated builds replace the rows instead of adding to them; a
        // divider follows every row, including the last.
        container.removeAllViews();
        for (LightViewItemWrapper buildItem : items)
        {
            container.addView(buildItem.getRow());
            container.addView(ViewUtils.createDivider(context));
        }
    }
}
