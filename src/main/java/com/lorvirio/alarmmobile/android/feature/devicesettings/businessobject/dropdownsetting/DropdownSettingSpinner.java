/*
 * A spinner that also tells its listener when the position being selected is the one already
 * selected. A plain Spinner does not report this case.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class DropdownSettingSpinner extends AppCompatSpinner {
    public DropdownSettingSpinner (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position, boolean animate)
    {
        // Measured before the super call, because afterwards the selected position always equals
        // the requested one and the check would always be true.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // A changed position is left for the base class to report, so the listener is called here
        // only for a repeated selection.
        if (sameSelected && getOnItemSelectedListener() != null)
        {
            // Notify the listener even when the same item is selected again
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position)
    {
        // Same capture-before-super rule as the two-argument overload. This overload needs its own
        // override because callers may use either form.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null)
        {
            // Notify the listener even when the same item is selected again
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
