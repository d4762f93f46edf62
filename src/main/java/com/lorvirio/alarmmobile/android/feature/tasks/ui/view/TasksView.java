/*
 * Defines the view calls shared by both tasks screens. It is parameterized by presenter type so
 * the card view and the fragment view each bind their own TasksPresenter subtype. It covers
 * showing one task's dialog, replacing the whole item list or one item at an index, and opening
 * the web-view, notifications and scenes screens.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.view;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.TasksPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

public interface TasksView<P extends TasksPresenter> extends AlarmView<P> {
    void showTaskItemDialog(final TaskItem taskItem);

    void updateTaskItemsList(final ArrayList<TaskAdapterItem> taskAdapterItems);

    void updateTaskItem(final TaskAdapterItem taskAdapterItem, Integer index);

    void launchEmberWebViewFragment(final WebViewItemEnum webViewItem, final String title);
    void launchNotificationsFragment();
    void launchScenesFragment();
}
