/*
 * Dialog form of the garage door controls, built on the generic command-device dialog. The static
 * factory packs the system, location and item uid into the fragment arguments, and the presenter
 * is then created for the device id read back from them. A button adapter configured by garage
 * door write permission supplies the open and close buttons.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.garage.adapters.GarageButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.client.GarageClient;
import com.lorvirio.alarmmobile.android.feature.garage.presenter.GaragePresenterImpl;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.CommandGarageView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.dialog.CommandDeviceDialogFragment;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

public class GarageDialogFragment extends CommandDeviceDialogFragment<GarageClient, CommandGarageView, GaragePresenterImpl, ButtonsAdapter> implements CommandGarageView {


    public static GarageDialogFragment newInstance(int systemId, int locationId, String itemUid){
        GarageDialogFragment fragment = new GarageDialogFragment();
        // Uses the shared argument layout so the base class can later read the device id via
        // getDeviceIdFromArguments.
        fragment.setArguments(buildBasicHomeViewDialogArguments(systemId, locationId, itemUid));
        return fragment;
    }

    @Override
    public GaragePresenterImpl createPresenter() {
        // The presenter is tied to one device id, taken from the arguments set in newInstance.
        return new GaragePresenterImpl(getAlarmApplication(), getDeviceIdFromArguments());
    }

    @Override
    public ButtonsAdapter getButtonsAdapter(){
        // Write permission comes from a fresh MultiSystemAccessManager here, while the presenter
        // does its own permission check for the presentable.
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        boolean hasWritePermissions = multiSystemAccessManager.hasWritePermissions(PermissionEnum.GARAGE_DOORS);
        return new GarageButtonsAdapter(getActivity(), new CommandButtonsView(getContext()), mCommandButtonActionHandler, hasWritePermissions);
    }

    @Override
    protected int getTitleStringResId(){
        return R.string.home_view_dialog_garage;
    }

}
