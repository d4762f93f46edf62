/*
 * onCreate wires up the form and, on a fresh start only, passes the intent to handleIntent.
 * handleIntent picks a route by action code, then tries a login-as token, then the stored seamless
 * token, and otherwise leaves the form waiting. Password and login-as requests report through
 * LoginRequestListener, which moves each callback to the UI thread and ends in notifySuccess,
 * notifyLegalAgreementsRequired or a notify method that restores the form with a message. Seamless
 * logins report through SeamlessLoginListener, which goes straight to showMainActivity or account
 * setup. showMainActivity forwards this intent's extras and finishes the screen; mNewVersionUrl is
 * the only state kept across recreation.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.activity.PasscodeLockActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.LoginSequenceListener;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.LoginAsLoginRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.request.UberLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSeamlessLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * The app's start and the screen every login intent opens (IntentUtils.createLoginIntent): logs in
 * with a user name and password, again with the stored seamless login token, or with a login-as
 * token from an app link, and then hands on to MainActivity with this intent's extras. The
 * ACTION_CODE extra tells why the screen was opened: 100 session expired, 102 insufficient
 * permissions, 103 version too old (ACTION_CODE_EXTRAS holds the download URL), 104 leave the app,
 * 105 logged out (ACTION_CODE_EXTRAS may hold a message), 106 log in again after a web view changed
 * the account, 107 account setup, 108 app link.
 */
public class LoginActivity extends BaseActivity implements LoginSequenceListener {

    /**
     * Request code of the version-too-old dialog. onDialogFinished uses it to tell that dialog's
     * result apart from those it hands to super.
     */
    private static final int REQUEST_VERSION_TOO_OLD = 1;
    /**
     * Bundle key under which mNewVersionUrl survives recreation, so the update button still has a
     * URL after a rotation.
     */
    private static final String STATE_NEW_VERSION_URL = "STATE_NEW_VERSION_URL";

    /**
     * These views are looked up once in onCreate. showProgress and showLoginForm switch them
     * between the busy state and the ready state.
     */
    private EditText mUsername;
    private EditText mPassword;
    private Button mLoginButton;
    private TextView mErrorText;
    private ProgressBar mProgressBar;

    /**
     * Download URL from the last version-too-old notice, read when the dialog's update button is
     * pressed. It stays null until such a notice arrives.
     */
    private String mNewVersionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        mUsername = findViewById(R.id.login_username);
        mPassword = findViewById(R.id.login_password);
        mLoginButton = findViewById(R.id.login_button);
        mErrorText = findViewById(R.id.login_error_text);
        mProgressBar = findViewById(R.id.login_progress_bar);

