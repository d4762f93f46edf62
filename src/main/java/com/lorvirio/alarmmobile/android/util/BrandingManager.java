/*
 * Resolves the app's theme colors, logos and dealer messages by combining dealer values held in a
 * BrandingAdapter with color resources bundled in the app. Every stored dealer color counts as
 * missing when it reads back as -1, and is forced to full opacity before it is returned. The
 * public color getters pick the dealer dark variant when the dark theme is on, else the dealer
 * light value, else a resource color. Refresh, spinner and status-bar colors are built from
 * getBrandingColor and getToolbarColor. Logo, message and setter methods hand their values
 * straight to the adapter.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.BrandingAdapter;
import com.lorvirio.alarmmobile.android.database.BrandingPreferencesAdapter;
import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;

public class BrandingManager {
    private Context mContext;
    /**
     * Every dealer color check, logo read and setter in this class goes through this one adapter,
     * created by the constructor for the given context.
     */
    private BrandingAdapter mBrandingAdapter;

    public BrandingManager(Context context) {
        super();
        mContext = context;
        mBrandingAdapter = new BrandingPreferencesAdapter(context);
    }

    /**
     * Because getBrandingColor falls back to the branding_primary resource, the result depends on
     * that resource whenever no dealer primary color is stored, not only on dealer data.
     */
    public boolean hasCustomBrandingColor() {
        return getBrandingColor() != -1;
    }

    /**
     * These checks run on the raw stored value, before any alpha is applied, so only a stored -1
     * reads as unset.
     */
    private boolean haveDealerBrandingPrimaryColor(){
        return mBrandingAdapter.getPrimaryColor() != -1;
    }

    private boolean haveDealerBrandingPrimaryColorDark() {
        return mBrandingAdapter.getPrimaryColorDark() != -1;
    }

    private boolean haveDealerBrandingAccentColor(){
        return mBrandingAdapter.getAccentColor() != -1;
    }

    private boolean haveDealerBrandingAccentColorDark() {
        return mBrandingAdapter.getAccentColorDark() != -1;
    }

    private boolean haveDealerBrandingActionColor(){
        return mBrandingAdapter.getActionColor() != -1;
    }

    private boolean haveDealerBrandingActionColorDark() {
        return mBrandingAdapter.getActionColorDark() != -1;
    }

    // Returns the stored primary color forced to full opacity
    private int getDealerBrandingPrimaryColor() {
        // Shifting 255 left by 24 gives 0xFF000000, which sets the top (alpha) byte.
        int alpha = 255; // 255 = fully opaque
        // OR keeps the RGB bytes and sets alpha to FF, e.g. stored 0x3366CC becomes 0xFF3366CC; a
        // stored alpha byte is overwritten, so translucent dealer colors are never returned.
        return mBrandingAdapter.getPrimaryColor() | (alpha << 24);
    }

    // Returns the stored dark primary color forced to full opacity
    private int getDealerBrandingPrimaryColorDark() {
        int alpha = 255; // 255 = fully opaque
        return mBrandingAdapter.getPrimaryColorDark() | (alpha << 24);
    }

    // Returns the stored accent color forced to full opacity
    private int getDealerBrandingAccentColor() {
        int alpha = 255; // 255 = fully opaque
        return mBrandingAdapter.getAccentColor() | (alpha << 24);
    }

    // Returns the stored dark accent color forced to full opacity
    private int getDealerBrandingAccentColorDark() {
        int alpha = 255; // 255 = fully opaque
        return mBrandingAdapter.getAccentColorDark() | (alpha << 24);
    }

    // Returns the stored action color forced to full opacity
    private int getDealerBrandingActionColor() {
        int alpha = 255; // 255 = fully opaque
        return mBrandingAdapter.getActionColor() | (alpha << 24);
    }

    // Returns the stored dark action color forced to full opacity
    private int getDealerBrandingActionColorDark() {
        int alpha = 255; // 255 = fully opaque
        return mBrandingAdapter.getActionColorDark() | (alpha << 24);
    }

    /**
     * Used to determine color of spinner on swipe
     *
     * @return Color to use for background on spinner when user swipes down to refresh
     */
    public int getRefreshColor() {
        //Generate color based on branding color
        return BrandingUtils.getDarkerOrLighterColor(getBrandingColor(),
                haveDealerBrandingPrimaryColor() ? BrandingUtils.unsetColor : getPullToRefreshColorFromResources(),
                    true);
    }

    /**
     * Used to determine color of status bar
     *
     * @return Color to use for status bar
     */
    public int getNotificationBarColor() {
        // The status bar shares the toolbar color, so it follows the dark-theme rule in
        // getToolbarColor as well.
        return getToolbarColor();
    }

    public int getBrandingColor() {
        // The dark primary is checked on its own, so in the dark theme it is used even when no
        // light dealer primary is stored.
        if (Utils.isDarkThemeActive(mContext.getResources()) && haveDealerBrandingPrimaryColorDark()) {
            return getDealerBrandingPrimaryColorDark();
        } else if (haveDealerBrandingPrimaryColor()){
            return getDealerBrandingPrimaryColor();
        }
        else{
            // Reached when no usable dealer color exists, e.g. light theme with only a dark
            // primary stored.
            return getCustomAppPrimaryColor();
        }
    }

    public int getAccentColor() {
        // Unlike getBrandingColor, the dark accent is only considered when a light dealer accent
        // is also stored; a dark-only accent falls through to the resource color.
        if (haveDealerBrandingAccentColor()){
            if (Utils.isDarkThemeActive(mContext.getResources()) && haveDealerBrandingAccentColorDark()) {
                return getDealerBrandingAccentColorDark();
            }
            return getDealerBrandingAccentColor();
        } else{
            return getCustomAppAccentColor();
        }
    }

    public int getActionColor() {
        if (haveDealerBrandingActionColor()){
            // Same order as getAccentColor: a dark action color alone is ignored.
            if (Utils.isDarkThemeActive(mContext.getResources()) && haveDealerBrandingActionColorDark()) {
                return getDealerBrandingActionColorDark();
            }
            return getDealerBrandingActionColor();
        } else{
            return getCustomAppActionColor();
        }
    }

    /**
     * Used to determine color of Toolbar
     * @return Color integer to use for Toolbar
     */
    public int getToolbarColor() {
        // Dealer branding affects the toolbar only in the light theme, e.g. stored 0x3366CC with
        // light theme gives 0xFF3366CC; in the dark theme both branches end in the toolbar_color
        // resource.
        if (haveDealerBrandingPrimaryColor()) {
            if (Utils.isDarkThemeActive(mContext.getResources())) {
                return mContext.getResources().getColor(R.color.toolbar_color);
            } else {
                // In the light theme getBrandingColor skips its dark branch and, since a dealer
                // primary exists here, returns the opaque dealer primary.
                return getBrandingColor();
            }
        } else {
            return getToolBarColorFromResources();
        }
    }

    /**
     * Used to determine color of spinner after user swipes down to refresh
     * @return Color to use on spinner after user swipes down
     */
    public int getSpinnerSwipeColor() {
        //Generate color based on toolbar color
        return BrandingUtils.getDarkerOrLighterColor(getToolbarColor(), getToolbarHighlightColor(), false);
    }

    /**
     * The colors a screen shows; the branding follows the app's theme, so these give the same
     * colors as the getters above.
     */
    public int getNotificationBarColor(Context context) {
        // The context argument is not used; colors are always read with the context given to the
        // constructor.
        return getNotificationBarColor();
    }

    public int getToolbarColor(Context context) {
        return getToolbarColor();
    }

    public int getSpinnerSwipeColor(Context context) {
        return getSpinnerSwipeColor();
    }

    public int getActionColor(Context context) {
        return getActionColor();
    }

    private int getCustomAppPrimaryColor() {
        return mContext.getResources().getColor(R.color.branding_primary);
    }

    private int getCustomAppAccentColor() {
        return mContext.getResources().getColor(R.color.branding_accent);
    }

    private int getCustomAppActionColor() {
        return mContext.getResources().getColor(R.color.branding_action);
    }

    private int getToolbarHighlightColor() {
        return mContext.getResources().getColor(R.color.branding_toolbar_highlight);
    }

    private int getPullToRefreshColorFromResources() {
        return mContext.getResources().getColor(R.color.pull_to_refresh_color);
    }

    private int getToolBarColorFromResources() {
        return mContext.getResources().getColor(R.color.toolbar_color);
    }

    /**
     * Used for toolbar icon colors
     * @return drawable color integer to use with setColorFilter
     */
    public int getToolbarIconColor() {
        // Icon color comes only from resources and ignores any dealer branding.
        return mContext.getResources().getColor(R.color.action_bar_icon_color);
    }

    public String getDealerName() {
        return mBrandingAdapter.getDealerName();
    }

    public boolean hasHeaderLogo() {
        // A logo counts as present whenever the adapter returns a non-null array, including an
        // empty one.
        return mBrandingAdapter.getHeaderLogo() != null;
    }

    public byte[] getHeaderLogo() {
        return mBrandingAdapter.getHeaderLogo();
    }

    public byte[] getFooterLogo() {
        return mBrandingAdapter.getFooterLogo();
    }

    public byte[] getLoginLogo() {
        return mBrandingAdapter.getLoginLogo();
    }

    public int getHashCode() {
        return mBrandingAdapter.getHashCode();
    }

    public String getInsufficientServicePlanMessage() {
        return mBrandingAdapter.getInsufficientServicePlanMessage();
    }

    public String getLegalAgreementsMessage() {
        return mBrandingAdapter.getLegalAgreementsMessage();
    }

    public PoweredByFooterState getPoweredByFooterState() {
        return mBrandingAdapter.getPoweredByFooterState();
    }

    public void setDealerId(int dealerId) {
        mBrandingAdapter.setDealerId(dealerId);
    }

    /**
     * Values are passed on as given; the have-checks treat -1 as unset and alpha is forced only
     * when the color is read back.
     */
    public void setPrimaryColor(int primaryColor) {
        mBrandingAdapter.setPrimaryColor(primaryColor);
    }

    public void setPrimaryColorDark(int primaryColorDark) {
        mBrandingAdapter.setPrimaryColorDark(primaryColorDark);
    }

    public void setPrimaryColorHighContrast(int primaryColorHighContrast) {
        mBrandingAdapter.setPrimaryColorHighContrast(primaryColorHighContrast);
    }

    public void setPrimaryColorDarkHighContrast(int primaryColorDarkHighContrast) {
        mBrandingAdapter.setPrimaryColorDarkHighContrast(primaryColorDarkHighContrast);
    }

    public void setAccentColor(int accentColor) {
        mBrandingAdapter.setAccentColor(accentColor);
    }

    public void setAccentColorDark(int accentColorDark) {
        mBrandingAdapter.setAccentColorDark(accentColorDark);
    }

    public void setAccentColorHighContrast(int accentColorHighContrast){
        mBrandingAdapter.setAccentColorHighContrast(accentColorHighContrast);
    }

    public void setAccentColorDarkHighContrast(int accentColorDarkHighContrast){
        mBrandingAdapter.setAccentColorDarkHighContrast(accentColorDarkHighContrast);
    }

    public void setActionColor(int actionColor) {
        mBrandingAdapter.setActionColor(actionColor);
    }

    public void setActionColorDark(int actionColorDark) {
        mBrandingAdapter.setActionColorDark(actionColorDark);
    }

    public void setActionColorHighContrast(int actionColorHighContrast){
        mBrandingAdapter.setActionColorHighContrast(actionColorHighContrast);
    }

    public void setActionColorDarkHighContrast(int actionColorDarkHighContrast){
        mBrandingAdapter.setActionColorDarkHighContrast(actionColorDarkHighContrast);
    }

    public void setLoginLogo(byte[] loginLogo) {
        mBrandingAdapter.setLoginLogo(loginLogo);
    }

    public void setHeaderLogo(byte[] headerLogo) {
        mBrandingAdapter.setHeaderLogo(headerLogo);
    }

    public void setFooterLogo(byte[] footerLogo) {
        mBrandingAdapter.setFooterLogo(footerLogo);
    }

    public void setHashCode(int hashCode) {
        mBrandingAdapter.setHashCode(hashCode);
    }

    public void setInsufficientServicePlanMessage(String message) {
        mBrandingAdapter.setInsufficientServicePlanMessage(message);
    }

    public void setLegalAgreementsMessage(String message) {
        mBrandingAdapter.setLegalAgreementsMessage(message);
    }

    public void setPoweredByFooterState(PoweredByFooterState poweredByFooterState) {
        mBrandingAdapter.setPoweredByFooterState(poweredByFooterState);
    }

    /**
     * Clearing a logo makes the matching getter's result depend on what the adapter returns after
     * clearing; hasHeaderLogo reports false only if that is null.
     */
    public void clearLoginLogo() {
        mBrandingAdapter.clearLoginLogo();
    }

    public void clearHeaderLogo() {
        mBrandingAdapter.clearHeaderLogo();
    }

    public void clearFooterLogo() {
        mBrandingAdapter.clearFooterLogo();
    }
}
