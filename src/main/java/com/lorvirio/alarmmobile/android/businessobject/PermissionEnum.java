package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Permission ids with their numeric codes. Entries are not in numeric order, so the code, not the
 * position, identifies a permission. Two entries sharing a code would make fromInt return only the
 * first declared.
 */
public enum PermissionEnum {
    /**
     * Fallback returned by fromInt for any code not listed here, so an unrecognised code never
     * yields null.
     */
    NOT_SET(0),

    /**
     * Arming web permission
     */
    REMOTE_ARMING(5),

    /**
     * Entries without a doc comment still count: fromInt matches on the value alone.
     */
    ARMING_SUPERVISION(7),

    /**
     * Permission to pull monitoring reports
     */
    MONITORING_REPORTS(8),

    /**
     * Permission to pull arming reports
     */
    ARMING_REPORTS(9),

    /**
     * Permission for Z-Wave thermostats
     */
    ZWAVE_THERMOSTATS(16),

    /**
     * GARAGE_DOORS (32) sits just below WELLNESS (33) numerically, while GATES_IN_APP (6020) is
     * listed between them. Position says nothing about the code.
     */
    GARAGE_DOORS(32),

    /**
     * Permissions for all gate features
     */
    GATES_IN_APP(6020),

    /**
     * Permission for wellness devices
     */
    WELLNESS(33),

    /**
     * Permission for Lutron Integration
     */
    LUTRON_INTEGRATION(35),

    /**
     * Permission to pull commercial activity reports
     */
    COMMERCIAL_ACTIVITY_REPORTS(43),

    /**
     * Permission for Twitter integration
     */
    TWITTER_INTEGRATION(45),

    /**
     * Permission for Connected Car
     */
    CONNECTED_CAR(71),

    /**
     * Permission for Panic Button
     */
    PANIC_BUTTON(78),

    /**
     * You can change your router settings using the app
     */
    ROUTER_LIMITS(87),

    /**
     * Permission to view notification settings for alarms
     */
    ALARM_NOTIFICATIONS(1007),

    /**
     * Permission to view notification settings for monitor
     */
    MONITOR_NOTIFICATIONS(1008),

    /**
     * Permission to view notification settings for Arm/Disarm Panel
     */
    EVENT_NOTIFICATIONS_NOTIFICATIONS(1009),

    /**
     * Codes in the 1007–1010 range are notification and address book permissions. The names keep
     * their odd forms, such as EVENT_NOTIFICATIONS_NOTIFICATIONS, and must not be renamed without
     * checking callers.
     */
    VIEW_CHANGE_ADDRESS_BOOK(1010),

    /**
     * View Live Video on camera
     */
    VIEW_LIVE_VIDEO(1121),

    /**
     * We'll remind you if you forget to arm the panel
     */
    ARMING_REMINDERS(1123),

    /**
     * Can view saved video clips
     */
    VIEW_SAVED_VIDEO_CLIPS(1125),

    /**
     * Can rename video clips and set them as protected
     */
    NAME_AND_PROTECT_VIDEO_CLIPS(1126),

    /**
     * Can delete saved video clips
     */
    DELETE_SAVED_VIDEO_CLIPS(1127),

    /**
     * Do motion-triggered recording?
     */
    VIEW_CHANGE_MOTION_TRIGGERED_RECORDING(1128),

    /**
     * Do event-triggered recording?
     */
    VIEW_CHANGE_EVENT_TRIGGERED_RECORDING(1130),

    /**
     * View camera settings information and change them
     */
    VIEW_CHANGE_CAMERA_SETTINGS(1131),

    /**
     * Can record video when a digital input trips
     */
    DIGITAL_INPUT_TRIGGERED_RECORDING(1138),

    /**
     * Can access the mobile web services interface
     */
    MOBILE_WEB_SERVICES(1139),

    /**
     * Permission to pull images from sensors
     */
    REQUEST_IMAGE_SENSOR_UPLOAD(1149),

    /**
     * Permission to view captured images
     */
    VIEW_IMAGE_SENSOR_IMAGES(1150),

    /**
     * Permission to change the image sensor settings
     */
    MANAGE_IMAGE_SENSOR_SETTINGS(1151),

    /**
     * Show "Delete Link to Live Video" button
     */
    SHOW_DELETE_CAMERA_LINK(1152),

    /**
     * Permission to remove images from system DB.
     */
    DELETE_IMAGE_SENSOR_IMAGES(1154),

    /**
     * Permission for mobile GPS location
     */
    MOBILE_LOCATION(1162),

    /**
     * Access energy consumption
     */
    VIEW_ENERGY_CONSUMPTION(1165),

