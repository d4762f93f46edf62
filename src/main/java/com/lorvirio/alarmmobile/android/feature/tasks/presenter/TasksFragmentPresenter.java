/*
 * Fragment task presenter contract that adds back-press handling and a start hook, which receives
 * the delegate holding any task feature left in progress.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksFragmentView;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;

public interface TasksFragmentPresenter extends TasksPresenter<TasksFragmentView, TasksClient> {
    void onBackPressed();

    void onStartCalled(PresenterMailboxDelegate<FeatureEnum> taskInProgressMailboxDelegate);
}
