/*
 * Shows one central station contact taken from the fragment arguments: its name, numbered phone
 * rows and verbal passcode section. Accounts with write permission can also edit or delete it.
 * onCreateView binds the views and reads the contact. onStart fills the views from the contact and
 * the cached contact-list response, which also decides whether delete is offered and whether the
 * passcode section appears. Delete runs through a confirmation dialog: onDialogFinished queues the
 * request and shows a progress view, and doHandleUpdate hides it again and then either closes the
 * screen or shows an error toast.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteCSContactRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCSContactResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

import kotlin.collections.CollectionsKt;

/**
 * View the details of a Central Station Contact
 */
public class CSIntegrationViewContactFragment extends AlarmFragment {

    /**
     * Bundle key that newInstance writes the contact under and onCreateView reads it back from.
     */
    private static final String CS_CONTACT_VIEW_EXTRA = "CS_CONTACT_VIEW";
    /**
     * Matched in onDialogFinished so that only the delete confirmation dialog sends the delete
     * request.
     */
    private static final int DELETE_CONFIRM_DIALOG_REQ_CODE = 0;

    private CSContact mCSContact;

    private TextView mContactNameText;

    private LinearLayout mPhoneNumbersLayout;

    private TextInputLayout mVerbalPasscodeLayout;
    private EditText mVerbalPasscodeText;
    private TextView mPasscodeInfoText;
    private TextView mLabelPasscode;

    private Button mButtonDeleteContact;
    private ScrollView mScrollableContent;
    private RelativeLayout mDeleteProgressBar;

    /**
     * Read from the cache in onStart. When null, phone type labels are hidden, and the delete
     * button and passcode views keep the state set in onCreateView and the layout.
     */
    private GetCSContactListResponse mGetCSContactListResponse;

    public static CSIntegrationViewContactFragment newInstance(CSContact csContact) {
        Bundle b = new Bundle();
        b.putParcelable(CS_CONTACT_VIEW_EXTRA, csContact);

        CSIntegrationViewContactFragment frag = new CSIntegrationViewContactFragment();
        frag.setArguments(b);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.cs_integration_view_contact_main, container, false);

        //get views
        mScrollableContent = rootView.findViewById(R.id.scrollable_content);
        mContactNameText =  rootView.findViewById(R.id.contact_name);
        mPhoneNumbersLayout = rootView.findViewById(R.id.phone_numbers_layout);

        mLabelPasscode = rootView.findViewById(R.id.label_passcode);
        mVerbalPasscodeLayout = rootView.findViewById(R.id.verbal_passcode_layout);
        // The show/hide eye is offered only when the user has both the write and the passcode read
        // permissions checked in hasPasscodePermissions.
        mVerbalPasscodeLayout.setPasswordVisibilityToggleEnabled(hasPasscodePermissions());
        mVerbalPasscodeText =  rootView.findViewById(R.id.verbal_passcode_text);
        mPasscodeInfoText =  rootView.findViewById(R.id.passcode_info_text);

        mDeleteProgressBar = rootView.findViewById(R.id.progress_bar);

