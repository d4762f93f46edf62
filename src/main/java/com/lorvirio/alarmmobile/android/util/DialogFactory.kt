/*
 * Builds the app's dialogs as ready-to-show DialogFragment instances, most of them
 * AlarmDialogFragmentNew configured through its Builder, and some produced by the newInstance
 * factories of specialised dialog classes. Each builder ties a DialogListener, or a listener tag,
 * to a request code and sets the title, message, buttons, cancelability and an optional extras
 * Bundle. Some builders pick the message or title from permission flags, enum values or error
 * flags before building. Some derive styled text with spans, and some return early to a simpler
 * generic builder. The object holds no state, so its functions can be called in any order and from
 * Java through the @JvmStatic ones.
 */
package com.lorvirio.alarmmobile.android.util

import android.Manifest
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingDialogInfo
import com.lorvirio.alarmmobile.android.feature.devicesettings.documentstorage.dialog.DropdownSettingDialog
import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoServicesDialogInfo
import com.lorvirio.alarmmobile.android.feature.geoservices.util.getGeoServicesWrongPermissionDialogMessageRes
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorFilterDialog
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorPeekInDialog
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils
import com.lorvirio.alarmmobile.android.feature.places.model.AddPlacesErrorDialogModel
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum
import com.lorvirio.alarmmobile.android.feature.video.common.dialogs.DonationClipsWelcomeDialog
import com.lorvirio.alarmmobile.android.feature.video.common.dialogs.SubmitDonationClipsDialog
import com.lorvirio.alarmmobile.android.feature.video.common.dialogs.ThankYouOverlayDialog
import com.lorvirio.alarmmobile.android.feature.video.settings.nest.NestSettingsDialogEnum
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.fragment.dialog.ArmingStateItemPollDialog
import com.lorvirio.alarmmobile.android.fragment.dialog.CustomImageDialog
import com.lorvirio.alarmmobile.android.fragment.dialog.DatePickerDialog
import com.lorvirio.alarmmobile.android.fragment.dialog.DoorbellAssociatedItemDialog
import com.lorvirio.alarmmobile.android.fragment.dialog.GenericDialogInfo
import com.lorvirio.alarmmobile.android.fragment.dialog.InstructionDialog
import com.lorvirio.alarmmobile.android.fragment.dialog.SingleChoiceItemDialog
import com.lorvirio.alarmmobile.android.fragment.dialog.ThermostatScheduleChoiceItem
import com.lorvirio.alarmmobile.android.fragment.dialog.TimePickerDialog
import com.lorvirio.alarmmobile.android.util.datetime.FilterDateDialogModel
import com.lorvirio.alarmmobile.android.util.datetime.FilterTimeDialogModel
import com.lorvirio.alarmmobile.android.util.image.CustomImageDialogModel
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.lorvirio.alarmmobile.core.util.BaseLogger

import java.util.ArrayList
import java.util.Date

/**
 * Holds no fields; every function builds a new dialog from its arguments, and the shared chain
 * lives in getGenericDialogBuilder.
 */
object DialogFactory {

    /**
     * Only Manifest.permission.RECORD_AUDIO is handled; any other permission string throws
     * IllegalArgumentException before a dialog is built, so adding a permission means adding a
     * branch here. The message is formatted with the app name resource, and the dialog is
     * non-cancelable with open-settings and close buttons.
     */
    @JvmStatic
    fun buildPermissionsRationaleDialog(
        context: Context,
        dialogListener: DialogListener,
        requestCode: Int,
        permission: String
    ): AlarmDialogFragmentNew {
        val rationaleDialogMessage = when (permission) {
            Manifest.permission.RECORD_AUDIO -> context.getString(R.string.request_manual_microphone_permission, context.getString(R.string.app_name))
            else -> throw IllegalArgumentException("Unknown permission: $permission. Update this method with the new permission, or verify that the permission is correct.")
        }
        return AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
            .message(rationaleDialogMessage)
            .positiveButton(R.string.open_settings)
            .negativeButton(R.string.close)
            .cancelable(false)
            .build()
    }

    /**
     * The caller supplies the message resource, so one layout serves every precise-location
     * rationale; only the title and the okay/close buttons are fixed.
     */
    fun buildPreciseLocationRationaleDialog(
        dialogListener: DialogListener,
        requestCode: Int,
        messageRes: Int
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
            .title(R.string.select_precise_location_dialog_title)
            .message(messageRes)
            .positiveButton(R.string.okay)
            .negativeButton(R.string.close)
            .cancelable(false)
            .build()
    }

    /**
     * The message is chosen from the three permission flags, and the positive button sends the
     * user to settings.
     */
    fun buildPreciseLocationRationaleGoToSettingsDialog(
        dialogListener: DialogListener,
        requestCode: Int,
        hasCoarseLocation: Boolean,
        hasPreciseLocation: Boolean,
        hasActivityPermission: Boolean
    ): AlarmDialogFragmentNew {
        // Determine the appropriate message by which permissions are currently missing
        val messageRes = when {
            // The branches are checked in order and the first match wins. With all three flags
            // false, the combined location-and-activity text is used; with coarse true, precise
            // false and activity false, the third branch is taken and the activity permission is
            // not mentioned.
            !hasCoarseLocation && !hasPreciseLocation && !hasActivityPermission -> R.string.location_and_activity_dialog_required_permissions_explanation_12_and_higher
            !hasCoarseLocation && !hasPreciseLocation -> R.string.location_dialog_required_permissions_explanation_12_and_higher
            !hasPreciseLocation -> R.string.precise_location_dialog_required_permissions_explanation_12_and_higher
            // Reached only when precise location is granted, since every case where it is missing
            // stops at an earlier branch.
            !hasActivityPermission -> R.string.location_dialog_required_activity_permission_explanation_in_settings
            else -> {
                // Only reached when the required permissions are already granted
                BaseLogger.w("Wrong-permission dialog being shown when required permissions are granted")
                // The dialog is still built with this resource, so callers must not rely on the
                // builder to refuse a call made with all permissions granted.
                R.string.empty_string
            }
        }

        return AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
            .title(R.string.location_dialog_location_access_required_title)
            .message(messageRes)
            .positiveButton(R.string.permission_go_to_settings)
            .negativeButton(R.string.close)
            .cancelable(false)
            .build()
    }

