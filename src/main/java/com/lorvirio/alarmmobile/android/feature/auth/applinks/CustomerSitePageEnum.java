/*
 * Maps page names from application links to pages, each with a numeric action code and a flag for
 * whether a system change is allowed. getPageEnum resolves a link's page string by
 * case-insensitive comparison with each page's name. It falls back to UNKNOWN.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks;

public enum CustomerSitePageEnum
{
    EVENT_HISTORY                       ("EventHistory",                          1),
    EDIT_NOTIFICATIONS                  ("NotificationsCenter",                   12),
    VIEW_VIDEO_CLIP                     ("VideoViewClips",                        13),
    WELCOME_LETTER                      ("WelcomeLetter",                         107),
    LOGIN                               ("LandingPage",                           -1),
    EMBER_SCENES                        ("EmberScenes",                           19),
    EMBER_ALERTS_ISSUES                 ("EmberAlertsIssues",                     20),
    EMBER_REPORTS                       ("EmberReports",                          21),
    /**
     * This shares code 21 with EMBER_REPORTS, and LOGIN shares -1 with UNKNOWN, so the action code
     * alone does not identify a page.
     */
    REFER_A_FRIEND                      ("ReferAFriend",                          21),
    DEALER_SSO_MY_ACCOUNT               ("EmberSSOMyAccount",                     24),
    EMBER_SERVICE_APPOINTMENT           ("EmberServiceAppointment",               25),
    EMBER_HVAC_DASHBOARD_SUMMARY        ("EmberHvacDashboardSummary",             27),
    EMBER_VIDEO_RULES                   ("EmberVideoRules",                       28),
    QR_CODE_ADD_VIDEO_DEVICE            ("QRCodeAddVideoDevice",                  30, true),
    EMBER_LOGIN_INFORMATION             ("EmberLoginInformation",                 31),
    EMBER_USERS                         ("EmberUsers",                            32),
    BILLING                             ("Billing",                               33),
    PASSWORD                            ("EmberPassword",                         34),
    EMBER_DEVICE_REQUEST                ("EmberDeviceLinkRequest",                36),
    CAR_SETTINGS                        ("CarSettings",                           37),
    ADD_CAR_CONNECTOR                   ("AddCarConnector",                       38, true),
    EMBER_TWO_FACTOR_AUTHENTICATION     ("EmberTwoFactorAuthentication",          40),
    UNKNOWN                             ("NotDefined",                            -1);


    /**
     * This is the name matched against app-link page strings and returned by toString.
     */
    public final String pageEnumString;
    public final int appLinkActionCode;
    /**
     * Only QR_CODE_ADD_VIDEO_DEVICE and ADD_CAR_CONNECTOR pass true; every other page gets false
     * through the two-argument constructor.
     */
    public final boolean isSystemChangeAllowed;

    CustomerSitePageEnum(String pageEnumString, int appLinkActionCode)
    {
        // The flag defaults to false for pages declared without a third argument.
        this(pageEnumString, appLinkActionCode, false);
    }

    CustomerSitePageEnum(String pageEnumString, int appLinkActionCode, boolean isSystemChangeAllowed)
    {
        this.pageEnumString = pageEnumString;
        this.appLinkActionCode = appLinkActionCode;
        this.isSystemChangeAllowed = isSystemChangeAllowed;
    }

    @Override
    public String toString()
    {
        // getPageEnum compares against this value, so changing toString changes which link strings
        // resolve.
        return pageEnumString;
    }

    /**
     *  Given the page enum string from the application link, returns the corresponding <code>CustomerSitePageEnum</code> object, or UNKNOWN.
     *
     * @param pageString the page enum string from the app link, compared case-insensitively
     * @return  the corresponding enum value for the page that should be launched.
     */
    public static CustomerSitePageEnum getPageEnum(String pageString)
    {
        if (pageString != null)
        {
            for (CustomerSitePageEnum page : values())
            {
                // Both sides are lowercased, so "qrcodeaddvideodevice" resolves to
                // QR_CODE_ADD_VIDEO_DEVICE; the first match in declaration order wins.
                if (page.toString().toLowerCase().equals(pageString.toLowerCase()))
                {
                    return page;
                }
            }
        }
        // A null input or an unmatched string yields UNKNOWN rather than null.
        return UNKNOWN;
    }
}
