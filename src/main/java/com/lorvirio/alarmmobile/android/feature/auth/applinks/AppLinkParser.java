/*
 * Turns app-link URLs into maps of intent extras, which addExtrasToIntent then copies onto an
 * Intent according to each value's type. getAppLinkIntentExtrasMap takes the text after
 * "web/deep-redirect/", looks up a CustomerSitePageEnum from its first path segment, and switches
 * on that page's numeric action code to choose which query parameters to copy.
 * getLoginAsIntentExtrasMap and getGenericWizardWebViewIntentExtrasMap handle the other two link
 * shapes. Results carry ACTION_CODE 108 and usually ACTIVITY_TO_LAUNCH, while malformed input
 * yields a map holding only ACTION_CODE 110. The parser keeps no fields, so one instance can be
 * reused.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks;

import android.content.Intent;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class AppLinkParser {

    /**
     * Builds the failure result, a map with ACTION_CODE alone, so the caller gets none of the
     * partly built extras.
     */
    private Map<String, Object> createErrorIntentParameters(
            int errorCode) {
        final Map<String, Object> intentParams = new HashMap<>();
        intentParams.put("ACTION_CODE", errorCode);

        return intentParams;
    }

    Map<String, Object> getLoginAsIntentExtrasMap(String appLinkUrl) {
        // A null split result is treated as a malformed link and returns the error map.
        final Map<String, String> loginAsParams = StringUtils.trySplitQueryParameters(appLinkUrl);
        if (loginAsParams == null) {
            return createErrorIntentParameters(110);
        }

        final Map<String, Object> extras = new HashMap<>();
        extras.put("ACTION_CODE", 108);
        // The token is null when the query lacks it; addExtrasToIntent then logs and skips that
        // key.
        extras.put("EXTRA_LOGIN_AS_TOKEN", loginAsParams.get("token"));
        extras.put("EXTRA_LOGIN_AS_REMEMBER_ME", appLinkUrl.startsWith("alarmcpi://loginaslogin?"));
        extras.put("ACTIVITY_TO_LAUNCH", getLoginAsActionFromPath(loginAsParams));

        String adcUrl = loginAsParams.get("adc_url");
        if (!StringUtils.isNullOrEmpty(adcUrl)) {
            // The value is stored again with its key in front. Example: adc_url=abc gives the
            // extra "adc_url=abc".
            extras.put("EXTRA_WIZARD_URL", "adc_url" + "=" + adcUrl);
        }
        return extras;
    }

    /**
     * Passes the link's whole raw query on as the wizard URL, with a fixed launch target of 44; a
     * URL without '?' gives an empty string rather than an error.
     */
    Map<String, Object> getGenericWizardWebViewIntentExtrasMap(String appLinkUrl) {
        Map<String, Object> extrasMap = new HashMap<>();

        extrasMap.put("ACTION_CODE", 108);
        extrasMap.put("ACTIVITY_TO_LAUNCH", 44);

        final String queryParameters = getRawQueryParameters(appLinkUrl);

        extrasMap.put("EXTRA_WIZARD_URL", queryParameters);
        return extrasMap;
    }

    /**
     * Resolves a deep-redirect link. Example: for .../web/deep-redirect/Page/abc/?x=1 the path is
     * "Page/abc/?x=1", the page token is "Page", and segment 1 "abc" becomes EXTRA_CUSTOMER_TOKEN;
     * for .../Page/?x=1 segment 1 starts with '?' and is skipped.
     */
    public Map<String, Object> getAppLinkIntentExtrasMap(String appUrl) {
        final String appLinkPath = getAppLinkPortionOfPath(appUrl);
        // A link without the deep-redirect marker gives a null path and an empty segment array.
        final String[] pathSegments = StringUtils.isNullOrEmpty(appLinkPath) ?
                new String[]{}
                : appLinkPath.split("/");

        final Map<String, Object> extras = new HashMap<>();
        extras.put("ACTION_CODE", 108);

        // Parsed from the full URL, not from the path portion; it may be null, so every case below
        // that reads it checks for null first.
        final Map<String, String> queryParameters = StringUtils.trySplitQueryParameters(appUrl);

        final String customerPageEnum = getPageEnumToken(appLinkPath);
        final CustomerSitePageEnum action = getAppLinkActionFromPageEnum(customerPageEnum);
        final int actionType = action.appLinkActionCode;

        if (pathSegments.length > 1 && !pathSegments[1].startsWith("?")) {
            extras.put("EXTRA_CUSTOMER_TOKEN", pathSegments[1]);
        }

        // Added before the switch, so it stays in every non-error result but is lost when a case
        // returns the error map.
        if (action.isSystemChangeAllowed) {
            extras.put("EXTRA_SHOW_SYSTEM_CHANGE_DIALOG", Boolean.TRUE);
        }

        switch (actionType) {
            case 13: {
                if (queryParameters == null) {
                    return createErrorIntentParameters(110);
                }

                long videoClipId = StringUtils.parseLong(queryParameters.get("event_id"));
                if (videoClipId == 0) {
                    //invalid value parsed, set to -1 to indicate value not set
                    videoClipId = -1;
                }
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                extras.put("EXTRA_VIDEO_CLIP_ID", videoClipId);
                break;
            }
            case 27: {
                Map<String, Object> errorParameters =
                        createErrorIntentParameters(110);

                if (queryParameters == null) {
                    return errorParameters;
                }

                String slugs = queryParameters.get("slugs");
                if (StringUtils.isNullOrEmpty(slugs)) {
                    return errorParameters;
                }

                // Takes the text between the first and last double quote. Example: slugs
                // ["cam-42"] becomes cam-42, splits into cam and 42, and 42 is the device id;
                // fewer than two parts or a non-numeric second part returns the error map.
                final int firstQuote = slugs.indexOf('"');
                final int lastQuote = slugs.lastIndexOf('"');
                if (firstQuote < 0 || lastQuote <= firstQuote) {
                    return errorParameters;
                }

                slugs = slugs.substring(firstQuote + 1, lastQuote);
                final String[] slugParts = slugs.split("-");
                if (slugParts.length < 2) {
                    return errorParameters;
                }

                final int deviceId;
                try {
                    deviceId = Integer.parseInt(slugParts[1]);
                } catch (NumberFormatException e) {
                    return errorParameters;
                }

                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                extras.put("EXTRA_DEVICE_ID", deviceId);
                break;
            }
            case 30:
                // A missing ModelName is an error here, unlike the Device cases below, which store
                // null and let addExtrasToIntent drop it.
                if (queryParameters == null || queryParameters.get("ModelName") == null) {
                    return createErrorIntentParameters(110);
                }
                extras.put("CAMERA_MODEL",
                    queryParameters.get("ModelName"));
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                break;

            case 67:
            case 68:
            case 69:
                // A null Device stays in the map, and addExtrasToIntent later skips it with a
                // warning.
                final String deviceId = queryParameters != null ?
                        queryParameters.get("Device") : null;
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                extras.put("Device", deviceId);
                break;
            case 48:
                // With no query at all the value is an empty string, but a query without mktsrc
                // gives null.
                final String email = queryParameters != null ?
                        queryParameters.get("mktsrc") : "";
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                extras.put("mktsrc", email);
                break;
            case 47:
                // The token is optional; without it only the launch target is set.
                if (queryParameters != null && queryParameters.get("authToken") != null) {
                    extras.put("EXTRA_MOBILE_CREDENTIALS_TOKEN",
                            queryParameters.get("authToken"));
                }
                extras.put("ACTIVITY_TO_LAUNCH",
                        actionType);
                break;
            case 36:
                if (queryParameters != null) {
                    extras.put("verificationCode", queryParameters.get("verificationCode"));
                }
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                break;
            case 107: {
                if (queryParameters == null) {
                    return createErrorIntentParameters(110);
                }

                // No ACTIVITY_TO_LAUNCH is set in this case, whether the credentials are complete
                // or not.
                final String username = queryParameters.get("login");
                final String key = queryParameters.get("key");
                if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(key)) {
                    // Incomplete credentials overwrite any customer token taken from the path with
                    // null, which addExtrasToIntent drops, so the intent carries neither the token
                    // nor the welcome extras.
                    extras.put("EXTRA_CUSTOMER_TOKEN", null);
                    break;
                }

                extras.put("EXTRA_WELCOME_LOGIN", username);
                extras.put("EXTRA_WELCOME_CHANGE_PASSWORD_KEY", key);
                extras.put("EXTRA_WELCOME_LINK_SOURCE", queryParameters.get("src"));
                extras.put("EXTRA_AMBIENT_CARE_GIVER_NAME", queryParameters.get("acgn"));
                break;
            }

            case 37:
                final String deviceTypes = queryParameters != null ?
                queryParameters.get("Device") : null;
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                extras.put("Device", deviceTypes);
                break;

            case 58:
                if (queryParameters == null || queryParameters.get("slugs") == null) {
                    return createErrorIntentParameters(110);
                }
                // Brackets and quotes are stripped before splitting on '-', and the part after the
                // first dash is passed on, or an empty string when there is no dash. Example:
                // ["shm-7"] gives shm-7 and then 7.
                String rawDeviceID = removeBracketsAndQuotes(queryParameters.get("slugs"));
                final String[] split = rawDeviceID.split("-");
                final String shmDeviceNumber = split.length > 1 ? split[1] : "";
                extras.put("EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW", shmDeviceNumber);
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                break;

            case 46:
                if (queryParameters == null || queryParameters.get("slugs") == null) {
                    return createErrorIntentParameters(110);
                }
                // Unlike case 58, the cleaned slugs text is passed whole, without splitting.
                String deviceIDFromSlugs = removeBracketsAndQuotes(queryParameters.get("slugs"));
                extras.put("EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW", deviceIDFromSlugs);
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                break;
            case 45:
                // Unlike 46 and 58, a missing query or slugs value is not an error here.
                if (queryParameters != null) {
                    String deviceIDFromSlugsSeq = removeBracketsAndQuotes(queryParameters.get("slugs"));
                    extras.put("EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW", deviceIDFromSlugsSeq);
                }
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                break;
            case 38:
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                // Both the whole raw query and the single Model value are forwarded.
                extras.put("EXTRA_RAW_QUERY_PARAMS", getRawQueryParameters(appUrl));
                extras.put("Model", queryParameters != null ? queryParameters.get("Model") : null);
                break;
            case 70: {
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                final String sceneId = queryParameters != null ? queryParameters.get("id") : null;
                if (sceneId != null) {
                    // The scene id is added only when present, and is converted to a long.
                    extras.put("EXTRA_SCENE_ID", StringUtils.parseLong(sceneId));
                }
                break;
            }
            case 21:
                // Only page code 21 also carries its own page token.
                extras.put("EXTRA_APP_LINK_CUSTOMER_PAGE_ENUM", customerPageEnum);
                // falls through to launch the page like the cases below
            case 1:
            case 12:
            case 19:
            case 20:
            case 23:
            case 24:
            case 25:
            case 28:
            case 31:
            case 32:
            case 33:
            case 34:
            case 40:
            case 42:
            case 54:
            case 55:
            case 56:
            case 59:
            case 64:
            case 66:
            case 71:
                extras.put("ACTIVITY_TO_LAUNCH", actionType);
                break;

            // Codes not listed keep only ACTION_CODE and whatever customer token or system-change
            // flag was added above.
            default:
                break;
        }
        return extras;
    }

    /**
     * Copies each entry with the putExtra overload for its runtime type; only Integer, Long,
     * String and Boolean are supported, and null or any other type is logged and skipped rather
     * than failing.
     */
    public static void addExtrasToIntent(String logBaseMessage, Intent intent, Map<String, Object> intentParams) {
        // Leave out the query, it can carry login tokens and keys
        final String loggedUrl = logBaseMessage != null ? logBaseMessage.split("\\?", 2)[0] : null;
        for (final String key : intentParams.keySet()) {
            final Object value = intentParams.get(key);
            if (value == null) {
                BaseLogger.w(String.format("Unexpected null value for key-value pair. Key: %s -- url: %s",
                        key, loggedUrl));
                continue;
            }

            if (value instanceof Integer) {
                intent.putExtra(key, (int) value);
                continue;
            }

            if (value instanceof Long) {
                intent.putExtra(key, (long) value);
                continue;
            }

            if (value instanceof String) {
                intent.putExtra(key, (String) value);
                continue;
            }

            if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) value);
                continue;
            }

            BaseLogger.w(String.format("Unexpected intent parameter type for key-value pair <%s, %s> -- url: %s",
                    key, value, loggedUrl));
        }
    }

    private String getAppLinkPortionOfPath(String appLinkUrl) {
        final String[] pathParts = appLinkUrl.split("web/deep-redirect/");
        if (pathParts.length > 1) {
            return pathParts[1];
        }
        return null;
    }

    /**
     * Returns the first '/' segment, or the input itself when it is null or empty. Example:
     * "Page/abc" gives "Page".
     */
    private String getPageEnumToken(String path) {
        String token = path;
        if (!StringUtils.isNullOrEmpty(path)) {
            final String[] tokens = path.split("/");
            if (!ArrayUtils.isEmpty(tokens)) {
                token = tokens[0];
            }
        }
        return token;
    }

    /**
     * Everything after the first '?' is returned as written, including any later '?'; a null,
     * empty or query-less URL gives "". Example: "a?b=1?c" gives "b=1?c".
     */
    public String getRawQueryParameters(String url) {
        String queryParams = "";
        if (!StringUtils.isNullOrEmpty(url)) {
            String[] complete = url.split("\\?", 2);
            if (complete.length > 1) {
                queryParams = complete[1];
            }
        }
        return queryParams;
    }

    /**
     * Null or empty tokens go straight to UNKNOWN without the enum lookup.
     */
    private CustomerSitePageEnum getAppLinkActionFromPageEnum(String pageEnum) {
        if (StringUtils.isNullOrEmpty(pageEnum)) {
            return CustomerSitePageEnum.UNKNOWN;
        }
        return CustomerSitePageEnum.getPageEnum(pageEnum);
    }

    private int getLoginAsActionFromPath(Map<String, String> splitQuery) {
        // The action query value goes through LaunchActionTypeEnum to a launch target; NOT_SET,
        // unhandled values and a wizard action without adc_url all give -1.
        final int actionType = StringUtils.parseInt(splitQuery.get("action"), LaunchActionTypeEnum.NOT_SET.getValue());

        LaunchActionTypeEnum actionEnum = LaunchActionTypeEnum.fromInt(actionType);

        int intentActionType;
        String adcUrl;

        switch (actionEnum) {
            case LAUNCH_ADD_DEVICE:
                intentActionType = 35;
                break;
            case LAUNCH_DOORBELL_INSTALL:
                intentActionType = 16;
                break;
            case LAUNCH_GENERIC_WIZARD_WEBVIEW:
                adcUrl = splitQuery.get("adc_url");
                if (!StringUtils.isNullOrEmpty(adcUrl)) {
                    intentActionType = 44;
                } else {
                    intentActionType = -1;
                    BaseLogger.w("No URL found for login as login to view wizard");
                }
                break;
            case NOT_SET:
                intentActionType = -1;
                break;
            default:
                intentActionType = -1;
                BaseLogger.w("invalid LaunchActionTypeEnum for LoginAs: " + actionEnum);
                break;
        }
        return intentActionType;
    }

    /**
     * Removes every '[', ']' and '"', and returns null or empty input as given. Example: ["dev-3"]
     * becomes dev-3.
     */
    private String removeBracketsAndQuotes(String value) {
        return !StringUtils.isNullOrEmpty(value) ? value.replaceAll("\\[|]|\"", "") : value;
    }
}
