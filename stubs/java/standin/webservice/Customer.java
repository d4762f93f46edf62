// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in web service (see {@link StandInWebService}): the one customer, with the login, the
 * permissions, the dashboard cards, the sessions and the push settings.
 */
public class Customer {

    /**
     * Permission values the app reads: 0 none, 1 read, 2 read and write.
     */
    public static final int READ_WRITE = 2;

    /**
     * The permissions granted by default, by the app's PermissionEnum ids.
     */
    private static final int[] DEFAULT_PERMISSIONS = {
            5,      // REMOTE_ARMING
            78,     // PANIC_BUTTON
            1371,   // CAN_CLIENT_CANCEL_VERIFY_ALARM
            1377,   // CAN_SILENCE_TROUBLE_BEEPS_NEW
            1378,   // CAN_ACK_TROUBLE_BEEPS
            1401,   // VIEW_EVENT_MESSAGE
            1404,   // CAN_CUSTOMER_VERIFY_AN_ALARM
            1405,   // CAN_CUSTOMER_CANCEL_AN_ALARM
            1543,   // PANEL_SUPPORTS_REMOTE_BYPASSING
            1544,   // PANEL_SUPPORTS_REMOTE_BYPASSING_WITHOUT_ARMING
            16,     // ZWAVE_THERMOSTATS
            32,     // GARAGE_DOORS
            1007,   // ALARM_NOTIFICATIONS
            1008,   // MONITOR_NOTIFICATIONS
            1009,   // EVENT_NOTIFICATIONS_NOTIFICATIONS
            1121,   // VIEW_LIVE_VIDEO
            1125,   // VIEW_SAVED_VIDEO_CLIPS
            1139,   // MOBILE_WEB_SERVICES
            1245,   // VIEW_CONTROL_WATER_DEVICES
            1313,   // VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES
            1316,   // UNRESTRICTED_DEVICE_ACCESS
            1319,   // EXECUTE_ACTIONS
            1320,   // CREATE_CHANGE_ACTIONS
            2031,   // VIEW_SYSTEM_HISTORY
            6011,   // VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP
            6015,   // LIGHTS_IN_APP
            6016,   // LOCKS_IN_APP
            6017,   // SENSORS_CARD_IN_APP
            6020,   // GATES_IN_APP
    };

    /**
     * The dashboard cards shown by default, by the card type ids of the app's DashboardCard
     * classes, in dashboard order.
     */
    private static final int[] DEFAULT_CARDS = {
            0,      // security
            17,     // sensors
            7,      // locks
            8,      // garage doors
            35,     // gates
            3,      // lights
            4,      // thermostats
            14,     // scenes
            10,     // water
            31,     // shades
            2,      // video
    };

    private final int mId;
    private final String mLogin;
    private String mPassword;
    private final String mSystemName;
    private final Map<Integer, Integer> mPermissions = new LinkedHashMap<>();
    private final Map<Integer, Boolean> mDashboardCards = new LinkedHashMap<>();
    private final Set<String> mSessionTokens;
    private String mSeamlessLoginToken;
    private boolean mSubscribedToPush = true;
    private boolean mPushPaused;
    private String mPushDeviceToken = "";
    private final Set<String> mLoginAsTokens = new HashSet<>();
    private String mChangePasswordKey;
    private String mTwoFactorCode;
    private boolean mTwoFactorRequired;
    private int mRateAppPrompt;
    private boolean mLegalAgreementsAccepted = true;
    private String mAppBuild = "";

    public Customer(int id, String login, String password, String systemName) {
        this(id, login, password, systemName, new HashSet<>());
    }

    /**
     * Another system the same login reaches (multi-system access): its own id, name, permissions
     * and cards, the login's sessions.
     */
    public Customer(Customer login, int id, String systemName) {
        this(id, login.mLogin, login.mPassword, systemName, login.mSessionTokens);
    }

    private Customer(int id, String login, String password, String systemName, Set<String> sessionTokens) {
        mSessionTokens = sessionTokens;
        mId = id;
        mLogin = login;
        mPassword = password;
        mSystemName = systemName;

        for (int permission : DEFAULT_PERMISSIONS) {
            mPermissions.put(permission, READ_WRITE);
        }

        for (int card : DEFAULT_CARDS) {
            mDashboardCards.put(card, true);
        }
    }

    public int getId() {
        return mId;
    }

