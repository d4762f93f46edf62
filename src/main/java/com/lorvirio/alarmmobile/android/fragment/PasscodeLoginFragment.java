/*
 * Prompts for a passcode and logs in with it, choosing the body text and title from a request type
 * argument: 1, 2, or anything else. The login button shows a progress dialog and queues a
 * login-with-session request. The response comes back through isUpdateRelevant and doHandleUpdate,
 * and doRequestFinished dismisses the dialog. On success the fragment stores the seamless login
 * token and finishes with a success result, while the back button finishes with a failure result.
 * Both results carry a request type of 3 or 4 and a success flag.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.LoginWithSessionRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class PasscodeLoginFragment extends AlarmFragment {
    private static final String EXTRA_REQUEST_TYPE = "EXTRA_REQUEST_TYPE";
    /**
     * Consumers must read the result under "EXTRA_SUCCESS", not under the constant's name.
     */
    private static final String EXTRA_LOGIN_SUCCESSFUL = "EXTRA_SUCCESS";

    private EditText mPassword;
    private AlarmTextView mLoginMessageText;
    /**
     * 1 selects the shortcuts texts, 2 the biometrics texts, and any other value the passcode
     * texts. It is also used when mapping the result type.
     */
    private int mRequestType;

    public PasscodeLoginFragment() {

    }

    public static PasscodeLoginFragment newInstance(int requestType) {
        PasscodeLoginFragment f = new PasscodeLoginFragment();

        // Add arguments
        Bundle args = new Bundle();
        args.putInt(EXTRA_REQUEST_TYPE, requestType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.passcode_login_fragment, container, false);
        mLoginMessageText = v.findViewById(R.id.passcode_login_text);
        mPassword = v.findViewById(R.id.passcode_login_password);
        Button loginButton = v.findViewById(R.id.passcode_login_button);

        Bundle args = getArguments();
        if (args != null) {
            mRequestType = args.getInt(EXTRA_REQUEST_TYPE);
        } else {
            // Without arguments, type 0 falls through to the default passcode texts and title.
            mRequestType = 0;
        }
        switch (mRequestType) {
            case 1:
                mLoginMessageText.setText(R.string.shortcuts_login_body);
                break;
            case 2: 
                mLoginMessageText.setText(R.string.biometrics_login_body);
                break;
            default:
                mLoginMessageText.setText(R.string.passcode_login_body);
                break;
        }

        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Hides the activity footer while the password field has focus and shows it again
                // when focus leaves.
                toggleFooter(hasFocus);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only an empty field is rejected, so a whitespace pin is still sent.
                if (mPassword.getText().toString().isEmpty()) {
                    showToastFromBackground(getResources().getString(R.string.passcode_toast_empty_password));
                } else {
                    // The dialog stays up until doRequestFinished dismisses it, whatever the login
                    // result.
                    showFragmentDialog(DialogFactory.buildProgressDialog(PasscodeLoginFragment.class.getCanonicalName(), 3,
                            PasscodeLoginFragment.this.getString(R.string.login_progress_dialog_logging_in_message)));

                    String pin = mPassword.getText().toString();

                    LoginWithSessionRequest request = RequestFactory.createLoginWithSessionRequest(getAlarmApplication(), getSelectedCustomerId(),
                            getApplicationInstance().getVersionCode(), BaseStringUtils.buildCultureString(getApplicationInstance()), pin);
                    // Responses are matched back to this fragment in isUpdateRelevant by this
                    // request class's canonical name.
                    request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));

                    getApplicationInstance().getRequestProcessor().queueRequest(request);
                }
            }
        });

        return v;
    }

    @Override
    public int getTitleResource() {
        switch (mRequestType) {
            case 1:
                return R.string.shortcuts_config_title;
            case 2:
                return R.string.menu_biometrics;
            default:
                return R.string.menu_passcode;
        }
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }

    @Override
    public boolean hasTitle(){ return true; }

    private void toggleFooter(boolean hasFocus) {
        int visibility = (hasFocus ? View.GONE : View.VISIBLE);
        getAlarmActivity().setFooterVisibility(visibility);
    }

    @Override
    public boolean isUpdateRelevant(String type) {
        // type must not be null, because equals is called on it.
        return type.equals(LoginWithSessionRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T responseObject, Bundle updateData) {
        LoginWithSessionResponse response = (LoginWithSessionResponse) responseObject;

        // 0 is success, 1 bad credentials, 4 locked out, and anything else a generic error. The
        // failure toasts leave the fragment open for another try.
        switch (response.getLoginResult()) {
            case 0:
                InputMethodManager inputManager = (InputMethodManager) getAlarmActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the fragment closes.
                inputManager.hideSoftInputFromWindow(mPassword.getApplicationWindowToken(), 0);
                getApplicationInstance().setSeamlessLoginTokenAndRestoreShortcuts(response.getSeamlessLoginToken());
                finishFragment(true);
                break;
            case 1:
                showToastFromBackground(R.string.passcode_login_dialog_bad_credentials);
                break;
            case 4:
                showToastFromBackground(R.string.login_dialog_locked_out);
                break;
            default:
                showToastFromBackground(R.string.login_dialog_error);
                break;
        }
    }

    @Override
    public void doRequestFinished(Bundle updateData) {
        super.doRequestFinished(updateData);
        dismissActiveDialog();
    }

    @Override
    public boolean handleBackButton() {
        // Leaving by the back button reports an unsuccessful login.
        finishFragment(false);
        return true;
    }

    private void finishFragment(boolean success) {
        Bundle args = new Bundle();

        // Example: mRequestType 2 gives 4, while 1 or 0 gives 3.
        int requestType = mRequestType == 2 ? 4 : 3;

        args.putInt(EXTRA_REQUEST_TYPE,requestType);
        args.putBoolean(EXTRA_LOGIN_SUCCESSFUL, success);

        setFragmentResults(args);

        finishFragment();
    }
}
