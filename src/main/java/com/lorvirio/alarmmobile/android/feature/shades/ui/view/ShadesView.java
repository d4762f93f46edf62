/*
 * Declares what a shades presenter can ask of its screen: replace the whole list, redraw one
 * shade, show the empty state, show progress, and speak a command result for accessibility.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * Base shades view.
 */

public interface ShadesView<P extends AlarmPresenter> extends AlarmView<P> {

    void updateAdapter(ArrayList<ShadePresentable> items);

    void updateDevicePresentable(ShadePresentable shadePresentable);

    void showNoDevices();

    void showProgressIndicator();

    void speakCommand(int position);

}
