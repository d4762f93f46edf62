/*
 * Grants the video feature when either saved clips or live video can be read.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class VideoPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager accessControlManager) {
        // Saved clips are asked first, and if readable, VIEW_LIVE_VIDEO is never queried. Readable
        // live video alone also grants access.
        return accessControlManager.hasReadPermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS)
                || accessControlManager.hasReadPermissions(PermissionEnum.VIEW_LIVE_VIDEO);
    }
}
