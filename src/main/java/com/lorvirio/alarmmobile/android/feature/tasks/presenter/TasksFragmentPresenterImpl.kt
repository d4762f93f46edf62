/*
 * Runs the full tasks screen, which lists incomplete and completed tasks in separate sections. On
 * start it fills an empty list from the cached response so something shows at once. It then
 * requests fresh tasks while the refresh indicator runs. Each response rebuilds the adapter items
 * through the base presenter and recomputes where each section starts. Completing a task moves its
 * item to the end of the list and tells the view which position changed.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksFragmentView
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksView
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class TasksFragmentPresenterImpl(
    application: AlarmApplication,
    msaManager : IMultiSystemAccessManager
) : BaseTasksPresenterImpl<TasksFragmentView, TasksClient>(application, msaManager), TasksFragmentPresenter {

    override fun onStartCalled(delegate: PresenterMailboxDelegate<FeatureEnum>?) {
        if(mTaskAdapterItemsList.isEmpty()) {
            handleGetTasksResponse(
                mAlarmApplication.getCachedResponse(GetTasksResponse::class.java),
                getTaskFeatureInProgress(delegate)
            )
        }
        view?.setRefreshing(true)
        client?.doGetTasksRequest()
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        client?.doGetTasksRequest()
    }

    override fun handleGetTasksResponse(response: GetTasksResponse?, feature: FeatureEnum?) {
        if(response?.taskItemsList.isNullOrEmpty()){
            // A missing or empty response closes the screen instead of showing an empty list; this
            // includes a missing cached response on start.
            view?.finishFragment()
            return
        }
        buildTaskAdapterItemsList(response?.taskItemsList, feature)
        view?.setRefreshing(false)
        view?.updateTaskItemsList(mTaskAdapterItemsList)
        updateTaskItemSections()
    }

    override fun handleSetTaskCompletedSuccess(taskAdapterItem: TaskAdapterItem) {
        super.handleSetTaskCompletedSuccess(taskAdapterItem)
        //Move task into the completed section
        val itemPosition = mTaskAdapterItemsList.indexOf(taskAdapterItem)
        // Example: in a list of four, completing the item at position 1 removes it and appends it
        // at index 3, while updateTaskItem still receives the old position 1.
        mTaskAdapterItemsList.removeAt(itemPosition)
        mTaskAdapterItemsList.add(taskAdapterItem)

        //We stop the in progress indicator
        taskAdapterItem.inProgress = false
        val tasksView : TasksView<*>? = view as TasksFragmentView?
        //Tell view that an item was updated
        tasksView?.updateTaskItem(taskAdapterItem, itemPosition)
        updateTaskItemSections()
    }

    override fun onBackPressed() {
        view?.returnToDashboard(buildTaskInProgressDelegate())
    }

    private fun updateTaskItemSections(){
        // Each index stays -1 when no item of that kind exists; for example, a list where every
        // task is completed gives (-1, 0).
        var firstIncompleteItemIndex = -1
        var firstCompleteItemIndex = -1
        //Find section indexes for view
        for((index, element) in mTaskAdapterItemsList.withIndex()){
            if(!element.taskItem.isCompleted){
                firstIncompleteItemIndex = index
                break
            }
        }
        for((index, element) in mTaskAdapterItemsList.withIndex()){
            if(element.taskItem.isCompleted){
                firstCompleteItemIndex = index
                break
            }
        }
        view?.setTaskItemSections(firstIncompleteItemIndex, firstCompleteItemIndex)
    }
}