    /**
     * Can access the geo-fence set up screen in the apps
     */
    VIEW_CHANGE_GEO_FENCES(1168),

    /**
     * Enable direct video streaming
     */
    SUPPORTS_DIRECT_VIDEO_STREAMING(1208),

    /**
     * View solar usage
     */
    VIEW_SOLAR_USAGE(1230),

    /**
     * Can access and view clips recorded to the system's NVR
     */
    VIEW_CLIPS_FROM_NVR(1243),

    /**
     * Can change NVR recording settings
     */
    VIEW_CHANGE_NVR_RECORDING(1244),

    /**
     * Can view and control water devices
     */
    VIEW_CONTROL_WATER_DEVICES(1245),

    /**
     * Can register DoorBell Camera
     */
    REGISTER_DOORBELL_CAMERA(1251),

    // E-Commerce Permissions

    /**
     * Can make payments
     */
    CUSTOMER_MAKE_PAYMENT(1252),

    /**
     * Can view/change the customer's payment method
     */
    CUSTOMER_VIEW_CHANGE_PAYMENT_METHOD(1253),

    /**
     * Can view customer's billing history
     */
    CUSTOMER_VIEW_BILLING_HISTORY(1254),

    /**
     * Part of the 1252–1259 run that follows the e-commerce marker. 1257 is absent, so code 1257
     * maps to NOT_SET.
     */
    USES_CS_AUTOMATED_SERVICE_PROVIDER(1255),

    /**
     * Can view/change central station contacts
     */
    VIEW_CHANGE_CS_CONTACTS(1256),

    /**
     * Change your monitoring site passcode?
     */
    VIEW_CHANGE_CS_SITE_PASSCODE(1258),

    /**
     * Change your monitoring site callback telephone number?
     */
    VIEW_CHANGE_CS_SITE_PHONE(1259),

    /**
     * Put Central Station account on test
     */
    PUT_CS_ON_TEST(2084),

    /**
     * Can do HVAC "Advanced Configuration"
     */
    ADVANCED_HVAC_CONFIGURATION(1304),

    /**
     * Can do HVAC "Smart Scheduling"
     */
    USE_SMART_SCHEDULES(1305),

    /**
     * Can do HVAC "Basic Configuration"
     */
    BASIC_HVAC_CONFIGURATION(1308),

    /**
     * Can use remote temperature sensors
     */
    USE_REMOTE_TEMPERATURE_SENSORS(1309),

    /**
     * REQUEST_IMAGE_SENSOR_PEEK_IN is unrelated by code to REQUEST_IMAGE_SENSOR_UPLOAD (1149), so
     * each needs its own grant.
     */
    REQUEST_IMAGE_SENSOR_PEEK_IN(1310),

    /**
     * Can change basic thermostat schedules
     */
    VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES(1313),

    /**
     * Can get all device status and control all devices?
     */
    UNRESTRICTED_DEVICE_ACCESS(1316),

    /**
     * Can execute actions
     */
    EXECUTE_ACTIONS(1319),

    /**
     * Can create / change actions
     */
    CREATE_CHANGE_ACTIONS(1320),

    /**
     * App can display features that are still in BETA
     */
    INTERNAL_BETA(1323),

    /**
     * Allows user to utilize digital locker feature
     */
    DIGITAL_LOCKER(1326),

    /**
     * Allows users to access Dealer Portal
     */
    ACCESS_DEALER_PORTAL(1329),

    /**
     * Allows users to use humidity controls
     */
    USE_HUMIDITY_CONTROLS(1331),

    /**
     * Has access to access control
     */
    ACCESS_CONTROL(1335),

    /**
     * Permission to use the DoorBell Camera
     */
    USE_DOORBELL_CAMERA(1337),

    /**
     * Provides ability for access to non-diagnostic car features
     */
    BASIC_CAR_FEATURES(1342),

    /**
     * Provides ability for access to diagnostic car features
     */
    ADVANCED_CAR_FEATURES(1343),

    /**
     * Provides ability for end users to view upsell offers
     */
    VIEW_UPSELL_OFFERS(1344),

    /**
     * MY_DEALER_PORTAL (1345) and HOME_DEALER_PORTAL (1347) are separate codes. 1346 is not listed
     * and falls back to NOT_SET.
     */
    MY_DEALER_PORTAL(1345),

    /**
     * HOME_DEALER_PORTAL is distinct from ACCESS_DEALER_PORTAL (1329). Checking one does not imply
     * the other.
     */
    HOME_DEALER_PORTAL(1347),

    /**
     * Provides ability to view and control irrigation
     */
    VIEW_CONTROL_IRRIGATION(1349),

