/*
 * Shows a list of items that have several states, each row with a checkbox, and enables the
 * dialog's three buttons according to which items are checked and what state each is in or is
 * heading to. onCreateDialog builds the list and the buttons and registers a polling delegate with
 * the application. When a relevant update arrives, the delegate turns the response into a new item
 * list and swaps it into the adapter, which rebuilds the selection and recomputes the buttons.
 * Subclasses supply the polling ids, desired states, relevance test, response conversion and
 * display resources. The checked ids survive recreation through saved state and are written into
 * the extra_args bundle when a button is clicked.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.animation.PulseAnimator;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.collection.ResTuple;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Concrete dialogs must implement the five package-private abstract hooks; every button and list
 * decision here goes through them.
 */
public abstract class MultiStateItemPollDialog extends AlarmDialogFragmentNew
{
    /**
     * Registered with the application in onCreateDialog and removed in onDestroyView, so its
     * lifetime matches the dialog's views.
     */
    private ModelDelegate mUberPollingDelegate;

    /**
     * Assigned only in initRecyclerView, which runs only when arguments exist;
     * onSaveInstanceState, the button handlers and the update logic then read it directly.
     */
    private MultiStateItemAdapter mItemAdapter;

    /**
     * Found after the dialog is built; from then on only the update*Buttons methods change whether
     * they are enabled.
     */
    private View mNeutralButton;
    private View mNegativeButton;
    private View mPositiveButton;

    /**
     * Mode flags read from extra_args. updateDeviceButton checks them in this order (partition,
     * reader, intercom), so only the first true one takes effect.
     */
    private boolean mUpdatePartitionButtons = false;
    private boolean mUpdateReaderButtons = false;
    private boolean mUpdateIntercomReaderButtons = false;

    /**
     * Packs every parameter into the arguments bundle of the given instance and returns that same
     * instance. The keys are read back by onCreateDialog, initRecyclerView and initHeaderIfNeeded.
     * listener must be non-null, because its tag is read here.
     */
    static MultiStateItemPollDialog newInstance(MultiStateItemPollDialog item, DialogListener listener, ArrayList<? extends Parcelable> items,
                                                int requestCode, final int brandingColor, final int titleResourceId, final int headerResourceId,
                                                final int neutralButtonResourceId, final int negativeButtonResourceId, final int positiveButtonResourceId,
                                                final boolean cancelable, final boolean stack, final Bundle extraArgs)
    {
        final Bundle args = new Bundle();
        // Read back by initRecyclerView and replaced by setItemAdapter whenever polling delivers a
        // new list.
        args.putParcelableArrayList("items", items);
        args.putString("tag", listener.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putInt("branding_color", brandingColor);
        args.putInt("title_resource_id", titleResourceId);
        args.putInt(BaseAlarmDialogFragment.NEUTRAL_BUTTON_RESOURCE_ID, neutralButtonResourceId);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, negativeButtonResourceId);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, positiveButtonResourceId);
        args.putBoolean("cancelable", cancelable);
        args.putBoolean("stack", stack);
        args.putInt("header_resource_id", headerResourceId);
        // Carries the mode flags in and, after a button click, the selected ids out.
        args.putParcelable("extra_args", extraArgs);
        item.setArguments(args);

