/*
 * Holds the dealer branding fields from a web service reply and, when processed, pushes them into
 * the application's BrandingManager. The setters fill the fields. process then checks the
 * found-new-branding flag, and only if it is set does it copy the following into the manager: the
 * logos, the messages, the dealer id, twelve colour values, a hash value and the footer state.
 * Several setters have empty bodies, so what they receive never reaches the manager. Replies of
 * this type report that they should not be cached.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class GetDealerBrandingResponse extends BaseResponse
{
    private String  mLegalAgreementsMessage;
    private String  mInsufficientServicePlanMessage;
    private String  mApplicationLogo;
    private String  mAndroidLoginLogo;
    private String  mAndroidFooterLogo;
    /**
     * Each of the primary, accent and action roles has four colour variants: base, dark, high
     * contrast and dark high contrast. That makes twelve int fields in all, and process hands each
     * unchanged to the BrandingManager setter of the same name.
     */
    private int     mPrimaryColor;
    private int     mPrimaryColorDark;
    private int     mPrimaryColorHighContrast;
    private int     mPrimaryColorDarkHighContrast;
    private int     mAccentColor;
    private int     mAccentColorDark;
    private int     mAccentColorHighContrast;
    private int     mAccentColorDarkHighContrast;
    private int     mActionColor;
    private int     mActionColorDark;
    private int     mActionColorHighContrast;
    private int     mActionColorDarkHighContrast;
    private int     mDealerId;
    /**
     * This is a plain value from the reply that process forwards to BrandingManager.setHashCode.
     * It is unrelated to Object.hashCode, which this class does not override.
     */
    private int     mHashCode;
    /**
     * This flag gates all of process. While it is false, the other fields are held here but never
     * copied to the manager.
     */
    private boolean mFoundNewBranding;
    /**
     * Forwarded as it is, including null, when new branding is found.
     */
    private PoweredByFooterState mPoweredByFooterState;

    public String getLegalAgreementsMessage()
    {
        return mLegalAgreementsMessage;
    }

    public String getInsufficientServicePlanMessage()
    {
        return mInsufficientServicePlanMessage;
    }

    public String getApplicationLogo()
    {
        return mApplicationLogo;
    }

    public String getAndroidLoginLogo()
    {
        return mAndroidLoginLogo;
    }

    public String getAndroidFooterLogo()
    {
        return mAndroidFooterLogo;
    }

    public int getPrimaryColor() { return mPrimaryColor; }

    public int getPrimaryColorDark() { return mPrimaryColorDark; }

    public int getPrimaryColorHighContrast() { return mPrimaryColorHighContrast; }

    public int getPrimaryColorDarkHighContrast() { return mPrimaryColorDarkHighContrast; }

    public int getAccentColor() { return mAccentColor; }

    public int getAccentColorDark() { return mAccentColorDark; }

    public int getAccentColorHighContrast() { return mAccentColorHighContrast; }

    public int getAccentColorDarkHighContrast() { return mAccentColorDarkHighContrast; }

    public int getActionColor() { return mActionColor; }

    public int getActionColorDark() { return mActionColorDark; }

    public int getActionColorHighContrast() { return mActionColorHighContrast; }

    public int getActionColorDarkHighContrast() { return mActionColorDarkHighContrast; }

    public int getDealerId() { return mDealerId; }

    public int getHashCode() { return mHashCode; }

    public boolean getFoundNewBranding() { return mFoundNewBranding; }

    public PoweredByFooterState getPoweredByFooterState() { return mPoweredByFooterState; }

    public void setLegalAgreementsMessage(String value)
    {
        mLegalAgreementsMessage = value;
    }

    public void setInsufficientServicePlanMessage(String value)
    {
        mInsufficientServicePlanMessage = value;
    }

    public void setApplicationLogo(String value)
    {
        mApplicationLogo = value;
    }

    public void setAndroidLoginLogo(String value)
    {
        mAndroidLoginLogo = value;
    }

    public void setAndroidFooterLogo(String value)
    {
        mAndroidFooterLogo = value;
    }

    public void setPrimaryColor(int value)
    {
        mPrimaryColor = value;
    }

    public void setPrimaryColorDark(int value)
    {
        mPrimaryColorDark = value;
    }

    public void setPrimaryColorHighContrast(int value)
    {
        mPrimaryColorHighContrast = value;
    }

    public void setPrimaryColorDarkHighContrast(int value)
    {
        mPrimaryColorDarkHighContrast = value;
    }

    public void setAccentColor(int value)
    {
        mAccentColor = value;
    }

    public void setAccentColorDark(int value)
    {
        mAccentColorDark = value;
    }

    public void setAccentColorHighContrast(int value)
    {
        mAccentColorHighContrast = value;
    }

    public void setAccentColorDarkHighContrast(int value)
    {
        mAccentColorDarkHighContrast = value;
    }

    public void setActionColor(int value) { mActionColor = value; }

    public void setActionColorDark(int value) { mActionColorDark = value; }

    public void setActionColorHighContrast(int value) { mActionColorHighContrast = value; }

    public void setActionColorDarkHighContrast(int value) { mActionColorDarkHighContrast = value; }

    public void setDealerId(int value)
    {
        mDealerId = value;
    }

    /**
     * This setter and the four after it have empty bodies, so a caller can supply these values
     * without any field or later manager state changing.
     */
    public void setApplicationIcon(String value)
    {
        // This value is not used
    }

    public void setDealerName(String value)
    {
        // This value is not used
    }

    public void setApplicationRibbonName(String value)
    {
        // This value is not used
    }

    public void setApplicationLogoBackgroundColor(int value)
    {
        // This value is not used
    }

    public void setApplicationLogoBottomBorderColor(int value)
    {
        // This value is not used
    }

    public void setHashCode(int value)
    {
        mHashCode = value;
    }

    public void setFoundNewBranding(boolean value)
    {
        mFoundNewBranding = value;
    }

    public void setPoweredByFooterState(PoweredByFooterState value)
    {
        mPoweredByFooterState = value;
    }

    /* (non-Javadoc)
     * @see com.lorvirio.alarmmobile.android.webservice.response.BaseResponse#shouldCacheResponse()
     */
    @Override
    public boolean shouldCacheResponse()
    {
        // Always reports that this reply should not be cached.
        return false;
    }

    /* (non-Javadoc)
     * @see com.lorvirio.alarmmobile.android.webservice.response.BaseResponse#process(com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication, com.lorvirio.alarmmobile.android.util.ModelManager, com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager)
     */
    @Override
    public void process(AlarmApplication application, ModelManager mm, IMultiSystemAccessManager msam)
    {
        // The base processing runs first, whether or not new branding was found.
        super.process(application, mm, msam);

        BrandingManager mgr = application.getBrandingManager();

        // When the flag is false the method ends here without touching the manager, so branding
        // already stored there stays as it was.
        if (getFoundNewBranding())
        {

            String androidLoginLogo = getAndroidLoginLogo();

            // A null or empty string clears the stored login logo instead of keeping the old one.
            // Any other value is passed through BaseStringUtils.fromHex and the result is stored.
            // The header and footer logos below follow the same rule.
            if (BaseStringUtils.isNullOrEmpty(androidLoginLogo))
            {
                mgr.clearLoginLogo();
            }
            else
            {
                mgr.setLoginLogo(BaseStringUtils.fromHex(androidLoginLogo));
            }

            String applicationLogo = getApplicationLogo();

            if (BaseStringUtils.isNullOrEmpty(applicationLogo))
            {
                mgr.clearHeaderLogo();
            }
            else
            {
                // The header logo comes from the application logo field; this class has no
                // separate header field.
                mgr.setHeaderLogo(BaseStringUtils.fromHex(applicationLogo));
            }

            String androidFooterLogo = getAndroidFooterLogo();

            if (BaseStringUtils.isNullOrEmpty(androidFooterLogo))
            {
                mgr.clearFooterLogo();
            }
            else
            {
                mgr.setFooterLogo(BaseStringUtils.fromHex(androidFooterLogo));
            }

            // Unlike the logos, the messages and the remaining values are copied with no null or
            // empty check. A null message reaches the manager as null, and an int that was never
            // set reaches it as 0.
            mgr.setLegalAgreementsMessage(getLegalAgreementsMessage());
            mgr.setInsufficientServicePlanMessage(getInsufficientServicePlanMessage());
            mgr.setDealerId(getDealerId());
            mgr.setPrimaryColor(getPrimaryColor());
            mgr.setPrimaryColorDark(getPrimaryColorDark());
            mgr.setPrimaryColorHighContrast(getPrimaryColorHighContrast());
            mgr.setPrimaryColorDarkHighContrast(getPrimaryColorDarkHighContrast());
            mgr.setAccentColor(getAccentColor());
            mgr.setAccentColorDark(getAccentColorDark());
            mgr.setAccentColorHighContrast(getAccentColorHighContrast());
            mgr.setAccentColorDarkHighContrast(getAccentColorDarkHighContrast());
            mgr.setActionColor(getActionColor());
            mgr.setActionColorDark(getActionColorDark());
            mgr.setActionColorHighContrast(getActionColorHighContrast());
            mgr.setActionColorDarkHighContrast(getActionColorDarkHighContrast());
            mgr.setHashCode(getHashCode());
            mgr.setPoweredByFooterState(getPoweredByFooterState());
        }

    }
}
