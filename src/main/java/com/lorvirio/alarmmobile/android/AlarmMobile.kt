/*
 * Sets up app-wide services when the process starts and serves as the shared hub for session
 * state, request outcomes and logout. onCreate runs in a fixed order: Firebase setup before
 * super.onCreate, then the loggers, then the session preferences adapter that most later steps
 * read, a possible restoration of older preferences, analytics, holder-backed singletons,
 * generated ids, location, lifecycle callbacks, theme and NFC. Request results come in through the
 * ModelDelegate and AlarmDelegates callbacks and are passed on to the model manager or to every
 * registered alarm delegate. The two-factor callbacks also pause and restore the shared request
 * queue. clearSession tears down logged-in state across caches, preferences and services, and
 * addActivity/removeActivity count visible activities to detect when the task goes to the
 * background.
 */
package com.lorvirio.alarmmobile.android

import android.accounts.AccountManager
import android.annotation.TargetApi
import android.app.Application
import android.app.backup.BackupManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityManager

import androidx.tracing.Trace

import com.lorvirio.alarmmobile.analytics.businessobject.ThirdPartyAnalyticsAuthStatusEnum
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils
import com.lorvirio.alarmmobile.android.analytics.FirebaseAnalyticsLogger
import com.lorvirio.alarmmobile.android.database.BaseSessionInfoRestorationManager
import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter
import com.lorvirio.alarmmobile.android.database.SessionInfoRestorationManager
import com.lorvirio.alarmmobile.android.database.SessionRestorationFailureListener
import com.lorvirio.alarmmobile.android.database.TvSessionInfoRestorationManager
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.ActivityHistoryFiltersPreferencesAdapterHolder
import com.lorvirio.alarmmobile.android.feature.alarmmode.AlarmModeHelperImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions.AmbientCareReceiverPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverData
import com.lorvirio.alarmmobile.android.feature.ambient.voice.permission.AmbientVoiceWritePermissionChecker
import com.lorvirio.alarmmobile.android.feature.ambient.voice.service.VoiceCallHandlerProviderImpl
import com.lorvirio.alarmmobile.android.feature.ambient.voice.webservices.VoiceLogoutRequestProvider
import com.lorvirio.alarmmobile.android.feature.appearancesettings.AppearancePreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.auth.login.holder.SharedSeamlessLoginRequestListener
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPreferences
import com.lorvirio.alarmmobile.android.feature.chatbot.businessobject.AiFunctionName
import com.lorvirio.alarmmobile.android.feature.chatbot.webservice.response.responsetype.commandresponse.CommandResponse
import com.lorvirio.alarmmobile.android.feature.chatbot.webservice.response.responsetype.commandresponse.LightCommandResponse
import com.lorvirio.alarmmobile.android.feature.commandtimeout.util.LocalPollingTimeoutNotification
import com.lorvirio.alarmmobile.android.feature.drone.common.DroneCacheImpl
import com.lorvirio.alarmmobile.android.util.EnergyUsageImageDownloader
import com.lorvirio.alarmmobile.android.feature.geoservices.service.LocationService
import com.lorvirio.alarmmobile.android.feature.geoservices.singleton.GeoServicesManager
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.database.ShortcutPreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.database.ShortcutPreferencesAdapterImpl
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.NfcState
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.permission.MobileCredentialsSettingsRepositoryProvider
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui.AndroidNfcStateDetector
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManagerImpl
import com.lorvirio.alarmmobile.android.feature.video.manager.GoogleManagerDependencyProvider
import com.lorvirio.alarmmobile.android.feature.video.manager.GoogleSignInManager
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManager
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManagerDependencyProvider
import com.lorvirio.alarmmobile.android.feature.video.settings.VideoSettingsCacheImpl
import com.lorvirio.alarmmobile.android.manager.UberPollingManagerImpl
import com.lorvirio.alarmmobile.android.notifications.firebase.FirebaseTokenHandlerImpl
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.AlarmBrandingManager
import com.lorvirio.alarmmobile.android.util.AlarmLoggerWrapper
import com.lorvirio.alarmmobile.android.util.ImageLoader
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.util.ModelManagerHolder
import com.lorvirio.alarmmobile.android.util.PresenterCache
import com.lorvirio.alarmmobile.android.util.PushNotificationManagerImpl
import com.lorvirio.alarmmobile.android.util.UberPollingAnalyticsManager
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.android.util.compositelogger.CompositeAnalyticsLoggerHelper
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils
import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger
import com.lorvirio.alarmmobile.android.webservice.AlarmDelegatesManager
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener
import com.lorvirio.alarmmobile.android.webservice.processing.BaseResponseProcessorConfig
import com.lorvirio.alarmmobile.android.webservice.processing.ResponseProcessorHelper
import com.lorvirio.alarmmobile.android.webservice.request.EndSessionRequest
import com.lorvirio.alarmmobile.android.webservice.request.di.BaseTokenRequestDependencyProviderImpl
import com.lorvirio.alarmmobile.android.webservice.response.EndSessionResponse
import com.lorvirio.alarmmobile.android.websocket.SocketSessionInitializer
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.AppInstanceHolder
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.android.util.BrandingManager
import com.lorvirio.alarmmobile.branding.manager.BrandingManagerHolder
import com.lorvirio.alarmmobile.core.AlarmLifeCycleHandler
import com.lorvirio.alarmmobile.core.businessobject.HttpException
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor
import com.lorvirio.alarmmobile.core.webservice.parser.JSONParser
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest
import com.lorvirio.alarmmobile.geoservices.GeofenceManager
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.util.CrashReporter
import com.lorvirio.alarmmobile.model.feature.uberpolling.UberPollItem
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.model.shared.multisystemaccess.MultiSystemAccessManagerHolder
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.perf.FirebasePerformance
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