    public String getLogin() {
        return mLogin;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * The name the app shows for the system (the unit description).
     */
    public String getSystemName() {
        return mSystemName;
    }

    /**
     * Permission id to value (0 none, 1 read, 2 read and write); tests may change it.
     */
    public Map<Integer, Integer> getPermissions() {
        return mPermissions;
    }

    /**
     * Card type id to whether the card is shown, in dashboard order; tests may change it.
     */
    public Map<Integer, Boolean> getDashboardCards() {
        return mDashboardCards;
    }

    public boolean checkLogin(String login, String password) {
        return mLogin.equalsIgnoreCase(String.valueOf(login)) && mPassword.equals(password);
    }

    /**
     * Starts a new session and returns its token.
     */
    public String openSession() {
        String sessionToken = "session-" + mId + "-" + (mSessionTokens.size() + 1) + "-" + System.nanoTime();
        mSessionTokens.add(sessionToken);
        return sessionToken;
    }

    public boolean isSessionValid(String sessionToken) {
        return mSessionTokens.contains(sessionToken);
    }

    /**
     * Whether the legal agreements are accepted; until they are, a login sends the app to the
     * account setup page.
     */
    public boolean hasAcceptedLegalAgreements() {
        return mLegalAgreementsAccepted;
    }

    public void setLegalAgreementsAccepted(boolean accepted) {
        mLegalAgreementsAccepted = accepted;
    }

    /**
     * The address the service mails the customer at.
     */
    public String getEmail() {
        return mLogin + "@example.com";
    }

    /**
     * The app build (ApplicationBuildNumber) the customer last logged in from; "" before the first
     * login. Tests may set an older one.
     */
    public String getAppBuild() {
        return mAppBuild;
    }

    public void setAppBuild(String appBuild) {
        mAppBuild = appBuild;
    }

    /**
     * Ends every session, so that the app's next request is answered as an expired session.
     */
    public void expireSessions() {
        mSessionTokens.clear();
    }

    /**
     * The token the app keeps to log in again without the password, made at the first login.
     */
    public String getSeamlessLoginToken() {
        if (mSeamlessLoginToken == null) {
            mSeamlessLoginToken = "seamless-" + mId + "-" + System.nanoTime();
        }

        return mSeamlessLoginToken;
    }

    /**
     * Ends the seamless login token (as a password change elsewhere does); the next login makes a new one.
     */
    public void revokeSeamlessLoginToken() {
        mSeamlessLoginToken = null;
    }

    public boolean isSeamlessLoginTokenValid(String seamlessLoginToken) {
        return mSeamlessLoginToken != null && mSeamlessLoginToken.equals(seamlessLoginToken);
    }

    /**
     * Hands out a token an agent logs in as this customer with (LoginAsLogin); each is good once.
     */
    public String issueLoginAsToken() {
        String token = "login-as-" + mId + "-" + (mLoginAsTokens.size() + 1) + "-" + System.nanoTime();
        mLoginAsTokens.add(token);
        return token;
    }

    public boolean useLoginAsToken(String token) {
        return mLoginAsTokens.remove(token);
    }

    /**
     * The key the customer's welcome letter holds (LoginFromWelcomeLetter), made when first asked.
     */
    public String getChangePasswordKey() {
        if (mChangePasswordKey == null) {
            mChangePasswordKey = "welcome-" + mId + "-" + System.nanoTime();
        }

        return mChangePasswordKey;
    }

    /**
     * Sends a new two-factor code (SendTwoFactorCode) and returns it, as the text message would.
     */
    public String sendTwoFactorCode() {
        mTwoFactorCode = String.format(Locale.US, "%06d", Math.floorMod(System.nanoTime(), 1000000L));
        return mTwoFactorCode;
    }

    public String getTwoFactorCode() {
        return mTwoFactorCode;
    }

    /**
     * Whether a login must be completed with a two-factor code (the login answer's ccr).
     */
    public boolean isTwoFactorRequired() {
        return mTwoFactorRequired;
    }

    public void setTwoFactorRequired(boolean twoFactorRequired) {
        mTwoFactorRequired = twoFactorRequired;
    }

    /**
     * How the app is to ask for a review (the dashboard's rtan, the app's PromptTypeEnum: 0 none,
     * 2 dialog); while it is set, each poll asks the app to prompt (ssrp). None by default.
     */
    public int getRateAppPrompt() {
        return mRateAppPrompt;
    }

    public void setRateAppPrompt(int rateAppPrompt) {
        mRateAppPrompt = rateAppPrompt;
    }

    public boolean isSubscribedToPush() {
        return mSubscribedToPush;
    }

    public void setSubscribedToPush(boolean subscribedToPush) {
        mSubscribedToPush = subscribedToPush;
    }

    public boolean isPushPaused() {
        return mPushPaused;
    }

    public void setPushPaused(boolean pushPaused) {
        mPushPaused = pushPaused;
    }

    public String getPushDeviceToken() {
        return mPushDeviceToken;
    }

    public void setPushDeviceToken(String pushDeviceToken) {
        mPushDeviceToken = pushDeviceToken;
    }
}
