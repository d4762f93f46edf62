/*
 * Builds a dialog that lists parcelable items in a RecyclerView under an optional header and
 * reports the one the user taps. newInstance stores every setting in the fragment arguments, and
 * onCreateDialog reads them back to build the title, the list and the cancel behaviour. A row tap
 * records the item's value in the adapter, copies it into the "extra_args" bundle inside the
 * arguments, and then calls sendResultAndDismiss(1). The arguments bundle and mItemAdapter are the
 * state shared between these steps, so onCreateDialog must run before any selection can be made.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.SingleChoiceItem;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

import java.util.ArrayList;

public class SingleChoiceItemDialog extends AlarmDialogFragmentNew {

    /**
     * Created in initRecyclerView and read by bundleSelectedItemValue; it stays null until
     * onCreateDialog has run with non-null arguments.
     */
    private SingleChoiceItemAdapter mItemAdapter;

    /**
     * Writes each setting under the string keys that onCreateDialog, initHeaderIfNeeded and
     * bundleSelectedItemValue read back. Pass 0 as headerResourceId for no header; extras may be
     * null, and a fresh bundle is then made when a row is chosen.
     */
    public static SingleChoiceItemDialog newInstance(DialogListener listener, ArrayList<? extends Parcelable> items,
                                                     int requestCode, int titleResourceId, int headerResourceId, boolean cancelable, Bundle extras) {
        SingleChoiceItemDialog dialogFragment = new SingleChoiceItemDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("items", items);
        args.putString("tag", listener.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putInt("title_resource_id", titleResourceId);
        args.putBoolean("cancelable", cancelable);
        args.putInt("header_resource_id", headerResourceId);
        args.putParcelable("extra_args", extras);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        // With no arguments the dialog is built with no list, no title and no cancel setting.
        if (args != null) {
            initRecyclerView(dialogBuilder, args);
            setTitle(args, dialogBuilder);
            setCancelable(args.getBoolean("cancelable"));
        }
        return dialogBuilder.build();
    }

    /**
     * The items are stored as Parcelable but read back as SingleChoiceItem, so every element must
     * implement SingleChoiceItem or binding a row fails with a cast error. The layout is inflated
     * with no parent because the builder attaches it, and false keeps MaterialDialog from wrapping
     * it in its own scroll view.
     */
    private void initRecyclerView(MaterialDialog.Builder dialogBuilder, Bundle args) {
        View recyclerViewWithHeader = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_recycler_view_with_header, null);
        initHeaderIfNeeded(recyclerViewWithHeader);
        RecyclerView recyclerView = recyclerViewWithHeader.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ArrayList<? extends SingleChoiceItem> items = args.getParcelableArrayList("items");
        mItemAdapter = new SingleChoiceItemAdapter(R.layout.dialog_multi_choice_row_item, items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mItemAdapter);
        dialogBuilder.customView(recyclerViewWithHeader, false);
    }

    /**
     * Any id below 1, including the default 0 when the key is absent, leaves the header view as
     * inflated; only a positive id sets its text and makes it visible.
     */
    private void initHeaderIfNeeded(View recyclerViewWithHeader) {
        int headerResourceId = getArguments().getInt("header_resource_id", 0);
        if (headerResourceId < 1) {
            return;
        }

        String headerText = getString(headerResourceId);
        TextView headerTextView = recyclerViewWithHeader.findViewById(R.id.dialog_header_text);
        headerTextView.setText(headerText);
        headerTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the value stored by the adapter on the click that calls this, so it must run after
     * setSelectedItemValue. The bundle is put back into the arguments so that a newly created one
     * is kept as well.
     */
    private void bundleSelectedItemValue() {
        Bundle extras = getArguments().getBundle("extra_args");
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putParcelable("selected_single_choice_item", mItemAdapter.getSelectedItemValue());
        getArguments().putBundle("extra_args", extras);
    }


    /**
     * Holds the item list and the last tapped value; the row layout id comes from
     * initRecyclerView.
     */
    private class SingleChoiceItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private int mmRowLayout;
        private ArrayList<? extends SingleChoiceItem> mmItemList;
        private Parcelable mmSelectedItemValue;

        private SingleChoiceItemAdapter(int rowLayout, ArrayList<? extends SingleChoiceItem> items) {
            mmRowLayout = rowLayout;
            mmItemList = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mmRowLayout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The listener captures this row's item, so a recycled holder gets a new listener each
            // time it is bound to a different position.
            final SingleChoiceItem item = mmItemList.get(position);
            holder.mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: store the value, copy it into the arguments, then send the
                    // result and dismiss, so the extras already hold the choice when the result
                    // goes out.
                    setSelectedItemValue(item.getValue());
                    bundleSelectedItemValue();
                    sendResultAndDismiss(1);
                }
            });
            bindViewWithData(holder, item);
        }

        private void bindViewWithData(ItemViewHolder holder, SingleChoiceItem item) {
            holder.mmIcon.setImageResource(item.getIcon());
            holder.mmTextView.setText(item.getString());
        }

        @Override
        public int getItemCount() {
            return mmItemList.size();
        }

        private Parcelable getSelectedItemValue() {
            return mmSelectedItemValue;
        }

        private void setSelectedItemValue(Parcelable selectedItemValue) {
            this.mmSelectedItemValue = selectedItemValue;
        }
    }

    /**
     * Looks up the row's icon and text views once per inflated row, so binding does not search the
     * view tree again.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        View mmRow;
        ImageView mmIcon;
        TextView mmTextView;

        private ItemViewHolder(View view) {
            super(view);
            mmRow = view;
            mmIcon = view.findViewById(R.id.row_image);
            mmTextView = view.findViewById(R.id.row_text);
        }
    }
}
