/*
 * Screen that shows one editable phone number input per number the presenter asks for, and hands
 * all user actions to the presenter. On start the presenter either loads the numbers from the
 * server or rebuilds the inputs from values it already holds. The Done menu button collects the
 * text of every input and passes it to the presenter for validation and saving. Back presses
 * compare the inputs with the presenter's copy to decide whether to warn about lost changes.
 * mListOfPhoneNumberLayouts is shared by every method that reads input text or sets errors, so
 * input positions match the presenter's list indices.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.csintegration.views.PhoneNumberInputLayout;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;

import java.util.ArrayList;

public class CSLocationPhoneNumberFragment extends AlarmMvpFragment<CSLocationPhoneNumberClient, CSLocationPhoneNumberView, CSLocationPhoneNumberPresenter> implements CSLocationPhoneNumberView {

    private ScrollView mMainScrollView;
    private LinearLayout mMainContentLayout;
    private ProgressBar mProgressBar;
    private TextView mInstructionsText;

    /**
     * Holds the inputs in display order; index i here is index i in the presenter's phone number
     * list and in its error calls.
     */
    private ArrayList<PhoneNumberInputLayout> mListOfPhoneNumberLayouts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cs_location_phone_number, container, false);
        mMainScrollView = (ScrollView) view.findViewById(R.id.main_scroll_view);
        mMainContentLayout = (LinearLayout) view.findViewById(R.id.main_content);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mInstructionsText = (TextView) view.findViewById(R.id.instructions_text);
        // Starts empty so that reading the inputs before the first response gives an empty list,
        // for which the presenter shows no warning.
        mListOfPhoneNumberLayouts = new ArrayList<>();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter decides here whether to fetch from the network or reuse numbers it
        // received before, for example after a rotation.
        getPresenter().onStartCalled(getSelectedCustomerId());
    }

    @Override
    public boolean handleBackArrow() {
        // Returns true only when the presenter found edits and showed the warning dialog instead
        // of leaving.
        return getPresenter().shouldShowChangesLostWarningDialog(getPhoneNumbersFromUI());
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().shouldShowChangesLostWarningDialog(getPhoneNumbersFromUI());
    }

    @Override
    public void showChangesLostWarningDialog() {
        showFragmentDialog(createWarningDialog());
    }

    /**
     * Request code 1 given to the builder is the code onDialogFinished checks for.
     */
    private AlarmDialogFragmentNew createWarningDialog () {
        final AlarmDialogFragmentNew dialogFragment =
                new AlarmDialogFragmentNew.Builder(CSLocationPhoneNumberFragment.this, 1)
                        .message(R.string.scenes_save_changes_warning_text)
                        .positiveButton(R.string.text_confirm)
                        .negativeButton(R.string.cancel)
                        .build();
        return dialogFragment;
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the changes-lost warning dialog; result 1 is the confirm button
        if (requestCode == 1) {
            if (resultCode == 1) {
                finishFragment();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!isReadOnlyAccount()) {
            // Item 1 is the Done button added in onCreateOptionsMenu, so it is hidden while a
            // request is still pending. Read-only accounts never get that item, hence the guard.
            menu.findItem(1).setVisible(!isFragmentWaitingResponseFromServer);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!isReadOnlyAccount()) {
            initializeMenuGlyphButton(menu,
                    1,
                    R.string.scenes_done,
                    R.string.scenes_done,
                    R.drawable.icn_check,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The presenter validates every input in order and only sends the save request
                    // when all of them pass.
                    getPresenter().saveAndSendPhoneNumbers(getPhoneNumbersFromUI(), getSelectedCustomerId());
                }
            });
        }
    }

    /**
     * Reads the current text of each input in display order, giving one entry per input.
     */
    private ArrayList<String> getPhoneNumbersFromUI() {
        ArrayList<String> newPhoneNumbersFromUI = new ArrayList<>();
        for (int i = 0; i < mListOfPhoneNumberLayouts.size(); i++) {
            newPhoneNumbersFromUI.add(mListOfPhoneNumberLayouts.get(i).getText());
        }
        return newPhoneNumbersFromUI;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the edited values into the presenter so that rebuilding the inputs after
        // recreation shows the edits, not the server values.
        getPresenter().updatePhoneNumbersFromUI(getPhoneNumbersFromUI());
    }

    @Override
    public void showHideProgressBar(boolean shouldShowProgressBar) {
        // The scroll view and the progress bar are shown in turn: exactly one of them is visible.
        mMainScrollView.setVisibility(shouldShowProgressBar ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(shouldShowProgressBar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGenericError() {
        showToastFromBackground(R.string.cs_error_while_saving);
    }

    @Override
    public void showToast(String errorMessage) {
        showToastFromBackground(errorMessage);
    }

    @Override
    public void showSuccessToastAndFinishFragment() {
        showToastFromBackground(R.string.cs_phone_number_updated);
        // Leaves the screen right after a successful save, without any unsaved-changes check.
        finishFragment();
    }

    @Override
    public void showTheButtonsFromMenu() {
        showButtonsFromMenu();
    }

    @Override
    public void hideTheButtonsFromMenu() {
        hideButtonsFromMenu();
    }

    @Override
    public void hideTheKeyboard() {
        getAlarmActivity().hideKeyboard();
    }

    @Override
    public void setErrorForInput(int inputPosition, String errorMessage) {
        // inputPosition must be a valid index into mListOfPhoneNumberLayouts; it comes from the
        // presenter's loop over the same inputs.
        mListOfPhoneNumberLayouts.get(inputPosition).setError(errorMessage);
    }

    @Override
    public void setErrorEnabled(int inputPosition, boolean isErrorEnabled) {
        mListOfPhoneNumberLayouts.get(inputPosition).setErrorEnabled(isErrorEnabled);
    }

    @Override
    public void onPause() {
        super.onPause();
        getAlarmActivity().hideKeyboard();
    }

    @Override
    public String getTitleString() {
        return getString(R.string.location_phone_number);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public CSLocationPhoneNumberPresenter createPresenter() {
        return new CSLocationPhoneNumberPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public void setupPhoneNumberInputs(int mPhoneNumbersCount, ArrayList<String> mPhoneNumbers) {
        // Clears the old inputs and the list first, so repeated calls from onStart never duplicate
        // fields.
        mMainContentLayout.removeAllViews();
        mListOfPhoneNumberLayouts = new ArrayList<>();
        for (int i= 0; i< mPhoneNumbersCount; i++) {
            PhoneNumberInputLayout phoneInputLayout = new PhoneNumberInputLayout(getContext(), isReadOnlyAccount());
            // The presenter pads missing numbers with empty strings. Those slots are left without
            // text so the input stays blank.
            if (!mPhoneNumbers.get(i).equals("")) {
                phoneInputLayout.setText(mPhoneNumbers.get(i));
            }
            mMainContentLayout.addView(phoneInputLayout);
            mListOfPhoneNumberLayouts.add(phoneInputLayout);
        }
    }

    @Override
    public void setUpInstructions(boolean isSingleInput) {
        // One required number gets the singular instruction; any other count gets the plural one.
        mInstructionsText.setText(isSingleInput ? getString(R.string.cs_please_enter_phone_number)
                : getString(R.string.cs_please_enter_phone_numbers));
    }
    private boolean isReadOnlyAccount() {
        // Write permission for the automated service provider feature decides whether inputs are
        // editable and whether the Done button exists.
        return !(hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER));
    }
}
