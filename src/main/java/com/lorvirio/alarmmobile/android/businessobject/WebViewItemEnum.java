/*
 * Maps each web-view screen to a fixed integer code and a flag saying whether showing it locks the
 * screen to its current orientation. Codes are given per constant instead of coming from
 * ordinal(), so the numbering can have gaps (3, 11, 26 and everything between 88 and 4001 are
 * unused), and reordering the constants changes no code. getValue turns a constant into its code,
 * and fromInt turns a stored or received code back into a constant.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum WebViewItemEnum
{
	NOT_SET(0),
	ENERGY_CONSUMPTION(1),
	ACCOUNT_SETUP(2),

	ENERGY_ASSISTANT(4),
	ENERGY_ENROLLMENT(5),
	OFFER(6),
	MANAGE_NOTIFICATIONS(7),
	ADDRESS_BOOK(8),
	WEBSITE_MESSAGE(9),
	TWITTER_FEED(10),

	THERMOSTAT_SETUP_WIZARD(12),
	THERMOSTAT_SETTINGS_HELP(13),
	ABERRATION_ENGINE(14),
	DOORBELL_NOTIFICATIONS(15),
	DOORBELL_ADDITIONAL_INFORMATION(16),
	UPSELL_OFFERS_DASHBOARD(17),
	UPSELL_OFFER_DETAIL(18),

	MY_DEALER_PORTAL(19),
	ADD_EQUIPMENT_DEALER_PORTAL(20),
	REPORT(21),
	/**
	 * The only constant built with TRUE, so it is the only one for which
	 * shouldLockToCurrentOrientation returns true.
	 */
	ACCESS_CONTROL_PLANS(22, Boolean.TRUE),
	EMBER_HOME(23),
	SHOP_DEALER_PORTAL(24),
	ACCESS_CONTROL_USERS(25),
	IRRIGATION_PROVISIONING(27),
	CC_REFER_A_FRIEND(28),
	ZWAVE_SCENE(29),
	HOME_VIEW(30),
	PANEL_WIFI_SETTINGS(31),
	DEALER_SURVEY(32),
	ROUTER_LIMITS(33),
	PRONET_MY_ACCOUNT(35),
	EVENT_MESSAGE_DASHBOARD(36),
	EVENT_MESSAGE_DETAIL(37),
	ADD_NOTIFICATION(38),
	EDIT_NOTIFICATION(39),
	MOVE_DEALER_PORTAL(40),

	EMBER_CACHING(50),
	USERS_MANAGEMENT(51),
	LOGIN_INFORMATION(52),
	INSTALL_TROUBLESHOOTING_WIZARD(53),
	INSTALLATION_WIZARD(54),
	SVR_SETUP(56),
	ADD_DEVICE(57),
	CLIP_DONATION_AGREEMENT_EMBER(58),
	EMBER_SERVICE_REQUEST(59),
	EMBER_HVAC_DASHBOARD(60),
	CALIBRATE_CAMERA(61),
	SONOS_PROVISIONING(62),
	VIDEO_RULES(63),
	EMBER_HELP(64),
	VIDEO_LED_REFERENCE_GUIDE(65),
	RULES(66),
	BUTTERFLY_MX_PROVISIONING(68),
	PASSWORD(69),
	MANAGE_DEVICES(70),
	DEVICE_REQUEST(71),
	ADD_CAR_CONNECTOR(73),
	POWER_CHECK(74),
	WEDGE_SELECT(75),
	CHIME_SELECT(76),
	ANALYTICS_RULE_CREATION(77),
	EMBER_TWO_FACTOR_AUTHENTICATION(80),
	ACCOUNT_MANAGEMENT(81),
	EMBER_IQR_WIFI_DEVICES(82),
	EMBER_PEOPLE(83),
	MANAGE_LOGINS(84),
	MULTI_SYSTEM_ACCESS(85),
	MULTI_SYSTEM_ACCESS_SETUP(86),
	RESTRICTED_ACCESS(87),
	SUPPORT(88),

	SYSTEM_GROUP_SUMMARY(4001),
	SYSTEM_GROUP_THERMOSTATS(4002),
	SYSTEM_GROUP_REPORTS(4003),
	SYSTEM_GROUP_USER_ACCESS(4004),
	SYSTEM_GROUP_LOCATIONS_OVERVIEW(4005),
	SYSTEM_GROUP_FLEET(4006),
	SYSTEM_GROUP_PERSONAL_SAFETY(4007),
	SYSTEM_GROUP_DEVICE_ACCESS(4008),
	SYSTEM_GROUP_OCCUPANCY(4009),
	SYSTEM_GROUP_TEMPERATURES(4010),
	SYSTEM_GROUP_VIDEO(4011),
	SYSTEM_GROUP_USERS(4012),
	SYSTEM_GROUP_LOGIN_INFORMATION(4013),
	SYSTEM_GROUP_CONTACT_SUPPORT(4014),
	SYSTEM_GROUP_IDENTITY_PROVIDER_SETUP(4015),
	SYSTEM_GROUP_RESTRICTED_ACCESS(4016)


    ;

    /**
     * Numeric code that fromInt matches on. All codes are currently distinct; a duplicate would
     * make fromInt always return the constant declared first.
     */
    private final int mValue;

    /**
     * Boxed flag, but both constructors store a non-null value, so the unboxing in
     * shouldLockToCurrentOrientation can't throw.
     */
    private final Boolean mLocksToCurrentOrientation;

    /**
     * Used by every constant except ACCESS_CONTROL_PLANS, giving no orientation lock.
     */
    WebViewItemEnum(int webViewItem)
    {
        this(webViewItem, Boolean.FALSE);
    }

    WebViewItemEnum(int webViewItem, Boolean locksToCurrentOrientation)
    {
        mValue = webViewItem;
        mLocksToCurrentOrientation = locksToCurrentOrientation;
    }

    public int getValue()
    {
        return mValue;
    }

    public boolean shouldLockToCurrentOrientation() { return mLocksToCurrentOrientation; }

    /**
     * Linear scan over values() in declaration order that returns the first constant whose code
     * matches, or NOT_SET when none does. For example, fromInt(12) gives THERMOSTAT_SETUP_WIZARD,
     * while fromInt(3), a code no constant uses, gives NOT_SET, the same result as fromInt(0).
     */
    public static WebViewItemEnum fromInt(int value)
    {
        for (WebViewItemEnum wvie : values())
        {
            if(wvie.getValue() == value)
            {
                return wvie;
            }
        }
        return NOT_SET;
    }

    /**
     * Always returns CLIP_DONATION_AGREEMENT_EMBER, whose code is 58.
     */
    public static WebViewItemEnum getClipDonationWebViewId()
    {
        return WebViewItemEnum.CLIP_DONATION_AGREEMENT_EMBER;
    }
}