    /**
     * Allows running the thermostat setup wizard
     */
    RUN_THERMOSTAT_SETUP_WIZARD(1351),

    /**
     * Allows viewing of car locations on map
     */
    VIEW_CAR_LOCATIONS(1354),

    /**
     * Can be used to show dealer portal web page that allows adding equipment to account
     */
    ADD_EQUIPMENT_DEALER_PORTAL(1356),

    /**
     * SHOP_DEALER_PORTAL is grouped with the other dealer portal codes 1329, 1345, 1347 and 1356.
     */
    SHOP_DEALER_PORTAL(1360),

    /**
     * Allows users to see very basic audio settings and functionality
     */
    BASIC_AUDIO_FEATURES(1361),

    /**
     * Allows customers to refer a friend
     */
    CC_REFER_A_FRIEND(1362),

    /**
     * Allows a customer to see the HVAC Activity Report
     */
    VIEW_HVAC_ACTIVITY_REPORT(1363),

    /**
     * Allows customer access to remote controllers
     */
    REMOTES(1364),

    /**
     * Allow basic access control doors features
     */
    ACCESS_CONTROL_DOORS(1365),

    /**
     * Allow basic access control user features
     */
    ACCESS_CONTROL_USERS(1369),

    /**
     * Allows viewing of upsell offer menu
     */
    VIEW_UPSELL_OFFER_MENU(1370),

    /* Alarm Panel Control permissions */
    CAN_CLIENT_CANCEL_VERIFY_ALARM(1371),

    /** Allow a customer to enable and disable device notifications. */
    CAN_ENABLE_DEVICE_NOTIFICATIONS(1373),

    /** Allow a customer to review the app. */
    CAN_USER_REVIEW_APP(1374),

    /** Allow a customer to manage home screen widgets */
    MANAGE_WIDGETS(1375),

    /** Allows a customer to silence trouble beeps on the panel using the new panel command */
    CAN_SILENCE_TROUBLE_BEEPS_NEW(1377),

    /** Allows a customer to ACK trouble beeps on the panel */
    CAN_ACK_TROUBLE_BEEPS(1378),

    /** Allows a customer to silence trouble beeps on the panel permanently */
    CAN_SILENCE_TROUBLE_BEEPS_PERMANENTLY(1379),

    /** Allows customers to Modify Panel Settings */
    CAN_MODIFY_PANEL_SETTINGS_USING_APP(1380),

    /**
     * CONTINUOUS_CLOUD_BETA is a separate code from INTERNAL_BETA (1323). Each beta flag is
     * checked on its own.
     */
    CONTINUOUS_CLOUD_BETA(1385),

    /**
     * Users can donate their saved clips.
     */
    CAN_DONATE_SAVED_CLIPS(1394),

    /**
     * Allows customer to view Pronet My Account site
     */
    PRONET_MY_ACCOUNT_IN_APP(1396),

    /**
     * Can view daily activity summary
     */
    VIEW_DAILY_SUMMARY(1395),

    /* Alarm Panel Control permissions */
    CAN_CUSTOMER_VERIFY_AN_ALARM(1404),
    /**
     * CAN_CUSTOMER_CANCEL_AN_ALARM (1405) follows verify (1404), while VIEW_EVENT_MESSAGE (1401)
     * is declared after both. This shows again that order is not numeric.
     */
    CAN_CUSTOMER_CANCEL_AN_ALARM(1405),

    /**
     * Allow customer to view messages from the Operator.
     */
    VIEW_EVENT_MESSAGE(1401),

    /**
     * Allow mobile users to use camera grouping
     */
    MOBILE_CAMERA_GROUPS(1413),

    /**
     * The codes from 1414 to 1426 are listed without doc comments. They are matched purely by
     * value.
     */
    SD_CARD_RECORDING_BETA(1414),
    HVAC_DASHBOARD(1416),
    SEASONAL_OVERLAY(1425),
    WHATS_NEW(1426),

    /**
     * CAN_MANAGE_CUSTOMER_DEVICES (1450) is declared right before RULES_BUILDER_IN_APP, which is
     * in the 6000 range.
     */
    CAN_MANAGE_CUSTOMER_DEVICES(1450),
    /**
     * 6000-range codes are scattered through this list: 6014 here, others at 6001–6020 below.
     */
    RULES_BUILDER_IN_APP(6014),

