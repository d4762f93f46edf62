/*
 * Persists launcher shortcut details as JSON in a private SharedPreferences file, one entry per
 * customer id, and keeps the system ShortcutManager in step with that storage. A Gson instance
 * built once in the constructor writes the polymorphic shortcut list with a "Type" label on each
 * element, so reading it back rebuilds the right subclass. getShortcuts returns the first
 * non-empty stored list among the given customers, and saveShortcuts writes one JSON string under
 * every given id. removeShortcut reads the list, drops one entry, saves it and disables that id in
 * the launcher. restoreShortcuts uses all of these when the launcher has no dynamic shortcuts.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.lorvirio.alarmmobile.android.feature.common.database.RuntimeTypeAdapterFactory;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.BaseShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.DoorbellShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GateShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LightShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShadeShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ThermostatShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.common.ShortcutUtils;
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@TargetApi(25)
public class ShortcutPreferencesAdapter
{

    private Gson mGson;
    private BasePreferencesAdapter mBasePreferencesAdapter;
    /**
     * Stays null below API 25, so restoreShortcuts returns at once and removeShortcut only updates
     * storage.
     */
    private ShortcutManager mShortcutManager;


    public ShortcutPreferencesAdapter(Context applicationContext)
    {
        // Every customer's list lives in this one preferences file, under keys built in
        // getShortcuts and saveShortcuts.
        mBasePreferencesAdapter = new BasePreferencesAdapter(
                applicationContext.getSharedPreferences("SHORTCUT_PREFERENCE_KEY",
                        Context.MODE_PRIVATE));

        // ShortcutManager only exists from N_MR1 (API 25), which is why the system service is
        // fetched only on those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        {
            mShortcutManager = applicationContext.getSystemService(ShortcutManager.class);
        }

        // Must run before any read or write, since every JSON conversion goes through mGson.
        init();
    }


    private void init()
    {
        // Subtype labels are the widget type values stored in the "Type" field
        RuntimeTypeAdapterFactory<BaseShortcutDetails> shortcutAdapterFactory = RuntimeTypeAdapterFactory
                .of(BaseShortcutDetails.class, "Type");
        // Labels are the decimal strings "1" to "9"; for example, a stored element with Type "3"
        // is read back as LockShortcutDetails. Changing a label stops lists already saved under
        // the old label from reading back as that subclass.
        shortcutAdapterFactory.registerSubtype(SecurityShortcutDetails.class,
                Integer.toString(1));
        shortcutAdapterFactory.registerSubtype(VideoShortcutDetails.class,
                Integer.toString(2));
        shortcutAdapterFactory.registerSubtype(LockShortcutDetails.class,
                Integer.toString(3));
        shortcutAdapterFactory.registerSubtype(GarageDoorShortcutDetails.class,
                Integer.toString(4));
        shortcutAdapterFactory.registerSubtype(LightShortcutDetails.class,
                Integer.toString(5));
        shortcutAdapterFactory.registerSubtype(ThermostatShortcutDetails.class,
                Integer.toString(6));
        shortcutAdapterFactory.registerSubtype(ShadeShortcutDetails.class,
                Integer.toString(7));
        shortcutAdapterFactory.registerSubtype(DoorbellShortcutDetails.class,
                Integer.toString(8));
        shortcutAdapterFactory.registerSubtype(GateShortcutDetails.class,
                Integer.toString(9));

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(shortcutAdapterFactory);
        // A field without the @Expose annotation is neither saved nor restored, so new persisted
        // fields need it.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        mGson = gsonBuilder.create();
    }


    /**
     * Walks the set in its iteration order and stops at the first customer with a non-empty stored
     * list. An empty set, or customers that all have nothing stored, give an empty list.
     */
    public ArrayList<ShortcutDetails> getShortcuts(Set<Integer> customerIds)
    {
        ArrayList<ShortcutDetails> shortcuts = new ArrayList<>();

        for (Integer customerId : customerIds)
        {
            shortcuts = getShortcuts(customerId);
            if (!shortcuts.isEmpty())
            {
                break;
            }
        }
        return shortcuts;
    }


    /**
     * Reads the key "SHORTCUT_LIST_" plus the id, e.g. "SHORTCUT_LIST_42". A missing key yields
     * "", which becomes an empty list without parsing.
     */
    private ArrayList<ShortcutDetails> getShortcuts(int customerId)
    {
        String shortcutList = mBasePreferencesAdapter.getString(
                "SHORTCUT_LIST_" + customerId, "");

        if (shortcutList.isEmpty())
        {
            return new ArrayList<>();
        }


        BaseShortcutDetails[] shortcuts = mGson.fromJson(shortcutList,
                BaseShortcutDetails[].class);
        // Arrays.asList is fixed-size, so the elements are copied into a new ArrayList that
        // callers such as removeShortcut can shrink.
        return new ArrayList<ShortcutDetails>(Arrays.asList(shortcuts));
    }


    /**
     * Serializes once and writes the same JSON under each given customer id, replacing what was
     * there; an empty set writes nothing.
     */
    public void saveShortcuts(Set<Integer> customerIds, ArrayList<ShortcutDetails> shortcutsList)
    {
        String shortcutListJson = mGson.toJson(shortcutsList);
        BaseLogger.e(shortcutListJson);

        for (Integer customerId : customerIds)
        {
            mBasePreferencesAdapter.putString("SHORTCUT_LIST_" + customerId,
                    shortcutListJson);
        }
    }


    /**
     * Restores the dynamic shortcuts when none are set, re-enabling the pinned shortcuts of the
     * given customers and removing stored shortcuts that belong to other customers.
     *
     * @param customerIds The customer ids to check the shortcuts for.
     */
    public void restoreShortcuts(Context context, Set<Integer> customerIds)
    {
        if (mShortcutManager == null)
        {
            return;
        }

        // Only acts when the launcher currently publishes no dynamic shortcuts; otherwise nothing
        // is changed.
        if (mShortcutManager.getDynamicShortcuts().size() == 0)
        {
            List<ShortcutInfo> pinnedShortcuts = mShortcutManager.getPinnedShortcuts();

            // Re-enable shortcuts for the current customer.
            ArrayList<String> list = new ArrayList<>();

            for (ShortcutInfo si : pinnedShortcuts)
            {
                // The customer id comes from the "CUSTOMER_ID" extra of each shortcut's first
                // intent. Pinned shortcuts of other customers are left in whatever state they are
                // in.
                if (customerIds.contains(si.getIntents()[0].getExtras().getInt("CUSTOMER_ID")))
                {
                    list.add(si.getId());
                }
            }
            // All matching ids are enabled in one call, which also runs with an empty list.
            mShortcutManager.enableShortcuts(list);


            ArrayList<ShortcutDetails> shortcutList = getShortcuts(customerIds);
            ArrayList<ShortcutInfo> newList = new ArrayList<>();

            for (int i = 0; i < shortcutList.size(); i++)
            {
                ShortcutDetails shortcut = shortcutList.get(i);
                if (customerIds.contains(shortcut.getCustomerId()))
                {
                    // The shortcut's position i in the stored list is passed to the builder along
                    // with the details.
                    newList.add(ShortcutUtils.buildShortcutInfo(shortcut, context, i));
                }
                else
                {
                    // removeShortcut re-reads and rewrites storage but not the local shortcutList,
                    // so the indexes of this loop stay valid.
                    removeShortcut(customerIds, shortcut.getId());
                }
            }
            // Replaces the whole published dynamic set with the shortcuts of the given customers.
            mShortcutManager.setDynamicShortcuts(newList);
        }
    }


    /**
     * Only the first entry with a matching id is removed. The list is saved back under every given
     * customer even when nothing matched, and the id is then disabled in the launcher.
     */
    public void removeShortcut(Set<Integer> customerIds, String shortcutId)
    {
        ArrayList<ShortcutDetails> shortcutsList = getShortcuts(customerIds);

        for (int i = 0; i < shortcutsList.size(); i++)
        {
            if (shortcutsList.get(i).getId().equals(shortcutId))
            {
                shortcutsList.remove(i);
                // Leaving right after the removal avoids using indexes that shifted when the
                // element was taken out.
                break;
            }
        }

        saveShortcuts(customerIds, shortcutsList);

        if (mShortcutManager != null)
        {
            ArrayList<String> list = new ArrayList<>();
            list.add(shortcutId);

            mShortcutManager.disableShortcuts(list);
        }
    }

}
