/*
 * Serves as the app's process-wide hub. onCreate builds the shared collaborators in a fixed order:
 * session storage, model cache, polling, request queue, preferences and location tracking. After
 * that, other code reaches them through the static instance and the getters. Web-service results
 * flow in through the notify methods. Model updates are cached in the ModelManager and then passed
 * to its delegates. Account-level events are posted to the main thread and fanned out to every
 * registered AlarmDelegate, while geofence results go synchronously to the GeoFenceDelegates that
 * accept the request class. Two-factor state, the foreground activity count and the shortcut and
 * login broadcasts are kept here so they outlive any single screen.
 */
package com.lorvirio.alarmmobile.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.ArraySet;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.CameraPreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.database.LocalePreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.BaseSessionInfoRestorationManager;
import com.lorvirio.alarmmobile.android.database.SessionInfoRestorationManager;
import com.lorvirio.alarmmobile.android.database.SessionRestorationFailureListener;
import com.lorvirio.alarmmobile.android.database.TvSessionInfoRestorationManager;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.util.LocalPollingTimeoutNotification;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.LocationService;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.FenceCrossedRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesRequest;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.database.ShortcutPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingtoneManager;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.tv.util.TvPreferencesHelper;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.AlarmLoggerWrapper;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.CrashReporter;
import com.lorvirio.alarmmobile.android.util.EnergyUsageImageDownloader;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.LeakUtils;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.util.UberPollingAnalyticsManager;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.compositelogger.CompositeAnalyticsLoggerHelper;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.UrlBuilder;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.core.AlarmLifeCycleHandler;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessorClient;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.geoservices.GeoServicesClient;
import com.lorvirio.alarmmobile.geoservices.GeofenceManager;
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter;
import com.lorvirio.alarmmobile.geoservices.listener.GeoFenceDelegate;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.java.truelicense.obfuscate.ObfuscatedString;

import optional.ApptentiveClientImpl;

/**
 * Implements the request-processor, geo-services and session-restoration callback interfaces
 * itself, so request code, geofencing and restoration managers all report back into this one
 * object instead of into separate listeners.
 */
