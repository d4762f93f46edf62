package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;

import java.util.List;

/**
 * View contract of the digital locker screen: the item list, its empty and loading states and the
 * add button.
 */
public interface DigitalLockerView extends AlarmView<DigitalLockerPresenter> {
    void initFab();

    void showFab(boolean shouldShow);

    void launchAddItemFragment();

    void launchEditItemFragment(DigitalLockerItem item);

    void initializeRecyclerView();

    void setListItems(List<DigitalLockerItem> items);

    void setNoItemsTextVisible(boolean isVisible);

    void setProgressBarVisible(boolean isVisible);
}
