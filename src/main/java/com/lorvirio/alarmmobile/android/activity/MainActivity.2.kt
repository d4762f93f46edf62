/*
 * Turns an integer activity action carried by an incoming Intent into the screen it names inside
 * the main activity. Before dispatching, it dismisses the actionable notification that raised the
 * Intent, if the Intent carries a unique id. It then branches on the code. Most branches build a
 * fragment from Intent extras and pass it to an attach helper, together with a permission checker
 * and a denial string resource. A few branches start another activity or only show a dialog. The
 * one shared state is a MultiSystemAccessManager owned by the activity, which some branches query
 * directly to pick between two screens or to fall back to the history screen.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Pair
import androidx.fragment.app.Fragment
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.adddevice.permission.AddDeviceWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarTroubleConditionsFragment
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum
import com.lorvirio.alarmmobile.android.feature.devicesettings.homedocument.permission.HomeDocumentReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.devicesettings.homedocument.permission.HomeDocumentWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkFragment
import com.lorvirio.alarmmobile.android.feature.discover.permission.DiscoverReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.discover.view.DiscoverFragment
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.garage.permission.GarageDoorsWritePermissionChecker
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragmentV2
import com.lorvirio.alarmmobile.android.feature.gates.permission.GatesWritePermissionChecker
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesFragment
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragmentMvp
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksInAppWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2
import com.lorvirio.alarmmobile.android.feature.noisemonitor.permission.NoiseSensorReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.noisemonitor.ui.fragment.list.NoiseMonitorListFragment
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingWritePermissionChecker
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment
import com.lorvirio.alarmmobile.android.feature.shades.permissions.ShadesReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.shades.ui.fragment.ShadesFragment
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment
import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.permissions.RegisterVideoCameraInAppPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchFragment
import com.lorvirio.alarmmobile.android.feature.video.common.permissions.PrivacyZonesSettingsPermissionChecker
import com.lorvirio.alarmmobile.android.feature.video.familiarvehicle.permissions.FamiliarObjectClassificationBetaPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment
import com.lorvirio.alarmmobile.android.feature.video.settings.main.view.VideoSettingsFragment
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.FileUploadWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsOldFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewAberrationEngineFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewNotificationFragment
import com.lorvirio.alarmmobile.android.permission.CCReferAFriendPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.DealerBasedReferAFriendPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.DoorbellReadPermissionChecker
import com.lorvirio.alarmmobile.android.permission.DoorbellWritePermissionChecker
import com.lorvirio.alarmmobile.android.permission.EditActionsWritePermissionChecker
import com.lorvirio.alarmmobile.android.permission.ExecuteActionsReadPermissionChecker
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.HvacDashboardPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.MyDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PanelWifiPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ReportPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ServiceRequestPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.UnassignedUserCodePermissionsChecker
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.VideoRulesAndBAAPermissionChecker
import com.lorvirio.alarmmobile.android.permission.VideoSettingsRedesignPermissionChecker
import com.lorvirio.alarmmobile.android.permission.ViewVideoRulesPermissionChecker
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.util.NotificationUtils
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import java.util.Arrays

/**
 * Implements many host and listener interfaces so that fragments and the bottom navigation can
 * call back into it; the part shown here holds only the shared access manager and the action
 * dispatcher, and the class is open so it can be subclassed.
 */
