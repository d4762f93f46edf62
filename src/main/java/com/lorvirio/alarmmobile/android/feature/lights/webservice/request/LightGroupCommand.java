/*
 * Builds the XML fragment for a light group command from a group id and a dimming value, both
 * fixed at construction.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.request;

import java.util.Locale;

public class LightGroupCommand
{
    private int mGroupId;
    private int mDimmingValue;

    public LightGroupCommand(int groupId, int dimmingValue)
    {
        mGroupId = groupId;
        mDimmingValue = dimmingValue;
    }

    public String getCommandXml()
    {
        // Locale.US keeps the %d digits ASCII; group 4 with value 50 gives <lgcwd gid="4"
        // dv="50"/>.
        return String.format(Locale.US, "<lgcwd gid=\"%d\" dv=\"%d\"/>", mGroupId, mDimmingValue);
    }
}
