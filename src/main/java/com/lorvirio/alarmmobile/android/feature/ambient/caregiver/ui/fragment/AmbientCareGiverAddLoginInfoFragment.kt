/*
 * Runs the screen where a caregiver enters a care receiver's nickname and email and can attach a
 * profile photo. The fragment is a passive view: clicks, focus changes, permission results,
 * photo-picker results and results returned from the photo editor are all forwarded to the
 * presenter. The presenter answers through the view interface to show field errors, scroll,
 * request permissions, open the photo chooser, swap the photo display or move to the next screen.
 * Photo encoding runs on a background executor and reports back to the presenter from that thread.
 * onCreateView must run before encodeProfilePhoto, since it creates the executor.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout.LayoutParams
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginInfoPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginInfoPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginInfoView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientCareGiverTextFieldHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientProfilePhotoEditorHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.BrandedEditText

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AmbientCareGiverAddLoginInfoFragment: AlarmMvpFragment<ValidateAmbientCareReceiverLoginClient, AmbientCareGiverAddLoginInfoView, AmbientCareGiverAddLoginInfoPresenter>(), AmbientCareGiverAddLoginInfoView {

    private lateinit var careReceiverNicknameField: BrandedEditText
    private lateinit var careReceiverEmailField: BrandedEditText
    private lateinit var careReceiverScrollView: ScrollView

    private lateinit var careReceiverProfilePhoto: ImageView
    private lateinit var careReceiverRemovePhotoButton: TextView
    private lateinit var executorService: ExecutorService

    companion object {
        /**
         * All three permission-request methods share this code, so onRequestPermissionsResult
         * handles every grant result in one branch.
         */
        const val REQUEST_PERMISSIONS_REQUEST = 1001
        /**
         * Pairs the chooser launched in startGetPhotoActivity with its result in onActivityResult.
         */
        const val GET_PHOTO_REQUEST_CODE = 1002
    }

    override fun showHistory(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base result is ignored; this screen inflates and returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState)

        // A single-thread executor runs photo encodes one at a time, in request order; it is
        // created with the first view, kept when the view is recreated, and shut down in onDestroy.
        if (!::executorService.isInitialized) {
            executorService = Executors.newSingleThreadExecutor()
        }

        val rootView = inflater.inflate(R.layout.ambient_care_giver_add_login_info_fragment, container, false)

        careReceiverNicknameField = rootView.findViewById(R.id.care_receiver_nickname_field)
        careReceiverEmailField = rootView.findViewById(R.id.care_receiver_email_field)
        careReceiverScrollView = rootView.findViewById(R.id.care_receiver_scroll_view)
        careReceiverProfilePhoto = rootView.findViewById(R.id.care_receiver_profile_photo)
        careReceiverRemovePhotoButton = rootView.findViewById(R.id.care_receiver_remove_photo_button)

        // The presenter gets the focus state and the field's bottom edge in pixels relative to its
        // parent; scrollVertically is the view call that can act on such a position.
        careReceiverEmailField.setOnFocusChangeListener { view: View, hasFocus: Boolean -> presenter.onViewFocusChanged(hasFocus, view.bottom) }

        // Both grants are read at each click, so the presenter always decides from the current
        // permission state whether to ask or open the chooser.
        rootView.findViewById<AlarmButton>(R.id.care_receiver_add_photo_button).setOnClickListener {
            presenter.onAddPhotoButtonClicked(
                    hasSystemPermission(Manifest.permission.CAMERA),
                    hasSystemPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            )
        }

        careReceiverRemovePhotoButton.setOnClickListener { presenter.onRemovePhotoButtonClicked() }

        // Raw, untrimmed text is passed; rejections come back through the
        // showEmpty.../showInvalidEmailError callbacks.
        rootView.findViewById<AlarmButton>(R.id.next_button).setOnClickListener {
            presenter.onNextButtonClicked(
                    careReceiverNicknameField.text.toString(),
                    careReceiverEmailField.text.toString()
            )
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()

        // A local copy lets the null check smart-cast the property value.
        val fragmentResults = fragmentResults

        if (fragmentResults != null) {
            // Only a string under this key is handled. Results are cleared after use so a later
            // onStart does not apply the same edit twice; without the key, nothing is cleared.
            fragmentResults.getString("edited_profile_photo_key")?.let {
                presenter.onProfilePhotoEdited(it)
                clearFragmentResults()
            }
        }
    }

    override fun initOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        showToolBarCancelButton(true)
        toolBarCancelButton.setOnClickListener { presenter.onCancelButtonClicked() }
        setActionBarText(getString(R.string.ambient_new_login))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes are ignored. A successful pick with no data URI passes the string
        // form of Uri.EMPTY, while the presenter already holds the camera output path from
        // startGetPhotoActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == GET_PHOTO_REQUEST_CODE) {
            val photoUri = data?.data ?: Uri.EMPTY
            presenter.onProfilePhotoPicked(photoUri.toString())
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == GET_PHOTO_REQUEST_CODE) {
            presenter.onGetPhotoRequestCanceled()
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        if (requestCode == REQUEST_PERMISSIONS_REQUEST) {

            // Both flags are computed whichever of the three request methods ran, since they all
            // share one request code.
            val cameraPermissionGranted = isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA)
            val storagePermissionGranted = isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE)
            presenter.onPermissionsGranted(cameraPermissionGranted, storagePermissionGranted)
        }
    }

    override fun onDestroy() {
        // shutdown accepts no new encodes, but a task already queued still runs and still calls
        // the presenter.
        executorService.shutdown()
        super.onDestroy()
    }

    override fun createPresenter(): AmbientCareGiverAddLoginInfoPresenter {
        return AmbientCareGiverAddLoginInfoPresenterImpl(alarmApplication)
    }

    override fun closeFragment() {
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        hideKeyboard()
        finishFragment()
    }

    override fun scrollVertically(y: Int) {
        // Sets an absolute offset, not a relative scroll.
        careReceiverScrollView.scrollY = y
    }

    override fun showEmptyNicknameError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverNicknameField, careReceiverScrollView)
    }

    override fun showEmptyEmailError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverEmailField, careReceiverScrollView)
    }

    override fun showInvalidEmailError() {
        AmbientCareGiverTextFieldHelper.showInvalidEmailError(careReceiverEmailField, careReceiverScrollView)
    }

    override fun showLoadingBar() {
        super.showLoadingBar()
    }

    override fun showProfilePhoto(profilePhotoPath: String) {
        // The view is enlarged and the remove button shown before the image is set. The path is
        // parsed as a URI, so it must be a URI string, not a bare file path.
        updateProfilePhotoView()
        careReceiverProfilePhoto.setImageURI(Uri.parse(profilePhotoPath))
    }

    override fun encodeProfilePhoto(profilePhotoPath: String) {
        // If the fragment has no context, nothing is queued and onProfilePhotoEncoded is never
        // called. The callback below runs on the executor thread, not the main thread.
        context?.contentResolver?.let {
            executorService.execute {
                val profilePhotoUri = Uri.parse(profilePhotoPath)
                val encodedProfilePhoto = AmbientProfilePhotoEditorHelper.getEncodedImage(it, profilePhotoUri)
                presenter.onProfilePhotoEncoded(encodedProfilePhoto)
            }
        }
    }

    override fun restoreProfilePhoto(encodedProfilePhoto: String) {
        updateProfilePhotoView()
        // Decodes the stored string into a bitmap on the calling thread.
        careReceiverProfilePhoto.setImageBitmap(AmbientProfilePhotoEditorHelper.getDecodedImage(encodedProfilePhoto))
    }

    override fun requestCameraPermission() {
        requestPermission(REQUEST_PERMISSIONS_REQUEST, Manifest.permission.CAMERA)
    }

    override fun requestExternalStoragePermission() {
        requestPermission(REQUEST_PERMISSIONS_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun requestCameraAndExternalStoragePermissions() {
        requestPermissions(
                REQUEST_PERMISSIONS_REQUEST,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        )
    }

    override fun startGetPhotoActivity() {
        // The gallery intent accepts any image MIME type; the camera is added below as an extra
        // option in the same chooser.
        val chooseFromGalleryIntent = Intent()
        chooseFromGalleryIntent.type = "image/*"
        chooseFromGalleryIntent.action = Intent.ACTION_GET_CONTENT

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A camera output location is created on every launch and reported to the presenter before
        // the chooser opens. The presenter therefore holds it whichever option the user picks, and
        // can later hand it to deleteCameraCapturedPhotoFile.
        val cameraCapturedPhotoPath = AmbientProfilePhotoEditorHelper.getStoragePathForCameraCapturedPhoto(
                viewContext
        )
        presenter.onCameraCapturedPhotoFileCreated(cameraCapturedPhotoPath.toString())
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraCapturedPhotoPath)

        val chooserIntent =
                Intent.createChooser(chooseFromGalleryIntent, getString(R.string.ambient_select_or_take_photo))
        // EXTRA_INITIAL_INTENTS lists the camera capture beside the apps that answer the gallery
        // intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
        startActivityForResult(chooserIntent, GET_PHOTO_REQUEST_CODE)
    }

    override fun resetProfilePhotoView() {
        // The reverse of updateProfilePhotoView: the photo shrinks to the plus-sign size and is
        // centred, the add icon returns, and the remove button is hidden.
        val dimensionSize = resources.getDimensionPixelSize(R.dimen.ambient_care_giver_profile_photo_plus_sign_size)
        val layoutParams = LayoutParams(dimensionSize, dimensionSize)
        layoutParams.gravity = Gravity.CENTER
        careReceiverProfilePhoto.layoutParams = layoutParams
        careReceiverProfilePhoto.setImageResource(R.drawable.icn_add)
        careReceiverRemovePhotoButton.visibility = View.GONE
    }

    override fun deleteCameraCapturedPhotoFile(cameraCapturedPhotoPath: String) {
        // The path is treated as a content URI and removed through the ContentResolver; nothing
        // happens if the fragment has no context.
        context?.contentResolver?.delete(Uri.parse(cameraCapturedPhotoPath), null, null)
    }

    override fun goToLoginValidationFragment(emailAddress: String, encodedProfilePhoto: String) {
        hideKeyboard()
        // The keyboard is hidden before each navigation so it does not carry over to the next
        // screen.
        startNewFragment(AmbientCareGiverValidateLoginFragment.newInstance(emailAddress, encodedProfilePhoto), true)
    }

    override fun goToLoginLocationFragment(emailAddress: String, encodedProfilePhoto: String) {
        hideKeyboard()
        startNewFragment(
                AmbientCareGiverAddLoginLocationFragment.newInstance(emailAddress, emailAddress, encodedProfilePhoto),
                true
        )
    }

    override fun goToPhotoEditorFragment(profilePhotoPath: String) {
        hideKeyboard()
        startNewFragment(AmbientPhotoEditorFragment.newInstance(profilePhotoPath), true)
    }

    private fun updateProfilePhotoView() {
        // These are FrameLayout params, like those in resetProfilePhotoView, so the photo fills
        // its frame.
        careReceiverProfilePhoto.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        )
        careReceiverRemovePhotoButton.visibility = View.VISIBLE
    }

}
