/*
 * Lets the user pick one of the available systems as the first step of setting up a home-screen
 * widget. The rows come from MultiSystemAccessManager each time the view is created. Tapping a row
 * stores that system in one shared listener and asks CustomerPermissionsUpdater to refresh that
 * customer's permissions. The listener is registered only between onStart and onStop. When an
 * update for the stored customer arrives, the fragment either moves on to WidgetSceneFragment or
 * shows a no-permissions dialog. The host must be a WidgetConfigureActivity, because navigation
 * and dialogs go through a cast to it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.WidgetConfigureActivity;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.CustomerPermissionsUpdatedListener;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.CustomerPermissionsUpdater;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.SceneDraggableViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.List;

public class WidgetCustomerFragment extends Fragment {

    /**
     * Filled in onCreateView and handed to the adapter as the backing list.
     */
    private List<SystemInfo> mCustomerRows;

    private AlarmRecyclerView mRecyclerView;

    /**
     * All rows share this one instance, and each tap overwrites the system it remembers. Only the
     * most recent tap's customer is acted on.
     */
    private CustomerPermissionsUpdatedListenerImpl mCustomerPermissionsUpdatedListener;
    private CustomerPermissionsUpdater mCustomerPermissionsUpdater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so it survives view re-creation. The same updater is
        // later used both to register the listener and to start requests.
        mCustomerPermissionsUpdater = new CustomerPermissionsUpdater(getAlarmApplication(), getAlarmApplication().getRequestProcessor());

        mCustomerPermissionsUpdatedListener = new CustomerPermissionsUpdatedListenerImpl();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.action_sets_scrollable_content, container, false);

        SwipeRefreshLayout layout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is switched off because the list is loaded once per view creation
        // instead.
        layout.setEnabled(false);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
        // Reloaded whenever the view is recreated, so returning to this screen shows the current
        // set of systems.
        mCustomerRows = new MultiSystemAccessManager().getAvailableSystems();
        setCustomerAdapter();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pairing registration with onStart/onStop means permission results reach the listener
        // only while the fragment is started.
        mCustomerPermissionsUpdater.registerCustomerPermissionsUpdatedListener(mCustomerPermissionsUpdatedListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Takes no argument and clears whatever listener is registered on the updater.
        mCustomerPermissionsUpdater.unregisterCustomerPermissionUpdatedListener();
    }

    private void setCustomerAdapter() {
        CustomersDraggableAdapter customersAdapter = new CustomersDraggableAdapter(mCustomerRows);

        mRecyclerView.setAdapter(customersAdapter);
    }

    public AlarmApplication getAlarmApplication() {
        return AlarmMobile.getApplicationInstance();
    }

    private void showWidgetSceneFragment(SystemInfo systemInfo) {
        // The widget id comes from the host activity. It is passed on so the next fragment can
        // finish configuring the same widget.
        int widgetId = getWidgetConfigureActivity().getAppWidgetId();
        WidgetSceneFragment widgetSelectFragment = WidgetSceneFragment.newInstance(systemInfo.getCustomerId(), systemInfo.getUnitDescription(), widgetId);

        getWidgetConfigureActivity().replaceFragment(widgetSelectFragment,
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);
    }

    private WidgetConfigureActivity getWidgetConfigureActivity() {
        // Throws ClassCastException if the host is another activity type, and returns null when
        // the fragment is detached.
        return (WidgetConfigureActivity)getActivity();
    }

    private void showFragmentDialog(@NonNull DialogFragment fragment) {
        getWidgetConfigureActivity().showFragmentDialog(fragment);
    }

    private AlarmDialogFragmentNew createNoPermissionsDialog(String unitDescription) {
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(getWidgetConfigureActivity(), -1);
        // The string resource is a format pattern whose placeholder is filled with the system's
        // unit description.
        builder.message(String.format(getString(R.string.no_scenes_permission), unitDescription));
        builder.positiveButton(R.string.generic_dialog_dismiss);

        return builder.build();
    }

    public class CustomersDraggableAdapter extends AlarmDraggableItemAdapter<SceneDraggableViewHolder, SystemInfo> {
        CustomersDraggableAdapter(List<SystemInfo> systemRows) {
            super(systemRows);
        }

        @Override
        public SceneDraggableViewHolder createViewHolder(ViewGroup viewGroup, int i, LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.action_sets_action_item, viewGroup, false);

            return new SceneDraggableViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SceneDraggableViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            // mProvider is inherited from AlarmDraggableItemAdapter and serves the list given to
            // the constructor.
            final SystemInfo item = mProvider.getDataItem(position);

            holder.mSceneName.setText(item.getUnitDescription());
            holder.mSceneIcon.setImageResource(R.drawable.icn_home);
            // Every system row gets the same home icon tinted gray; only the name varies.
            BaseBrandingUtils.setImageViewTint(holder.mSceneIcon, getResources().getColor(R.color.gray_80));

            // The lambda captures this binding's item. When a holder is rebound, the listener is
            // replaced with one for the new row.
            holder.mContainer.setOnClickListener(v -> handleSystemItemOnClick(item));
        }

        private void handleSystemItemOnClick(SystemInfo systemInfo) {
            int customerId = systemInfo.getCustomerId();
            // The system must be stored before the request starts, so the listener can match the
            // result's customer id against it.
            mCustomerPermissionsUpdatedListener.setSystemInfo(systemInfo);

            updateCustomerPermissionsIfNeeded(customerId);
        }

        private void updateCustomerPermissionsIfNeeded(int customerId) {
            // Despite the name, this always asks for an update, passing an empty Bundle as extras.
            mCustomerPermissionsUpdater.updateCustomerPermissions(customerId, new Bundle());
        }
    }

    private class CustomerPermissionsUpdatedListenerImpl implements CustomerPermissionsUpdatedListener {

        private SystemInfo mSystemInfo;

        public CustomerPermissionsUpdatedListenerImpl() {}

        @Override
        public void onCustomerPermissionsUpdated(int customerId, Bundle extras) {
            // Results for other customers are ignored. For example, if system A is tapped and then
            // system B, a late result for A is dropped because B is now stored.
            if (mSystemInfo.hasSameCustomerId(customerId)) {
                launchNextFragment(mSystemInfo);
            }
        }

        @Override
        public void onError() {
            Context context = getContext();

            // An error can arrive after the fragment is detached; getContext is then null and no
            // toast is shown.
            if (context == null) {
                return;
            }

            Toast.makeText(context, R.string.billing_generic_error, Toast.LENGTH_LONG).show();
        }

        private void setSystemInfo(SystemInfo systemInfo) {
            mSystemInfo = systemInfo;
        }

        private void launchNextFragment(SystemInfo systemInfo) {
            // Moving on requires permission to execute action sets; otherwise a dismiss-only
            // dialog names the system.
            if (systemInfo.hasSufficientPermissions(new ExecuteActionSetPermissionsChecker())) {
                showWidgetSceneFragment(systemInfo);
            } else {
                showFragmentDialog(createNoPermissionsDialog(systemInfo.getUnitDescription()));
            }
        }
    }

}
