/*
 * Lets the user choose and reorder home-screen dashboard cards, then sends the new card settings
 * back when saved. onStart calls initRows, which builds rows from the cached card-settings
 * response, or from a list restored after recreation. The rows are shown through the inner adapter
 * and view holder, which toggle each card's selection on tap and allow dragging. The save button
 * in the menu rebuilds the full card list, puts back any cards the user cannot edit, and queues a
 * set request only if something changed. doHandleUpdate reloads the rows when new settings arrive
 * and closes the screen once the save response comes back.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DashboardFragmentUtils;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetDashboardCardSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetDashboardCardSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetDashboardCardSettingsResponse;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class EditDashboardFragment extends AlarmFragment {

    /**
     * Holds the rows being edited; it stays null until initRows finds a cached response, and
     * onDestroyView sets it back to null.
     */
    private DashboardCardItemAdapter mAdapter;
    private AlarmRecyclerView mRecyclerView;
    private MenuItem mSaveButton;
    /**
     * Size of the full cached settings list, counting cards the user cannot edit; the save handler
     * uses it as the upper bound of card types to fill in.
     */
    private int mNumberOfCards = 0;
    /**
     * List restored from saved state; initRows uses it once in place of the cache and then clears
     * it.
     */
    private ArrayList<DashboardCardListItem> mSavedList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.edit_dashboard_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view_id);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
        if (savedInstanceState != null) {
            // Reads the list that onSaveInstanceState wrote under the same key, so reordering and
            // checkbox changes in progress survive recreation.
            mSavedList = (ArrayList<DashboardCardListItem>) savedInstanceState.get("CARDS_LIST");
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mAdapter != null) {
            // Stores the adapter's current items, including their order and the checkbox states
            // the user has changed.
            outState.putSerializable("CARDS_LIST", mAdapter.getAdapterItems());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rows are built when no adapter exists yet, and rebuilt when the cached card settings
        // need a refresh; otherwise the list already on screen is kept as it is.
        if (mAdapter == null || shouldRefreshCachedResponse(GetDashboardCardSettingsResponse.class)) {
            initRows();
        }
    }

    public void initRows() {
        // Reads only from the cache; if it returns null, no rows are built here, and
        // doHandleUpdate calls initRows again when a card-settings or dashboard response arrives.
        GetDashboardCardSettingsResponse response = getCachedResponse(GetDashboardCardSettingsResponse.class, new DashboardRequest(getSelectedCustomerId()));
        if (response != null) {
            ArrayList<DashboardCardListItem> cardSettingList = response.getDashboardCardSettingsList();
            // Counts every cached card, including those the filter below may leave out.
            mNumberOfCards = cardSettingList.size();
            ArrayList<DashboardCardListItem> filteredList = mSavedList;
            if (filteredList == null) {
                filteredList = new ArrayList<>();
                final ArrayList<DashboardCardListItem> list = filteredList;
                // Each card the helper yields is copied into a new item, so toggling rows changes
                // the copies and not the cached response's items.
                DashboardFragmentUtils.forEachEditableDashboardCard(cardSettingList, getAlarmApplication(), false, item -> {
                    DashboardCardListItem listItem = new DashboardCardListItem();
                    listItem.setCardType(item.getCardType());
                    listItem.setSelected(item.isSelected());
                    listItem.setIsUserEditable(item.isUserEditable());
                    list.add(listItem);
                    return Unit.INSTANCE;
                });
            } else {
                // The restored list is used only once; clearing it makes a later refresh build
                // from the cache instead of repeating the old state.
                mSavedList = null;
            }
            // The first build sets up the adapter, dragging and the animator once; later calls
            // only swap the items and refresh the view.
            if (mAdapter == null) {
                mAdapter = new DashboardCardItemAdapter(filteredList);
                mAdapter.setShowHideDragHandle(true);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setDraggable(true);
                mRecyclerView.setItemAnimator(new RefactoredDefaultItemAnimator());
            } else {
                mAdapter.setAdapterItems(filteredList);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.refreshData();
            }
            // The button is shown here only if the menu already exists; when the menu is created
            // after the rows, onCreateOptionsMenu sets its visibility instead.
            if (mSaveButton != null && !filteredList.isEmpty()) {
                mSaveButton.setVisible(true);
            }
        } else if (mAdapter == null && mSaveButton != null) {
            mSaveButton.setVisible(false);
        }
    }

    @Override
    public void onPause() {
        if (mRecyclerView != null) {
            mRecyclerView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.onDestroyView();
            mRecyclerView = null;
        }

        if (mAdapter != null) {
            mAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        mSaveButton = initializeMenuGlyphButton(menu,
                1,
                R.string.save,
                R.string.save,
                R.drawable.icn_check,
                MenuItem.SHOW_AS_ACTION_ALWAYS,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ADCAnalyticsUtilsActions.feature("Home", "Edit Dashboard String", "Done");

                        ArrayList<DashboardCardListItem> editedDashboardCards = mAdapter.getAdapterItems();
                        // Used as a set of the card types present in the edited list; each entry
                        // stores the type as both key and value.
                        SparseIntArray editedDashboardCardsArray = new SparseIntArray();
                        for (DashboardCardListItem editedCard : editedDashboardCards) {
                            editedDashboardCardsArray.put(editedCard.getCardType(), editedCard.getCardType());
                        }
                        // Treats card types as the numbers 0 to mNumberOfCards - 1 and appends, as
                        // selected, any type that is missing; the default of -1 marks a missing
                        // key. Example: with mNumberOfCards 5 and edited types 0, 2 and 3, types 1
                        // and 4 are appended with selected set to true.
                        for (int i = 0; i < mNumberOfCards; ++i) {
                            if (editedDashboardCardsArray.get(i, -1) == -1) {
                                DashboardCardListItem dashboardCardListItem = new DashboardCardListItem();
                                dashboardCardListItem.setCardType(i);
                                dashboardCardListItem.setSelected(true);
                                editedDashboardCards.add(dashboardCardListItem);
                            }
                        }
                        // Put the non-editable cards back at their original positions
                        int position = 0;
                        GetDashboardCardSettingsResponse previousResponse = getCachedResponse(GetDashboardCardSettingsResponse.class);
                        if (previousResponse != null) {
                            for (DashboardCardListItem item : previousResponse.getDashboardCardSettingsList()) {
                                if (!item.isUserEditable()) {
                                    DashboardCardListItem dashboardCardListItem = new DashboardCardListItem();
                                    dashboardCardListItem.setCardType(item.getCardType());
                                    dashboardCardListItem.setSelected(item.isSelected());
                                    dashboardCardListItem.setIsUserEditable(item.isUserEditable());
                                    editedDashboardCards.add(position, dashboardCardListItem);
                                }
                                // position counts every cached card, editable or not, so a card
                                // the user cannot edit at cached index k is inserted at index k.
                                // Example: cached [A editable, B fixed, C editable] puts B back at
                                // index 1, between the user's ordering of A and C.
                                position++;
                            }
                        }
                        GetDashboardCardSettingsResponse request = new GetDashboardCardSettingsResponse();
                        request.setDashboardCardSettingsList(editedDashboardCards);
                        // The rebuilt list is wrapped in a response so it can be compared with the
                        // cached one by that class's equals; when they match, nothing is sent and
                        // the screen stays open.
                        if (!request.equals(previousResponse)) {
                            SetDashboardCardSettingsRequest setDashboardCardSettingsRequest = new SetDashboardCardSettingsRequest(getSelectedCustomerId(), editedDashboardCards);
                            setDashboardCardSettingsRequest.setListener(new BaseModelRequestListener<>(setDashboardCardSettingsRequest, getAlarmApplication()));
                            getAlarmApplication().getRequestProcessor().queueRequest(setDashboardCardSettingsRequest);
                            // Menu buttons stay hidden while the request is pending;
                            // doHandleUpdate shows them again when an update is handled.
                            hideButtonsFromMenu();
                        }
                    }
                });

        // Hidden until rows exist, which covers the menu being created before the first initRows.
        mSaveButton.setVisible(mAdapter != null && mAdapter.getItemCount() > 0);
    }

    @Override
    public boolean isUpdateRelevant(String className) {

        // Accepts updates named by the card-settings get and set requests and by the dashboard
        // request, which match the response types doHandleUpdate handles.
        return GetDashboardCardSettingsRequest.class.getCanonicalName().equals(className)
                || SetDashboardCardSettingsRequest.class.getCanonicalName().equals(className)
                || DashboardRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestBundle) {
        // Shows the buttons again for any handled update, undoing hideButtonsFromMenu from the
        // save handler.
        showButtonsFromMenu();

        if (response instanceof GetDashboardCardSettingsResponse || response instanceof GetDashboardResponse) {
            initRows();
        } else if (response instanceof SetDashboardCardSettingsResponse) {
            // A set response means the save went through, so the edit screen closes.
            finishFragment();
        }
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public int getTitleResource() {
        return R.string.settings_edit_home_screen;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    /**
     * Binds each card item to a draggable row with a title and a checkbox, using the drag handle
     * and the item list from the base adapter.
     */
    private class DashboardCardItemAdapter extends AlarmDraggableItemAdapter<DashboardCardViewHolder, DashboardCardListItem> {

        public DashboardCardItemAdapter(List<DashboardCardListItem> items) {
            super(items);
        }

        @Override
        public DashboardCardViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new DashboardCardViewHolder(inflater.inflate(R.layout.edit_dashboard_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final DashboardCardViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            final DashboardCardListItem item = mProvider.getDataItem(position);
            // The title comes from the card fragment the application returns for this card type.
            holder.textView.setText(getAlarmApplication().getDashboardCardFragment(item.getCardType()).getCardTitleResource());
            holder.checkBox.setChecked(item.isSelected());
            // The checkbox does not take clicks itself; the whole row handles the tap so the item
            // and the checkbox change together.
            holder.checkBox.setClickable(false);
            final CheckBox checkBox = holder.checkBox;
            holder.layout.setContentDescription(holder.getDescriptionStatus(holder.textView.getText()));
            AccessibilityExtensionsKt.setTalkBackActionDescription(holder.layout, holder.getActionDescription());
            holder.layout.setOnClickListener(view -> {
                // Flips the selection on the item itself, so the saved state and the save handler
                // both see it. The descriptions below are set after setChecked because they read
                // the checkbox state.
                item.setSelected(!item.isSelected());
                checkBox.setChecked(item.isSelected());
                holder.layout.setContentDescription(holder.getDescriptionStatus(holder.textView.getText()));
                AccessibilityExtensionsKt.setTalkBackActionDescription(holder.layout, holder.getActionDescription());
            });
        }
    }

    /**
     * Row view holder that gives the drag container and handle ids and builds accessibility text
     * from the checkbox state.
     */
    private class DashboardCardViewHolder extends AlarmBaseDraggableItemViewHolder {
        public CheckBox checkBox;
        public TextView textView;
        public LinearLayout layout;

        public DashboardCardViewHolder(View view) {
            super(view, getString(R.string.accessibility_home_screen_features));
            checkBox = view.findViewById(R.id.checkbox);
            textView = view.findViewById(R.id.text);
            layout = view.findViewById(R.id.edit_dashboard_linear_layout);
        }

        @Override
        protected int getContainerResourceId() {
            return R.id.container;
        }

        @Override
        protected int getDragHandleResourceId() {
            return R.id.drag_handle;
        }

        /**
         * Uses the checkbox's current state, so it must be called after the checkbox is updated,
         * as onBindViewHolder and the row click do.
         */
        private String getDescriptionStatus(CharSequence cardName) {
            return getString(checkBox.isChecked() ? R.string.accessibility_included_in_home_screen
                    : R.string.accessibility_not_included_in_home_screen, cardName);
        }

        /**
         * Describes the action a tap will do next: remove the card if it is checked, add it if
         * not.
         */
        private String getActionDescription() {
            return getString(checkBox.isChecked() ? R.string.accessibility_remove_from_home_screen : R.string.accessibility_add_to_home_screen);
        }
    }
}
