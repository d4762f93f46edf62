/*
 * Shows a contact's phone numbers in a draggable list so the user can set the calling order, and
 * hands the new order back through the dialog's arguments. The contact is restored from saved
 * state when a reordered copy was saved, and otherwise read from the arguments. The custom view
 * wraps the numbers in a draggable adapter that is reused if the view is rebuilt. Saving state
 * writes the contact only when its order has changed. The positive button stores the adapter's
 * current order under CS_PHONE_NUMBERS in extra_args for the listener.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * DialogFragment for displaying and reordering a contact's phone numbers (i.e. the calling order)
 */

public class CSIntegrationReorderPhoneNumbersDialogFragment extends AlarmDialogFragmentNew {


    /**
     * Holds the contact whose order is being edited; onSaveInstanceState replaces its number list
     * with the reordered one.
     */
    private CSContact csContact;

    private AlarmRecyclerView mRecyclerView;
    /**
     * Survives view rebuilds, so the dragged order held in its items is kept while the fragment
     * instance lives.
     */
    private CSContactPhoneNumberAdapter mAdapter;

    /**
     * The listener must not be null, since its tag is read right away. The neutral button is not
     * set.
     */
    public static CSIntegrationReorderPhoneNumbersDialogFragment newInstance(DialogListener listenerFragment,
                                                                                             int requestCode,
                                                                                             CSContact csContact) {

        Bundle args = new Bundle();
        args.putParcelable("CS_CONTACT", csContact);


        args.putString("tag", listenerFragment.getListenerTag());
        args.putInt("request_code", requestCode);

        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_dismiss);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("title_resource_id", R.string.cs_select_calling_order);

        CSIntegrationReorderPhoneNumbersDialogFragment fragment = new CSIntegrationReorderPhoneNumbersDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // Saved state is checked first, so a reordered contact saved before recreation takes
        // precedence over the original in the arguments.
        if (savedInstanceState != null) {
            csContact = savedInstanceState.getParcelable("EXTRA_CS_CONTACT");
        }

        Bundle args = getArguments();
        if (args != null) {
            // Used only when no saved copy exists, because onSaveInstanceState writes the contact
            // only if the order changed.
            if (csContact == null) { csContact = (CSContact) args.get("CS_CONTACT"); }

            // Passing true asks the MaterialDialogs builder to wrap the list in a scroll view.
            builder.customView(getCustomView(csContact), true);

            // The cast requires the host activity to be MainActivity; any other host throws
            // ClassCastException.
            builder.positiveColor(((MainActivity) getActivity()).getApplicationInstance().getBrandingManager().getBrandingColor());
            builder.negativeColor(((MainActivity) getActivity()).getApplicationInstance().getBrandingManager().getBrandingColor());

            initButtons(args, builder);
            setTitle(args, builder);
        }

        return builder.build();
    }

    protected View getCustomView(CSContact csContact) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflate the layout that holds the phone number list.
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.cs_integration_reorder_placeholder, null);

        // Decorators are added to each newly inflated list, so a rebuild does not stack dividers
        // on an old view.
        mRecyclerView = (AlarmRecyclerView) view.findViewById(R.id.phone_number_recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));

        // The first build creates the adapter; later builds reuse it, swap the items and attach
        // it to the new list with the drag setup.
        if (mAdapter == null) {
            mAdapter = new CSContactPhoneNumberAdapter(csContact.getPhoneNumbers());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setDraggable(true);

        } else {
            // The contact's current list replaces the adapter items, so any order not yet saved
            // into the contact is replaced by the contact's order.
            mAdapter.setAdapterItems(csContact.getPhoneNumbers());
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setDraggable(true);
            mRecyclerView.refreshData();
        }

        return view;
    }

    @Override
    public void onPause() {
        // The list may already be null here, because onDestroyView clears it.
        if (mRecyclerView != null) {
            mRecyclerView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.onDestroyView();
            // Dropping the reference keeps the destroyed view from being reached through this
            // fragment.
            mRecyclerView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Assumes the adapter exists, which holds only after the dialog's custom view has been
        // built.
        ArrayList<CSContactPhoneNumber> numbers = mAdapter.getAdapterItems();

        // List equality compares element by element in order, so a pure reordering counts as a
        // change and is saved. For example, [A, B] against [B, A] is not equal.
        if (!(csContact.getPhoneNumbers().equals(numbers))) {
            csContact.setPhoneNumbers(numbers);
            savedInstanceState.putParcelable("EXTRA_CS_CONTACT", csContact);
        }
    }

    @Override
    protected void positiveButtonClicked() {

        ArrayList<CSContactPhoneNumber> phoneNumbers = mAdapter.getAdapterItems();

        if (phoneNumbers != null) {
            // The result is attached to the arguments instead of being sent directly, so the
            // listener reads it from extra_args under CS_PHONE_NUMBERS.
            Bundle extraArgs = getArguments().getBundle("extra_args");

            if (extraArgs == null) {
                extraArgs = new Bundle();
            }

            extraArgs.putParcelableArrayList("CS_PHONE_NUMBERS", phoneNumbers);
            getArguments().putBundle("extra_args", extraArgs);
        }
    }

    public class CSContactPhoneNumberAdapter extends AlarmDraggableItemAdapter<CSContactPhoneNumberViewHolder, CSContactPhoneNumber> {

        public CSContactPhoneNumberAdapter(List<CSContactPhoneNumber> adapterItems){
            super(adapterItems);
            // Shows drag handles on the rows so the user can drag numbers into a new order.
            setShowHideDragHandle(true);
        }
        @Override
        public CSContactPhoneNumberViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new CSContactPhoneNumberViewHolder(inflater.inflate(R.layout.cs_integration_contact_row_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CSContactPhoneNumberViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            // Reads from the adapter's data provider, which reflects the order after drags.
            CSContactPhoneNumber phoneNumber = mProvider.getDataItem(position);

            // Order labels are one-based, so the row at position 0 shows 1 and the row at position
            // 2 shows 3.
            holder.mOrder.setText(Integer.toString(position + 1));
            holder.mPhoneNumber.setText(phoneNumber.getPhoneNumber());
            // Rows here only reorder and open nothing, so the chevron is hidden.
            holder.mChevronRight.setVisibility(View.GONE);
        }
    }

    public class CSContactPhoneNumberViewHolder extends AlarmBaseDraggableItemViewHolder {

        public TextView mOrder;
        public ImageView mChevronRight;
        public TextView mPhoneNumber;

        public CSContactPhoneNumberViewHolder(View itemView){
            super(itemView);
            mOrder = itemView.findViewById(R.id.order_number);
            mChevronRight = itemView.findViewById(R.id.chevron_right);
            mPhoneNumber = itemView.findViewById(R.id.text_to_show);
        }

        @Override
        protected int getContainerResourceId() {
            return R.id.container;
        }

        @Override
        protected int getDragHandleResourceId() {
            return R.id.drag_handle;
        }
    }
}
