/*
 * Checks that the selectable flag given to FeatureMenuItem's constructor decides whether
 * setSelected takes effect, and that getName returns the name passed in.
 */
package com.lorvirio.alarmmobile.android.menu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvirio.alarmmobile.android.cpi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureMenuItemTest {

    @Test
    public void rowBuiltAsUnselectableNeverShowsSelected() {
        Application app = RuntimeEnvironment.getApplication();
        // The two items differ only in the eighth argument: false for the header, true for the
        // row.
        FeatureMenuItem header = new FeatureMenuItem(R.string.settings, app.getString(R.string.settings), 0, 0, 0, 0, null, false, null);
        FeatureMenuItem row = new FeatureMenuItem(R.string.settings, app.getString(R.string.settings), 0, 0, 0, 0, null, true, null);

        header.setSelected(true);
        row.setSelected(true);

        assertFalse(header.isSelected());
        assertTrue(row.isSelected());
        // The name is read back as the English resource text, so this check relies on the default
        // locale.
        assertEquals("Settings", row.getName());
    }
}
