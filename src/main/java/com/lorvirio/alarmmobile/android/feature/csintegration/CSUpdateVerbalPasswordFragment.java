/*
 * Lets the user set a central-station verbal passcode, either for a contact passed in the
 * arguments or, when there is none, for the selected customer. Without a contact, onStart queues a
 * fetch request, and its response fills in the instructions, the current passcode and the length
 * bounds. With a contact, the contact's stored passcode is loaded directly. Text watchers cache
 * the trimmed field text and revalidate both fields on every change, and the done item revalidates
 * before queuing the matching set request. Responses come back through doHandleUpdate, and a
 * successful save closes the screen. Back navigation compares the cached text with the loaded
 * passcode and asks for confirmation through dialog tag 1.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSVerbalPasscodeRequest;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSVerbalPasscodeResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SetCSVerbalPasscodeContactRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCSVerbalPasscodeCustomerRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeContactResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeCustomerResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class CSUpdateVerbalPasswordFragment extends AlarmFragment
{
    private EditText mMainPasswordEdit;
    private EditText mConfirmPasswordEdit;
    private TextView mPasscodeMustText;
    private TextView mPasscodeRestrictions;
    /**
     * Null means the customer's own passcode is edited; this decides both the fetch in onStart and
     * which set request the done item queues.
     */
    private CSContact mContact;
    private RelativeLayout mMainLayout;
    private TextInputLayout mMainPasswordInput;
    private TextInputLayout mConfirmPasswordInput;
    private ProgressBar mProgressBar;

    // So we know if we should be showing a dialog to confirm backing out.
    private String mInitialPasswordText;
    /**
     * Trimmed copies of the two fields, kept current by the text watchers; onCreateView starts
     * them as empty strings so the equals and isNullOrEmpty checks have values before any edit.
     */
    private String mMainPasswordText;
    private String mConfirmPasswordText;

    /**
     * Filled only from the fetch response, so on the contact path both stay 0 and validation skips
     * the length check entirely.
     */
    private int mMinPasscodeLength;
    private int mMaxPasscodeLength;

    @Override
    public String getTitleString() {
        return getString(R.string.update_verbal_password);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.cs_update_verbal_password, container, false);
        mMainPasswordEdit = (EditText) view.findViewById(R.id.main_password_field);
        mConfirmPasswordEdit = (EditText) view.findViewById(R.id.confirm_passcode_field);
        mPasscodeMustText = (TextView) view.findViewById(R.id.passcode_must);
        mPasscodeRestrictions = (TextView) view.findViewById(R.id.passcode_restrictions_instructions);
        mMainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        mMainPasswordInput = (TextInputLayout) view.findViewById(R.id.main_password_field_layout);
        mConfirmPasswordInput = (TextInputLayout) view.findViewById(R.id.confirm_passcode_field_layout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        mMainPasswordText = "";
        mConfirmPasswordText = "";

        // Load the contact into this screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the one newInstance writes; a missing bundle or missing entry
            // leaves mContact null and selects the customer flow.
            mContact = bundle.getParcelable("CS_CONTACT");
        }

        mMainPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                                      int count) {
                // Reads and trims the field itself rather than using charSequence, so surrounding
                // spaces are ignored when checking for unsaved changes.
                mMainPasswordText = mMainPasswordEdit.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Watchers also fire on setText, so validation runs both while typing and when a
                // passcode is loaded from the backend.
                arePasscodesValid();
            }
        });

        mConfirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                                      int count) {
                mConfirmPasswordText = mConfirmPasswordEdit.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                arePasscodesValid();
            }
        });

        return view;
    }

    @Override
    public boolean handleBackArrow() {
        // Returns true only when the warning dialog was shown, and false otherwise.
        return shouldShowWarningDialog();
    }

    @Override
    public boolean handleBackButton() {
        return shouldShowWarningDialog();
    }

    private boolean shouldShowWarningDialog() {
        // Stays null until a passcode has been loaded, so leaving before the fetch answers never
        // prompts.
        if (mInitialPasswordText == null) {
            return false;
        }

        // The cached texts are trimmed while the initial text is stored as received, so the
        // initial text is trimmed here before comparing.
        if (mMainPasswordText.equals(mInitialPasswordText.trim()) && mConfirmPasswordText.equals(mInitialPasswordText.trim())) {
            // Example: a loaded passcode of "1234 " with both fields showing "1234" counts as
            // unchanged, while changing either field to "12345" shows the dialog.
            return false;
        }

        AlarmDialogFragmentNew dialog = createWarningDialog();
        showFragmentDialog(dialog);
        return true;
    }

    private AlarmDialogFragmentNew createWarningDialog() {
        // Tag 1 links this dialog to the matching case in onDialogFinished.
        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, 1);
        builder.message(R.string.scenes_save_changes_warning_text);
        builder.positiveButton(R.string.text_confirm);
        builder.negativeButton(R.string.cancel);
        return builder.build();
    }

    @Override
    public void onDialogFinished(int dialogTag, int result, Intent data) {
        switch (dialogTag) {
            case 1:
                // Only result 1 closes the screen; any other result leaves it open with the edits
                // intact.
                if (result == 1) {
                    finishFragment();
                }
                break;
        }
    }

    @Override
    public boolean locksToCurrentOrientation() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a contact, fetch the customer's verbal password.
        if (mContact == null) {
            // Customer path: the response arrives in doHandleUpdate, which also supplies the
            // instructions and length bounds.
            final GetCSVerbalPasscodeRequest getPasswordRequest =
                    new GetCSVerbalPasscodeRequest(getSelectedCustomerId());
            getPasswordRequest.setListener(new BaseModelRequestListener<>(getPasswordRequest, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(getPasswordRequest);
            // The done item stays hidden until doHandleUpdate calls showButtonsFromMenu for the
            // response.
            hideButtonsFromMenu();
        } else {
            // No request is pending for a contact, so the form is shown instead of the progress
            // bar.
            showHideProgressBar(false);
            getAlarmActivity().hideKeyboard();
            // This runs on every onStart, so the contact's stored passcode is loaded only while
            // both fields are empty, keeping any unsaved edits when returning to the screen.
            if (BaseStringUtils.isNullOrEmpty(mMainPasswordText) && BaseStringUtils.isNullOrEmpty(mConfirmPasswordText)) {
                setPasscodeTextFromBackend(mContact.getPasscode());
            }
        }
    }

    private void showHideProgressBar(boolean show) {
        // The form and the progress bar always take opposite visibility: true hides the form and
        // shows the bar.
        mMainLayout.setVisibility(show
                ? View.GONE
                : View.VISIBLE);
        mProgressBar.setVisibility(show
                ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Returns true if all fields are valid. All error messages are set accordingly.
     */
    private boolean arePasscodesValid() {
        // The non-short-circuit & runs both validators, so each field's error state is updated
        // even when the first fails. It also lets the confirmation check read the main field's
        // fresh error flag.
        return isVerbalPasscodeValid() & isConfirmationPasscodeValid();
    }

    /**
     * Returns true if verbal password is valid.
     */
    private boolean isVerbalPasscodeValid() {
        String mainPasscode = mMainPasswordEdit.getText().toString().trim();

        if (isPasscodeEmpty(mainPasscode, mMainPasswordInput)) {
            return false;
        }

        // Bounds apply only when both are nonzero. Example: with min 4 and max 6, "123" and
        // "1234567" fail while "1234" passes.
        if ((mMinPasscodeLength != 0 && mMaxPasscodeLength != 0) &&
                (mainPasscode.length() < mMinPasscodeLength || mainPasscode.length() > mMaxPasscodeLength)) {
            mMainPasswordInput.setError(getString(R.string.cs_passcode_outside_boundaries, mMinPasscodeLength, mMaxPasscodeLength));
            return false;
        }

        // no errors found
        mMainPasswordInput.setErrorEnabled(false);
        return true;
    }

    /**
     * Returns true if confirmation passcode is valide.
     */
    private boolean isConfirmationPasscodeValid() {
        // Here we address a special case. If the main passcode returns invalid, then any value in the confirmation
        // passcode is wrong. But to display the tip "This passcode is outside of the set boundaries" or "This field is required."
        // to the user is inappropriate. Therefore, we check if the main passcode returns a valid result - if so
        // than carry on. If not, just don't validate this field until the main has been validated.
        if(mMainPasswordInput.isErrorEnabled()) {
            // setError turns on the main layout's error flag, so any main-field error makes this
            // check clear the confirmation error and report valid. The overall result still fails
            // through the main check.
            mConfirmPasswordInput.setErrorEnabled(false);
            return true;
        }

        String mainPasscode = mMainPasswordEdit.getText().toString().trim();
        String confirmPasscode = mConfirmPasswordEdit.getText().toString().trim();

        if (isPasscodeEmpty(confirmPasscode, mConfirmPasswordInput)) {
            return false;
        }

        // Java precedence groups this as (bounds set and length out of range) or lengths differ or
        // texts differ, and every failure shows the same mismatch message. Example: main "1234"
        // against confirm "1235" fails on equals alone.
        if ((mMinPasscodeLength != 0 && mMaxPasscodeLength != 0) &&
                (confirmPasscode.length() < mMinPasscodeLength || confirmPasscode.length() > mMaxPasscodeLength) ||
                (mainPasscode.length() != confirmPasscode.length()) ||
                !mainPasscode.equals(confirmPasscode)) {
            mConfirmPasswordInput.setError(getString(R.string.cs_passcodes_do_not_match));
            return false;
        }

        // no errors found
        mConfirmPasswordInput.setErrorEnabled(false);
        return true;
    }

    /**
     * Returns true if passcode is empty. Sets an error message in the textInputLayout when the condition is met.
     * @param passcode Entered text into a field.
     * @param textInputLayout TextInputLayout with an EditText field. Relevant field for the passcode.
     */
    private boolean isPasscodeEmpty(String passcode, TextInputLayout textInputLayout){
        // Callers trim before calling, so input made only of spaces is reported as an empty field.
        if (BaseStringUtils.isNullOrEmpty(passcode)) {
            textInputLayout.setError(getString(R.string.cs_empty_field_error));
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Item 1 is the done item added in onCreateOptionsMenu; it is hidden while
        // isFragmentWaitingResponseFromServer is set.
        menu.findItem(1).setVisible(!isFragmentWaitingResponseFromServer);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // addMenuItem can return null, and in that case no click handler is attached.
        View doneMenuView = addMenuItem(menu, 1, R.string.scenes_done, R.drawable.icn_check);
        if (doneMenuView != null) {
            doneMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Validates again at tap time, so errors appear even if the fields were never
                    // edited.
                    if (arePasscodesValid()) {
                        if (mContact != null) {
                            // Sends the contact id with the trimmed main field; the confirmation
                            // field only takes part in validation.
                            final SetCSVerbalPasscodeContactRequest setPasswordRequest =
                                    new SetCSVerbalPasscodeContactRequest(getSelectedCustomerId(),
                                            mContact.getContactId(),
                                            mMainPasswordEdit.getText().toString().trim());
                            setPasswordRequest.setListener(new BaseModelRequestListener<>(setPasswordRequest,
                                    getApplicationInstance()));
                            getApplicationInstance().getRequestProcessor().queueRequest(setPasswordRequest);
                        } else {
                            final SetCSVerbalPasscodeCustomerRequest setPasswordRequest =
                                    new SetCSVerbalPasscodeCustomerRequest(getSelectedCustomerId(),
                                            mMainPasswordEdit.getText().toString().trim());
                            setPasswordRequest.setListener(new BaseModelRequestListener<>(setPasswordRequest,
                                    getApplicationInstance()));
                            getApplicationInstance().getRequestProcessor().queueRequest(setPasswordRequest);
                        }
                        // Swaps to the progress bar and hides the done item, so another request
                        // cannot be queued until doHandleUpdate restores them.
                        showHideProgressBar(true);
                        hideButtonsFromMenu();
                    }
                }
            });
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Accepts updates only for the three request types this screen queues, in onStart and in
        // the done handler.
        return GetCSVerbalPasscodeRequest.class.getCanonicalName().equals(requestClassName)
                || SetCSVerbalPasscodeCustomerRequest.class.getCanonicalName().equals(requestClassName)
                || SetCSVerbalPasscodeContactRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle data) {
        // Restores the menu, the form and the keyboard state for every relevant response, whether
        // it succeeded or not, before branching on its type.
        showButtonsFromMenu();
        showHideProgressBar(false);
        getAlarmActivity().hideKeyboard();

        if (response instanceof GetCSVerbalPasscodeResponse) {
            GetCSVerbalPasscodeResponse getPasswordResponse = (GetCSVerbalPasscodeResponse) response;

            // Display the restrictions for the verbal password.
            setInstructions(getPasswordResponse.getInstructions());

            setPasscodeTextFromBackend(getPasswordResponse.getPasscode());

            // The bounds are stored after the passcode text, so the validation triggered by
            // setText above still runs with the earlier bounds, which are 0 on the first fetch.
            mMinPasscodeLength = getPasswordResponse.getMinPremisePasscodeLength();
            mMaxPasscodeLength = getPasswordResponse.getMaxPremisePasscodeLength();
        } else if (response instanceof SetCSVerbalPasscodeCustomerResponse || response instanceof SetCSVerbalPasscodeContactResponse) {

            // Both set responses are cast to the shared central-station type to read isSuccess and
            // getErrorMessage.
            BaseCentralStationResponse defaultResponse = (BaseCentralStationResponse) response;
            if (defaultResponse.isSuccess()) {
                if (mContact != null) {
                    // Marks the in-memory contact as having a passcode before the screen closes.
                    mContact.setPasscodeHasBeenSet(true);
                }

                showToastFromBackground(R.string.cs_verbal_password_updated);
                finishFragment();
            } else if (!BaseStringUtils.isNullOrEmpty(defaultResponse.getErrorMessage())) {
                showToastFromBackground(defaultResponse.getErrorMessage());
            } else {
                showToastFromBackground(R.string.cs_error_while_saving);
            }
        }
    }

    public void setInstructions(ArrayList<String> instructions) {
        // A null or empty list leaves the previous text and visibility untouched.
        if (instructions != null && instructions.size() > 0) {
            mPasscodeRestrictions.setText("");
            // Numbering starts at 1. Example: ["Use digits", "No spaces"] becomes "1. Use digits"
            // and "2. No spaces", each followed by the platform line separator.
            Integer it = 1;

            for (String instruction : instructions) {
                String thisInstruction = it.toString() + ". " + instruction + System.getProperty("line.separator");

                mPasscodeRestrictions.append(thisInstruction);
                it ++;
            }

            mPasscodeRestrictions.setVisibility(View.VISIBLE);
            mPasscodeMustText.setVisibility(View.VISIBLE);
        }
    }

    public void setPasscodeTextFromBackend(String passcode) {
        // The cached text is set before setText, and the watcher then replaces it with the trimmed
        // field value. mInitialPasswordText keeps the raw value, which is why
        // shouldShowWarningDialog trims it.
        mMainPasswordText = passcode;
        mMainPasswordEdit.setText(passcode);
        mConfirmPasswordText = passcode;
        mConfirmPasswordEdit.setText(passcode);

        // Remember the loaded passcode to detect unsaved changes.
        mInitialPasswordText = passcode;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard every time the screen pauses.
        getAlarmActivity().hideKeyboard();
    }

    /**
     * Passing null stores a null contact, which switches the screen to the customer passcode flow.
     */
    public static CSUpdateVerbalPasswordFragment newInstance(CSContact newContact) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CS_CONTACT", newContact);

        CSUpdateVerbalPasswordFragment fragment = new CSUpdateVerbalPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
