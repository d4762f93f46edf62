/*
 * Extends the billing-history checker. It first needs read permission on
 * CUSTOMER_VIEW_BILLING_HISTORY, then write permission on CUSTOMER_MAKE_PAYMENT. Failing either
 * one returns false.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class BillingMakePaymentPermissionsChecker extends BillingViewBillingHistoryPermissionsChecker {
	
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		return super.hasSufficientPermissions(permissionsManager) && permissionsManager.hasWritePermissions(PermissionEnum.CUSTOMER_MAKE_PAYMENT);
	}

}
