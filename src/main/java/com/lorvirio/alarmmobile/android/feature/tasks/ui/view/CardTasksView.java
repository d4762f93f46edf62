/*
 * Defines the dashboard tasks card view: showing or hiding the card, taking a mailbox delegate
 * keyed by FeatureEnum, and showing how many tasks are incomplete out of the total.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.view;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.CardTasksPresenter;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;

public interface CardTasksView extends TasksView<CardTasksPresenter> {
    void showTasksCard(boolean show);
    void setTaskInProgressMailboxDelegate(final PresenterMailboxDelegate<FeatureEnum> mailboxDelegate);
    void setNumberOfIncompleteTasksText(int incompleteCount, int totalCount);
}
