/*
 * Edits an existing contact or builds a new one: it keeps the contact passed in untouched and
 * applies every widget change to a deep copy, then validates that copy and queues an add or edit
 * request. onCreateView reads the arguments and any saved copy and wires listeners. onStart loads
 * the cached GetCSContactListResponse and rebuilds the phone rows, role spinner and passcode views
 * from the copy. Phone rows find their entry by its order value, so each rebuild renumbers orders
 * 1..n. The request result arrives in doHandleUpdate, which closes the screen on success or
 * restores the Save button on failure.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.businessobject.CSContactRole;
import com.lorvirio.alarmmobile.android.businessobject.CSPhoneNumberType;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.CSIntegrationReorderPhoneNumbersDialogFragment;
import com.lorvirio.alarmmobile.android.util.CSPhoneNumberUtils;
import com.lorvirio.alarmmobile.android.util.ParcelableExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.AddCSContactRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EditCSContactRequest;
import com.lorvirio.alarmmobile.android.webservice.response.AddCSContactResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EditCSContactResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class CSIntegrationEditContactFragment extends AlarmFragment {


    /**
     * Argument key for the contact to edit; its value may be null, in which case onStart starts
     * from an empty contact.
     */
    private static final String CS_CONTACT_EDIT = "CS_CONTACT_EDIT";
    /**
     * Argument key for the flag stored in saveAsEcv.
     */
    private static final String CS_CONTACT_SAVE_AS_ECV = "CS_CONTACT_SAVE_AS_ECV";

    /**
     * Saved-state key for the working copy, so edits survive the fragment being recreated.
     */
    private static final String CS_CONTACT = "CS_CONTACT";

    private LinearLayout mPhoneNumbersLinearLayout;
    private ImageView mReorderPhoneNumberImage;
    private LinearLayout mAddPhoneNumber;
    private LinearLayout mMainContent;
    private ProgressBar mProgressbar;

    private TextView mContactRoleText;
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private TextInputLayout mFirstNameLayout;
    private TextInputLayout mLastNameLayout;
    private TextInputLayout mVerbalPasscodeLayout;

    /**
     * Working copy that every listener writes into; compared with mCSContactPassedIn to detect
     * unsaved changes and sent in the add or edit request.
     */
    private CSContact mCSContactModified;
    /**
     * Contact from the arguments; only written to after the server confirms a save.
     */
    private CSContact mCSContactPassedIn;
    /**
     * Read from the cache in each onStart and null before that or when nothing is cached; while it
     * is null, phone types, roles, passcode views and the Add/Reorder states are all left
     * untouched.
     */
    private GetCSContactListResponse mCSContactListResponse;
    private RolesListAdapter mRolesListAdapter;
    private PhoneTypesListAdapter mPhoneNumberTypeAdapter;

    private Spinner mRolesSpinner;
    private EditText mVerbalPasscodeText;
    private TextView mPasscodeLabel;
    private TextView mSeperateText;

    /**
     * Passcode bounds from the response; while either is 0, validatePasscodeLength skips the
     * length check.
     */
    private int mMinContactPasscodeLength;
    private int mMaxContactPasscodeLength;
    /**
     * Only applied to the contact when the request is an add, never on edit.
     */
    private boolean saveAsEcv;


    /**
     * Passes the contact and flag through arguments so that they are restored along with the
     * fragment when it is recreated.
     */
    public static CSIntegrationEditContactFragment newInstance(CSContact contact, boolean saveAsEcv) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(CS_CONTACT_EDIT, contact);
        bundle.putBoolean(CS_CONTACT_SAVE_AS_ECV, saveAsEcv);

        CSIntegrationEditContactFragment fragment = new CSIntegrationEditContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cs_integration_edit_contact_main, container, false);


        mPhoneNumbersLinearLayout = view.findViewById(R.id.phone_numbers_linear_layout);
        mReorderPhoneNumberImage = view.findViewById(R.id.icon_reorder);
        mMainContent = view.findViewById(R.id.main_content);
        mFirstNameEditText = view.findViewById(R.id.first_name);
        mLastNameEditText = view.findViewById(R.id.last_name);
        mFirstNameLayout = view.findViewById(R.id.first_name_layout);
        mLastNameLayout = view.findViewById(R.id.last_name_layout);
        mRolesSpinner = view.findViewById(R.id.spinner_contact_role);
        mContactRoleText = view.findViewById(R.id.cs_contact_role_text);

        mAddPhoneNumber = view.findViewById(R.id.add_phone_number);
        // The Add row reuses a generic row layout; its label is replaced with the add-phone text
        // just below.
        LinearLayout addPhoneNumberView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cs_integration_add_contact_row_item, mAddPhoneNumber, false);
        mAddPhoneNumber.addView(addPhoneNumberView);
        TextView addLabel = mAddPhoneNumber.findViewById(R.id.textView);
        addLabel.setText(R.string.cs_add_phone_number_text);


        mAddPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The new entry starts blank; its order is assigned when the rows are rebuilt
                // below.
                CSContactPhoneNumber newPhoneNumber = CSContactPhoneNumber.initializeEmptyContactPhoneNumber();
                mCSContactModified.getPhoneNumbers().add(newPhoneNumber);
                // All rows are rebuilt from the list so every entry gets a distinct order again,
                // because deletes do not renumber orders.
                mPhoneNumbersLinearLayout.removeAllViews();
                // Row i gets order i+1, e.g. orders 1 and 3 left after a delete plus the new entry
                // become 1, 2, 3.
                for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                    mPhoneNumbersLinearLayout.addView(createPhoneNumberRow(mCSContactModified.getPhoneNumbers().get(i), i + 1));
                }

                // Adding may reach the per-contact maximum, which hides the Add row.
                enableDisableAddReorderButtons();
            }
        });

        mProgressbar = view.findViewById(R.id.progress_bar);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCSContactPassedIn = bundle.getParcelable(CS_CONTACT_EDIT);
            // A deep copy so that edits never reach mCSContactPassedIn before a successful save.
            mCSContactModified = mCSContactPassedIn != null ? ParcelableExtensionsKt.immediateDeepCopy(mCSContactPassedIn) : null;
            saveAsEcv = bundle.getBoolean(CS_CONTACT_SAVE_AS_ECV);
        }
        // A saved working copy overrides the fresh copy from the arguments, while
        // mCSContactPassedIn still comes from the arguments, so change detection keeps comparing
        // against the original contact.
        if (savedInstanceState != null) {
            mCSContactModified = savedInstanceState.getParcelable(CS_CONTACT);
        }

        mReorderPhoneNumberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank entries are dropped before the dialog opens so it only shows filled
                // numbers; the rows on screen are rebuilt in onDialogFinished for results 1 and 0.
                mCSContactModified.removeEmptyPhoneNumbers();

                showFragmentDialog(createReorderDialog());
            }
        });

        mFirstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Also fires when onStart calls setText, writing the same value back into the
                // copy.
                mCSContactModified.setFirstName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mLastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mCSContactModified.setLastName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Starts with an empty list that setItems fills in onStart; ArrayAdapter keeps the list it
        // is given, so filling that same list changes what the spinner shows.
        mRolesListAdapter = new RolesListAdapter(R.layout.spinner_item, new ArrayList<CSContactRole>());
        mRolesListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRolesSpinner.setAdapter(mRolesListAdapter);

        mRolesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Stores the role id of the chosen item; this also fires after onStart calls
                // setSelection.
                mCSContactModified.setContactRoleValue(((CSContactRole) parent.getItemAtPosition(i)).getRoleId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mVerbalPasscodeLayout = view.findViewById(R.id.verbal_passcode_layout);
        mVerbalPasscodeText = view.findViewById(R.id.verbal_passcode_text);
        mVerbalPasscodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stored trimmed, so leading and trailing spaces never reach the request.
                mCSContactModified.setPasscode(mVerbalPasscodeText.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The result is ignored; the call only shows errors. Checks stop at the first
                // failure, so a passcode error only appears once names and phone numbers pass.
                isContactInputValid();
            }
        });

        mPasscodeLabel = view.findViewById(R.id.passcode_label);
        mSeperateText = view.findViewById(R.id.emergency_contacts_separate_text);

        return view;
    }

    /**
     * Builds one row bound to a phone number by order rather than by reference: rowID becomes the
     * entry's order, and each listener edits whichever entry has that order. The view is inflated
     * without a parent so it takes its layout parameters from the container when added.
     */
    private View createPhoneNumberRow(final CSContactPhoneNumber phoneNumbers, final int rowID) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cs_contact_edit_phone_number_row, null, false);

        TextView orderNumber = view.findViewById(R.id.order_number);
        EditText phoneNumber = view.findViewById(R.id.phone_number);
        Spinner phoneType = view.findViewById(R.id.phone_type);
        ImageView deleteHandle = view.findViewById(R.id.delete_handle);

        orderNumber.setText(String.valueOf(rowID));
        // Overwrites the stored order so the model matches the label shown on the left of the row.
        phoneNumbers.setOrder(rowID);

        phoneNumber.setText(phoneNumbers.getPhoneNumber());
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Looks the entry up by order each time, which only reaches the right entry while
                // orders stay as this row set them.
                for (CSContactPhoneNumber csContactPhoneNumber : mCSContactModified.getPhoneNumbers()) {
                    if (rowID == csContactPhoneNumber.getOrder()) {
                        csContactPhoneNumber.setPhoneNumber(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enable or disable Reorder button
                enableDisableReorderButton();
            }
        });

        deleteHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is the delete handle, so its parent is the row root that gets
                // removed.
                mPhoneNumbersLinearLayout.removeView((View) view.getParent());

                // Update left side indexes in UI.
                for (int i = 0; i < mPhoneNumbersLinearLayout.getChildCount(); i++) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) mPhoneNumbersLinearLayout.getChildAt(i);
                    TextView order = (TextView) constraintLayout.getChildAt(0);
                    order.setText(String.valueOf(i + 1));
                }

                // Remove the matching phone number from the contact.
                for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                    // Matches on the rowID captured when this row was built, not on the label
                    // currently shown.
                    CSContactPhoneNumber csContactPhoneNumber = mCSContactModified.getPhoneNumbers().get(i);
                    if (csContactPhoneNumber.getOrder() == rowID) {
                        mCSContactModified.getPhoneNumbers().remove(i);
                    }
                }

                //Enable or disable Add and Reorder buttons
                enableDisableAddReorderButtons();
            }
        });



        // Without a cached response or any supported types the spinner is hidden and the entry's
        // type is left as it was.
        if (mCSContactListResponse != null && mCSContactListResponse.getSupportedPhoneNumberTypes().size() > 0) {
            // Each row gets its own adapter over the same list of supported types; the field keeps
            // only the latest one.
            mPhoneNumberTypeAdapter = new PhoneTypesListAdapter(R.layout.spinner_item, mCSContactListResponse.getSupportedPhoneNumberTypes());
            mPhoneNumberTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            phoneType.setAdapter(mPhoneNumberTypeAdapter);
            // Selects the position for the stored type id, then copies the shown item's id back so
            // the model holds the type actually displayed.
            phoneType.setSelection(mCSContactListResponse.getPositionFromSupportedPhoneNumberTypeId(phoneNumbers.getPhoneNumberType()));
            phoneNumbers.setPhoneNumberType(((CSPhoneNumberType) phoneType.getSelectedItem()).getPhoneNumberTypeId());

            phoneType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    for (CSContactPhoneNumber csContactPhoneNumber : mCSContactModified.getPhoneNumbers()) {
                        if (csContactPhoneNumber.getOrder() == rowID) {
                            // Only the type id is stored, not the type object.
                            csContactPhoneNumber.setPhoneNumberType(((CSPhoneNumberType) adapterView.getItemAtPosition(i)).getPhoneNumberTypeId());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            phoneType.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetched again on each start so limits and lists follow the latest cached response.
        mCSContactListResponse = getCachedResponse(GetCSContactListResponse.class);

        if (mCSContactModified != null) {
            // The watchers fire on these setText calls and write the same names back into the
            // copy.
            setActionBarText(mCSContactModified.getFullName());
            mFirstNameEditText.setText(mCSContactModified.getFirstName());
            mLastNameEditText.setText(mCSContactModified.getLastName());
        } else {
            // initialize empty contact if no contact is available.
            mCSContactModified = CSContact.initializeEmptyContact();
        }

        // Cleared first because onStart runs again after the fragment returns to the foreground.
        mPhoneNumbersLinearLayout.removeAllViews();

        for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
            mPhoneNumbersLinearLayout.addView(createPhoneNumberRow(mCSContactModified.getPhoneNumbers().get(i), i + 1));
        }

        if (mCSContactListResponse != null) {
            if (mCSContactListResponse.getContactRoleValues() != null && mCSContactListResponse.getContactRoleValues().size() > 0) {
                mRolesListAdapter.setItems(mCSContactListResponse.getContactRoleValues());
                // The role id is written back after selection, so a contact whose role is not in
                // the list ends up with the role at the returned position.
                int position = mCSContactListResponse.getPositionFromContactRoleValue(mCSContactModified.getContactRoleValue());
                mRolesSpinner.setSelection(position);
                // Needed because setItems changed the backing list without notifying the adapter.
                mRolesListAdapter.notifyDataSetChanged();
                mCSContactModified.setContactRoleValue(((CSContactRole) mRolesSpinner.getSelectedItem()).getRoleId());
            } else {
                mRolesSpinner.setVisibility(View.GONE);
                mContactRoleText.setVisibility(View.GONE);
            }

            // Bounds are only updated with a cached response; otherwise they keep their previous
            // values, 0 at first.
            mMinContactPasscodeLength = mCSContactListResponse.getMinContactPasscodeLength();
            mMaxContactPasscodeLength = mCSContactListResponse.getMaxContactPasscodeLength();
            updateVerbalPasscodeViews(mCSContactListResponse.canEditDeletePasscodeForContacts());
        }

        // Needs the response; without it Add and Reorder keep their current states.
        enableDisableAddReorderButtons();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        getAlarmActivity().hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the working copy, which onCreateView restores in preference to the argument copy.
        outState.putParcelable(CS_CONTACT, mCSContactModified);
    }

    @Override
    public boolean handleBackArrow() {
        // True means the discard dialog was opened in place of leaving the screen.
        return shouldShowWarningDialog();
    }

    @Override
    public boolean handleBackButton() {
        return shouldShowWarningDialog();
    }

    /**
     * An existing contact counts as changed when it is not equal to the copy; a new contact counts
     * as changed once the copy is not empty. Either case opens the discard dialog and returns
     * true.
     */
    private boolean shouldShowWarningDialog() {

        if (mCSContactPassedIn != null) {
            if (mCSContactModified != null && !mCSContactPassedIn.equals(mCSContactModified)) {
                showFragmentDialog(createWarningDialog());
                return true;
            }
        }

        if (mCSContactPassedIn == null) {
            if (mCSContactModified != null && !mCSContactModified.isEmptyContact()) {
                showFragmentDialog(createWarningDialog());
                return true;
            }
        }

        return false;
    }

    /**
     * Ids that route dialog results back into onDialogFinished.
     */
    private static final int DIALOG_ID_DISCARD_CHANGES = 1;
    private static final int DIALOG_ID_REORDER = 2;

    private AlarmDialogFragmentNew createReorderDialog() {
        // The dialog receives the working copy and returns the reordered list in its result
        // extras.
        return CSIntegrationReorderPhoneNumbersDialogFragment.newInstance(this, DIALOG_ID_REORDER, mCSContactModified);
    }

    private AlarmDialogFragmentNew createWarningDialog() {
        return new AlarmDialogFragmentNew.Builder(this, DIALOG_ID_DISCARD_CHANGES)
                .message(R.string.scenes_save_changes_warning_text)
                .positiveButton(R.string.text_confirm)
                .negativeButton(R.string.cancel)
                .build();
    }

    /**
     * For the discard dialog, result 1 closes the screen. For reorder, result 1 replaces the phone
     * list with the one returned under extra_args/CS_PHONE_NUMBERS, and result 0 keeps the current
     * list minus blank entries. In both cases the rows are rebuilt so orders run 1..n again, and
     * any other result only refreshes the buttons.
     */
    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent extras) {
        switch (dialogId) {
            case DIALOG_ID_DISCARD_CHANGES:
                if (resultCode == 1) {
                    finishFragment();
                }
                break;
            case DIALOG_ID_REORDER:
                if (resultCode == 1) {
                    // Rows are rebuilt rather than reordered in place because each row's listeners
                    // are tied to the order it had when built.
                    mPhoneNumbersLinearLayout.removeAllViews();

                    Bundle bundleData = extras.getBundleExtra("extra_args");
                    ArrayList<CSContactPhoneNumber> list = bundleData.getParcelableArrayList("CS_PHONE_NUMBERS");

                    // The loop below reads the list back through the getter, so the rows show
                    // whatever the contact holds after setPhoneNumbers.
                    mCSContactModified.setPhoneNumbers(list);
                    ArrayList<CSContactPhoneNumber> cSContactPhoneNumbers = mCSContactModified.getPhoneNumbers();

                    for (int i = 0; i < cSContactPhoneNumbers.size(); i++) {
                        mPhoneNumbersLinearLayout.addView(createPhoneNumberRow(cSContactPhoneNumbers.get(i), i + 1));
                    }

                }
                if (resultCode == 0) {
                    mPhoneNumbersLinearLayout.removeAllViews();
                    // The blank entries removed before the dialog opened are gone from the model,
                    // so the rebuild drops their rows too.
                    mCSContactModified.removeEmptyPhoneNumbers();
                    for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                        mPhoneNumbersLinearLayout.addView(createPhoneNumberRow(mCSContactModified.getPhoneNumbers().get(i), i + 1));
                    }
                }

                enableDisableAddReorderButtons();
                break;
        }
    }

    /**
     * Uses the number of rows on screen, not the model list: with a maximum of 3, two rows show
     * Add and three rows hide it.
     */
    private void enableDisableAddReorderButtons() {
        if (mCSContactListResponse != null) {
            // Show or hide the Add button
            mAddPhoneNumber.setVisibility(mPhoneNumbersLinearLayout.getChildCount()
                    < mCSContactListResponse.getMaxAllowedNumOfPhoneNumbersPerContact() ? View.VISIBLE : View.GONE);

            enableDisableReorderButton();
        }
    }

    /**
     * Needs at least two rows and at least two non-blank numbers; otherwise the icon is dimmed to
     * half opacity and ignores clicks.
     */
    private void enableDisableReorderButton() {

        if (mPhoneNumbersLinearLayout.getChildCount() > 1 && mCSContactModified.getNonEmptyPhoneNumbersCount() > 1) {
            mReorderPhoneNumberImage.setAlpha(1f);
            mReorderPhoneNumberImage.setClickable(true);

        } else {
            mReorderPhoneNumberImage.setAlpha(0.5f);
            mReorderPhoneNumberImage.setClickable(false);
        }
    }

    /**
     * Checks run in a fixed order and return at the first failure: first name, last name, at least
     * one non-blank number, each non-blank number's format, an emptied existing passcode, then
     * passcode length. Names are trimmed directly, so getFirstName and getLastName must not return
     * null.
     */
    private boolean isContactInputValid() {
        // First name validation.
        if (!BaseStringUtils.isNullOrEmpty(mCSContactModified.getFirstName().trim())) {
            mFirstNameLayout.setErrorEnabled(false);
        } else {
            mFirstNameLayout.setError(getString(R.string.cs_empty_field_error));
            return false;
        }

        // Last name validation.
        if (!BaseStringUtils.isNullOrEmpty(mCSContactModified.getLastName().trim())) {
            mLastNameLayout.setErrorEnabled(false);
        } else {
            mLastNameLayout.setError(getString(R.string.cs_empty_field_error));
            return false;
        }

        // Verify if at least one phone number field has text.
        if (mCSContactModified.getPhoneNumbers().size() == 0) {
            showToastFromBackground(R.string.cs_no_phone_numbers_warning);
            return false;
        }

        boolean allPhoneNumbersEmpty = true;
        for (CSContactPhoneNumber number : mCSContactModified.getPhoneNumbers()) {
            if (!BaseStringUtils.isNullOrEmpty(number.getPhoneNumber())) {
                allPhoneNumbersEmpty = false;
                break;
            }
        }

        if (allPhoneNumbersEmpty) {
            showToastFromBackground(R.string.cs_no_phone_numbers_warning);
            return false;
        }

        // isPhoneNumberValid appends its error text here, and the toast shows it.
        StringBuilder stringBuilder = new StringBuilder();

        for (CSContactPhoneNumber number : mCSContactModified.getPhoneNumbers()) {
            if (!BaseStringUtils.isNullOrEmpty(number.getPhoneNumber())) {
                // Only non-blank numbers are checked, and each is stripped before validation.
                String phoneNumber = CSPhoneNumberUtils.stripPhoneNumber(number.getPhoneNumber());

                if (!CSPhoneNumberUtils.isPhoneNumberValid(getContext(), phoneNumber, stringBuilder)) {
                    // Show the error message of the phone validation.
                    showToastFromBackground(stringBuilder.toString());
                    return false;
                }
            }
        }

        // A contact that already had a passcode cannot be saved with the field cleared.
        if (mCSContactModified.isPasscodeSet() && BaseStringUtils.isNullOrEmpty(mVerbalPasscodeText.getText().toString())) {
            mVerbalPasscodeLayout.setError(getString(R.string.cs_empty_field_error));
            return false;
        }

        // The last check, so it decides the result once everything above has passed.
        return validatePasscodeLength(mVerbalPasscodeText.getText().toString().trim(), mVerbalPasscodeLayout);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Item id 1 is the Save item added in onCreateOptionsMenu; it is hidden while a request is
        // pending.
        menu.findItem(1).setVisible(!isFragmentWaitingResponseFromServer);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        //Save
        MenuItem item = addStringMenuItem(menu, 1, R.string.save);

        if (item != null) {
            // Clicks arrive through the item's action view rather than through
            // onOptionsItemSelected.
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isContactInputValid()) {
                        // Runs only after validation has passed and before the request is built.
                        mCSContactModified.cleanUpCustomerBeforeSaving();

                        // A non-blank passcode marks the copy as having one, which later lets the
                        // empty-passcode check in isContactInputValid apply.
                        if (!BaseStringUtils.isNullOrEmpty(mCSContactModified.getPasscode())) {
                            mCSContactModified.setPasscodeHasBeenSet(true);
                        }

                        // isAddContact decides between add and edit; saveAsEcv is written only on
                        // the add path.
                        if (mCSContactModified.isAddContact()) {
                            // Save as ECV ONLY on Add
                            mCSContactModified.setIsForEnhancedCallVerification(saveAsEcv);

                            AddCSContactRequest addCSContactRequest = new AddCSContactRequest(getSelectedCustomerId(), mCSContactModified);
                            addCSContactRequest.setListener(new BaseModelRequestListener<>(addCSContactRequest, getApplicationInstance()));
                            // The response comes back through doHandleUpdate, which
                            // isUpdateRelevant limits to these two requests.
                            getApplicationInstance().getRequestProcessor().queueRequest(addCSContactRequest);
                        } else {
                            EditCSContactRequest editCSContactRequest = new EditCSContactRequest(getSelectedCustomerId(), mCSContactModified);
                            editCSContactRequest.setListener(new BaseModelRequestListener<>(editCSContactRequest, getApplicationInstance()));
                            getApplicationInstance().getRequestProcessor().queueRequest(editCSContactRequest);
                        }

                        getAlarmActivity().hideKeyboard();
                        // The form and Save stay hidden until doHandleUpdate restores them.
                        showHideProgressBar(true);
                        hideButtonsFromMenu();
                    }
                }
            });
        }
    }

    private void showHideProgressBar(boolean show) {
        // Shows either the form or the progress bar, never both.
        mMainContent.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Closed spinner rows use ArrayAdapter's default text, which is the item's toString; drop-down
     * rows show getPhoneNumberTypeValue.
     */
    private class PhoneTypesListAdapter extends ArrayAdapter<CSPhoneNumberType> {

        private ArrayList<CSPhoneNumberType> phoneNumberTypes;

        public PhoneTypesListAdapter(int resource, ArrayList<CSPhoneNumberType> phoneNumberTypes) {
            super(getAlarmActivity(), resource, phoneNumberTypes);
            this.phoneNumberTypes = phoneNumberTypes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled drop-down row when there is one and inflates one only when there
            // is not.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.spinner_dropdown_item, parent, false);
            }
            TextView tv = convertView.findViewById(android.R.id.text1);

            CSPhoneNumberType object = phoneNumberTypes.get(position);
            tv.setText(object.getPhoneNumberTypeValue());

            return convertView;
        }

    }

    /**
     * Holds the same list it passes to ArrayAdapter, so changes made through setItems show in the
     * spinner once it is notified.
     */
    private class RolesListAdapter extends ArrayAdapter<CSContactRole> {

        private ArrayList<CSContactRole> contactRoles;

        public RolesListAdapter(int resource, ArrayList<CSContactRole> contactRoles) {
            super(getAlarmActivity(), resource, contactRoles);
            this.contactRoles = contactRoles;
        }

        /**
         * Replaces the contents of the shared list in place; callers must call
         * notifyDataSetChanged afterwards, as onStart does.
         */
        public void setItems(ArrayList<CSContactRole> items) {
            contactRoles.clear();

            for (int i = 0; i < items.size(); i++) {
                contactRoles.add(items.get(i));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.spinner_dropdown_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);

            // Drop-down rows show getRoleValue, while the closed spinner uses the item's toString.
            CSContactRole object = contactRoles.get(position);
            tv.setText(object.getRoleValue());

            return convertView;
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Only add and edit contact request updates reach doHandleUpdate.
        return (AddCSContactRequest.class.getCanonicalName().equals(requestClassName))
                || (EditCSContactRequest.class.getCanonicalName().equals(requestClassName));
    }

    /**
     * Restores the form first in every case. A successful add or edit shows a toast and closes the
     * screen before the Save button is restored. A failure shows the server message when there is
     * one, or a generic error otherwise, and then brings Save back.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T baseResponse, Bundle bundle) {
        showHideProgressBar(false);
        getAlarmActivity().hideKeyboard();

        if (baseResponse instanceof AddCSContactResponse) {
            AddCSContactResponse addCSContactResponse = (AddCSContactResponse) baseResponse;
            if (addCSContactResponse.isSuccess()) {
                // The add path allows a null passed-in contact and only records the new id when
                // one exists.
                if (mCSContactPassedIn != null) {
                    mCSContactPassedIn.setContactId(addCSContactResponse.getContactId());
                }

                showToastFromBackground(String.format(getResources().getString(R.string.cs_contact_x_was_added), mCSContactModified.getFullName()));
                finishFragment();
                return;
            } else {
                if (!BaseStringUtils.isNullOrEmpty(addCSContactResponse.getErrorMessage())) {
                    showToastFromBackground(addCSContactResponse.getErrorMessage());
                } else {
                    showToastFromBackground(R.string.cs_error_while_saving);
                }
            }
        }
        if (baseResponse instanceof EditCSContactResponse) {
            EditCSContactResponse editCSContactResponse = (EditCSContactResponse) baseResponse;
            if (editCSContactResponse.isSuccess()) {
                showToastFromBackground(R.string.changes_have_been_saved_sucess_text);

                // Set fields modified.
                mCSContactPassedIn.setFirstName(mCSContactModified.getFirstName());
                mCSContactPassedIn.setLastName(mCSContactModified.getLastName());
                mCSContactPassedIn.setContactRoleValue(mCSContactModified.getContactRoleValue());
                mCSContactPassedIn.setPhoneNumbers(mCSContactModified.getPhoneNumbers());
                mCSContactPassedIn.setPasscodeHasBeenSet(mCSContactModified.isPasscodeSet());
                mCSContactPassedIn.setPasscode(mCSContactModified.getPasscode());

                finishFragment();
                return;
            } else {
                if (editCSContactResponse.isSuccess() || BaseStringUtils.isNullOrEmpty(editCSContactResponse.getErrorMessage())) {
                    showToastFromBackground(R.string.cs_error_while_saving);
                } else {
                    showToastFromBackground(editCSContactResponse.getErrorMessage());
                }
            }
        }
        // Only reached when the save failed, so the user can try again.
        showButtonsFromMenu();
    }

    /**
     * Requires write access for one permission and read access for the other; it only chooses
     * which help text to show.
     */
    private boolean hasPasscodePermissions() {
        return hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER)
                && hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PASSCODE);
    }


    /**
     * Shows the passcode section only when the response allows editing it. An existing passcode is
     * prefilled with the individual-passcode text; otherwise the text depends on the permissions.
     */
    private void updateVerbalPasscodeViews(boolean editDeletePasscode) {
        if (editDeletePasscode) {
            mPasscodeLabel.setVisibility(View.VISIBLE);
            mVerbalPasscodeLayout.setVisibility(View.VISIBLE);
            mSeperateText.setVisibility(View.VISIBLE);

            String existingPasscode = mCSContactModified.getPasscode();
            if (mCSContactModified.isPasscodeSet()
                    && !BaseStringUtils.isNullOrEmpty(existingPasscode)) {
                // This setText fires the passcode watcher, so the passcode is stored again and
                // isContactInputValid runs once during onStart.
                mVerbalPasscodeText.setText(existingPasscode);
                mSeperateText.setText(getString(R.string.cs_individual_passcode));
            } else {
                mSeperateText.setText(getString(hasPasscodePermissions() ? R.string.cs_emergency_contacts_separate_text
                        : R.string.cs_emergency_contacts_no_passcode_text));
            }
        } else {
            mPasscodeLabel.setVisibility(View.GONE);
            mVerbalPasscodeLayout.setVisibility(View.GONE);
            mSeperateText.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped, returning true and clearing the error, while either bound is 0 or the passcode is
     * empty. With bounds 4 and 6, "12" and "1234567" both show the out-of-bounds message with 4
     * and 6, and "1234" passes.
     */
    private boolean validatePasscodeLength(String passcode, TextInputLayout layout) {
        if (mMinContactPasscodeLength != 0 && mMaxContactPasscodeLength != 0
                && !TextUtils.isEmpty(passcode)) {
            int stringID = 0;
            Object[] objects = null;
            boolean valid = false;
            if (passcode.length() < mMinContactPasscodeLength) {
                stringID = R.string.cs_passcode_outside_boundaries;
                objects = new Object[]{mMinContactPasscodeLength, mMaxContactPasscodeLength};
            } else if (passcode.length() > mMaxContactPasscodeLength) {
                stringID = R.string.cs_passcode_outside_boundaries;
                objects = new Object[]{mMinContactPasscodeLength, mMaxContactPasscodeLength};
            } else {
                valid = true;
            }

            if (valid) {
                layout.setErrorEnabled(false);
            } else {
                // Reached only through the two out-of-range branches, so stringID and objects are
                // always set here.
                layout.setError(getString(stringID, objects));
            }

            return valid;
        }

        layout.setErrorEnabled(false);
        return true;
    }
}