        // One watcher instance listens to both fields.
        LoginTextWatcher textWatcher = new LoginTextWatcher();
        mUsername.addTextChangedListener(textWatcher);
        mPassword.addTextChangedListener(textWatcher);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Only a fresh start acts on the intent: running handleIntent again after recreation would
        // queue a second login request. On recreation, only the saved URL is restored.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            mNewVersionUrl = savedInstanceState.getString(STATE_NEW_VERSION_URL);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a rotation while the update dialog is open would leave the update button
        // with no URL to open.
        outState.putString(STATE_NEW_VERSION_URL, mNewVersionUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Login intents reuse this screen (CLEAR_TOP and SINGLE_TOP), and their extras are the
        // ones handed on to MainActivity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        AlarmMobile app = getApplicationInstance();
        // A missing ACTION_CODE gives -1, which matches no case, so the intent goes straight to
        // the token checks below.
        int actionCode = intent.getIntExtra("ACTION_CODE", -1);
        String actionCodeExtras = intent.getStringExtra("ACTION_CODE_EXTRAS");

        // Cases that return end the handling here and never reach the token logins. 106 only
        // clears the cache and then continues like any other code.
        switch (actionCode) {
            case 104:
                // 104 closes the screen without showing the form or logging in.
                finish();
                return;
            case 102:
                // The session is cleared, and because this case returns, no automatic login with a
                // stored token follows.
                app.clearSession();
                showLoginForm(getString(R.string.login_dialog_insufficient_permissions_login_again));
                return;
            case 103:
                // The form is made ready first, so that once the dialog is dismissed the user sees
                // the version message on the form.
                showLoginForm(null);
                notifyVersionTooOld(actionCodeExtras);
                return;
            case 107:
                showLoginForm(null);
                // This relies on a login response already stored on the application, which
                // notifySuccess or notifyLegalAgreementsRequired sets. The false flag means
                // accepting the agreements is not required here.
                showAccountSetup(app.getLoginNewResponse().getAccountSetupUrl(), false);
                return;
            case 106:
                // After the cache is cleared, 106 falls through to the seamless login, which picks
                // up the token stored by notifyLegalAgreementsRequired.
                app.clearCache();
                break;
        }

        // Only 105 shows its extras as a message; for example, 105 with "Logged out" displays that
        // text. Every other code starts with no message, although 100 may get one below.
        showLoginForm(actionCode == 105 ? actionCodeExtras : null);

        // A login-as token from an app link takes priority over any stored seamless token.
        String loginAsToken = intent.getStringExtra("EXTRA_LOGIN_AS_TOKEN");
        if (loginAsToken != null) {
            loginAs(loginAsToken, intent.getBooleanExtra("EXTRA_LOGIN_AS_REMEMBER_ME", false));
        } else if (!BaseStringUtils.isNullOrEmpty(app.getSessionInfoAdapter().getSeamlessLoginToken())) {
            // A stored token logs in again without the form, behind the passcode (and biometrics)
            // when one is set.
            if (isPasscodeSet()) {
                // Request code 10 opens the passcode screen. handlePasscodeResultSuccess,
                // overridden below, continues with seamlessLogin once the passcode is accepted.
                startActivityForResult(PasscodeLockActivity.getPasscodeActivityIntent(this), 10);
            } else {
                seamlessLogin();
            }
        } else if (actionCode == 100) {
            // 100 shows the expired message only when there is no stored token; with a token, the
            // seamless login above runs instead.
            showLoginForm(getString(R.string.generic_dialog_token_expired));
        }
    }

    private boolean isPasscodeSet() {
        try {
            // An empty passcode counts as none, so the seamless login runs without the lock
            // screen.
            return getApplicationInstance().getSessionInfoAdapter().getPasscode().length() > 0;
        } catch (AlarmException e) {
            // The passcode screen reports an unreadable passcode and logs out.
            return true;
        }
    }

    @Override
    protected void handlePasscodeResultSuccess() {
        super.handlePasscodeResultSuccess();
        // The seamless login waits until the passcode has been accepted.
        seamlessLogin();
    }

    private void login() {
        AlarmMobile app = getApplicationInstance();
        hideKeyboard();
        // The button stays disabled until showLoginForm runs again, so repeated taps cannot queue
        // several logins.
        showProgress();

        // The user name is trimmed but the password is sent exactly as typed, because spaces can
        // be part of a password.
        UberLoginNewRequest request = RequestFactory.createUberLoginRequest(app,
                app.getVersionCode(),
                BaseStringUtils.buildCultureString(this),
                mUsername.getText().toString().trim(),
                mPassword.getText().toString(),
                true,
                app.getBrandingManager().getHashCode(),
                true,
                true,
                LoginUtils.shouldIncludeDashboardInLoginRequest(getIntent()));
        // A fresh listener per request, typed to LoginNewResponse; its callbacks arrive off the UI
        // thread.
        request.setListener(new LoginRequestListener<LoginNewResponse>());
        app.getRequestProcessor().queueRequest(request);
    }

    private void seamlessLogin() {
        AlarmMobile app = getApplicationInstance();
        showProgress();

        UberSeamlessLoginNewRequest request = RequestFactory.createUberSeamlessLoginRequest(app,
                app.getVersionCode(),
                BaseStringUtils.buildCultureString(this),
                app.getSessionInfoAdapter().getSeamlessLoginToken(),
                app.getBrandingManager().getHashCode(),
                true,
                true,
                LoginUtils.shouldIncludeDashboardInLoginRequest(getIntent()));
        SeamlessLoginListener listener = new SeamlessLoginListener();
        // The same listener is registered on the application as well as on the request.
        app.setSeamlessLoginRequestListener(listener);
        request.setListener(listener);
        app.getRequestProcessor().queueRequest(request);
    }

