/*
 * Provides named drawable resource ids for the glyphs drawn across the app, plus a lazily loaded
 * pair of typefaces for drawing glyphs as font characters. The constants are plain aliases of
 * drawable resource ids, so callers pass them wherever a drawable id is expected. The typeface
 * lookup first makes sure both fonts have been read from the app's assets, then picks one by glyph
 * character. One specific character goes to the fa-typeface.ttf face and every other character to
 * adc-typeface.ttf. The two faces are cached in static fields and shared by all callers for the
 * life of the process.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.content.Context;
import android.graphics.Typeface;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * Helper class for helping out with font opportunities.
 */
public class GlyphConstants {

    /**
     * The glyphs the app shows, as drawable resources.
     */
    public static final int ADD = R.drawable.icn_add;
    /**
     * Each value is a generated resource id, which can change from one build to the next. These
     * values suit in-process use only, not storage or comparison across builds.
     */
    public static final int BUSINESS_ACTIVITY_ANALYTICS = R.drawable.glyph_business_activity_analytics;
    public static final int CHECK = R.drawable.icn_check;
    public static final int COG = R.drawable.icn_cog;
    public static final int COMMERCIAL_OPEN = R.drawable.glyph_commercial_open;
    public static final int DISCOVER = R.drawable.glyph_discover;
    public static final int DONATE_SAVED_CLIP = R.drawable.glyph_donate_saved_clip;
    public static final int DOWNLOAD = R.drawable.icn_download;
    public static final int ENTERPRISE_GROUP = R.drawable.glyph_enterprise_group;
    public static final int FEATURE_AUTOMATION = R.drawable.icn_feature_automation;
    /**
     * Gate glyphs come in closed, open and unknown states, each with an _HD partner pointing at a
     * separate drawable. A caller picking by state must also pick the matching size form.
     */
    public static final int GATE_CLOSED = R.drawable.icn_gate_closed;
    public static final int GATE_CLOSED_HD = R.drawable.icn_gate_closed_hd;
    public static final int GATE_OPEN = R.drawable.icn_gate_open;
    public static final int GATE_OPEN_HD = R.drawable.icn_gate_open_hd;
    public static final int GATE_UNKNOWN = R.drawable.glyph_gate_unknown;
    public static final int GATE_UNKNOWN_HD = R.drawable.glyph_gate_unknown_hd;
    public static final int HISTORY = R.drawable.glyph_history;
    public static final int INTERCOM = R.drawable.icn_intercom;
    /**
     * Light glyphs follow the same pattern, with no-state, off and on forms, each paired with an
     * _HD drawable.
     */
    public static final int LIGHT_SINGLE_NO_STATE = R.drawable.glyph_light_single_no_state;
    public static final int LIGHT_SINGLE_NO_STATE_HD = R.drawable.glyph_light_single_no_state_hd;
    public static final int LIGHT_SINGLE_OFF = R.drawable.glyph_light_single_off;
    public static final int LIGHT_SINGLE_OFF_HD = R.drawable.glyph_light_single_off_hd;
    public static final int LIGHT_SINGLE_ON = R.drawable.glyph_light_single_on;
    public static final int LIGHT_SINGLE_ON_HD = R.drawable.glyph_light_single_on_hd;
    public static final int LINK = R.drawable.glyph_link;
    public static final int LOCK = R.drawable.icn_lock;
    /**
     * LOCK_HIDDEN_HD has no partner without the suffix. LOCK, LOCK_LOCKED and LOCK_UNLOCKED point
     * at icn_ drawables, while LOCK_UNKNOWN and every lock _HD form point at glyph_ drawables.
     */
    public static final int LOCK_HIDDEN_HD = R.drawable.glyph_lock_hidden_hd;
    public static final int LOCK_LOCKED = R.drawable.icn_lock_locked;
    public static final int LOCK_LOCKED_HD = R.drawable.glyph_lock_locked_hd;
    public static final int LOCK_UNKNOWN = R.drawable.glyph_lock_unknown;
    public static final int LOCK_UNKNOWN_HD = R.drawable.glyph_lock_unknown_hd;
    public static final int LOCK_UNLOCKED = R.drawable.icn_lock_unlocked;
    public static final int LOCK_UNLOCKED_HD = R.drawable.glyph_lock_unlocked_hd;
    public static final int MANAGE_LOGINS = R.drawable.glyph_manage_logins;
    /**
     * Each MENU_ constant points at the glyph_menu_ drawable with the matching suffix. Adding a
     * menu glyph means adding both the drawable and a constant here.
     */
    public static final int MENU_ABOUT = R.drawable.glyph_menu_about;
    public static final int MENU_ACC_MANAGEMENT = R.drawable.glyph_menu_acc_management;
    public static final int MENU_ADD_EQUIPMENT_DEALER_PORTAL = R.drawable.glyph_menu_add_equipment_dealer_portal;
    public static final int MENU_APP_TOUR = R.drawable.glyph_menu_app_tour;
    public static final int MENU_AUDIO = R.drawable.glyph_menu_audio;
    public static final int MENU_BILLING = R.drawable.glyph_menu_billing;
    public static final int MENU_CARS = R.drawable.glyph_menu_cars;
    public static final int MENU_CC_REFER_A_FRIEND = R.drawable.glyph_menu_cc_refer_a_friend;
    public static final int MENU_CENTRAL_STATION = R.drawable.glyph_menu_central_station;
    public static final int MENU_CHATBOT = R.drawable.glyph_menu_chatbot;
    public static final int MENU_CONTACT = R.drawable.glyph_menu_contact;
    public static final int MENU_DEALER_NEWS = R.drawable.glyph_menu_dealer_news;
    public static final int MENU_DIGITAL_LOCKER = R.drawable.glyph_menu_digital_locker;
    public static final int MENU_DOORBELL = R.drawable.glyph_menu_doorbell;
    public static final int MENU_ENERGY = R.drawable.glyph_menu_energy;
    public static final int MENU_FEEDBACK = R.drawable.glyph_menu_feedback;
    public static final int MENU_GARAGE = R.drawable.glyph_menu_garage;
    public static final int MENU_GATE = R.drawable.glyph_menu_gate;
    public static final int MENU_GEO_SERVICES = R.drawable.glyph_menu_geo_services;
    public static final int MENU_HOME = R.drawable.glyph_menu_home;
    public static final int MENU_HOME_DEALER_PORTAL = R.drawable.glyph_menu_home_dealer_portal;
    public static final int MENU_IMAGES = R.drawable.glyph_menu_images;
    public static final int MENU_INTERNET = R.drawable.glyph_menu_internet;
    public static final int MENU_IRRIGATION = R.drawable.glyph_menu_irrigation;
    public static final int MENU_LIGHTS = R.drawable.glyph_menu_lights;
    public static final int MENU_LOCKS = R.drawable.glyph_menu_locks;
    public static final int MENU_LOGIN_INFORMATION = R.drawable.glyph_menu_login_information;
    public static final int MENU_LOG_OUT = R.drawable.glyph_menu_log_out;
    public static final int MENU_MANAGE_DEVICES = R.drawable.glyph_menu_manage_devices;
    public static final int MENU_MOVE = R.drawable.glyph_menu_move;
    public static final int MENU_MY_DEALER_PORTAL = R.drawable.glyph_menu_my_dealer_portal;
    public static final int MENU_NOISE_SENSOR = R.drawable.glyph_menu_noise_sensor;
    public static final int MENU_NOTIFICATIONS = R.drawable.glyph_menu_notifications;
    public static final int MENU_PRONET_MY_ACCOUNT = R.drawable.glyph_menu_pronet_my_account;
    public static final int MENU_REFER = R.drawable.glyph_menu_refer;
    public static final int MENU_REPORT = R.drawable.glyph_menu_report;
    public static final int MENU_RESTRICTED_ACCESS = R.drawable.glyph_menu_restricted_access;
    public static final int MENU_SCENES = R.drawable.glyph_menu_scenes;
    public static final int MENU_SCENES_BUTTON = R.drawable.glyph_menu_scenes_button;
    public static final int MENU_SETTINGS = R.drawable.glyph_menu_settings;
    public static final int MENU_SHADES = R.drawable.glyph_menu_shades;
    public static final int MENU_SHOP_PORTAL = R.drawable.glyph_menu_shop_portal;
    public static final int MENU_SOLAR = R.drawable.glyph_menu_solar;
    public static final int MENU_SWITCHES = R.drawable.glyph_menu_switches;
    public static final int MENU_SYSTEM = R.drawable.glyph_menu_system;
    public static final int MENU_THERMOSTAT = R.drawable.glyph_menu_thermostat;
    public static final int MENU_TOUR = R.drawable.glyph_menu_tour;
    public static final int MENU_TRUCK = R.drawable.glyph_menu_truck;
    public static final int MENU_UPSELL = R.drawable.glyph_menu_upsell;
    public static final int MENU_USERS = R.drawable.glyph_menu_users;
    public static final int MENU_VIDEO = R.drawable.glyph_menu_video;
    public static final int MENU_WALLET = R.drawable.glyph_menu_wallet;
    public static final int MENU_WATER = R.drawable.glyph_menu_water;
    public static final int MENU_WELLNESS = R.drawable.glyph_menu_wellness;
    public static final int MENU_WHATS_NEW = R.drawable.glyph_menu_whats_new;
    /**
     * This points at its own drawable, separate from MENU_WHATS_NEW, so the two are not
     * interchangeable.
     */
    public static final int MENU_WHATS_NEW_V2 = R.drawable.glyph_menu_whats_new_v2;
    public static final int MENU_WIFI = R.drawable.glyph_menu_wifi;
    public static final int READER_CLOSED = R.drawable.glyph_reader_closed;
    public static final int READER_MENU_WEB_VIEW = R.drawable.glyph_reader_menu_web_view;
    public static final int RESIDENTIAL_GROUP = R.drawable.glyph_residential_group;
    public static final int SHARE = R.drawable.icn_share;
    public static final int TRASH = R.drawable.icn_trash;
    public static final int VIDEO_ANALYTICS_VEHICLE = R.drawable.glyph_video_analytics_vehicle;
    public static final int WRENCH = R.drawable.glyph_wrench;

