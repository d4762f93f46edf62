/*
 * Scans a barcode or QR code using the ZXing IntentIntegrator, has the scanned text parsed by a
 * queued ParseBarcodeScanRequest, and returns the accepted value to the launching screen. The
 * launch intent's extras set the parse type, the code formats and the prompt. startBarcodeScanner
 * first checks the camera permission, showing a rationale dialog or asking for it as needed. The
 * scan result arrives in onActivityResult, which queues the parse request. ParseBarcodeRepository
 * holds this activity as its subscriber between onResume and onPause, and the outcome comes back
 * through the show* callbacks. Every exit goes through setResultAndFinish, which resets the
 * repository before finishing.
 */
package com.lorvirio.alarmmobile.barcode

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.R

import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType
import com.lorvirio.alarmmobile.barcode.request.ParseBarcodeScanRequest
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessorClient
import com.google.zxing.integration.android.IntentIntegrator

class BarcodeScanActivity : AppCompatActivity(), ParseBarcodeRequestSubscriber, DialogListener {

    private lateinit var parsingProgressBar: ProgressBar
    private lateinit var parsingText: TextView

    /**
     * Null until onCreate, where a missing or empty extra is replaced by the default prompt
     * string.
     */
    private var promptText: String? = null
    private var barcodeScanType = ParseBarcodeScanType.Default
    private var scanCodeType = BarcodeScanCodeType.ALL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scan)

        parsingText = findViewById(R.id.parsingText)
        parsingProgressBar = findViewById(R.id.parsingProgressBar)

        // A missing extra is read as 0 and converted with ParseBarcodeScanType.fromInt. A missing
        // code-type extra falls back to ALL.
        barcodeScanType = ParseBarcodeScanType.fromInt(intent.getIntExtra("BARCODE_SCAN_TYPE", 0))
        scanCodeType = BarcodeScanCodeType.fromInt(intent.getIntExtra("BARCODE_SCAN_CODE_TYPE", BarcodeScanCodeType.ALL.type))
        promptText = intent.getStringExtra("BARCODE_PROMPT_TEXT")

        if (promptText.isNullOrEmpty()) {
            promptText = getString(R.string.scan_a_barcode)
        }

        // finish() only schedules the close, so onCreate goes on to setParsingText after the
        // cancel result is set.
        if (!hasCameraFeature()) {
            Toast.makeText(this, R.string.no_available_camera, Toast.LENGTH_LONG).show()
            setResultAndFinish(Activity.RESULT_CANCELED, null)
        }

        setParsingText()
    }

    override fun onResume() {
        super.onResume()
        // Registers this activity with the repository each time it resumes.
        ParseBarcodeRepository.updateSubscriberUi(this)
    }

    private fun showProgressViews() {
        parsingProgressBar.visibility = View.VISIBLE
        parsingText.visibility = View.VISIBLE
    }

    private fun hideProgressViews() {
        parsingProgressBar.visibility = View.GONE
        parsingText.visibility = View.GONE
    }

    private fun hasCameraFeature() = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)

    private fun launchPermissionsRationaleDialog() {
        // Dialog type 2: camera permission rationale
        launchSimpleMessageDialog(2, R.string.barcode_camera_permission_rationale)
    }

    private fun launchUnableToScanDialog() {
        // Dialog type 1: unable to scan
        launchSimpleMessageDialog(1, R.string.unable_to_scan)
    }

    /**
     * The dialog is shown only while the fragment manager can still commit and the activity is not
     * finishing. Otherwise the call does nothing. The dialogType passed to the builder comes back
     * in onDialogFinished to choose the follow-up action.
     */
    private fun launchSimpleMessageDialog(dialogType: Int, messageStringResourceId: Int) {
        if (shouldAttemptFragmentTransaction() && !isFinishing) {
            hideProgressViews()

            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.colorAccent, typedValue, true)

            val dialog = BarcodeDialogFragment.Builder(this, dialogType, typedValue.data)
                    .message(resources.getString(messageStringResourceId))
                    .positiveButton(R.string.okay)
                    .cancelable(false)
                    .build()

            dialog.show(supportFragmentManager, null)
        }
    }

    /**
     * Follows one of three paths. With permission granted it launches the scanner. If Android says
     * a rationale should be shown, it opens the rationale dialog, whose OK button asks for
     * permission. Otherwise it asks for permission directly.
     */
    private fun startBarcodeScanner() {
        if (hasCameraPermissions()) {
            // For example, QRCODE limits the scan to ["QR_CODE"], while ALL and any other value
            // allow all nine formats.
            val scanFormatList = when (scanCodeType) {
                BarcodeScanCodeType.QRCODE -> QRCODE_TYPES
                BarcodeScanCodeType.BARCODE -> BARCODE_TYPES
                else -> ALL_SUPPORTED_BARCODE_TYPES
            }

            val integrator = IntentIntegrator(this)
            integrator.setDesiredBarcodeFormats(scanFormatList)
            // Strips quote characters only at the ends, so "\"Scan tag\"" becomes "Scan tag".
            integrator.setPrompt(promptText?.trim('"'))
            integrator.setCameraId(0)
            integrator.setBeepEnabled(false)
            integrator.setOrientationLocked(false)
            integrator.setBarcodeImageEnabled(false)
            // The scan result comes back to onActivityResult under IntentIntegrator.REQUEST_CODE.
            integrator.initiateScan()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            launchPermissionsRationaleDialog()
        } else {
            requestCameraPermissions()
        }
    }

    private fun shouldAttemptFragmentTransaction() = !supportFragmentManager.isStateSaved && !supportFragmentManager.isDestroyed

    private fun requestCameraPermissions() {
        // The request code 100 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 100)
    }

    private fun hasCameraPermissions() = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * Only a denial is handled here. A grant does not start the scanner from this method.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 100) {
            // Android returns an empty grantResults array when the permission request is
            // interrupted, so that case is treated as a denial.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                setResultAndFinish(Activity.RESULT_CANCELED, null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful scan does not finish the activity. The contents go to the parse request,
        // and the repository callbacks decide the outcome.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            val barcode: String = result.contents

             makeBarcodeScanRequest(barcode)
        } else if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            setResultAndFinish(resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Type 1, the unable-to-scan dialog, reopens the scanner. Type 2, the rationale dialog, asks
     * for the permission again.
     */
    override fun onDialogFinished(dialogType: Int, resultCode: Int, data: Intent?) {
        when (dialogType) {
            1 -> startBarcodeScanner()
            2 -> requestCameraPermissions()
        }
    }

    override fun getListenerTag(): String {
        // Falls back to the literal class name when canonicalName is null.
        return BarcodeScanActivity::class.java.canonicalName ?: "BarcodeScanActivity"
    }

    private fun makeBarcodeScanRequest(barcodeContents: String) {
        // The application object must implement RequestProcessorClient, or this throws.
        val requestProcessorClient = application as? RequestProcessorClient ?: throw IllegalStateException("Not able to get instance of RequestProcessorClient")

        // Prepares the repository with this subscriber and scan type before the request is queued.
        ParseBarcodeRepository.prepareForNewRequest(this, barcodeScanType)

        val requestProcessor = requestProcessorClient.requestProcessor
        val buildConfigHelper = requestProcessorClient.buildConfigHelper ?: throw NullPointerException()

        val request = ParseBarcodeScanRequest(buildConfigHelper, barcodeContents, barcodeScanType)
        // Handler() binds to the current thread's looper, which is the main thread when called
        // from onActivityResult.
        request.setListener(ParseBarcodeScanRequestListener(Handler()))
        // If requestProcessor is null, the request is silently not queued.
        requestProcessor?.queueRequest(request)
    }

    override fun onPause() {
        // Removes the subscriber before the activity pauses.
        ParseBarcodeRepository.removeSubscriber()
        super.onPause()
    }

    /**
     * Shows a toast and then reopens the scanner so the user can try again.
     */
    override fun showRequestFailed() {
        Toast.makeText(this, R.string.request_failed, Toast.LENGTH_LONG).show()
        startBarcodeScanner()
    }

    override fun showValidBarcodeReceived(barcode: String) {
        setParsedBarcodeResultAndFinish(barcode)
    }

    override fun showInvalidBarcodeReceived() {
        // The progress views are hidden first, although launchSimpleMessageDialog hides them too
        // when it shows the dialog.
        hideProgressViews()
        launchUnableToScanDialog()
    }

    override fun showRequestInProgress() {
        showProgressViews()
    }

    override fun showBarcodeScanner() {
        startBarcodeScanner()
    }

    /**
     * Echoes the caller's FIELD_NAME_EXTRA back with the result so the caller can tell which field
     * the barcode belongs to.
     */
    private fun setParsedBarcodeResultAndFinish(barcode: String) {
        val intent = Intent()
        intent.putExtra("BARCODE_SCAN_RESULT", barcode)
        intent.putExtra("FIELD_NAME_EXTRA", getIntent().getStringExtra("FIELD_NAME_EXTRA"))
        setResultAndFinish(Activity.RESULT_OK, intent)
    }

    private fun setResultAndFinish(resultCode: Int, data: Intent?) {
        // The repository is reset before setResult and finish, so no parse state carries over to
        // the next launch.
        ParseBarcodeRepository.resetRepo()
        setResult(resultCode, data)
        finish()
    }

    /**
     * Each of the three code types has its own in-progress label.
     */
    private fun setParsingText() {
        when (scanCodeType) {
            BarcodeScanCodeType.ALL -> parsingText.text = getString(R.string.scanning_code)
            BarcodeScanCodeType.BARCODE -> parsingText.text = getString(R.string.scanning_barcode)
            BarcodeScanCodeType.QRCODE -> parsingText.text = getString(R.string.scanning_qr)
        }
    }

    companion object {
        private val QRCODE_TYPES = listOf("QR_CODE")
        private val BARCODE_TYPES = listOf("UPC_A", "UPC_E", "EAN_8", "EAN_13", "CODE_39", "CODE_93", "CODE_128", "DATA_MATRIX")
        /**
         * Contains QR_CODE followed by the eight barcode formats, nine in total.
         */
        private val ALL_SUPPORTED_BARCODE_TYPES = QRCODE_TYPES + BARCODE_TYPES

        /**
         * Convenience overload that uses ALL formats, an empty field name and the default prompt.
         */
        fun newInstanceIntent(context: Context, barcodeScanType: ParseBarcodeScanType): Intent = newInstanceIntent(context, barcodeScanType, BarcodeScanCodeType.ALL, "", context.getString(R.string.scan_a_barcode))

        /**
         * The extra keys written here must match those read in onCreate and in
         * setParsedBarcodeResultAndFinish.
         */
        fun newInstanceIntent(context: Context, barcodeScanType: ParseBarcodeScanType, barcodeScanCodeType: BarcodeScanCodeType, fieldName: String, promptText: String): Intent {
            val barcodeScanActivity = Intent(context, BarcodeScanActivity::class.java)
            barcodeScanActivity.putExtra("BARCODE_SCAN_TYPE", barcodeScanType.type)
            barcodeScanActivity.putExtra("BARCODE_SCAN_CODE_TYPE", barcodeScanCodeType.type)
            barcodeScanActivity.putExtra("BARCODE_PROMPT_TEXT", promptText)
            barcodeScanActivity.putExtra("FIELD_NAME_EXTRA", fieldName)
            return barcodeScanActivity
        }
    }
}
