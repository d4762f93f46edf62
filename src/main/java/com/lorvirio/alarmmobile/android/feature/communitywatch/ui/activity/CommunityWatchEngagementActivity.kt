/*
 * Hosts the community watch screens in one activity. The launch intent carries an engagement
 * status, and onCreate maps it to the promotion fragment or the camera settings fragment,
 * finishing at once when the status matches neither. initToolbar runs before any fragment is
 * attached because it sets appBarLayout, which updateForFragmentProperties reads. Back presses,
 * back-stack changes, missing connections and footer changes are ignored, and no refresh type is
 * reported as relevant.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment.CommunityWatchCameraSettingsFragment
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment.CommunityWatchPromotionFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.util.BrandingUtils
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.google.android.material.appbar.AppBarLayout

/**
 * Activity to display various community watch fragments.
 */
class CommunityWatchEngagementActivity : BaseAlarmFragmentActivity() {

    /**
     * Assigned in initToolbar; because it is lateinit, reading it before then throws.
     */
    private lateinit var appBarLayout: AppBarLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.community_watch_engagement_activity)

        initToolbar()

        // A recreated activity keeps its fragment from saved state, so a fragment is chosen and
        // attached only on a fresh start.
        if (savedInstanceState == null) {

            // A missing extra defaults to 2, which the when below maps to null, so the activity
            // finishes.
            val status = intent
                    .getIntExtra(LAUNCH_ENGAGEMENT_STATUS_EXTRA, 2)

            // Statuses 0 and 1 pass on to the promotion fragment unchanged; 3 opens camera
            // settings with true; any other value yields null.
            val fragment = when (status) {

                0,
                1 ->
                    CommunityWatchPromotionFragment.newInstance(status)

                3 ->
                    CommunityWatchCameraSettingsFragment.newInstance(true)

                else -> null
            }

            // With no fragment the activity finishes rather than showing an empty container.
            fragment
                    ?.let {
                        attachFragment(fragmentContainerId,
                                fragment,
                                false,
                                true,
                                CommunityWatchPromotionFragment::class.java.simpleName)
                    } ?: finish()
        }

    }

    override fun <T : BaseTokenRequest<*>> handleNoConnection(request: T?) {
        // do nothing
    }

    override fun isUpdateRelevant(refreshType: String?): Boolean = false

    /**
     * super is not called, so the system back press neither pops a fragment nor closes the
     * activity.
     */
    override fun onBackPressed() {
        // do nothing
    }

    override fun updateForFragmentProperties(fragment: AlarmFragment?) {
        // The app bar is hidden only for the promotion fragment; any other fragment, including
        // null, shows it.
        appBarLayout.setVisibilityVisibleOrGone(fragment !is CommunityWatchPromotionFragment)
        requestedOrientation = getOrientationForFragment(fragment)
    }

    override fun setFooterVisibility(visibility: Int) {
        //do nothing
    }


    override fun onBackStackChanged() {
        // do nothing
    }


    /**
     * The window takes the notification bar colour, and the toolbar colour is passed for both
     * remaining colour arguments.
     */
    private fun initToolbar() {
        appBarLayout = findViewById(R.id.app_bar_layout)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionbar: ActionBar? = supportActionBar

        val win = window
        val resources = resources

        BrandingUtils.brandWindow(
                this,
                win,
                actionbar,
                resources,
                alarmApplication.brandingManager.notificationBarColor,
                alarmApplication.brandingManager.toolbarColor,
                alarmApplication.brandingManager.toolbarColor)
    }

    override fun getFragmentContainerId(): Int = R.id.fragment_container

    companion object {
        private const val LAUNCH_ENGAGEMENT_STATUS_EXTRA = "cwEngagementStatus"

        @JvmStatic
        fun getLaunchIntent(context: Context, engagementStatus: Int) =
                Intent(context, CommunityWatchEngagementActivity::class.java).apply {
                    putExtra(LAUNCH_ENGAGEMENT_STATUS_EXTRA, engagementStatus)
                }

    }
}