public class AlarmMobile extends Application
    implements AlarmApplication,
               RequestProcessorClient,
               GeoServicesClient,
               SessionRestorationFailureListener {

    /**
     * Set in onCreate. Until then getApplicationInstance returns null, and getContext and
     * isUserLoggedIn would throw a NullPointerException.
     */
    private static AlarmMobile sApplicationInstance;

    /**
     * Replaced through setRequestProcessor, which also rebuilds the energy-usage image downloader
     * around the new processor so the two always share one queue.
     */
    private IRequestProcessor mRequestProcessor;
    private ModelManager mModelManager;

    /**
     * An ArrayList, so the same delegate can be registered twice and would then be notified twice.
     * It is iterated directly in the geofence notify methods.
     */
    private ArrayList<GeoFenceDelegate> mGeoFenceDelegates;

    /**
     * A HashSet, so adding a delegate that is already present has no effect. It is only touched on
     * the main thread: add and remove assert this, and the fan-out runnables run on
     * mUiThreadHandler.
     */
    private Set<AlarmDelegate> mAlarmDelegates;

    // The response returned from the login request. This contains important information
    // about the session that the server may have returned.
    private LoginNewResponse mLoginNewResponse = null;

    private EnergyUsageImageDownloader mEnergyUsageImageDownloader;
    private BrandingManager mBrandingManager;
    private LocalCameraSettingsManager mLocalCameraSettingsManager;

    private UberPollingManager mUberPollingManager;

    private LocalePreferencesAdapter mLocalePreferencesAdapter;
    private SessionInfoAdapter mSessionInfoAdapter;

    private ShortcutPreferencesAdapter mShortcutPreferencesAdapter;
    private SeamlessLoginRequestListener mSeamlessLoginRequestListener = null;

    /**
     * Returned as-is by getVersionCode. It is assigned once in onCreate.
     */
    private int mVersionCode;

    /**
     * Set false whenever an activity is added. It only becomes true in checkIfBackground, once the
     * foreground count has stayed at zero for the post delay.
     */
    private boolean mTaskInBackground;
    private boolean mSleeping;

    private TvPreferencesHelper mTvPreferencesHelper;

    private IMultiSystemAccessManager mMsaManager;

    // Are we in the middle of a two-factor authentication?
    private boolean mTfaInProgress;
    // What is our current two-factor authentication customer Id?
    private int mTfaCustomerId;
    // What are our current two-factor instructions?
    private String mTfaInstructions;
    // Can we request a new code?
    private boolean mCanRequestNewTfaCode;

    private long mCurrentCancelVerifyAlarmCountdownTime;

    /**
     * True only while GeofenceManager is in use. When the legacy LocationService was started
     * instead, this stays false, and stopLocationService uses that to pick which one to stop.
     */
    private boolean mGeofencingServiceStarted = false;

    /**
     * Incremented by addActivity and decremented by removeActivity. Callers must pair the two,
     * because checkIfBackground only acts when the count is exactly zero.
     */
    private int mForegroundActivities;

    /**
     * Only stored and returned here, through hasCustomerChanged and setCustomerChanged.
     */
    private boolean mCustomerChanged;

    /**
     * Reset to false by clearSession, so a new login does not inherit the alarm state of the
     * previous session.
     */
    private boolean mIsInAlarm;

    /**
     * An inner-class instance, so its URL builders receive this application as their context.
     */
    private UrlBuilder mUrlBuilder = new UrlBuilderImpl();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs it. The
     * Application object is created on the main thread, so every post, postDelayed and delegate
     * fan-out below runs on the main thread.
     */
    private final Handler mUiThreadHandler = new Handler();

    private AlarmRingtoneManager mAlarmRingtoneManager;

    /**
     * Kept only in memory, so it resets on every process start.
     */
    private boolean mUserWarnedAboutGooglePlayService = false;

    // For card type ordering
    private List<ReorderableCard> mDashboardCards;

    /**
     * Created in onCreate and used by notifyUberPollingTimedOut to turn command timeouts into
     * local notifications.
     */
    private LocalPollingTimeoutNotification mLocalPollingTimeoutNotification;

    /**
     * Must run after setModelManager, because addModelDelegate forwards to mModelManager and would
     * throw a NullPointerException if called earlier.
     */
    private void setupApptentive() {
        ApptentiveClientImpl.INSTANCE.register(this,
                                               new ObfuscatedString(BuildConfig.OBFUSCATED_APPTENTIVE_KEY)
                                                   .toString(),
                                               new ObfuscatedString(BuildConfig.OBFUSCATED_APPTENTIVE_SIGNATURE)
                                                   .toString());

        // The analytics logger helper is attached before the manager is registered as a model
        // delegate, so it is in place by the time the first model update reaches it.
        UberPollingAnalyticsManager.INSTANCE.setCompositeAnalyticsLoggerHelper(new CompositeAnalyticsLoggerHelper());
        addModelDelegate(UberPollingAnalyticsManager.INSTANCE);
    }

    /**
     * Picks the TV or phone restoration manager by device type. Both receive this object as the
     * failure listener and the session adapter cast to its concrete type. The cast succeeds
     * because onCreate always creates mSessionInfoAdapter as a SessionInfoPreferencesAdapter.
     */
    private void attemptToRestoreSessionInfoPreferences() {

        BaseSessionInfoRestorationManager sessionInfoRestorationManager;

        if (BaseVersionUtils.isTvDevice(getContext())) {
            sessionInfoRestorationManager =
                    new TvSessionInfoRestorationManager(this, this, (SessionInfoPreferencesAdapter) mSessionInfoAdapter);
        } else {
            sessionInfoRestorationManager =
                    new SessionInfoRestorationManager(this, this, (SessionInfoPreferencesAdapter) mSessionInfoAdapter);
        }

        sessionInfoRestorationManager.attemptToRestoreSessionInfoPreferences();
    }

    /**
     * Order matters in this method. sApplicationInstance must be set before
     * attemptToRestoreSessionInfoPreferences, because isTvDevice receives getContext(), which
     * reads the static instance. mModelManager must exist before setupApptentive.
     * mSessionInfoAdapter must exist before startLocationService, which reads the geofence
     * password through it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        CrashReporter.init(this);
        setUncaughtExceptionHandler();

        AlarmLogger.init();

        BaseLogger.i("------------------------------- Application com.lorvirio.alarmmobile.android.cpi --------------------------------");

        AlarmVideoLogger.init(new AlarmLoggerWrapper());
        // Set early because getContext(), used a few lines below and by many collaborators, goes
        // through this static field rather than through this object directly.
        sApplicationInstance = this;

        mSessionInfoAdapter = new SessionInfoPreferencesAdapter(this);
        mTvPreferencesHelper = new TvPreferencesHelper(this);
        // The restoration managers report the outcome through onSessionRestorationAttempt,
        // onSessionRestorationSuccess and onSessionRestorationFailure, which only log it.
        attemptToRestoreSessionInfoPreferences();

        CrashReporter.initExtraProperties(this);

        new AppInstanceHolder().init(this);
        LeakUtils.init(this);

        PushNotificationManager.init(this);

        ADCAnalyticsUtils.init(this);

        mMsaManager = new MultiSystemAccessManager();

        mVersionCode = 430;

        mAlarmDelegates = new HashSet<>();
        mGeoFenceDelegates = new ArrayList<>();

        // For card type ordering
        mDashboardCards = new ArrayList<>();

        // The model manager starts with an empty delegate set. Delegates join later through
        // addModelDelegate.
        setModelManager(new ModelManager(this, new ArraySet<>()));
        setUberPollingManager(new UberPollingManager(this));
        // setRequestProcessor also creates mEnergyUsageImageDownloader, which clearSession and
        // onTerminate later clear without a null check.
        setRequestProcessor(new RequestProcessor(AlarmMobileSettings.getServerUrl(),
                                                 this,
                                                 new OffSiteRequestProcessorImpl(getContext())));

        mLocalePreferencesAdapter = new LocalePreferencesAdapter(this);
        mShortcutPreferencesAdapter = new ShortcutPreferencesAdapter(this);
        mBrandingManager = new BrandingManager(this);

        mLocalCameraSettingsManager = new LocalCameraSettingsManager(new CameraPreferencesAdapter(this));

        setupApptentive();

        // An installation id is generated only when the stored one is empty, so it stays stable
        // across launches. BackupManager.dataChanged asks Android to schedule a backup so the new
        // id can be included. getInstallationUid must not return null, or compareTo throws.
        if (0 == mSessionInfoAdapter.getInstallationUid().compareTo("")) {
            mSessionInfoAdapter.setInstallationUid(java.util.UUID.randomUUID().toString());
            new BackupManager(this).dataChanged();
        }

        // Only generate a new TFA UID if one has not been generated
        if (0 == mSessionInfoAdapter.getTfaUid().compareTo("")) {
            mSessionInfoAdapter.setTfaUid(java.util.UUID.randomUUID().toString());
        }

        startLocationService();

        // The selected thermostat and dashboard position are cleared on every process start, so
        // they never carry over from a previous run.
        mSessionInfoAdapter.clearSelectedThermostat();
        mSessionInfoAdapter.clearDashboardPosition();

        mSleeping = false;

        // Make sure that two-factor authentication has been reset
        mTfaInProgress = false;
        mTfaCustomerId = -1;
        mTfaInstructions = "";
        mCanRequestNewTfaCode = true;

        mForegroundActivities = 0;

        mLocalPollingTimeoutNotification = new LocalPollingTimeoutNotification(this);
        // Runs after the session and request setup. It only logs on failure, so onCreate always
        // continues without push support when Firebase cannot start.
        initializeFirebaseInstance();

        registerActivityLifecycleCallbacks(new AlarmLifeCycleHandler());

        setupTheme();
    }

    private void setupTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private void setUncaughtExceptionHandler() {}

    /**
     * Always returns the application context of the static instance, which is the same
     * process-wide context however this method is reached.
     */
    @Override
    public Context getContext() {
        return getApplicationInstance().getApplicationContext();
    }

    /**
     * PresenterCache.getInstance may return null, and then there is nothing to clear.
     */
    public void clearPresenterCache() {
        PresenterCache instance = PresenterCache.getInstance();
        if (instance != null) {
            instance.clear();
        }
    }

    /**
     * Android documents that onTerminate is not called on production devices, so this cleanup only
     * runs in emulated processes.
     */
    @Override
    public void onTerminate() {
        mRequestProcessor.clearQueue();
        ImageLoader.clearCache(this);
        mEnergyUsageImageDownloader.clearCache();

        super.onTerminate();
    }

    /**
     * Returns false without starting anything when activity or location permission is missing, or
     * when no geofence password is stored. An already started GeofenceManager is destroyed first,
     * so re-initialising it does not leave two running.
     */
    @Override
    public boolean startLocationService() {
        if (!LocationRequestFragmentHelper.userHasGrantedActivityPermission(this)
            || !LocationRequestFragmentHelper.userHasGrantedLocationPermission(this)) {
            return false;
        }

        // The stop happens before the password check. If the password has since disappeared, the
        // old GeofenceManager is torn down and the method returns false with nothing running.
        if (mGeofencingServiceStarted) {
            stopLocationService();
        }

        if (null == getGeoServicesAdapter().getGeoFencePassword()) {
            return false;
        }

        // Check to see if we have Google Play services. If we have Google Play services, use the GeofenceManager
        if (BaseVersionUtils.playServicesUpToDate(this)) {
            BaseLogger.i("Google Play services is available. Starting Geofencing service");
            // GeofenceManager gets its own RequestProcessor with the same server URL, so fence
            // traffic is queued apart from mRequestProcessor and is not cleared by clearSession.
            GeofenceManager.getInstance().init(this,
                                               new RequestProcessor(AlarmMobileSettings.getServerUrl(),
                                                                    this,
                                                                    new OffSiteRequestProcessorImpl(getContext())));
            mGeofencingServiceStarted = true;
        } else {
            // We did not have Google Play services. Start up the legacy location service
            BaseLogger.i("Google Play services is not available. Starting legacy location service");
            // The legacy service is not stopped beforehand, because the flag is false on this
            // path. Calling startService again on a running service just delivers another start
            // command.
            Intent startIntent = new Intent(this, LocationService.class);
            startService(startIntent);

            mGeofencingServiceStarted = false;
        }

        return true;
    }

    /**
     * Uses mGeofencingServiceStarted to choose between destroying GeofenceManager and stopping
     * LocationService. It then always clears the flag, so a second call goes to the stopService
     * branch.
     */
    public void stopLocationService() {
        BaseLogger.i("Stopping location service");
        if (mGeofencingServiceStarted) {
            GeofenceManager.getInstance().destroy();
        } else {
            Intent stopIntent = new Intent(this, LocationService.class);
            stopService(stopIntent);
        }

        mGeofencingServiceStarted = false;
    }

    @Override
    public IRequestProcessor getRequestProcessor() {
        return mRequestProcessor;
    }

    /**
     * Keeps the image downloader tied to whichever processor is current. Replacing the processor
     * without this method would leave the downloader queuing on the old one.
     */
    public void setRequestProcessor(IRequestProcessor requestProcessor) {
        mRequestProcessor = requestProcessor;
        mEnergyUsageImageDownloader = new EnergyUsageImageDownloader(this, requestProcessor);
    }

    public void setModelManager(ModelManager modelManager) {
        mModelManager = modelManager;
    }

    public void setUberPollingManager(UberPollingManager uberPollingManager) {
        mUberPollingManager = uberPollingManager;
    }

    public EnergyUsageImageDownloader getEnergyUsageImageDownloader() {
        return mEnergyUsageImageDownloader;
    }

    public LoginNewResponse getLoginNewResponse() {
        return mLoginNewResponse;
    }

    public void setLoginNewResponse(LoginNewResponse loginNewResponse) {
        mLoginNewResponse = loginNewResponse;
    }

    /**
     * The token is saved before restoreShortcuts runs, because that method only restores shortcuts
     * when a non-empty seamless login token is stored.
     */
    public void setSeamlessLoginTokenAndRestoreShortcuts(String sessionToken) {
        mSessionInfoAdapter.setSeamlessLoginToken(sessionToken);
        restoreShortcuts();
        sendLogInBroadCast();
    }

    public SeamlessLoginRequestListener getSeamlessLoginRequestListener() {
        return mSeamlessLoginRequestListener;
    }

    @Override
    public int getVersionCode() {
        return mVersionCode;
    }

    @Override
    public SessionInfoAdapter getSessionInfoAdapter() {
        return mSessionInfoAdapter;
    }

    public LocalePreferencesAdapter getLocalePreferencesAdapter() {
        return mLocalePreferencesAdapter;
    }

    public ShortcutPreferencesAdapter getShortcutPreferencesAdapter() {
        return mShortcutPreferencesAdapter;
    }

    @Override
    public BrandingManager getBrandingManager() {
        return mBrandingManager;
    }

    @Override
    public LocalCameraSettingsManager getLocalCameraSettingsManager() {
        return mLocalCameraSettingsManager;
    }

    @Override
    public boolean isTaskInBackground() {
        return mTaskInBackground;
    }

    public boolean isSleeping() {
        return mSleeping;
    }

    public void setSleeping(boolean sleeping) {
        mSleeping = sleeping;
    }

    public boolean isTfaInProgress() {
        return mTfaInProgress;
    }

    public void setTfaInProgress(boolean tfaInProgress) {
        mTfaInProgress = tfaInProgress;
    }

    public int getTfaCustomerId() {
        return mTfaCustomerId;
    }

    public void setTfaCustomerId(int customerId) {
        mTfaCustomerId = customerId;
    }

    public String getTfaInstructions() {
        return mTfaInstructions;
    }

    public void setTfaInstructions(String tfaInstructions) {
        mTfaInstructions = tfaInstructions;
    }

    public boolean canRequestNewTfaCode() {
        return mCanRequestNewTfaCode;
    }

    public void setCanRequestNewTfaCode(boolean canRequestNewTfaCode) {
        mCanRequestNewTfaCode = canRequestNewTfaCode;
    }

    @Override
    public TvPreferencesHelper getTvPreferencesHelper() {
        return mTvPreferencesHelper;
    }

    /**
     * Tears down everything tied to the logged-in user: request queue and session, image caches,
     * presenters, factory singletons, stored identifiers, model cache, polling and multi-system
     * access data. It then disables launcher shortcuts and broadcasts the logout.
     */
    @Override
    public void clearSession() {
            BaseLogger.d("cleared session");
            // mRequestProcessor must already be set by onCreate. This and the following cache
            // calls have no null guards.
            mRequestProcessor.clearQueueAndSession();
            ImageLoader.clearCache(this);
            mEnergyUsageImageDownloader.clearCache();
            clearPresenterCache();

            PresentableFactoryUtils.clearFactorySingletonInstances();
            mSessionInfoAdapter.clearSeamlessLoginToken();
            mSessionInfoAdapter.clearUnitDescription();
            mSessionInfoAdapter.clearPanelType();
            mSessionInfoAdapter.clearCustomerId();
            mSessionInfoAdapter.clearCarSelected();
            mModelManager.clearCache();
            mUberPollingManager.cancelPolling();
            mMsaManager.clear();
            mSessionInfoAdapter.clearPasscode();
            mSessionInfoAdapter.clearPasscodeAttempts();
            mSessionInfoAdapter.clearBiometricsEnabled();

            disableShortcuts();
            sendLogOutBroadCast();

        // Allow user to attempt to log in again without problems.
        mTfaInProgress = false;

        // Also clears the seamless listener's last response, if a listener is set, so the next
        // login attempt does not see stale data.
        mIsInAlarm = false;

        // clear any value that may be in place of logging in
        if (mSeamlessLoginRequestListener != null) {
            mSeamlessLoginRequestListener.clearLastResponse();
        }

        // clear user account data specific to the session
        ApptentiveClientImpl.INSTANCE.clearCustomPersonData();
    }

    @Override
    public void onSessionRestorationAttempt() {
        BaseLogger.w("SessionInfoPreferences restoration attempt");
    }

    @Override
    public void onSessionRestorationSuccess() {
        BaseLogger.w("SessionInfoPreferences restoration succeeded");
    }

    @Override
    public void onSessionRestorationFailure(Exception e) {
        BaseLogger.w(e, "SessionInfoPreferences restoration failed");
    }

    /**
     * Requires API 25, where ShortcutManager was added, and a stored seamless token. Shortcuts are
     * rebuilt for every customer id the current session can access.
     */
    public void restoreShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
            && !BaseStringUtils.isNullOrEmpty(mSessionInfoAdapter.getSeamlessLoginToken())) {
            mShortcutPreferencesAdapter.restoreShortcuts(this, mMsaManager.getAllCustomerIdsForCurrentSession());
        }
    }

    /**
     * Gathers the ids of both dynamic and pinned shortcuts and disables them together. Below API
     * 25 this does nothing.
     */
    public void disableShortcuts() {
        // Disable all dynamic and pinned shortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager manager = getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
            shortcuts.addAll(manager.getDynamicShortcuts());

            shortcuts.addAll(manager.getPinnedShortcuts());

            List<String> shortcutIds = new ArrayList<>();
            for (ShortcutInfo shortcut : shortcuts) {
                shortcutIds.add(shortcut.getId());
            }
            manager.disableShortcuts(shortcutIds);
        }
    }

    /**
     * Sent as an explicit intent to UserAccountChangeReceiver, so only that receiver gets it.
     * Unlike the login broadcast, this one also carries FLAG_ACTIVITY_NEW_TASK.
     */
    private void sendLogOutBroadCast() {
        Intent intent = new Intent(getContext(), UserAccountChangeReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.lorvirio.alarmmobile.android.LOGGED_OUT");
        sendBroadcast(intent);
    }

    private void sendLogInBroadCast() {
        Intent intent = new Intent(getContext(), UserAccountChangeReceiver.class);
        intent.setAction("com.lorvirio.alarmmobile.android.LOGGED_IN");
        sendBroadcast(intent);
    }

    @Override
    public void addModelDelegate(ModelDelegate delegate) {
        mModelManager.addDelegate(delegate);
    }

    @Override
    public void removeModelDelegate(ModelDelegate delegate) {
        mModelManager.removeDelegate(delegate);
    }

    @Override
    public void notifyPollingStarted(Bundle extras) {
        mModelManager.notifyPollingStarted(extras);
    }

    /**
     * The response is cached through its own process step before delegates are notified, so a
     * delegate that reads the cache during the callback already sees the new data.
     */
    @Override
    public <T extends BaseResponse> void notifyModelDelegates(T response, Bundle extras) {
        cacheResponse(response);
        mModelManager.notifyModelUpdated(response, extras);
    }

    @Override
    public <T extends BaseResponse> void notifyUberPollingSucceeded(T response, Bundle extras) {
        mModelManager.notifyUberPollingSucceeded(response, extras);
    }

    /**
     * The model manager is told first, and then the same extras and poll items become a local
     * timeout notification.
     */
    @Override
    public <T extends BaseResponse> void notifyUberPollingTimedOut(T response,
                                                                   Bundle extras,
                                                                   ArrayList<? super UberPollItem> uberPollItems) {
        mModelManager.notifyUberPollingTimedOut(response, extras);
        mLocalPollingTimeoutNotification.handleCommandTimeoutResponse(extras, uberPollItems);
    }

    public <T extends BaseTokenRequest> void notifyNoConnection(T baseTokenRequest) {
        mModelManager.notifyNoConnection(baseTokenRequest);
    }

    @Override
    public void doRequestFinished(Bundle extras) {
        mModelManager.doRequestFinished(extras);
    }

    public void notifyOnRetryDialogCanceled(String retryDialogGuid) {
        mModelManager.notifyOnRetryDialogCanceled(retryDialogGuid);
    }

    public void notifyOnRetryDialogConfirmed(String retryDialogGuid) {
        mModelManager.notifyOnRetryDialogConfirmed(retryDialogGuid);
    }

    /**
     * Each response stores itself through process(). It is given the model manager and a newly
     * created MultiSystemAccessManager, not mMsaManager.
     */
    @Override
    public <T extends BaseResponse> void cacheResponse(T response) {
        response.process(this, mModelManager, new MultiSystemAccessManager());
    }

    @Override
    public <T extends BaseResponse> T getCachedResponse(Class<T> responseClass) {
        return mModelManager.getCachedResponse(responseClass);
    }

    /**
     * On a cache hit this returns the cached response and queues nothing. On a miss it queues the
     * request, with a BaseModelRequestListener attached if none is set, and returns null. The
     * caller then receives the data later through model delegate callbacks.
     */
    @Override
    public <T extends BaseResponse, U extends BaseResponse, V extends BaseTokenRequest<U>> T getCachedResponse(Class<T> responseClass,
                                                                                                               V request) {
        T cachedResponse = getCachedResponse(responseClass);

        if (cachedResponse == null) {
            if (request.getListener() == null) {
                request.setListener(new BaseModelRequestListener<U>(request, this));
            }

            getRequestProcessor().queueRequest(request);
        }

        return cachedResponse;
    }

    @Override
    public <T extends BaseResponse> void clearCachedResponse(Class<T> responseClass) {
        mModelManager.clearCachedResponse(responseClass);
    }

    /**
     * ModelManager delegates to the more recent cached response, shouldRefreshCachedResponse helps to
     * decide when a new cached response will be needed.
     *
     * @param responseClass The class whose cached response is being considered for update.
     * @param <T>           The type of the class being considered for update.
     * @return True if the cached response of this class should be updated.
     */
    @Override
    public <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> responseClass) {
        return mModelManager.shouldRefreshCachedResponse(responseClass);
    }

    public <T extends BaseResponse> void invalidateCachedResponse(Class<T> responseClass) {
        mModelManager.invalidateCachedResponse(responseClass);
    }

    public void clearCache() {
        mModelManager.clearCache();
    }

    /**
     * Registration must happen on the main thread, which matches the thread where the posted
     * fan-out runnables read mAlarmDelegates.
     */
    @Override
    public void addAlarmDelegate(AlarmDelegate delegate) {
        Utils.assertMainThread();
        mAlarmDelegates.add(delegate);
    }

    @Override
    public void removeAlarmDelegate(AlarmDelegate delegate) {
        Utils.assertMainThread();
        mAlarmDelegates.remove(delegate);
    }

    /**
     * Each AlarmDelegate fan-out below follows one pattern. It posts to the main thread and copies
     * mAlarmDelegates into a list first. A delegate that adds or removes itself inside its
     * callback then changes the set, not the copy, and the loop avoids a
     * ConcurrentModificationException.
     */
    @Override
    public void notifySessionExpired() {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifySessionExpired();
                }
            }
        });

    }

    @Override
    public void notifyInsufficientPermissions() {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for(AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifyInsufficientPermissions();
                }
            }
        });

    }

    @Override
    public void notifyServerError() {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifyServerError();
                }
            }
        });

    }

    @Override
    public void notifyVersionTooOld(final String newVersionDownloadUrl) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifyVersionTooOld(newVersionDownloadUrl);
                }
            }
        });

    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(final T request) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifyUnexpectedError(request);
                }
            }
        });
    }

    @Override
    public void doRequestFinished() {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.doRequestFinished();
                }
            }
        });

    }

    /**
     * The message is captured as final so the posted runnable can read it after this method
     * returns.
     */
    public void notifyTfaError(final String message) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifyTfaError(message);
                }
            }
        });
    }

    /**
     * The fields and the queue pause are applied at once, on the caller's thread, before the
     * fan-out is posted. From then on shouldDeferRequest returns true, while delegates learn of
     * the challenge only on the next main-thread turn.
     */
    @Override
    public void notifyChallengeCodeRequired(final int customerId, final String instructions, final boolean codeWasSuccessfullyRequested) {

        setTfaCustomerId(customerId);
        setTfaInstructions(instructions);
        setTfaInProgress(true);
        setCanRequestNewTfaCode(codeWasSuccessfullyRequested);

        mRequestProcessor.pauseQueueForTfa();

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifyChallengeCodeRequired(customerId, instructions, codeWasSuccessfullyRequested);
                }
            }
        });
    }

    /**
     * Any status other than the one checked leaves mTfaInProgress true and the queue paused, so
     * the user can retry the code. The delegates are notified either way.
     */
    @Override
    public void notifyTwoFactorResponseStatus(final SubmitTwoFactorChallengeCodeResponse tfaResponse, final String message, final int customerId, final boolean canRequestNewTfaCode) {

        // Start running the queue again after successful two-factor authentication.
        if (tfaResponse.getTwoFactorStatus() == 0) {

            setTfaInProgress(false);

            mRequestProcessor.restoreQueueFromTfa();
        }

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifyTwoFactorResponseStatus(tfaResponse, message, customerId, canRequestNewTfaCode);
                }
            }
        });
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(final SendTwoFactorCodeResponse tfaCodeResponse, final boolean seamless) {

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifyTwoFactorCodeResponseStatus(tfaCodeResponse, seamless);
                }
            }
        });
    }

    @Override
    public void notifyAccountSetup(final SeamlessLoginNewResponse response) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    alarmDelegates.add(delegate);
                }

                for (AlarmDelegate delegate : alarmDelegates) {
                    delegate.notifyAccountSetupRequired(response);
                }
            }
        });
    }

    /**
     * Same snapshot-then-notify pattern as the other fan-outs, written with a lambda and addAll.
     */
    @Override
    public void notifyOutageReported(final String titleText) {
        mUiThreadHandler.post(() -> {
            ArrayList<AlarmDelegate> alarmDelegates = new ArrayList<>();
            alarmDelegates.addAll(mAlarmDelegates);

            for (AlarmDelegate delegate : alarmDelegates) {
                delegate.notifyOutageReported(titleText);
            }
        });
    }

    @Override
    public void addGeoFenceDelegate(GeoFenceDelegate delegate) {
        mGeoFenceDelegates.add(delegate);
    }

    @Override
    public void removeGeoFenceDelegate(GeoFenceDelegate delegate) {
        mGeoFenceDelegates.remove(delegate);
    }

    /**
     * Runs synchronously on the caller's thread. It notifies only the delegates whose
     * isGeoFenceUpdateRelevant accepts the REQUEST_CLASS string from extras. extras must be
     * non-null.
     */
    @Override
    public <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateSuccess(T response, Bundle extras) {
        for (GeoFenceDelegate geoFenceDelegate : mGeoFenceDelegates) {
            if (geoFenceDelegate.isGeoFenceUpdateRelevant(extras.getString("REQUEST_CLASS"))) {
                geoFenceDelegate.handleSuccess(response, extras);
            }
        }
    }

    @Override
    public <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateAuthenticationFailure(T response, Bundle extras) {
        for (GeoFenceDelegate geoFenceDelegate : mGeoFenceDelegates) {
            if (geoFenceDelegate.isGeoFenceUpdateRelevant(extras.getString("REQUEST_CLASS"))) {
                geoFenceDelegate.handleAuthenticationFailure(response, extras);
            }
        }
    }

    @Override
    public void notifyGeoFenceHttpRequestFailed(Bundle extras) {
        for (GeoFenceDelegate geoFenceDelegate : mGeoFenceDelegates) {
            if (geoFenceDelegate.isGeoFenceUpdateRelevant(extras.getString("REQUEST_CLASS"))) {
                geoFenceDelegate.handleHttpRequestFailed(extras);
            }
        }
    }

    /**
     * The generic parameter accepts any BaseLoginRequestListener, but the cast means anything that
     * is not a SeamlessLoginRequestListener throws ClassCastException here.
     */
    public <T extends BaseLoginRequestListener> void setSeamlessLoginRequestListener(T seamlessLoginRequestListener) {
        mSeamlessLoginRequestListener = (SeamlessLoginRequestListener) seamlessLoginRequestListener;
    }

    @Override
    public UberPollingManager getUberPollingManager() {
        return mUberPollingManager;
    }

    public long getCurrentCancelVerifyAlarmCountdownTime() {
        return mCurrentCancelVerifyAlarmCountdownTime;
    }

    public void setCurrentCancelVerifyAlarmCountdownTime(long currentCancelVerifyAlarmCountdownTime) {
        mCurrentCancelVerifyAlarmCountdownTime = currentCancelVerifyAlarmCountdownTime;
    }

    /**
     * Clears the background flag immediately. Any pending checkIfBackground still runs, but it
     * sees a non-zero count and does nothing.
     */
    public void addActivity() {
        mForegroundActivities++;
        mTaskInBackground = false;
    }

    /**
     * Restarts the two-second check on every call. For example, if activity A closes (count 1 to
     * 0) and activity B opens within two seconds (count 0 to 1), the check finds 1 and the app is
     * not treated as backgrounded.
     */
    public void removeActivity() {
        mForegroundActivities --;
        mUiThreadHandler.removeCallbacks(checkIfBackground);
        mUiThreadHandler.postDelayed(checkIfBackground, 2000);
    }

    /**
     * Changes the process default locale and the resource configuration, then saves the choice.
     * Resources loaded after this call use the new locale.
     */
    public void setLocale(String language, String country) {
        Locale preferredLocale = new Locale(language, country);
        Locale.setDefault(preferredLocale);
        Configuration config = new Configuration();
        config.locale = preferredLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        getLocalePreferencesAdapter().savePreferredLocale(language, country);
    }

    /**
     * Runs on the main thread after the delay in removeActivity. When no activity is in the
     * foreground, it marks the task as backgrounded and deletes the .mov files stored directly in
     * the app's files directory. Subdirectories are not searched, and failed deletes are ignored.
     */
    private Runnable checkIfBackground = new Runnable() {
        @Override
        public void run() {
            if (mForegroundActivities == 0) {
                mTaskInBackground = true;

                // Delete all recorded video files
                FilenameFilter filenameFilter = new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return (name != null && name.endsWith(".mov"));
                    }
                };

                final File cacheDir = new File(getFilesDir().getPath());

                if (cacheDir.exists() && cacheDir.isDirectory()) {
                    File[] filesArray = cacheDir.listFiles(filenameFilter);

                    // listFiles returns null on an I/O error, so the loop is guarded to avoid a
                    // NullPointerException.
                    if (filesArray != null) {
                        for (File videoFile: filesArray) {
                            videoFile.delete();
                        }
                    }
                }
            }
        }
    };

    @Override
    public boolean hasCustomerChanged() {
        return mCustomerChanged;
    }

    @Override
    public void setCustomerChanged(boolean customerDidChange) {
        mCustomerChanged = customerDidChange;
    }

    @Override
    public boolean isInAlarm() {
        return mIsInAlarm;
    }

    @Override
    public void setInAlarm(boolean inAlarm) {
        mIsInAlarm = inAlarm;
    }

    /**
     * Read from a boolean resource, so the answer follows the configuration-specific resource
     * values chosen by Android.
     */
    @Override
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    public PushNotificationManager getPushManager() {
        return PushNotificationManager.getInstance();
    }

    @Override
    public UrlBuilder getUrlBuilder() {
        return mUrlBuilder;
    }

    @Override
    public void onUpdate(BaseGeoFenceResponse response) {}

    /**
     * Linear search for the first card whose type matches. Returns null when no card of that type
     * has been added since the last clearReorderableCards.
     */
    @Override
    public ReorderableCard getDashboardCardFragment(int cardTypeId) {
        for (int i = 0; i < mDashboardCards.size(); i++) {
            if (mDashboardCards.get(i).getCardTypeEnum() == cardTypeId) {
                return mDashboardCards.get(i);
            }
        }

        return null;
    }

    @Override
    public void clearReorderableCards() {
        mDashboardCards.clear();
    }

    @Override
    public void addReorderableCard(ReorderableCard card) {
        mDashboardCards.add(card);
    }

    private class UrlBuilderImpl implements UrlBuilder {

        @Override
        public ImageUrl getImageSensorEventUrl(int deviceId, long timeStamp, int sensorEventId, boolean is265) {
            return ImageUrl.getImageSensorEventUrl(AlarmMobile.this, deviceId, timeStamp, sensorEventId, is265);
        }

        @Override
        public ImageUrl getVideoClipFrameUrl(int clipId, String formattedTimeStamp) {
            // The clip frame URL always passes false as its last argument. The sensor event URL
            // instead passes the caller's is265 flag through.
            return ImageUrl.getVideoClipFrameUrl(AlarmMobile.this, clipId, formattedTimeStamp, false);
        }

        @Override
        public ImageUrl getLiveVideoFrameUrl(String timeStamp) {
            return ImageUrl.getLiveVideoFrameUrl(timeStamp);
        }
    }

    public static AlarmMobile getApplicationInstance() {
        return sApplicationInstance;
    }

    @Override
    public int getSelectedCustomerId() {
        return mMsaManager.getSelectedCustomerId();
    }

    /**
     * A user counts as logged in when either a live request session token or a stored seamless
     * login token is non-empty. A seamless token alone is enough, even before any request has run.
     */
    public boolean isUserLoggedIn() {
        String sessionToken = getApplicationInstance().getRequestProcessor().getSessionToken();
        String seamlessToken = getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken();
        return (!BaseStringUtils.isNullOrEmpty(sessionToken) || !BaseStringUtils.isNullOrEmpty(seamlessToken));
    }

    /**
     * Initializes the firebase instance if the device supports FCM and Google Play services is up to date.
     */
    private void initializeFirebaseInstance() {
        // When the device lacks FCM support or current Play services, it only logs and returns.
        // The check is skipped when Build.FINGERPRINT equals "robolectric", so tests still reach
        // the initialisation below.
        if ((!BaseVersionUtils.deviceSupportsFcm() ||
            !BaseVersionUtils.playServicesUpToDate(this)) &&
            !"robolectric".equals(Build.FINGERPRINT)) {

            String firebaseWarn = "Device does not support Firebase, notifications will be unavailable through FCM. Is Google Play Services v9.0.0 or greater installed?";
            BaseLogger.w(firebaseWarn);
            return;
        }

        // FirebaseApp.getInstance throws IllegalStateException when no default app exists. That
        // exception is the signal to build one by hand from the string resources.
        try {
            FirebaseApp.getInstance();
            BaseLogger.i("Successfully got existing Firebase instance, device supports FCM notifications.");
        } catch (IllegalStateException e) {
            BaseLogger.i("Firebase hasn't been initialized yet. Attempting to initialize FirebaseApp for FCM.");

            FirebaseOptions.Builder optionsBuilder = new FirebaseOptions.Builder();
            optionsBuilder.setGcmSenderId(getString(R.string.gcm_defaultSenderId));
            optionsBuilder.setStorageBucket(getString(R.string.firebase_storage_url));
            optionsBuilder.setApiKey(getString(R.string.google_api_key));
            optionsBuilder.setApplicationId(getString(R.string.google_app_id));
            optionsBuilder.setDatabaseUrl(getString(R.string.firebase_database_url));
            optionsBuilder.setProjectId(getString(R.string.project_id));
            FirebaseOptions firebaseOptions = optionsBuilder.build();

            // Initialisation failures are logged and swallowed, so a missing or invalid resource
            // never aborts onCreate.
            try {
                FirebaseApp.initializeApp(this, firebaseOptions);
            } catch (Exception ex) {
                BaseLogger.e(ex, "FirebaseApp initialization failed with an exception. Notifications will not be received by FCM");
            }
        }
    }

    /**
     * A null token is logged as an error with an exception attached for its stack trace, and null
     * is still returned, so callers must handle it.
     */
    @Override
    public String getFirebaseToken() {
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();

        if (firebaseToken == null) {
            try {
                throw new AlarmException("Firebase token is null");
            } catch (AlarmException e) {
                BaseLogger.e(e, e.getMessage());
            }
        }
        return firebaseToken;
    }

    /**
     * @param r The Runnable to run.
     * @return Whether or not the runnable was queued.
     */
    @Override
    public boolean post(Runnable r) {
        return mUiThreadHandler.post(r);
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMillis) {
        return mUiThreadHandler.postDelayed(r, delayMillis);
    }

    /**
     * @param r The Runnable to remove from the queue.
     */
    @Override
    public void removeCallbacks(Runnable r) {
        mUiThreadHandler.removeCallbacks(r);
    }

    /**
     * Relies on the session adapter object also implementing GeoServicesAdapter. Otherwise the
     * cast throws ClassCastException.
     */
    @Override
    public GeoServicesAdapter getGeoServicesAdapter() {
        return (GeoServicesAdapter)mSessionInfoAdapter;
    }

    @Override
    public boolean wasUserWarnedAboutGooglePlayServices() {
        return mUserWarnedAboutGooglePlayService;
    }

    @Override
    public void setUserWarnedAboutGooglePlayServices(boolean hasUserBeenWarned) {
        mUserWarnedAboutGooglePlayService = hasUserBeenWarned;
    }

    @Override
    public void setShowGreeting(boolean showGreeting) {}

    /**
     * Created lazily on first request and then reused for the rest of the process.
     */
    @Override
    public AlarmRingtoneManager getAlarmRingtoneManager() {
        if (mAlarmRingtoneManager == null) {
            mAlarmRingtoneManager = new AlarmRingtoneManager(this, getContext());
        }
        return mAlarmRingtoneManager;
    }

    /**
     * Requests are held back exactly while a two-factor challenge is open, between
     * notifyChallengeCodeRequired and an accepted response or clearSession.
     */
    @Override
    public boolean shouldDeferRequest() {
        return mTfaInProgress;
    }

    /**
     * Returns a new helper on each call. No instance is cached here.
     */
    @Override
    public BuildConfigHelper getBuildConfigHelper() {
        return new AlarmBuildConfig();
    }

    /**
     * The crossing time supplied by the caller and the current time at which the request is built
     * are passed as two separate dates.
     */
    @Override
    public BaseRequest buildFenceCrossedRequest(long fenceId, int crossingType, double latitude, double longitude,
                                                double accuracy, Date timestamp) {
        return new FenceCrossedRequest(this,
                                       getGeoServicesAdapter().getGeoFencePassword(),
                                       fenceId,
                                       crossingType,
                                       latitude,
                                       longitude,
                                       accuracy,
                                       timestamp,
                                       new Date());
    }

    @Override
    public BaseRequest buildFenceSyncRequest() {
        return new GetAllFencesRequest(VersionUtils.getDeviceUid(this),
                                       VersionUtils.getHaiku(),
                                       getGeoServicesAdapter().getGeoFencePassword());
    }

    /**
     * Fire TV devices are queried for one account type and all others for "com.google". Returns
     * the name of the first account found, or an empty string when there is none.
     */
    @Override
    public String getTvAccountName() {
        final Account[] accountManagerAccount = AccountManager.get(this).getAccountsByType(BaseVersionUtils.isFireTv(this)
                                                                                           ? "com.amazon.account"
                                                                                           : "com.google");
        if (accountManagerAccount.length == 0) {
            return "";
        }
        return accountManagerAccount[0].name;
    }
}
