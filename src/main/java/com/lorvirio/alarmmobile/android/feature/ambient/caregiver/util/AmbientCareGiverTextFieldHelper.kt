package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util

import android.widget.ScrollView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.BrandedEditText

/**
 * Helper for editText fields in both Add and Edit receiver screens.
 */
object AmbientCareGiverTextFieldHelper  {

    /**
     * Handles error messages for fields that can not be empty.
     *
     * @param textField the field with the error.
     */
    fun showEmptyTextFieldError(textField : BrandedEditText, scrollView : ScrollView) {
        showTextFieldError(textField, R.string.ambient_empty_field_error, scrollView)
    }

    /**
     * Handles error messages for invalid email formats.
     *
     * @param textField the field with the error.
     */
    fun showInvalidEmailError(textField: BrandedEditText, scrollView: ScrollView) {
        showTextFieldError(textField, R.string.ambient_invalid_email_format, scrollView)
    }

    // Handles the error UI and positioning, and displayed text.
    private fun showTextFieldError(textField: BrandedEditText, messageId: Int, scrollView: ScrollView) {
        // Focus is requested before the error is set so the error popup is shown for this field.
        textField.requestFocus()
        textField.error = textField.context.getString(messageId)
        // Scrolls to the field's top edge, measured within its parent, so the field and its
        // error stay in view.
        scrollView.scrollY = textField.top
    }
}