open class MainActivity : BaseAlarmFragmentActivity(), MainActivityInterface,
    AllowsApptentiveInteractions, WhatsNewDialogProvider, SystemGroupWebViewProvider, DashboardRequestExecutor,
    ActiveOverlayCardSetter, HistoryFragmentHost, DashboardCardDelegateHost,
    BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener,
    AlarmableView, ChatbotHost {

    /**
     * Created once per activity instance and reused by the branches that check permissions
     * directly (codes 10, 39 and 58), and handed to the unassigned user code checker for code 64,
     * so all of them consult the same manager.
     */
    private val multiSystemAccessManager = MultiSystemAccessManager()

    // Routes an incoming activity action (notification, shortcut or app link) to its screen,
    // checking the needed permissions first.
    private fun handleActivityAction(intent: Intent, activityAction: Int, eventSource: String?) {
        // The cancel step runs before the dispatch, so the notification is cleared whatever screen
        // follows; hasExtra guards it, so the default of 0 is only a fallback, and EXTRA_TAG is
        // passed even when it is null.
        if (intent.hasExtra("EXTRA_UNIQUE_ID")) {
            if (!NotificationUtils.cancelNotificationWithId(
                    intent.getIntExtra("EXTRA_UNIQUE_ID", 0),
                    intent.getStringExtra("EXTRA_TAG")
                )
            ) {
                // A failed cancel is only logged and dispatch goes on; the logged action comes
                // from ACTIVITY_TO_LAUNCH, which reads -1 when that extra is absent and is not
                // necessarily the activityAction argument.
                BaseLogger.w(
                    "Actionable notification with action " + intent.getIntExtra(
                        "ACTIVITY_TO_LAUNCH",
                        -1
                    ) + " could not be cancelled."
                )
            }
        }

        // Each code is a distinct constant, so branch order has no effect; codes without a branch
        // here, such as 20 or 21, reach handleNewActivityAction in the else branch.
        when (activityAction) {
            1 -> launchHistory(eventSource)
            // Codes 2, 6, 7 and 41 share one shape: the fragment is built from the whole extras
            // bundle, which may be null, and is attached through the write permission helper with
            // the matching write checker and the caller's eventSource.
            2 -> attachFragmentIfWritePermission(
                SecurityFragment.newInstance(intent.extras),
                ArmingWritePermissionChecker(),
                eventSource
            )
            3 -> {
                // EVENT_SOURCE must be written before the extras are read to build the launch
                // intent below, so that the landscape activity receives the "App Shortcut" label.
                intent.putExtra("EVENT_SOURCE", "App Shortcut")
                startActivity(
                    LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(
                        this,
                        LandscapeFullscreenActivity.ShortcutsLazyFragmentInitializer(),
                        intent.extras,
                        true,
                        false
                    )
                )
            }
            // Missing sensor name or date arrive as null, and a missing timestamp or correlated id
            // arrives as 0; this path applies no permission check and hands the application
            // context, not the activity, to the factory.
            4 ->
                attachFragment(
                    ImageSensorDetailsFragmentMvp.newInstance(
                        intent.getStringExtra("EXTRA_SENSOR_NAME"),
                        intent.getStringExtra("EXTRA_DATE"),
                        intent.getLongExtra("EXTRA_TIMESTAMP", 0),
                        intent.getLongExtra("EXTRA_CORRELATED_ID", 0),
                        applicationContext
                    ),
                    true,
                    true
                )
            // Attached with the same two true flags as the image sensor screen, and likewise
            // without a permission check.
            5 -> attachFragment(PowerOutageMapFragment(), true, true)
            6 -> attachFragmentIfWritePermission(
                GarageDoorsFragmentV2.newInstance(intent.extras),
                GarageDoorsWritePermissionChecker(),
                eventSource
            )
            7 -> attachFragmentIfWritePermission(
                LocksFragmentV2.newInstance(intent.extras),
                LocksInAppWritePermissionsChecker(),
                eventSource
            )
            // Code 8 opens no screen; it only shows a dialog built from the no_access_to_customer
            // string.
            8 -> showGenericFragmentDialog(R.string.no_access_to_customer)
            9 -> {
                // Only EXTRA_JSON_PAYLOAD is copied into a fresh argument bundle, so the fragment
                // sees none of the other Intent extras; a missing payload is stored as null.
                val aberrationEngineFragment: Fragment = WebViewAberrationEngineFragment()
                val args = Bundle()
                args.putString(
                    "EXTRA_JSON_PAYLOAD",
                    intent.getStringExtra("EXTRA_JSON_PAYLOAD")
                )
                aberrationEngineFragment.arguments = args
                attachFragment(aberrationEngineFragment, true, true)
            }
            10 ->
                if (!multiSystemAccessManager.hasSufficientPermissions(DoorbellWritePermissionChecker())) {
                    launchHistory(eventSource)
                } else {
                    AlarmLogger.r(
                        "APPS-25489 Doorbell activity should have launched from Login activity not from here. Stacktrace = "
                                + Arrays.toString(Thread.currentThread().stackTrace)
                    )
                }
            11 -> {
                // A missing ACTION_ID or ACTION_TYPE becomes -1 and a missing payload becomes
                // null; the fragment receives these values unchanged.
                val systemFragment = WebViewNotificationFragment.newInstance(
                    intent.getIntExtra(
                        "ACTION_ID",
                        -1
                    ),
                    intent.getIntExtra(
                        "ACTION_TYPE",
                        -1
                    ),
                    intent.getStringExtra(
                        "EXTRA_JSON_PAYLOAD"
                    )
                )
                // With bottom navigation active, the screen is attached to the back stack under
                // the More tab (nav_more); otherwise it is attached with the same two true flags
                // used elsewhere.
                if (Utils.isBottomNavActive()) {
                    attachFragmentToBackstack(systemFragment, R.id.nav_more)
                } else {
                    attachFragment(systemFragment, true, true)
                }
            }
            // Goes through the app-link path with the FCM checker, the push
            // insufficient-permissions message and the More tab as menu target.
            12 ->
                handleAppLinkAction(
                    DeviceNotificationsFragment(),
                    FCMPermissionsChecker(),
                    R.string.push_insufficient_permissions,
                    R.id.nav_more
                )
            13 -> {
                // Both ids default to -1, which marks them as absent; together they decide between
                // the general video screen and playback of a particular clip.
                val videoClipId =
                    intent.getLongExtra("EXTRA_VIDEO_CLIP_ID", -1)
                val correlatedVideoEventHistoryId =
                    intent.getLongExtra("EXTRA_CORRELATED_ID", -1)

                // Declared as var because the clip branch below can switch the saved-clips checker
                // back to the general video checker when the parcel cannot be read.
                var videoPermissionsChecker: PermissionsChecker
                val videoFragment: AlarmFragment

                // When neither id is present, the general video screen with its default saved
                // clips is opened, guarded by the general video checker.
                if ((videoClipId == -1L) && (correlatedVideoEventHistoryId == -1L)) {
                    videoPermissionsChecker = VideoPermissionsChecker()
                    videoFragment = VideoFragmentMvp.newInstanceWithDefaultSavedClips()
                } else {
                    // When at least one id is present, the branch starts with the saved clip
                    // history checker; EXTRA_DATA may carry the clip object itself.
                    videoPermissionsChecker = SavedClipsHistoryPermissionsChecker()
                    val bundle: Bundle? = intent.getBundleExtra("EXTRA_DATA")

                    // A non-empty bundle is expected to hold a parcelled clip under
                    // EXTRA_NEST_CLIP; a null or empty bundle falls through to the id-based
                    // playback further down.
                    if (bundle != null && bundle.size() > 0) {
                        val clip: SavedClip?
                        if (BaseVersionUtils.isVersionAtLeast13()) {
                            // The typed getParcelable overload exists only from Android 13, hence
                            // the version check; the older untyped call is deprecated, so its
                            // warning is suppressed, and the as? cast turns any other type into
                            // null.
                            clip = bundle.getParcelable("EXTRA_NEST_CLIP", SavedClip::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            val parcelable = bundle.getParcelable<Parcelable>("EXTRA_NEST_CLIP")
                            clip = parcelable as? SavedClip
                        }
                        // An unreadable clip is logged as an error and the branch falls back to
                        // the general video screen, also resetting the checker so that the
                        // permission asked for matches the screen shown.
                        if (clip == null) {
                            BaseLogger.e("There was an error getting the nest clip from notification. The nest clip found was null.")
                            videoPermissionsChecker = VideoPermissionsChecker()
                            videoFragment = VideoFragmentMvp.newInstanceWithDefaultSavedClips()
                        } else {
                            // The source label is "Deep Link" when a clip id was given and
                            // "Actionable Notification" when only the correlated id was given.
                            videoFragment = SavedClipExoPlaybackFragment.newInstance(clip,
                                if (videoClipId != -1L) "Deep Link" else "Actionable Notification")
                        }
                    } else {
                        // Without a parcelled clip, a single id is played by its string form, and
                        // the clip id wins over the correlated id: clip id 42 gives ("42", "Deep
                        // Link"), while clip id -1 with correlated id 7 gives ("7", "Actionable
                        // Notification").
                        val clipsToPlay = Pair(
                            if (videoClipId != -1L) videoClipId.toString()
                                else correlatedVideoEventHistoryId.toString(),
                            if (videoClipId != -1L) "Deep Link"
                                else "Actionable Notification"
                        )
                        // The chosen id is wrapped in a one-element ArrayList and passed with true
                        // and the label taken from the pair's second value.
                        videoFragment = SavedClipExoPlaybackFragment.newInstance(
                            ArrayList(listOf(clipsToPlay.first)),
                            true,
                            clipsToPlay.second
                        )
                    }
                }

                // A null or empty eventSource takes the direct permission-guarded attach; any
                // other value takes the app-link path. In both cases only the general video screen
                // gets the nav_video_doorbell menu id, and clip playback is attached without a
                // menu target.
                if (eventSource.isNullOrEmpty()) {
                    if (videoFragment is VideoFragmentMvp) {
                        attachFragmentIfSufficientPermissions(
                            fragment = videoFragment,
                            permissionsChecker = videoPermissionsChecker,
                            deniedStringRes = R.string.streaming_insufficient_permissions,
                            menuId = R.id.nav_video_doorbell
                        )
                    } else {
                        attachFragmentIfSufficientPermissions(
                            fragment = videoFragment,
                            permissionsChecker = videoPermissionsChecker,
                            deniedStringRes = R.string.streaming_insufficient_permissions
                        )
                    }
                } else {
                    if (videoFragment is VideoFragmentMvp) {
                        handleAppLinkAction(
                            fragment = videoFragment,
                            checker = videoPermissionsChecker,
                            permissionErrorStringId = R.string.streaming_insufficient_permissions,
                            menuId = R.id.nav_video_doorbell
                        )
                    } else {
                        handleAppLinkAction(
                            fragment = videoFragment,
                            checker = videoPermissionsChecker,
                            permissionErrorStringId = R.string.streaming_insufficient_permissions
                        )
                    }
                }
            }

            // Lights and thermostats open without a permission check; the thermostat screen
            // receives the whole extras bundle.
            14 -> attachFragment(LightsFragment(), true, true)
            15 ->
                attachFragment(
                    ThermostatsFragment.newInstance(intent.extras),
                    true,
                    true
                )
            16 -> {
                // The install flow gets a one-item list holding only the doorbell device type
                // value, together with false and null, and is guarded by the doorbell read
                // checker.
                val list = ArrayList<Int>()
                list.add(VideoDeviceTypeEnum.DOORBELL.value)
                attachFragmentIfSufficientPermissions(
                    fragment = CameraInstallationsLaunchFragment.newInstance(list, false, null),
                    permissionsChecker = DoorbellReadPermissionChecker(),
                    deniedStringRes = R.string.login_dialog_insufficient_permissions_login_again
                )
            }
            // Codes 17 and 18 differ only in the final flag passed to the live video launcher;
            // both pass the whole Intent and the streaming denial message.
            17 -> startLiveVideoActivityIfSufficientPermissions(
                intent, R.string.streaming_insufficient_permissions, true
            )
            18 -> startLiveVideoActivityIfSufficientPermissions(
                intent, R.string.streaming_insufficient_permissions, false
            )
            // Goes through the app-link path with true passed to the action sets factory and
            // guarded by the edit permission, whereas code 70 uses the view permission.
            19 -> handleAppLinkAction(
                ActionSetsFragment.newInstance(
                    true
                ), EditActionsWritePermissionChecker(), R.string.scenes_no_edit_permission
            )
            22 -> {
                val systemFragment = WebViewBasicFragment.newInstance(
                    WebViewItemEnum.CC_REFER_A_FRIEND,
                    R.string.menu_cc_refer_a_friend
                )
                // Two checkers are passed together for the refer-a-friend page; how they are
                // combined is decided inside attachFragmentToMenuIdIfSufficientPermissions.
                val permissionsChecker =
                    ArrayList<PermissionsChecker>()
                permissionsChecker.add(CCReferAFriendPermissionsChecker())
                permissionsChecker.add(DealerBasedReferAFriendPermissionsChecker())
                attachFragmentToMenuIdIfSufficientPermissions(
                    systemFragment,
                    permissionsChecker,
                    R.string.refer_a_friend_no_permission,
                    R.id.nav_more
                )
            }
            // Codes 23, 24 and 25 each open a web page under the More tab through the app-link
            // path, each with its own checker and denial message; code 24 uses the file upload web
            // view instead of the Ember one.
            23 -> handleAppLinkAction(
                EmberWebViewFragment.newInstance(
                    WebViewItemEnum.REPORT,
                    R.string.menu_commercial_reports
                ),
                ReportPermissionsChecker(),
                R.string.commercial_reports_no_permission,
                R.id.nav_more
            )
            24 -> handleAppLinkAction(
                FileUploadWebViewFragment.newInstance(
                    WebViewItemEnum.MY_DEALER_PORTAL,
                    R.string.my_dealer_title
                ),
                MyDealerPortalPermissionsChecker(),
                R.string.my_account_no_permission,
                R.id.nav_more
            )
            25 -> handleAppLinkAction(
                EmberWebViewFragment.newInstance(
                    WebViewItemEnum.EMBER_SERVICE_REQUEST,
                    R.string.request_service
                ),
                ServiceRequestPermissionsChecker(),
                R.string.service_requests_no_permission,
                R.id.nav_more
            )
            // Same screen, checker, message and tab as code 25, but attached directly instead of
            // through the app-link path.
            26 -> attachFragmentIfSufficientPermissions(
                EmberWebViewFragment.newInstance(
                    WebViewItemEnum.EMBER_SERVICE_REQUEST,
                    R.string.request_service
                ),
                ServiceRequestPermissionsChecker(),
                R.string.service_requests_no_permission,
                R.id.nav_more
            )
            27 -> {
                // A missing device id stays -1 and is still written to the arguments as the
                // thermostat to select, alongside the flag that opens the HVAC dashboard.
                val deviceId = intent.getIntExtra(
                    "EXTRA_DEVICE_ID",
                    -1
                )
                val hvacFragment = ThermostatsFragment()
                val bundle = Bundle()
                bundle.putBoolean(
                    "EXTRA_LAUNCH_HVAC_DASHBOARD",
                    true
                )
                bundle.putInt("EXTRA_SELECT_THERMOSTAT_ID", deviceId)
                hvacFragment.arguments = bundle
                attachFragmentIfSufficientPermissions(
                    hvacFragment,
                    HvacDashboardPermissionsChecker(),
                    R.string.system_performance_no_permission
                )
            }
            28 -> {
                // Opens the video screen with the video rules flag in its arguments, under the
                // video tab, guarded by the view video rules checker.
                val permissionsChecker =
                    ViewVideoRulesPermissionChecker()
                val bundle = Bundle()
                bundle.putBoolean("EXTRA_LAUNCH_VIDEO_RULES", true)
                val fragment = VideoFragmentMvp.newInstance(bundle)
                attachFragmentIfSufficientPermissions(
                    fragment,
                    permissionsChecker,
                    R.string.video_rules_no_permission,
                    R.id.nav_video_doorbell
                )
            }
            // The shades screen is created with no arguments and guarded by the shades read
            // checker.
            29 ->
                attachFragmentIfSufficientPermissions(ShadesFragment(),
                    ShadesReadPermissionChecker(),
                    R.string.shades_no_permission)
            30 -> {
                // A missing CAMERA_MODEL extra becomes an empty model string instead of null.
                val systemFragment =
                    CameraInstallationsLaunchFragment.newInstance(
                        deviceModel = intent.getStringExtra("CAMERA_MODEL") ?: ""
                    )
                attachFragmentIfSufficientPermissions(
                    systemFragment,
                    RegisterVideoCameraInAppPermissionsChecker(),
                    R.string.video_install_wizard_no_permission
                )
            }
            39 ->
                if (!multiSystemAccessManager.hasSufficientPermissions(IntercomWritePermissionsChecker())) {
                    launchHistory(eventSource)
                } else {
                    val deviceId = intent.getIntExtra("EXTRA_DEVICE_ID", -1)
                    val callGuid = intent.getStringExtra("EXTRA_CALL_GUID")
                    startActivity(
                        DoorbellStreamActivity.getDoorbellStreamIntent(
                            this,
                            deviceId,
                            "Actionable Notification",
                            LiveVideoDeviceEnum.BUTTERFLY_MX_PANEL.value,
                            callGuid
                        )
                    )
                }
            41 -> attachFragmentIfWritePermission(
                GatesFragment.newInstance(intent.extras),
                GatesWritePermissionChecker(),
                eventSource
            )
            // Opens the video screen with false passed to its factory, under the video tab,
            // guarded by the general video checker.
            43 -> attachFragmentIfSufficientPermissions(
                VideoFragmentMvp.newInstance(false),
                VideoPermissionsChecker(),
                R.string.streaming_insufficient_permissions,
                R.id.nav_video_doorbell
            )

            44 -> {
                // A null wizard URL becomes an empty string; with bottom navigation active the
                // page goes onto the More tab's back stack, otherwise it goes through
                // attachFragmentClearingBackStack, and no permission check is applied.
                val url = intent.getStringExtra("EXTRA_WIZARD_URL")
                val systemFragment =
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.EMBER_GENERIC_WIZARD,
                        R.string.menu_add_device_web,
                        false,
                        true,
                        false,
                        url ?: ""
                    )
                if (Utils.isBottomNavActive()) {
                    attachFragmentToBackstack(systemFragment, R.id.nav_more)
                } else {
                    attachFragmentClearingBackStack(systemFragment)
                }
            }

            45 -> {
                // The id is passed to the add-device page as a string and may be null; whether
                // bottom navigation is active is also passed to the page.
                val deviceId =
                    intent.getStringExtra("EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW")
                val systemFragment =
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.ADD_DEVICE_START,
                        deviceId,
                        R.string.menu_add_device_web,
                        Utils.isBottomNavActive()
                    )
                attachFragmentIfSufficientPermissions(
                    systemFragment,
                    AddDeviceWebViewPermissionsChecker(),
                    R.string.add_devices_no_permissions,
                    R.id.nav_more
                )
            }
            50 -> {
                // A missing device id becomes 0 here, unlike the -1 default used by codes 27 and
                // 39.
                val deviceId = intent.getIntExtra("EXTRA_DEVICE_ID", 0)
                attachFragmentIfSufficientPermissions(
                    NoiseMonitorListFragment.newInstance(deviceId),
                    NoiseSensorReadPermissionChecker(),
                    R.string.noise_no_permission
                )
            }
            // Code 56 is routed explicitly to the same handler that receives unmatched codes.
            56 ->
                handleNewActivityAction(activityAction)
            54 -> {
                // Opens the video screen with the new BAA rule flag, guarded by the video rules
                // and BAA checker; unlike code 28, no menu target is given.
                val bundle = Bundle()
                bundle.putBoolean("EXTRA_LAUNCH_VIDEO_RULES_NEW_BAA_RULE", true)
                attachFragmentIfSufficientPermissions(VideoFragmentMvp.newInstance(bundle),
                    VideoRulesAndBAAPermissionChecker(),
                    R.string.business_activity_analytics_no_permission)
            }
            55 -> {
                // Opens the panel Wi-Fi settings page through the app-link path without a menu id.
                val webViewFragment =
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.PANEL_WIFI_SETTINGS,
                        R.string.setting_panel_wifi
                    )
                handleAppLinkAction(
                    webViewFragment,
                    PanelWifiPermissionsChecker(),
                    R.string.no_panel_wifi_permission
                )
            }
            // Handed entirely to startSmartArmingFragmentIfSufficientPermissions; nothing is read
            // from the Intent.
            59 -> startSmartArmingFragmentIfSufficientPermissions()
            // Shows the unassigned user codes page
            64 -> {
                val systemFragment = EmberWebViewFragment.newInstance(
                    WebViewItemEnum.USER_ACCESS_REVIEW,
                    R.string.user_access_review, true
                )
                // Unlike the other checkers here, this one is built with the activity's shared
                // access manager.
                attachFragmentIfSufficientPermissions(
                    fragment = systemFragment,
                    permissionsChecker = UnassignedUserCodePermissionsChecker(multiSystemAccessManager),
                    deniedStringRes = R.string.no_user_code_permissions
                )
            }

            // Shows the Familiar Vehicles enrollment page
            65 -> {
                val systemFragment = EmberWebViewFragment.newInstance(
                    WebViewItemEnum.FAMILIAR_SUBJECTS_ENROLLMENT,
                    R.string.video_settings_familiar_vehicles_label, true
                )
                // Guarded by the familiar object classification beta checker, which code 61
                // shares; no menu target is given here.
                handleAppLinkAction(
                    fragment = systemFragment,
                    checker = FamiliarObjectClassificationBetaPermissionsChecker(),
                    permissionErrorStringId = R.string.familiar_vehicle_no_permission
                )
            }
            61 -> {
                // A missing event id becomes the string "-1"; the page also gets the fixed query
                // isNotificationEvent=1 and is placed under the More tab.
                val eventId = intent.getLongExtra("EXTRA_EVENT_ID", -1).toString()
                val systemFragment = EmberWebViewFragment.newInstance(
                    WebViewItemEnum.EMBER_FAMILIAR_VEHICLE.value,
                    R.string.leave_feedback, eventId, true, "isNotificationEvent=1"
                )
                handleAppLinkAction(
                    fragment = systemFragment,
                    checker = FamiliarObjectClassificationBetaPermissionsChecker(),
                    permissionErrorStringId = R.string.familiar_vehicle_no_permission,
                    menuId = R.id.nav_more
                )
            }
            66 -> {
                // Same target as the no-id case of code 13, but always through the app-link path.
                handleAppLinkAction(
                    VideoFragmentMvp.newInstanceWithDefaultSavedClips(),
                    VideoPermissionsChecker(),
                    R.string.streaming_insufficient_permissions,
                    R.id.nav_video_doorbell
                )

            }
            // Without a specific id the video settings screen is shown instead of the privacy zones page
            58 -> {
                val upid = intent.getStringExtra("EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW")
                // A non-empty id opens the privacy zones page for that id; a null or empty id
                // falls through to the video settings screen.
                if (!upid.isNullOrEmpty()) {
                    val webViewFragment =
                        EmberWebViewFragment.newInstance(
                            WebViewItemEnum.PRIVACY_ZONES_SETTINGS,
                            upid,
                            R.string.video_settings_privacy_zones,
                            true
                        )
                    attachFragmentIfSufficientPermissions(
                        fragment = webViewFragment,
                        permissionsChecker = PrivacyZonesSettingsPermissionChecker(),
                        deniedStringRes = R.string.video_settings_privacy_zones_no_permissions,
                        menuId = R.id.nav_video_doorbell
                    )
                }else {
                    // The redesign checker only picks which settings fragment to build; the attach
                    // itself is guarded by the view video rules checker, so both fragments share
                    // one permission rule and denial message.
                    val fragment: AlarmFragment =
                        if (multiSystemAccessManager.hasSufficientPermissions(VideoSettingsRedesignPermissionChecker())) {
                            VideoSettingsFragment.newInstance()
                        } else {
                            VideoSettingsOldFragment.newInstance()
                        }
                    attachFragmentIfSufficientPermissions(
                        fragment = fragment,
                        permissionsChecker = ViewVideoRulesPermissionChecker(),
                        deniedStringRes = R.string.video_settings_privacy_zones_no_permissions,
                        menuId = R.id.nav_video_doorbell
                    )
                }
            }
            69 -> {
                // Codes 69, 68 and 67 each pass a fixed number and their own denial message to
                // launchCarSettingsFrameworkFragment.
                launchCarSettingsFrameworkFragment(
                    2,
                    R.string.no_vehicle_information_permission
                )
            }
            68 -> {
                launchCarSettingsFrameworkFragment(
                    21,
                    R.string.no_maintenance_schedules_permission
                )
            }
            67 -> {
                launchCarSettingsFrameworkFragment(
                    4,
                    R.string.no_documents_permission
                )
            }
            70 -> {
                val actionSetsFragment = ActionSetsFragment.newInstance()
                val bundle = Bundle()
                // The scene id read from EXTRA_SCENE_ID is stored under EXTRA_ACTION_SET_ID, and
                // is -1 when absent; assigning arguments replaces any bundle the factory may have
                // set.
                bundle.putLong("EXTRA_ACTION_SET_ID", intent.getLongExtra("EXTRA_SCENE_ID", -1))
                actionSetsFragment.arguments = bundle
                attachFragmentIfSufficientPermissions(
                    actionSetsFragment,
                    ExecuteActionsReadPermissionChecker(),
                    R.string.scenes_no_view_permission
                )
            }
            52 -> {
                // EXTRA_DEVICE_ID defaults to 0 and is compared with 0x7F (127). A value of 200
                // selects the car trouble screen with the cars read checker and car issues
                // message, while 0 or 127 selects the home document settings screen with its read
                // checker and message. The three conditions must stay in step.
                val code = intent.getIntExtra("EXTRA_DEVICE_ID", 0)
                attachFragmentIfSufficientPermissions(
                    fragment = if (code > 0x7F) CarTroubleConditionsFragment.newInstance() else SettingsFrameworkFragment.newInstance(
                        "4:127",
                        null,
                        SettingsListRequestTypeEnum.GET_DOCUMENT_SETTINGS,
                        cacheData = true,
                        parentItemIdString = "",
                        customHeaderString = ""
                    ),
                    permissionsChecker = if (code > 0x7F) CarsReadPermissionChecker() else HomeDocumentReadPermissionsChecker(),
                    deniedStringRes = if (code > 0x7F) R.string.car_issues_no_permissions else R.string.home_document_no_permission
                )
            }
            73 -> {
                // EXTERNAL_FILE_URI may be null; it is passed only as the item to scroll to, the
                // factory's first argument is null, and the home document write checker guards the
                // screen.
                val query = intent.getStringExtra("EXTERNAL_FILE_URI")
                attachFragmentIfSufficientPermissions(
                    fragment = SettingsFrameworkFragment.newInstance (
                        null,
                        null,
                        SettingsListRequestTypeEnum.GET_DOCUMENT_SETTINGS,
                        cacheData = true,
                        parentItemIdString = "",
                        customHeaderString = "",
                        handleTitleAsCopy = true,
                        handleRegularCategoryTitle = true,
                        scrollToItemString = query
                    ),
                    permissionsChecker = HomeDocumentWritePermissionsChecker(),
                    deniedStringRes = R.string.car_settings_no_permission,
                )
            }
            71 -> {
                // With bottom navigation active, Discover is attached to its own tab
                // (nav_discover) using a one-item checker list; otherwise it is attached with the
                // single checker.
                if (Utils.isBottomNavActive()) {
                    attachFragmentToMenuIdIfSufficientPermissions(
                        fragment = DiscoverFragment(),
                        permissionsCheckers = arrayListOf<PermissionsChecker>(DiscoverReadPermissionChecker()),
                        deniedStringRes = R.string.discover_no_permission,
                        menuId = R.id.nav_discover
                    )
                } else {
                    attachFragmentIfSufficientPermissions(
                        fragment = DiscoverFragment(),
                        permissionsChecker = DiscoverReadPermissionChecker(),
                        deniedStringRes = R.string.discover_no_permission
                    )
                }
            }
            72 -> {
            }
            else -> handleNewActivityAction(activityAction)
        }
    }

}
