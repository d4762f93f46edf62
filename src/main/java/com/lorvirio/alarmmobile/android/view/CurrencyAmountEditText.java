/*
 * Edit field that shows a currency amount formatted for a locale and currency code, with the
 * cursor hidden and pinned to the end. setCurrency must run first: it stores the formatting
 * settings, shows a formatted zero, and only then attaches the watcher. After each edit, the
 * watcher turns the displayed text back into a plain decimal through BillingUtils and re-formats
 * it through setAmount. getAmount performs the same conversion on demand.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Locale;

/**
 * This is a simple class to support formatting of entered currency values based on locale.
 */

public class CurrencyAmountEditText extends BrandedEditText {
    private OnErrorListener mListener;
    private Locale mLocale;

    private String mCurrencyCode;

    public CurrencyAmountEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setCurrency(Locale currencyLocale, String currencyCode, OnErrorListener listener) {
        mLocale = currencyLocale;
        mCurrencyCode = currencyCode;
        mListener = listener;

        this.setCursorVisible(false);

        setAmount("0.00");

        // Added after the initial setAmount, so that first setText does not run the watcher.
        this.addTextChangedListener(new CurrencyAmountTextWatcher());
    }

    public String getAmount() {
        return BillingUtils.transformToDecimal(this.getText().toString());
    }

    public void setAmount(String currencyValue) {
        BaseLogger.i("Decimal amount start: " + currencyValue);
        try {
            String currencyAmount = BillingUtils.getAmount(mLocale, mCurrencyCode, currencyValue);
            this.setText(currencyAmount);

            BaseLogger.i("Formatted amount: " + currencyAmount);
        } catch (Exception ex) {
            // Without a listener, a formatting failure is not reported, the text is not reset and
            // nothing is logged.
            if (mListener != null) {
                mListener.onError();

                // reset back to initial value
                this.setText("0.00");

                BaseLogger.e(ex, "Failed to format currency amount");
            }
        }
        BaseLogger.i("Decimal amount end: " + getAmount());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        /* move the cursor to the end of text */
        setSelection(this.getText().length());
    }

    private class CurrencyAmountTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            /* Do nothing */
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* Do nothing */
        }

        @Override
        public void afterTextChanged(Editable s) {
            String returnValue = BillingUtils.transformToDecimal(s.toString());

            // Removed while setAmount calls setText; otherwise that change would trigger
            // afterTextChanged again and recurse.
            CurrencyAmountEditText.this.removeTextChangedListener(this); //disable the listener
            CurrencyAmountEditText.this.setAmount(returnValue);
            CurrencyAmountEditText.this.addTextChangedListener(this); //re-enable the listener
        }
    }

    public interface OnErrorListener {
        void onError();
    }
}