import java.io.File
import java.util.ArrayList
import java.util.UUID

import net.java.truelicense.obfuscate.ObfuscatedString

import optional.ApptentiveClientImpl
import optional.ButterflyMXCoreWrapper
import optional.ButterflyMXSessionManager
import optional.WaveLynxServicesManagerImpl

/**
 * Also acts as the SessionRestorationFailureListener handed to the restoration managers; each of
 * those callbacks only writes a warning log.
 */
class AlarmMobile : Application(), AlarmApplication, SessionRestorationFailureListener {
    override val buildConfigHelper: BuildConfigHelper by lazy { BuildConfigHelperImpl() }

    /**
     * Fetched from MultiSystemAccessManagerHolder on first use and then cached here. The holder
     * receives its factory lambda in onCreate, before any code in this class reads the property.
     */
    private val msaManager: IMultiSystemAccessManager by lazy {
        MultiSystemAccessManagerHolder.getMultiSystemAccessManager()
    }

    /**
     * Built lazily with this application, so the polling manager is created only when something
     * first touches it.
     */
    override val uberPollingManager: UberPollingManager by lazy { UberPollingManagerImpl(this)}

    /**
     * The single shared processor for the app. Its sessionToken feeds isUserLoggedIn, and the
     * two-factor callbacks pause and restore its queue. signOutOfButterflyMXSDK builds a separate
     * RequestProcessor instead of using this one.
     */
    override val requestProcessor: IRequestProcessor by lazy { RequestProcessor() }

    /**
     * Assigned early in onCreate, before session restoration and every other read. Because it is
     * lateinit, reading it before onCreate throws UninitializedPropertyAccessException.
     */
    override lateinit var sessionInfoAdapter: SessionInfoAdapter
        private set

    private val callerIdSharedPrefs: CallerIDSharedPreferences by lazy { CallerIDSharedPreferences(this) }

    /**
     * Starts false and becomes true in onCreate. notifyChallengeCodeRequired then overwrites it
     * with the value the server sent.
     */
    override var canRequestNewTfaCode = false
        private set

    /**
     * A fixed value exposed through AlarmApplication. It is separate from
     * sessionInfoAdapter.versionCode, the stored value that attemptToRestoreSessionInfoPreferences
     * compares against its thresholds.
     */
    override val versionCode = 1180

    /**
     * Set true by notifyChallengeCodeRequired and back to false by a twoFactorStatus of 0, by
     * clearSession, or at startup. shouldDeferRequest reports this same value.
     */
    override var isTfaInProgress = false
        private set

    /**
     * Holds the message text from the last challenge-code callback. It is reset to an empty string
     * in onCreate.
     */
    override var tfaInstructions = ""

    /**
     * Is 0 at construction, -1 after onCreate, and then the customer id passed to
     * notifyChallengeCodeRequired.
     */
    override var tfaCustomerId = 0
        private set

    override var customerChanged = false

    override var isInAlarm = false

    /**
     * Set true only by checkIfBackground once the activity count is zero, and set false again by
     * addActivity.
     */
    override var isTaskInBackground: Boolean = false
        private set

    override var currentCancelVerifyAlarmCountdownTime: Long = 0

    override var showGreeting = false

    /**
     * Bound to the main looper, so post, postDelayed and the delayed background check all run on
     * the UI thread.
     */
    private val uiThreadHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Raised by addActivity and lowered by removeActivity. checkIfBackground treats a value of
     * zero as "no visible activity".
     */
    private var foregroundActivities: Int = 0

    /**
     * True only when the GeofenceManager path was started. A value of false covers both "nothing
     * running" and "legacy LocationService started", and stopLocationService uses it to pick what
     * to stop.
     */
    private var geofencingServiceStarted: Boolean = false

    /**
     * Registered for activity lifecycle callbacks in onCreate.
     */
    override val alarmLifeCycleHandler: AlarmLifeCycleHandler by lazy { AlarmLifeCycleHandler() }

    private val shortcutPreferencesAdapter: ShortcutPreferencesAdapter by lazy {
        ShortcutPreferencesAdapterImpl(this)
    }
    override var userWarnedAboutGooglePlayService = false

    /**
     * Created lazily and used only in notifyUberPollingTimedOut to handle devices whose command
     * timed out.
     */
    private val localPollingTimeoutNotification by lazy { LocalPollingTimeoutNotification(this) }

    /**
     * Has no backing field, so each read asks the holder again.
     */
    override val brandingManager: BrandingManager
        get() = BrandingManagerHolder.getBrandingManager()

    /**
     * While two-factor authentication is in progress, callers of shouldDeferRequest are told to
     * hold their requests back.
     */
    override val shouldDeferRequest get() = isTfaInProgress

    /**
     * Comes from a boolean resource, so its value follows whichever resource qualifier matches the
     * device.
     */
    override val isTablet get() = resources.getBoolean(R.bool.isTablet)

