/*
 * Card-style row builder. It makes a LightViewItem for each light and, for lights that support
 * color control, turns the glyph frame into a button and adds an accessibility action on the name
 * that opens the color options fragment. Opening that fragment first resets the shared
 * LightManager and loads it with the chosen light. Every list rebuild clears LightManager again
 * after the rows are placed.
 */
package com.lorvirio.alarmmobile.android.feature.lights.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItemWrapper;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.fragment.LightColorOptionsFragment;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * Utility to build card lights list
 */
public class CardLightRowBuilder extends BasicLightRowBuilder
{
    @Override
    protected LightViewItem buildLightViewItem(final LinearLayout container,
                                               final LightRequestSender lightRequestSender,
                                               final Context context,
                                               final LightItem lightDevice,
                                               final int customerId,
                                               final boolean canSendCommand)
    {
        final LightViewItem lightViewItem = new LightViewItem(lightRequestSender, context, lightDevice, customerId, canSendCommand);

        // Looked up for every light but used only for the accessibility action on color-capable
        // lights.
        final TextView deviceName = lightViewItem.getRow().findViewById(R.id.light_row_light_name);

        if (lightDevice.supportsColorControl())
        {
            final View lightIconFrame = lightViewItem.getRow().findViewById(R.id.light_row_light_glyph_frame);
            // With canSendCommand false the frame is disabled and ignores taps, but the
            // accessibility action below still opens the fragment and passes false through the
            // arguments.
            lightIconFrame.setEnabled(canSendCommand);
            lightIconFrame.setOnClickListener(view -> executeColorButtonClick(lightDevice, canSendCommand, lightRequestSender));

            // The lambda returns Unit.INSTANCE because it implements a Kotlin function type, which
            // a Java lambda must satisfy.
            ViewExtensionsKt.updateAccessibilityDelegate(deviceName, context.getResources().getString(R.string.change_light_color), (host, action, args) -> {
                executeColorButtonClick(lightDevice, canSendCommand, lightRequestSender);
                return Unit.INSTANCE;
            }, null, null, false, false);
        }

        return lightViewItem;
    }

    private void executeColorButtonClick(LightItem lightItem, boolean canSendCommand, LightRequestSender lightRequestSender)
    {
        Bundle arguments = new Bundle();
        // These literal keys and values are the only arguments the fragment receives from this
        // builder.
        arguments.putBoolean("EXTRA_CAN_SEND_COMMAND", canSendCommand);
        arguments.putString("EXTRA_LOCATION", "Dashboard");

        LightManager.getInstance();
        // The clear comes before init, so the manager holds only this light when the fragment
        // starts; in the other order the light would be thrown away.
        LightManager.clear();
        LightManager.getInstance().init(lightItem);

        final LightColorOptionsFragment lightColorOptionsFragment = new LightColorOptionsFragment();
        lightColorOptionsFragment.setArguments(arguments);
        // The sender decides how the fragment is shown; this builder only creates it and sets its
        // arguments.
        lightRequestSender.startNewColorFragment(lightColorOptionsFragment);
    }

    @Override
    public void updateUI(final LinearLayout container, ArrayList<LightViewItemWrapper> items, final Context context)
    {
        // The rows are placed first, then LightManager's shared state is cleared, so a light left
        // from an earlier color selection does not outlive a list rebuild.
        super.updateUI(container, items, context);
        LightManager.getInstance();
        LightManager.clear();
    }
}
