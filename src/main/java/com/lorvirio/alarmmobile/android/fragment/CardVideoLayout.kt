/*
 * Hosts the live camera view as a dashboard card. init binds the live_camera_fragment content,
 * builds a MultipleLiveVideoPresenter from the card, wraps both in a LiveCameraFragmentView and
 * caches the presenter under the card's presenterKey. The base card's lifecycle, window, result,
 * permission and refresh callbacks are then forwarded to that view, so init must run before any of
 * them. onDestroy tears the view down and removes the cached presenter. When attached to a window,
 * the card may queue a camera-list request to refresh its data incrementally, depending on a debug
 * flag.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.LifecycleOwner

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.databinding.LiveCameraFragmentBinding
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardActivityLauncher
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter
import com.lorvirio.alarmmobile.android.feature.video.live.view.livecamerafragmentview.LiveCameraFragmentBindingAdapter
import com.lorvirio.alarmmobile.android.feature.video.live.view.livecamerafragmentview.LiveCameraFragmentConfig
import com.lorvirio.alarmmobile.android.feature.video.live.view.livecamerafragmentview.LiveCameraFragmentInterfaces
import com.lorvirio.alarmmobile.android.feature.video.live.view.livecamerafragmentview.LiveCameraFragmentView
import com.lorvirio.alarmmobile.android.feature.video.live.view.livecamerafragmentview.LiveCameraFragmentViewDelegate
import com.lorvirio.alarmmobile.android.permission.VideoMenuItemConfig
import com.lorvirio.alarmmobile.android.util.PresenterCache
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.util.androidpermission.hasAndroidPermission
import com.lorvirio.alarmmobile.android.util.Connectivity
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

@SuppressLint("ViewConstructor")
class CardVideoLayout(
    mainActivity: MainActivity,
    alarmApplication: AlarmApplication,
    dashboardCard: VideoDashboardCard,
) : AlarmCardLayout<VideoDashboardCard>(mainActivity, alarmApplication, dashboardCard),
    LiveCameraFragmentViewDelegate {
    /**
     * Both lateinit fields are set only in init, and every forwarding callback below reads the
     * view, so a callback arriving before init throws UninitializedPropertyAccessException.
     */
    private lateinit var liveCameraFragmentView: LiveCameraFragmentView
    private lateinit var viewBindingAdapter: LiveCameraFragmentBindingAdapter
    /**
     * This card fills three of the constructor slots, followed by the application.
     */
    private val liveCameraFragmentInterfaces =
        LiveCameraFragmentInterfaces(this, this, this, alarmApplication)

    override val shouldPlaySoundByDefault: Boolean = false

    override val contentLayoutResource: Int = R.layout.live_camera_fragment

    override val isComposedWithChildFragments: Boolean = true

    override val flurryEventSource: String = "Dashboard"
    /**
     * findFragment looks up the Fragment that contains this view and throws IllegalStateException
     * if the view is not inside one.
     */
    override fun getLifecycleOwner(): LifecycleOwner = findFragment<Fragment>()

    /**
     * Because of the safe cast, this is null unless the activity's active content fragment
     * implements DashboardActivityLauncher.
     */
    override val startActivityResultLauncher: DashboardActivityLauncher?
        get() = mainActivity.activeContentFragment as? DashboardActivityLauncher

    override fun hasAndroidPermission(permission: String): Boolean =
        mainActivity.hasAndroidPermission(permission)

    override fun hasConnectivity() = Connectivity.isConnected(context)

    override fun init(content: View) {
        // Sets the view tag to the class's fully qualified name.
        tag = CardVideoLayout::class.java.canonicalName
        val binding = LiveCameraFragmentBinding.bind(content)
        this.viewBindingAdapter = LiveCameraFragmentBindingAdapter(binding)

        val presenter = createPresenter()
        // Of the card's settings, only preDashboardOptimization is copied into the view config.
        val config = LiveCameraFragmentConfig(preDashboardOptimization = dashboardCard.preDashboardOptimization)
        this.liveCameraFragmentView = LiveCameraFragmentView(
            viewBindingAdapter,
            presenter,
            liveCameraFragmentInterfaces,
            config,
            alarmApplication,
        )
        // The presenter is attached before it is cached and before onViewCreated runs, so both of
        // those steps see it already linked to the view.
        presenter.attachView(liveCameraFragmentView, null)

        // onDestroy removes this same key, so the cache entry lasts only as long as this card.
        PresenterCache.cache(dashboardCard.presenterKey, presenter)
        liveCameraFragmentView.onViewCreated()
    }

    fun createPresenter(): MultipleLiveVideoPresenter =
        dashboardCard.createPresenter(alarmApplication)

    override fun onResume(owner: androidx.lifecycle.LifecycleOwner) {
        // Read before super.onResume runs, so the value handed to the view reflects the activity's
        // state before the base resume handling.
        val destroyedBySystem = mainActivity.isDestroyedBySystem()
        super.onResume(owner)
        liveCameraFragmentView.onResume(destroyedBySystem)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The debug flag decides whether an incremental request is wanted. The base method
        // receives GetCameraListResponse as the response class for this card.
        makeIncrementalCardRequestIfNeeded(
            shouldMakeIncrementalCardRequest = DebugFeatureFlags.incrementalDashboardPreferences.isEnabled(
                2,
            ),
            dashboardCardResponse = GetCameraListResponse::class.java,
        )
    }

    override fun makeIncrementalCardRequest() {
        // Builds a camera-list request for the selected customer and gives it a listener whose
        // bundle carries flurryEventSource under tag_from_view. The request is then handed to
        // queueRequest.
        GetCameraListRequest(alarmApplication.selectedCustomerId).apply {
            listener = BaseModelRequestListener(
                this,
                alarmApplication,
                Bundle().apply { putString("tag_from_view", flurryEventSource) },
            )
        }.also(::queueRequest)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing is driven by detachment from the window rather than by a lifecycle pause
        // callback.
        liveCameraFragmentView.onPause()
    }

    override fun onStop(owner: androidx.lifecycle.LifecycleOwner) {
        super.onStop(owner)
        liveCameraFragmentView.onStop()
    }

    override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
        super.onDestroy(owner)
        // onDestroyView runs before onDestroy, and the cached presenter is removed only after
        // both.
        liveCameraFragmentView.onDestroyView()
        liveCameraFragmentView.onDestroy()
        PresenterCache.remove(dashboardCard.presenterKey)
    }

    override fun onNestedActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onNestedActivityResult(requestCode, resultCode, intent)
        liveCameraFragmentView.onNestedActivityResult(requestCode, resultCode, intent)
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent) {
        super.onDialogFinished(requestCode, resultCode, intent)
        liveCameraFragmentView.onDialogFinished(requestCode, resultCode, intent)
    }

    /**
     * The refresh decision comes from the presenter held by the view.
     */
    override fun shouldRefreshCard(): Boolean =
        liveCameraFragmentView.presenter.shouldRefreshCard()

    override fun doRefreshCard() {
        liveCameraFragmentView.doRefreshCalled()
    }

    /**
     * Unlike the other nested callbacks, this one skips super and passes results straight to the
     * view.
     */
    override fun onNestedRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        liveCameraFragmentView.onNestedRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
        )
    }

    override fun onCardHeaderOuterButtonClicked() {
        liveCameraFragmentView.onCardHeaderOuterButtonClicked()
    }

    /**
     * When bottom navigation is active and the video tab is not overridden by the doorbell tab,
     * the fragment goes onto the nav_video_doorbell back stack and addToBackStack is ignored. In
     * every other case the base behavior applies. Each call builds a new MultiSystemAccessManager.
     */
    override fun startNewFragment(fragment: AlarmFragment, addToBackStack: Boolean) =
        if (Utils.isBottomNavActive()
            && !VideoMenuItemConfig(MultiSystemAccessManager()).shouldOverrideVideoTabWithDoorbellTab
        ) {
            backStackController.attachFragmentToBackstack(
                fragment,
                R.id.nav_video_doorbell,
            )
        } else {
            super.startNewFragment(fragment, addToBackStack)
        }

    override fun shouldHideCardShadow() = false
    /**
     * The card hides its close button, keeps its shadow and title, and uses no overlay.
     */
    override val shouldHideCloseButton: Boolean = true
    override fun usesCardOverlay() = false
    override fun shouldShowCardTitle() = true
}
