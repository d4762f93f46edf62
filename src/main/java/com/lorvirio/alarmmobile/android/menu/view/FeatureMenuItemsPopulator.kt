/*
 * Fills a map supplied by the caller with feature menu entries. Each key comes from the injected
 * menuId function applied to an R.integer resource. Calling the object with a PermissionsManager
 * runs one pass. That pass writes a fixed group of entries with no conditions, then asks a freshly
 * created checker for each feature whether that feature's FeatureMenuItem may be written. A few of
 * these gates also look at the device, stored credentials, culture or multi-system state. Labels
 * are resolved through getString during the pass, while colours, view types and the Android
 * context come from the FeatureMenuBuilder. Click handlers receive this object as a
 * BuildFeatureMenuItemsCallback, the builder itself, or a FeatureMenuBuilderScope wrapping it. The
 * pass only inserts or overwrites entries and removes nothing already in the map.
 */
package com.lorvirio.alarmmobile.android.menu.view

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants
import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlPermissionChecker
import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlWebViewPermissionChecker
import com.lorvirio.alarmmobile.android.feature.accountmanagement.permission.AccountManagementReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.adddevice.permission.AddDeviceWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.permission.AmbientCareGiverPermissionChecker
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions.AmbientCareReceiverPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions.AmbientElevatedCareReceiverPermissionChecker
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPreferences
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker
import com.lorvirio.alarmmobile.android.feature.chatbot.permission.ChatbotPermissionChecker
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.ExportContactReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.ViewChangeCentralStationInfoPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.discover.permission.DiscoverReadPermissionChecker
import com.lorvirio.alarmmobile.android.permission.EnergyConsumptionPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.garage.permission.GarageDoorsPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.gates.permission.GatesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.geoservices.permission.GeoServicesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsInAppReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksInAppReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.logininformation.permission.LoginInformationWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.managedevices.permission.ManageDevicesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.managelogins.permission.ManageLoginsReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.permission.MobileCredentialsChecker
import com.lorvirio.alarmmobile.android.feature.movingportal.permissions.MovingPortalWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.noisemonitor.permission.NoiseSensorReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.rules.permissions.RulesWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.shades.permissions.ShadesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.solar.permission.SolarPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.switches.permissions.SwitchesReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.thermostat.permission.ThermostatsPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.usersmanagement.permission.UsersManagementWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.water.permission.WaterV2PermissionsChecker
import com.lorvirio.alarmmobile.android.feature.wellness.permission.WellnessPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.wifi.permission.WifiReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.zwavescenes.permission.ZWaveScenesPermissionChecker
import com.lorvirio.alarmmobile.android.permission.AccessDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.AddEquipmentDealerPortalPermissionChecker
import com.lorvirio.alarmmobile.android.permission.BaaScreenPermissionChecker
import com.lorvirio.alarmmobile.android.permission.BillingViewBillingHistoryPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.CCReferAFriendPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.DealerBasedReferAFriendPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.DigitalLockerPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.HomeDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.IrrigationPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.MyDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PronetMyAccountPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ReferAFriendPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ReportPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.RestrictedAccessPermissionChecker
import com.lorvirio.alarmmobile.android.permission.ReviewThisAppPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.RouterLimitsDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ShopDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.TwitterPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.UpsellMenuPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.google.android.gms.common.util.DeviceProperties

/**
 * menuItemsMap is passed in and changed in place; this class never copies or clears it. menuId
 * maps a resource ID such as R.integer.menu_home to the int key, so two resource IDs mapping to
 * one key would make the later assignment replace the earlier one. getString turns a string
 * resource ID into label text. msaManager supplies the selected customer and whether several
 * customers exist. Implementing (PermissionsManager) -> Unit lets an instance be handed over
 * wherever such a function is expected.
 */
