package com.lorvirio.alarmmobile.android.feature.msa.businessobject;

import com.lorvirio.alarmmobile.android.AppInstanceHolder;
import com.lorvirio.alarmmobile.android.businessobject.CustomerSessionInfo;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.database.CustomerPermissionsPreferencesAdapter;
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties;
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import optional.ApptentiveClientImpl;

/**
 * Access to the systems (customers) of the current session, the selected system and system group,
 * and the permissions of the selected system.
 * <p>
 * Every instance works on the one CustomerPermissionsPreferencesAdapter of the process, so a new
 * MultiSystemAccessManager() sees the same selection and session as any other.
 */
public class MultiSystemAccessManager implements IMultiSystemAccessManager {

    /**
     * The customer's distance unit value that means metric units.
     */
    private static final int DISTANCE_UNIT_METRIC = 1;

    private static CustomerPermissionsPreferencesAdapter sPreferencesAdapter;
    private static AlarmApplication sPreferencesAdapterApplication;

    /**
     * A block run with the selected system's permissions; Java callers implement run.
     */
    public interface WithPermissionsManager<T> extends Function1<PermissionsManager, T> {
        T run(PermissionsManager permissionsManager);

        @Override
        default T invoke(PermissionsManager permissionsManager) {
            return run(permissionsManager);
        }
    }

    /**
     * One adapter per application instance (a new process, or a new application in a test, starts
     * with nothing selected).
     */
    private static synchronized CustomerPermissionsPreferencesAdapter getPreferencesAdapter() {
        AlarmApplication application = new AppInstanceHolder().getAppInstance();
        if (sPreferencesAdapter == null || sPreferencesAdapterApplication != application) {
            sPreferencesAdapter = new CustomerPermissionsPreferencesAdapter(application.getContext(),
                                                                            ApptentiveClientImpl.INSTANCE);
            sPreferencesAdapterApplication = application;
        }
        return sPreferencesAdapter;
    }

    // Permissions of the selected system

    /**
     * The block gets a copy of the selected system's permissions.
     */
    @Override
    public <T> T execWithPermissionsManager(Function1<? super PermissionsManager, ? extends T> block) {
        return block.invoke(getSelectedPermissionsManager());
    }

    private PermissionsManager getSelectedPermissionsManager() {
        return getPreferencesAdapter().getSelectedPermissionsManager().copy();
    }

    @Override
    public boolean hasSufficientPermissions(PermissionsChecker permissionsChecker) {
        return permissionsChecker.hasSufficientPermissions(getSelectedPermissionsManager());
    }

