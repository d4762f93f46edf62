/*
 * Stores each customer's permissions and session fields in a private SharedPreferences file, and
 * lazily rebuilds an in-memory SessionManager from them. getSessionManager is the read entry
 * point. On first use it loads the default customer id, the comma-separated customer id list, one
 * session per id, and the system group data from EnterprisePreferencesDelegate. It keeps that
 * manager until clearPermissions drops it. mSelectedCustomerId is shared state, and selecting a
 * customer also reloads the ApptentiveClient custom person data. Writes come from two persist
 * overloads: one merges a single customer into the stored data and the cached manager, and the
 * other wipes everything and stores a full list.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.CustomerSessionInfo;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.businessobject.SessionManager;
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties;
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.EnterprisePreferencesDelegate;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupManager;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.ApptentiveClient;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.ConversionExtensionsKt;
import com.lorvirio.alarmmobile.android.util.CrashReporter;
import com.lorvirio.alarmmobile.android.util.GsonWrapper;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * This class is responsible for persisting/loading the actual raw permission data.
 * <p>
 * This class extends BasePreferencesAdapter that is a a generic abstraction of the Android SharedPreferences
 * datastore.
 */
public class CustomerPermissionsPreferencesAdapter extends BasePreferencesAdapter {

    private final static String DEFAULT_CUSTOMER_ID_KEY = "DEFAULT_CUSTOMER_ID";
    private final static String CUSTOMER_ID_LIST_KEY = "CUSTOMER_ID_LIST";
    /**
     * Per-customer keys are this prefix plus the id plus a suffix, so customer 42's token lives
     * under "CUSTOMER_42_CUSTOMER_TOKEN_". Permission keys also append the permission's int value
     * after "_PERMISSION_".
     */
    private static final String CUSTOMER_KEY_PREFIX = "CUSTOMER_";
    private final static String CUSTOMER_TOKEN_KEY_SUFFIX = "_CUSTOMER_TOKEN_";
    private final static String CUSTOMER_UNIT_DESCRIPTION_KEY_SUFFIX = "_UNIT_DESCRIPTION_";
    private final static String CUSTOMER_PERMISSIONS_LOADED_KEY_SUFFIX = "_PERMISSIONS_LOADED_KEY_PREFIX_";
    private static final String PERMISSIONS_KEY_SUFFIX = "_PERMISSION_";
    private static final String ZONE_INFO_TIME_ZONE_KEY_SUFFIX = "_ZONE_INFO_TIME_ZONE_";
    private static final String DISTANCE_UNIT_KEY_SUFFIX = "_DISTANCE_UNIT_TIME_ZONE_";
    private static final String CUSTOM_DATA_KEY_SUFFIX = "_CUSTOM_DATA_KEY_PREFIX_";
    /**
     * Marks the placeholder session built by getEmptyCustomerSessionInfo. It equals the -1 that
     * loadDefaultCustomerId returns when no default is stored, so a missing default ends up
     * selecting the placeholder.
     */
    private static final int NO_CUSTOMER_SELECTED = -1;

    private static final String SHARED_PREF_NAME = "CUSTOMER_PERMISSIONS_PREFERENCE_KEY";
    /**
     * Only the write side uses this constant, and loadCustomData splits on the same literal ";".
     */
    private static final String CUSTOM_DATA_DELIMITER = ";";

    private ApptentiveClient mApptentiveClient;
    private SessionManager mSessionManager;
    /**
     * 0 is the field's initial value and means no selection has been made yet.
     * NO_CUSTOMER_SELECTED (-1) means a selection was made but no customer is available.
     */
    private int mSelectedCustomerId;
    private final EnterprisePreferencesDelegate mEnterprisePreferencesDelegate;


