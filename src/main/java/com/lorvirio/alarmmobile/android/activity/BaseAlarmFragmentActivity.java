package com.lorvirio.alarmmobile.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmTfaDialogFragment;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.WebViewUtilsKt;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.SubmitTwoFactorChallengeCodeRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

import java.util.List;
import java.util.Set;

/**
 * Base Activity that provides common functionality to its subclasses, most
 * notably the interaction with the Fragments it controls
 */
public abstract class BaseAlarmFragmentActivity extends BaseActivity implements
        ModelDelegate, AlarmDelegate, FragmentManager.OnBackStackChangedListener, NativeViewTransitioner {

    protected boolean mReturningToDashboard;

    private MaterialDialog mNoConnectionDialog;

    public abstract void updateForFragmentProperties(AlarmFragment alarmFragment);

    public abstract void setFooterVisibility(int visibility);

    /**
     * Registers a listener that re-hides the system UI when it becomes visible again while
     * a fullscreen fragment is active.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The system can show the status bar again, for example after a swipe. When the active
        // fragment wants fullscreen, the bars are hidden again at once.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibilityFlags) {
                // The status bar is showing again, so the fullscreen flags were cleared
                if ((visibilityFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Reset the fullscreen/chrome system UI flags
                    AlarmFragment alarmFragment = getActiveContentFragment();
                    if (alarmFragment != null && alarmFragment.isFullscreen()) {
                        hideSystemUI();
                    }
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reset the fullscreen/chrome system UI flags
        AlarmFragment alarmFragment = getActiveContentFragment();
        // Focus returns after dialogs or a task switch have cleared the immersive flags, so they
        // are applied again here.
        if (alarmFragment != null && alarmFragment.isFullscreen()) {
            hideSystemUI();
        }
    }

    /**
     * Hide the Navigation Bar and Status Bar
     */
    protected void hideSystemUI() {
        // Use 'stable' flags so that when the immersive hides the Navigation Bar, the layout doesn't move around behind it
        setSystemUiVisibilityFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Show the Navigation Bar and Status Bar
     */
    protected void showSystemUI() {
        // Only the stable-layout flag remains, so both bars come back and the layout does not
        // shift.
        setSystemUiVisibilityFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Delegate registration matches the visible lifetime. It is added in onStart and removed
        // in onStop, so app-wide callbacks reach only a started activity.
        getAlarmApplication().addAlarmDelegate(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getAlarmApplication().removeAlarmDelegate(this);
    }

    @Override
    protected void onDestroy() {
        if (mNoConnectionDialog != null) {
            mNoConnectionDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Attach an AlarmFragment to the layout
     *
     * @param nextFragment          the fragment to attach, which must subclass
     *                              AlarmFragment
     * @param addToBackStack        whether doing this transaction should cause
     *                              it to be added to the fragment back stack
     * @param allowStateLoss        true: allow this fragment transaction to occur
     *                              anytime after activity pause without causing an exception. <br>
     *                              false: this transaction must occur before
     *                              saving activity state
     */
    public void attachFragment(Fragment nextFragment, boolean addToBackStack,
            boolean allowStateLoss) {
        // The cast means any fragment passed here must be an AlarmFragment, or a
        // ClassCastException is thrown before the attach.
        super.attachFragment(getFragmentContainerId(), nextFragment, addToBackStack, allowStateLoss,
                ((AlarmFragment) nextFragment).getListenerTag());
    }

    /**
     * Replace the AlarmFragment with an instantiated Fragment Subclass to the
     * AlarmBaseActivity layout
     *
     * @param nextFragment - The AlarmFragment to load
     */
    public void replaceFragment(AlarmFragment nextFragment) {
        replaceFragment(nextFragment, true, false);
    }

    /**
     * Replace the AlarmFragment with an instantiated Fragment Subclass to the
     * AlarmBaseActivity layout
     *
     * @param nextFragment            - The AlarmFragment to load
     * @param addToBackStack       - Whether this fragment transaction should be added
     *                             to the fragment backstack
     * @param allowStateLoss - Whether this fragment transaction can be performed after
     *                       a fragment has paused
     */
    public void replaceFragment(AlarmFragment nextFragment, boolean addToBackStack, boolean allowStateLoss) {
        replaceFragment(nextFragment, getFragmentContainerId(), addToBackStack, allowStateLoss);
    }

    /**
     * Replace the AlarmFragment with an instantiated Fragment Subclass to the
     * AlarmBaseActivity layout
     *
     * @param nextFragment            - The AlarmFragment to load
     * @param containerId          - The container to place the fragment in
     * @param addToBackStack       - Whether this fragment transaction should be added
     *                             to the fragment backstack
     * @param allowStateLoss - Whether this fragment transaction can be performed after
     *                       a fragment has paused
     */
    public void replaceFragment(AlarmFragment nextFragment, int containerId, boolean addToBackStack, boolean allowStateLoss) {
        // When shouldAttemptFragmentTransaction refuses, the replace is only logged and dropped.
        // Callers get no error.
        if (!shouldAttemptFragmentTransaction()) {
            BaseLogger.w(String.format("%s was not replaced", nextFragment.getListenerTag()));
            return;
        }

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The listener tag doubles as the fragment tag, so getFragmentByTag can find the fragment
        // by the same string.
        ft.replace(containerId, nextFragment, nextFragment.getListenerTag());

        if (addToBackStack) {
            // The back stack entry is named after the fragment class, so two instances of one
            // class share an entry name.
            ft.addToBackStack(nextFragment.getClass().getName());
        }
        commitFragmentTransaction(ft, allowStateLoss);
    }

    /**
     * @return the current active AlarmFragment, which is the entry in the
     * fragment stack. Null if none
     */
    public AlarmFragment getActiveContentFragment() {
        return getFragmentById(getFragmentContainerId());
    }

    /**
     * Grab the fragment that's currently on the stack with the given fragmentId
     *
     * @param fragmentId - the fragment id, found in R.id.
     * @return the current active AlarmFragment, which is the entry in the
     * fragment stack. Null if none
     */
    public AlarmFragment getFragmentById(final int fragmentId) {
        AlarmFragment fragment = null;

        // Any cast failure is turned into a RuntimeException. A null result, meaning the container
        // is empty, is returned as is.
        try {
            fragment = (AlarmFragment) getSupportFragmentManager().findFragmentById(fragmentId);
        } catch (final Exception e) {
            throw new RuntimeException("BaseAlarmFragmentActivity contained a non-AlarmFragment fragment");
        }

        return fragment;
    }


    /**
     * Grab the fragment that's currently on the stack with the given fragmentTag
     *
     * @param fragmentTag - the fragment Tag, found in fragment.getListenerTag().
     * @return the current active AlarmFragment, which is the entry in the
     * fragment stack. Null if none
     */
    public AlarmFragment getFragmentByTag(final String fragmentTag) {
        AlarmFragment fragment = null;

        try {
            fragment = (AlarmFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        } catch (final Exception e) {
            throw new RuntimeException(String.format("AlarmFragment was not found with " +
                    "the given tag: %1$s", fragmentTag));
        }

        return fragment;
    }

    /**
     * Pops all entries off the back stack
     */
    public void clearBackStack() {
        // The guard is checked here and again inside the overload. The dashboard flag is always
        // reset to false.
        if (shouldAttemptFragmentTransaction()) {
            clearBackStack(false);
        }
    }

    /**
     * Pops all entries off the back stack
     */
    public void clearBackStack(boolean returningToDashboard) {
        // The flag is set before the pop so that back stack listeners running after the pop can
        // read where navigation is heading.
        if (shouldAttemptFragmentTransaction()) {
            this.mReturningToDashboard = returningToDashboard;
            // A null name with the inclusive flag pops every entry. The pop is asynchronous and
            // runs with the next pending transactions.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Pops all entries off the back stack
     * This method executes pending transactions (if any) and pops immediately.
     */
    public void clearBackStackImmediate(boolean returningToDashboard) {
        if (shouldAttemptFragmentTransaction()) {
            this.mReturningToDashboard = returningToDashboard;
            // Runs pending transactions first and pops synchronously, so the stack is empty once
            // this returns.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void setActionBarText(String string) {
        // We do not expect all activities to set action bar text
    }

    public void refreshBranding() {

    }

    public ActionBarItem getToolBarCancelButton(){
        return null;
    }

    public void showToolBarCancelButton(boolean show) {
        // This base will do nothing
    }

    public void toolBarCancelButtonClicked() {
        // This base will do nothing
    }

    public void setSpinnerAdapter(ArrayAdapter arrayAdapter) {

    }

    public void reInitAdapterAndUpdateSpinner(List<String> contextList, int selectedContext) {

    }

    public void updateSpinner(List<String> contextList, int selectedContext) {

    }

    /**
     * This method should be overridden in the activities that will use it.
     */
    public void showProgressIndicator(boolean animate) {
        // Do Nothing here
    }

    public void hideProgressIndicator() {

    }

    @SuppressWarnings("ConstantConditions")
    public int getOrientationForFragment(final AlarmFragment alarmFragment) {
        // The checks run in a fixed order: landscape lock, current-orientation lock, portrait
        // lock. If a fragment reports more than one, the first one wins. A fragment with no lock
        // gets user-chosen rotation.
        if (alarmFragment.locksToLandscape()) {
            return getActivityInfoForOrientation(Configuration.ORIENTATION_LANDSCAPE);
        } else if (alarmFragment.locksToCurrentOrientation()) {
            // The current configuration orientation is mapped, so an undefined orientation falls
            // back to user rotation.
            return getActivityInfoForOrientation(getResources().getConfiguration().orientation);
        } else if (alarmFragment.locksToPortrait()) {
            return getActivityInfoForOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        return ActivityInfo.SCREEN_ORIENTATION_USER;
    }

    public void showLoadingBar() {
    }

    /**
     * Opens the chatbot; the activities built here have none, so this does nothing.
     */
    public void showChatbot() {
        // No-Op
    }

    public void hideLoadingBar() {
    }

    /**
     * Creates a generic dialog fragment with a "dismiss" button and the provided message.
     *
     * @param messageResId - The String resource id for the message.
     */
    public void showGenericFragmentDialog(int messageResId) {
        // Request code -1 sends the result to the default branch of onDialogFinished.
        AlarmDialogFragmentNew dialogFragment = new AlarmDialogFragmentNew.Builder(this, -1)
                .message(messageResId)
                .positiveButton(R.string.generic_dialog_dismiss)
                .build();

        showFragmentDialog(dialogFragment);
    }

    /**
     * Creates a generic dialog fragment with a "dismiss" button and the provided message.
     *
     * @param message - The message for the dialog.
     */
    public void showGenericFragmentDialog(String message) {
        AlarmDialogFragmentNew dialogFragment = new AlarmDialogFragmentNew.Builder(this, -1)
                .message(message)
                .positiveButton(R.string.generic_dialog_dismiss)
                .build();

        showFragmentDialog(dialogFragment);
    }

    /**
     * Creates a generic dialog fragment with a "dismiss" button and the provided message.
     *
     * @param titleResId   - The String resource id for the title of the dialog.
     * @param messageResId - The String resource id for the message.
     */
    public void showGenericFragmentDialog(int titleResId, int messageResId) {
        AlarmDialogFragmentNew dialogFragment = new AlarmDialogFragmentNew.Builder(this, -1)
                .title(titleResId)
                .message(messageResId)
                .positiveButton(R.string.generic_dialog_dismiss)
                .build();

        showFragmentDialog(dialogFragment);
    }

    /**
     * Shows a dialog offering to retry a request that failed because there was no network connection.
     *
     * @param confirmationStrId - The confirmation string to show
     * @param animating         - boolean to determine if the loader cursor should be shown before proceeding
     * @param fromRequest       - The request that is trying to be completed which was failing due to no network
     */
    public void createNoConnectionDialog(final int confirmationStrId, final boolean animating, final BaseTokenRequestListener fromRequest) {
        final BaseActivity activity = this;
        // The dialog is built on the UI thread because request failures can be reported from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is skipped when shouldShowDialog is false. The failed request is then
                // neither retried nor reported as cancelled.
                if (shouldShowDialog()) {

                    final MaterialDialog.Builder retryDialog = new MaterialDialog.Builder(activity);
                    retryDialog.positiveText(R.string.launch_retry_seamless_login_button_positive);
                    retryDialog.positiveColor(AlarmMobile.getApplicationInstance().getBrandingManager().getBrandingColor());
                    retryDialog.callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Listeners are told about the confirmation before the request is
                            // queued again.
                            notifyOnRetryDialogConfirmed(fromRequest.getRequestClassName());

                            // The progress indicator comes back only when the caller was animating
                            // before the failure.
                            if (animating) {
                                showProgressIndicator(true);
                            }
                            fromRequest.retryRequest();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            notifyOnRetryDialogCanceled(fromRequest.getRequestClassName());
                        }
                    });
                    retryDialog.negativeText(R.string.generic_dialog_dismiss);
                    retryDialog.negativeColor(AlarmMobile.getApplicationInstance().getBrandingManager().getBrandingColor());
                    retryDialog.content(confirmationStrId);
                    mNoConnectionDialog = retryDialog.build();
                    mNoConnectionDialog.show();
                }
            }
        });

    }

    /**
     * Creates the dialog that asks the user for the two-factor challenge code.
     *
     * @param customerId The customer the challenge code is for
     * @param messageText The message shown in the dialog
     * @param canRequestNewCode If true, allows the user to request a new code via the dialog
     */
    public AlarmDialogFragmentNew createTfaConfirmationDialog(int customerId, String messageText, boolean canRequestNewCode) {
        // Request code 2 routes the dialog result to the challenge code case in onDialogFinished.
        return AlarmTfaDialogFragment.newInstance(getClass().getCanonicalName(), 2,
                customerId, messageText, canRequestNewCode);
    }

    /**
     * Creates the dialog to show when the user is locked out.
     *
     * @param message     - Message to show in the dialog.
     * @param phoneNumber - Phone number to dial once the user hits the positive button.
     * @return The dialog fragment.
     */
    public AlarmDialogFragmentNew createLockedOutDialog(String message, String phoneNumber) {
        Bundle extraArgs = new Bundle();
        // The phone number travels in extra args, so it comes back in the result intent's
        // "extra_args" bundle when the dial button is pressed.
        extraArgs.putString("ARG_PHONE_NUMBER", phoneNumber);
        // Request code 3 matches the lockout case in onDialogFinished. The dialog cannot be
        // cancelled, so the user must choose dial or close.
        return new AlarmDialogFragmentNew.Builder(this, 3)
                .title(R.string.tfa_lockout_dialog_title)
                .message(message)
                .positiveButton(R.string.tfa_lockout_dialog_dial)
                .negativeButton(R.string.tfa_lockout_dialog_close)
                .extraArgs(extraArgs)
                .cancelable(false)
                .build();
    }

    public void removeInvalidShortcutAndShowDialog(ShortcutDetails shortcut) {
        // A null shortcut is ignored without a dialog. Otherwise the shortcut is removed for every
        // customer in the current session before the user is told.
        if (shortcut != null) {
            MultiSystemAccessManager systemAccessManager = new MultiSystemAccessManager();
            Set<Integer> customerIds = systemAccessManager.getAllCustomerIdsForCurrentSession();
            getApplicationInstance().getShortcutPreferencesAdapter().removeShortcut(customerIds, shortcut.getId());
            showGenericFragmentDialog(R.string.shortcuts_invalid_message);
        }
    }

    @Override
    public void dismissActiveDialog() {
        // A finishing activity commits no transaction. The commit happens even when no dialog is
        // found, and it is an empty transaction then.
        if (!isFinishing()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Only a dialog shown under the "FRAGMENT_DIALOG" tag is removed.
            Fragment displayedFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
            if (displayedFragment != null) {
                fragmentTransaction.remove(displayedFragment);
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request code 1129 is the web view disabled dialog. Its extras always arrive under
            // "extra_args", and both flags default to false, so a dialog built without them never
            // finishes this activity.
            case 1129:
                // Web view disabled dialog
                Bundle extra = data.getBundleExtra("extra_args");
                boolean finishAfterLaunchingSettings = extra.getBoolean("EXTRA_DISABLED_WEBVIEW_ACTIVITY", false);
                boolean isAccountSetup = extra.getBoolean("EXTRA_IS_ACCOUNT_SETUP", false);
                if (resultCode == 1) {
                    WebViewUtilsKt.startWebViewSettingsActivity(this);

                    // After opening the web view settings, the activity finishes only when the
                    // caller asked for it and this is not account setup. During account setup the
                    // activity stays open so the user can come back to it.
                    if (finishAfterLaunchingSettings && !isAccountSetup) {
                        finish();
                    }
                } else if (finishAfterLaunchingSettings) {
                    finish();
                }
                break;
            // Request code 3 matches the code passed to the builder in createLockedOutDialog.
            // Result 1 is the dial button and result 0 is the close button. Any other result does
            // nothing.
            case 3:
                // Two-factor lockout dialog
                if (resultCode == 1) {
                    // Logout runs before the dialer starts, so the session is ended even if no
                    // dialer exists.
                    logout();

                    // Dial the phone number
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    // The number comes from the "ARG_PHONE_NUMBER" extra that
                    // createLockedOutDialog stored. A null number gives the URI "tel:null".
                    String phoneNumber = data.getBundleExtra("extra_args").getString("ARG_PHONE_NUMBER");

                    dialIntent.setData(Uri.parse("tel:" + phoneNumber));
                    try {
                        startActivity(dialIntent);
                    } catch (ActivityNotFoundException e) {
                        AlarmDialogFragmentNew tfaNumberNotFound = new AlarmDialogFragmentNew.Builder(this, -1)
                                .message(R.string.tfa_no_phone_dialog)
                                .positiveButton(R.string.generic_dialog_dismiss)
                                .cancelable(false)
                                .build();
                        showFragmentDialog(tfaNumberNotFound);
                    }
                } else if (resultCode == 0) {
                    logout();
                }
                break;
            // Request code 2 matches the code given to AlarmTfaDialogFragment in
            // createTfaConfirmationDialog. The bundle keys read below must match the ones that
            // dialog writes.
            case 2:
                // Two-factor challenge code dialog
                if (resultCode == 1) {
                    // User submitted a passcode
                    Bundle args = data.getBundleExtra("extra_args");
                    String passcode = args.getString("PASSCODE");
                    int customerId = args.getInt("CUSTOMER_ID");
                    String messageText = args.getString("MESSAGE_TEXT");
                    boolean canRequestNewCode = args.getBoolean("CAN_REQUEST_NEW_CODE");
                    // The listener keeps the message text and the new-code flag so that a failed
                    // submit can show the same dialog again through notifyTwoFactorResponseStatus.
                    SubmitTwoFactorChallengeCodeRequest submitRequest = new SubmitTwoFactorChallengeCodeRequest(customerId, passcode, true,
                            BaseVersionUtils.getModel());
                    submitRequest.setListener(new SubmitTwoFactorChallengeCodeRequestListener(getApplicationInstance(), submitRequest, messageText, customerId, canRequestNewCode));
                    getApplicationInstance().getRequestProcessor().queueRequest(submitRequest);
                } else if (resultCode == 0) {
                    // User canceled
                    logout();
                }
                break;
            // Any request code not handled here goes to the base activity.
            default:
                super.onDialogFinished(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * @return the listener's constant tag identifier
     */
    @Override
    public String getListenerTag() {
        // The canonical class name is the tag, so all instances of one activity class share the
        // same tag.
        return this.getClass().getCanonicalName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyInsufficientPermissions() {
        // Each login launch passes its own code: 102 for permissions, 100 for an expired session,
        // 103 for an old version and 107 for account setup.
        launchLoginActivity(this, 102);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(final T fromRequest) {
        // A request failure is reported as an unexpected error only when the device is online and
        // the request did not flag a lost connection. Otherwise the queue is cleared and the
        // no-connection path runs.
        if (Connectivity.isConnected(this) && !fromRequest.hasNoConnection()) {
            showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 6)");

            // Clear the refreshing indicator
            clearRefreshing();
            // The listener is cast to BaseTokenRequestListener, so every request that reaches this
            // method must carry a listener of that type.
            notifyOnRetryDialogCanceled(((BaseTokenRequestListener) fromRequest.getListener()).getRequestClassName());
        } else {
            // Clearing the queue drops every pending request, not just this one, before the
            // no-connection notice is sent.
            getApplicationInstance().getRequestProcessor().clearQueue();
            getApplicationInstance().notifyNoConnection(fromRequest);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyServerError() {
        showToastFromBackground(getString(R.string.generic_dialog_token_error) + " (Error code: 10)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifySessionExpired() {
        // A pending toast is cancelled before the login screen opens so it does not appear on top
        // of it.
        cancelLastToast();
        launchLoginActivity(this, 100);
    }

    @Override
    public void notifyVersionTooOld(String downloadURL) {
        launchLoginActivity(this, 103, downloadURL);
    }

    /**
     * Clears the refreshing indicator of the active content fragment
     */
    public void clearRefreshing() {

        // Runs on the UI thread because the active fragment and its views are touched. Nothing
        // happens when no fragment is in the container.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlarmFragment alarmFragment = getActiveContentFragment();

                if (alarmFragment != null) {
                    alarmFragment.clearRefreshing();
                }
            }
        });

    }

    /**
     * Signals the end of a request that requires some global cleanup, such as
     * hiding the progress indicator
     */
    @Override
    public void doRequestFinished() {
        hideProgressIndicator();
    }

    @Override
    public void notifyChallengeCodeRequired(int customerId, String messageText, boolean canRequestNewCode) {
        showFragmentDialog(createTfaConfirmationDialog(customerId, messageText, canRequestNewCode));
    }

    @Override
    public void notifyTfaError(String messageText) {
        // Generic TFA error: show the message and log out
        showToastFromBackground(messageText);
        logout();
    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse submitResponse, String messageText, int customerId, boolean canRequestNewCode) {
        // Status 0 is a correct code. The login activity opens only when the stored login response
        // carries an account setup URL. Otherwise the user stays where they are.
        switch (submitResponse.getTwoFactorStatus()) {
            case 0:
                // User entered the correct code
                BaseLoginNewResponse loginResponse = getApplicationInstance().getLoginNewResponse();
                if (loginResponse != null && !BaseStringUtils.isNullOrEmpty(loginResponse.getAccountSetupUrl())) {
                    // Display account setup web page.
                    launchLoginActivity(this, 107);
                }
                break;
            // Statuses 1 and 4 show the server message and then show the challenge dialog again
            // with the same arguments, so the user can retry.
            case 1:
                // User entered an incorrect code, ask them to try again.
                showToastFromBackground(submitResponse.getMessage());
                showFragmentDialog(createTfaConfirmationDialog(customerId, messageText, canRequestNewCode));
                break;
            // Status 2 shows the non-cancelable lockout dialog. Its result comes back through
            // onDialogFinished with request code 3.
            case 2:
                // User is locked out, so prompt to call Customer Care.
                showFragmentDialog(createLockedOutDialog(submitResponse.getMessage(), submitResponse.getPhoneNumber()));
                break;
            case 3:
                // User has been suspended from entering more challenge codes.
                showToastFromBackground(submitResponse.getMessage());
                logout();
                break;
            case 4:
                // User entered an expired code.  Prompt user to try again.
                showToastFromBackground(submitResponse.getMessage());
                showFragmentDialog(createTfaConfirmationDialog(customerId, messageText, canRequestNewCode));
                break;
            // Any unknown status is logged and treated as fatal to the session.
            default:
                // Unexpected status
                BaseLogger.e("Unexpected TFA status in SubmitTwoFactorChallengeCodeRequestListener, status=" + submitResponse.getTwoFactorStatus());
                showToastFromBackground(submitResponse.getMessage());
                logout();
        }
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse sendResponse, boolean seamless) {
        // This response uses the same status numbers as the submit path, but 0 has no case here.
        // It falls into the default branch and logs the user out.
        switch (sendResponse.getTwoFactorStatus()) {
            case 1:
                // A code was re-sent to the user with the request for a new code.
                showToastFromBackground(sendResponse.getMessage());
                break;
            case 2:
                showFragmentDialog(createLockedOutDialog(sendResponse.getMessage(), sendResponse.getPhoneNumber()));
                break;
            case 3:
                // User has been suspended from requesting new codes.
                showToastFromBackground(sendResponse.getMessage());
                logout();
                break;
            default:
                // Unexpected status
                BaseLogger.e("Unexpected TFA status in SendTwoFactorCodeRequestListener, status=" + sendResponse.getTwoFactorStatus());
                showToastFromBackground(sendResponse.getMessage());
                logout();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse seamlessLoginNewResponse) {
        // The seamless login response is copied into a LoginNewResponse because the application
        // stores that type. The seamless token comes from the session adapter, not from the
        // response.
        LoginNewResponse loginNewResponse = new LoginNewResponse();
        loginNewResponse.setClientVersionStatus(seamlessLoginNewResponse.getClientVersionStatus());
        loginNewResponse.setAccountSetupUrl(seamlessLoginNewResponse.getAccountSetupUrl());
        loginNewResponse.setLegalAgreementsMessage(seamlessLoginNewResponse.getLegalAgreementsMessage());
        loginNewResponse.setLoginResult(seamlessLoginNewResponse.getLoginResult());
        loginNewResponse.setNewVersionDownloadUrl(seamlessLoginNewResponse.getNewVersionDownloadUrl());
        loginNewResponse.setSessionToken(seamlessLoginNewResponse.getSessionToken());
        loginNewResponse.setSeamlessLoginToken(getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken());
        loginNewResponse.setUserEngagementStateEnum(seamlessLoginNewResponse.getUserEngagementStateEnum());
        loginNewResponse.setPushGeoDevices(seamlessLoginNewResponse.getPushGeoDevices());
        loginNewResponse.setNewUserSetupData(seamlessLoginNewResponse.getNewUserSetupData());
        getApplicationInstance().setLoginNewResponse(loginNewResponse);
        // While two-factor authentication is in progress, the login activity is not launched. The
        // stored response stays in place for that flow to use.
        if (!getApplicationInstance().isTfaInProgress()) {
            launchLoginActivity(this, 107);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyOutageReported(String message) {

        // The pull-to-refresh indicator is cleared first, so it does not keep spinning behind the
        // outage dialog.
        clearRefreshing(); // Save our user the effort of having to clear this manually
        showFragmentDialog(DialogFactory.buildOutageMessageDialog(this, message));
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(final T response, final Bundle updateHints) {
        // A basic response does not currently warrant any sort of view update
        // If your data warrants it, make sure to override this method in your sub class
    }

    @Override
    public void doRequestFinished(final Bundle updateHints) {

        // Requests that set "CONTINUE_ANIMATION" leave the progress indicator running for a later
        // request to hide. A null bundle throws here.
        if (updateHints.getBoolean("CONTINUE_ANIMATION", false)) {
            // Do Nothing
        } else {
            hideProgressIndicator();
        }
    }

    /**
     * See {@link androidx.fragment.app.Fragment#onRequestPermissionsResult}
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        final Fragment fragment = getActiveContentFragment();

        // Permission results are forwarded only to the fragment in the main container. Fragments
        // elsewhere never receive them.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * @see NativeViewTransitioner#removeAllFragments(boolean)
     */
    @Override
    public void removeAllFragments(final boolean returningToDashboard) {
        // Subject to the same transaction guard as clearBackStack, so this can do nothing.
        clearBackStack(returningToDashboard);
    }

    /**
     * @see NativeViewTransitioner#pushFragment(com.lorvirio.alarmmobile.android.fragment.AlarmFragment,
     * boolean, boolean)
     */
    @Override
    public void pushFragment(final AlarmFragment fragment, final boolean addToBackStack,
            final boolean allowStateLoss) {
        // The fragment is attached rather than replaced, through the same container and tag rules
        // as attachFragment.
        attachFragment(fragment, addToBackStack, allowStateLoss);
    }

    /**
     * Applies the given system UI visibility flags to the window's decor view.
     */
    public void setSystemUiVisibilityFlags(int flags) {
        Utils.isDarkThemeActive(getResources());
        // These flags replace the whole visibility value, so any flag missing from the argument is
        // cleared.
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public int getActivityInfoForOrientation(final int orientation) {
        // Only portrait and landscape map to user-locked values. Every other orientation value
        // gives SCREEN_ORIENTATION_USER.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
            case Configuration.ORIENTATION_LANDSCAPE:
                return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_USER;
        }
    }

    public abstract int getFragmentContainerId();

    @Override
    public void onRetryDialogCanceled(final String fromRequestClassTag) {
        // ignore by default
    }

    @Override
    public void onRetryDialogConfirmed(final String fromRequestClassTag) {
        // ignore by default
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(final T response, final Bundle extras) {
        // Ignore by default
    }

    @Override
    public void handlePollingStarted(final Bundle args) {
        // Ignore by default
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(final T response, final Bundle extras) {
        // Ignore by default
    }

    protected boolean shouldUseToolbarBrandingImage(boolean shouldUseToolbarBrandingImage) {
        return shouldUseToolbarBrandingImage;
    }
}
