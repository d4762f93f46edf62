/*
 * Reports live-video access by asking a new MultiSystemAccessManager whether VIEW_LIVE_VIDEO has
 * read permission.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;

public class PermissionsUtils {

	public static boolean canViewLiveVideo() {
		return (new MultiSystemAccessManager()).hasReadPermissions(PermissionEnum.VIEW_LIVE_VIDEO);
	}
}