    public CustomerPermissionsPreferencesAdapter(Context context, ApptentiveClient apptentiveClient) {
        super(context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE));
        mApptentiveClient = apptentiveClient;
        mEnterprisePreferencesDelegate = new EnterprisePreferencesDelegate();
    }

    /**
     * Callers include getSessionManager during its first load. mSessionManager is already assigned
     * by then, so the nested lookup in clearAndSetCustomData reuses that instance instead of
     * starting another load.
     */
    public void selectCustomer(int customerId) {
        CrashReporter.setInt("Selected Customer ID", customerId);
        mSelectedCustomerId = customerId;
        clearAndSetCustomData();
    }

    public CustomerSessionInfo[] getCustomerSessions() {
        // The array follows the iteration order of the session manager's map, and each call builds
        // a new array.
        return getSessionManager().getCustomerSessions().values().toArray(new CustomerSessionInfo[0]);
    }

    public Set<Integer> getAllCustomerIdsForCurrentSession() {
        return getSessionManager().getCustomerSessions().keySet();
    }

    public PermissionsManager getSelectedPermissionsManager() {
        return getSelectedCustomerSessionInfo().getPermissionManager();
    }

    public CustomerSessionInfo getSelectedCustomerSessionInfo() {
        // Guarantee that there is always a selected customer
        if (mSelectedCustomerId == 0) {
            // The call is made only for its side effect. On the very first load it selects the
            // default customer. If the manager was already built, the id stays 0 and the lookup
            // below falls back to the empty session.
            getSessionManager();
        }

        if (mSelectedCustomerId == CustomerPermissionsPreferencesAdapter.NO_CUSTOMER_SELECTED) {
            return getEmptyCustomerSessionInfo();
        } else {
            return getCustomerSessionInfo(mSelectedCustomerId);
        }
    }

    private CustomerSessionInfo getCustomerSessionInfo(int customerId) {
        CustomerSessionInfo customerSessionInfo = getSessionManager().getCustomerSessions().get(customerId);

        // A missing session is logged with a stack trace by throwing and catching an
        // AlarmException. Callers then get the empty placeholder, never null.
        if (customerSessionInfo == null) {
            try {
                throw new AlarmException("Customer session for customer id: " + customerId + " is not available");
            } catch (AlarmException e) {
                AlarmLogger.r(e, e.getMessage());
            }
            customerSessionInfo = getEmptyCustomerSessionInfo();
        }
        return customerSessionInfo;
    }

    private CustomerSessionInfo getEmptyCustomerSessionInfo() {
        // Argument order matches loadCustomerSession: id, token, description, time zone, distance
        // unit, permissions, permissions-loaded flag, custom data. This gives -1, no permissions
        // and null custom data.
        return new CustomerSessionInfo(NO_CUSTOMER_SELECTED, "", "No unit", "", 0, new PermissionsManager(), false, null);
    }

    public CustomerSessionInfo getCustomerSessionInfoForCustomerId(int customerId) {
        return getCustomerSessionInfo(customerId);
    }

    /**
     * Scans every session for a matching id that has write access to the permission. An unknown
     * id, or a session without that permission, yields false.
     */
    public boolean accountHasWritePermission(int customerId, PermissionEnum permission) {
        CustomerSessionInfo[] customerSessions = getCustomerSessions();

        if (customerSessions != null) {
            for (CustomerSessionInfo customerSessionInfo : customerSessions) {
                if (customerId == customerSessionInfo.getCustomerId()) {
                    if (customerSessionInfo.getPermissionManager().hasWritePermissions(permission)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean hasAccessToCustomer(int customerId) {
        CustomerSessionInfo[] customerSessions = getCustomerSessions();

        if (customerSessions != null) {
            for (CustomerSessionInfo customerSessionInfo : customerSessions) {
                if (customerId == customerSessionInfo.getCustomerId()) {
                    return true;
                }
            }
        }

        return false;
    }

    public int getCustomerIdFromToken(String customerToken) {
        CustomerSessionInfo[] customerSessions = getCustomerSessions();
        // Both tokens are trimmed before comparing, so " abc " matches "abc". A null token throws
        // NullPointerException here, and no match returns -1.
        customerToken = customerToken.trim();

        if (customerSessions != null) {
            for (CustomerSessionInfo customerSessionInfo : customerSessions) {
                if (customerToken.equals(customerSessionInfo.getCustomerToken().trim())) {
                    return customerSessionInfo.getCustomerId();
                }
            }
        }

        return -1;
    }


    // System Groups

    private List<SystemGroupSessionInfo> loadSystemGroups(List<Integer> systemGroupIds) {
        // These private loaders pass this adapter to the delegate, so system group data is read
        // from the same preferences file as the customer data.
        return mEnterprisePreferencesDelegate.loadSystemGroups(this, systemGroupIds);
    }

    private List<SystemUnit> loadStandaloneSystemUnits() {
        return mEnterprisePreferencesDelegate.loadStandaloneSystemUnits(this);
    }

    private boolean loadIsDefaultUnitMemberOfGroup() {
        return mEnterprisePreferencesDelegate.isDefaultUnitMemberOfGroup(this);
    }

    private List<SystemGroupMenuItem> loadSelectedSystemGroupMenuItems() {
        return mEnterprisePreferencesDelegate.loadSelectedSystemGroupMenuItems(this);
    }

    private int loadSelectedSystemGroupId() {
        return mEnterprisePreferencesDelegate.loadSelectedSystemGroupId(this);
    }

    private SystemGroupManager getSystemGroupManager() {
        return getSessionManager().getSystemGroupManager();
    }

    private List<SystemGroupSessionInfo> loadSystemGroups() {
        return loadSystemGroups(loadSystemGroupList());
    }

    // Loader
    private SessionManager getSessionManager() {
        if (mSessionManager == null) {
            // The default id is read first so the manager exists before sessions are added.
            mSessionManager = new SessionManager(loadDefaultCustomerId());

            for (Integer customerId : loadCustomerIdList()) {
                CustomerSessionInfo session = loadCustomerSession(customerId);
                mSessionManager.addCustomerSession(session);
            }

            // Falls back to the default customer when nothing is selected yet, or when the
            // selected id is not in the stored list. The default may be -1, which selects the
            // placeholder session.
            if ((mSelectedCustomerId == 0) || !mSessionManager.containsCustomerId(mSelectedCustomerId)) {
                selectCustomer(mSessionManager.getDefaultCustomerId());
            }

            // System group data is attached only after all customer sessions are loaded and a
            // customer is selected.
            mSessionManager.setSystemGroups(loadSystemGroups(),
                                            loadStandaloneSystemUnits(),
                                            loadIsDefaultUnitMemberOfGroup(),
                                            loadSelectedSystemGroupMenuItems(),
                                            loadSelectedSystemGroupId());
        }
        return mSessionManager;
    }

    private CustomerSessionInfo loadCustomerSession(int customerId) {
        // Every field falls back to a default when its key is absent: empty strings, distance unit
        // 0, loaded flag false and null custom data.
        PermissionsManager permissionsManager = loadPermissionsManager(customerId);
        String token = loadCustomerToken(customerId);
        String description = loadUnitDescription(customerId);
        String timezone = loadTimeZone(customerId);
        int distanceUnit = loadDistanceUnit(customerId);
        boolean permissionsLoaded = loadPermissionsLoaded(customerId);
        List<CustomData> customData = loadCustomData(customerId);

        return new CustomerSessionInfo(customerId, token, description, timezone, distanceUnit, permissionsManager, permissionsLoaded, customData);
    }

    private PermissionsManager loadPermissionsManager(int customerId) {
        PermissionsManager permissionsManager = new PermissionsManager();
        // NOT_SET is skipped, and every other permission is read from its own key.
        for (PermissionEnum permissionEnum : PermissionEnum.values()) {
            if (permissionEnum != PermissionEnum.NOT_SET) {
                loadPermission(permissionsManager, customerId, permissionEnum);
            }
        }
        return permissionsManager;
    }

    public int loadDefaultCustomerId() {
        // -1 means no default was ever stored. The value is also sent to CrashReporter as the user
        // identifier, even when it is -1.
        int defaultCustomerId = getInt(DEFAULT_CUSTOMER_ID_KEY, -1);
        CrashReporter.setInt("Default Customer ID", defaultCustomerId);
        CrashReporter.setUserIdentifier(String.valueOf(defaultCustomerId));

        if (defaultCustomerId == -1) {
            BaseLogger.e("Default customer ID was -1");
        }

        return defaultCustomerId;
    }

    private ArrayList<Integer> loadCustomerIdList() {
        String customerIdString = getString(CUSTOMER_ID_LIST_KEY, "");

        if ("".equals(customerIdString)) {
            BaseLogger.e("CUSTOMER_ID_LIST_KEY=empty");
        }

        // Normalizes a null value to empty so the split below cannot throw.
        if (customerIdString == null) {
            customerIdString = "";
            BaseLogger.e("CUSTOMER_ID_LIST_KEY=null");
        }

        // Java's split drops trailing empty strings, so "12,34," gives ["12","34"]. An empty
        // string gives [""], which fails to parse and produces an empty list. Any non-numeric
        // entry is silently skipped.
        String[] ids = customerIdString.split(",");
        ArrayList<Integer> customerIdList = new ArrayList<>();
        for (String idString : ids) {
            try {
                customerIdList.add(Integer.parseInt(idString));
            } catch (NumberFormatException ex) {
            }
        }

        return customerIdList;
    }

    private List<Integer> loadSystemGroupList() {
        return mEnterprisePreferencesDelegate.loadSystemGroupList(this);
    }

    private void loadPermission(PermissionsManager permissionsManager, int customerId, PermissionEnum permissionEnum) {
        // A missing key defaults to NONE's value, and NONE is never added to the manager. So an
        // absent permission and an explicit NONE look the same.
        int permissionValue = getInt(CUSTOMER_KEY_PREFIX + customerId + PERMISSIONS_KEY_SUFFIX + permissionEnum.getValue(), PermissionValueEnum.NONE.getValue());
        if (PermissionValueEnum.fromInt(permissionValue) != PermissionValueEnum.NONE) {
            permissionsManager.addPermission(permissionEnum, PermissionValueEnum.fromInt(permissionValue));
        }
    }

    private String loadCustomerToken(int customerId) {
        return getString(CUSTOMER_KEY_PREFIX + customerId + CUSTOMER_TOKEN_KEY_SUFFIX, "");
    }

    public String loadUnitDescription(int customerId) {
        return getString(CUSTOMER_KEY_PREFIX + customerId + CUSTOMER_UNIT_DESCRIPTION_KEY_SUFFIX, "");
    }

    private boolean loadPermissionsLoaded(int customerId) {
        return getBoolean(CUSTOMER_KEY_PREFIX + customerId + CUSTOMER_PERMISSIONS_LOADED_KEY_SUFFIX, false);
    }

    private String loadTimeZone(int customerId) {
        return getString(CUSTOMER_KEY_PREFIX + customerId + ZONE_INFO_TIME_ZONE_KEY_SUFFIX, "");
    }

    private int loadDistanceUnit(int customerId) {
        // The unit is stored as a string (see putCustomerPermissionItem), and "0" is used when the
        // key is absent. A non-numeric stored value would throw NumberFormatException.
        String unitString = getString(CUSTOMER_KEY_PREFIX + customerId + DISTANCE_UNIT_KEY_SUFFIX, "0");
        return Integer.valueOf(unitString);
    }

    private List<CustomData> loadCustomData(int customerId) {
        // The null default separates "never stored or removed" (the method returns null) from
        // stored data. Stored data is handed to toList with the ";" delimiter and a Gson parser
        // for one CustomData.
        String customDataJson = getString(CUSTOMER_KEY_PREFIX + customerId + CUSTOM_DATA_KEY_SUFFIX, null);

        if (customDataJson == null) {
            return null;
        }
        else {
            return ConversionExtensionsKt.toList(customDataJson, ";", (String s) -> GsonWrapper.INSTANCE.getGson().fromJson(s, CustomData.class));
        }
    }


    // System Group wrappers

    public List<SystemGroupSessionInfo> getSystemGroups() {
        return getSystemGroupManager().getSystemGroups();
    }

    public List<SystemUnit> getStandaloneSystemUnits() {
        return getSystemGroupManager().getStandaloneSystemUnits();
    }

    public boolean hasSystemGroups() {
        return getSessionManager().getSystemGroupManager().hasSystemGroups();
    }

    public List<SystemGroupMenuItem> getSelectedSystemGroupMenuItems() {
        return getSystemGroupManager().getSelectedSystemGroupMenuItems();
    }

    public Pair<Integer, Integer> getSelectedUnitAndGroup() {
        // The unit id is read from the field before getSystemGroupManager can trigger the initial
        // load.
        final int selectedUnit = mSelectedCustomerId;
        final int selectedGroup = getSystemGroupManager().getGroupId(selectedUnit);
        return new Pair<>(selectedUnit, selectedGroup);
    }

    public String getUnitName(int unitId) {
        return getSessionManager().getUnitDescription(unitId);
    }

    public String getGroupName(int groupId) {
        return getSystemGroupManager().getGroupName(groupId);
    }

    public void cacheMenuItemsAndSelectSystemGroup(int groupId, List<SystemGroupMenuItem> menuItems) {
        // After writing through the delegate, the items are read back from preferences so the
        // cached SystemGroupManager holds exactly what was stored.
        mEnterprisePreferencesDelegate.putSelectedSystemGroupMenuItems(this, groupId, menuItems, true);

        final List<SystemGroupMenuItem> updatedMenuItems = loadSelectedSystemGroupMenuItems();
        getSystemGroupManager().setSelectedSystemGroupMenuItems(updatedMenuItems);
    }

    public SystemGroupSessionInfo getSelectedSystemGroup() {
        return getSystemGroupManager().getSelectedSystemGroup();
    }

    public void setSelectedSystemGroup(SystemGroupSessionInfo systemGroup) {
        getSystemGroupManager().setSelectedSystemGroup(systemGroup);
    }

    public boolean isSystemGroupSelected() {
        return getSystemGroupManager().isSystemGroupSelected();
    }


    // Save

    public void persist(CustomerPermissionItem customerPermissionItem) {
        int customerId = customerPermissionItem.getCustomerId();

        ArrayList<Integer> customerIdList = loadCustomerIdList();
        // Merges without duplicates: a stored "12,34" plus id 56 becomes "12,34,56". A limit of -1
        // means joinToString never truncates.
        if (!customerIdList.contains(customerId)) {
            customerIdList.add(customerId);
        }
        String customerIdListString = CollectionsKt.joinToString(customerIdList, ",", "", "", -1, "", null);

        // Only permissions in the item are written, so any permission key stored earlier for this
        // customer keeps its old value.
        putPermissions(customerId, customerPermissionItem.getPermissions());
        putCustomerPermissionItem(customerId, customerPermissionItem);
        putCustomerIdList(customerIdListString);

        // The session is reloaded from preferences rather than built from the item, so the cache
        // matches what was stored. getSessionManager may itself do the first full load here.
        CustomerSessionInfo customerSessionInfo = loadCustomerSession(customerPermissionItem.getCustomerId());
        getSessionManager().addCustomerSession(customerSessionInfo);
    }

    public void persist(int defaultCustomerId, ArrayList<CustomerPermissionItem> customerPermissionItems, EnterpriseProperties enterpriseProperties) {
        // A null list is logged and ignored, and everything already stored stays untouched.
        if (customerPermissionItems == null) {
            BaseLogger.e("ArrayList<CustomerPermissionItem> is null");
            return;
        }

        // Wipes the whole file and the cached manager first, so customers missing from the new
        // list do not linger. mSelectedCustomerId is not reset, and the next getSessionManager
        // call rebuilds from the new data.
        clearPermissions();

        putEnterpriseProperties(enterpriseProperties);
        putInt(DEFAULT_CUSTOMER_ID_KEY, defaultCustomerId);

        StringBuilder customerIdListString = new StringBuilder();
        for (CustomerPermissionItem customerPermissionItem : customerPermissionItems) {
            int customerId = customerPermissionItem.getCustomerId();
            putPermissions(customerId, customerPermissionItem.getPermissions());
            putCustomerPermissionItem(customerId, customerPermissionItem);
            // Leaves a trailing comma, for example "12,34,". loadCustomerIdList ignores the empty
            // last piece.
            customerIdListString.append(customerId).append(",");
        }

        putCustomerIdList(customerIdListString.toString());
    }

    private void putEnterpriseProperties(EnterpriseProperties enterpriseProperties) {
        mEnterprisePreferencesDelegate.putEnterpriseProperties(this, enterpriseProperties);
    }

    private void putPermissions(int customerId, ArrayList<PermissionItem> permissionList) {
        for (PermissionItem permissionItem : permissionList) {
            int permissionKey = permissionItem.getPermission().getValue();
            int permissionValue = permissionItem.getPermissionValue().getValue();
            // Each value is stored as the int value of its PermissionValueEnum under the key that
            // loadPermission reads.
            putInt(CUSTOMER_KEY_PREFIX + customerId + PERMISSIONS_KEY_SUFFIX + permissionKey, permissionValue, false);
        }
    }

    private void putCustomerPermissionItem(int customerId, CustomerPermissionItem customerPermissionItem) {
        putString(CUSTOMER_KEY_PREFIX + customerId + CUSTOMER_TOKEN_KEY_SUFFIX, customerPermissionItem.getCustomerToken(), false);
        putString(CUSTOMER_KEY_PREFIX + customerId + CUSTOMER_UNIT_DESCRIPTION_KEY_SUFFIX, customerPermissionItem.getUnitDescription(), false);
        putString(CUSTOMER_KEY_PREFIX + customerId + ZONE_INFO_TIME_ZONE_KEY_SUFFIX, customerPermissionItem.getZoneInfoTimeZone(), false);
        putString(CUSTOMER_KEY_PREFIX + customerId + DISTANCE_UNIT_KEY_SUFFIX, Integer.toString(customerPermissionItem.getDistanceUnit()), false);
        putBoolean(CUSTOMER_KEY_PREFIX + customerId + CUSTOMER_PERMISSIONS_LOADED_KEY_SUFFIX, customerPermissionItem.permissionsLoaded(), false);

        List<CustomData> customData = customerPermissionItem.getCustomData();
        // When the item has no custom data, any stored value is removed, so loadCustomData later
        // returns null for this customer.
        if (customData != null) {
            // The delimited JSON written here is what loadCustomData splits on ";".
            String customDataString = ConversionExtensionsKt.toDelimitedJsonList(customData, CUSTOM_DATA_DELIMITER);
            putString(CUSTOMER_KEY_PREFIX + customerId + CUSTOM_DATA_KEY_SUFFIX, customDataString);
        } else {
            putString(CUSTOMER_KEY_PREFIX + customerId + CUSTOM_DATA_KEY_SUFFIX, null, false);
        }
    }

    private void putCustomerIdList(String customerIdList) {
        // This is the only write here that passes commit=true, and both persist overloads call it
        // last.
        putString(CUSTOMER_ID_LIST_KEY, customerIdList, true);
    }

    /**
     * These overrides only forward to BasePreferencesAdapter, so their behavior is the base
     * class's.
     */
    @Override
    public void putString(String key, String value, boolean commit) {
        super.putString(key, value, commit);
    }

    @Override
    public void putBoolean(String key, boolean value, boolean commit) {
        super.putBoolean(key, value, commit);
    }

    @Override
    public void putInt(String key, int value, boolean commit) {
        super.putInt(key, value, commit);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return super.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return super.getInt(key, defaultValue);
    }


    // Logout

    public void clearPermissions() {
        // The cached manager is dropped before clearing, so the next read rebuilds from the
        // now-empty file. mSelectedCustomerId keeps its value.
        mSessionManager = null;
        super.clear();
    }

    private void clearAndSetCustomData()
    {
        mApptentiveClient.clearCustomPersonData();

        List<CustomData> customData = null;

        // Custom data is added only for a real customer id above 0. The client ends up enabled
        // only when that customer has at least one item, so id -1 or an empty list leaves it
        // disabled.
        if (mSelectedCustomerId > 0) {
            customData = getSelectedCustomerSessionInfo().getCustomData();
            if (customData != null) {
                for (CustomData customDataItem : customData) {
                    mApptentiveClient.addCustomPersonData(customDataItem);
                }
            }
        }

        mApptentiveClient.setEnabled((customData != null) && !customData.isEmpty());
    }
}
