package com.lorvirio.alarmmobile.android.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.tv.util.TvPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The TV settings, as the live video menu opens them: the camera switch delay in use is shown, and
 * the one chosen is kept for the live video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TvSettingsActivityTest {

    @Test
    public void theChosenCameraSwitchDelayIsKept() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        Intent fromMenu = new Intent(app, TvSettingsActivity.class);
        TvSettingsActivity settings = Robolectric.buildActivity(TvSettingsActivity.class, fromMenu).setup().get();
        Spinner delays = settings.findViewById(R.id.settings_camera_switch_delay_spinner);
        // the delay in use until one is chosen: 20 s
        assertEquals("20 seconds", delays.getSelectedItem());

        delays.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(60000, new TvPreferencesHelper(app).getCameraSwitchDelay());
    }
}
