/*
 * Adds the card-only actions to the shared shades view: opening the full list and toggling See
 * all.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view;

import com.lorvirio.alarmmobile.android.feature.shades.presenter.CardShadesPresenter;

/**
 * View for Card shades.
 */

public interface CardShadesView extends ShadesView<CardShadesPresenter> {

    void launchShadesFragment();

    void showSeeAll(boolean show);
}
