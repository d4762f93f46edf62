/*
 * Declares only the contract: screens read colors, logos and texts through the getters, and the
 * code that takes the server's answer writes them through the setters and clear methods, so
 * storage and theme resolution rest with the implementing class.
 */
package com.lorvirio.alarmmobile.branding.manager;

import android.content.Context;

import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;

/**
 * Dealer branding of the app: the colors a screen is drawn with, the dealer's logos and texts, and
 * the setters that store what the server sends. Getters that take a Context resolve theme
 * dependent colors against it.
 */
public interface BrandingManager {
    boolean hasCustomBrandingColor(Context context);

    int getRefreshColor(Context context);

    int getNotificationBarColor(Context context);

    int getBrandingColor(Context context);

    /**
     * Accent and action colors each have a getter without a Context beside the Context overload,
     * for callers that hold no Context.
     */
    int getAccentColor();

    int getAccentColor(Context context);

    int getActionColor();

    int getActionColor(Context context);

    int getToolbarColor(Context context);

    int getSpinnerSwipeColor(Context context);

    int getToolbarTextColor(Context context);

    String getDealerName();

    boolean hasHeaderLogo();

    byte[] getHeaderLogo();

    byte[] getFooterLogo();

    byte[] getLoginLogo();

    /**
     * Pairs with setHashCode; its distinct name keeps it apart from Object.hashCode, which it does
     * not override.
     */
    int getHashCode();

    String getInsufficientServicePlanMessage();

    String getLegalAgreementsMessage();

    PoweredByFooterState getPoweredByFooterState();

    void setDealerId(int id);

    /**
     * Primary, accent and action colors are each set in four variants (normal, dark, high contrast
     * and dark high contrast), twelve setters in all.
     */
    void setPrimaryColor(int color);

    void setPrimaryColorDark(int color);

    void setPrimaryColorHighContrast(int color);

    void setPrimaryColorDarkHighContrast(int color);

    void setAccentColor(int color);

    void setAccentColorDark(int color);

    void setAccentColorHighContrast(int color);

    void setAccentColorDarkHighContrast(int color);

    void setActionColor(int color);

    void setActionColorDark(int color);

    void setActionColorHighContrast(int color);

    void setActionColorDarkHighContrast(int color);

    /**
     * Logos are passed as raw image bytes; each of the four (login, header, header dark, footer)
     * has a matching clear method at the end.
     */
    void setLoginLogo(byte[] logo);

    void setHeaderLogo(byte[] logo);

    void setHeaderLogoDark(byte[] logo);

    void setFooterLogo(byte[] logo);

    void setHashCode(int hashCode);

    void setInsufficientServicePlanMessage(String insufficientServicePlanMessage);

    void setLegalAgreementsMessage(String legalAgreementsMessage);

    void setToolbarTextColor(int toolbarTextColor);

    void setPoweredByFooterState(PoweredByFooterState footerState);

    void setCommercial(boolean isCommercial);

    void clearLoginLogo();

    void clearHeaderLogo();

    void clearHeaderLogoDark();

    void clearFooterLogo();
}
