/*
 * Presenter contract for the dashboard shade card: the shared presenter and seek bar listener
 * roles, plus a handler for the see-all button.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.CardShadesView;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;

public interface CardShadesPresenter extends AlarmPresenter<CardShadesView, ShadesClient>, SeekBarDeviceStateAdapter.SeekBarChangeListener<ShadePresentable> {

    void seeAllButtonClicked();
}
