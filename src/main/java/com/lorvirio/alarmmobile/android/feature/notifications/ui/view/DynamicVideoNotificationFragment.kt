/*
 * Acts as the view for a presenter built from four notification ids, and carries out whatever the
 * presenter asks for: opening a saved clip, a live camera view or a live doorbell stream, or
 * closing with or without an error toast. newInstance stores the ids in the argument bundle and
 * createPresenter reads them back under the same keys, so a key renamed in one place must be
 * renamed in the other. The fragment's own screen is only the inflated empty_launch_fragment
 * layout; the work happens through the DynamicVideoNotificationView callbacks.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity
import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity
import com.lorvirio.alarmmobile.android.feature.notifications.presenter.DynamicVideoNotificationPresenterImpl
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.client.DynamicVideoNotificationClient
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

class DynamicVideoNotificationFragment :
    AlarmMvpFragment<DynamicVideoNotificationClient, DynamicVideoNotificationView, DynamicVideoNotificationPresenterImpl>(),
    DynamicVideoNotificationView {
    companion object {
        fun newInstance(
            correlatedId: Long,
            deviceTypeId: Int,
            deviceId: Int,
            eventTypeId: Int
        ): DynamicVideoNotificationFragment {
            val newDynamicVideoNotificationFragment = DynamicVideoNotificationFragment()
            val arguments = Bundle()

            arguments.putLong("EXTRA_CORRELATED_ID", correlatedId)
            arguments.putInt("EXTRA_DEVICE_TYPE_ID", deviceTypeId)
            arguments.putInt("EXTRA_DEVICE_ID", deviceId)
            arguments.putInt("EXTRA_EVENT_TYPE_ID", eventTypeId)

            newDynamicVideoNotificationFragment.arguments = arguments

            // Done on the fresh instance after its arguments are attached and before it is
            // returned, so createPresenter later builds its presenter from these ids.
            newDynamicVideoNotificationFragment.removePresenterFromCacheIfPresent()
            return newDynamicVideoNotificationFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.empty_launch_fragment, container, false)
    }

    override fun createPresenter(): DynamicVideoNotificationPresenterImpl {
        // The -1 fallbacks apply only when the argument bundle itself is null; a bundle that lacks
        // a key returns 0 from Bundle.getLong and getInt, so a fragment not built by newInstance
        // gets 0, not -1.
        val correlatedId = arguments?.getLong("EXTRA_CORRELATED_ID") ?: -1L

        val deviceTypeId = arguments?.getInt("EXTRA_DEVICE_TYPE_ID") ?: -1

        val deviceId = arguments?.getInt("EXTRA_DEVICE_ID") ?: -1

        val eventTypeId = arguments?.getInt("EXTRA_EVENT_TYPE_ID") ?: -1

        return DynamicVideoNotificationPresenterImpl(
            alarmApplication,
            MultiSystemAccessManager(),
            RequestProcessor(),
            correlatedId,
            deviceTypeId,
            deviceId,
            eventTypeId
        )
    }

    /**
     * The toast is requested before the fragment finishes, so the message still appears while the
     * fragment closes.
     */
    override fun exitWithErrorMessage(messageId: Int) {
        showToastFromBackground(messageId)
        finishFragment()
    }

    override fun exit() {
        finishFragment()
    }

    /**
     * Wraps the single event id in a list for the playback fragment and tags the source as
     * Actionable Notification; the trailing true is passed to startNewFragment.
     */
    override fun launchSavedClip(eventId: String) {
        startNewFragment(
            SavedClipExoPlaybackFragment.newInstance(
                arrayListOf(eventId),
                true,
                "Actionable Notification"
            ),
            true
        )
    }

    /**
     * Builds the bundle with the device id under EXTRA_DEVICE_ID, limits the live view to that one
     * camera and records the notification as the event source before handing it to the landscape
     * fullscreen activity.
     */
    override fun launchLiveNonDoorbellVideo(deviceId: Int) {
        val args = BundleUtils.newBundle("EXTRA_DEVICE_ID", deviceId)
        args.putBoolean("LIMIT_TO_ONE_CAMERA", true)
        args.putString("EVENT_SOURCE", "Actionable Notification")

        startActivity(
            LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(
                context,
                LandscapeFullscreenActivity.LiveLazyFragmentInitializer(),
                args,
                true,
                false
            )
        )
    }

    override fun launchLiveDoorbellVideo(deviceId: Int) {
        startActivity(
            DoorbellStreamActivity.getDoorbellStreamIntent(
                context,
                deviceId,
                "Actionable Notification"
            )
        )
    }
}
