/*
 * Shows one pre-installation step: a title, a body, an optional image and an optional link that
 * opens in a web view. newInstance flattens the step into string arguments, so the page can be
 * rebuilt from its arguments alone. onCreateView reads those strings back into the views and
 * decides whether the image and the link appear.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep
import com.lorvirio.alarmmobile.android.fragment.LocalUrlWebViewBasicFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmNoPresenterImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.alarmmobile.android.util.ImageLoader
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class PreInstallationStepPageFragment : BaseCameraInstallationFragmentMVP<AlarmNoClient, AlarmView<AlarmNoPresenter>, AlarmNoPresenter>() {

    companion object {

        /**
         * Flattens the step into five strings; it reads step.linkInfo directly, so every step
         * passed here must carry link info.
         */
        fun newInstance(step: PreInstallationStep): PreInstallationStepPageFragment {
            val fragment = PreInstallationStepPageFragment()

            val args = Bundle()
            args.putString("EXTRA_TITLE", step.title)
            args.putString("EXTRA_BODY", step.body)
            args.putString("EXTRA_IMAGE_LOCATION", step.imageLocation)
            args.putString("EXTRA_LINK_TEXT", step.linkInfo.lintText)
            args.putString("EXTRA_LINK_URL", step.linkInfo.linkUrl)
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var title: TextView
    private lateinit var body: TextView
    private lateinit var image: ImageView
    private lateinit var linkView: TextView

    /**
     * Views are filled only when arguments exist; otherwise they keep what the layout defines.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.preinstallation_page_fragment, container, false)

        title = view.findViewById(R.id.pre_installation_title)
        body = view.findViewById(R.id.pre_installation_body)
        image = view.findViewById(R.id.pre_installation_image)
        linkView = view.findViewById(R.id.pre_installation_link_text)

        arguments?.let {
            title.text = it.getString("EXTRA_TITLE")
            body.text = it.getString("EXTRA_BODY")

            // Clears any earlier load on the image view first, so a step with no image location
            // shows no image rather than an old one.
            ImageLoader.clear(this, image)
            val imageLocation = it.getString("EXTRA_IMAGE_LOCATION")
            // A null or empty location skips the download and leaves the cleared image.
            if (!BaseStringUtils.isNullOrEmpty(imageLocation)) {
                ImageUrl.getGenericImage(imageLocation)
                        .downloadDrawableWith(this)
                        .into(image)
            }

            val linkText = it.getString("EXTRA_LINK_TEXT")
            val linkUrl = it.getString("EXTRA_LINK_URL")

            // The link shows only when both the text and the URL are non-null and non-blank; text
            // "Learn more" with a URL of " " hides it.
            if (linkText != null && !linkText.isBlank() && linkUrl != null && !linkUrl.isBlank()) {
                linkView.text = linkText
                linkView.visibility = View.VISIBLE
                linkView.setOnClickListener {
                    // Captures the checked linkUrl, so the web view always gets a non-blank URL.
                    startNewFragment(LocalUrlWebViewBasicFragment.newInstance(linkUrl, R.string.camera_installations_add_devices_title), true)
                }
            } else {
                linkView.visibility = View.GONE
            }
        }

        return view
    }

    override fun createPresenter(): AlarmNoPresenter = AlarmNoPresenterImpl(getAlarmApplication())

    /**
     * Every step page shows the same install-hardware title, whatever the step's own title.
     */
    override fun getTitleResource() = R.string.camera_installations_install_hardware

    override fun hasTitle() = true

    override fun isPageFragment() = true
}