    private void loginAs(String loginAsToken, boolean rememberMe) {
        AlarmMobile app = getApplicationInstance();
        showProgress();

        LoginAsLoginRequest request = RequestFactory.createLoginAsLoginRequest(app,
                app.getVersionCode(),
                BaseStringUtils.buildCultureString(this),
                loginAsToken,
                app.getBrandingManager().getHashCode(),
                rememberMe);
        // This subclass only adds a session check before the shared success handling.
        request.setListener(new LoginRequestListener<LoginAsLoginResponse>() {
            @Override
            protected void doLoginSuccess(LoginAsLoginResponse response) {
                // The login-as session must be a new one, not the session already open.
                if (LoginUtils.newLoginAsLoginTokenIsValid(response.getSessionToken(),
                        getApplicationInstance().getRequestProcessor().getSessionToken())) {
                    super.doLoginSuccess(response);
                } else {
                    runOnUiThread(LoginActivity.this::notifyError);
                }
            }
        });
        app.getRequestProcessor().queueRequest(request);
    }

    @Override
    public void notifySuccess(boolean didSkipFingerprint, LoginNewResponse loginNewResponse) {
        AlarmMobile app = getApplicationInstance();

        // The session token is set first, so the requests MainActivity sends after this carry the
        // new session.
        app.getRequestProcessor().setSessionToken(loginNewResponse.getSessionToken());
        // The default customer, its permissions and the enterprise properties are persisted before
        // MainActivity opens.
        new MultiSystemAccessManager().persist(loginNewResponse.getDefaultCustomerId(),
                loginNewResponse.getCustomerPermissions(),
                loginNewResponse.getEnterpriseProperties());
        app.setLoginNewResponse(loginNewResponse);
        // Storing the seamless token lets the next launch log in without the form.
        app.setSeamlessLoginTokenAndRestoreShortcuts(loginNewResponse.getSeamlessLoginToken());

        // The challenge dialog is shown by MainActivity, whose requests wait until it is answered.
        if (loginNewResponse.isChallengeCodeRequired()) {
            // The challenge only needs to be reported to the application here; the login carries
            // on to MainActivity either way.
            app.notifyChallengeCodeRequired(loginNewResponse.getDefaultCustomerId(),
                    loginNewResponse.getTfaInstructionsText(),
                    loginNewResponse.canRequestNewTfaCode());
        }

        showMainActivity(loginNewResponse.getCustomerLoginInfo());
    }

    /**
     * Opens MainActivity with what the login brought (the dashboard, push settings, dealer branding)
     * and with this screen's extras, which name the screen to open (ACTIVITY_TO_LAUNCH), the system
     * to switch to and so on.
     */
    private void showMainActivity(CustomerLoginInfo customerLoginInfo) {
        AlarmMobile app = getApplicationInstance();

        // Each part of the login info is cached only when the server included it, since any of
        // them can be null.
        if (customerLoginInfo.getDealerBrandingResponse() != null) {
            app.cacheResponse(customerLoginInfo.getDealerBrandingResponse());
        }

        GetPushNotificationSettingsResponse pushSettings = customerLoginInfo.getPushNotificationSettingsResponse();
        if (pushSettings != null) {
            app.cacheResponse(pushSettings);
        }

        // This flag tells MainActivity whether the dashboard is already cached. When the login
        // request left out the dashboard, the response is null and false is passed.
        boolean dashboardRequestMade = customerLoginInfo.getDashboardResponse() != null;
        if (dashboardRequestMade) {
            app.cacheResponse(customerLoginInfo.getDashboardResponse());
        }

        // The tutorial flag is the negation of the stored completion state. The push prompt is
        // true only when settings arrived and show the user as not subscribed.
        Intent mainIntent = MainActivity.getLaunchIntent(this,
                customerLoginInfo.isShouldShowWhatsNew(),
                !app.getSessionInfoAdapter().isFirstTimeTutorialCompleted(),
                pushSettings != null && !pushSettings.getSubscribedToPushNotifications(),
                dashboardRequestMade);

        // getIntent returns the latest login intent, because onNewIntent calls setIntent, so its
        // extras decide what MainActivity opens.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mainIntent.putExtras(extras);
        }

