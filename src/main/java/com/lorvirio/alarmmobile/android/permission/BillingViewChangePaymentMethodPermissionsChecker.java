/*
 * Extends the billing-history checker, so it first needs read permission on
 * CUSTOMER_VIEW_BILLING_HISTORY. It then needs write permission on
 * CUSTOMER_VIEW_CHANGE_PAYMENT_METHOD, and failing either returns false.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class BillingViewChangePaymentMethodPermissionsChecker extends BillingViewBillingHistoryPermissionsChecker {

	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		return super.hasSufficientPermissions(permissionsManager) && permissionsManager.hasWritePermissions(PermissionEnum.CUSTOMER_VIEW_CHANGE_PAYMENT_METHOD);
	}

}
