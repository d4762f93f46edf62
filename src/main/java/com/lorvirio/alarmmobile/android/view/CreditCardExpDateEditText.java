package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Formats input as MM/ and keeps the cursor at the end, so edits only happen at the tail.
 */
public class CreditCardExpDateEditText extends BrandedEditText {

    public CreditCardExpDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.addTextChangedListener(new CreditCardExpDateTextWatcher());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        /* move the cursor to the end of text */
        setSelection(getText().length());
    }

    private class CreditCardExpDateTextWatcher implements TextWatcher {
        private String mmPrevious;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saved so afterTextChanged can spot a backspace over the slash.
            mmPrevious = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            int length = input.length();

            // Deleting the slash from "05/" leaves "05"; the check removes the 5 too, giving "0".
            if (mmPrevious.endsWith("/") && length == 2) {
                //the user backspaced across the "/" character, remove both.
                chopLastChar(input);
            } else if (length == 0) {
                // Do nothing
            } else if (length == 1) {
                // Check the first entry
                if (input.charAt(0) > '1') {
                    // Automatically pre-pend zeroes to the first entry
                    setInput("0" + input + "/");
                }
            } else if (length == 2) {
                // A leading 0 accepts 1 to 9, so "00" is chopped; a leading 1 accepts 0 to 2, so
                // "13" is chopped.
                if (input.charAt(0) == '0') {
                    // Are these numbers valid month?
                    if (input.charAt(1) < '1') {
                        // Remove illegal character
                        chopLastChar(input);
                    } else {
                        // append the "/" character
                        setInput(input + "/");
                    }
                } else if (input.charAt(0) == '1') {
                    // Are these numbers valid month?
                    if (input.charAt(1) > '2') {
                        // Remove illegal character
                        chopLastChar(input);
                    } else {
                        // append the "/" character
                        setInput(input + "/");
                    }
                } else {
                    // append the "/" character
                    setInput(input + "/");
                }
            }
        }

        private void chopLastChar(String text) {
            setInput(text.substring(0, text.length() - 1));
        }

        /**
         * The watcher is detached during setText so the programmatic edit does not trigger it
         * again.
         */
        private void setInput(String text) {
            CreditCardExpDateEditText.this.removeTextChangedListener(this);
            CreditCardExpDateEditText.this.setText(text);
            CreditCardExpDateEditText.this.addTextChangedListener(this);

        }
    }
}
