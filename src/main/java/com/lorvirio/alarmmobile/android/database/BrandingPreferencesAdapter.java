/*
 * Implements BrandingAdapter on a private SharedPreferences file named by BRANDING_PREFERENCE_KEY,
 * through the get and put helpers inherited from BasePreferencesAdapter. Logos are stored as hex
 * strings and cached in memory after the first read, with a loaded flag per logo so that an absent
 * logo (null) is cached too and not looked up again. Strings, ints, colours and the footer state
 * are read from preferences on every call. Every method is synchronized on the instance, so each
 * logo cache, its flag and the stored value change together.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class BrandingPreferencesAdapter extends BasePreferencesAdapter implements BrandingAdapter
{
    /**
     * Name of the preferences file. Changing it would leave values written earlier in the old
     * file, where this class no longer looks.
     */
    private final static String BRANDING_PREFERENCE_KEY = "BRANDING_PREFERENCE_KEY";
    /**
     * The key strings are the names values are saved under, so renaming one makes its earlier
     * value unreadable.
     */
    private final static String BRANDING_FOOTER_LOGO_KEY = "BRANDING_FOOTER_LOGO_KEY";
    private final static String BRANDING_HEADER_LOGO_KEY = "BRANDING_HEADER_LOGO_KEY";
    private final static String BRANDING_HEADER_LOGO_DARK_KEY = "BRANDING_HEADER_LOGO_DARK_KEY";
    private final static String BRANDING_LOGIN_LOGO_KEY = "BRANDING_LOGIN_LOGO_KEY";
    private final static String BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY = "BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY";
    private final static String BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY = "BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY";
    private final static String BRANDING_DEALER_ID_KEY = "BRANDING_DEALER_ID_KEY";
    private final static String BRANDING_DEALER_NAME_KEY = "BRANDING_DEALER_NAME_KEY";
    private final static String BRANDING_HASH_CODE_KEY = "BRANDING_HASH_CODE_KEY";

    private final static String BRANDING_PRIMARY_COLOR_KEY = "BRANDING_PRIMARY_COLOR_KEY";
    private final static String BRANDING_PRIMARY_COLOR_DARK_KEY = "BRANDING_PRIMARY_COLOR_DARK_KEY";
    private final static String BRANDING_PRIMARY_COLOR_HIGHCONTRAST_KEY = "BRANDING_PRIMARY_COLOR_HIGHCONTRAST_KEY";
    private final static String BRANDING_PRIMARY_COLOR_DARK_HIGHCONTRAST_KEY = "BRANDING_PRIMARY_COLOR_DARK_HIGHCONTRAST_KEY";

    private final static String BRANDING_ACCENT_COLOR_KEY = "BRANDING_ACCENT_COLOR_KEY";
    private final static String BRANDING_ACCENT_COLOR_DARK_KEY = "BRANDING_ACCENT_COLOR_DARK_KEY";
    private final static String BRANDING_ACCENT_COLOR_HIGHCONTRAST_KEY = "BRANDING_ACCENT_COLOR_HIGHCONTRAST_KEY";
    private final static String BRANDING_ACCENT_COLOR_DARK_HIGHCONTRAST_KEY = "BRANDING_ACCENT_COLOR_DARK_HIGHCONTRAST_KEY";

    private final static String BRANDING_ACTION_COLOR_KEY = "BRANDING_ACTION_COLOR_KEY";
    private final static String BRANDING_ACTION_COLOR_DARK_KEY = "BRANDING_ACTION_COLOR_DARK_KEY";
    private final static String BRANDING_ACTION_COLOR_HIGHCONTRAST_KEY = "BRANDING_ACTION_COLOR_HIGHCONTRAST_KEY";
    private final static String BRANDING_ACTION_COLOR_DARK_HIGHCONTRAST_KEY = "BRANDING_ACTION_COLOR_DARK_HIGHCONTRAST_KEY";

    private final static String BRANDING_POWERED_BY_FOOTER_STATE = "BRANDING_POWERED_BY_FOOTER_STATE";
    private final static String BRANDING_TOOLBAR_TEXT_COLOR_KEY = "BRANDING_TOOLBAR_TEXT_COLOR_KEY";
    private final static String BRANDING_IS_COMMERCIAL_KEY = "BRANDING_IS_COMMERCIAL_KEY";

    /**
     * Cached footer logo, meaningful only while mFooterLogoLoaded is true, because null is also a
     * valid cached result meaning that no logo is stored.
     */
    private byte[] mFooterLogo;
    private boolean mFooterLogoLoaded = false;

    /**
     * Same cache-and-flag pairing as the footer logo, one pair per logo.
     */
    private byte[] mHeaderLogo;
    private boolean mHeaderLogoLoaded = false;

    private byte[] mHeaderLogoDark;
    private boolean mHeaderLogoDarkLoaded = false;

    private byte[] mLoginLogo;
    private boolean mLoginLogoLoaded = false;

    public BrandingPreferencesAdapter(Context context)
    {
        super(context.getSharedPreferences(BRANDING_PREFERENCE_KEY, Context.MODE_PRIVATE));
    }

    /**
     * Lazy load on the first call: reads the hex string, turns null or empty into a null logo,
     * decodes anything else with fromHex, then marks the cache loaded. Later calls return the
     * cached array itself, not a copy, so a caller that changes its contents changes what every
     * later caller gets.
     */
    public synchronized byte[] getFooterLogo()
    {
        if (!mFooterLogoLoaded)
        {
            String hexLogo = getString(BRANDING_FOOTER_LOGO_KEY, null);

            if (BaseStringUtils.isNullOrEmpty(hexLogo))
            {
                mFooterLogo = null;
            }
            else
            {
                mFooterLogo = BaseStringUtils.fromHex(hexLogo);
            }

            mFooterLogoLoaded = true;
        }

        return mFooterLogo;
    }

    /**
     * Writes the hex form, then points the cache at the same array and marks it loaded, so the
     * next get returns this array without decoding.
     */
    public synchronized void setFooterLogo(byte[] compressedImage)
    {
        putString(BRANDING_FOOTER_LOGO_KEY, BaseStringUtils.toHex(compressedImage));

        mFooterLogo = compressedImage;
        mFooterLogoLoaded = true;
    }

    /**
     * Removes the key, then caches null with the flag set, so the next get returns null without
     * reading preferences.
     */
    public synchronized void clearFooterLogo()
    {
        remove(BRANDING_FOOTER_LOGO_KEY);

        mFooterLogo = null;
        mFooterLogoLoaded = true;
    }

    /**
     * Same lazy load as getFooterLogo, applied to the header logo key and cache.
     */
    public synchronized byte[] getHeaderLogo()
    {
        if (!mHeaderLogoLoaded)
        {
            String hexLogo = getString(BRANDING_HEADER_LOGO_KEY, null);

            if(BaseStringUtils.isNullOrEmpty(hexLogo))
            {
                mHeaderLogo = null;
            }
            else
            {
                mHeaderLogo = BaseStringUtils.fromHex(hexLogo);
            }

            mHeaderLogoLoaded = true;
        }

        return mHeaderLogo;
    }

    public synchronized void setHeaderLogo(byte[] compressedImage)
    {
        putString(BRANDING_HEADER_LOGO_KEY, BaseStringUtils.toHex(compressedImage));

        mHeaderLogo = compressedImage;
        mHeaderLogoLoaded = true;
    }

    public synchronized void clearHeaderLogo()
    {
        remove(BRANDING_HEADER_LOGO_KEY);

        mHeaderLogo = null;
        mHeaderLogoLoaded = true;
    }

    /**
     * Same lazy load, applied to the dark header logo.
     */
    public synchronized byte[] getHeaderLogoDark()
    {
        if (!mHeaderLogoDarkLoaded)
        {
            String hexLogo = getString(BRANDING_HEADER_LOGO_DARK_KEY, null);

            if(BaseStringUtils.isNullOrEmpty(hexLogo))
            {
                mHeaderLogoDark = null;
            }
            else
            {
                mHeaderLogoDark = BaseStringUtils.fromHex(hexLogo);
            }

            mHeaderLogoDarkLoaded = true;
        }

        return mHeaderLogoDark;
    }

    public synchronized void setHeaderLogoDark(byte[] compressedImage)
    {
        putString(BRANDING_HEADER_LOGO_DARK_KEY, BaseStringUtils.toHex(compressedImage));

        mHeaderLogoDark = compressedImage;
        mHeaderLogoDarkLoaded = true;
    }

    public synchronized void clearHeaderLogoDark()
    {
        remove(BRANDING_HEADER_LOGO_DARK_KEY);

        mHeaderLogoDark = null;
        mHeaderLogoDarkLoaded = true;
    }

    /**
     * Same lazy load, applied to the login logo.
     */
    public synchronized byte[] getLoginLogo()
    {
        if (!mLoginLogoLoaded)
        {
            String hexLogo = getString(BRANDING_LOGIN_LOGO_KEY, null);

            if(BaseStringUtils.isNullOrEmpty(hexLogo))
            {
                mLoginLogo = null;
            }
            else
            {
                mLoginLogo = BaseStringUtils.fromHex(hexLogo);
            }

            mLoginLogoLoaded = true;
        }

        return mLoginLogo;
    }

    public synchronized void setLoginLogo(byte[] compressedImage)
    {
        putString(BRANDING_LOGIN_LOGO_KEY, BaseStringUtils.toHex(compressedImage));

        mLoginLogo = compressedImage;
        mLoginLogoLoaded = true;
    }

    public synchronized void clearLoginLogo()
    {
        remove(BRANDING_LOGIN_LOGO_KEY);

        mLoginLogo = null;
        mLoginLogoLoaded = true;
    }

    /**
     * Uncached read on every call; returns null when the message was never stored.
     */
    public synchronized String getLegalAgreementsMessage()
    {
        return getString(BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY, null);
    }

    public synchronized void setLegalAgreementsMessage(String legalAgreementsMessage)
    {
        putString(BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY, legalAgreementsMessage);
    }

    public synchronized String getInsufficientServicePlanMessage()
    {
        return getString(BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY, null);
    }

    public synchronized void setInsufficientServicePlanMessage(String insufficientServicePlanMessage)
    {
        putString(BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY, insufficientServicePlanMessage);
    }

    /**
     * This class never reads the dealer ID key back.
     */
    public synchronized void setDealerId(int dealerId)
    {
        putInt(BRANDING_DEALER_ID_KEY, dealerId);
    }

    /**
     * Defaults to an empty string, not null, when nothing is stored; no method in this class
     * writes this key.
     */
    public synchronized String getDealerName()
    {
        return getString(BRANDING_DEALER_NAME_KEY, "");
    }

    /**
     * Returns -1 when no hash code has been stored.
     */
    public synchronized int getHashCode()
    {
        return getInt(BRANDING_HASH_CODE_KEY, -1);
    }

    public synchronized void setHashCode(int hashCode)
    {
        putInt(BRANDING_HASH_CODE_KEY, hashCode);
    }


    /**
     * Colour setters write straight to preferences. The high-contrast variants write keys that no
     * getter in this class reads.
     */
    @Override
    public synchronized void setPrimaryColor(int primaryColor)
    {
        putInt(BRANDING_PRIMARY_COLOR_KEY, primaryColor);
    }

    @Override
    public synchronized void setPrimaryColorDark(int primaryColorDark)
    {
        putInt(BRANDING_PRIMARY_COLOR_DARK_KEY, primaryColorDark);
    }

    @Override
    public synchronized void setPrimaryColorHighContrast(int primaryColorHighContrast)
    {
        putInt(BRANDING_PRIMARY_COLOR_HIGHCONTRAST_KEY, primaryColorHighContrast);
    }

    @Override
    public synchronized void setPrimaryColorDarkHighContrast(int primaryColorDarkHighContrast)
    {
        putInt(BRANDING_PRIMARY_COLOR_DARK_HIGHCONTRAST_KEY, primaryColorDarkHighContrast);
    }

    /**
     * Returns -1 when the key was never written, the same unset marker as the other colour
     * getters.
     */
    @Override
    public synchronized int getPrimaryColor()
    {
        return getInt(BRANDING_PRIMARY_COLOR_KEY, -1);
    }

    @Override
    public synchronized int getPrimaryColorDark()
    {
        return getInt(BRANDING_PRIMARY_COLOR_DARK_KEY, -1);
    }


    @Override
    public synchronized void setAccentColor(int accentColor)
    {
        putInt(BRANDING_ACCENT_COLOR_KEY, accentColor);
    }

    @Override
    public synchronized void setAccentColorDark(int accentColorDark)
    {
        putInt(BRANDING_ACCENT_COLOR_DARK_KEY, accentColorDark);
    }

    @Override
    public synchronized void setAccentColorHighContrast(int accentColorHighContrast)
    {
        putInt(BRANDING_ACCENT_COLOR_HIGHCONTRAST_KEY, accentColorHighContrast);
    }

    @Override
    public synchronized void setAccentColorDarkHighContrast(int accentColorDarkHighContrast)
    {
        putInt(BRANDING_ACCENT_COLOR_DARK_HIGHCONTRAST_KEY, accentColorDarkHighContrast);
    }

    @Override
    public synchronized int getAccentColor()
    {
        return getInt(BRANDING_ACCENT_COLOR_KEY, -1);
    }

    @Override
    public synchronized int getAccentColorDark()
    {
        return getInt(BRANDING_ACCENT_COLOR_DARK_KEY, -1);
    }


    @Override
    public synchronized void setActionColor(int actionColor)
    {
        putInt(BRANDING_ACTION_COLOR_KEY, actionColor);
    }

    @Override
    public synchronized void setActionColorDark(int actionColorDark)
    {
        putInt(BRANDING_ACTION_COLOR_DARK_KEY, actionColorDark);
    }

    @Override
    public synchronized void setActionColorHighContrast(int actionColorHighContrast)
    {
        putInt(BRANDING_ACTION_COLOR_HIGHCONTRAST_KEY, actionColorHighContrast);
    }

    @Override
    public synchronized void setActionColorDarkHighContrast(int actionColorDarkHighContrast)
    {
        putInt(BRANDING_ACTION_COLOR_DARK_HIGHCONTRAST_KEY, actionColorDarkHighContrast);
    }

    @Override
    public synchronized int getActionColor()
    {
        return getInt(BRANDING_ACTION_COLOR_KEY, -1);
    }

    @Override
    public synchronized int getActionColorDark()
    {
        return getInt(BRANDING_ACTION_COLOR_DARK_KEY, -1);
    }

    /**
     * The state is stored as its int value and turned back into a state with
     * PoweredByFooterState.Converter.fromInt; a missing key is passed to it as 0.
     */
    @Override
    public synchronized PoweredByFooterState getPoweredByFooterState()
    {
        return PoweredByFooterState.Converter.fromInt(getInt(BRANDING_POWERED_BY_FOOTER_STATE, 0));
    }

    /**
     * state must be non-null, since getValue is called on it.
     */
    @Override
    public synchronized void setPoweredByFooterState(PoweredByFooterState state)
    {
        putInt(BRANDING_POWERED_BY_FOOTER_STATE, state.getValue());
    }

    @Override
    public synchronized int getToolbarTextColor()
    {
        // -1 means unset, as for the other colours.
        return getInt(BRANDING_TOOLBAR_TEXT_COLOR_KEY, -1);
    }

    @Override
    public synchronized void setToolbarTextColor(int toolbarTextColor)
    {
        putInt(BRANDING_TOOLBAR_TEXT_COLOR_KEY, toolbarTextColor);
    }

    /**
     * This class never reads the commercial flag back.
     */
    @Override
    public synchronized void setIsCommercial(boolean isCommercial)
    {
        putBoolean(BRANDING_IS_COMMERCIAL_KEY, isCommercial);
    }
}
