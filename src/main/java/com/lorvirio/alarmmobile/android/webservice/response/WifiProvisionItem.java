/*
 * Keeps a map from integer keys to string values that can be added to, merged from another item,
 * and cleared.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.HashMap;
import java.util.Set;

public class WifiProvisionItem
{
    private HashMap<Integer, String> mKVP = new HashMap<Integer, String>();

    public void addItem(Integer key, String value)
    {
        // Null values are stored as empty strings after a warning, so getItem returns null only
        // for a key that is absent.
        if (value == null)
        {
            BaseLogger.w("adding a null value");
            value = "";
        }

        mKVP.put(key, value);
    }

    public String getItem(Integer key)
    {
        return mKVP.get(key);
    }

    public Set<Integer> keySet()
    {
        return mKVP.keySet();
    }

    /**
     * Copies every entry of newItem through addItem, overwriting matching keys; keys that exist
     * only here are kept.
     */
    public void update(WifiProvisionItem newItem)
    {
        for (Integer key: newItem.keySet())
        {
            addItem(key, newItem.getItem(key));
        }
    }

    public void clearAll()
    {
        mKVP.clear();
    }

}
