/*
 * Collects a care receiver's username and passes it to the presenter when Next is tapped, then
 * reacts through the view callbacks: an inline error for an empty field, a dialog for a username
 * already in use, or a move on to the login-location step. The caregiver email and encoded profile
 * photo travel in the fragment arguments that newInstance sets, and they are read back only when
 * navigating onward. A fragment built any other way passes empty strings for both.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverValidateLoginPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverValidateLoginPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverValidateLoginView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientCareGiverTextFieldHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.BrandedEditText

class AmbientCareGiverValidateLoginFragment: AlarmMvpFragment<ValidateAmbientCareReceiverLoginClient, AmbientCareGiverValidateLoginView, AmbientCareGiverValidateLoginPresenter> (), AmbientCareGiverValidateLoginView {

    /**
     * Both fields are assigned in onCreateView, and because they are lateinit, any callback that
     * reaches them before the view exists throws.
     */
    private lateinit var careReceiverUsernameField: BrandedEditText
    private lateinit var careReceiverScrollView: ScrollView

    companion object {
        /**
         * The argument keys written here must match the ones read in goToLoginLocationFragment.
         */
        fun newInstance(emailAddress: String, encodedProfilePhoto: String): AmbientCareGiverValidateLoginFragment {
            val fragment = AmbientCareGiverValidateLoginFragment()
            val args = Bundle()
            args.putString("email_key", emailAddress)
            args.putString("encoded_profile_photo_key", encodedProfilePhoto)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTitleResource() = R.string.ambient_new_login
    override fun hasTitle() = true
    override fun showBackArrow() = true
    override fun showHistory() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.ambient_care_giver_validate_login_fragment, container, false)

        careReceiverUsernameField = rootView.findViewById(R.id.care_receiver_username_field)
        careReceiverScrollView = rootView.findViewById(R.id.care_receiver_scroll_view)

        rootView.findViewById<AlarmButton>(R.id.next_button).setOnClickListener {
            // The text is passed exactly as typed, with no trimming or checks in this class.
            presenter.onNextButtonClicked(careReceiverUsernameField.text.toString())
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Clears any loading bar left over from an earlier request each time the fragment starts.
        hideLoadingBar()
    }


    override fun createPresenter(): AmbientCareGiverValidateLoginPresenter = AmbientCareGiverValidateLoginPresenterImpl(alarmApplication)

    override fun showEmptyUsernameError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverUsernameField, careReceiverScrollView)
    }

    override fun showExistingUsernameErrorDialog() {
        hideKeyboard()
        // The loading bar is hidden before the dialog so it does not stay over the form while the
        // user reads the error.
        hideLoadingBar()
        showGenericFragmentDialog(R.string.ambient_existing_username)
    }

    /**
     * Satisfies the view interface by delegating to the base fragment's implementation.
     */
    override fun showLoadingBar() = super.showLoadingBar()

    override fun goToLoginLocationFragment(loginName: String) {
        hideKeyboard()
        // Missing arguments fall back to empty strings rather than null, so the next fragment
        // always receives non-null values.
        val careGiverEmail = arguments?.getString("email_key") ?: ""
        val encodedProfilePhoto = arguments?.getString("encoded_profile_photo_key") ?: ""
        startNewFragment(AmbientCareGiverAddLoginLocationFragment.newInstance(loginName, careGiverEmail, encodedProfilePhoto), true)
    }

}