        return item;
    }

    /**
     * The order matters. The adapter is created first, the mode flags are read next, and the
     * buttons are looked up after build. Rows are bound only later, and binding can check a box,
     * which recomputes the buttons through their fields.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // Each dialog creation makes a new delegate, so the one that onDestroyView removes is the
        // one that was added.
        mUberPollingDelegate = new UberPollingDelegate();
        AlarmMobile.getApplicationInstance().addModelDelegate(mUberPollingDelegate);

        final Bundle args = getArguments();
        if (args != null)
        {
            initRecyclerView(builder, savedInstanceState, getItemResources(args));
            initButtons(args, builder);
            setTitle(args, builder);
            setCancelable(args.getBoolean("cancelable"));
            builder.forceStacking(args.getBoolean("stack"));

            //Partition Specific
            Bundle extraArgs = args.getParcelable("extra_args");
            if (extraArgs != null)
            {
                // A key that is missing reads as false, so an extra_args without flags leaves the
                // buttons as the builder made them.
                mUpdatePartitionButtons = extraArgs.getBoolean("DIALOG_FOR_PARTITIONS");
                mUpdateReaderButtons = extraArgs.getBoolean("DIALOG_FOR_READERS");
                mUpdateIntercomReaderButtons = extraArgs.getBoolean("DIALOG_FOR_INTERCOM_READERS");
            }
        }

        MaterialDialog dialog = builder.build();
        mNeutralButton = dialog.findViewById(R.id.buttonDefaultNeutral);
        mNegativeButton = dialog.findViewById(R.id.buttonDefaultNegative);
        mPositiveButton = dialog.findViewById(R.id.buttonDefaultPositive);

        // In partition and reader modes all buttons start disabled until a selection enables them.
        // In intercom mode the negative button is hidden, neutral stays usable, and positive waits
        // for exactly one non-polling selection.
        if (mUpdatePartitionButtons || mUpdateReaderButtons)
        {
            mNeutralButton.setEnabled(false);
            mNegativeButton.setEnabled(false);
            mPositiveButton.setEnabled(false);
        }
        else if (mUpdateIntercomReaderButtons)
        {
            mNegativeButton.setVisibility(View.GONE);
            mNegativeButton.setEnabled(false);
            mNeutralButton.setEnabled(true);
            mPositiveButton.setEnabled(false);
        }
        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        // Unregisters so that updates arriving after the view is gone no longer reach this
        // adapter.
        AlarmMobile.getApplicationInstance().removeModelDelegate(mUberPollingDelegate);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate)
    {
        // Restored in initRecyclerView, where this set replaces the adapter's initial selection.
        outstate.putIntArray("selected_item_ids", mItemAdapter.getSelectedItemIds());
        super.onSaveInstanceState(outstate);
    }

    /**
     * Neutral maps to state 0, negative to 2 and positive to 3. On buzz-open-only accounts,
     * negative and positive keep whatever state they had, which is disabled from onCreateDialog.
     */
    private void updateReaderButtons(final ArrayList<MultiStateItem> selectedItems)
    {
        // Example: one item with effective status 2 gives desiredStateIsValidForItem(0, 2), which
        // is true, so neutral is enabled.
        mNeutralButton.setEnabled(desiredItemStateIsValid(0, selectedItems));
        if (AccessControlUtils.isBuzzOpenOnlyAccount())
            return;
        mNegativeButton.setEnabled(desiredItemStateIsValid(2, selectedItems));
        mPositiveButton.setEnabled(desiredItemStateIsValid(3, selectedItems));
    }

    private void updateArmingButtons(final ArrayList<MultiStateItem> selectedItems)
    {
        //Disarm button is always enabled since it is always valid.
        mNeutralButton.setEnabled(true);
        // Stay and away are checked against the effective states; a partition that is being polled
        // counts as being in the state it is heading to.
        mNegativeButton.setEnabled(desiredArmingStateIsValid(ArmingStateEnum.ARM_STAY, selectedItems));
        mPositiveButton.setEnabled(desiredArmingStateIsValid(ArmingStateEnum.ARM_AWAY, selectedItems));
    }

    private void updateIntercomReaderButtons(final ArrayList<MultiStateItem> selectedItems)
    {
        // Enabled only for exactly one selection that is not being polled. Two checked items, or
        // one that is still polling, leave it disabled.
        mPositiveButton.setEnabled(selectedItems.size() == 1 && !mItemAdapter.isPollingForId(selectedItems.get(0).getItemId()));
    }

    /**
     * An empty selection always gives false. A single partition is checked by ArmingUtils against
     * its effective state. With several partitions the result is true only if every effective
     * state is DISARM.
     */
    private boolean desiredArmingStateIsValid(final ArmingStateEnum desiredState, final ArrayList<MultiStateItem> selectedItems)
    {
        if (selectedItems.size() == 0)
        {
            return false;
        }
        else if (selectedItems.size() == 1)
        {
            return ArmingUtils.desiredArmingStateIsValidForSinglePartition(0, desiredState, getArmingStatesForSelectedPartitions(selectedItems).get(0));
        }
        else
        {
            return ArmingUtils.allStatesAreTargetState(getArmingStatesForSelectedPartitions(selectedItems), ArmingStateEnum.DISARM);
        }
    }

    /**
     * If we are polling for the partition, return the desired arming state, otherwise
     * return the current arming state.
     */
    private ArrayList<ArmingStateEnum> getArmingStatesForSelectedPartitions(ArrayList<MultiStateItem> selectedItems)
    {
        int item_id;
        ArrayList<ArmingStateEnum> states = new ArrayList<>();
        for (MultiStateItem multiStateItem : selectedItems)
        {
            // The cast requires that, in partition mode, every item is an ArmingStateItem.
            ArmingStateItem tempPartition = (ArmingStateItem) multiStateItem;
            item_id = tempPartition.getItemId();
            // For a polled partition this takes the pending target state from getDesiredState, so
            // the buttons reflect where the partition is going.
            states.add(mItemAdapter.isPollingForId(item_id) ? ArmingStateEnum.fromInt(getDesiredState(item_id)) : tempPartition.getArmingState());
        }

        return states;
    }

    /**
     * A single item defers to desiredStateIsValidForItem. With several items, all at 3 allows only
     * 2, all at 2 allows only 3, and a mix allows nothing. Example: statuses [3, 3] with
     * desiredState 2 give true; [2, 3] give false for every state.
     */
    private boolean desiredItemStateIsValid(final int desiredState, final ArrayList<MultiStateItem> selectedItems)
    {
        if (selectedItems.size() == 0)
        {
            return false;
        }
        else if (selectedItems.size() == 1)
        {
            return desiredStateIsValidForItem(desiredState, getStatusForSelectedItems(selectedItems).get(0));
        }
        else
        {

            // State 0 is never valid for several items at once.
            if (desiredState == 0)
                return false;

            // The effective status list is rebuilt in each branch, so polling changes between the
            // two checks are picked up.
            if (allStatesAreTargetState(getStatusForSelectedItems(selectedItems), 3))
            {
                return desiredState == 2;
            }
            else if (allStatesAreTargetState(getStatusForSelectedItems(selectedItems), 2))
            {
                return desiredState == 3;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * If we are polling for the reader, return the desired reader state, otherwise
     * return the current reader state.
     */
    private ArrayList<Integer> getStatusForSelectedItems(ArrayList<MultiStateItem> selectedItems)
    {
        int item_id;
        ArrayList<Integer> statusList = new ArrayList<>();
        for (MultiStateItem multiStateItem : selectedItems)
        {
            item_id = multiStateItem.getItemId();
            // As with partitions, a polled item counts as already in its desired state.
            statusList.add(mItemAdapter.isPollingForId(item_id) ? getDesiredState(item_id) : multiStateItem.getItemStatus());
        }
        return statusList;
    }

    /**
     * @param statusIds the list of item states.
     * @param targetState the target state.
     * @return {@code True} if all states in the list are targetState, {@code False} otherwise.
     */
    private boolean allStatesAreTargetState(final List<Integer> statusIds, final int targetState)
    {
        // Each element is unboxed before the != comparison, so values are compared rather than
        // references. An empty list gives true, but callers only pass lists with at least two
        // entries.
        int size = statusIds.size();
        for (int i = 0; i < size; i++)
        {
            if (statusIds.get(i) != targetState)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Inflates the header-and-list layout, builds the adapter from the "items" argument, restores
     * any saved selection, and installs the content as the dialog's custom view.
     */
    private void initRecyclerView(final MaterialDialog.Builder builder, final Bundle savedInstanceState,
                                                final BaseResourcesCollection resCollection)
    {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recycler_view_with_header, null);
        initHeaderIfNeeded(content);
        RecyclerView itemList = content.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // Unchecked cast: the parcelables passed to newInstance must implement MultiStateItem.
        ArrayList<? extends Parcelable> itemArgs = getArguments().getParcelableArrayList("items");
        @LayoutRes int itemRow = R.layout.dialog_multi_choice_row_item;
        mItemAdapter = new MultiStateItemAdapter(itemRow, (ArrayList<? extends MultiStateItem>)itemArgs, resCollection);
        // The saved ids replace the set wholesale, overriding the single-item preselection made in
        // the adapter constructor. The selected-item list fills later, when binding checks the
        // boxes.
        if (savedInstanceState != null)
        {
            final int[] savedSelectedItemIds = savedInstanceState.getIntArray("selected_item_ids");
            if (savedSelectedItemIds != null)
                mItemAdapter.setSelectedItemIds(savedSelectedItemIds);
        }

        itemList.setLayoutManager(layoutManager);
        itemList.setAdapter(mItemAdapter);
        // false passes wrapInScrollView as false, so the RecyclerView does its own scrolling
        // instead of sitting inside a scroll view.
        builder.customView(content, false);
    }

    private void initHeaderIfNeeded(View view)
    {
        // A value below 1, including the default 0, means no header; the header view then keeps
        // the visibility the layout gives it.
        final int headerResourceId = getArguments().getInt("header_resource_id", 0);
        if(headerResourceId < 1)
        {
            return;
        }

        final String headerText = getString(headerResourceId);
        final TextView textView = view.findViewById(R.id.dialog_header_text);
        textView.setText(headerText);
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void positiveButtonClicked()
    {
        // All three button handlers store the same payload, the checked ids; the handler itself
        // does not change what is stored.
        bundleSelectedItems();
    }

    private void bundleSelectedItems()
    {
        // When no extra_args exist, a new bundle is created and stored back below. When one
        // exists, this mutates that same object.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs ==  null)
        {
            extraArgs = new Bundle();
        }
        // Overwrites any selection written by an earlier click.
        extraArgs.putIntArray("selected_item_ids", mItemAdapter.getSelectedItemIds());
        getArguments().putBundle("extra_args", extraArgs);
    }

    @Override
    protected void negativeButtonClicked()
    {
        bundleSelectedItems();
    }

    @Override
    protected void neutralButtonClicked()
    {
        bundleSelectedItems();

    }

    /**
     * Returns quietly when the fragment is not attached. Otherwise it posts the swap to the UI
     * thread, because the adapter change and notifyDataSetChanged must run there.
     */
    protected void setItemAdapter(@NonNull final ArrayList<? extends MultiStateItem> itemList)
    {
        if(!isAdded())
        {
            return;
        }

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (getArguments() != null)
                {
                    // Keeps the arguments current, so a recreated dialog starts from the latest
                    // list instead of the one given to newInstance.
                    getArguments().putParcelableArrayList("items", (ArrayList<? extends Parcelable>) itemList);
                }
                // setItemList rebuilds the selected items against the new objects and recomputes
                // the buttons before the rebind.
                mItemAdapter.setItemList(itemList);
                mItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Ids of items with a request in flight; the adapter and the pulse animator check membership
     * in this set.
     */
    abstract Set<Integer> getPollingIds();

    /**
     * Decides which application updates the delegate passes on to handleUpdate.
     */
    abstract boolean isUpdateRelevant(final String updateAction);

    /**
     * Turns a polling response into the replacement item list.
     */
    abstract <T extends BaseResponse> ArrayList<? extends MultiStateItem> getMultiStateItemList(final T response, final Bundle savedState);

    /**
     * The state a polled item is heading to; it is used in place of its current status.
     */
    abstract int getDesiredState(final int itemId);

    /**
     * A current status of 2 allows every target except 2 (so 0 and 3). A status of 3 allows only
     * 2. Any other status allows nothing. Example: status 3 with target 0 gives false.
     */
    private boolean desiredStateIsValidForItem(final int desiredState, final int itemStatus)
    {
        switch (itemStatus)
        {
            case 2:
            {
                return desiredState != 2;
            }
            case 3:
            {
                return desiredState == 2;
            }
            default:
            {
                return false;
            }
        }
    }

    /**
     * Empty View Holder.  Inject data via RecyclerView binding.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        View mmRow;
        CheckBox mmCheckBox;
        ImageView mmIcon;
        TextView mmTextView;

        private ItemViewHolder(final View view)
        {
            super(view);
            mmRow = view;
            mmIcon = mmRow.findViewById(R.id.row_image);
            mmTextView = mmRow.findViewById(R.id.row_text);
            mmCheckBox = mmRow.findViewById(R.id.row_checkbox);
            mmCheckBox.setVisibility(View.VISIBLE);

            // Clicking anywhere on the row toggles the checkbox, which in turn runs the checkbox
            // listener set during binding.
            mmRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mmCheckBox.setChecked(!mmCheckBox.isChecked());
                }
            });
        }
    }


    /**
     * Tracks the selection twice. The id set survives list replacement and saved state; the item
     * list feeds the button rules and is rebuilt from the ids.
     */
    private class MultiStateItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements PollingIdProvider
    {
        private int mmRowLayout;
        private ArrayList<? extends MultiStateItem> mmItemList;
        private Set<Integer> mmSelectedItemIds;
        private ArrayList<MultiStateItem> mmSelectedItems;
        private PulseAnimator mmPulseAnimator;
        private BaseResourcesCollection mmItemResources;

        private MultiStateItemAdapter(@LayoutRes final int rowLayoutRes, @NonNull final ArrayList<? extends MultiStateItem> itemList,
                                      @NonNull final BaseResourcesCollection resCollection)
        {
            mmRowLayout = rowLayoutRes;
            mmItemList = itemList;
            mmItemResources = resCollection;
            mmSelectedItemIds = new HashSet<>();
            mmSelectedItems = new ArrayList<>();

            // Select initial items.
            if (mmItemList.size() == 1)
            {
                final MultiStateItem multiStateItem = mmItemList.get(0);
                mmSelectedItemIds.add(multiStateItem.getItemId());
            }

            // The animator receives this adapter as its PollingIdProvider.
            mmPulseAnimator = new PulseAnimator(this);
        }

        public void setItemList(@NonNull final ArrayList<? extends MultiStateItem> itemList)
        {
            mmItemList = itemList;
            updateSelectedItems();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            final View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(mmRowLayout, viewGroup, false);
            return new ItemViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder viewHolder, int index)
        {
            final MultiStateItem item = mmItemList.get(index);

            // Holders are recycled, so the listener is replaced on every bind. It is set before
            // bindViewWithData calls setChecked, so that change updates this item's selection
            // rather than the item the holder showed before.
            viewHolder.mmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (buttonView.isChecked())
                    {
                        mmSelectedItemIds.add(item.getItemId());
                    }
                    else
                    {
                        mmSelectedItemIds.remove(item.getItemId());
                    }
                    // Each toggle keeps the item list in step and recomputes the buttons for the
                    // current mode.
                    setDeviceButton(item, isChecked);
                }
            });
            bindViewWithData(viewHolder, item);
        }

        private void bindViewWithData(ItemViewHolder viewHolder, MultiStateItem item)
        {
            //if this partition is selected and an update is returned, we want to stop the animation.
            mmPulseAnimator.stopAnimation(item.getItemId(), true);

            final ResTuple itemResTuple;
            // A polled row shows the resources of its desired state and pulses its icon and text.
            if (isPollingForId(item.getItemId()))
            {
                final int desiredState = getDesiredState(item.getItemId());
                itemResTuple = mmItemResources.getResTuple(desiredState);
                ProgressPulseAnimation animation = new ProgressPulseAnimation(viewHolder.mmIcon, viewHolder.mmTextView);
                mmPulseAnimator.registerAnimation(item.getItemId(), animation, true);
                animation.start();
            }
            else
            {
                itemResTuple = mmItemResources.getResTuple(item.getItemStatus());
            }

            bindViewWithDataHelper(viewHolder, item.getItemName(), item.getItemId(), itemResTuple);
        }

        private void bindViewWithDataHelper(final ItemViewHolder holder, final String itemName, final int itemId, final ResTuple itemResTuple)
        {
            // Builds two lines: the name, then the state text, which is the polling string while
            // the item is polled. Example: name "Front" and state "Armed" give "Front\nArmed".
            final SpannableString out = new SpannableString(itemName + "\n" +
                    (isPollingForId(itemId) ? itemResTuple.getPollingStr() : itemResTuple.getStr()));

            // The spans run from the end of the name to the end of the text, so only the newline
            // and the state line are shrunk to 85% and tinted. In the example that is characters 5
            // to 11.
            out.setSpan(new RelativeSizeSpan(.85f), itemName.length(), out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            out.setSpan(new ForegroundColorSpan(itemResTuple.getColor()), itemName.length(), out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mmIcon.setImageResource(itemResTuple.getIcon());
            BaseBrandingUtils.setImageViewTint(holder.mmIcon, itemResTuple.getColor());
            holder.mmTextView.setText(out);
            // Done last because it can fire the checkbox listener, which recomputes the buttons.
            holder.mmCheckBox.setChecked(mmSelectedItemIds.contains(itemId));
        }

        private void setDeviceButton(final MultiStateItem multiStateItem, final boolean isChecked)
        {
            if (isChecked)
            {
                // The contains check (by equals) stops the same item from being added twice.
                if (!mmSelectedItems.contains(multiStateItem))
                    mmSelectedItems.add(multiStateItem);
            }
            else
            {
                mmSelectedItems.remove(multiStateItem);
            }

            updateDeviceButton();
        }

        private void updateSelectedItems()
        {
            // Rebuilt from the id set so the entries are the objects in the new list. Ids whose
            // items have left the list stay in the set but match nothing.
            mmSelectedItems = new ArrayList<>();
            for (final MultiStateItem item : mmItemList)
            {
                if (mmSelectedItemIds.contains(item.getItemId()))
                {
                    mmSelectedItems.add(item);
                }
            }
            updateDeviceButton();
        }

        private void updateDeviceButton()
        {
            // Without any mode flag, selection changes leave the buttons untouched.
            if (mUpdatePartitionButtons)
            {
                updateArmingButtons(mmSelectedItems);
            }
            else if (mUpdateReaderButtons)
            {
                updateReaderButtons(mmSelectedItems);
            }
            else if (mUpdateIntercomReaderButtons)
            {
                updateIntercomReaderButtons(mmSelectedItems);
            }
        }

        @Override
        public int getItemCount()
        {
            return mmItemList.size();
        }

        private int[] getSelectedItemIds()
        {
            // The ids come from a HashSet, so their order is unspecified.
            return Utils.collectionToIntArray(mmSelectedItemIds);
        }

        private void setSelectedItemIds(final int[] selectedItemIds)
        {
            // Replaces the whole set; ids that are not in the array are dropped.
            mmSelectedItemIds = new HashSet<>();
            for (final int id : selectedItemIds)
                mmSelectedItemIds.add(id);
        }

        @Override
        public Set<Integer> getPollingIds()
        {
            return MultiStateItemPollDialog.this.getPollingIds();
        }

        @Override
        public boolean isPolling()
        {
            // True while at least one id is in the subclass's polling set.
            return !getPollingIds().isEmpty();
        }

        @Override
        public boolean isPollingForId(int id)
        {
            return getPollingIds().contains(id);
        }

        private int getDesiredState(int id)
        {
            return MultiStateItemPollDialog.this.getDesiredState(id);
        }
    }

    /**
     * Only isUpdateRelevant and handleUpdate act; the other callbacks are empty.
     */
    private class UberPollingDelegate implements ModelDelegate
    {

        @Override
        public boolean isUpdateRelevant(final String action)
        {
            return MultiStateItemPollDialog.this.isUpdateRelevant(action);
        }

        @Override
        public <T extends BaseResponse> void handleUpdate(final T response, final Bundle savedState)
        {
            // Converts the response with the subclass hook and routes the new list through
            // setItemAdapter, which switches to the UI thread.
            setItemAdapter(getMultiStateItemList(response, savedState));
        }

        @Override
        public <T extends BaseResponse>  void uberPollingTimedOut(final T response, final Bundle savedState)
        {
        }

        @Override
        public void doRequestFinished(Bundle savedState)
        {
        }

        @Override
        public <T extends BaseTokenRequest>  void handleNoConnection(final T request)
        {
        }

        @Override
        public <T extends BaseResponse>  void uberPollingSucceeded(final T response, final Bundle savedState)
        {
        }

        @Override
        public void onRetryDialogCanceled(String dialogTag)
        {
        }

        @Override
        public void onRetryDialogConfirmed(String dialogTag)
        {
        }

        @Override
        public void handlePollingStarted(Bundle savedState)
        {
        }
    }

    /**
     * Supplies the state-to-text, icon and color mapping used when binding rows; it is called
     * once, from onCreateDialog.
     */
    abstract BaseResourcesCollection getItemResources(Bundle args);

}
