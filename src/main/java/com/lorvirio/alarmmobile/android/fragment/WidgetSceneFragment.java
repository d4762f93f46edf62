/*
 * Second step of widget setup: lists the scenes (action sets) of the chosen customer and turns the
 * tapped one into the widget. newInstance packs the widget id, customer id and unit description as
 * arguments, which are read back when the view is created. onStart registers the fragment as a
 * ModelDelegate on the application and then, if the permission checks pass, queues an
 * ActionSetsRequest. The response returns through handleUpdate, which hides the progress bar and
 * fills the adapter on the UI thread. Tapping a scene stores and redraws the widget through
 * WidgetManager and finishes the host with RESULT_OK. Failed checks or a missing widget id finish
 * it with RESULT_CANCELED.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.WidgetConfigureActivity;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.widgets.permissions.ManageWidgetsPermissionsChecker;
import com.lorvirio.alarmmobile.android.manager.WidgetManager;
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.SceneDraggableViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.ActionSetsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.List;

public class WidgetSceneFragment extends Fragment implements ModelDelegate {

    private AlarmRecyclerView mRecyclerView;

    private ScenesDraggableAdapter mAdapter;
    /**
     * Holds a list restored from saved state under "ACTIONS_LIST". setActions uses it once in
     * place of the server list and then clears it.
     */
    private ArrayList<ActionSet> mSavedList;

    /**
     * Starts invalid so that absent arguments can be detected in onCreateView.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private int mCustomerId;
    private String mUnitDescription;

    /**
     * @param customerId         intended customer ID of widget
     * @param unitDescription    unit description of the customer
     * @param appWidgetId        widget ID
     * @return  WidgetSceneFragment
     */
    public static WidgetSceneFragment newInstance(int customerId, String unitDescription, int appWidgetId) {
        // These keys must match the ones read back in init.
        Bundle params = new Bundle();
        params.putInt("WIDGET_CUSTOMER_ID", customerId);
        params.putString("WIDGET_UNIT_DESCRIPTION", unitDescription);
        params.putInt("WIDGET_ID", appWidgetId);

        WidgetSceneFragment widgetSelectFragment = new WidgetSceneFragment();
        widgetSelectFragment.setArguments(params);

        return widgetSelectFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Arguments are read here rather than in onCreate, so they are re-read every time the view
        // is created.
        init(getArguments());

        // A missing widget id cancels the configuration: the activity is finished with
        // RESULT_CANCELED.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finishWidgetActivity(false);
        }

        View view = inflater.inflate(R.layout.action_sets_scrollable_content, container, false);

        SwipeRefreshLayout layout = view.findViewById(R.id.swipe_refresh_layout);
        layout.setEnabled(false);

        initRecyclerView(view);

        if (savedInstanceState != null) {
            // Bundle.get returns null when the key is absent, which leaves mSavedList null so the
            // server list is used.
            mSavedList = (ArrayList<ActionSet>) savedInstanceState.get("ACTIONS_LIST");
        }

        // The progress bar stays visible until handleUpdate hides it when a response is delivered.
        getWidgetConfigureActivity().showLoadingProgressBar();
        return view;
    }

    private void init(Bundle args) {
        // With null arguments the defaults remain: an invalid widget id, customer id 0 and a null
        // description.
        if (args != null) {
            mAppWidgetId = args.getInt("WIDGET_ID");
            mCustomerId = args.getInt("WIDGET_CUSTOMER_ID");
            mUnitDescription = args.getString("WIDGET_UNIT_DESCRIPTION");
        }
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration happens before doRefresh queues the request, so the response can be
        // delivered to this fragment.
        addModelDelegate(this);
        // Each start checks permissions again and, if they pass, requests a fresh scene list.
        doRefresh();
    }

    @Override
    public void onDestroy() {
        removeModelDelegate(this);

        super.onDestroy();
    }

    public void addModelDelegate(ModelDelegate modelDelegate) {
        getApplicationInstance().addModelDelegate(modelDelegate);
    }

    public void removeModelDelegate(ModelDelegate modelDelegate) {
        getApplicationInstance().removeModelDelegate(modelDelegate);
    }


    private void setActions(GetActionSetsResponse actionSetsResponse) {
        // A null response changes nothing, although the progress bar has already been hidden by
        // handleUpdate.
        if (actionSetsResponse != null){
            ArrayList<ActionSet> actionSets = actionSetsResponse.getActionSets();
            ArrayList<ActionSet> scenesList;

            // The server's scenes are copied into a new list unless a restored list is waiting.
            // The restored list is consumed on first use, so later responses show server data.
            if (mSavedList == null) {
                scenesList = new ArrayList<>();
                for(ActionSet actionSet : actionSets) {
                    scenesList.add(actionSet);
                }
            } else {
                scenesList = mSavedList;
                mSavedList = null;
            }

            // The first response creates and attaches the adapter. Later responses replace the
            // same adapter's items and notify both the adapter and the recycler view.
            if (mAdapter == null) {
                mAdapter = new ScenesDraggableAdapter(scenesList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setAdapterItems(scenesList);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.refreshData();
            }
        }
    }

    private void sceneSelected(ActionSet actionSet) {
        // Logs the scene's type with fixed source and action labels before the widget is created.
        ADCAnalyticsUtilsActions.logSceneAnalytics(actionSet.getActionSetType(),
                                                   "Android Widget",
                                                   "Add Scene");

        inflateNewWidget(actionSet);
        // The widget is saved and redrawn before the activity finishes, so it is already
        // configured when RESULT_OK is returned.
        finishWidgetActivity(true);
    }

    private void inflateNewWidget(ActionSet actionSet) {
        Context context = getContext();

        WidgetManager widgetManager = new WidgetManager(context);
        widgetManager.addWidget(mAppWidgetId,
                mCustomerId,
                actionSet.getActionSetId(),
                actionSet.getActionSetType(),
                actionSet.getActionSetImageColor(),
                actionSet.getActionSetDarkModeImageColor(),
                actionSet.getActionSetImage(),
                actionSet.getActionSetName(),
                mUnitDescription);

        // Only this widget id is refreshed, not every widget the manager knows about.
        widgetManager.refreshWidgets(new int[] { mAppWidgetId });
    }

    private void finishWidgetActivity(boolean success) {
        Intent result = new Intent();
        // The AppWidget configuration contract expects the result intent to carry
        // EXTRA_APPWIDGET_ID, for both success and cancel.
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

        getActivity().setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        // mRecyclerView is assigned in onCreateView, so it is null if no view was created.
        if (mRecyclerView != null) {
            mRecyclerView.onPause();
        }

        super.onPause();
    }

    public void doRefresh() {
        // When the checks fail, the user sees a toast naming the system and the configuration is
        // cancelled without any request.
        if (shouldRequestScenes()) {
            requestScenesList();
        } else {
            Toast.makeText(getActivity(), getNoPermissionString(mUnitDescription), Toast.LENGTH_LONG).show();
            finishWidgetActivity(false);
        }
    }

    private void requestScenesList() {
        ActionSetsRequest request = new ActionSetsRequest(mCustomerId);
        // BaseModelRequestListener is bound to the application. The response then reaches this
        // fragment as a registered ModelDelegate, filtered by isUpdateRelevant.
        request.setListener(new BaseModelRequestListener<>(request,getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    private String getNoPermissionString(String unitDescription) {
        // Same format pattern as the customer screen, with the unit description filling the
        // placeholder.
        return String.format(getString(R.string.no_scenes_permission), unitDescription);
    }

    private boolean shouldRequestScenes() {
        PermissionsChecker[] permissionsCheckers = {
                new ManageWidgetsPermissionsChecker(),
                new ExecuteActionSetPermissionsChecker()
        };

        // Both checkers must pass, and a customer id of 1 never requests. For id 1 the &&
        // short-circuits and the permission lookup is skipped entirely.
        return mCustomerId != 1 && new MultiSystemAccessManager().hasSufficientPermissionsForCustomerId(permissionsCheckers, mCustomerId);
    }

    public class ScenesDraggableAdapter extends AlarmDraggableItemAdapter<SceneDraggableViewHolder, ActionSet> {
        public ScenesDraggableAdapter(List<ActionSet> scenesList) { super(scenesList); }

        @Override
        public SceneDraggableViewHolder createViewHolder(ViewGroup viewGroup, int i, LayoutInflater layoutInflater) {
            View view = layoutInflater
                    .inflate(R.layout.action_sets_action_item, viewGroup, false);

            return new SceneDraggableViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SceneDraggableViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            final ActionSet item = mProvider.getDataItem(position);

            holder.mSceneName.setText(item.getActionSetName());
            // The scene's image name is mapped to a glyph resource through
            // GlyphConstantsConverter.
            holder.mSceneIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(item.getActionSetImage()));
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the
            // scene's color must be in an accepted form such as #RRGGBB.
            BaseBrandingUtils.setImageViewTint(holder.mSceneIcon, Color.parseColor(item.getActionSetImageColor(getResources())));

            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap commits the choice immediately: the widget is created and the
                    // activity closes.
                    sceneSelected(item);
                }
            });
        }
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Only updates from ActionSetsRequest are accepted, compared by canonical class name.
        return className.equals(ActionSetsRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(final T response, final Bundle extras) {
        // The bar is hidden for every delivered update, before any check of the response type.
        getWidgetConfigureActivity().hideLoadingProgressBar();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doHandleUpdate(response, extras);
            }
        });
    }

    public void runOnUiThread(Runnable runnable) {
        // If the fragment is detached, the runnable is dropped and the response is never applied.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // Responses of any other type are ignored.
        if (response instanceof GetActionSetsResponse) {
            setActions((GetActionSetsResponse) response);
        }
    }

    @Override
    public void doRequestFinished(Bundle bundle) {}

    @Override
    public void handlePollingStarted(Bundle bundle) {}

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(final T response, Bundle extras) {}

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(final T response, final Bundle extras) {}

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(final T request) {
        // No-connection handling is handed to the host activity.
        getWidgetConfigureActivity().handleNoConnection(request);
    }

    @Override
    public void onRetryDialogCanceled(String callId) {}

    @Override
    public void onRetryDialogConfirmed(String callId) {}

    private WidgetConfigureActivity getWidgetConfigureActivity() {
        return (WidgetConfigureActivity)getActivity();
    }

    private AlarmMobile getApplicationInstance() {
        return AlarmMobile.getApplicationInstance();
    }
}
