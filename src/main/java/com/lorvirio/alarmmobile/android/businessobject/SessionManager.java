/*
 * Tracks session data for a login that can cover several customer accounts: a map from customer id
 * to CustomerSessionInfo, a default customer id fixed at construction, and a SystemGroupManager
 * for grouped and standalone systems. Sessions are registered with addCustomerSession and looked
 * up by id. setSystemGroups passes group data straight through to the SystemGroupManager.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupManager;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.HashMap;
import java.util.List;

public class SessionManager {

    private int mDefaultCustomerId;

    private HashMap<Integer, CustomerSessionInfo> mCustomerSessions;
    private SystemGroupManager mSystemGroupManager;

    public SessionManager(int defaultCustomerId) {
        mDefaultCustomerId = defaultCustomerId;
        mCustomerSessions = new HashMap<>();
        mSystemGroupManager = new SystemGroupManager();
    }

    public void addCustomerSession(CustomerSessionInfo customerSessionInfo) {
        // The key is the id the session itself reports, so adding a second session with the same
        // id replaces the first one.
        mCustomerSessions.put(customerSessionInfo.getCustomerId(), customerSessionInfo);
    }

    public int getDefaultCustomerId() {
        return mDefaultCustomerId;
    }

    /**
     * Returns the map this manager uses, not a copy, so callers who change it change this
     * manager's sessions.
     */
    public HashMap<Integer, CustomerSessionInfo> getCustomerSessions() {
        return mCustomerSessions;
    }

    public boolean containsCustomerId(int customerId) {
        return mCustomerSessions.containsKey(customerId);
    }

    public String getUnitDescription(int customerId) {
        CustomerSessionInfo customerSessionInfo = mCustomerSessions.get(Integer.valueOf(customerId));
        // An unknown customer id logs an error and yields an empty string instead of null, so
        // callers can use the result without a null check.
        if (customerSessionInfo == null) {
            BaseLogger.e("CustomerSessionInfo is null in getUnitDescription");
            return "";
        }
        return customerSessionInfo.getUnitDescription();
    }

    public SystemGroupManager getSystemGroupManager() {
        return mSystemGroupManager;
    }

    public void setSystemGroups(
            List<SystemGroupSessionInfo> newSystemGroups,
            List<SystemUnit> standaloneSystemUnits,
            boolean isNewSession,
            List<SystemGroupMenuItem> selectedSystemGroupMenuItems,
            int selectedSystemIndex
    ) {
        // Each argument goes to the SystemGroupManager in turn, with the selected index and
        // isNewSession passed last; this class keeps no reference to the lists itself.
        mSystemGroupManager.setSystemGroups(newSystemGroups);
        mSystemGroupManager.setStandaloneSystemUnits(standaloneSystemUnits);
        mSystemGroupManager.setSelectedSystemGroupMenuItems(selectedSystemGroupMenuItems);
        mSystemGroupManager.setSelectedSystemGroup(selectedSystemIndex, isNewSession);
    }
}
