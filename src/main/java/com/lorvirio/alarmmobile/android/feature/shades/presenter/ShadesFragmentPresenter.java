/*
 * Presenter contract for the full shade screen, combining the shared presenter role with seek bar
 * and button callbacks for ShadePresentable rows.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.ShadesFragmentView;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;

public interface ShadesFragmentPresenter extends AlarmPresenter<ShadesFragmentView, ShadesClient>, SeekBarDeviceStateAdapter.SeekBarChangeListener<ShadePresentable> {
}
