/*
 * Collects where a care receiver lives (location name, street address, city, US state and zip
 * code) and sends it to the presenter with the login name, email and encoded profile photo that
 * newInstance stored in the argument bundle. The create button passes every value in one call, and
 * the presenter answers through the view interface: it scrolls the form, flags blank fields, shows
 * a location error dialog, or moves on to the invite info screen. Focus changes on the address,
 * city and zip fields report each field's bottom edge so the presenter can compute a scroll
 * position. The view fields are set in onCreateView, so presenter callbacks must not arrive before
 * it runs.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ScrollView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AddAmbientCareReceiverClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginLocationPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginLocationPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginLocationView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientCareGiverTextFieldHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.BrandedEditText
import com.lorvirio.alarmmobile.android.view.BrandedSpinner

class AmbientCareGiverAddLoginLocationFragment :
        AlarmMvpFragment<AddAmbientCareReceiverClient, AmbientCareGiverAddLoginLocationView, AmbientCareGiverAddLoginLocationPresenter>(),
        AmbientCareGiverAddLoginLocationView {

    /**
     * The same keys are used to write the bundle in newInstance and to read it in the click
     * handler; if the two sides disagree, the read finds nothing and falls back to an empty
     * string.
     */
    companion object {

        // Argument bundle keys
        private const val LOGIN_NAME_KEY = "login_name_key"
        private const val EMAIL_KEY = "email_key"
        private const val ENCODED_PROFILE_PHOTO_KEY = "encoded_profile_photo_key"

        /**
         * Creates a new instance of this fragment
         *
         * @param loginName this will be the name of the user you are creating a login for
         * @param emailAddress this will be the email address of the user you are creating a login for
         * @param encodedProfilePhoto this will be the encoded profile photo of the user you are creating a login for
         * @return the new instance of this fragment
         */
        fun newInstance(loginName: String, emailAddress: String, encodedProfilePhoto: String):
                AmbientCareGiverAddLoginLocationFragment {

            val fragment = AmbientCareGiverAddLoginLocationFragment()

            val args = Bundle()
            args.putString(LOGIN_NAME_KEY, loginName)
            args.putString(EMAIL_KEY, emailAddress)
            args.putString(ENCODED_PROFILE_PHOTO_KEY, encodedProfilePhoto)
            // Values travel as fragment arguments rather than constructor parameters, because
            // Android restores arguments when it recreates a fragment and needs the no-argument
            // constructor.
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Assigned in onCreateView; the presenter callbacks below read them, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var careReceiverLocationNameField: BrandedEditText
    private lateinit var careReceiverAddressField: BrandedEditText
    private lateinit var careReceiverCityField: BrandedEditText
    private lateinit var careReceiverZipCodeField: BrandedEditText
    private lateinit var careReceiverScrollView: ScrollView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.ambient_care_giver_add_login_location_fragment, container, false)

        careReceiverLocationNameField = view.findViewById(R.id.care_receiver_location_name_field)
        careReceiverAddressField = view.findViewById(R.id.care_receiver_address_field)
        careReceiverCityField = view.findViewById(R.id.care_receiver_city_field)
        careReceiverZipCodeField = view.findViewById(R.id.care_receiver_zip_code_field)
        careReceiverScrollView = view.findViewById(R.id.care_receiver_scroll_view)

        // Only these three lower fields report focus; the location name field does not. v.bottom
        // is the field's bottom edge in pixels relative to its parent, which the presenter turns
        // into a scroll position.
        careReceiverAddressField.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            presenter.onViewFocusChanged(hasFocus, v.bottom)
        }

        careReceiverCityField.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            presenter.onViewFocusChanged(hasFocus, v.bottom)
        }

        careReceiverZipCodeField.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            presenter.onViewFocusChanged(hasFocus, v.bottom)
        }

        // The spinner is a local variable, so only the click handler, which captures it, can read
        // the chosen state; its items come from the us_states string array.
        val statesSpinner = view.findViewById<BrandedSpinner>(R.id.care_receiver_states_spinner)
        val adapter = ArrayAdapter(view.context,
                android.R.layout.simple_spinner_dropdown_item,
                resources.getStringArray(R.array.us_states))
        statesSpinner.adapter = adapter

        val button = view.findViewById<AlarmButton>(R.id.create_login_button)
        button.setOnClickListener {
            // Missing arguments become empty strings instead of null, so the presenter always gets
            // nine non-null values; the photo format is always passed as "jpg".
            presenter.onCreateLoginButtonClicked(arguments?.getString(LOGIN_NAME_KEY) ?: "",
                    arguments?.getString(EMAIL_KEY) ?: "",
                    careReceiverLocationNameField.text.toString(),
                    careReceiverAddressField.text.toString(),
                    careReceiverCityField.text.toString(),
                    statesSpinner.selectedItem.toString(),
                    careReceiverZipCodeField.text.toString(),
                    arguments?.getString(ENCODED_PROFILE_PHOTO_KEY) ?: "",
                    "jpg")
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        // Clears any loading bar left showing from an earlier screen each time this fragment
        // starts.
        hideLoadingBar()
    }

    override fun createPresenter(): AmbientCareGiverAddLoginLocationPresenter {
        return AmbientCareGiverAddLoginLocationPresenterImpl(alarmApplication)
    }

    override fun scrollVertically(position: Int) {
        // Sets an absolute scroll offset, not a relative one, so position is the target distance
        // from the top of the scroll view.
        careReceiverScrollView.scrollY = position
    }

    override fun showEmptyLocationNameError() {
        // All four empty-field errors use the same helper and pass the same scroll view alongside
        // the field that is blank.
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverLocationNameField, careReceiverScrollView)
    }

    override fun showEmptyAddressError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverAddressField, careReceiverScrollView)
    }

    override fun showEmptyCityError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverCityField, careReceiverScrollView)
    }

    override fun showEmptyZipCodeError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverZipCodeField, careReceiverScrollView)
    }

    override fun goToInviteInfoFragment() {
        // The keyboard is hidden before the next fragment is started so it does not stay open over
        // the invite info screen.
        hideKeyboard()
        startNewFragment(AmbientCareGiverInviteInfoFragment(), true)
    }

    override fun showLoadingBar() {
        super.showLoadingBar()
    }

    override fun showLocationErrorDialog() {
        // The dialog means the request has ended, so the keyboard and loading bar are cleared
        // first; the message includes the address text as it stands when the dialog is built.
        hideKeyboard()
        hideLoadingBar()

        val dialog = AlarmDialogFragmentNew.Builder(this, -1)
                .positiveButton(R.string.okay)
                .title(R.string.ambient_location_error_dialog_title)
                .message(getString(R.string.ambient_location_error_dialog_message, careReceiverAddressField.text.toString()))

        showFragmentDialog(dialog.build())
    }

    override fun getTitleResource(): Int {
        return R.string.ambient_new_login
    }

    override fun hasTitle(): Boolean {
        return true
    }

    /**
     * The toolbar shows a back arrow and the screen title ambient_new_login, and history is not
     * shown on this screen.
     */
    override fun showBackArrow(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false
    }

}
