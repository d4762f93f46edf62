/*
 * Shows a customer's digital locker items. On resume it prepares the list and the add button,
 * shows any cached response at once, and then requests fresh items through
 * DigitalLockerClientImpl. Responses arrive in onUpdate, which stores the list and refreshes the
 * view when one is attached. A click maps a list position to an item for editing, or opens the add
 * screen.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.DigitalLockerView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDigitalLockerResponse;

import java.util.List;

/**
 * Presenter for digital locker.
 */
public class DigitalLockerPresenterImpl extends AlarmPresenterImpl<DigitalLockerView, DigitalLockerClient> implements DigitalLockerPresenter {

    /**
     * Items received from the digital locker endpoint.
     */
    private List<DigitalLockerItem> itemsList;

    public DigitalLockerPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    public void onResume() {
        // The recycler view and the button are set up before initItems, because updateItems may
        // fill the list and show the button right away.
        getView().initializeRecyclerView();
        getView().initFab();
        initItems();
    }

    private void initItems(){
        // On the first resume a cached response, if any, is shown and then requestItems runs.
        // Later resumes reuse the stored list and send no new request.
        if (itemsList == null) {
            GetDigitalLockerResponse cached = mAlarmApplication.getCachedResponse(GetDigitalLockerResponse.class);
            if (cached != null) {
                itemsList  = cached.getItemList();
                updateItems();
            }
            requestItems();
        } else {
            updateItems();
        }
    }

    /**
     * Updates the UI based on the number of items that digital locker has.
     */
    private void updateItems() {
        // A null or empty list shows the no-items text. Both branches hide the progress bar and
        // show the add button.
        if(itemsList == null || itemsList.size() == 0){
            getView().setProgressBarVisible(false);
            getView().setNoItemsTextVisible(true);
            getView().showFab(true);
        }

        else{
            getView().setProgressBarVisible(false);
            getView().setNoItemsTextVisible(false);
            getView().showFab(true);
            ((DigitalLockerView) getView()).setListItems(itemsList);
        }
    }

    @Override
    public void itemClicked(int itemPosition){
        // itemsList must be non-null and itemPosition within its bounds, or get throws.
        getView().launchEditItemFragment(itemsList.get(itemPosition));
    }

    @Override
    public void createNewDigitalLockerItem() {
        getView().launchAddItemFragment();
    }

    private void requestItems(){
        int customerId = mAlarmApplication.getSelectedCustomerId();
        // With an id of -1 no request is sent, so the view keeps what initItems showed.
        if(customerId != -1){
            getClient().requestItems(customerId);
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestState) {
        // The cast assumes a GetDigitalLockerResponse; any other response type throws
        // ClassCastException.
        GetDigitalLockerResponse digitalLockerResponse = (GetDigitalLockerResponse) response;
        // The list is stored even with no view, so the next onResume shows it through initItems
        // without requesting again.
        itemsList = digitalLockerResponse.getItemList();
        if (getView() != null) {
            updateItems();
        }
    }

    @Override
    protected DigitalLockerClient createClient() {
        return new DigitalLockerClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
