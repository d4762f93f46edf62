/*
 * Shows one web page in a camera's post-installation sequence. newInstance stores the web view
 * enum value, specific id, title resource, camera and step position in the arguments Bundle. When
 * the page asks to close, doCloseWebView reads the camera and position back. It then either opens
 * the next step's fragment or, on the last step, marks the camera's post-installation complete and
 * returns to ConfigureCameraFragment. The keys written in newInstance must match the keys read
 * there.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject

import android.os.Bundle
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraFragment
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.core.util.BaseLogger

/**
 * Fragment for displaying an Ember webview after installing a camera.
 */
class PostInstallationEmberWebViewFragment : EmberWebViewFragment() {

    /**
     * The web view is left open; the close request instead drives the step sequence.
     */
    override fun doCloseWebView() {
        BaseLogger.i("Close native bridge feature invoked from ember webview. But not closing the webview because we handle post-installation webview differently.")
        val camera = arguments?.getParcelable<SharedInstallingCamera>("EXTRA_CAMERA")
        // A missing Bundle gives position 0, and getInt on a Bundle without the key also returns
        // 0.
        val currentPosition = arguments?.getInt("EXTRA_POSITION") ?: 0
        // With no camera the list is empty, so the check below treats the screen as the last step.
        val postInstallationSteps: List<PostInstallationStep> = camera?.postInstallationSteps ?: arrayListOf()

        // For example, with 3 steps, position 1 opens step 2, while position 2 finishes.
        if (currentPosition + 1 >= postInstallationSteps.size) {
            // Last step reached: mark complete and return to the camera configuration screen
            camera?.isPostInstallationComplete = true
            if (isActiveFragment) {
                // Flag 0 pops every entry above the ConfigureCameraFragment entry and leaves that
                // entry on top.
                fragmentManager?.popBackStack(ConfigureCameraFragment::class.java.canonicalName, 0)
            }
        } else {
            // Otherwise let's go to the next post install step
            startNewFragment(
                    postInstallationSteps[currentPosition + 1].getPostInstallationFragment(camera, currentPosition + 1),
                    true)
        }
    }

    companion object {

        /**
         * Returns a new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(webViewUrlEnum: WebViewItemEnum,
                        specificId: String,
                        titleResId: Int,
                        camera: SharedInstallingCamera,
                        position: Int): PostInstallationEmberWebViewFragment {

            val fragment = PostInstallationEmberWebViewFragment()
            val args = Bundle()
            args.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.value)
            args.putString("SPECIFIC_ID", specificId)
            args.putInt("TITLE_RES_ID", titleResId)
            args.putParcelable("EXTRA_CAMERA", camera)
            args.putInt("EXTRA_POSITION", position)
            fragment.arguments = args
            return fragment
        }
    }
}
