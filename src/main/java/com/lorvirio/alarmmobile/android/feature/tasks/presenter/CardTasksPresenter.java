/*
 * Card-style task presenter contract that adds a header click handler and a refresh entry point,
 * which receives the delegate holding any task feature in progress.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.CardTasksView;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;

public interface CardTasksPresenter extends TasksPresenter<CardTasksView, TasksClient> {
    void doRefreshCalled(PresenterMailboxDelegate<FeatureEnum> taskInProgressMailboxDelegate);

    void onHeaderClicked();
}
