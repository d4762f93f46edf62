/*
 * Implements all three TextWatcher callbacks with empty bodies, so attaching it to a field does
 * nothing on edits, and a subclass can override just the callback it needs.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import android.text.Editable;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
