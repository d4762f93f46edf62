/*
 * Declares the digital locker screen's two user actions: opening an item by its list position and
 * starting a new item.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import com.lorvirio.alarmmobile.android.fragment.DigitalLockerView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the digital locker screen.
 */
public interface DigitalLockerPresenter extends AlarmPresenter<DigitalLockerView, DigitalLockerClient> {
    void itemClicked(int itemPosition);

    void createNewDigitalLockerItem();
}