    /**
     * Static cache, filled on the first typeface lookup and reused afterwards, so later calls skip
     * the asset reads.
     */
    private static Typeface fontAwesomeTypeface;
    /**
     * Default face, returned for every glyph character except the one handled separately.
     */
    private static Typeface adcTypeface;

    /**
     * Call for use in switching out glyph typefaces.
     * @return The correct typeface.
     */
    public static Typeface getCorrectTypeface(Context context,
                                              char glyphCode) {

        // Loading comes first, so the switch below never returns a face that was never read. The
        // context is used only for its assets, and only while a face is still missing.
        ensureTypefacesLoaded(context);

        // Selection is by exact character: only the single code in the case label maps to the
        // fa-typeface.ttf face. Any other character gets adc-typeface.ttf.
        switch (glyphCode) {
            case '\uF071':
                return fontAwesomeTypeface;
            default:
                return adcTypeface;
        }
    }

    /**
     * Ensure that the typefaces are loaded.
     */
    private static void ensureTypefacesLoaded(Context context) {
        // Each face is checked on its own. If createFromAsset throws, that field stays null and
        // the next call tries the load again.
        if (adcTypeface == null) {
            // The file name is relative to the app's assets folder, and the file must be packaged
            // there.
            adcTypeface = Typeface.createFromAsset(context.getAssets(), "adc-typeface.ttf");
        }

        // This is loaded even when the requested glyph will use the other face, so both are ready
        // after the first call.
        if (fontAwesomeTypeface == null) {
            fontAwesomeTypeface = Typeface.createFromAsset(context.getAssets(), "fa-typeface.ttf");
        }
    }
}
