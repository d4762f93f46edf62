/*
 * Singleton of debug feature toggles. enterpriseGroups and usePhoenix are saved to a private debug
 * SharedPreferences file and reloaded when the object is first used; the other toggles are plain
 * in-memory values reset on each process start. featureItems exposes the saved toggles to the
 * debug screen, each with a getter, a setter and a back-press action.
 */
package com.lorvirio.alarmmobile.android.debug

import android.content.Context
import com.lorvirio.alarmmobile.android.AlarmMobileSettings
import com.lorvirio.alarmmobile.android.AppInstanceHolder
import com.lorvirio.alarmmobile.android.BuildConfig
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor

object DebugFeatureFlags {

    /**
     * Declared above init because Kotlin runs object initializers in source order, and init reads
     * through this adapter.
     */
    private val preferencesAdapter: BasePreferencesAdapter = BasePreferencesAdapter(
        AppInstanceHolder().appInstance.context.getSharedPreferences("DEBUG_SHARED_PREFERENCES", Context.MODE_PRIVATE))

    var enterpriseGroups: Boolean = false
        get() = field
        set(value) {
            field = value
            // This runs on every assignment, including the one in init, which writes back the
            // value it just read.
            preferencesAdapter.putBoolean("ENTERPRISE_GROUPS", value)
        }

    var usePhoenix: Boolean = false
        get() = field
        set(value) {
            field = value
            preferencesAdapter.putBoolean("USE_PHOENIX", value)
        }

    /**
     * Flags of features that are off (or, where Utils says so, always on) in this build; they are
     * not listed on the debug screen.
     */
    @JvmStatic var useSmartArming: Boolean = false
    @JvmStatic var showLoginWithSsoOption: Boolean = false
    @JvmStatic var incrementalDashboardPreferences: IncrementalDashboardPreferences = IncrementalDashboardPreferences()
    @JvmStatic var useRealTimeUpdates: Boolean = true
    @JvmStatic var useAlarmMode: Boolean = true
    @JvmStatic var useAlarmRecap: Boolean = false
    @JvmStatic var alarmRecapDelay: Long = 0L
    @JvmStatic var fogShield: Boolean = false
    @JvmStatic var offlineDeviceStatus: Boolean = false
    @JvmStatic var discoverUi: Boolean = false
    @JvmStatic var showActivityFilterV2: Boolean = false
    @JvmStatic var showChatbot: Boolean = false
    @JvmStatic var enableMockFenceCrossing: Boolean = false
    @JvmStatic var peopleMenu: Boolean = false
    @JvmStatic var matterCommissioning: Boolean = false

    init {
        // Assigning through the setters replaces the false defaults with the stored values, or
        // with false when nothing is stored.
        enterpriseGroups = preferencesAdapter.getBoolean("ENTERPRISE_GROUPS", false)
        usePhoenix = preferencesAdapter.getBoolean("USE_PHOENIX", false)
    }

    /**
     * The list is built anew on each read; its lambdas read and write the object's current flags.
     */
    val featureItems: List<DebugFeatureItem>
        get() {
            val enterpriseGroupsItem = DebugFeatureItem(
                "Enterprise Groups",
                true,
                { enterpriseGroups },
                { enterpriseGroups = it },
                {}
            )

            val usePhoenixItem = DebugFeatureItem(
                "Use Phoenix",
                true,
                { usePhoenix },
                { usePhoenix = it },
                {
                    // Inside run, this and context are the AlarmMobile instance, so the new
                    // processor uses the current server URL and the app's context before it
                    // replaces the app's requestProcessor.
                    val activeProcessor = it.run {
                        RequestProcessor(AlarmMobileSettings.getServerUrl(),
                            this,
                            OffSiteRequestProcessorImpl(context))
                    }
                    it.requestProcessor = activeProcessor
                }
            )

            // Use Phoenix is listed only in debug builds; other build types show just Enterprise
            // Groups.
            if (BuildConfig.BUILD_TYPE == "debug") {
                return listOf(
                    enterpriseGroupsItem,
                    usePhoenixItem
                )
            }

            return listOf(
                enterpriseGroupsItem
            )
        }
}