    /**
     * Uses touch exploration as the signal for whether the screen reader is on; it is re-read from
     * AccessibilityManager on every access.
     */
    override val isTalkbackEnabled get() =
        (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isTouchExplorationEnabled

    /**
     * Asks AccountManager for accounts of the Fire TV type or the Google type, depending on the
     * device. It returns the first account's name; for example, with two Google accounts, the
     * first one's name is returned. With no accounts it returns an empty string.
     */
    override val tvAccountName
        get() = AccountManager.get(this).getAccountsByType(
            if (BaseVersionUtils.isFireTv(this)) {
                "com.amazon.account"
            } else {
                "com.google"
            },
        ).let { accounts ->
            if (accounts.isEmpty()) {
                ""
            } else {
                // Only the first account is used; any other accounts of the same type are ignored.
                accounts[0].name
            }
        }

    /**
     * Delegates to msaManager on every read instead of caching the value.
     */
    override val selectedCustomerId get() = msaManager.getSelectedCustomerId()

    /**
     * The user counts as logged in when either token is non-empty. For example, a null
     * sessionToken with seamlessLoginToken "abc" still gives true, while both null or empty gives
     * false.
     */
    override val isUserLoggedIn: Boolean
        get() {
            return requestProcessor.sessionToken.isNullOrEmpty().not() ||
                sessionInfoAdapter.seamlessLoginToken.isNullOrEmpty().not()
        }

    // Once no activity is in the foreground, marks the task as backgrounded and deletes cached .mov files
    private val checkIfBackground: Runnable = Runnable {
        // The count is checked again when the runnable runs, because an activity may have been
        // added during the 2-second delay set in removeActivity.
        if (foregroundActivities == 0) {
            isTaskInBackground = true

            // Only the top level of filesDir is scanned; listFiles does not descend into
            // subdirectories.
            val dir = File(filesDir.path)
            if (dir.exists() && dir.isDirectory) {
                // A null name counts as no match, and the safe call skips the deletion when
                // listFiles returns null.
                dir.listFiles { _: File, name: String? ->
                    name?.endsWith(".mov") ?: false
                }?.forEach(File::delete)
            }
        }
    }

    /**
     * Callers always get the application context, never an activity context.
     */
    override val context: Context
        get() = applicationContext

    /**
     * Each step after sessionInfoAdapter is assigned may read it, so that assignment has to stay
     * ahead of restoration, ID generation and startLocationService.
     */
    override fun onCreate() {
        // The trace section closes just before addJsonAdapters, so the adapter registration is not
        // timed inside it.
        Trace.beginSection("AlarmMobile.onCreate")

        initStrictMode()

        // Runs before super.onCreate so that a Firebase instance exists before any later step uses
        // Firebase.
        initializeFirebaseInstance()

        super.onCreate()

        // Publishes this instance through the companion object for static access; it is available
        // only after this line.
        applicationInstance = this

        CrashReporter.init(this)

        AppInstanceHolder().init(this)
        AlarmLogger.init(this, "CPI", "release")
        BaseLogger.i("------------------------------- Application com.lorvirio.alarmmobile.android.cpi --------------------------------")
        val alarmLoggerWrapper = AlarmLoggerWrapper()
        AlarmVideoLogger.init(alarmLoggerWrapper)
        AlarmBluetoothLogger.init(alarmLoggerWrapper)
        // Gives BaseTokenRequest its dependency provider before any token request can be built.
        BaseTokenRequest.init(BaseTokenRequestDependencyProviderImpl)

        sessionInfoAdapter = SessionInfoPreferencesAdapter(this)

        // Must run after sessionInfoAdapter is assigned, because it reads the stored versionCode
        // from it.
        attemptToRestoreSessionInfoPreferences()

        // Attaches the device UID from VersionUtils to crash reports once the preferences are
        // available.
        CrashReporter.initExtraProperties(VersionUtils.getDeviceUid(this))
        PushNotificationManagerImpl.init(this, FirebaseTokenHandlerImpl)

        ADCAnalyticsUtils.init(this, BuildConfig.FLURRY_TV_APPLICATION_KEY)
        FirebaseAnalyticsLogger.init(this)

        setUncaughtExceptionHandler()
        // Each holder receives a factory lambda rather than an instance. The debug log inside the
        // lambda prints when the lambda runs, not at this line.
        BrandingManagerHolder.init {
            BaseLogger.d("Initializing AlarmBrandingManager!")
            AlarmBrandingManager(this@AlarmMobile, this@AlarmMobile)
        }
        MultiSystemAccessManagerHolder.init {
            BaseLogger.d("Initializing MultiSystemAccessManager!")
            MultiSystemAccessManagerImpl(this@AlarmMobile)
        }
        GoogleSignInManager.init(this, GoogleManagerDependencyProvider())
        NestPropertiesManager.init(this, NestPropertiesManagerDependencyProvider())
        setupApptentive()

        // The installation UID is generated only when empty, so it stays the same across launches.
        // BackupManager.dataChanged asks Android's backup service to schedule a backup that
        // includes the new value.
        if (sessionInfoAdapter.installationUid.isEmpty()) {
            sessionInfoAdapter.installationUid = UUID.randomUUID().toString()
            BackupManager(this).dataChanged()
        }
        // Generated once in the same way, but without a backup notification.
        if (sessionInfoAdapter.tfaUid.isEmpty()) {
            sessionInfoAdapter.tfaUid = UUID.randomUUID().toString()
        }

        // Starts location tracking only if the permissions and a geofence password are present;
        // see startLocationService.
        startLocationService()
        sessionInfoAdapter.clearSelectedThermostat()

        // Resets the in-memory two-factor state on every process start: not in progress, customer
        // -1, no instructions, and a new code may be requested.
        isTfaInProgress = false
        tfaCustomerId = -1
        tfaInstructions = ""
        canRequestNewTfaCode = true
        foregroundActivities = 0

        // The lifecycle handler receives callbacks from every activity created after this point.
        registerActivityLifecycleCallbacks(alarmLifeCycleHandler)
        setupTheme()
        enableMobileCredentialNfcServiceIfNeeded()

        Trace.endSection()

        addJsonAdapters()
    }

    /**
     * Picks a restoration manager from the stored version code. For example, 100 on a TV device
     * gives the TV manager; 300 on any device gives SessionInfoRestorationManager, because 300 is
     * at least 232 but below 383. A value of 0 or less, or 383 and above, selects none.
     */
    private fun attemptToRestoreSessionInfoPreferences() {
        val versionCode = sessionInfoAdapter.versionCode
        val restorationManager: BaseSessionInfoRestorationManager? =
            when {
                // The range 1..<232 excludes 232, and this branch is checked first, so on TV
                // devices it takes precedence over the general range below.
                versionCode in 1..<MINIMUM_VALID_VERSION_FOR_LEGACY_TV && BaseVersionUtils.isTvDevice(context) -> {
                    TvSessionInfoRestorationManager(this, this, sessionInfoAdapter)
                }
                versionCode in 1..<MINIMUM_VALID_VERSION_FOR_CPI -> {
                    SessionInfoRestorationManager(this, this, sessionInfoAdapter)
                }
                else -> {
                    null
                }
            }

        // Nothing runs when no manager was chosen; otherwise the attempt is logged as a warning
        // and then started.
        restorationManager?.let {
            BaseLogger.w("$it attempting to restore session info preferences, versionCode=$versionCode")
            it.attemptToRestoreSessionInfoPreferences()
        }
    }

    /**
     * Applies the theme saved in the appearance preferences.
     */
    private fun setupTheme() {
        val appearancePrefsAdapter = AppearancePreferencesAdapter(context)
        appearancePrefsAdapter.setTheme()
    }

    /**
     * Runs only when the device reports some NFC state other than NFC_NOT_SUPPORTED, the NFC
     * preference is on, and a stored credential exists.
     */
    private fun enableMobileCredentialNfcServiceIfNeeded() {
        try {
            val nfcStateDetector = AndroidNfcStateDetector(this)
            val deviceNfcSupportState = nfcStateDetector.detect()
            if (deviceNfcSupportState != NfcState.NFC_NOT_SUPPORTED) {
                val mobileCredentialsSettingsRepositoryProvider =
                    MobileCredentialsSettingsRepositoryProvider(this)
                val repository =
                    mobileCredentialsSettingsRepositoryProvider.getCredentialsSettingsRepository()
                if (repository.preferNfc() && repository.getCredential() != null) {
                    WaveLynxServicesManagerImpl(this).enableAndRegisterNfcService()
                    BaseLogger.d("Nfc Service is now enabled")
                }
            }
        } catch (e: Exception) {
            // Any exception is caught and logged, so onCreate continues even if this setup fails.
            BaseLogger.e(e, "Could not enable NFC Mobile Credential service")
        }
    }

    /**
     * Builds its own request processor and core wrapper, then signs out through the session
     * manager instance they are passed to. It is called from resetPerformanceLogging during
     * clearSession.
     */
    private fun signOutOfButterflyMXSDK() {
        val requestProcessor = RequestProcessor()
        val butterflyMXCoreWrapper = ButterflyMXCoreWrapper(context)
        val butterflyMXSessionManager = ButterflyMXSessionManager.getInstance(
            this,
            requestProcessor,
            butterflyMXCoreWrapper
        )
        butterflyMXSessionManager.signOut()
    }

    override fun clearPresenterCache() {
        PresenterCache.clear()
    }

    /**
     * Android calls onTerminate only in emulated process environments, so this cleanup does not
     * run on real devices.
     */
    override fun onTerminate() {
        requestProcessor.clearQueue()
        ImageLoader.clearCache(this)
        EnergyUsageImageDownloader.getInstance().clearCache()
        super.onTerminate()
    }

    /**
     * Turns on the geofence flag before starting, so the preferences hold the enabled state even
     * if startLocationService returns early.
     */
    override fun startLocationServiceAndEnableGeofence() {
        sessionInfoAdapter.geoFenceIsEnabled = true
        startLocationService()
    }

    /**
     * Does nothing unless both the activity and location permissions are granted. A running
     * service is stopped first, so a call with a null geofence password ends tracking and leaves
     * it off. Otherwise Google Play services picks the geofencing path, which sets the flag true,
     * or the legacy service, which sets it false.
     */
    override fun startLocationService() {
        val hasGrantedActivityPermission =
            LocationRequestFragmentHelper.userHasGrantedActivityPermission(this)
        val hasGrantedLocationPermission =
            LocationRequestFragmentHelper.userHasGrantedLocationPermission(this)
        if (hasGrantedActivityPermission && hasGrantedLocationPermission) {
            val isServiceStarted = geofencingServiceStarted

            if (isServiceStarted) {
                stopLocationService()
            }
            val geofencePassword = sessionInfoAdapter.geoFencePassword

            if (geofencePassword == null) {
                //Not setup for location services
                return
            }

            geofencingServiceStarted = if (BaseVersionUtils.playServicesUpToDate(this)) {
                BaseLogger.i("Google Play services is available. Starting Geofencing service")
                val serverUrl = AlarmMobileSettings.getServerUrl()
                val geoSyncRequestProcessor =
                    RequestProcessorFactory(context, serverUrl, this).buildGeoSyncRequestProcessor()
                GeofenceManager.getInstance().init(GeoServicesManager, geoSyncRequestProcessor)
                true
            } else {
                BaseLogger.i("Google Play services is not available. Starting legacy location service")
                val intent = Intent(this, LocationService::class.java)
                startService(intent)
                false
            }
        }
    }

    /**
     * Chooses which mechanism to stop from geofencingServiceStarted, then always clears the flag.
     */
    override fun stopLocationService() {
        BaseLogger.i("Stopping location service")
        if (geofencingServiceStarted) {
            GeofenceManager.getInstance().destroy()
        } else {
            val intent = Intent(this, LocationService::class.java)
            stopService(intent)
        }
        geofencingServiceStarted = false
    }

    /**
     * The token is saved first because restoreShortcuts reads it and does nothing while it is
     * empty.
     */
    override fun setSeamlessLoginTokenAndRestoreShortcuts(seamlessLoginToken: String) {
        sessionInfoAdapter.setSeamlessLoginToken(seamlessLoginToken)
        restoreShortcuts()
    }

    /**
     * Always clears the stored properties, but clears the Google sign-in token only when an
     * account is signed in.
     */
    private fun clearGoogleNestTokens() {
        NestPropertiesManager.clearNestProperties()
        val googleAuthManager = GoogleSignInManager
        if (googleAuthManager.isSignedIntoGoogleAccount()) {
            googleAuthManager.clearGoogleSignInToken()
        }
    }

    /**
     * The ordering is deliberate. The ambient check and sendEndSessionRequests read customer data
     * from msaManager, so both run before msaManager.clear. The seamless token is also cleared
     * before the logout broadcast goes out.
     */
    override fun clearSession(sendEndSessionRequest: Boolean) {
        BaseLogger.d("cleared session")

        // Stops the ambient service if any customer in the current session has care-receiver
        // permission; if none does, the service is left alone.
        AmbientCareReceiverPermissionsChecker().let { permissionsChecker ->
            msaManager.getAllCustomerIdsForCurrentSession().find { customerId ->
                msaManager.accountHasPermission(customerId, permissionsChecker)
            }?.let {
                AmbientManager.getInstance(this).stopAmbientService()
            }
        }

        VoiceCallHandlerProviderImpl.clearVoiceCallHandler()

        clearGoogleNestTokens()

        // Either asks the server to end the session or only drops queued requests and the session
        // locally.
        if (sendEndSessionRequest) {
            sendEndSessionRequests()
        } else {
            requestProcessor.clearQueueAndSession()
        }

        //Clear in-memory image cache
        ImageLoader.clearCache(this)

        EnergyUsageImageDownloader.getInstance().clearCache()
        clearPresenterCache()
        PresentableFactoryUtils.clearFactorySingletonInstances()

        // After this line restoreShortcuts does nothing, because it needs a non-empty seamless
        // login token.
        sessionInfoAdapter.clearSeamlessLoginToken()
        sessionInfoAdapter.clearUnitDescription()
        sessionInfoAdapter.clearPanelType()
        sessionInfoAdapter.clearCustomerId()
        sessionInfoAdapter.clearCarSelected()
        ModelManagerHolder.getModelManager().clearCache()

        uberPollingManager.cancelPolling()

        msaManager.clear()

        //Reset passcode and biometrics settings
        sessionInfoAdapter.clearPasscode()
        sessionInfoAdapter.clearPasscodeAttempts()
        sessionInfoAdapter.clearBiometricsEnabled()

        //Clear local cache of model resources.
        ItemResourceUtils.clearSingletonInstances()

        //Disable all launcher shortcuts on logout
        disableShortcuts()

        //Send a broadcast to inform all activities that the user has logged out
        sendLogOutBroadCast()

        // Resets the flag so that shouldDeferRequest reports false after logout.
        isTfaInProgress = false

        isInAlarm = false
        AlarmModeHelperImpl.clearParams()

        SharedSeamlessLoginRequestListener.getListener()?.clearLastResponse()

        ApptentiveClientImpl.clearCustomPersonData()
        // Stores an empty string as the saved contact URI.
        callerIdSharedPrefs.storeSavedContactUri("")
        // Clears the saved activity-history filters; the enhancement list is cleared only when
        // filters V2 are enabled.
        ActivityHistoryFiltersPreferencesAdapterHolder.getAdapter().apply {
            clearDateRange()
            clearEventTypes()
            if (Utils.isActivityFiltersV2Enabled()) {
                clearFilterEnhancementList()
            }
            clearTabId()
            clearAllItemsExpanded()
        }

        SocketSessionInitializer.getInstance().stop()

        //ADC analytics: disable location tracking
        ADCAnalyticsUtils.setDisableForLocation(ThirdPartyAnalyticsAuthStatusEnum.DISABLED_DUE_TO_NULL_OR_ERROR)

        // Turns off Firebase Performance collection and also signs out of the SDK session.
        resetPerformanceLogging()

        VideoSettingsCacheImpl.clear()
        DroneCacheImpl.clear()
    }

    /**
     * The end-session request targets selectedCustomerId, so this must run while msaManager still
     * holds the session. Its listener only logs when the token is valid.
     */
    private fun sendEndSessionRequests() {
        val endSessionRequest = EndSessionRequest(selectedCustomerId)
        endSessionRequest.setListener(object : BaseTokenRequestListener<EndSessionResponse>(this, endSessionRequest) {
            override fun notifyTokenValid(response: EndSessionResponse) {
                BaseLogger.i("End Session call token Valid!")
            }
        })
        // When the voice write permission is sufficient, a voice logout request is sent first,
        // together with the end-session request, in one consumeRequestsAndClear call.
        if (msaManager.hasSufficientPermissions(AmbientVoiceWritePermissionChecker())) {
            val voiceRequest = VoiceLogoutRequestProvider(this).generateRequest()
            requestProcessor.consumeRequestsAndClear(voiceRequest, endSessionRequest)
        } else {
            requestProcessor.consumeRequestsAndClear(endSessionRequest)
        }
    }

    /**
     * Disables performance collection through FirebasePerformance, then signs out of the SDK
     * session.
     */
    private fun resetPerformanceLogging() {
        val firebasePerformance = FirebasePerformance.getInstance()
        firebasePerformance.isPerformanceCollectionEnabled = false

        signOutOfButterflyMXSDK()
    }

    /**
     * The three restoration callbacks below only write warning logs; none of them changes state.
     */
    override fun onSessionRestorationAttempt() {
        BaseLogger.w("SessionInfoPreferences restoration attempt")
    }

    override fun onSessionRestorationSuccess() {
        BaseLogger.w("SessionInfoPreferences restoration succeeded")
    }

    override fun onSessionRestorationFailure(exception: Exception) {
        BaseLogger.w(exception, "SessionInfoPreferences restoration failed")
    }

    /**
     * The runtime version check is still needed, because TargetApi only silences lint. Shortcuts
     * are restored for every customer id in the current session, and only while a seamless login
     * token is stored.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    override fun restoreShortcuts() {
        if (BaseVersionUtils.isVersionAtLeastNougatMr1()) {
            val seamlessLoginToken = sessionInfoAdapter.seamlessLoginToken
            if (!seamlessLoginToken.isNullOrEmpty()) {
                shortcutPreferencesAdapter.restoreShortcuts(this, msaManager.getAllCustomerIdsForCurrentSession())
            }
        }
    }

    /**
     * Collects the IDs of both dynamic and pinned shortcuts and disables them all. If the
     * ShortcutManager service is missing, nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun disableShortcuts() {
        if (!BaseVersionUtils.isVersionAtLeastNougatMr1()) {
            return
        }

        getSystemService(ShortcutManager::class.java)?.apply {
            getDynamicShortcuts().plus(getPinnedShortcuts()).map(ShortcutInfo::getId).apply {
                disableShortcuts(this)
            }
        }
    }

    /**
     * setPackage limits delivery of the logout broadcast to receivers in this app's own package.
     */
    private fun sendLogOutBroadCast() {
        val intent = Intent("com.lorvirio.alarmmobile.android.LOGGED_OUT").setPackage(packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        sendBroadcast(intent)
    }

    // <editor-fold desc="ModelDelegate" defaultstate="collapsed">

    override fun addModelDelegate(delegate: ModelDelegate) =
        ModelManagerHolder.getModelManager().addDelegate(delegate)

    /**
     * This and the ModelDelegate members below forward to the model manager taken from
     * ModelManagerHolder on each call.
     */
    override fun removeModelDelegate(delegate: ModelDelegate) =
        ModelManagerHolder.getModelManager().removeDelegate(delegate)

    override fun notifyPollingStarted(extraData: Bundle) =
        ModelManagerHolder.getModelManager().notifyPollingStarted(extraData)

    /**
     * The response is cached first, so delegates that read the cache during notification see the
     * new data.
     */
    override fun <T : BaseResponse> notifyModelDelegates(response: T, extraData: Bundle) {
        cacheResponse(response)
        ModelManagerHolder.getModelManager().notifyModelUpdated(response, extraData)
    }

    override fun <T : BaseResponse> notifyUberPollingSucceeded(response: T, extraData: Bundle) {
        ModelManagerHolder.getModelManager().notifyUberPollingSucceeded(response, extraData)
    }

    /**
     * timedOutDevices goes only to the local timeout notification; the model manager gets just the
     * response and extras.
     */
    override fun <T : BaseResponse> notifyUberPollingTimedOut(
            response: T,
            extraData: Bundle,
            timedOutDevices: ArrayList<in UberPollItem>,
    ) {
        ModelManagerHolder.getModelManager().notifyUberPollingTimedOut(response, extraData)
        localPollingTimeoutNotification.handleCommandTimeoutResponse(timedOutDevices)
    }

    override fun <T : BaseRequest<*>> notifyNoConnection(request: T) {
        ModelManagerHolder.getModelManager().notifyNoConnection(request)
    }

    override fun doRequestFinished(extraData: Bundle) =
        ModelManagerHolder.getModelManager().doRequestFinished(extraData)

    override fun <T : BaseRequest<*>> notifyOnRequestFailed(request: T, e: HttpException?) =
        ModelManagerHolder.getModelManager().notifyOnRequestFailed(request, e)

    override fun notifyOnRetryDialogConfirmed(requestClassName: String) =
        ModelManagerHolder.getModelManager().notifyOnRetryDialogConfirmed(requestClassName)

    /**
     * Builds a new ResponseProcessorHelper for each response, with the current model manager and
     * debug dashboard preferences, and processes the response through it.
     */
    override fun <T : BaseResponse> cacheResponse(response: T) =
        ResponseProcessorHelper(
            BaseResponseProcessorConfig(
                context = this,
                modelManager = ModelManagerHolder.getModelManager(),
                incrementalDashboardPreferences = DebugFeatureFlags.getIncrementalDashboardPreferences(),
            ),
        ).process(response)

    override fun <T : BaseResponse> getCachedResponse(type: Class<T>): T? =
        ModelManagerHolder.getModelManager().getCachedResponse(type)

    override fun <T : BaseResponse> clearCachedResponse(type: Class<T>) =
        ModelManagerHolder.getModelManager().clearCachedResponse(type)

    override fun <T : BaseResponse> shouldRefreshCachedResponse(type: Class<T>): Boolean =
        ModelManagerHolder.getModelManager().shouldRefreshCachedResponse(type)

    override fun <T : BaseResponse> invalidateCachedResponse(type: Class<T>) =
        ModelManagerHolder.getModelManager().invalidateCachedResponse(type)

    override fun clearCache() = ModelManagerHolder.getModelManager().clearCache()
    // </editor-fold>

    // <editor-fold desc="AlarmDelegates" defaultstate="collapsed">
    override fun notifySessionExpired() =
        AlarmDelegatesManager.performActionOnAlarmDelegates { it.notifySessionExpired() }

    override fun notifyInsufficientPermissions() =
        AlarmDelegatesManager.performActionOnAlarmDelegates { it.notifyInsufficientPermissions() }

    /**
     * Alarm delegates are told about the error at once. notifyOnRequestFailed is then posted to
     * the main thread with a null exception, so model delegates hear about it after the current
     * main-thread work finishes.
     */
    override fun <T : BaseRequest<*>> notifyServerError(request: T) {
        AlarmDelegatesManager.performActionOnAlarmDelegates { it.notifyServerError() }
        post { notifyOnRequestFailed(request, null) }
    }

    override fun notifyVersionTooOld(newVersionDownloadUrl: String) =
        AlarmDelegatesManager.performActionOnAlarmDelegates { it.notifyVersionTooOld(newVersionDownloadUrl) }

    override fun <T : BaseRequest<*>> notifyUnexpectedError(request: T, e: HttpException?) =
        AlarmDelegatesManager.performActionOnAlarmDelegates { it.notifyUnexpectedError(request, e) }

    override fun doRequestFinished() =
        AlarmDelegatesManager.performActionOnAlarmDelegates { it.doRequestFinished() }

    override fun notifyTfaError(messageText: String) =
        AlarmDelegatesManager.performActionOnAlarmDelegates { it.notifyTfaError(messageText) }

    /**
     * The state is stored and the queue paused before the delegates are notified, so any delegate
     * that checks isTfaInProgress or shouldDeferRequest already sees true.
     */
    override fun notifyChallengeCodeRequired(
            tfaCustomerId: Int,
            messageText: String,
            canRequestNewTfaCode: Boolean,
    ) {
        this.tfaCustomerId = tfaCustomerId
        this.tfaInstructions = messageText
        this.isTfaInProgress = true
        this.canRequestNewTfaCode = canRequestNewTfaCode
        requestProcessor.pauseQueue()

        AlarmDelegatesManager.performActionOnAlarmDelegates {
            it.notifyChallengeCodeRequired(tfaCustomerId, messageText, canRequestNewTfaCode)
        }
    }

    /**
     * Only a twoFactorStatus of 0 ends the challenge and restores the queue; any other status
     * leaves it paused. Delegates are notified in every case.
     */
    override fun notifyTwoFactorResponseStatus(
            tfaResponse: SubmitTwoFactorChallengeCodeResponse,
            messageText: String,
            tfaCustomerId: Int,
            canRequestNewTfaCode: Boolean,
    ) {
        if (tfaResponse.twoFactorStatus == 0) {
            isTfaInProgress = false
            requestProcessor.restoreQueue()
        }
        AlarmDelegatesManager.performActionOnAlarmDelegates {
            it.notifyTwoFactorResponseStatus(
                tfaResponse,
                messageText,
                tfaCustomerId,
                canRequestNewTfaCode,
            )
        }
    }

    /**
     * A straight forward to the delegates; no two-factor state changes here.
     */
    override fun notifyTwoFactorCodeResponseStatus(
            response: SendTwoFactorCodeResponse?,
            canRequestNewTfaCode: Boolean,
    ) {
        AlarmDelegatesManager.performActionOnAlarmDelegates {
            it.notifyTwoFactorCodeResponseStatus(
                response,
                canRequestNewTfaCode,
            )
        }
    }

    override fun notifyOutageReported(messageText: String?) =
        AlarmDelegatesManager.performActionOnAlarmDelegates { it.notifyOutageReported(messageText) }
    // </editor-fold>

    override fun addActivity() {
        // Any new foreground activity immediately marks the task as foreground again.
        foregroundActivities++
        isTaskInBackground = false
    }

    override fun removeActivity() {
        // Replaces any pending check with one that runs 2 seconds later. For example, if the count
        // drops from 1 to 0 and another activity is added within 2 seconds, the count is 1 when
        // the check runs and nothing is deleted.
        foregroundActivities--
        uiThreadHandler.run {
            removeCallbacks(checkIfBackground)

            // Make a call to the checkIfBackground to clean the video cache in case it's backgrounded.
            postDelayed(checkIfBackground, 2_000L)
        }
    }

    /**
     * Makes sure a Firebase instance exists, initializing one from the build config values
     * if needed. Without a Firebase instance, FCM notifications can't be received.
     */
    private fun initializeFirebaseInstance() {
        try {
            // When an instance already exists, the method only logs; initialization happens only
            // in the IllegalStateException path.
            if (FirebaseApp.getInstance() != null) {
                BaseLogger.i("Successfully got existing Firebase instance, device supports FCM notifications.")
            }
        } catch (e: IllegalStateException) {
            // Thrown by FirebaseApp.getInstance() when no instance exists.

            BaseLogger.i("Firebase hasn't been initialized yet. Attempting to initialize FirebaseApp for FCM.")
            // Each option value is built from a BuildConfig field and turned into a String with
            // toString before the options are assembled.
            val options = FirebaseOptions.Builder()
                .setApiKey(ObfuscatedString(BuildConfig.OBFUSCATED_GOOGLE_API_KEY).toString())
                .setApplicationId(ObfuscatedString(BuildConfig.OBFUSCATED_GOOGLE_APP_ID).toString())
                .setDatabaseUrl(ObfuscatedString(BuildConfig.OBFUSCATED_FIREBASE_DATABASE_URL).toString())
                .setGcmSenderId(ObfuscatedString(BuildConfig.OBFUSCATED_GCM_DEFAULT_SENDER_ID).toString())
                .setProjectId(ObfuscatedString(BuildConfig.OBFUSCATED_PROJECT_ID).toString())
                .setStorageBucket(ObfuscatedString(BuildConfig.OBFUSCATED_FIREBASE_STORAGE_URL).toString())
                .build()

            // A failure here is logged and swallowed, so startup continues without FCM.
            try {
                FirebaseApp.initializeApp(this, options)
            } catch (e: Exception) {
                BaseLogger.e(e, "FirebaseApp initialization failed with an exception. Notifications will not be received by FCM")
            }
        }
    }

    /**
     * Without cached care-receiver data, or with an ID of -1, nothing happens and a running
     * service is neither started nor stopped. Otherwise the service starts only for registration
     * status 2 with sufficient permissions and accepted data sharing; for example, status 1 stops
     * it.
     */
    override fun startStopAmbientService() {
        val ambientCareReceiverData: AmbientCareReceiverData? =
            getCachedResponse(AmbientCareReceiverData::class.java)

        if (ambientCareReceiverData != null && ambientCareReceiverData.ambientCareReceiverId != -1) {
            val ambientCareReceiverId = ambientCareReceiverData.ambientCareReceiverId
            val ambientCareReceiverPermissions = ambientCareReceiverData.ambientCareReceiverPermissions
            val isActiveCarereceiver =
                ambientCareReceiverData.deviceRegistrationStatus == 2

            if (isActiveCarereceiver &&
                    msaManager.hasSufficientPermissions(AmbientCareReceiverPermissionsChecker()) &&
                    ambientCareReceiverPermissions.dataShareAccept
            ) {
                AmbientManager.getInstance(this).startAmbientService(
                    selectedCustomerId,
                    ambientCareReceiverId,
                    ambientCareReceiverPermissions,
                )
            } else {
                AmbientManager.getInstance(this).stopAmbientService()
            }
        }
    }

    /**
     * Returns Handler.post's result, which is false when the main looper is quitting.
     */
    override fun post(runnable: Runnable): Boolean =
        uiThreadHandler.post(runnable)

    override fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean =
        uiThreadHandler.postDelayed(runnable, delayMillis)

    override fun removeCallbacks(runnable: Runnable) =
        uiThreadHandler.removeCallbacks(runnable)

    /**
     * Registers the client with two strings built from BuildConfig fields.
     * UberPollingAnalyticsManager is then registered both for activity lifecycle callbacks and as
     * a model delegate, so it hears about activities and model updates.
     */
    private fun setupApptentive() {

        val obfuscatedString = ObfuscatedString(BuildConfig.OBFUSCATED_APPTENTIVE_KEY).toString()
        val obfuscatedSig = ObfuscatedString(BuildConfig.OBFUSCATED_APPTENTIVE_SIGNATURE).toString()
        ApptentiveClientImpl.register(this, obfuscatedString, obfuscatedSig)
        // Register the UberPollingAnalyticsManager for activity lifecycle callbacks.
        val activityLifecycleCallbacks = UberPollingAnalyticsManager
        // The logger helper is set before registration, so it is in place before the first
        // callback arrives.
        activityLifecycleCallbacks.setCompositeAnalyticsLoggerHelper(CompositeAnalyticsLoggerHelper())
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)

        // Also register it as a model delegate.
        addModelDelegate(activityLifecycleCallbacks)
    }

    /**
     * The two constants are the exclusive upper bounds of the version ranges that trigger
     * preference restoration.
     */
    companion object {
        private const val MINIMUM_VALID_VERSION_FOR_LEGACY_TV = 232
        private const val MINIMUM_VALID_VERSION_FOR_CPI = 383

        /**
         * JvmStatic exposes a static getter for Java callers. The setter is private, so only
         * onCreate assigns it, and reads before that throw.
         */
        @JvmStatic
        lateinit var applicationInstance: AlarmMobile
            private set
    }

    /**
     * Registers a Moshi polymorphic factory that chooses the CommandResponse subtype from the JSON
     * "functionName" field. Only LightCommandResponse is registered; without a default, any other
     * label fails to parse.
     */
    private fun addJsonAdapters() {
        val polymorphicAdapterFactory =
            PolymorphicJsonAdapterFactory.of(CommandResponse::class.java, "functionName")
                .withSubtype(LightCommandResponse::class.java,
                    AiFunctionName.LIGHTS.functionName)

        JSONParser.addAdapterFactory(polymorphicAdapterFactory)
    }

    // No-op in this build
    private fun initStrictMode() {
    }

    // No-op in this build
    private fun setUncaughtExceptionHandler() {
    }
}