        mButtonDeleteContact = rootView.findViewById(R.id.btn_delete_contact);
        // Starting visibility only; onStart may hide the button again when the contact list is at
        // its minimum size.
        mButtonDeleteContact.setVisibility(isReadOnlyAccount() ? View.GONE : View.VISIBLE);
        mButtonDeleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragmentDialog(createConfirmInDialog());
            }
        });


        // Get the CS Contact from the arguments
        Bundle args = getArguments();

        // With no arguments mCSContact stays null and onStart leaves every view unfilled.
        if (args != null) {
            mCSContact = args.getParcelable(CS_CONTACT_VIEW_EXTRA);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCSContact != null) {
            mGetCSContactListResponse = getCachedResponse(GetCSContactListResponse.class);
            // "%1s" is a plain string with minimum width 1, so "Ann" and "Lee" give "Ann Lee". A
            // null part prints as "null".
            String name = String.format(Locale.US, "%1s %2s", mCSContact.getFirstName(), mCSContact.getLastName());
            setActionBarText(name);
            mContactNameText.setText(name);

            // Clearing first stops the rows from doubling each time onStart runs again, such as on
            // return from the edit screen.
            mPhoneNumbersLayout.removeAllViews();
            if (mCSContact.getPhoneNumbers() != null) {
                for (int i = 0; i < mCSContact.getPhoneNumbers().size();i++)
                {
                    // Order labels are 1-based, so the first stored number shows as 1.
                    View viewToInflate = getPhoneNumberRow(mCSContact.getPhoneNumbers().get(i), i+1);
                    mPhoneNumbersLayout.addView(viewToInflate);
                }
            }

            if (mGetCSContactListResponse != null) {
                // Read-only accounts keep the button hidden as set in onCreateView, whatever the
                // counts say.
                if (!isReadOnlyAccount()) {
                    mButtonDeleteContact.setVisibility(showDeleteMenuButton() ? View.VISIBLE : View.GONE);
                }

                updateVerbalPasscodeViews(mGetCSContactListResponse.canEditDeletePasscodeForContacts());
            }
        }
    }

    /**
     * Inflates with the parent for layout params but does not attach (false), because onStart adds
     * the row itself.
     */
    private View getPhoneNumberRow(CSContactPhoneNumber phoneNumber, int orderNumber) {
        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());
        View view = inflater.inflate(R.layout.cs_contact_view_phone_number_row, mPhoneNumbersLayout, false);

        TextView orderNumberText = view.findViewById(R.id.order_number);
        TextView phoneType = view.findViewById(R.id.phone_type);
        TextView phoneNumber1 = view.findViewById(R.id.phone_number);

        // Formats the int as decimal text, e.g. 3 becomes "3".
        orderNumberText.setText(String.format("%1s", orderNumber));

        // The type label appears only when the response lists supported types. Otherwise,
        // including when no response is cached, the type view is removed.
        if (mGetCSContactListResponse != null && mGetCSContactListResponse.getSupportedPhoneNumberTypes().size() > 0) {
            phoneType.setText(mGetCSContactListResponse.getSupportedPhoneTypeDescription(phoneNumber.getPhoneNumberType()));
        } else {
            phoneType.setVisibility(View.GONE);
        }

        phoneNumber1.setText(phoneNumber.getPhoneNumber());
        return view;
    }

    private boolean isReadOnlyAccount() {
        return !hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER);
    }

    @Override
    public boolean isUpdateRelevant(String s) {
        // Filters updates so that only results of the delete request reach doHandleUpdate.
        return DeleteCSContactRequest.class.getCanonicalName().equals(s);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T baseResponse, Bundle bundle) {
        // Hidden before the result is checked, so the content comes back even when the delete
        // fails.
        showHideProgressBar(false);
        if (baseResponse instanceof  DeleteCSContactResponse) {
            DeleteCSContactResponse deleteCSContactResponse = (DeleteCSContactResponse) baseResponse;
            if (deleteCSContactResponse.isSuccess()) {
                // A successful delete closes this screen, since the contact no longer exists.
                finishFragment();
            } else if (!BaseStringUtils.isNullOrEmpty(deleteCSContactResponse.getErrorMessage())) {
                showToastFromBackground(deleteCSContactResponse.getErrorMessage());
            } else {
                showToastFromBackground(R.string.cs_error_while_saving);
            }
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.emergency_contacts);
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
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Id 1 matches the id given to the edit item in onCreateOptionsMenu.
        MenuItem editItem = menu.findItem(1);

        if (editItem != null) {
            editItem.setVisible(!isReadOnlyAccount());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isReadOnlyAccount()) {
            MenuItem editMenu = addStringMenuItem(menu, 1, R.string.edit);
            // The listener sits on the item's action view. It opens the edit screen with this
            // contact and its enhanced call verification flag.
            editMenu.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNewFragment(CSIntegrationEditContactFragment.newInstance(mCSContact, mCSContact.isForEnhancedCallVerification()), true);
                }
            });
        }
    }

    /**
     * Allows delete only when the count is above its minimum. Enhanced call verification contacts
     * are counted among themselves against their own minimum. Any other contact compares the full
     * list size against the emergency contact minimum. Example: 3 contacts with a minimum of 2
     * gives 3 > 2, so delete shows; with 2 contacts it is hidden.
     */
    private boolean showDeleteMenuButton() {
        if (mCSContact.isForEnhancedCallVerification()) {
            return CollectionsKt.filter(mGetCSContactListResponse.getContacts(), (contact) -> contact.isForEnhancedCallVerification()).size() > mGetCSContactListResponse.getMinNumberOfEnhancedCallVerificationContacts();
        } else {
            return mGetCSContactListResponse.getContacts().size() > mGetCSContactListResponse.getMinAllowedNumOfEmergencyContacts();
        }
    }

    private AlarmDialogFragmentNew createConfirmInDialog()
    {
        // The positive button's result comes back through onDialogFinished under this request
        // code.
        return new AlarmDialogFragmentNew.Builder(this, DELETE_CONFIRM_DIALOG_REQ_CODE).title(R.string.cs_delete_contact_title_text).message(R.string.cs_delete_contact_text).positiveButton(R.string.yes).negativeButton(R.string.cancel).build();
    }

    /**
     * Swaps the content and delete button for the progress view, or the reverse when show is
     * false.
     */
    private void showHideProgressBar(boolean show) {
        mScrollableContent.setVisibility(show ? View.GONE : View.VISIBLE);
        mButtonDeleteContact.setVisibility(show ? View.GONE : View.VISIBLE);
        mDeleteProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // result code 1: positive button clicked
        if(requestCode == DELETE_CONFIRM_DIALOG_REQ_CODE && resultCode == 1) {
            // Queues the delete by customer and contact id; the result arrives later through
            // doHandleUpdate.
            DeleteCSContactRequest request = new DeleteCSContactRequest(this.getSelectedCustomerId(), mCSContact.getContactId());
            request.setListener(new BaseModelRequestListener(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);

            // Hiding the content and menu buttons keeps the user from editing or deleting again
            // while the request is pending.
            showHideProgressBar(true);
            hideButtonsFromMenu();
        }
    }

    /**
     * canChangePasscode comes from the cached response; when false, the label, input and info text
     * are all removed.
     */
    private void updateVerbalPasscodeViews(boolean canChangePasscode) {
        if (canChangePasscode) {
            String passcode = mCSContact.getPasscode();

            mLabelPasscode.setVisibility(View.VISIBLE);
            mPasscodeInfoText.setVisibility(View.VISIBLE);

            // The passcode value appears only when the contact is flagged as having one and the
            // string is non-empty. Otherwise the info text explains why, and the input keeps its
            // layout state.
            if (mCSContact.isPasscodeSet() && !BaseStringUtils.isNullOrEmpty(passcode)) {
                mVerbalPasscodeLayout.setVisibility(View.VISIBLE);
                mVerbalPasscodeText.setText(passcode);
                mPasscodeInfoText.setText(getString(R.string.cs_individual_passcode));

                Drawable d = ContextCompat.getDrawable(mPasscodeInfoText.getContext(), R.drawable.icn_circle_check_o);
                if (d != null) {
                    // mutate gives this copy its own state, so the green tint does not carry over
                    // to other users of the same drawable.
                    Drawable wrapDrawable = DrawableCompat.wrap(d).mutate();
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(mPasscodeInfoText.getContext(), R.color.green));
                    DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);
                    mPasscodeInfoText.setCompoundDrawablesWithIntrinsicBounds(wrapDrawable, null, null, null);
                }
            } else {
                // Clears any check icon left on the info text.
                mPasscodeInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (hasPasscodePermissions()) {
                    mPasscodeInfoText.setText(getString(R.string.cs_emergency_contacts_separate_text));
                } else {
                    mPasscodeInfoText.setText(getString(R.string.cs_emergency_contacts_no_passcode_text));
                }
            }
        } else {
            mLabelPasscode.setVisibility(View.GONE);
            mVerbalPasscodeLayout.setVisibility(View.GONE);
            mPasscodeInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Requires write access to the automated service provider as well as read access to the site
     * passcode.
     */
    private boolean hasPasscodePermissions() {
        return hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER) &&
                hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PASSCODE);
    }
}
