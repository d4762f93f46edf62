/*
 * Decides access to the audio feature through a PermissionsManager: read permission on
 * BASIC_AUDIO_FEATURES is enough to use it, and write permission on the same feature is needed for
 * playback control.
 */
package com.lorvirio.alarmmobile.android.feature.audio.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class AudioPermissionChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.BASIC_AUDIO_FEATURES);
    }

    public boolean hasPlaybackControlPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.BASIC_AUDIO_FEATURES);
    }
}
