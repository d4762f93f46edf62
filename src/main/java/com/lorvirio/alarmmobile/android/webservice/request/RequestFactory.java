/*
 * Static helpers that assemble login requests. Each combines the credentials or session data
 * supplied by the caller with device and build details read through VersionUtils and
 * BaseVersionUtils, such as device uid, SDK, model, device type, haiku, build string and
 * manufacturer. These values are read at call time and passed by position to each request
 * constructor. Many neighbouring parameters share a type, so a swapped argument still compiles;
 * keep every call aligned with its constructor's parameter order.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

public class RequestFactory {
    /**
     * Return a SeamlessLoginNewRequest filled with this device's details.
     */
    public static SeamlessLoginNewRequest createSeamlessLoginRequest(AlarmApplication application, int uberTag, String username, String passwordToken) {
        // The arguments are mapped by position to SeamlessLoginNewRequest's parameters. uberTag
        // fills toc, username fills mobilePhoneHaiku, getHaiku fills versionHaiku, passwordToken
        // fills seamlessLoginToken, the build string fills versionName, and the manufacturer fills
        // osVersion.
        return new SeamlessLoginNewRequest(
                VersionUtils.getDeviceUid(application),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(application.getContext()),
                uberTag,
                username,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(application),
                passwordToken,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                VersionUtils.getDeviceFlavorEnum(application.getContext()));
    }


    /**
     * Forwards a plain password and a tfaCode rather than a token. tfaCode sits right after
     * uberTag. saveDeviceId, lastViewedPanel and the three include flags are passed through
     * untouched, after the manufacturer and before the device flavor.
     */
    public static UberLoginNewRequest createUberLoginRequest(AlarmApplication application, int uberTag, String tfaCode, String username, String password, boolean saveDeviceId, int lastViewedPanel, boolean includeDealerBranding, boolean includePushSettings, boolean includeDashboard) {
        return new UberLoginNewRequest(
                VersionUtils.getDeviceUid(application),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(application.getContext()),
                uberTag,
                tfaCode,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(application),
                username,
                password,
                saveDeviceId,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                lastViewedPanel,
                includeDealerBranding,
                includePushSettings,
                includeDashboard,
                VersionUtils.getDeviceFlavorEnum(application.getContext()));
    }


    /**
     * Uses the same device fields as createSeamlessLoginRequest. It adds lastViewedPanel and the
     * three include flags, which go between the manufacturer and the device flavor.
     */
    public static UberSeamlessLoginNewRequest createUberSeamlessLoginRequest(AlarmApplication application, int uberTag, String username, String passwordToken, int lastViewedPanel, boolean includeDealerBranding, boolean includePushSettings, boolean includeDashboard) {
        return new UberSeamlessLoginNewRequest(
                VersionUtils.getDeviceUid(application),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(application.getContext()),
                uberTag,
                username,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(application),
                passwordToken,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                lastViewedPanel,
                includeDealerBranding,
                includePushSettings,
                includeDashboard,
                VersionUtils.getDeviceFlavorEnum(application.getContext()));
    }

    /**
     * Takes no password or token. The agent type id and identifier fill the two slots after the
     * device type. retrieveUserSettingsBeforeLogin is an int, not a boolean, and is passed through
     * unchanged.
     */
    public static LoginAsLoginRequest createLoginAsLoginRequest(AlarmApplication application, int loginAsAgentTypeId, String loginAsAgentIdentifier, String username, int retrieveUserSettingsBeforeLogin, boolean seamlessLogin) {
        return new LoginAsLoginRequest(
                VersionUtils.getDeviceUid(application),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(application.getContext()),
                loginAsAgentTypeId,
                loginAsAgentIdentifier,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(application),
                username,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                retrieveUserSettingsBeforeLogin,
                seamlessLogin,
                VersionUtils.getDeviceFlavorEnum(application.getContext()));
    }


    /**
     * The only helper here that calls neither getTfaUid nor getDeviceFlavorEnum. sessionId comes
     * first, ahead of the device uid, and branchIoDeviceId follows the haiku.
     */
    public static LoginWithSessionRequest createLoginWithSessionRequest(AlarmApplication application, int sessionId, int uberTag, String confirmationCode, String branchIoDeviceId) {
        return new LoginWithSessionRequest(
                sessionId,
                VersionUtils.getDeviceUid(application),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(application.getContext()),
                uberTag,
                confirmationCode,
                VersionUtils.getHaiku(),
                branchIoDeviceId,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer());
    }

    /**
     * welcomeLetterToken, mfaRequestId and trustDevice are three Strings appended after the
     * manufacturer, so swapping any two would still compile. trustDevice is text here, not a
     * boolean.
     */
    public static LoginFromWelcomeLetterRequest createLoginFromWelcomeLetterRequest(AlarmApplication application, int uberTag, String confirmationCode, String welcomeLetterToken, String mfaRequestId, String trustDevice) {
        return new LoginFromWelcomeLetterRequest(
                VersionUtils.getDeviceUid(application),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(application.getContext()),
                uberTag,
                confirmationCode,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(application),
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                welcomeLetterToken, mfaRequestId, trustDevice,
                VersionUtils.getDeviceFlavorEnum(application.getContext()));
    }
}