    /**
     * True when at least one checker passes; an empty list gives false.
     */
    public boolean hasAnyPermission(List<? extends PermissionsChecker> permissionsCheckers) {
        PermissionsManager permissionsManager = getSelectedPermissionsManager();
        for (PermissionsChecker permissionsChecker : permissionsCheckers) {
            if (permissionsChecker.hasSufficientPermissions(permissionsManager)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every checker passes for the selected system.
     */
    public boolean hasSufficientPermissionsForAll(PermissionsChecker[] permissionsCheckers) {
        return allPass(permissionsCheckers, getSelectedPermissionsManager());
    }

    /**
     * True when every checker passes for the given system; false for a system not in the session.
     */
    public boolean hasSufficientPermissionsForCustomerId(PermissionsChecker[] permissionsCheckers, int customerId) {
        if (!hasAccessToCustomer(customerId)) {
            return false;
        }
        PermissionsManager permissionsManager =
                getPreferencesAdapter().getCustomerSessionInfoForCustomerId(customerId).getPermissionManager();
        return allPass(permissionsCheckers, permissionsManager);
    }

    private static boolean allPass(PermissionsChecker[] permissionsCheckers, PermissionsManager permissionsManager) {
        for (PermissionsChecker permissionsChecker : permissionsCheckers) {
            if (!permissionsChecker.hasSufficientPermissions(permissionsManager)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasReadPermissions(PermissionEnum readPermission) {
        return getSelectedPermissionsManager().hasReadPermissions(readPermission);
    }

    @Override
    public boolean hasWritePermissions(PermissionEnum writePermission) {
        return getSelectedPermissionsManager().hasWritePermissions(writePermission);
    }

    @Override
    public boolean accountHasWritePermission(int accountCustomerId, PermissionEnum permission) {
        return getPreferencesAdapter().accountHasWritePermission(accountCustomerId, permission);
    }

    // Systems of the session

    @Override
    public Set<Integer> getAllCustomerIdsForCurrentSession() {
        return getPreferencesAdapter().getAllCustomerIdsForCurrentSession();
    }

    @Override
    public boolean hasAccessToCustomer(int customerId) {
        return getPreferencesAdapter().hasAccessToCustomer(customerId);
    }

    /**
     * True when the session holds the customer and its permissions were loaded from the server.
     */
    public boolean hasCachedPermissionsForCustomer(int customerId) {
        return hasAccessToCustomer(customerId)
               && getPreferencesAdapter().getCustomerSessionInfoForCustomerId(customerId).permissionsLoaded();
    }

    /**
     * The session's systems, ordered by unit description.
     */
    public List<SystemInfo> getAvailableSystems() {
        List<CustomerSessionInfo> customerSessions = getSortedCustomerSessions();
        List<SystemInfo> systems = new ArrayList<>(customerSessions.size());
        for (CustomerSessionInfo customerSessionInfo : customerSessions) {
            systems.add(new SystemInfo(customerSessionInfo.getCustomerId(), customerSessionInfo.getUnitDescription()));
        }
        return systems;
    }

    public List<String> getAvailableSystemsUnitDescriptions() {
        List<String> descriptions = new ArrayList<>();
        for (CustomerSessionInfo customerSessionInfo : getSortedCustomerSessions()) {
            descriptions.add(customerSessionInfo.getUnitDescription());
        }
        return descriptions;
    }

    private List<CustomerSessionInfo> getSortedCustomerSessions() {
        List<CustomerSessionInfo> customerSessions = new ArrayList<>(Arrays.asList(getPreferencesAdapter().getCustomerSessions()));
        Collections.sort(customerSessions);
        return customerSessions;
    }

    @Override
    public Pair<List<SystemInfo>, SystemInfo> getAvailableSystemsAndInitialSelection() {
        List<SystemInfo> systems = getAvailableSystems();
        int selectedCustomerId = getSelectedCustomerId();
        SystemInfo initialSelection = null;
        for (SystemInfo system : systems) {
            if (system.hasSameCustomerId(selectedCustomerId)) {
                initialSelection = system;
                break;
            }
        }
        return new Pair<>(systems, initialSelection);
    }

    public boolean hasMultipleCustomers() {
        return getAllCustomerIdsForCurrentSession().size() > 1;
    }

    public boolean multipleSystemsAvailable() {
        return hasMultipleCustomers();
    }

    /**
     * -1 when no system of the session has the token.
     */
    public int getCustomerIdByToken(String customerToken) {
        return getPreferencesAdapter().getCustomerIdFromToken(customerToken);
    }

    @Override
    public String getSystemNameForCustomerId(int customerId) {
        return getPreferencesAdapter().getUnitName(customerId);
    }

    @Override
    public String getUnitName(int unitCustomerId) {
        return getPreferencesAdapter().getUnitName(unitCustomerId);
    }

    /**
     * A unit is commercial when it has commercial activity reports.
     */
    public boolean isCommercialUnit(int customerId) {
        return hasAccessToCustomer(customerId)
               && getPreferencesAdapter().getCustomerSessionInfoForCustomerId(customerId)
                                         .getPermissionManager()
                                         .hasReadPermissions(PermissionEnum.COMMERCIAL_ACTIVITY_REPORTS);
    }

    public int loadDefaultCustomerId() {
        return getPreferencesAdapter().loadDefaultCustomerId();
    }

    // Selected system

    private CustomerSessionInfo getSelectedCustomerSessionInfo() {
        return getPreferencesAdapter().getSelectedCustomerSessionInfo();
    }

    @Override
    public int getSelectedCustomerId() {
        return getSelectedCustomerSessionInfo().getCustomerId();
    }

    public String getSelectedCustomerToken() {
        return getSelectedCustomerSessionInfo().getCustomerToken();
    }

    public String getSelectedCustomerUnitDescription() {
        return getSelectedCustomerSessionInfo().getUnitDescription();
    }

    /**
     * The selected system's time zone ID, as the session reported it.
     */
    public String getTimeZone() {
        return getSelectedCustomerSessionInfo().getTimeZone();
    }

    public SystemInfo getSystemInfo() {
        CustomerSessionInfo customerSessionInfo = getSelectedCustomerSessionInfo();
        return new SystemInfo(customerSessionInfo.getCustomerId(), customerSessionInfo.getUnitDescription());
    }

    /**
     * Position of the selected system in getAvailableSystems(), or -1.
     */
    public int getSelectedCustomerPosition() {
        int selectedCustomerId = getSelectedCustomerId();
        List<SystemInfo> systems = getAvailableSystems();
        for (int i = 0; i < systems.size(); i++) {
            if (systems.get(i).hasSameCustomerId(selectedCustomerId)) {
                return i;
            }
        }
        return -1;
    }

    public boolean customerUsesMetricSystem() {
        return getSelectedCustomerSessionInfo().getDistanceUnit() == DISTANCE_UNIT_METRIC;
    }

    public void selectCustomer(int customerId) {
        getPreferencesAdapter().selectCustomer(customerId);
    }

    /**
     * Selects the customer when its permissions are already held; otherwise changes nothing and
     * returns false, and the caller fetches the permissions first.
     */
    public boolean selectCustomerIfSessionExists(int customerId) {
        if (!hasCachedPermissionsForCustomer(customerId)) {
            return false;
        }
        selectCustomer(customerId);
        return true;
    }

    // System groups

    /**
     * System groups are shown only with the enterprise groups feature on.
     */
    public boolean canShowSystemGroups() {
        return DebugFeatureFlags.INSTANCE.getEnterpriseGroups() && hasSystemGroups();
    }

    @Override
    public boolean hasSystemGroups() {
        return getPreferencesAdapter().hasSystemGroups();
    }

    @Override
    public List<SystemGroupSessionInfo> getSystemGroups() {
        return getPreferencesAdapter().getSystemGroups();
    }

    @Override
    public List<SystemUnit> getStandaloneUnits() {
        return getPreferencesAdapter().getStandaloneSystemUnits();
    }

    @Override
    public boolean isSystemGroupSelected() {
        return getPreferencesAdapter().isSystemGroupSelected();
    }

    @Override
    public SystemGroupSessionInfo getSelectedSystemGroup() {
        return getPreferencesAdapter().getSelectedSystemGroup();
    }

    @Override
    public void setSelectedSystemGroup(SystemGroupSessionInfo systemGroup) {
        getPreferencesAdapter().setSelectedSystemGroup(systemGroup);
    }

    /**
     * -1 when no group is selected.
     */
    public int getSelectedSystemGroupId() {
        SystemGroupSessionInfo selectedSystemGroup = getSelectedSystemGroup();
        return selectedSystemGroup != null ? selectedSystemGroup.getId() : -1;
    }

    public List<SystemGroupMenuItem> getSelectedSystemGroupMenuItems() {
        return getPreferencesAdapter().getSelectedSystemGroupMenuItems();
    }

    @Override
    public Pair<Integer, Integer> getSelectedUnitAndGroup() {
        return getPreferencesAdapter().getSelectedUnitAndGroup();
    }

    @Override
    public String getGroupName(int groupId) {
        return getPreferencesAdapter().getGroupName(groupId);
    }

    @Override
    public void cacheMenuItemsAndSelectSystemGroup(int systemGroupId, List<SystemGroupMenuItem> menuItems) {
        getPreferencesAdapter().cacheMenuItemsAndSelectSystemGroup(systemGroupId, menuItems);
        for (SystemGroupSessionInfo systemGroup : getSystemGroups()) {
            if (systemGroup.getId() == systemGroupId) {
                setSelectedSystemGroup(systemGroup);
                break;
            }
        }
    }

    // Session

    /**
     * Replaces the stored session with the systems and permissions of a (seamless) login.
     */
    public void persist(int defaultCustomerId, ArrayList<CustomerPermissionItem> customerPermissionItems,
                        EnterpriseProperties enterpriseProperties) {
        getPreferencesAdapter().persist(defaultCustomerId, customerPermissionItems, enterpriseProperties);
    }

    public void persist(int defaultCustomerId, ArrayList<CustomerPermissionItem> customerPermissionItems) {
        persist(defaultCustomerId, customerPermissionItems, null);
    }

    /**
     * Adds or updates one system's permissions in the stored session.
     */
    public void persistCustomerPermissions(CustomerPermissionItem customerPermissionItem) {
        getPreferencesAdapter().persist(customerPermissionItem);
    }

    /**
     * Forgets the session's systems and permissions (logout).
     */
    @Override
    public void clear() {
        getPreferencesAdapter().clearPermissions();
    }
}
