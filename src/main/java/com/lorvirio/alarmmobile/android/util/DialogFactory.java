package com.lorvirio.alarmmobile.android.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorFilterDialog;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.dialogs.DonationClipsWelcomeDialog;
import com.lorvirio.alarmmobile.android.feature.video.common.dialogs.SubmitDonationClipsDialog;
import com.lorvirio.alarmmobile.android.feature.video.common.dialogs.ThankYouOverlayDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.ArmingStateItemPollDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.CustomImageDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.DatePickerDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.DoorbellAssociatedItemDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.InstructionDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.SingleChoiceItemDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.TimePickerDialog;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Date;

/**
 * Helper class for creating dialogs.
 */
public class DialogFactory {
    /**
     * Creates a generic dialog with two buttons.
     *
     * @param dialogListener handles the button clicking
     * @param requestCode    unique request ID
     * @param message        message string resource
     * @param positiveButton button string resource (positive)
     * @param negativeButton button string resource (negative)
     * @return generic dialog
     */
    public static AlarmDialogFragmentNew buildGenericDialog(DialogListener dialogListener, int requestCode, int message, int positiveButton, int negativeButton) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .message(message)
                .positiveButton(positiveButton)
                .negativeButton(negativeButton)
                .build();
    }

    /**
     * Creates a generic dialog with two buttons.
     *
     * @param dialogListener handles the button clicking
     * @param requestCode    unique request ID
     * @param message        message string resource
     * @param positiveButton button string resource (positive)
     * @param negativeButton button string resource (negative)
     * @param extraArgs      Extra data bundle for dialog.
     * @return generic dialog
     */
    public static AlarmDialogFragmentNew buildGenericDialogWithBundle(DialogListener dialogListener, int requestCode, String message, int positiveButton, int negativeButton, Bundle extraArgs) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .message(message)
                .positiveButton(positiveButton)
                .negativeButton(negativeButton)
                .extraArgs(extraArgs)
                .build();
    }

    /**
     * Creates a progress dialog for long running processes.
     *
     * @param tag         the tag associated with the dialog
     * @param requestCode unique request ID
     * @param message     the message to display in the dialog
     * @return progress dialog
     */
    public static AlarmDialogFragmentNew buildProgressDialog(String tag, int requestCode, String message) {
        // This dialog is keyed by a tag instead of a listener. It cannot be cancelled, so the
        // caller has to dismiss it when the work finishes.
        return new AlarmDialogFragmentNew.Builder(tag, requestCode)
                .message(message)
                .progress(true)
                .cancelable(false)
                .build();
    }

    /**
     * Creates an empty progress dialog with no message. This is useful in situations
     * where the caller may need to wait for some kind of callback request.
     *
     * @param dialogListener the dialogListener
     * @return progress dialog
     */
    public static AlarmDialogFragmentNew buildEmptyProgressDialog(DialogListener dialogListener) {
        // Request code 0 is passed here, so a listener cannot tell this dialog apart from the
        // others in this class that are also built with code 0.
        return new AlarmDialogFragmentNew.Builder(dialogListener, 0)
                .progress(true)
                .cancelable(false)
                .build();
    }

    /**
     * Creates a progress dialog show on pdf download
     *
     * @param dialogListener the dialogListener
     * @return progress dialog
     */
    public static AlarmDialogFragmentNew buildPdfDownloadProgressDialog(DialogListener dialogListener) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, 0)
                .message(R.string.billing_pdf_download_dialog_message)
                .progress(true)
                .cancelable(false)
                .build();
    }

    /**
     * Creates a generic are you sure? dialog.
     *
     * @param dialogListener handles the button clicking
     * @param requestCode    unique request ID
     * @return are you sure dialog
     */
    public static AlarmDialogFragmentNew buildUnsavedChangesDialog(DialogListener dialogListener, int requestCode) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .message(R.string.thermostat_settings_unsaved_changes)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.discard)
                .cancelable(false)
                .build();
    }

    /**
     * Creates a dialog for when user already has one payment method on file.
     *
     * @param dialogListener handles the button clicking
     * @return the dialog
     */
    public static AlarmDialogFragmentNew buildOnePaymentMethodOnlyDialog(DialogListener dialogListener) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, 0)
                .title(R.string.billing_replace_payment_dialog_title)
                .message(R.string.billing_one_payment_only_dialog_msg)
                .positiveButton(R.string.okay)
                .cancelable(true)
                .build();
    }

    /**
     * Shows the terms and conditions dialog for payment methods.
     *
     * @param dialogListener The callbacks
     * @param requestCode    A unique request code
     * @param termsText      The HTML to display in the text view
     * @param extraArgs      Extra data bundle for dialog.
     * @return The terms and conditions dialog
     */
    public static AlarmDialogFragmentNew buildTermsAndConditionsDialog(DialogListener dialogListener,
                                                                       int requestCode, String termsText, Bundle extraArgs) {
        // The terms text is parsed as HTML and shown with its markup applied. The dialog cannot be
        // cancelled, so one of the two buttons has to be chosen.
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(R.string.billing_terms_dialog_title)
                .message(new SpannableString(Html.fromHtml(termsText)))
                .negativeButton(R.string.billing_terms_dialog_negative)
                .positiveButton(R.string.billing_terms_dialog_positive)
                .extraArgs(extraArgs)
                .cancelable(false)
                .build();
    }

    /**
     * Creates a dialog to warn users about replacing their old payment method with a new
     * one.
     *
     * @param dialogListener The callbacks
     * @param requestCode    A unique identifier for the request
     * @param extraArgs      Extra data bundle for dialog.
     * @return A dialog for warning users about replacing their old payment method
     */
    public static AlarmDialogFragmentNew buildReplacePaymentMethodDialog(DialogListener dialogListener, int requestCode, Bundle extraArgs) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(R.string.billing_replace_payment_dialog_title)
                .message(R.string.billing_replace_payment_dialog_msg)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.replace)
                .extraArgs(extraArgs)
                .cancelable(false)
                .build();
    }

    /**
     * Creates a dialog for when a payment is being processed.
     *
     * @param dialogListener The callbacks
     * @return The dialog
     */
    public static AlarmDialogFragmentNew buildProcessingPaymentProgressDialog(DialogListener dialogListener) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, 0)
                .message(R.string.billing_processing_payment_dialog_message)
                .progress(true)
                .cancelable(false)
                .build();
    }

    /**
     * Creates a dialog for filtering video dates.
     *
     * @param currentDate   initial date
     * @param maxDate       latest selectable date, in epoch milliseconds
     * @param titleResId    resource id of the title string
     * @param brandingColor branding color
     * @param tag           dialog tag
     * @param code          request code
     * @return filter dialog
     */
    public static DialogFragment buildFilterDateDialog(Date currentDate, long maxDate,
                                                       int titleResId, int brandingColor, String tag, int code) {
        // The three values are passed on in a different order from the one this method takes them
        // in. The third argument is always 0L, and the second int parameter is passed last.
        return DatePickerDialog.newInstance(tag, code, 0L, maxDate, currentDate, titleResId, brandingColor);
    }

    /**
     * Creates a dialog for filtering video time.
     *
     * @param date          initial date
     * @param titleResId    resource id of the title string
     * @param brandingColor branding color
     * @param tag           dialog tag
     * @param code          request code
     * @return filter dialog
     */
    public static DialogFragment buildFilterTimeDialog(Date date, int titleResId,
                                                       int brandingColor, String tag, int code) {
        return TimePickerDialog.newInstance(tag, code, date, titleResId, brandingColor);
    }

    public static DialogFragment buildDeleteDialog(DialogListener client, int title, String message, int code) {
        return new AlarmDialogFragmentNew.Builder(client, code)
                .title(title)
                .message(message)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.delete)
                .cancelable(true)
                .build();
    }

    /**
     * Creates a dialog for manually recording and saving a video clip.
     *
     * @param client the client
     * @param code   the request code
     * @return the dialog
     */
    public static DialogFragment buildRecordNowDialog(DialogListener client, int code, Bundle extraArgs) {
        return new AlarmDialogFragmentNew.Builder(client, code)
                .title(R.string.live_video_recording_dialog_title)
                .message(R.string.live_video_recording_dialog_message)
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs)
                .build();
    }

    /**
     * Creates a dialog for selecting a preset.
     *
     * @param client      selection callbacks
     * @param presets     list of presets
     * @param requestCode request code
     * @return preset selection dialog
     */
    public static DialogFragment buildPresetsDialog(DialogListener client, ArrayList<PanTiltPreset> presets, int requestCode, Bundle extraArgs) {
        // Both -1 arguments are passed as they are to SingleChoiceItemDialog.
        return SingleChoiceItemDialog.newInstance(client, presets, requestCode,
                -1, -1, true, extraArgs);
    }

    /**
     * Creates an instruction dialog.
     *
     * @param listenerTag  tag of the listener
     * @param requestCode  request code
     * @param messageId    resource id of the instruction string
     * @param iconPosition position of the icon
     * @return instruction dialog
     */
    public static DialogFragment buildInstructionDialog(String listenerTag, int requestCode, int messageId, int iconPosition) {
        return InstructionDialog.newInstance(listenerTag, requestCode, messageId, iconPosition);
    }

    /**
     * Creates an image sensor filter dialog.
     *
     * @param activeFilter active time frame filter
     * @param listenerTag  tag of the listener
     * @param requestCode  request code
     * @return filter dialog
     */
    public static AlarmDialogFragmentNew buildImageSensorFilterDialog(int activeFilter, String listenerTag, int requestCode) {
        return (ImageSensorFilterDialog.newInstance(activeFilter, listenerTag, requestCode));
    }

    /**
     * Creates a dialog for confirming the upload of a new image.
     *
     * @param client                   The callbacks for the dialog.
     * @param applicableDevicesMessage A message listing the devices/occupancies the image will apply to.
     * @return The upload confirmation dialog.
     */
    public static AlarmDialogFragmentNew buildUploadImageDialog(DialogListener client,
                                                                String applicableDevicesMessage, Bundle extraArgs, int code) {
        return new AlarmDialogFragmentNew.Builder(client, code)
                .title(R.string.upload_confirmation_dialog_title)
                .message(applicableDevicesMessage)
                .positiveButton(R.string.upload_confirmation_dialog_upload_button)
                .negativeButton(R.string.cancel)
                .cancelable(true)
                .extraArgs(extraArgs)
                .build();
    }

    /**
     * Creates a dialog for confirming a peek-in request.
     *
     * @param client         The callbacks for the dialog.
     * @param peekInBodyText The message shown in the dialog.
     * @return The peek-in confirmation dialog.
     */
    public static AlarmDialogFragmentNew buildPeekInConfirmationDialog(DialogListener client,
                                                                       String peekInBodyText, Bundle extraArgs, int code) {
        return new AlarmDialogFragmentNew.Builder(client, code)
                .message(peekInBodyText)
                .positiveButton(R.string.peek_in_dialog_confirmation_button_positive)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .cancelable(true)
                .extraArgs(extraArgs)
                .build();
    }

    public static AlarmDialogFragmentNew buildCommandConfirmationDialog(DialogListener client,
                                                                        String message, Bundle extraArgs, int code, int positiveButton, int negativeButton) {
        return new AlarmDialogFragmentNew.Builder(client, code)
                .message(message)
                .positiveButton(positiveButton)
                .negativeButton(negativeButton)
                .cancelable(true)
                .extraArgs(extraArgs)
                .build();

    }

    /**
     * Creates a single choice dialog for selecting a Doorbell associated object.
     */
    public static DialogFragment buildDoorbellItemDialog(int itemAssociationTypeId, DialogListener client,
                                                         int selection, ArrayList<? extends Parcelable> associatedObjects, int requestCode, Bundle extraArgs) {
        return DoorbellAssociatedItemDialog.newInstance(itemAssociationTypeId, requestCode, client,
                associatedObjects, selection, true, false, extraArgs);

    }

    /**
     * Creates a Doorbell single choice items dialog.
     */
    public static AlarmDialogFragmentNew buildDoorbellSettingsSingleChoiceDialog(String[] options, DialogListener dialogListener, int code) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, code)
                .basicSingleChoiceItems(options)
                .build();
    }

    /**
     * Creates a Doorbell single choice items dialog with a message.
     */
    public static AlarmDialogFragmentNew buildDoorbellSettingsSingleChoiceDialog(int messageId, String[] options, DialogListener dialogListener, int code) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, code)
                .message(messageId)
                .basicSingleChoiceItems(options)
                .build();
    }

    /**
     * Creates an arming dialog listing the arming states of multiple partitions.
     */
    public static DialogFragment buildMultiplePartitionsArmingDialog(DialogListener client, int brandingColor,
                                                                     ArrayList<? extends Parcelable> armingStateItems, int requestCode, Bundle extraArgs, int negativeButtonResId, boolean stackButtons) {
        // Here -1 is passed in the slot between the armed title and the cancel button.
        return ArmingStateItemPollDialog.newInstance(client, armingStateItems, requestCode, brandingColor,
                R.string.arming_dialog_system_armed_title, -1, R.string.cancel,
                negativeButtonResId, R.string.arming_dialog_disarm, true, stackButtons, extraArgs);
    }

    /**
     * The first dialog that is displayed after clicking on the Reset Camera button in Device Settings.
     */
    public static AlarmDialogFragmentNew buildInitialCameraRecoveryDialog(DialogListener dialogListener, int code, String title, String message, Bundle extraArgs) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, code)
                .title(title)
                .message(message)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.okay)
                .extraArgs(extraArgs)
                .cancelable(true)
                .build();
    }

    /**
     * The follow-up dialog shown after confirming the first dialog
     */
    public static AlarmDialogFragmentNew buildAdvancedCameraRecoveryDialog(DialogListener dialogListener, int code, String title, String message) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, code)
                .title(title)
                .message(message)
                .positiveButton(R.string.okay)
                .cancelable(false)
                .build();
    }

    /**
     * Displays a dialog asking the user to confirm the Wi-Fi network they are connected to.
     *
     * @param dialogListener - Listener for this dialog.
     * @param requestCode    - Request code for this dialog.
     * @param context        - Android context.
     * @param ssid           - SSID of the current network.
     * @return the dialog
     */
    public static AlarmDialogFragmentNew buildConfirmWifiNetworkDialog(DialogListener dialogListener, int requestCode, Context context, String ssid, Bundle extraArgs) {
        // Build a title string.
        String title = context.getString(R.string.current_wifi_network);

        // Build message string.
        String beforeBoldMessage = context.getString(R.string.current_wifi_network_connected_to_before_ssid);
        String afterBoldMessage = context.getString(R.string.current_wifi_network_connected_to_after_ssid);
        // The SSID sits on its own paragraph between the two resource strings, and the span
        // offsets below rely on the exact two-character separators on each side of it.
        String message = beforeBoldMessage
                + "\n\n" + ssid + "\n\n"
                + afterBoldMessage;

        // Enlarge and bold the SSID.
        SpannableString spannable = new SpannableString(message);
        // The SSID span starts after the leading text plus its two newlines and ends before the
        // trailing two newlines and the trailing text. For example, with a 10-character prefix, a
        // 4-character SSID and an 8-character suffix, the message is 26 characters long and the
        // span covers offsets 12 to 16, which is exactly the SSID. Changing the "\n\n" separators
        // means changing both offsets here and on the next line.
        spannable.setSpan(new RelativeSizeSpan(1.4f), beforeBoldMessage.length() + 2, spannable.length() - afterBoldMessage.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold span must keep the same start and end as the size span above it, so that the
        // enlarged text and the bold text are the same characters.
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), beforeBoldMessage.length() + 2, spannable.length() - afterBoldMessage.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(title)
                .message(spannable)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.okay)
                .extraArgs(extraArgs)
                .cancelable(false)
                .build();
    }

    public static AlarmDialogFragmentNew buildNotOnWifiDialog(DialogListener client, int requestCode, String title, String message) {
        return new AlarmDialogFragmentNew.Builder(client, requestCode)
                .title(title)
                .message(message)
                .positiveButton(R.string.okay)
                .cancelable(false)
                .build();
    }

    public static AlarmDialogFragmentNew buildFailedToRetrieveNetworkInfoDialog(DialogListener dialogListener, int requestCode, String title, String message) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(title)
                .message(message)
                .positiveButton(R.string.okay)
                .cancelable(false)
                .build();
    }

    public static AlarmDialogFragmentNew createDropdownDialog(DialogListener dialogListener, int requestCode, Bundle extraArgs, String title, String message, String buttonText) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(title)
                .message(message)
                .negativeButton(R.string.cancel)
                .positiveButton(buttonText)
                .extraArgs(extraArgs)
                .cancelable(true)
                .build();
    }

    public static AlarmDialogFragmentNew createWarningDialog(DialogListener dialogListener, int requestCode) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .message(R.string.thermostat_settings_unsaved_changes)
                .positiveButton(R.string.discard)
                .negativeButton(R.string.cancel)
                .build();
    }

    /**
     * Displays an error dialog when the user enters invalid characters for the SSID or password.
     *
     * @param dialogListener - Listener for this dialog.
     * @param requestCode    - Request code for this dialog.
     * @param titleResId     - ID for the string resource that contains the title text.
     * @param message        - Text of the error message.
     * @return the dialog
     */
    public static AlarmDialogFragmentNew buildInvalidCharactersDialog(DialogListener dialogListener, int requestCode, int titleResId, String message) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(titleResId)
                .message(message)
                .positiveButton(R.string.okay)
                .cancelable(false)
                .build();
    }

    /**
     * Creates a system reminder confirmation dialog fragment.
     *
     * @param dialogListener The client.
     * @param key            A key to identify the request.
     * @param reminderItem   The system reminder item.
     * @return a dialog fragment
     */
    public static AlarmDialogFragmentNew buildSystemReminderConfirmationDialog(DialogListener dialogListener, int key, SystemReminderItem reminderItem) {
        // The title, the message and the positive button text come from the reminder item, so
        // reminderItem must not be null. The buttons are stacked to make room for three choices.
        return new AlarmDialogFragmentNew.Builder(dialogListener, key)
                .title(reminderItem.getConfirmationHeaderText())
                .message(reminderItem.getConfirmationBodyText())
                .positiveButton(reminderItem.getConfirmationButtonText())
                .negativeButton(R.string.generic_dialog_remind_me_later)
                .neutralButton(R.string.generic_dialog_no_thanks)
                .stackButtons(true)
                .build();
    }

    /**
     * Creates a lock not securely enrolled error dialog.
     *
     * @param dialogListener the client
     * @param errorMessage   the error message
     * @param key            request key
     * @return the lock enrolled dialog fragment
     */
    public static AlarmDialogFragmentNew buildLockNotSecurelyEnrolled(DialogListener dialogListener, String errorMessage, int key) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, key)
                .title(R.string.generic_dialog_error_title)
                .message(errorMessage)
                .positiveButton(R.string.generic_dialog_dismiss)
                .build();
    }

    public static AlarmDialogFragmentNew buildSubmitDonationClipsDialog(String returnTag, int requestCode, int clipCount, ClipQualityFeedbackEnum clipQualityFeedback, String comments, int brandingColor) {
        return SubmitDonationClipsDialog.newInstance(returnTag, requestCode, clipCount, clipQualityFeedback, comments, brandingColor);
    }

    public static DialogFragment buildThankYouDialogFragment() {
        return ThankYouOverlayDialog.newInstance();
    }

    public static AlarmDialogFragmentNew buildDonationClipsWelcomeDialog(String returnTag, int requestCode, int brandingColor) {
        return DonationClipsWelcomeDialog.newInstance(returnTag, requestCode, brandingColor);
    }

    public static AlarmDialogFragmentNew buildGoToPermissionSettingsDialogFragment(DialogListener dialogListener,
                                                                                   int requestCode, int permissionRationaleRes) {

        // The caller's rationale resource is used as the message, with buttons that open settings
        // or close the dialog.
        return buildGenericDialog(dialogListener, requestCode, permissionRationaleRes,
                R.string.permission_go_to_settings,
                R.string.close);
    }

    public static AlarmDialogFragmentNew createReviewDialog(DialogListener dialogListener, int requestCode, boolean shouldLeaveFeedback) {
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .message(R.string.settings_review_dialog_text)
                .positiveButton(R.string.settings_dialog_proceed)
                .negativeButton(R.string.settings_dialog_cancel)
                .title(R.string.menu_review);

        // The neutral feedback button is optional. Without it, the dialog has only the proceed and
        // cancel buttons.
        if (shouldLeaveFeedback) {
            builder.neutralButton(R.string.leave_feedback);
        }

        return builder.build();
    }

    public static AlarmDialogFragmentNew buildNoCameraDialogFragment(DialogListener listener, int requestCode) {
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(R.string.no_available_camera)
                .positiveButton(R.string.okay)
                .build();
    }

    public static AlarmDialogFragmentNew buildGeoServicesLocationRequestDialogFragment(DialogListener listener,
                                                                                       int requestCode, Context context,
                                                                                       boolean newState, String extraArgsKey) {
        // Title, body and positive button all switch on newState together, so the dialog always
        // describes the same direction, either on or off.
        int title = newState
                ? R.string.location_dialog_confirmation_message_turn_on_subject
                : R.string.location_dialog_confirmation_message_turn_off_subject;

        String summaryMessage = context.getString(R.string.location_dialog_confirmation_message_turn_on_body);

        if (!newState) {
            summaryMessage = context.getString(R.string.location_dialog_confirmation_message_turn_off_body);
        }

        int positiveButton = newState
                ? R.string.location_dialog_confirmation_button_positive_turn_on
                : R.string.location_dialog_confirmation_button_positive_turn_off;

        // The requested state is returned in the extras under the caller's key, so the listener
        // can tell which change the user confirmed.
        Bundle extraArgs = new Bundle();
        extraArgs.putBoolean(extraArgsKey, newState);

        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(title)
                .message(summaryMessage)
                .positiveButton(positiveButton)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs)
                .cancelable(false)
                .build();
    }

    public static AlarmDialogFragmentNew buildGeoServicesWrongPermissionDialogFragment(DialogListener listener,
                                                                                       int requestCode, Context context,
                                                                                       boolean shouldRequestPermission,
                                                                                       boolean needsLocation,
                                                                                       boolean needsActivity) {
        // If no branch below picks a message, the dialog is still built, with an empty message
        // body and only a warning logged.
        String message = "";

        // On version 10 and later, the message depends on which of location and activity
        // permissions are missing. On earlier versions, only the location flag is checked, and
        // needsActivity is ignored.
        if (VersionUtils.isVersionAtLeast10()) {
            if (needsLocation && needsActivity) {
                message = shouldRequestPermission
                        ? context.getString(R.string.location_dialog_required_permissions_explanation_10_and_higher)
                        : context.getString(R.string.location_dialog_required_permissions_explanation_10_and_higher_in_settings);
            } else if (needsLocation) {
                message = shouldRequestPermission
                        ? context.getString(R.string.location_dialog_required_location_permission_explanation)
                        : context.getString(R.string.location_dialog_required_location_permission_explanation_in_settings);
            } else if (needsActivity) {
                message = shouldRequestPermission
                        ? context.getString(R.string.location_dialog_required_activity_permission_explanation)
                        : context.getString(R.string.location_dialog_required_activity_permission_explanation_in_settings);
            } else {
                BaseLogger.w("Wrong-permission dialog being shown when required permissions are granted");
            }
        } else if (needsLocation) {
            message = shouldRequestPermission
                    ? context.getString(R.string.location_dialog_required_permissions_explanation)
                    : context.getString(R.string.location_dialog_required_permissions_explanation_in_settings);
        } else {
            BaseLogger.w("Wrong-permission dialog being shown when required permissions are granted");
        }

        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.location_dialog_location_access_required_title)
                .positiveButton(shouldRequestPermission ? R.string.location_dialog_turn_on : R.string.permission_go_to_settings)
                .negativeButton(R.string.cancel)
                .message(message)
                .cancelable(false)
                .build();
    }

    public static AlarmDialogFragmentNew buildTurnOnOffSystemFailureDialog(DialogListener listener, int requestCode, boolean featureState) {
        // featureState picks a matching pair of title and body, so that a failure while turning
        // the feature on and a failure while turning it off are described separately.
        int titleRes, bodyRes;

        if (featureState) {
            titleRes = R.string.cs_test_mode_on_fail_title;
            bodyRes = R.string.cs_test_mode_on_fail_text;
        } else {
            titleRes = R.string.cs_test_mode_off_fail_title;
            bodyRes = R.string.cs_test_mode_off_fail_text;
        }

        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(titleRes)
                .message(bodyRes)
                .positiveButton(R.string.cs_test_mode_retry)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .build();
    }

    public static AlarmDialogFragmentNew buildOutageMessageDialog(DialogListener dialogListener, String message) {
        // This dialog always uses the fixed request code 1845, so the listener identifies it by
        // that value rather than by a code supplied by the caller.
        return new AlarmDialogFragmentNew.Builder(dialogListener, 1845)
                .message(message)
                .positiveButton(R.string.okay)
                .build();
    }

    public static Dialog buildTvLoginScreenDialog(View anchorView, String message, String positiveButton, View.OnClickListener positiveOnClickListener, String negativeButton, View.OnClickListener negativeOnClickListener) {
        // The dialog is full screen and has no title bar. It uses the anchor view's context only
        // to get a Context, and it is not attached to the view in any way.
        final Dialog dialog = new Dialog(anchorView.getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);

        dialog.setContentView(R.layout.tv_login_screen_dialog);
        // The user cannot dismiss this dialog with back or by touching outside it; only the two
        // buttons close it.
        dialog.setCancelable(false);

        // getWindow() can return null, so the background is only set when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.tv_login_background);
        }

        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);

        Button positiveButtonView = (Button) dialog.findViewById(R.id.tv_dialog_positive_button);

        positiveButtonView.setText(positiveButton);
        positiveButtonView.setOnClickListener(positiveOnClickListener);

        Button negativeButtonView = (Button) dialog.findViewById(R.id.tv_dialog_negative_button);

        negativeButtonView.setText(negativeButton);
        negativeButtonView.setOnClickListener(negativeOnClickListener);

        // The positive button takes focus once the dialog is shown, so that key or remote
        // navigation starts on it rather than on nothing.
        dialog.setOnShowListener(dialog1 -> positiveButtonView.requestFocus());

        return dialog;
    }

    public static AlarmDialogFragmentNew buildOverrideDNDRequestDialog(DialogListener dialogListener, int requestCode) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(R.string.override_dnd_dialog_title)
                .message(R.string.override_dnd_dialog_message)
                .positiveButton(R.string.permission_go_to_settings)
                .negativeButton(R.string.cancel)
                .build();
    }

    /**
     * Creates a dialog asking the user to enable WebView.
     *
     * @param dialogListener           the listener.
     * @param requestCode              request code of the dialog.
     * @param webViewDisabled          whether the webview is disabled or not.
     * @param isFromWelcomeActivityNew whether this request is from WelcomeActivityNew or not.
     * @return the dialog.
     */
    public static DialogFragment buildEnableWebViewDialog(DialogListener dialogListener, int requestCode, boolean webViewDisabled, boolean isFromWelcomeActivityNew) {
        // The two flags are stored in the extras for the listener to read back.
        // EXTRA_IS_ACCOUNT_SETUP holds the inverse of isFromWelcomeActivityNew.
        Bundle extraArgs = new Bundle();
        extraArgs.putBoolean("EXTRA_DISABLED_WEBVIEW_ACTIVITY", webViewDisabled);
        extraArgs.putBoolean("EXTRA_IS_ACCOUNT_SETUP", !isFromWelcomeActivityNew);

        // The dialog can be cancelled only when the request comes from WelcomeActivityNew. In
        // every other case it is not cancelable and has no negative button, so the only way out is
        // to go to settings.
        AlarmDialogFragmentNew.Builder dialogBuilder = new AlarmDialogFragmentNew.Builder(dialogListener, requestCode)
                .title(R.string.enable_webview_title)
                .message(R.string.enable_webview)
                .positiveButton(R.string.permission_go_to_settings)
                .extraArgs(extraArgs)
                .cancelable(isFromWelcomeActivityNew);

        // The dismiss button is added only in the same case where the dialog is cancelable.
        if (isFromWelcomeActivityNew) {
            dialogBuilder.negativeButton(R.string.generic_dialog_dismiss_dismiss);
        }

        return dialogBuilder.build();
    }

    public static AlarmDialogFragmentNew buildCustomImageDialog(String titleText, int imageResId, String imageFileName, int messageResId, String imageTag){
        return CustomImageDialog.newInstance(titleText,imageResId,imageFileName,messageResId,imageTag);
    }
}
