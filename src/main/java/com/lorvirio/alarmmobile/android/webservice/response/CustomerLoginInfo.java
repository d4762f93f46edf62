package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Groups the per-customer replies that come back with login. Each one stays null until set.
 */
public class CustomerLoginInfo
{
    /*
     * Gets dealer branding information for the specified customer.
     * @return mDealerBrandingResponse
     */
	public GetDealerBrandingResponse getDealerBrandingResponse()
    {
        // Null when no branding came with the login.
        return mDealerBrandingResponse;
    }

	/**
     * Gets push notification settings for the specified customer.
     * @return mPushSettingsResponse
     */
    public GetPushNotificationSettingsResponse getPushNotificationSettingsResponse()
    {
        return mPushSettingsResponse;
    }

    /**
     * Gets dashboard information for the specified customer.
     * @return mDashboardResponse
     */
    public GetDashboardResponse getDashboardResponse()
    {
        return mDashboardResponse;
    }


    /**
     * Sets dealer branding information for the specified customer.
     * @param response the dealer branding response
     */
	public void setDealerBrandingResponse(GetDealerBrandingResponse response)
    {
        mDealerBrandingResponse = response;
    }

	/**
     * Sets push notification settings for the specified customer.
     * @param response the push notification settings response
     */
    public void setPushNotificationSettingsResponse(GetPushNotificationSettingsResponse response)
    {
        mPushSettingsResponse = response;
    }

    /**
     * Sets dashboard information for the specified customer.
     * @param response the dashboard response
     */
    public void setDashboardResponse(GetDashboardResponse response)
    {
        mDashboardResponse = response;
    }

    /**
     * False until set.
     */
    public boolean isShouldShowWhatsNew()
    {
        return mShouldShowWhatsNew;
    }

    public void setShouldShowWhatsNew(boolean shouldShowWhatsNew)
    {
        this.mShouldShowWhatsNew = shouldShowWhatsNew;
    }

    /**
     * These are stored by reference; setters do not copy the responses they are given.
     */
    private GetDealerBrandingResponse mDealerBrandingResponse;
    private GetPushNotificationSettingsResponse mPushSettingsResponse;
    private GetDashboardResponse mDashboardResponse;
    private boolean mShouldShowWhatsNew;
}
