/*
 * Defines the full-screen tasks view, adding to the shared tasks calls the sizes of the incomplete
 * and complete sections, a refresh indicator, a return to the dashboard that carries a mailbox
 * delegate, and closing the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.view;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.TasksFragmentPresenter;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;

public interface TasksFragmentView extends TasksView<TasksFragmentPresenter> {
    void setTaskItemSections(int numIncompleteTasks, int numCompleteTasks);

    void setRefreshing(boolean isRefreshing);

    void returnToDashboard(PresenterMailboxDelegate<FeatureEnum> cardTasksPresenter);

    void finishFragment();
}
