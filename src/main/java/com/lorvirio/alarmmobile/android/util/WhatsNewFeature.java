/*
 * Each feature constant carries a boolean resource id, set once in the constructor. isAvailable
 * resolves that id against whatever Resources object the caller passes. As a result, one constant
 * can report different availability under different resource configurations without any code
 * change.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.res.Resources;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * This class represents all possible features that may be available on certain systems.
 * Each feature's availability is read from a boolean resource.
 */
public enum WhatsNewFeature
{
    /**
     * Constants are ordered as declared, and values() and ordinal() follow that order. Inserting
     * or reordering entries changes both.
     */
    BUG_FIXES(R.bool.bug_fixes),
    SECURITY(R.bool.SECURITY),
    USER_CODES(R.bool.USER_CODES),
    NOTIFICATIONS(R.bool.NOTIFICATIONS),
    HISTORY(R.bool.HISTORY),
    CONTACT_SUPPORT(R.bool.CONTACT_SUPPORT),
    WEATHER(R.bool.WEATHER),
    POWER_OUTAGES(R.bool.POWER_OUTAGES),
    GARAGE(R.bool.GARAGE),
    LIGHTS(R.bool.LIGHTS),
    LOCKS(R.bool.LOCKS),
    THERMOSTATS(R.bool.THERMOSTATS),
    RTS(R.bool.RTS),
    NEST(R.bool.NEST),
    WATER(R.bool.WATER),
    LUTRON(R.bool.LUTRON),
    ENERGY(R.bool.ENERGY),
    SOLAR(R.bool.SOLAR),
    SCENES(R.bool.SCENES),
    IMAGE_SENSOR(R.bool.IMAGE_SENSOR),
    VIDEO_CAMERAS(R.bool.VIDEO_CAMERAS),
    SVR(R.bool.SVR),
    DOORBELL_CAMERAS(R.bool.DOORBELL_CAMERAS),
    WELLNESS(R.bool.WELLNESS),
    GEO_SERVICES(R.bool.GEO_SERVICES),
    PASSCODE_ACCESS(R.bool.PASSCODE_ACCESS),
    APP_TOUR(R.bool.APP_TOUR),
    LOGIN_HELP(R.bool.LOGIN_HELP),
    FIRST_TIME_LOGIN(R.bool.FIRST_TIME_LOGIN),
    CLS(R.bool.CLS),
    DEALER_NEWS(R.bool.DEALER_NEWS),
    APPLE_WATCH(R.bool.APPLE_WATCH),
    TWO_WAY_AUDIO(R.bool.TWO_WAY_AUDIO),
    LOGIN_SETTINGS(R.bool.LOGIN_SETTINGS),
    MULTI_SYSTEM_ACCESS(R.bool.MULTI_SYSTEM_ACCESS),
    DISCOVER(R.bool.DISCOVER),
    AUDIO_SD(R.bool.AUDIO_SD)
    ;

    /**
     * The resource id for this constant, fixed for the life of the enum.
     */
    private final int m_BoolRes;

    WhatsNewFeature(int boolRes)
    {
        m_BoolRes = boolRes;
    }

    /**
     * Reads the value again on every call; nothing is cached. Resources.getBoolean throws
     * Resources.NotFoundException if the id has no value.
     */
    public boolean isAvailable(Resources res)
    {
        return res.getBoolean(m_BoolRes);
    }
}