    /**
     * The 1511–1545 block describes arming and bypass options the panel supports, read as
     * permissions.
     */
    SENDS_SECURITY_EVENTS_TO_THE_NOC(1511),
    SENDS_ANY_EVENTS_TO_THE_NOC(1523),
    SUPPORTS_ARMING_OPTIONS_ON_ARM_STAY(1524),
    SUPPORTS_ARMING_OPTIONS_ON_ARM_AWAY(1525),
    SUPPORTS_SILENT_ARMING(1528),
    SUPPORTS_NIGHT_ARMING(1529),
    SUPPORTS_NO_ENTRY_DELAY_ON_NIGHT_ARMING(1530),
    SUPPORTS_FORCE_BYPASS_WITH_ARM_STAY(1534),
    SUPPORTS_FORCE_BYPASS_WITH_ARM_AWAY(1535),
    SUPPORTS_NIGHT_ARM_WITH_ARM_STAY(1536),
    SUPPORTS_NIGHT_ARM_WITH_ARM_AWAY(1537),
    PANEL_SUPPORTS_REMOTE_BYPASSING(1543),
    PANEL_SUPPORTS_REMOTE_BYPASSING_WITHOUT_ARMING(1544),
    PANEL_SUPPORTS_SENDING_BYPASS_COMMANDS_WHEN_PANEL_IS_ARMED(1545),

    /**
     * VIEW_SYSTEM_HISTORY is coded 2031, outside the nearby 15xx and 20xx groups.
     */
    VIEW_SYSTEM_HISTORY(2031), // controls whether the user can open The "System History" card

    /**
     * SHOW_REFER_A_FRIEND_CARD (2077) is separate from CC_REFER_A_FRIEND (1362) and
     * DEALER_BASED_REFER_A_FRIEND (2282).
     */
    SHOW_CONTACT_US_CARD(2070),
    SHOW_REFER_A_FRIEND_CARD(2077),

    /** Show the new user wizard */
    SEE_NEW_USER_SETUP_WIZARD(2255),

    /**
     * When set, displays an option to customize the panel's network
     */
    VIEW_CHANGE_PANEL_WIFI_SETTINGS(2273),

    /**
     * Allows the user to view service requests and add a service request.
     */
    SERVICE_REQUESTS(2275),

    /**
     * Allows the user to refer a friend through their dealer
     */
    DEALER_BASED_REFER_A_FRIEND(2282),

    /** Customer has permission to access ADT Move Portal */
    ACCESS_ADT_MOVE_PORTAL(2381),

    /**
     * The 6001–6018 range holds the "in app" feature switches. 6004, 6006–6010 and 6019 are not
     * listed and map to NOT_SET.
     */
    USERS_MANAGEMENT_IN_APP(6001),
    LOGIN_INFORMATION_IN_APP(6002),
    ALLOW_CUSTOMER_DEVICE_INSTALL_IN_APP(6003),
    REGISTER_VIDEO_CAMERA_IN_APP(6005),
    VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP(6011),
    WATER_V2_IN_APP(6012),
    CHANGE_PASSWORD_IN_APP(6013),
    LIGHTS_IN_APP(6015),
    LOCKS_IN_APP(6016),
    TWO_FACTOR_AUTHENTICATION(6018),

    /**
     * Community watch
     */
    COMMUNITY_WATCH(106),
    /**
     * The community watch sub-permissions are declared out of numeric order: 1441, 1444, then
     * 1442.
     */
    COMMUNITY_WATCH_OPT_IN_OUT_CUSTOMER(1441),
    COMMUNITY_WATCH_RESPOND_TO_CLIP_REQUEST(1444),
    COMMUNITY_WATCH_OPT_IN_OUT_CAMERA(1442),

    /**
     * Visitor system via Butterfly MX board.
     */
    USE_BUTTERFLY_MX_INTEGRATION(1451),

    /**
     * Can cancel a command that's in a pending state
     */
    CANCEL_PENDING_COMMAND(1473),

    /**
     * Sensors card on the home screen in apps
     */
    SENSORS_CARD_IN_APP(6017),

    /**
     * Ambient care
     */
    AMBIENT(118),
    /**
     * The ambient sub-permissions 1470–1472 carry codes independent of AMBIENT (118). Holding
     * AMBIENT does not grant them here.
     */
    AMBIENT_MANAGE_CARE_RECEIVER(1470),
    AMBIENT_CARE_MONITORING(1471),
    AMBIENT_CARE_RECEIVING(1472);

    /**
     * The numeric code exchanged with the server, as opposed to ordinal(). Reordering entries must
     * not change it.
     */
    private final int value;

    PermissionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan over all entries on each call. An unknown code returns NOT_SET rather than null
     * or an exception.
     */
    public static PermissionEnum fromInt(int value) {
        for (PermissionEnum permissionEnum : values()) {
            if (permissionEnum.getValue() == value) return permissionEnum;
        }
        // Use a built-in default value.
        return NOT_SET;
    }
}
