/*
 * Decides from a PermissionsManager whether the user may view image sensor images, which needs
 * read access, and separately whether they may request uploads, which needs write access.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ImageSensorPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        // Image sensor requires at least the read permission
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES);
    }

    /**
     * Not part of PermissionsChecker, so callers need this concrete type to ask it; it checks
     * write rather than read access on the upload permission.
     */
    public boolean hasRequestUploadsPermission(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.REQUEST_IMAGE_SENSOR_UPLOAD);
    }
}
