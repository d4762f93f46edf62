/*
 * Wraps an inflated phone number field in a LinearLayout and exposes its trimmed text and the
 * error display of the surrounding TextInputLayout. The deletion flag given at construction turns
 * off focus and clicks on that outer layout.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.views;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.google.android.material.textfield.TextInputLayout;

public class PhoneNumberInputLayout extends LinearLayout
{
    private EditText mPhoneNumberEdit;
    private TextInputLayout mPhoneNumberLayout;

    public PhoneNumberInputLayout(Context context, boolean deletion)
    {
        super(context);
        init(context, deletion);
    }

    private void init(Context context, boolean deletion)
    {
        // Inflate the phone number views into this layout
        View phoneNumberLayout = LinearLayout.inflate(context, R.layout.phone_number_text_input_layout, this);

        // Initialize the phone number view
        mPhoneNumberEdit = (EditText) phoneNumberLayout.findViewById(R.id.phone_number_edit_text);
        mPhoneNumberLayout = (TextInputLayout) phoneNumberLayout.findViewById(R.id.phone_number_text_input_layout);

        // Only the TextInputLayout wrapper is changed here; nothing in this method alters the
        // EditText's own focus or click settings.
        if(deletion)
        {
            mPhoneNumberLayout.setFocusable(false);
            mPhoneNumberLayout.setClickable(false);
        }
    }

    public String getText()
    {
        // Leading and trailing whitespace is trimmed, so "  5551234 " comes back as "5551234", and
        // an all-blank field comes back as an empty string.
        return mPhoneNumberEdit.getText().toString().trim();
    }

    public void setText(String phoneNumber)
    {
       mPhoneNumberEdit.setText(phoneNumber);
    }

    public void setErrorEnabled(boolean enabled)
    {
        mPhoneNumberLayout.setErrorEnabled(enabled);
    }

    public void setError(String errorMessage)
    {
        mPhoneNumberLayout.setError(errorMessage);
    }

}
