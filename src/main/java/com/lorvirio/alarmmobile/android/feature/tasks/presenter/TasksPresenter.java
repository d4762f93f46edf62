/*
 * Common contract for task presenters, typed by view and client. The selection callback takes the
 * task item itself, while the mark-completed and action callbacks identify the task only by its
 * feature.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface TasksPresenter<V extends TasksView, C extends TasksClient> extends AlarmPresenter<V, C> {
    void onTaskItemSelected(TaskItem taskItem);

    void onTaskMarkedCompleted(FeatureEnum feature);

    void onTaskActionSelected(FeatureEnum feature);
}
