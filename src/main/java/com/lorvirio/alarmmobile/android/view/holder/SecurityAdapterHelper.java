/*
 * Settings for the three-button security card, parallel by index: disarm, arm stay, arm away.
 * Left, middle and right backgrounds form the segmented look in both highlighted and normal
 * states. Each colour matches its arming state. States come from ArmingStateEnum values rather
 * than literal numbers.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;

public class SecurityAdapterHelper extends ScenesEditDeviceAdapterHelper
{
    public int[] getButtonBackgroundOnResourceIds()
    {
        return new int[]{R.drawable.background_locks_button_left_highlighted,
                R.drawable.background_security_button_middle_highlighted,
                R.drawable.background_locks_button_right_highlighted};
    }

    public int[] getButtonBackgroundOffResourceIds()
    {
        return new int[]{R.drawable.background_button_left,
                R.drawable.background_button_center,
                R.drawable.background_button_right};
    }

    public int[] getButtonColors()
    {
        return new int[]{
                R.color.system_disarmed,
                R.color.system_armed_stay,
                R.color.system_armed_away};
    }

    /**
     * Order matches SecurityViewHolder's buttons: disarm, stay, away.
     */
    public int[] getButtonDeviceStates()
    {
        return new int[]{ArmingStateEnum.DISARM.getValue(),
                ArmingStateEnum.ARM_STAY.getValue(),
                ArmingStateEnum.ARM_AWAY.getValue()};
    }
}
