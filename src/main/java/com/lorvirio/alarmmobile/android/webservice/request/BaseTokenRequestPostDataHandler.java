/*
 * Fills the shared post data of a TokenRequest from application state. CustomerId and TwoFactorId
 * are always set. When a seamless login token is stored, the handler also adds that token together
 * with device, build and culture details like those a login posts. It writes only through
 * setBaseTokenRequestPostData, so it can be called from a request's constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest;

/**
 * Handles setting TokenRequest post data in a static way
 */
public class BaseTokenRequestPostDataHandler
{
    public static void setTokenRequestPostData(AlarmApplication application, int customerId, TokenRequest tokenRequest)
    {
        tokenRequest.setBaseTokenRequestPostData("CustomerId", Integer.toString(customerId));
        tokenRequest.setBaseTokenRequestPostData("TwoFactorId", VersionUtils.getTfaUid(application));

        // getSessionInfoAdapter must not return null here, since the token is read from it
        // directly.
        String seamlessLoginToken = application.getSessionInfoAdapter().getSeamlessLoginToken();

        // If the token is null or empty, only CustomerId and TwoFactorId are posted and the rest
        // of this block is skipped.
        if (!BaseStringUtils.isNullOrEmpty(seamlessLoginToken))
        {
            tokenRequest.setBaseTokenRequestPostData("SeamlessLoginToken", seamlessLoginToken);
            tokenRequest.setBaseTokenRequestPostData("MobileDeviceUid", VersionUtils.getDeviceUid(application));
            tokenRequest.setBaseTokenRequestPostData("MobileDeviceOsVersion", BaseVersionUtils.getSdk());
            tokenRequest.setBaseTokenRequestPostData("MobileDeviceModel", BaseVersionUtils.getModel());
            tokenRequest.setBaseTokenRequestPostData("MobileDeviceType", Integer.toString(BaseVersionUtils.getMobileDeviceType(application.getContext())));
            tokenRequest.setBaseTokenRequestPostData("Culture", BaseStringUtils.buildCultureString(application.getContext()));
            tokenRequest.setBaseTokenRequestPostData("MobileBuildString", VersionUtils.getBuildString());

            tokenRequest.setBaseTokenRequestPostData("MobileManufacturer", BaseVersionUtils.getManufacturer());
            // This flag is always posted as "false".
            tokenRequest.setBaseTokenRequestPostData("SuppressTwoFactorCodeIfNecessary", Boolean.toString(false));
            // The build number is fixed at 430 here rather than read from the build config.
            tokenRequest.setBaseTokenRequestPostData("ApplicationBuildNumber", Integer.toString(430));
            tokenRequest.setBaseTokenRequestPostData("Haiku", VersionUtils.getHaiku());
            tokenRequest.setBaseTokenRequestPostData("EnableEnterpriseGroups", String.valueOf(DebugFeatureFlags.INSTANCE.getEnterpriseGroups()));

            DeviceFlavorEnum deviceFlavorEnum = VersionUtils.getDeviceFlavorEnum(application.getContext());

            // When the flavor is null, the DeviceFlavor key is left out.
            if (deviceFlavorEnum != null)
            {
                tokenRequest.setBaseTokenRequestPostData("DeviceFlavor", deviceFlavorEnum.getValue());
            }
        }
    }
}
