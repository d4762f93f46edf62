/*
 * Keeps an integer resolution per MAC address in two parallel lists and converts the set to and
 * from a preference string such as "aa%2;bb%5". Lookups, updates and removals scan the lists for
 * the first equal MAC.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.ArrayList;

/**
 * This is a helper class to handle the mapping of resolution settings with camera MAC addresses.
 *
 */
 public class VideoResolutionMap
{
    /**
     * The entry at index i of this list pairs with index i of mResolutions; every change adds,
     * sets or removes at the same index in both lists.
     */
    private ArrayList<String> mMacs = new ArrayList<String>();
    private ArrayList<Integer> mResolutions = new ArrayList<Integer>();

    public VideoResolutionMap()
    {
    }

    public VideoResolutionMap(String prefString)
    {
        this();
        initFromPrefString(prefString);
    }

    private void initFromPrefString(String prefString)
    {
        if( prefString == null || prefString.length() <= 0 )
        {
            return;
        }
        String[] subStrings = prefString.split(";");
        for( String subString : subStrings )
        {
            // Only pieces with exactly one "%" are kept, so an empty piece from ";;" or "aa%1%2"
            // is skipped.
            String[] pair = subString.split("%");
            if( pair.length != 2 ) continue;
            try
            {
                // The number is parsed before either list changes, so a bad number adds nothing
                // and the two lists stay aligned.
                int x = Integer.parseInt(pair[1]);
                mMacs.add(pair[0]);
                mResolutions.add(x);
            }
            catch( NumberFormatException e )
            {
                // just skip; don't include garbage in the map
            }
        }
    }

    /* Returning an int here is awkward - add the concept of an 'invalid resolution' to String? */
    public int getResolution(String mac)
    {
        for( int i = 0; i < mMacs.size(); i++ )
        {
            if( mMacs.get(i).equals(mac) )  return mResolutions.get(i);
        }
        // Returns -1 when the MAC is not present.
        return -1;
    }

    /**
     * Overwrites the first matching entry; otherwise appends a new pair at the end.
     */
    public void setResolution(String mac, int resolution)
    {
        for( int i = 0; i < mMacs.size(); i++ )
        {
            if( mMacs.get(i).equals(mac) )
            {
                mResolutions.set(i, resolution);
                return;
            }
        }
        // didn't find it; add an entry
        mMacs.add(mac);
        mResolutions.add(resolution);
    }

    public void clearResolutionSetting(String mac)
    {
        for( int i = 0; i < mMacs.size(); i++ )
        {
            if( mMacs.get(i).equals(mac) )
            {
                mMacs.remove(i);
                mResolutions.remove(i);
                return;
            }
        }
    }

    public String toPrefString()
    {
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < mMacs.size(); i++ )
        {
            if( i > 0 ) sb.append(";");
            // Writes pairs in list order, so parsing this string back gives the same map.
            sb.append(mMacs.get(i) + "%" + String.valueOf(mResolutions.get(i)));
        }
        return sb.toString();
    }
}