        startActivity(mainIntent);
        // Finishing this screen keeps Back in MainActivity from returning to the login form.
        finish();
    }

    /**
     * The legal agreements are accepted on the account setup page; once done, the page opens this
     * screen again (106), which logs in with the seamless login token.
     */
    @Override
    public void notifyLegalAgreementsRequired(String accountSetupUrl, LoginNewResponse result) {
        AlarmMobile app = getApplicationInstance();

        // The session, the response and the seamless token are stored so that the account setup
        // page receives the token and a later 106 or 107 intent has what it reads. Unlike
        // notifySuccess, the token is stored without restoring shortcuts.
        app.getRequestProcessor().setSessionToken(result.getSessionToken());
        app.setLoginNewResponse(result);
        app.getSessionInfoAdapter().setSeamlessLoginToken(result.getSeamlessLoginToken());

        // The form is made ready behind the web view, for when the user comes back without
        // finishing setup.
        showLoginForm(null);
        showAccountSetup(accountSetupUrl, true);
    }

    /**
     * agreementAcceptanceRequired is true when agreements block the login, and false for 107,
     * which only opens setup.
     */
    private void showAccountSetup(String accountSetupUrl, boolean agreementAcceptanceRequired) {
        startActivity(AlarmWebViewActivity.createIntent(this,
                LoginUtils.getAccountSetupUri(accountSetupUrl),
                false,
                true,
                getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken(),
                false,
                true,
                true,
                agreementAcceptanceRequired,
                false));
    }

    /**
     * Each notify method below only puts the form back with its message; none of them retries the
     * login.
     */
    @Override
    public void notifyLockedOut() {
        showLoginForm(getString(R.string.login_dialog_locked_out));
    }

    @Override
    public void notifyBadCredentials() {
        showLoginForm(getString(R.string.login_dialog_bad_credentials));
    }

    @Override
    public void notifyError() {
        showLoginForm(getString(R.string.login_dialog_error));
    }

    @Override
    public void notifyConnectionError() {
        showLoginForm(getString(R.string.alert_dialog_no_connection));
    }

    @Override
    public void notifyVersionTooOld(String versionUrl) {
        // The URL is stored before the dialog is shown, so that the update button and the saved
        // state both have it.
        mNewVersionUrl = versionUrl;
        // The message is also put on the form, so it stays visible after the dialog is dismissed.
        showLoginForm(getString(R.string.login_dialog_version_too_old));

        showFragmentDialog(new AlarmDialogFragmentNew.Builder(this, REQUEST_VERSION_TOO_OLD)
                .message(R.string.login_dialog_version_too_old)
                .positiveButton(R.string.login_dialog_version_update)
                .negativeButton(R.string.generic_dialog_dismiss)
                .build());
    }

    @Override
    public void notifyServicePlanInsufficient(String messageText) {
        // The server's text is shown as it arrives.
        showLoginForm(messageText);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VERSION_TOO_OLD) {
            // Only result 1 with a stored URL opens it; any other result, or a null or empty URL,
            // just closes the dialog.
            if (resultCode == 1 && !BaseStringUtils.isNullOrEmpty(mNewVersionUrl)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mNewVersionUrl)));
                } catch (ActivityNotFoundException e) {
                    // With no app able to handle the URL, the failure is logged and the screen
                    // stays as it is.
                    BaseLogger.w(e, "No activity to open the new version's download URL");
                }
            }
        } else {
            // Results from other dialogs are left to the base activity.
            super.onDialogFinished(requestCode, resultCode, data);
        }
    }

    private void showProgress() {
        // Any earlier error is hidden while a request runs, and the button is disabled until
        // showLoginForm re-enables it.
        mErrorText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLoginButton.setEnabled(false);
    }

    /**
     * Shows the form ready for input, with the message when there is one.
     */
    private void showLoginForm(String message) {
        mProgressBar.setVisibility(View.GONE);
        mLoginButton.setEnabled(true);
        // A null or empty message hides the error text; for example, showLoginForm(null) clears
        // it, while showLoginForm("Locked") shows that text.
        mErrorText.setText(message);
        mErrorText.setVisibility(BaseStringUtils.isNullOrEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Reports a password or login-as login to this screen, on the UI thread (the request calls back
     * on its own thread).
     */
    private class LoginRequestListener<T extends LoginNewResponse> extends BaseLoginRequestListener<T> {

        @Override
        protected void doLoginSuccess(final T response) {
            // The request calls back on its own thread, so this and every override below post to
            // the UI thread before touching views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A login with the agreements not yet accepted goes to account setup instead
                    // of MainActivity.
                    if (response.hasAcceptedLegalAgreements()) {
                        notifySuccess(true, response);
                    } else {
                        notifyLegalAgreementsRequired(response.getAccountSetupUrl(), response);
                    }
                }
            });
        }

        @Override
        protected void doLoginBadCredentials() {
            runOnUiThread(LoginActivity.this::notifyBadCredentials);
        }

        @Override
        protected void doLoginError() {
            runOnUiThread(LoginActivity.this::notifyError);
        }

        @Override
        protected void doLockedOut() {
            runOnUiThread(LoginActivity.this::notifyLockedOut);
        }

        @Override
        protected void doCurrentClientVersionTooOld(final String newUrl) {
            runOnUiThread(() -> notifyVersionTooOld(newUrl));
        }

        @Override
        public void notifyHttpRequestFailed() {
            runOnUiThread(LoginActivity.this::notifyConnectionError);
        }

        @Override
        public void notifyOutageReported(final String outageMessage) {
            // An outage message replaces the error text, and the form is enabled again.
            runOnUiThread(() -> showLoginForm(outageMessage));
        }
    }

    /**
     * Logs in again with the stored token. A token the server no longer takes is dropped with the
     * session, and the form is shown.
     */
    private class SeamlessLoginListener extends SeamlessLoginRequestListener {

        @Override
        protected void doLoginSuccess(final SeamlessLoginNewResponse response) {
            super.doLoginSuccess(response);

            // With a challenge code required, finishSeamlessLogin is not called: MainActivity asks
            // for the code.
            if (response.isChallengeCodeRequired()) {
                // With a challenge required, MainActivity is opened here straight away, before any
                // agreement check.
                runOnUiThread(() -> showMainActivity(response.getCustomerLoginInfo()));
            }
        }

        @Override
        protected void finishSeamlessLogin(final CustomerLoginInfo info) {
            runOnUiThread(() -> {
                // mLastResponse is read from the base listener; the agreement check decides
                // between MainActivity and account setup, as it does for password logins.
                if (mLastResponse.hasAcceptedLegalAgreements()) {
                    showMainActivity(info);
                } else {
                    showLoginForm(null);
                    showAccountSetup(mLastResponse.getAccountSetupUrl(), true);
                }
            });
        }

        @Override
        protected void doSeamlessLoginFailure() {
            runOnUiThread(() -> {
                // The session is cleared before the form is shown, with the same expired message
                // as action code 100.
                getApplicationInstance().clearSession();
                showLoginForm(getString(R.string.generic_dialog_token_expired));
            });
        }

        @Override
        protected void doCurrentClientVersionTooOld(final String newUrl) {
            // Handled like a password login that is too old: the URL is stored and the update
            // dialog is shown.
            runOnUiThread(() -> notifyVersionTooOld(newUrl));
        }

        @Override
        public void notifyHttpRequestFailed() {
            // A failed request shows the no-connection message and leaves the stored token in
            // place.
            runOnUiThread(LoginActivity.this::notifyConnectionError);
        }

        @Override
        public void notifyOutageReported(final String outageMessage) {
            // An outage message replaces the error text, and the form is enabled again, as it is
            // for password logins.
            runOnUiThread(() -> showLoginForm(outageMessage));
        }
    }
}