    /**
     * A fixed confirmation with okay and cancel buttons, built non-cancelable.
     */
    fun buildSureKeepDeviceDialog(dialogListener: DialogListener, requestCode: Int): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(
            dialogListener,
            requestCode
        )
            .title(R.string.app_setting_migration_keep_device_dialog_title)
            .message(R.string.app_setting_migration_keep_device_dialog_body)
            .positiveButton(R.string.okay)
            .negativeButton(R.string.cancel)
            .cancelable(false)
            .build()
    }

    /**
     * Reuses getGenericDialogBuilder and only adds a title, so the message and both buttons match
     * buildGenericDialog exactly.
     */
    fun buildGenericDialogWithTitle(
        genericDialogInfo: GenericDialogInfo,
        titleRes: Int,
        messageRes: Int,
        positiveBtnResId: Int,
        negativeBtnResId: Int
    ): AlarmDialogFragmentNew {
        // The listener and request code come from the GenericDialogInfo rather than from separate
        // parameters.
        return getGenericDialogBuilder(
            genericDialogInfo.listener,
            genericDialogInfo.requestCode,
            messageRes,
            positiveBtnResId,
            negativeBtnResId
        )
            .title(titleRes)
            .build()
    }

    /**
     * No buttons are set, so how the dialog is closed depends on the Builder's defaults.
     */
    fun buildGenericDialogWithoutButtons(
        listener: DialogListener,
        requestCode: Int,
        messageRes: Int
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(messageRes)
            .build()
    }

    /**
     * Builds the shared message-plus-two-buttons dialog with no title; several other builders here
     * delegate to it.
     */
    @JvmStatic
    fun buildGenericDialog(
        listener: DialogListener,
        requestCode: Int,
        messageRes: Int,
        positiveBtnResId: Int,
        negativeBtnResId: Int
    ): AlarmDialogFragmentNew {
        return getGenericDialogBuilder(listener, requestCode, messageRes, positiveBtnResId, negativeBtnResId)
            .build()
    }

    /**
     * Returns the unbuilt Builder so callers can chain extra settings, such as a title, before
     * build(). The listener is nullable here even though every shown caller passes a non-null one.
     */
    private fun getGenericDialogBuilder(
        listener: DialogListener?,
        requestCode: Int,
        messageRes: Int,
        positiveBtnResId: Int,
        negativeBtnResId: Int
    ): AlarmDialogFragmentNew.Builder {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(messageRes)
            .positiveButton(positiveBtnResId)
            .negativeButton(negativeBtnResId)
    }

    /**
     * Like buildGenericDialog but takes an already-resolved message string and attaches the bundle
     * as extra arguments for the listener to read back.
     */
    @JvmStatic
    fun buildGenericDialogWithBundle(
        genericDialogInfo: GenericDialogInfo,
        message: String,
        positiveBtnResId: Int,
        negativeBtnResId: Int,
        bundle: Bundle
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(
            genericDialogInfo.listener,
            genericDialogInfo.requestCode
        )
            .message(message)
            .positiveButton(positiveBtnResId)
            .negativeButton(negativeBtnResId)
            .extraArgs(bundle)
            .build()
    }

    /**
     * Takes the listener as a nullable String rather than a DialogListener, which selects the
     * Builder constructor that accepts that type. The dialog shows a progress indicator with the
     * message and is non-cancelable.
     */
    @JvmStatic
    fun buildProgressDialog(
        listener: String?,
        requestCode: Int,
        message: String
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(message)
            .progress(true)
            .cancelable(false)
            .build()
    }

    /**
     * Fixes the request code at 0 and sets no message, so only the progress indicator is shown; it
     * is non-cancelable.
     */
    @JvmStatic
    fun buildEmptyProgressDialog(listener: DialogListener): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, 0)
            .progress(true)
            .cancelable(false)
            .build()
    }

    /**
     * Uses request code 0 like the other fixed progress dialogs, so a listener cannot tell these
     * apart by request code alone.
     */
    @JvmStatic
    fun buildPdfDownloadProgressDialog(listener: DialogListener): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, 0)
            .message(R.string.billing_pdf_download_dialog_message)
            .progress(true)
            .cancelable(false)
            .build()
    }

    /**
     * The positive button is the discard action and the negative one cancels, built
     * non-cancelable.
     */
    @JvmStatic
    fun buildUnsavedChangesDialog(
        listener: DialogListener,
        requestCode: Int
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(R.string.thermostat_settings_unsaved_changes)
            .negativeButton(R.string.cancel)
            .positiveButton(R.string.discard)
            .cancelable(false)
            .build()
    }

    /**
     * The only billing dialog here that is cancelable, and it has a single okay button; the
     * request code is fixed at 0.
     */
    @JvmStatic
    fun buildOnePaymentMethodOnlyDialog(listener: DialogListener): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, 0)
            .title(R.string.billing_replace_payment_dialog_title)
            .message(R.string.billing_one_payment_only_dialog_msg)
            .positiveButton(R.string.okay)
            .cancelable(true)
            .build()
    }

    /**
     * The terms text arrives as HTML and is parsed with Html.fromHtml in legacy mode, then wrapped
     * in a SpannableString so the links and styling survive as spans in the message.
     */
    @JvmStatic
    fun buildTermsAndConditionsDialog(
        listener: DialogListener,
        requestCode: Int,
        html: String?,
        extras: Bundle
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(R.string.billing_terms_dialog_title)
            .message(SpannableString(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)))
            .negativeButton(R.string.billing_terms_dialog_negative)
            .positiveButton(R.string.billing_terms_dialog_positive)
            .extraArgs(extras)
            .cancelable(false)
            .build()
    }

    /**
     * Carries the caller's extras so the listener can tell which payment method is being replaced
     * when the positive button is pressed.
     */
    @JvmStatic
    fun buildReplacePaymentMethodDialog(
        listener: DialogListener,
        requestCode: Int,
        extras: Bundle
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(R.string.billing_replace_payment_dialog_title)
            .message(R.string.billing_replace_payment_dialog_msg)
            .negativeButton(R.string.cancel)
            .positiveButton(R.string.replace)
            .extraArgs(extras)
            .cancelable(false)
            .build()
    }

    /**
     * Same shape as the PDF progress dialog, differing only in its message resource.
     */
    @JvmStatic
    fun buildProcessingPaymentProgressDialog(listener: DialogListener): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, 0)
            .message(R.string.billing_processing_payment_dialog_message)
            .progress(true)
            .cancelable(false)
            .build()
    }

    /**
     * Forwards the model's fields to DatePickerDialog.newInstance in positional order, so changing
     * that signature means changing this call.
     */
    fun buildFilterDateDialog(model: FilterDateDialogModel): DialogFragment {
        return DatePickerDialog.newInstance(model.tag, model.requestCode, model.minDate, model.maxDate, model.selectedDate, model.titleId)
    }

    /**
     * Passes 0 as the minimum date and true for the flag that selects the three-button variant,
     * along with the caller's extras.
     */
    @JvmStatic
    fun buildNoTitleTripleButtonDateDialog(
            selectedDate: Date,
            maxDate: Long,
            tag: String?,
            requestCode: Int,
            extraArgs: Bundle
    ): DialogFragment {
        return DatePickerDialog.newInstance(tag, requestCode, 0, maxDate, selectedDate, true, extraArgs)
    }

    /**
     * Prefers the bundle-aware factory when the model carries arguments, and falls back to the
     * plain factory otherwise.
     */
    fun buildFilterTimeDialog(model: FilterTimeDialogModel): DialogFragment {
        val dialog: TimePickerDialog?

        if (model.args != null) {
            // newInstanceWithBundle can return null, which is why the result is checked before
            // use.
            dialog = TimePickerDialog.newInstanceWithBundle(model.tag, model.requestCode, model.titleId, model.selectedTime, model.args, model.constraint)

            if (dialog != null) {
                return dialog
            }
        }

        // if we can't create the dialog with the bundle, fall back to the normal constructor
        return TimePickerDialog.newInstance(model.tag, model.requestCode, model.titleId, model.selectedTime, model.constraint)
    }

    /**
     * The title comes from a resource but the message is a ready string, so the caller must format
     * any item name into it; the delete button is positive and the dialog is cancelable.
     */
    @JvmStatic
    fun buildDeleteDialog(
        listener: DialogListener,
        titleRes: Int,
        message: String,
        requestCode: Int
    ): DialogFragment {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(titleRes)
            .message(message)
            .negativeButton(R.string.cancel)
            .positiveButton(R.string.delete)
            .cancelable(true)
            .build()
    }

    /**
     * The extras are carried through so the listener can act on the right camera when the positive
     * button is pressed.
     */
    fun buildActivateCameraSirenDialog(
        listener: DialogListener,
        requestCode: Int,
        extras: Bundle
    ): DialogFragment {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(R.string.live_video_siren_dialog_title)
            .message(R.string.live_video_siren_dialog_message)
            .positiveButton(R.string.okay)
            .negativeButton(R.string.cancel)
            .extraArgs(extras)
            .build()
    }

    /**
     * Same structure as the siren dialog, with recording texts instead.
     */
    @JvmStatic
    fun buildRecordNowDialog(listener: DialogListener, requestCode: Int, extras: Bundle): DialogFragment {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(R.string.live_video_recording_dialog_title)
            .message(R.string.live_video_recording_dialog_message)
            .positiveButton(R.string.okay)
            .negativeButton(R.string.cancel)
            .extraArgs(extras)
            .build()
    }

    /**
     * Delegates to SingleChoiceItemDialog with the presets as items; the two -1 arguments and the
     * true flag are passed positionally and keep their meaning in that class.
     */
    fun buildPresetsDialog(
        listener: DialogListener,
        singleChoiceItems: ArrayList<PanTiltPreset>,
        requestCode: Int,
        extras: Bundle
    ): DialogFragment {
        return SingleChoiceItemDialog.newInstance(listener, singleChoiceItems, requestCode, -1, -1, true, extras)
    }

    /**
     * A plain pass-through; the icon gravity value is handed to InstructionDialog unchanged.
     */
    fun buildInstructionDialog(
        listenerTag: String?,
        titleRes: Int,
        messageRes: Int,
        icnGravity: Int
    ): DialogFragment {
        return InstructionDialog.newInstance(listenerTag, titleRes, messageRes, icnGravity)
    }

    /**
     * Returns the subclass created by ImageSensorFilterDialog.newInstance, typed as
     * AlarmDialogFragmentNew.
     */
    @JvmStatic
    fun buildImageSensorFilterDialog(
        timeFrameType: Int,
        listenerTag: String?,
        requestCode: Int
    ): AlarmDialogFragmentNew {
        return ImageSensorFilterDialog.newInstance(timeFrameType, listenerTag, requestCode)
    }

    /**
     * Cancelable, with the caller's formatted message and extras, so the listener can find the
     * image to upload.
     */
    @JvmStatic
    fun buildUploadImageDialog(
        listener: DialogListener,
        message: String,
        extraArgs: Bundle,
        requestCode: Int
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(R.string.upload_confirmation_dialog_title)
            .message(message)
            .positiveButton(R.string.upload_confirmation_dialog_upload_button)
            .negativeButton(R.string.cancel)
            .cancelable(true)
            .extraArgs(extraArgs)
            .build()
    }

    /**
     * Has no title; the message string is expected to carry the full prompt.
     */
    @JvmStatic
    fun buildPeekInConfirmationDialog(
        listener: DialogListener,
        message: String,
        extraArgs: Bundle,
        requestCode: Int
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(message)
            .positiveButton(R.string.peek_in_dialog_confirmation_button_positive)
            .negativeButton(R.string.generic_dialog_cancel_button_negative)
            .cancelable(true)
            .extraArgs(extraArgs)
            .build()
    }

    /**
     * Both button labels come from the caller; unlike most builders here, the extras may be null
     * and are passed to extraArgs as they are.
     */
    @JvmStatic
    fun buildCommandConfirmationDialog(
        genericDialogInfo: GenericDialogInfo,
        message: String,
        extraArgs: Bundle?,
        positiveBtnResId: Int,
        negativeBtnResId: Int
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(genericDialogInfo.listener, genericDialogInfo.requestCode)
            .message(message)
            .positiveButton(positiveBtnResId)
            .negativeButton(negativeBtnResId)
            .cancelable(true)
            .extraArgs(extraArgs)
            .build()
    }

    /**
     * The two request codes and the two boolean flags are passed positionally to
     * DoorbellAssociatedItemDialog, with the optional system list response last.
     */
    @JvmStatic
    fun buildDoorbellItemDialog(
        requestCode: Int,
        listener: DialogListener,
        items: ArrayList<out Parcelable>,
        secondRequestCode: Int,
        extras: Bundle,
        response: GetSecuritySystemListResponse?
    ): DialogFragment {
        return DoorbellAssociatedItemDialog.newInstance(requestCode, secondRequestCode, listener, items, true, false, extras, response)
    }

    /**
     * A choice list with no message; a null choices array is passed through to
     * basicSingleChoiceItems as it is.
     */
    @JvmStatic
    fun buildDoorbellSettingsSingleChoiceDialog(
        choices: Array<String>?,
        listener: DialogListener,
        requestCode: Int
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .basicSingleChoiceItems(choices)
            .build()
    }

    /**
     * An overload that adds a message resource above the same choice list.
     */
    @JvmStatic
    fun buildDoorbellSettingsSingleChoiceDialog(
        messageRes: Int,
        choices: Array<String>?,
        listener: DialogListener,
        requestCode: Int
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(messageRes)
            .basicSingleChoiceItems(choices)
            .build()
    }

    /**
     * The first request code comes from the GenericDialogInfo and the second from the separate
     * parameter. The armed title, cancel and disarm resources and the enabled flag are passed
     * positionally to ArmingStateItemPollDialog.
     */
    @JvmStatic
    fun buildMultiplePartitionsArmingDialog(
        genericDialogInfo: GenericDialogInfo,
        armingStateItems: ArrayList<out Parcelable>,
        extras: Bundle,
        requestCode: Int,
        enabled: Boolean
    ): DialogFragment {
        return ArmingStateItemPollDialog.newInstance(
            genericDialogInfo.listener, armingStateItems, genericDialogInfo.requestCode,
            R.string.arming_dialog_system_armed_title, -1, R.string.cancel,
            requestCode, R.string.arming_dialog_disarm, true, enabled, extras
        )
    }

    /**
     * Uses a fixed request code, and the title and message come straight from the recovery info.
     * The whole DoorbellRecoveryInfo is put into the extras under "DOORBELL_RECOVERY_INFO" so the
     * listener can read it back when the user confirms.
     */
    @JvmStatic
    fun buildInitialCameraRecoveryDialog(
        listener: DialogListener,
        doorbellRecoveryInfo: DoorbellRecoveryInfo
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, 301)
            .title(doorbellRecoveryInfo.messageHeader)
            .message(doorbellRecoveryInfo.initialMessage)
            .negativeButton(R.string.cancel)
            .positiveButton(R.string.okay)
            .extraArgs(BundleUtils.newBundle("DOORBELL_RECOVERY_INFO", doorbellRecoveryInfo))
            .cancelable(true)
            .build()
    }

    /**
     * A single-button, non-cancelable notice with a caller-supplied title and message.
     */
    @JvmStatic
    fun buildAdvancedCameraRecoveryDialog(
        listener: DialogListener,
        requestCode: Int,
        title: String?,
        message: String?
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(title)
            .message(message)
            .positiveButton(R.string.okay)
            .cancelable(false)
            .build()
    }

    /**
     * Puts the SSID on its own line between two localized sentences and enlarges and bolds only
     * the SSID.
     */
    @JvmStatic
    fun buildConfirmWifiNetworkDialog(
        listener: DialogListener,
        requestCode: Int,
        context: Context,
        ssid: String,
        extras: Bundle
    ): AlarmDialogFragmentNew {
        val title = context.getString(R.string.current_wifi_network)
        val innerTextBefore = context.getString(R.string.current_wifi_network_connected_to_before_ssid)
        val innerTextAfter = context.getString(R.string.current_wifi_network_connected_to_after_ssid)
        val message = SpannableString(innerTextBefore + "\n\n" + ssid + "\n\n" + innerTextAfter)
        // The span covers only the SSID, without the surrounding line breaks
        val startIndex = innerTextBefore.length + 2
        // With a 12-character first sentence and the SSID "Home", startIndex is 12 + 2 = 14.
        // endIndex is the total length minus the second sentence and its two leading newlines,
        // which gives 14 + 4 = 18, so exactly "Home" is covered.
        val endIndex = message.length - innerTextAfter.length - 2
        // Both spans use the same range and are exclusive at both ends, so text inserted at either
        // edge does not take on the styling.
        message.setSpan(RelativeSizeSpan(1.4f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        message.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(title)
            .message(message)
            .negativeButton(R.string.cancel)
            .positiveButton(R.string.okay)
            .extraArgs(extras)
            .cancelable(false)
            .build()
    }

    /**
     * Identical in shape to the advanced recovery and network-info dialogs: a title, a message, an
     * okay button and no cancel.
     */
    @JvmStatic
    fun buildNotOnWifiDialog(
        listener: DialogListener,
        requestCode: Int,
        title: String?,
        message: String?
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(title)
            .message(message)
            .positiveButton(R.string.okay)
            .cancelable(false)
            .build()

    }

    /**
     * Non-cancelable, so the okay button is the way to dismiss it.
     */
    @JvmStatic
    fun buildFailedToRetrieveNetworkInfoDialog(
        listener: DialogListener,
        requestCode: Int,
        title: String?,
        message: String?
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(title)
            .message(message)
            .positiveButton(R.string.okay)
            .cancelable(false)
            .build()
    }

    /**
     * The title, description and positive label all come from the DropdownSettingDialogInfo; only
     * the cancel button is fixed.
     */
    @JvmStatic
    fun createDropdownDialog(
        listener: DialogListener,
        requestCode: Int,
        extras: Bundle,
        dropdownSettingDialogInfo: DropdownSettingDialogInfo
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(
            listener,
            requestCode
        )
            .title(dropdownSettingDialogInfo.title)
            .message(dropdownSettingDialogInfo.description)
            .negativeButton(R.string.cancel)
            .positiveButton(dropdownSettingDialogInfo.buttonText)
            .extraArgs(extras)
            .cancelable(true)
            .build()
    }

    /**
     * Uses the same message as buildUnsavedChangesDialog but leaves cancelability at the Builder's
     * default.
     */
    @JvmStatic
    fun createWarningDialog(listener: DialogListener, requestCode: Int): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(R.string.thermostat_settings_unsaved_changes)
            .positiveButton(R.string.discard)
            .negativeButton(R.string.cancel)
            .build()
    }

    /**
     * The title is a resource while the message is a prepared string, so the caller must build any
     * list of offending characters into it.
     */
    @JvmStatic
    fun buildInvalidCharactersDialog(
        listener: DialogListener,
        requestCode: Int,
        titleRes: Int,
        message: String
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(titleRes)
            .message(message)
            .positiveButton(R.string.okay)
            .cancelable(false)
            .build()

    }

    /**
     * Shows three stacked buttons: the item's own confirmation label as positive, remind-me-later
     * as negative and cancel as neutral. The texts come from the confirmation fields of the
     * SystemReminderItem.
     */
    fun buildSystemReminderConfirmationDialog(
        listener: DialogListener,
        requestCode: Int,
        systemReminderItem: SystemReminderItem
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(systemReminderItem.confirmationHeaderText)
            .message(systemReminderItem.confirmationBodyText)
            .positiveButton(systemReminderItem.confirmationButtonText)
            .negativeButton(R.string.generic_dialog_remind_me_later)
            .neutralButton(R.string.generic_dialog_cancel_button_negative)
            .stackButtons(true)
            .build()
    }

    /**
     * Uses the dismissal fields of the SystemReminderItem with the same three stacked buttons as
     * the confirmation dialog.
     */
    fun buildSystemReminderDismissTestDialog(
        listener: DialogListener,
        requestCode: Int,
        systemReminderItem: SystemReminderItem
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(systemReminderItem.dismissalHeaderText)
            .message(systemReminderItem.dismissalBodyText)
            .positiveButton(systemReminderItem.dismissalButtonText)
            .negativeButton(R.string.generic_dialog_remind_me_later)
            .neutralButton(R.string.generic_dialog_cancel_button_negative)
            .stackButtons(true)
            .build()
    }

    /**
     * Reads the same dismissal fields and buttons as buildSystemReminderDismissTestDialog, so the
     * two dialogs can be told apart only by request code.
     */
    fun buildSystemReminderDismissTestResultsDialog(
        listener: DialogListener,
        requestCode: Int,
        systemReminderItem: SystemReminderItem
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(systemReminderItem.dismissalHeaderText)
            .message(systemReminderItem.dismissalBodyText)
            .positiveButton(systemReminderItem.dismissalButtonText)
            .negativeButton(R.string.generic_dialog_remind_me_later)
            .neutralButton(R.string.generic_dialog_cancel_button_negative)
            .stackButtons(true)
            .build()
    }

    /**
     * Uses the generic error title with a caller-provided message and a single dismiss button.
     */
    fun buildLockNotSecurelyEnrolled(
        listener: DialogListener,
        message: String,
        requestCode: Int
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(R.string.generic_dialog_error_title)
            .message(message)
            .positiveButton(R.string.generic_dialog_dismiss)
            .build()
    }

    /**
     * A pass-through that hands the clip count and feedback to SubmitDonationClipsDialog.
     */
    @JvmStatic
    fun buildSubmitDonationClipsDialog(
        listenerTag: String?,
        requestCode: Int,
        clipCount: Int,
        clipQualityFeedbackEnum: ClipQualityFeedbackEnum,
        clipQualityComments: String
    ): AlarmDialogFragmentNew {
        return SubmitDonationClipsDialog.newInstance(listenerTag, requestCode, clipCount, clipQualityFeedbackEnum, clipQualityComments)
    }

    /**
     * Takes no listener or request code, so nothing is reported back through a DialogListener from
     * this builder.
     */
    @JvmStatic
    fun buildThankYouDialogFragment(): DialogFragment {
        return ThankYouOverlayDialog.newInstance()
    }

    /**
     * A pass-through keyed by listener tag and request code.
     */
    fun buildDonationClipsWelcomeDialog(listenerTag: String?, requestCode: Int): AlarmDialogFragmentNew {
        return DonationClipsWelcomeDialog.newInstance(listenerTag, requestCode)
    }

    /**
     * Delegates to buildGenericDialog with go-to-settings and close buttons, so only the message
     * varies.
     */
    @JvmStatic
    fun buildGoToPermissionSettingsDialogFragment(
        listener: DialogListener,
        requestCode: Int,
        messageRes: Int
    ): AlarmDialogFragmentNew {
        return buildGenericDialog(
            listener,
            requestCode,
            messageRes,
            R.string.permission_go_to_settings,
            R.string.close
        )
    }

    /**
     * The neutral leave-feedback button is added only when neutral is true; otherwise the dialog
     * has two buttons.
     */
    fun createReviewDialog(listener: DialogListener, requestCode: Int, neutral: Boolean): AlarmDialogFragmentNew {
        val builder = AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(R.string.settings_review_dialog_text)
            .positiveButton(R.string.settings_dialog_proceed)
            .negativeButton(R.string.settings_dialog_cancel)
            .title(R.string.menu_review)

        if (neutral) {
            builder.neutralButton(R.string.leave_feedback)
        }

        return builder.build()
    }

    /**
     * The message resource comes from the barcode module's R class rather than the app's, so it is
     * qualified in full.
     */
    @JvmStatic
    fun buildNoCameraDialogFragment(listener: DialogListener, requestCode: Int): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(com.lorvirio.alarmmobile.barcode.R.string.no_available_camera)
            .positiveButton(R.string.okay)
            .build()
    }

    /**
     * A single-dismiss notice; the invalid-MAC builder below differs only in its message.
     */
    fun buildEmptyMacWarningDialogFragment(listener: DialogListener, requestCode: Int): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(R.string.camera_installations_empty_mac_warning)
            .positiveButton(R.string.generic_dialog_dismiss)
            .build()
    }

    /**
     * Kept separate from the empty-MAC dialog so each case shows its own message.
     */
    fun buildInvalidMacWarningDialogFragment(listener: DialogListener, requestCode: Int): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(R.string.camera_installations_invalid_mac_warning)
            .positiveButton(R.string.generic_dialog_dismiss)
            .build()
    }

    /**
     * Builds either a turn-on confirmation that lists the features or a plain turn-off
     * confirmation, and records which one in the extras.
     */
    @JvmStatic
    fun buildGeoServicesLocationRequestDialogFragment(
        geoServicesDialogInfo: GeoServicesDialogInfo,
        turnOn: Boolean,
        turnOnExtra: String,
        list: List<GeoServicesFeature>?
    ): AlarmDialogFragmentNew {
        val titleRes: Int
        val message: String
        val positiveRes: Int

        if (turnOn) {
            titleRes = R.string.location_dialog_confirmation_message_turn_on_subject
            val bodyRes = R.string.location_dialog_confirmation_message_turn_on_body
            // The body is formatted with a fixed literal argument rather than a resource.
            val builder = StringBuilder(geoServicesDialogInfo.context.getString(bodyRes, "Acme Security"))
            // Add paragraph break between first part of message and bullets
            builder.append("\n")
            // Destructures each GeoServicesFeature to its first component and appends one bullet
            // per feature. With a null or empty list, the message is the body plus one trailing
            // newline.
            list?.forEach { (name) ->
                builder.append("\n• ").append(name)
            }
            message = builder.toString()
            positiveRes = R.string.location_dialog_confirmation_button_positive_next
        } else {
            titleRes = R.string.location_dialog_confirmation_message_turn_off_subject
            message = geoServicesDialogInfo.context.getString(R.string.location_dialog_confirmation_message_turn_off_body)
            positiveRes = R.string.location_dialog_confirmation_button_positive_turn_off
        }

        return AlarmDialogFragmentNew.Builder(geoServicesDialogInfo.listener, geoServicesDialogInfo.requestCode)
            .title(titleRes)
            .message(message)
            .positiveButton(positiveRes)
            .negativeButton(R.string.cancel)
            .extraArgs(Bundle().apply {
                // The key comes from the caller, so the listener must read the boolean with the
                // same key it passed in to learn which branch was built.
                putBoolean(turnOnExtra, turnOn)
            })
            .cancelable(false)
            .build()
    }

    /**
     * Asks the helper for a message resource matching the four permission flags and builds a
     * non-cancelable dialog around it.
     */
    fun buildGeoServicesWrongPermissionDialogFragment(
        geoServicesDialogInfo: GeoServicesDialogInfo,
        hasCoarseLocation: Boolean,
        hasPreciseLocation: Boolean,
        hasActivityPermission: Boolean,
        hasBackgroundLocation: Boolean
    ): AlarmDialogFragmentNew {
        // Determine the appropriate message by which permissions are currently missing
        val messageRes = getGeoServicesWrongPermissionDialogMessageRes(
                hasCoarseLocation,
                hasPreciseLocation,
                hasActivityPermission,
                hasBackgroundLocation)
        val message: String
        // The helper returns -1 when it has no message, and the dialog is then still built with an
        // empty message after a warning.
        if (messageRes == -1) {
            // Any remaining combinations of granted permissions shouldn't even get to this point --
            // this method shouldn't be getting called if all permissions are allowed
            BaseLogger.w("Wrong-permission dialog being shown when required permissions are granted")
            message = ""
        } else {
            message = geoServicesDialogInfo.context.getString(messageRes)
        }

        // The positive label depends only on coarse location: next when it is granted,
        // go-to-settings when it is not, whatever the other three flags are.
        return AlarmDialogFragmentNew.Builder(geoServicesDialogInfo.listener, geoServicesDialogInfo.requestCode)
            .title(R.string.location_dialog_location_access_required_title)
            .positiveButton(if (hasCoarseLocation) R.string.location_dialog_next else R.string.permission_go_to_settings)
            .negativeButton(R.string.cancel)
            .message(message)
            .cancelable(false)
            .build()
    }

    /**
     * turnOn selects the matching pair of failure title and text; both cases offer retry and
     * cancel.
     */
    fun buildTurnOnOffSystemFailureDialog(listener: DialogListener, requestCode: Int, turnOn: Boolean): AlarmDialogFragmentNew {
        val titleRes: Int
        val textRes: Int

        if (turnOn) {
            titleRes = R.string.cs_test_mode_on_fail_title
            textRes = R.string.cs_test_mode_on_fail_text
        } else {
            titleRes = R.string.cs_test_mode_off_fail_title
            textRes = R.string.cs_test_mode_off_fail_text
        }

        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(titleRes)
            .message(textRes)
            .positiveButton(R.string.cs_test_mode_retry)
            .negativeButton(R.string.generic_dialog_cancel_button_negative)
            .build()
    }

    /**
     * Uses a fixed request code, so the listener identifies this dialog by that value; a null
     * message is passed through to the Builder.
     */
    @JvmStatic
    fun buildOutageMessageDialog(listener: DialogListener, message: String?): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, 1845)
            .message(message)
            .positiveButton(R.string.okay)
            .build()
    }

    /**
     * Offers go-to-settings or cancel, with the Builder's default cancelability.
     */
    @JvmStatic
    fun buildOverrideDNDRequestDialog(listener: DialogListener, requestCode: Int): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(R.string.override_dnd_dialog_title)
            .message(R.string.override_dnd_dialog_message)
            .positiveButton(R.string.permission_go_to_settings)
            .negativeButton(R.string.cancel)
            .build()
    }

    /**
     * accountSetup controls cancelability and the presence of a dismiss button, while both flags
     * also go into the extras for the listener.
     */
    @JvmStatic
    fun buildEnableWebViewDialog(
        listener: DialogListener,
        requestCode: Int,
        disabledWebView: Boolean,
        accountSetup: Boolean
    ): DialogFragment {
        // The extras are built before the Builder so the same bundle travels with the dialog
        // whichever branch follows.
        val extraArgs = Bundle().apply {
            putBoolean("EXTRA_DISABLED_WEBVIEW_ACTIVITY", disabledWebView)
            putBoolean("EXTRA_IS_ACCOUNT_SETUP", !accountSetup)
        }

        val builder = AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(R.string.enable_webview_title)
            .message(R.string.enable_webview)
            .positiveButton(R.string.permission_go_to_settings)
            .extraArgs(extraArgs)
            .cancelable(accountSetup)

        // Only a cancelable dialog gets a negative button
        if (accountSetup) {
            // This makes the dialog have two buttons exactly when it is also cancelable.
            builder.negativeButton(R.string.generic_dialog_dismiss_dismiss)
        }

        return builder.build()
    }

    /**
     * Unpacks the model field by field into CustomImageDialog.newInstance, in that method's
     * positional order.
     */
    fun buildCustomImageDialog(model: CustomImageDialogModel): AlarmDialogFragmentNew {
        return CustomImageDialog.newInstance(
            model.listenerTag,
            model.requestCode,
            model.title,
            model.imageResource,
            model.message,
            model.positiveBtnResId,
            model.negativeBtnResId,
            model.cancelable
        )
    }

    /**
     * Builds a two-line styled title and hands it, with the cameras from
     * ImageSensorUtils.getPeekableCameras, to ImageSensorPeekInDialog under a fixed request code.
     */
    @JvmStatic
    fun buildImageSensorPeekInDialog(
        listener: DialogListener,
        resources: Resources,
        imageSensorCameraItems: ArrayList<ImageSensorCameraItem>,
        uploadsRemaining: Int
    ): AlarmDialogFragmentNew {
        var title: String = resources.getString(
            R.string.card_image_sensor_peek_in_dialog_title
        )
        // A negative uploadsRemaining skips the second line, so the title then has no newline.
        if (uploadsRemaining >= 0) {
            val remainingString = resources.getString(
                R.string.peek_in_uploads_remaining_format,
                uploadsRemaining
            )
            // The raw string embeds a real line break between the title and the remaining-uploads
            // line.
            title = """$title
$remainingString"""
        }
        val message = SpannableString(title)
        // The span starts just after the first newline. For "Peek In\n3 left", indexOf gives 7, so
        // 0.7 scaling covers indexes 8 to 14, the second line only. With no newline, indexOf
        // returns -1, the span starts at 0 and the whole title is scaled.
        message.setSpan(
            RelativeSizeSpan(.7f),
            title.indexOf("\n") + 1,
            title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return ImageSensorPeekInDialog.newInstance(
            listener,
            11006,
            ImageSensorUtils.getPeekableCameras(imageSensorCameraItems),
            message
        )
    }

    /**
     * Maps each NestSettingsDialogEnum to a title and message, keeps go-to-Google-Home as the
     * default positive label, and uses the enum's own request code.
     */
    fun buildNestSettingsDialog(listener: DialogListener, dialogEnum: NestSettingsDialogEnum): AlarmDialogFragmentNew {
        var saveRes: Int = R.string.nest_go_to_google_home_app
        var titleRes: Int = -1
        var messageRes: Int = -1

        when (dialogEnum) {
            NestSettingsDialogEnum.OTHER_LOGIN_ACCESS -> {
                titleRes = R.string.nest_other_login_access
                messageRes = R.string.nest_other_login_access_message
            }
            NestSettingsDialogEnum.ADD_GOOGLE_DEVICE -> {
                titleRes = R.string.nest_add_google_device
                messageRes = R.string.nest_add_google_device_message
            }
            NestSettingsDialogEnum.UNLINK_GOOGLE_ACCOUNT -> {
                titleRes = R.string.nest_unlink_google_account
                messageRes = R.string.nest_unlink_google_account_message
                // Unlink and camera-permission dialogs replace the default positive label with
                // continue.
                saveRes = R.string.continue_text
            }
            NestSettingsDialogEnum.CAMERA_PERMISSIONS -> {
                titleRes = R.string.nest_google_camera_permissions
                messageRes = R.string.nest_google_camera_permissions_message
                saveRes = R.string.continue_text
            }
            NestSettingsDialogEnum.DEVICE_SETTINGS -> {
                titleRes = R.string.nest_google_device_settings
                messageRes = R.string.nest_google_device_settings_message
            }
            // Sign-out returns early through buildGenericDialog, so it has no title and uses its
            // own message and buttons.
            NestSettingsDialogEnum.SIGN_OUT -> {
                return buildGenericDialog(listener, NestSettingsDialogEnum.SIGN_OUT.requestCode,
                    R.string.nest_sign_out_dialog_message, R.string.nest_sign_out, R.string.cancel)
            }
            else -> {

            }
        }

        // The GenericDialogInfo is created here from the listener and the enum's request code, so
        // callers need not build one.
        return buildGenericDialogWithTitle(GenericDialogInfo(listener, dialogEnum.requestCode),
            titleRes, messageRes, saveRes, R.string.cancel)
    }

    /**
     * Builds a bulleted error list from the model's flags and passes it to the overload below,
     * with the title chosen by forEditPlace.
     */
    fun buildAddPlaceErrorsDialog(model: AddPlacesErrorDialogModel): AlarmDialogFragmentNew {
        // Each bullet is prefixed with a newline, so the message begins with a line break. With no
        // error flags set, the message is empty.
        val builder = StringBuilder("")
        if (model.placeNameError) {
            builder.append("\n• ").append(model.geoServicesDialogInfo.context.getString(R.string.add_edit_place_error_place_name_empty))
        }
        if (model.radiusError) {
            // Kilometres is the default unit and is swapped for miles when the model is not
            // metric; the min and max radius fill the format arguments.
            @StringRes var radiusError = R.string.location_dialog_radius_out_of_permitted_range_kilometers
            if (!model.isMetric) {
                radiusError = R.string.location_dialog_radius_out_of_permitted_range_miles
            }
            builder.append("\n• ").append(
                model.geoServicesDialogInfo.context.getString(radiusError, model.minRadius, model.maxRadius)
            )
        }

        return buildAddPlaceErrorsDialog(model.geoServicesDialogInfo.listener, model.geoServicesDialogInfo.requestCode, model.forEditPlace, builder.toString())
    }

    /**
     * The title switches between edit and add by isEdit; the message is used as given, with one
     * okay button, non-cancelable.
     */
    fun buildAddPlaceErrorsDialog(
        listener: DialogListener,
        requestCode: Int,
        isEdit: Boolean,
        messageString: String
    ): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(if (isEdit) R.string.edit_place else R.string.add_place)
            .message(messageString)
            .positiveButton(R.string.okay)
            .cancelable(false)
            .build()
    }

    /**
     * Sets a title but no message, with delete and cancel buttons, non-cancelable.
     */
    fun buildDeletePlaceConfirmationDialog(listener: DialogListener, requestCode: Int): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .title(R.string.delete_place_confirmation_dialog_body)
            .positiveButton(R.string.delete)
            .negativeButton(R.string.cancel)
            .cancelable(false)
            .build()
    }

    /**
     * Same unit choice as in the add-place errors, but shown as a single non-cancelable message
     * with the radius bounds formatted in.
     */
    @JvmStatic
    fun buildRadiusOutOfRangeDialog(geoServicesDialogInfo: GeoServicesDialogInfo, kilometers: Boolean, minRadius: Double, maxRadius: Double): AlarmDialogFragmentNew {
        @StringRes var radiusError = R.string.location_dialog_radius_out_of_permitted_range_kilometers
        if (!kilometers) {
            radiusError = R.string.location_dialog_radius_out_of_permitted_range_miles
        }
        return AlarmDialogFragmentNew.Builder(geoServicesDialogInfo.listener, geoServicesDialogInfo.requestCode)
            .message(geoServicesDialogInfo.context.getString(radiusError, minRadius, maxRadius))
            .positiveButton(R.string.okay)
            .cancelable(false)
            .build()
    }

    /**
     * Uses the schedule title and the run of boolean flags that SingleChoiceItemDialog reads
     * positionally; the bundle may be null.
     */
    fun buildThermostatsScheduleTypeSelectionDialog(listener: DialogListener, items: ArrayList<ThermostatScheduleChoiceItem>, requestCode: Int, bundle: Bundle?): DialogFragment {
        return SingleChoiceItemDialog.newInstance(listener, items, requestCode, R.string.schedule, -1, true, true, true, true, true, bundle)
    }

    /**
     * Passes a new GenericDialogInfo built from the caller's listener and request code, together
     * with the options and the current selection flags, to DropdownSettingDialog.
     */
    @JvmStatic
    fun buildDropdownSettingDialog(dialogInfo: GenericDialogInfo, title: String, dropdownSettings: List<String>, currentSelections: BooleanArray, extras: Bundle): AlarmDialogFragmentNew {
        return DropdownSettingDialog.newInstance(
            GenericDialogInfo(dialogInfo.listener, dialogInfo.requestCode),
            dropdownSettings, currentSelections, title, extras
        )
    }

    /**
     * A single-okay, non-cancelable notice, returned as a plain DialogFragment.
     */
    fun buildDeviceNotSupportedDialog(listener: DialogListener, requestCode: Int): DialogFragment {
        return AlarmDialogFragmentNew.Builder(listener, requestCode)
            .message(R.string.video_settings_device_overview_device_not_supported)
            .positiveButton(R.string.okay)
            .cancelable(false)
            .build()
    }
}
