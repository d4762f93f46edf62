package com.lorvirio.alarmmobile.android.feature.shades.ui.view;

import com.lorvirio.alarmmobile.android.feature.shades.presenter.ShadesFragmentPresenter;

/**
 * View for ShadesFragment.
 */

public interface ShadesFragmentView extends ShadesView<ShadesFragmentPresenter> {

}
