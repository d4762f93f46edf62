/*
 * Shows the customer's scenes (action sets) as a list that can be reordered by dragging. Items
 * come from a cached GetActionSetsResponse and from a queued ActionSetsRequest, whose result
 * arrives in doHandleUpdate. A reorder mode, switched from the menu, makes rows draggable, hides
 * the add button and turns off pull-to-refresh. Pressing Done compares the new order with the
 * cached response and queues a ReorderActionSetsRequest only if the order changed. The list and
 * the reorder flag survive recreation through saved state, and a RUN_SCENE fragment result makes
 * the matching row pulse once.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.zwavescenes.permission.ZWaveScenesPermissionChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ActionSetsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ReorderActionSetsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class ActionSetsFragment extends AlarmFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AlarmRecyclerView mRecyclerView;
    private ScenesDraggableAdapter mAdapter;
    private FloatingActionButton mFab;
    private MenuItem mReorderButton;
    private MenuItem mDoneButton;
    /**
     * True while in drag mode; doHandleUpdate and onStart then skip incoming lists so a refresh
     * cannot overwrite the order being dragged.
     */
    private boolean mDoingReorder;
    /**
     * List restored from saved state; setActions uses it once in place of the server list and then
     * clears it.
     */
    private ArrayList<ActionSet> mSavedList;
    /**
     * The list currently given to the adapter; setDraggable also builds an adapter from it when
     * none exists yet.
     */
    private ArrayList<ActionSet> mNewCardsList;
    /**
     * Id of a scene just run, read from the fragment results; while nonzero it stops doRefresh and
     * makes the matching row pulse, and it is reset to 0 after the pulse or in onPause.
     */
    private long mExecutedSceneId;
    private ImageView mConfigureRemotesDivider;
    private LinearLayout mConfigureRemotesRow;

    public static ActionSetsFragment newInstance() {
        return newInstance(false);
    }

    public static ActionSetsFragment newInstance(boolean shouldOpenCreate) {

        // onStart reads this flag and removes it from the arguments, so the create screen opens on
        // the first start only, not on every return to this fragment.
        Bundle args = BundleUtils.newBundle("EXTRA_CREATE_ACTION_SET", shouldOpenCreate);
        ActionSetsFragment actionSetsFragment = new ActionSetsFragment();
        actionSetsFragment.setArguments(args);
        return actionSetsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.action_sets_scrollable_content, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (AlarmRecyclerView) contentView.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
        mFab = (FloatingActionButton) contentView.findViewById(R.id.fabButton);
        mConfigureRemotesRow = (LinearLayout) contentView.findViewById(R.id.configure_remotes_row);
        mConfigureRemotesDivider = (ImageView) contentView.findViewById(R.id.configure_remotes_divider);

        mFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // analytics tracking
                ADCAnalyticsUtilsActions.feature("Scenes",
                        "Feature Screen",
                        "Add Scene");

                startNewFragment(CreateActionSetFragment.newInstanceCreateCompletelyNewActionSet(), true);
            }
        });

        if (savedInstanceState != null) {
            // The list is only stored here; the next setActions call applies it.
            mSavedList = (ArrayList<ActionSet>) savedInstanceState.get("ACTIONS_LIST");
            mDoingReorder = savedInstanceState.getBoolean("EXTRA_DOING_REORDER", false);
        }

        Bundle fragmentResults = getFragmentResults();
        // Bundle.getLong returns 0 when RUN_SCENE is missing, and 0 is the value that means no
        // scene was run.
        if (fragmentResults != null) {
            mExecutedSceneId = fragmentResults.getLong("RUN_SCENE");
        }

        // Remote-configuration access is checked once for each view creation.
        showHideConfigureRemotes();

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before any response there is no adapter, so no list is saved and setActions later falls
        // back to the server list.
        if (mAdapter != null) {
            outState.putSerializable("ACTIONS_LIST", mAdapter.getAdapterItems());
        }

        outState.putBoolean("EXTRA_DOING_REORDER", mDoingReorder);
    }

    @Override
    public void onStart() {
        super.onStart();

        GetActionSetsResponse response = getCachedResponse(GetActionSetsResponse.class);
        // A cached list is shown at once unless a reorder is in progress with a live adapter.
        // After recreation mAdapter is null, so the list saved before recreation is still shown
        // through setActions.
        if (response != null && !(mDoingReorder && mAdapter != null)) {
            setActions(response);
        }

        if (BundleUtils.getAndRemoveBoolean(getArguments(), "EXTRA_CREATE_ACTION_SET")) {
            startNewFragment(CreateActionSetFragment.newInstanceCreateCompletelyNewActionSet(), true);
        }

        // Runs every start; doRefresh itself does nothing when no customer is selected or a scene
        // result is pending.
        doRefresh();
    }

    /**
     * Shows and sets up the configure remotes row if the customer has access to set up remotes
     */
    private void showHideConfigureRemotes() {
        final MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        // The row and its divider are shown or hidden together, and the click handler is attached
        // only when they are shown.
        if (multiSystemAccessManager.hasSufficientPermissions(new ZWaveScenesPermissionChecker())) {
            mConfigureRemotesRow.setVisibility(View.VISIBLE);
            mConfigureRemotesDivider.setVisibility(View.VISIBLE);

            mConfigureRemotesRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.ZWAVE_SCENE, R.string.menu_remotes, true), true);
                }
            });
        }
        else {
            mConfigureRemotesRow.setVisibility(View.GONE);
            mConfigureRemotesDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter gets its own list, separate from the cached response's list that
     * shouldSendReorderRequest later compares it with. The adapter is created on the first call
     * after each view creation; later calls swap in the new items.
     */
    private void setActions(GetActionSetsResponse response) {
        if (response == null) {
            return;
        }

        if (hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS)) {
            // Nothing in this method hides the button, so without write permission it keeps
            // whatever visibility it had before.
            mFab.setVisibility(View.VISIBLE);
        }
        ArrayList<ActionSet> list = response.getActionSets();
        if (mSavedList == null) {
            mNewCardsList = new ArrayList<>();
            for (ActionSet l : list) {
                mNewCardsList.add(l);
            }
        } else {
            mNewCardsList = mSavedList;
            // Cleared after one use so later server updates are shown instead of the old saved
            // order.
            mSavedList = null;
        }

        if (mAdapter == null) {
            mAdapter = new ScenesDraggableAdapter(mNewCardsList);
            mRecyclerView.setAdapter(mAdapter);
        }
        else {
            //not the first time. Update the list and refresh
            mAdapter.setAdapterItems(mNewCardsList);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.refreshData();
        }

        clearRefreshing();
    }

    @Override
    public void onPause() {
        if (mRecyclerView != null) {
            mRecyclerView.onPause();
        }

        // The pending scene id applies only to this visit, so the next start refreshes normally
        // and no row pulses.
        mExecutedSceneId = 0;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.onDestroyView();
            mRecyclerView = null;
        }

        if (mAdapter != null) {
            // A new view needs a new adapter; setting this to null makes setActions or
            // setDraggable build one.
            mAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void doRefresh() {
        int customerId = getSelectedCustomerId();
        // if you don't have a valid customer ID don't send the request
        if (customerId != -1 && (mExecutedSceneId == 0)) {
            ActionSetsRequest request = new ActionSetsRequest(customerId);
            request.setListener(new BaseModelRequestListener<>(
                    request,
                    AlarmMobile.getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public boolean isUpdateRelevant(String modelID) {
        // Both the fetch and the reorder request count as relevant, but doHandleUpdate applies
        // only GetActionSetsResponse results.
        return modelID.equals(ActionSetsRequest.class.getCanonicalName()) || modelID.equals(ReorderActionSetsRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // Skipped during reorder so a background refresh cannot reset the order being dragged.
        if (response instanceof GetActionSetsResponse && !mDoingReorder) {
            setActions((GetActionSetsResponse) response);
        }
    }

    private void toggleReorderIconShowDoneTextInMenu(boolean showDoneOption) {
        // Exactly one of Done and Reorder is visible at any time.
        mDoneButton.setVisible(showDoneOption);
        mReorderButton.setVisible(!showDoneOption);
    }

    @Override
    public boolean showHistory() {
        // History is offered only to users who cannot create or change scenes.
        return !hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS);
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // The reorder button is tied to CREATE_CHANGE_ACTIONS and starts drag mode when tapped.
        mReorderButton = initializeMenuGlyphButton(menu, 1, R.string.scenes_reorder, R.string.scenes_reorder, R.drawable.icn_sort, PermissionEnum.CREATE_CHANGE_ACTIONS, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // analytics tracking
                ADCAnalyticsUtilsActions.feature("Scenes",
                        "Edit Scene Screen",
                        "Reorder Scene");

                beginSceneReorder();
            }
        });

        mDoneButton = addStringMenuItem(menu, 2, R.string.tutorial_done);

        if (hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS)) {
            // Done leaves drag mode, brings back the add button and pull-to-refresh, and sends the
            // new order only if it differs from the cached one.
            mDoneButton.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDraggable(false);
                    toggleReorderIconShowDoneTextInMenu(false);
                    mFab.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setEnabled(true);

                    if (shouldSendReorderRequest()) {
                        sendReorderActionsRequest();
                    }
                }
            });

            if (mDoingReorder) {
                // The menu is rebuilt after recreation, so a restored reorder mode is entered
                // again here, bringing back the drag handles and the Done item.
                beginSceneReorder();
            } else {
                toggleReorderIconShowDoneTextInMenu(false);
            }
        } else {
            // Without write permission neither reorder control is shown.
            mReorderButton.setVisible(false);
            mDoneButton.setVisible(false);
        }
    }

    private void beginSceneReorder() {
        // Mirrors the Done handler in reverse: drag on, Done shown, add button hidden,
        // pull-to-refresh off.
        setDraggable(true);
        toggleReorderIconShowDoneTextInMenu(true);
        mFab.setVisibility(View.GONE);
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Compares the current list of actions to the list we got from Alarm.com to see if there's a different order
     * @return true if list order changed, else false
     */
    private boolean shouldSendReorderRequest() {
        GetActionSetsResponse originalResponse = getCachedResponse(GetActionSetsResponse.class);
        //without a cached response there is nothing to compare against
        if (originalResponse == null) {
            return true;
        }

        //if the number of actions changed, reorder request is needed
        if (originalResponse.getActionSets().size() != mAdapter.getItemCount()){
            return true;
        }

        //if any action in the same position was different, reorder request is needed
        for (int i = 0; i < originalResponse.getActionSets().size(); i++) {
            // Example: cached ids [5, 7, 9] and adapter ids [7, 5, 9] differ at index 0, so this
            // returns true; the same order in both lists falls through to false and nothing is
            // sent.
            if (originalResponse.getActionSets().get(i).getActionSetId() != mAdapter.getAdapterItems().get(i).getActionSetId()) {
                return true;
            }
        }

        return false;
    }

    private void sendReorderActionsRequest() {
        // The full list of ids is sent in the adapter's current order, not only the moved items;
        // for [7, 5, 9] all three ids go in that order.
        ArrayList<Long> actionIDList = new ArrayList<>();
        for (ActionSet set : mAdapter.getAdapterItems()) {
            actionIDList.add(set.getActionSetId());
        }

        ReorderActionSetsRequest request = new ReorderActionSetsRequest(getSelectedCustomerId(), actionIDList);
        // The reply comes back through isUpdateRelevant under the ReorderActionSetsRequest name.
        request.setListener(new BaseModelRequestListener<>(
                request,
                AlarmMobile.getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    @Override
    public int getTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.action_set_title);
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    private void setDraggable(boolean draggable) {
        // The mode is recorded first, so saved state and update filtering see it even when the
        // adapter must be created below.
        mDoingReorder = draggable;
        // create the adapter if the list hasn't been loaded yet
        if (mAdapter == null) {
            mAdapter = new ScenesDraggableAdapter(mNewCardsList);
            mRecyclerView.swapAdapter(mAdapter, true);
        }
        // Drag handles on the rows and dragging in the list are switched together so they always
        // match.
        mAdapter.setShowHideDragHandle(draggable);
        mRecyclerView.setDraggable(draggable);
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * Holds the icon and name views of one scene row; the container and drag-handle ids tell the
     * base holder which views handle taps and dragging.
     */
    public class SceneDraggableViewHolder extends AlarmBaseDraggableItemViewHolder {
        public ImageView mSceneIcon;
        public TextView mSceneName;

        public SceneDraggableViewHolder(View itemView) {
            super(itemView);
            mSceneIcon = (ImageView) itemView.findViewById(R.id.scene_image);
            mSceneName = (TextView) itemView.findViewById(R.id.scene_name);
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

    /**
     * Binds ActionSet items to scene rows; the base adapter holds the list that getAdapterItems
     * returns and that saving and reordering read.
     */
    public class ScenesDraggableAdapter extends AlarmDraggableItemAdapter<SceneDraggableViewHolder, ActionSet> {

        public ScenesDraggableAdapter(List<ActionSet> dataItems) {
            super(dataItems);
        }

        @Override
        public SceneDraggableViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new SceneDraggableViewHolder(inflater.inflate(R.layout.action_sets_action_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SceneDraggableViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final ActionSet item = mProvider.getDataItem(position);
            holder.mSceneName.setText(item.getActionSetName());
            // The glyph is looked up from the scene's image name, and the tint comes from
            // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
            holder.mSceneIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(item.getActionSetImage()));
            BaseBrandingUtils.setImageViewTint(holder.mSceneIcon, Color.parseColor(item.getActionSetImageColor(getResources())));

            // Tapping a row opens the scene's detail screen, passing the ActionSet as a parcelable
            // argument.
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleActionSetFragment fragment = new SingleActionSetFragment();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("EXTRA_ACTION_SET", item);
                    fragment.setArguments(bundle);

                    startNewFragment(fragment, true);
                }
            });

            // Only the row of the scene just run pulses. After that the progress indicator is
            // hidden, the fragment result is cleared and the id is reset, so rebinding or a new
            // view does not pulse again, and doRefresh can run again.
            if (mExecutedSceneId == item.getActionSetId()) {
                new ProgressPulseAnimation(holder.mSceneIcon, holder.mSceneName, true, false).startForXSeconds(.06f);
                showProgressIndicator(false);
                clearFragmentResults();
                mExecutedSceneId = 0;
            }
        }
    }
}
