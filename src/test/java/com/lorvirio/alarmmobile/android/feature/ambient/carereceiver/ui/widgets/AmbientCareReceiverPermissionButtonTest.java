/*
 * Inflates the care receiver's onboarding layout and checks its location-sharing permission button
 * before and after setPermissionGranted(true). It looks at three things each time: the label text,
 * the visibility of the tap-to-enable hint, and whether the button is clickable.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The care receiver's permission buttons of the onboarding screen: each offers its permission
 * until it is granted, then shows it granted and takes no more taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmbientCareReceiverPermissionButtonTest {

    /**
     * The class runs under a plain Application, so inflating the layout does not go through the
     * app's own application startup.
     */
    @Test
    public void grantingTheLocationPermissionShowsItEnabledAndStopsTaps() {
        // Inflated with no parent, so the button is tested on its own, without any activity or
        // fragment.
        View screen = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.ambient_onboarding_care_receiver_activity, null);
        AmbientCareReceiverPermissionButton button = screen.findViewById(R.id.location_sharing_permission_button);
        TextView text = button.findViewById(R.id.permission_button_text);

        assertEquals("Enable location sharing", text.getText().toString());
        assertEquals(View.VISIBLE, button.findViewById(R.id.tap_to_enable_text).getVisibility());
        assertTrue(button.isClickable());

        // This one call changes all three states checked below: the label, the hint's visibility
        // and clickability.
        button.setPermissionGranted(true);

        assertEquals("Location sharing enabled", text.getText().toString());
        assertEquals(View.GONE, button.findViewById(R.id.tap_to_enable_text).getVisibility());
        assertFalse(button.isClickable());
    }
}
