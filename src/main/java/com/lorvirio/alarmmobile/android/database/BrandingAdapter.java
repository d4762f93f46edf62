/*
 * Storage contract for dealer branding: four logos kept as compressed image bytes, each with get,
 * set and clear; two message strings; a dealer ID and name; a hash code; theme colours as ints;
 * the powered-by footer state; the toolbar text colour; and a commercial flag. Some values are
 * one-way here. The dealer ID, the six high-contrast colours and the commercial flag have setters
 * but no getters, and the dealer name has a getter but no setter.
 */
package com.lorvirio.alarmmobile.android.database;

import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;

public interface BrandingAdapter
{
    byte[] getFooterLogo();

    void setFooterLogo(byte[] compressedImage);

    void clearFooterLogo();

    byte[] getHeaderLogo();

    void setHeaderLogo(byte[] compressedImage);

    void clearHeaderLogo();

    byte[] getHeaderLogoDark();

    void setHeaderLogoDark(byte[] compressedImage);

    void clearHeaderLogoDark();

    byte[] getLoginLogo();

    void setLoginLogo(byte[] compressedImage);

    void clearLoginLogo();

    String getLegalAgreementsMessage();

    void setLegalAgreementsMessage(String message);

    String getInsufficientServicePlanMessage();

    void setInsufficientServicePlanMessage(String message);

    void setDealerId(int dealerId);

    String getDealerName();

    /**
     * Holds whatever int the caller supplies; neither this interface nor
     * BrandingPreferencesAdapter computes it from the other stored values.
     */
    int getHashCode();

    void setHashCode(int hashCode);

    void setPrimaryColor(int primaryColor);

    void setPrimaryColorDark(int primaryColorDark);

    int getPrimaryColor();

    int getPrimaryColorDark();

    void setAccentColor(int accentColor);

    void setAccentColorDark(int accentColorDark);

    int getAccentColor();

    int getAccentColorDark();


    void setPrimaryColorHighContrast(int primaryColorHighContrast);

    void setPrimaryColorDarkHighContrast(int primaryColorDarkHighContrast);


    void setAccentColorHighContrast(int accentColorHighContrast);

    void setAccentColorDarkHighContrast(int accentColorDarkHighContrast);


    void setActionColorHighContrast(int actionColorHighContrast);

    void setActionColorDarkHighContrast(int actionColorDarkHighContrast);

    void setActionColor(int actionColor);

    void setActionColorDark(int actionColorDark);

    int getActionColor();

    int getActionColorDark();

    PoweredByFooterState getPoweredByFooterState();

    void setPoweredByFooterState(PoweredByFooterState state);

    int getToolbarTextColor();

    void setToolbarTextColor(int toolbarTextColor);

    void setIsCommercial(boolean isCommercial);
}