internal class FeatureMenuItemsPopulator(
    private val menuItemsMap: HashMap<Int, FeatureMenuItem>,
    private val menuId: (Int) -> Int,
    private val menuBuilder: FeatureMenuBuilder,
    private val msaManager: MultiSystemAccessManager,
    private val getString: (Int) -> String
) : (PermissionsManager) -> Unit, BuildFeatureMenuItemsCallback {

    /**
     * Satisfies BuildFeatureMenuItemsCallback. Each read returns the same FeatureMenuBuilder given
     * to the constructor, so handlers built with this object as their argument see the builder
     * that produced the entry's colours and view type.
     */
    override val builder: FeatureMenuBuilder
        get() = menuBuilder

    /**
     * Checkers are constructed anew on every call and no result is cached, so invoking again after
     * permissions change re-evaluates every gate. An entry whose gate was true on an earlier call
     * and is false now is not removed here and stays in the map unless it is cleared elsewhere.
     * menuItemsMap is a HashMap, so the order of the assignments below decides no iteration order.
     */
    override fun invoke(permissionsManager: PermissionsManager) {
        // Home is built by the builder. Its second argument is whether the currently selected
        // customer ID is a commercial unit, so changing the selected customer in msaManager and
        // invoking again can store a different home item under the same key.
        menuItemsMap[menuId(R.integer.menu_home)] = menuBuilder.buildHomeMenuItem(
            permissionsManager,
            msaManager.isCommercialUnit(msaManager.getSelectedCustomerId())
        )

        // A click-free entry with an empty label, written on every pass. Its view type 1 differs
        // from the header type 4 and from menuBuilder.menuItemViewType used by feature rows. Its
        // icon and colour fields are not taken from the builder.
        menuItemsMap[menuId(R.integer.menu_section)] = FeatureMenuItem(
            labelId = -1,
            label = "",
            icon = -1,
            iconColor = -1,
            textColor = -1,
            viewType = 1,
            onClickAction = null
        )

        // Headers use view type 4 and set isHeader. They carry no icon or click action and take
        // only the builder's text colour. All three headers are written on every pass regardless
        // of permissions, so a header can be present even when no gated entry was written on that
        // pass.
        menuItemsMap[menuId(R.integer.menu_account_header)] = FeatureMenuItem(
            labelId = R.string.menu_account_header,
            label = getString(R.string.menu_account_header),
            icon = -1,
            iconColor = -1,
            textColor = menuBuilder.textColor,
            viewType = 4,
            isHeader = true,
            onClickAction = null
        )

        // Same header shape as the account header; only the label resource and the map key differ.
        menuItemsMap[menuId(R.integer.menu_settings_header)] = FeatureMenuItem(
            labelId = R.string.menu_settings_header,
            label = getString(R.string.menu_settings_header),
            icon = -1,
            iconColor = -1,
            textColor = menuBuilder.textColor,
            viewType = 4,
            isHeader = true,
            onClickAction = null
        )

        // The last of the three unconditional headers, shaped like the two above.
        menuItemsMap[menuId(R.integer.menu_about_header)] = FeatureMenuItem(
            labelId = R.string.menu_about_header,
            label = getString(R.string.menu_about_header),
            icon = -1,
            iconColor = -1,
            textColor = menuBuilder.textColor,
            viewType = 4,
            isHeader = true,
            onClickAction = null
        )

        // Settings, about and log out are written on every pass, so no permission set can keep
        // them out of the map. Settings receives this callback object, while about and log out
        // receive the builder directly. Changing a handler class means matching the kind of
        // argument its constructor takes.
        menuItemsMap[menuId(R.integer.menu_settings)] = FeatureMenuItem(
            labelId = R.string.menu_app_settings,
            label = getString(R.string.menu_app_settings),
            icon = GlyphConstants.MENU_SETTINGS,
            iconColor = menuBuilder.iconColor,
            textColor = menuBuilder.textColor,
            viewType = menuBuilder.menuItemViewType,
            onClickAction = SettingsMenuClick(this)
        )

        // AboutAction is given menuBuilder itself rather than this callback or a builder scope.
        menuItemsMap[menuId(R.integer.menu_about)] = FeatureMenuItem(
            labelId = R.string.menu_about,
            label = getString(R.string.menu_about),
            icon = GlyphConstants.MENU_ABOUT,
            iconColor = menuBuilder.iconColor,
            textColor = menuBuilder.textColor,
            viewType = menuBuilder.menuItemViewType,
            onClickAction = AboutAction(menuBuilder)
        )

        // Log out is one of ten unconditional writes in this method. The others are home, the
        // section row, the three headers, settings, about, what's new and contact support.
        menuItemsMap[menuId(R.integer.menu_log_out)] = FeatureMenuItem(
            labelId = R.string.menu_logout,
            label = getString(R.string.menu_logout),
            icon = GlyphConstants.MENU_LOG_OUT,
            iconColor = menuBuilder.iconColor,
            textColor = menuBuilder.textColor,
            viewType = menuBuilder.menuItemViewType,
            onClickAction = LogOutAction(menuBuilder)
        )

        // From here on most blocks follow one pattern: create a checker, call
        // hasSufficientPermissions with the given manager, and write the entry only on true. On
        // false nothing is written, so an earlier value under that key stays. For example, if the
        // scene permission is lost between two calls on the same map, menu_scenes still holds the
        // item from the first call.
        if (ExecuteActionSetPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // The scenes entry is gated by the action-set checker. It is separate from
            // menu_remotes further down, which uses the Z-Wave scenes checker, so a user may see
            // either, both or neither.
            menuItemsMap[menuId(R.integer.menu_scenes)] = FeatureMenuItem(
                labelId = R.string.action_set_title,
                label = getString(R.string.action_set_title),
                icon = GlyphConstants.MENU_SCENES,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ScenesAction(menuBuilder)
            )
        }

        // Security, images, access control, locks, manage devices and intercom give their click
        // handlers a new FeatureMenuBuilderScope wrapping the builder. A separate wrapper is
        // created for each such entry on every pass.
        if (ArmingReadPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_security)] = FeatureMenuItem(
                labelId = R.string.menu_security,
                label = getString(R.string.menu_security),
                icon = GlyphConstants.MENU_SYSTEM,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = SecurityMenuClick(FeatureMenuBuilderScope(menuBuilder))
            )
        }

        if (ImageSensorPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_images)] = FeatureMenuItem(
                labelId = R.string.menu_images,
                label = getString(R.string.menu_images),
                icon = GlyphConstants.MENU_IMAGES,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ImagesMenuClick(FeatureMenuBuilderScope(menuBuilder))
            )
        }

        // The in-app access-control entry uses the READER_CLOSED glyph. The web variant below is
        // stored under its own key.
        if (AccessControlPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_access_control)] = FeatureMenuItem(
                labelId = R.string.menu_access_control,
                label = getString(R.string.menu_access_control),
                icon = GlyphConstants.READER_CLOSED,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = AccessControlMenuClick(FeatureMenuBuilderScope(menuBuilder))
            )
        }

        if (LocksInAppReadPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_locks)] = FeatureMenuItem(
                labelId = R.string.menu_locks,
                label = getString(R.string.menu_locks),
                icon = GlyphConstants.MENU_LOCKS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = LocksMenuClick(FeatureMenuBuilderScope(menuBuilder))
            )
        }

        // Garage and the other handlers named with MenuClick that take this object receive the
        // callback, whose builder property returns menuBuilder, instead of the builder or a scope.
        if (GarageDoorsPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_garage)] = FeatureMenuItem(
                labelId = R.string.menu_garage,
                label = getString(R.string.menu_garage),
                icon = GlyphConstants.MENU_GARAGE,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = GarageMenuClick(this)
            )
        }

        // Doorbell is keyed menu_doorbell but labelled with R.string.doorbell. Code that looks the
        // entry up must use the key, not the label resource.
        if (DoorbellPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_doorbell)] = FeatureMenuItem(
                labelId = R.string.doorbell,
                label = getString(R.string.doorbell),
                icon = GlyphConstants.MENU_DOORBELL,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = DoorbellMenuClick(this)
            )
        }

        // Video is gated only by VideoPermissionsChecker; doorbell above is decided separately, so
        // either can appear alone.
        if (VideoPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_video)] = FeatureMenuItem(
                labelId = R.string.menu_video,
                label = getString(R.string.menu_video),
                icon = GlyphConstants.MENU_VIDEO,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = VideoMenuClick(this)
            )
        }

        // Lights uses the in-app read checker, the same kind of gate as locks above.
        if (LightsInAppReadPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_lights)] = FeatureMenuItem(
                labelId = R.string.menu_lights,
                label = getString(R.string.menu_lights),
                icon = GlyphConstants.MENU_LIGHTS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = LightsMenuClick(this)
            )
        }

        // Switches, wallet, noise monitor and both ambient entries pass no viewType. They take the
        // FeatureMenuItem constructor's default rather than menuBuilder.menuItemViewType, so if
        // those two values differ these rows differ from their neighbours.
        if (SwitchesReadPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_switches)] = FeatureMenuItem(
                labelId = R.string.menu_switches,
                label = getString(R.string.menu_switches),
                icon = GlyphConstants.MENU_SWITCHES,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                onClickAction = SwitchesAction(menuBuilder)
            )
        }

        // Wallet and the app tour are the only conditional entries whose own condition ignores
        // permissionsManager. Wallet asks MobileCredentialsChecker, through the builder's Android
        // context, whether credentials are downloaded, so without them there is no wallet entry
        // whatever the permissions.
        if (MobileCredentialsChecker().hasMobileCredentialsDownloaded(menuBuilder.context)) {
            menuItemsMap[menuId(R.integer.menu_wallet)] = FeatureMenuItem(
                labelId = R.string.menu_wallet,
                label = getString(R.string.menu_wallet),
                icon = GlyphConstants.MENU_WALLET,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                onClickAction = WalletAction(menuBuilder)
            )
        }

        // Keyed as menu_noise_sensor but labelled with menu_noise_monitors. It also omits
        // viewType, like switches above.
        if (NoiseSensorReadPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_noise_sensor)] = FeatureMenuItem(
                labelId = R.string.menu_noise_monitors,
                label = getString(R.string.menu_noise_monitors),
                icon = GlyphConstants.MENU_NOISE_SENSOR,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                onClickAction = NoiseMonitorAction(menuBuilder)
            )
        }

        // Thermostats through solar below each pass this callback object to a MenuClick handler
        // and use the builder's view type.
        if (ThermostatsPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_thermostats)] = FeatureMenuItem(
                labelId = R.string.menu_thermostats,
                label = getString(R.string.menu_thermostats),
                icon = GlyphConstants.MENU_THERMOSTAT,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ThermostatsMenuClick(this)
            )
        }

        // Irrigation is gated by IrrigationPermissionsChecker only; no other entry here depends on
        // it.
        if (IrrigationPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_irrigation)] = FeatureMenuItem(
                labelId = R.string.menu_irrigation,
                label = getString(R.string.menu_irrigation),
                icon = GlyphConstants.MENU_IRRIGATION,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = IrrigationMenuClick(this)
            )
        }

        // The energy entry's checker is imported from a different package from most feature
        // checkers, but it is called the same way.
        if (EnergyConsumptionPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_energy)] = FeatureMenuItem(
                labelId = R.string.menu_energy,
                label = getString(R.string.menu_energy),
                icon = GlyphConstants.MENU_ENERGY,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = EnergyMenuClick(this)
            )
        }

        // Solar and energy use separate checkers and keys, so one can appear without the other.
        if (SolarPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_solar)] = FeatureMenuItem(
                labelId = R.string.menu_solar,
                label = getString(R.string.menu_solar),
                icon = GlyphConstants.MENU_SOLAR,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = SolarMenuClick(this)
            )
        }

        // The water entry is gated by the WaterV2 checker.
        if (WaterV2PermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_water)] = FeatureMenuItem(
                labelId = R.string.menu_water,
                label = getString(R.string.menu_water),
                icon = GlyphConstants.MENU_WATER,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = WaterMenuClick(this)
            )
        }

        // MENU_WELLNESS is also the icon of both ambient entries further down, so the icon alone
        // does not identify this row.
        if (WellnessPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_wellness)] = FeatureMenuItem(
                labelId = R.string.menu_wellness,
                label = getString(R.string.menu_wellness),
                icon = GlyphConstants.MENU_WELLNESS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = WellnessMenuClick(this)
            )
        }

        // Audio follows the standard pattern: checker true writes the entry, false writes nothing.
        if (AudioPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_audio)] = FeatureMenuItem(
                labelId = R.string.menu_audio,
                label = getString(R.string.menu_audio),
                icon = GlyphConstants.MENU_AUDIO,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = AudioMenuClick(this)
            )
        }

        // Digital locker is keyed menu_digital_locker and labelled with R.string.digital_locker.
        if (DigitalLockerPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_digital_locker)] = FeatureMenuItem(
                labelId = R.string.digital_locker,
                label = getString(R.string.digital_locker),
                icon = GlyphConstants.MENU_DIGITAL_LOCKER,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = DigitalLockerMenuClick(this)
            )
        }

        // FCMPermissionsChecker gates the menu_push entry, which shows the MENU_NOTIFICATIONS
        // glyph and hands this callback to PushMenuClick.
        if (FCMPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_push)] = FeatureMenuItem(
                labelId = R.string.menu_push,
                label = getString(R.string.menu_push),
                icon = GlyphConstants.MENU_NOTIFICATIONS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = PushMenuClick(this)
            )
        }

        // The rules web-view checker gates the entry keyed and labelled menu_automation. Its
        // AutomationAction receives the builder directly.
        if (RulesWebViewPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_automation)] = FeatureMenuItem(
                labelId = R.string.menu_automation,
                label = getString(R.string.menu_automation),
                icon = GlyphConstants.FEATURE_AUTOMATION,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = AutomationAction(menuBuilder)
            )
        }

        // This web access-control entry has its own key, separate from menu_access_control above.
        // A user passing both checkers gets two entries: one whose handler gets a builder scope,
        // and one whose handler gets this callback.
        if (AccessControlWebViewPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_access_control_web)] = FeatureMenuItem(
                labelId = R.string.menu_access_control_web,
                label = getString(R.string.menu_access_control_web),
                icon = GlyphConstants.READER_MENU_WEB_VIEW,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = AccessControlWebMenuClick(this)
            )
        }

        // Account management passes the builder straight to AccountManagementAction.
        if (AccountManagementReadPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_account_management)] = FeatureMenuItem(
                labelId = R.string.menu_account_management,
                label = getString(R.string.menu_account_management),
                icon = GlyphConstants.MENU_ACC_MANAGEMENT,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = AccountManagementAction(menuBuilder)
            )
        }

        // The three flags are computed before the condition, so all three checkers run even on a
        // tablet, where the entry is then skipped.
        val hasGeoServicesPermissions = GeoServicesPermissionsChecker().hasSufficientPermissions(permissionsManager)
        // The care-receiver checker runs again near the end for the ambient settings entry; that
        // result is not reused here.
        val isCareReceiver = AmbientCareReceiverPermissionsChecker().hasSufficientPermissions(permissionsManager)
        val isElevatedCareReceiver = AmbientElevatedCareReceiverPermissionChecker().hasSufficientPermissions(permissionsManager)
        // Places is phone-only and hidden from care receivers without elevated access
        if (!DeviceProperties.isTablet(menuBuilder.context.resources) &&
            hasGeoServicesPermissions &&
            !(isCareReceiver && !isElevatedCareReceiver)
        ) {
            // Worked cases on a phone with geo-services permission: care receiver false gives an
            // entry; care receiver true and elevated true gives an entry; care receiver true and
            // elevated false gives none. When DeviceProperties.isTablet returns true for the
            // builder context's resources, no entry is written in any of these cases.
            menuItemsMap[menuId(R.integer.menu_places)] = FeatureMenuItem(
                labelId = R.string.menu_places,
                label = getString(R.string.menu_places),
                icon = GlyphConstants.MENU_GEO_SERVICES,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = PlacesAction(menuBuilder)
            )
        }

        // The Z-Wave scenes checker gates the remotes entry, with the MENU_SCENES_BUTTON glyph.
        if (ZWaveScenesPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_remotes)] = FeatureMenuItem(
                labelId = R.string.menu_remotes,
                label = getString(R.string.menu_remotes),
                icon = GlyphConstants.MENU_SCENES_BUTTON,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = RemotesMenuClick(this)
            )
        }

        // Billing is keyed menu_billing and labelled with billing_title, and passes this callback
        // to BillingMenuClick.
        if (BillingViewBillingHistoryPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_billing)] = FeatureMenuItem(
                labelId = R.string.billing_title,
                label = getString(R.string.billing_title),
                icon = GlyphConstants.MENU_BILLING,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = BillingMenuClick(this)
            )
        }

        // Either the central-station info checker alone admits the entry, or the export-contact
        // checker together with a non-empty caller-ID phone list. Worked cases without the first
        // permission but with export permission: a stored list of 0 numbers gives no entry, a list
        // of 2 gives one. The || and && short-circuit, so the shared preferences are read only
        // when the first check fails and the export check passes.
        if ((ViewChangeCentralStationInfoPermissionsChecker().hasSufficientPermissions(permissionsManager)) ||
            (ExportContactReadPermissionChecker().hasSufficientPermissions(permissionsManager) &&
                    CallerIDSharedPreferences(menuBuilder.context).phoneList.size > 0)
        ) {
            // Both routes into the condition write the same key with the same
            // CentralStationAction, so the stored item does not record which route admitted it.
            menuItemsMap[menuId(R.integer.menu_central_station)] = FeatureMenuItem(
                labelId = R.string.cs_settings,
                label = getString(R.string.cs_settings),
                icon = GlyphConstants.MENU_CENTRAL_STATION,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = CentralStationAction(menuBuilder)
            )
        }

        // The checked string is empty in this build, so this item is never added
        if (("".isNotEmpty()) &&
            PronetMyAccountPermissionsChecker().hasSufficientPermissions(permissionsManager)
        ) {
            menuItemsMap[menuId(R.integer.menu_pronet_my_account_dealer_portal)] = FeatureMenuItem(
                labelId = R.string.my_account,
                label = getString(R.string.my_account),
                icon = GlyphConstants.MENU_PRONET_MY_ACCOUNT,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = MyAccountAction(menuBuilder)
            )
        }

        // Discover is gated by the discover read checker and labelled with nav_discover.
        if (DiscoverReadPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_discover)] = FeatureMenuItem(
                labelId = R.string.nav_discover,
                label = getString(R.string.nav_discover),
                icon = GlyphConstants.DISCOVER,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = DiscoverAction(menuBuilder)
            )
        }

        // The upsell checker gates the entry stored under menu_feature_suggestion, labelled with
        // menu_upsell.
        if (UpsellMenuPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_feature_suggestion)] = FeatureMenuItem(
                labelId = R.string.menu_upsell,
                label = getString(R.string.menu_upsell),
                icon = GlyphConstants.MENU_UPSELL,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = UpsellAction(menuBuilder)
            )
        }

        // What's new is written on every pass, with no condition.
        menuItemsMap[menuId(R.integer.menu_whats_new)] = FeatureMenuItem(
            labelId = R.string.menu_whats_new,
            label = getString(R.string.menu_whats_new),
            icon = GlyphConstants.MENU_WHATS_NEW_V2,
            iconColor = menuBuilder.iconColor,
            textColor = menuBuilder.textColor,
            viewType = menuBuilder.menuItemViewType,
            onClickAction = WhatsNewAction(menuBuilder)
        )

        // The app tour depends only on StringUtils.isValidTourCulture(), not on permissions.
        // Each call re-evaluates it, so a change in that result changes whether this entry is
        // written.
        if (StringUtils.isValidTourCulture()) {
            menuItemsMap[menuId(R.integer.menu_app_tour)] = FeatureMenuItem(
                labelId = R.string.menu_app_tour,
                label = getString(R.string.menu_app_tour),
                icon = GlyphConstants.MENU_TOUR,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = AppTourAction(menuBuilder)
            )
        }

        // Either refer-a-friend checker admits this one key; when both pass, it is still written
        // once. menu_refer_a_friend below has its own checker, so a user can get both entries.
        if (CCReferAFriendPermissionsChecker().hasSufficientPermissions(permissionsManager) ||
            DealerBasedReferAFriendPermissionsChecker().hasSufficientPermissions(permissionsManager)
        ) {
            menuItemsMap[menuId(R.integer.menu_cc_refer_a_friend)] = FeatureMenuItem(
                labelId = R.string.menu_cc_refer_a_friend,
                label = getString(R.string.menu_cc_refer_a_friend),
                icon = GlyphConstants.MENU_CC_REFER_A_FRIEND,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = CcReferAFriendAction(menuBuilder)
            )
        }

        // Contact support is written on every pass, with no condition.
        menuItemsMap[menuId(R.integer.menu_contact_support)] = FeatureMenuItem(
            labelId = R.string.menu_support,
            label = getString(R.string.menu_support),
            icon = GlyphConstants.MENU_CONTACT,
            iconColor = menuBuilder.iconColor,
            textColor = menuBuilder.textColor,
            viewType = menuBuilder.menuItemViewType,
            onClickAction = SupportAction(menuBuilder)
        )

        // Review this app is gated by its own checker and uses the MENU_FEEDBACK glyph.
        if (ReviewThisAppPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_review_this_app)] = FeatureMenuItem(
                labelId = R.string.menu_review,
                label = getString(R.string.menu_review),
                icon = GlyphConstants.MENU_FEEDBACK,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ReviewAction(menuBuilder)
            )
        }

        // This refer-a-friend entry is independent of the menu_cc_refer_a_friend key above.
        if (ReferAFriendPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_refer_a_friend)] = FeatureMenuItem(
                labelId = R.string.menu_refer_a_friend,
                label = getString(R.string.menu_refer_a_friend),
                icon = GlyphConstants.MENU_REFER,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ReferAFriendAction(menuBuilder)
            )
        }

        // TwitterPermissionsChecker gates the menu_dealer_news key. The label resource is
        // menu_twitter and the handler is DealerNewsAction.
        if (TwitterPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_dealer_news)] = FeatureMenuItem(
                labelId = R.string.menu_twitter,
                label = getString(R.string.menu_twitter),
                icon = GlyphConstants.MENU_DEALER_NEWS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = DealerNewsAction(menuBuilder)
            )
        }

        // Cars is gated by CarsPermissionChecker and hands the builder to CarsAction.
        if (CarsPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_cars)] = FeatureMenuItem(
                labelId = R.string.menu_cars,
                label = getString(R.string.menu_cars),
                icon = GlyphConstants.MENU_CARS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = CarsAction(menuBuilder)
            )
        }

        // Shades is gated by ShadesPermissionsChecker.
        if (ShadesPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_shades)] = FeatureMenuItem(
                labelId = R.string.menu_shades,
                label = getString(R.string.menu_shades),
                icon = GlyphConstants.MENU_SHADES,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ShadesAction(menuBuilder)
            )
        }

        // The checked string is empty in this build, so this item is never added
        if (("".isNotEmpty()) &&
            MovingPortalWebViewPermissionsChecker().hasSufficientPermissions(permissionsManager)
        ) {
            menuItemsMap[menuId(R.integer.menu_moving_portal_web)] = FeatureMenuItem(
                labelId = R.string.moving_portal,
                label = getString(R.string.moving_portal),
                icon = GlyphConstants.MENU_TRUCK,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = MovingPortalAction(menuBuilder)
            )
        }

        // Gates is keyed menu_gates but labelled with menu_gate.
        if (GatesPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_gates)] = FeatureMenuItem(
                labelId = R.string.menu_gate,
                label = getString(R.string.menu_gate),
                icon = GlyphConstants.MENU_GATE,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = GatesAction(menuBuilder)
            )
        }

        // My dealer portal and home dealer portal both use the my_dealer_title label. They differ
        // only in key, icon and action, so when both checkers pass, two entries with the same text
        // are written.
        if (MyDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_my_dealer_portal)] = FeatureMenuItem(
                labelId = R.string.my_dealer_title,
                label = getString(R.string.my_dealer_title),
                icon = GlyphConstants.MENU_MY_DEALER_PORTAL,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = MyDealerPortalAction(menuBuilder)
            )
        }

        // Home dealer portal is decided separately from my dealer portal above.
        if (HomeDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_home_dealer_portal)] = FeatureMenuItem(
                labelId = R.string.my_dealer_title,
                label = getString(R.string.my_dealer_title),
                icon = GlyphConstants.MENU_HOME_DEALER_PORTAL,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = HomeDealerPortalAction(menuBuilder)
            )
        }

        // The add-equipment checker writes the menu_access_dealer_portal key. The
        // AccessDealerPortalPermissionsChecker block below writes menu_move_dealer_portal, so the
        // two never collide.
        if (AddEquipmentDealerPortalPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_access_dealer_portal)] = FeatureMenuItem(
                labelId = R.string.add_equipment,
                label = getString(R.string.add_equipment),
                icon = GlyphConstants.MENU_ADD_EQUIPMENT_DEALER_PORTAL,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = AddEquipmentDealerPortalAction(menuBuilder)
            )
        }

        if (ShopDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_shop_dealer_portal)] = FeatureMenuItem(
                labelId = R.string.shop,
                label = getString(R.string.shop),
                icon = GlyphConstants.MENU_SHOP_PORTAL,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ShopDealerPortalAction(menuBuilder)
            )
        }

        // The router-limits checker gates the entry labelled internet, handled by InternetAction.
        if (RouterLimitsDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_router_limits_dealer_portal)] = FeatureMenuItem(
                labelId = R.string.internet,
                label = getString(R.string.internet),
                icon = GlyphConstants.MENU_INTERNET,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = InternetAction(menuBuilder)
            )
        }

        // AccessDealerPortalPermissionsChecker gates the move entry, keyed
        // menu_move_dealer_portal.
        if (AccessDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_move_dealer_portal)] = FeatureMenuItem(
                labelId = R.string.move,
                label = getString(R.string.move),
                icon = GlyphConstants.MENU_MOVE,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = MoveDealerPortalAction(menuBuilder)
            )
        }

        // This gate depends only on ReportPermissionsChecker. It does not look at the
        // commercial-unit flag used for the home entry.
        if (ReportPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_commercial_report)] = FeatureMenuItem(
                labelId = R.string.menu_commercial_reports,
                label = getString(R.string.menu_commercial_reports),
                icon = GlyphConstants.MENU_REPORT,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = CommercialReportsAction(menuBuilder)
            )
        }

        // The people entry is nested here, so it needs both this checker and
        // Utils.isPeopleMenuEnabled(). Without the users-management permission neither entry is
        // written. Both use the MENU_USERS glyph.
        if (UsersManagementWebViewPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_users_management_web)] = FeatureMenuItem(
                labelId = R.string.menu_users_management_web,
                label = getString(R.string.menu_users_management_web),
                icon = GlyphConstants.MENU_USERS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = UsersManagementAction(menuBuilder)
            )
            // With the permission but with isPeopleMenuEnabled() false, only the users-management
            // entry is written.
            if (Utils.isPeopleMenuEnabled()) {
                menuItemsMap[menuId(R.integer.menu_people)] = FeatureMenuItem(
                    labelId = R.string.menu_people,
                    label = getString(R.string.menu_people),
                    icon = GlyphConstants.MENU_USERS,
                    iconColor = menuBuilder.iconColor,
                    textColor = menuBuilder.textColor,
                    viewType = menuBuilder.menuItemViewType,
                    onClickAction = PeopleAction(menuBuilder)
                )
            }
        }

        // Manage logins is gated by its own read checker, independent of the login-information
        // entry below.
        if (ManageLoginsReadPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_manage_logins)] = FeatureMenuItem(
                labelId = R.string.menu_manage_logins,
                label = getString(R.string.menu_manage_logins),
                icon = GlyphConstants.MANAGE_LOGINS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ManageLoginsAction(menuBuilder)
            )
        }

        // The linked-systems choice sits inside this gate. Without login-information permission
        // neither of the two linked-system keys is written.
        if (LoginInformationWebViewPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_login_information_web)] = FeatureMenuItem(
                labelId = R.string.menu_login_information_web,
                label = getString(R.string.menu_login_information_web),
                icon = GlyphConstants.MENU_LOGIN_INFORMATION,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = LoginInformationAction(menuBuilder)
            )
            // Exactly one of the two linked-system entries is written per pass, chosen by
            // hasMultipleCustomers(). A map reused across passes can still hold the other key from
            // an earlier pass.
            if (msaManager.hasMultipleCustomers()) {
                menuItemsMap[menuId(R.integer.menu_manage_linked_systems)] = FeatureMenuItem(
                    labelId = R.string.linked_systems_manage_linked_systems,
                    label = getString(R.string.linked_systems_manage_linked_systems),
                    icon = GlyphConstants.LINK,
                    iconColor = menuBuilder.iconColor,
                    textColor = menuBuilder.textColor,
                    viewType = menuBuilder.menuItemViewType,
                    onClickAction = ManageLinkedSystemsAction(menuBuilder)
                )
            } else {
                // The ADD glyph here is also used by the add-device entry below.
                menuItemsMap[menuId(R.integer.menu_link_a_system)] = FeatureMenuItem(
                    labelId = R.string.linked_systems_link_a_system,
                    label = getString(R.string.linked_systems_link_a_system),
                    icon = GlyphConstants.ADD,
                    iconColor = menuBuilder.iconColor,
                    textColor = menuBuilder.textColor,
                    viewType = menuBuilder.menuItemViewType,
                    onClickAction = LinkASystemAction(menuBuilder)
                )
            }
        }

        // The chatbot entry is gated by ChatbotPermissionChecker.
        if (ChatbotPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_chatbot)] = FeatureMenuItem(
                labelId = R.string.menu_chatbot,
                label = getString(R.string.menu_chatbot),
                icon = GlyphConstants.MENU_CHATBOT,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ChatbotAction(menuBuilder)
            )
        }

        // Add device and manage devices are separate keys with separate checkers; each can appear
        // without the other.
        if (AddDeviceWebViewPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_add_device_web)] = FeatureMenuItem(
                labelId = R.string.menu_add_device_web,
                label = getString(R.string.menu_add_device_web),
                icon = GlyphConstants.ADD,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = AddDeviceWebAction(menuBuilder)
            )
        }

        // The manage-devices handler receives a new builder scope, like security and images above.
        if (ManageDevicesPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_manage_devices_web)] = FeatureMenuItem(
                labelId = R.string.menu_manage_devices_web,
                label = getString(R.string.menu_manage_devices_web),
                icon = GlyphConstants.MENU_MANAGE_DEVICES,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = ManageDevicesWebMenuClick(FeatureMenuBuilderScope(menuBuilder))
            )
        }

        // Intercom is gated by the intercom read checker, and its handler receives a new builder
        // scope.
        if (IntercomReadPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_intercom)] = FeatureMenuItem(
                labelId = R.string.intercom_title,
                label = getString(R.string.intercom_title),
                icon = GlyphConstants.INTERCOM,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = IntercomClick(FeatureMenuBuilderScope(menuBuilder))
            )
        }

        // Caregiver permission writes menu_ambient and care-receiver permission writes
        // menu_ambient_settings, so a user passing both checkers gets both entries.
        if (AmbientCareGiverPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_ambient)] = FeatureMenuItem(
                labelId = R.string.ambient_my_circle,
                label = getString(R.string.ambient_my_circle),
                icon = GlyphConstants.MENU_WELLNESS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                onClickAction = AmbientClick(FeatureMenuBuilderScope(menuBuilder))
            )
        }

        // Runs the same care-receiver checker as the Places condition. It is evaluated afresh here
        // rather than reusing isCareReceiver.
        if (AmbientCareReceiverPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_ambient_settings)] = FeatureMenuItem(
                labelId = R.string.ambient_my_circle_settings,
                label = getString(R.string.ambient_my_circle_settings),
                icon = GlyphConstants.MENU_WELLNESS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                onClickAction = AmbientMyCircleSettingsAction(menuBuilder)
            )
        }

        // Wifi is keyed menu_wifi_web and labelled with menu_wifi.
        if (WifiReadPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_wifi_web)] = FeatureMenuItem(
                labelId = R.string.menu_wifi,
                label = getString(R.string.menu_wifi),
                icon = GlyphConstants.MENU_WIFI,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = WifiAction(menuBuilder)
            )
        }

        // BaaScreenPermissionChecker gates the business analytics entry.
        if (BaaScreenPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_business_activity_analytics)] = FeatureMenuItem(
                labelId = R.string.business_analytics,
                label = getString(R.string.business_analytics),
                icon = GlyphConstants.BUSINESS_ACTIVITY_ANALYTICS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = BusinessAnalyticsAction(menuBuilder)
            )
        }

        // Restricted access is the last entry written. Like every gated entry here, a false result
        // writes nothing and removes nothing.
        if (RestrictedAccessPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            menuItemsMap[menuId(R.integer.menu_restricted_access)] = FeatureMenuItem(
                labelId = R.string.menu_restricted_access,
                label = getString(R.string.menu_restricted_access),
                icon = GlyphConstants.MENU_RESTRICTED_ACCESS,
                iconColor = menuBuilder.iconColor,
                textColor = menuBuilder.textColor,
                viewType = menuBuilder.menuItemViewType,
                onClickAction = RestrictedAccessAction(menuBuilder)
            )
        }
    }
}
