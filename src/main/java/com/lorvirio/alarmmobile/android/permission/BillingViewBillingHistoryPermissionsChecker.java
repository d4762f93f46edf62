/*
 * Checks read permission on CUSTOMER_VIEW_BILLING_HISTORY. The make-payment and
 * change-payment-method checkers extend this class and use it as their first condition.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class BillingViewBillingHistoryPermissionsChecker implements PermissionsChecker {
	
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		return permissionsManager.hasReadPermissions(PermissionEnum.CUSTOMER_VIEW_BILLING_HISTORY);
	}

}
