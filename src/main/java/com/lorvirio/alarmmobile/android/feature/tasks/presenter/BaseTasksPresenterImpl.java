/*
 * Shared presenter logic for task lists: it keeps one TaskAdapterItem per task, finds items by
 * feature, and drives the mark-completed round trip. A user action marks the matching item in
 * progress, redraws its row and asks the client to send the completion request. The later
 * SetTaskCompletedResponse comes in through onUpdate and is matched back to an item by feature; it
 * then either marks the task completed or clears the in-progress flag and redraws the row.
 * Subclasses handle GetTasksResponse, and mailbox helpers store and read back the feature in
 * progress through PresenterCache.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient;
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClientImpl;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksView;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.SetTaskCompletedResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTasksPresenterImpl<V extends TasksView, C extends TasksClient> extends AlarmPresenterImpl<V, C> implements TasksPresenter<V, C> {
    /**
     * Ordered items the view shows. Every lookup by feature scans this list, so after a rebuild
     * the older item objects can no longer be found.
     */
    protected ArrayList<TaskAdapterItem> mTaskAdapterItemsList;

    public BaseTasksPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager) {
        super(alarmApplication, multiSystemAccessManager);

        // init runs inside the constructor, so the list exists before any callback arrives. An
        // override of init runs before the subclass's own field initializers.
        init();
    }

    protected void init() {
        mTaskAdapterItemsList = new ArrayList<>();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle bundle) {
        if (response instanceof GetTasksResponse) {
            // Passes null for the feature; response types other than the two checked here are
            // ignored.
            handleGetTasksResponse((GetTasksResponse) response, null);
        } else if (response instanceof SetTaskCompletedResponse) {
            handleSetTaskCompletedResponse((SetTaskCompletedResponse) response);
        }
    }

    /**
     * The item is looked up by feature and may be null if the list was rebuilt meanwhile; the
     * response is then ignored.
     */
    private void handleSetTaskCompletedResponse(SetTaskCompletedResponse response) {
        TaskAdapterItem taskAdapterItem = getTaskAdapterItem(response.getFeature());

        if (taskAdapterItem == null) {
            return;
        }

        if (response.isSuccess()) {
            handleSetTaskCompletedSuccess(taskAdapterItem);
        } else {
            handleSetTaskCompletedFailure(taskAdapterItem);
        }
    }

    protected abstract void handleGetTasksResponse(GetTasksResponse response, FeatureEnum feature);

    /**
     * Only sets the completed flag. Unlike the failure path, it neither clears the in-progress
     * flag nor redraws the row.
     */
    protected void handleSetTaskCompletedSuccess(TaskAdapterItem taskAdapterItem) {
        taskAdapterItem.getTaskItem().setCompleted(true);
    }

    /**
     * With no view attached, only the flag is reset.
     */
    protected void handleSetTaskCompletedFailure(TaskAdapterItem taskAdapterItem) {
        taskAdapterItem.setInProgress(false);

        if (getView() != null) {
            getView().updateTaskItem(taskAdapterItem, null);
        }
    }

    @Override
    public void onTaskItemSelected(TaskItem taskItem) {
        if (getView() != null) {
            getView().showTaskItemDialog(taskItem);
        }
    }

    @Override
    public void onTaskMarkedCompleted(FeatureEnum feature) {
        TaskAdapterItem taskAdapterItem = getTaskAdapterItem(feature);

        if (taskAdapterItem != null) {
            sendTaskCompleteRequest(taskAdapterItem);
        }
    }

    @Override
    public void onTaskActionSelected(FeatureEnum feature) {
        TaskAdapterItem taskAdapterItem = getTaskAdapterItem(feature);

        if (taskAdapterItem == null) {
            return;
        }

        // The completion request goes out before the view check, so it is sent even when no view
        // is attached, but only for tasks that are not already completed.
        if (!taskAdapterItem.getTaskItem().isCompleted()) {
            sendTaskCompleteRequest(taskAdapterItem);
        }

        if (getView() == null) {
            return;
        }

        WebViewItemEnum webViewItemEnum;

        // For example, an uncompleted REVIEW_USER_CODES_AND_LOGINS task sends the completion
        // request and opens the USERS_MANAGEMENT web view. The two native screens ignore the
        // task's own web view setting.
        switch (feature) {
            case REVIEW_NOTIFICATIONS:
                getView().launchNotificationsFragment();

                break;
            case SETUP_SCENES:
                getView().launchScenesFragment();

                break;
            case REVIEW_USER_CODES_AND_LOGINS:
                webViewItemEnum = WebViewItemEnum.USERS_MANAGEMENT;

                launchWebView(webViewItemEnum, taskAdapterItem);

                break;
            case VERIFY_LOGIN_SECURITY:
                webViewItemEnum = WebViewItemEnum.LOGIN_INFORMATION;

                launchWebView(webViewItemEnum, taskAdapterItem);

                break;
            case REVIEW_VIDEO_AND_RECORDING_RULES:
                webViewItemEnum = WebViewItemEnum.VIDEO_RULES;

                launchWebView(webViewItemEnum, taskAdapterItem);

                break;
            default:
                // Any other feature falls back to the web view named by the task item. NOT_SET
                // means there is nothing to open, so only an error is logged.
                webViewItemEnum = taskAdapterItem.getTaskItem().getWebView();

                if (webViewItemEnum != WebViewItemEnum.NOT_SET) {
                    launchWebView(webViewItemEnum, taskAdapterItem);
                } else {
                    BaseLogger.e("Unknown action for feature enum in tasks list: " + feature.getValue());
                }

                break;
        }
    }

    /**
     * Calls getView() without a null check, so callers must check it first; the task's message
     * header is passed along with the web view choice.
     */
    private void launchWebView(WebViewItemEnum webViewItemEnum, TaskAdapterItem taskAdapterItem) {
        getView().launchEmberWebViewFragment(webViewItemEnum, taskAdapterItem.getTaskItem().getMessageHeader());
    }

    @Override
    public C createClient() {
        // The cast is unchecked, so C must be a type that TasksClientImpl implements; the
        // presenter passes itself to the client.
        return (C) new TasksClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    protected void buildTaskAdapterItemsList(List<TaskItem> taskItemsList, FeatureEnum featureToPiecewiseLoad) {
        // Rebuilds the list from scratch and drops the previous item objects, so a later response
        // can match only the new items.
        mTaskAdapterItemsList.clear();

        for (TaskItem taskItem : taskItemsList) {
            // Items whose feature equals featureToPiecewiseLoad start expanded; with null, every
            // item that has a non-null feature starts collapsed.
            boolean isExpanded = featureToPiecewiseLoad == taskItem.getFeature();

            mTaskAdapterItemsList.add(new TaskAdapterItem(taskItem, isExpanded));
        }
    }

    /**
     * Linear scan that returns the first item with the given feature, or null when none matches.
     * Any later duplicate of that feature is never found.
     */
    private TaskAdapterItem getTaskAdapterItem(FeatureEnum feature) {
        for (TaskAdapterItem taskAdapterItem : mTaskAdapterItemsList) {
            if (taskAdapterItem.getTaskItem().getFeature() == feature) {
                return taskAdapterItem;
            }
        }

        return null;
    }

    private void sendTaskCompleteRequest(TaskAdapterItem taskAdapterItem) {
        // The flag is set and the row redrawn before the request; both changes stay even when no
        // client exists and nothing is sent.
        taskAdapterItem.setInProgress(true);

        if (getView() != null) {
            getView().updateTaskItem(taskAdapterItem, null);
        }

        if (getClient() != null) {
            getClient().doSetTaskCompletedRequest(taskAdapterItem.getTaskItem().getFeature());
        }
    }

    /**
     * Records only the first in-progress item, under the key TASK_FEATURE_IN_PROGRESS, and returns
     * null when no item is in progress.
     */
    protected PresenterMailboxDelegate<FeatureEnum> buildTaskInProgressDelegate() {
        for (TaskAdapterItem taskAdapterItem : mTaskAdapterItemsList) {
            if (taskAdapterItem.getInProgress()) {
                return createMailboxDelegate("TASK_FEATURE_IN_PROGRESS", taskAdapterItem.getTaskItem().getFeature());
            }
        }

        return null;
    }

    protected FeatureEnum getTaskFeatureInProgress(PresenterMailboxDelegate<FeatureEnum> taskInProgressMailboxDelegate) {
        if (taskInProgressMailboxDelegate != null) {
            // Reads the stored feature back from the shared PresenterCache instance; a null
            // delegate gives null.
            return taskInProgressMailboxDelegate.takeMailboxItem(PresenterCache.getInstance());
        }

        return null;
    }
}
