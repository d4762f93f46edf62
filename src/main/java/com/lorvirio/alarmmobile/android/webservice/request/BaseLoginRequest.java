/*
 * Shared base for login calls. It posts device, build and culture details, the TwoFactorId and the
 * enterprise-groups debug flag, with no customer id or session token. Subclasses give the action
 * and parser. This class fixes the build config and uses the parsed login response to decide
 * whether the off-site check runs.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.core.webservice.request.BaseGzippedXmlRequest;

/**
 * Base request for login calls, posting the common device parameters.
 *
 */
public abstract class BaseLoginRequest<T extends BaseLoginResponse> extends BaseGzippedXmlRequest<T>
{
    public BaseLoginRequest(String mobileDeviceUid, String mobileDeviceOsVersion, String mobileDeviceModel, int mobileDeviceType, int applicationBuildNumber, String culture, String haiku,
                            String twoFactorId, String buildString, String deviceManufacturer, DeviceFlavorEnum deviceFlavorEnum)
    {
        setPostData("MobileDeviceUid", mobileDeviceUid);
        setPostData("MobileDeviceOsVersion", mobileDeviceOsVersion);
        setPostData("MobileManufacturer", deviceManufacturer);
        setPostData("MobileDeviceModel", mobileDeviceModel);
        setPostData("MobileDeviceType", Integer.toString(mobileDeviceType));
        setPostData("ApplicationBuildNumber", Integer.toString(applicationBuildNumber));
        setPostData("Culture", culture);
        setPostData("Haiku", haiku);
        setPostData("TwoFactorId", twoFactorId);
        setPostData("BuildString", buildString);
        // The flag is read from DebugFeatureFlags when the request is built, not when it is sent,
        // and is posted as text.
        setPostData("EnableEnterpriseGroups", String.valueOf(DebugFeatureFlags.INSTANCE.getEnterpriseGroups()));

        // A null flavor means no DeviceFlavor field is sent.
        if (deviceFlavorEnum != null)
            setPostData("DeviceFlavor", deviceFlavorEnum.getValue());
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper()
    {
        return new AlarmBuildConfig();
    }

    @Override
    protected boolean shouldCheckOffSite(T response)
    {
        // The check runs only when the client version status is 0 or 1 and the login result is 2.
        // For example, status 1 with result 2 gives true, while status 2, or any result other than
        // 2, gives false.
        return (response.getClientVersionStatus() == 1 || response.getClientVersionStatus() == 0)
                && response.getLoginResult() == 2;
    }
}
