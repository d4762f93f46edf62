/*
 * Immutable description of one selectable push sound: its category, its display name and an
 * optional Uri.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import android.net.Uri;

public class PushRingtone
{
    private PushRingtoneCategoryEnum mmType;
    private String mmName;
    private Uri mmUri;

    /**
     * Package-private, so only classes in this package can create instances.
     */
    PushRingtone(PushRingtoneCategoryEnum type, String name, Uri uri)
    {
        mmType = type;
        mmName = name;
        mmUri = uri;
    }

    public PushRingtoneCategoryEnum getType()
    {
        return mmType;
    }

    public String getName()
    {
        return mmName;
    }

    public Uri getUri()
    {
        return mmUri;
    }

    /**
     * Returns null instead of throwing when no Uri was given.
     */
    public String getUriString()
    {
        if (mmUri == null)
        {
            return null;
        }

        return mmUri.toString();
    }

    /**
     * The name doubles as the text form, so displays built on toString show it.
     */
    @Override
    public String toString()
    {
        return getName();
    }
}
