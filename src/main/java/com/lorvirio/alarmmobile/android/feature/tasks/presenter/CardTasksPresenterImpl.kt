/*
 * Drives a dashboard card that previews incomplete tasks from the cached task list; it never
 * queues its own request. A refresh reads the cached GetTasksResponse and drops completed tasks.
 * It builds adapter items for at most three of them through the base presenter, then shows or
 * hides the card. Completing a task triggers the same cache-based refresh. Tapping the header
 * hands any in-progress task delegate to the view.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.presenter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.CardTasksView
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class CardTasksPresenterImpl(
    application: AlarmApplication,
    msaManager : IMultiSystemAccessManager = MultiSystemAccessManager(),
) : BaseTasksPresenterImpl<CardTasksView, TasksClient>(application, msaManager), CardTasksPresenter {

    /**
     * Caps only the rows shown; the count text still gets the full number of incomplete tasks.
     */
    private val maxRows = 3

    override fun doRefreshCalled(delegate: PresenterMailboxDelegate<FeatureEnum>?) {
        val getTasksResponse = mAlarmApplication.getCachedResponse(GetTasksResponse::class.java)
        handleGetTasksResponse(getTasksResponse, getTaskFeatureInProgress(delegate))
    }


    override fun handleGetTasksResponse(response : GetTasksResponse?, feature : FeatureEnum?){
        if (response?.taskItemsList.isNullOrEmpty()) {
            view?.showTasksCard(false)
            return
        }
        val tasksItemsList = ArrayList<TaskItem>()
        response?.taskItemsList?.forEach { taskItem ->
            //If the task's not completed we add it to our display list
            if(!taskItem.isCompleted){
                tasksItemsList.add(taskItem)
            }
        }
        // Example: with five incomplete tasks only the first three become adapter items, while
        // updateView receives 5, so the card can report 3 of 5.
        buildTaskAdapterItemsList(tasksItemsList.take(maxRows), feature)
        updateView(tasksItemsList.size)
    }

    override fun handleSetTaskCompletedSuccess(taskAdapterItem: TaskAdapterItem) {
        super.handleSetTaskCompletedSuccess(taskAdapterItem)
        // Rebuilds from the cached response with a null delegate rather than requesting fresh
        // tasks.
        doRefreshCalled(null)
    }

    override fun onHeaderClicked() {
        val delegate = buildTaskInProgressDelegate()
        if (delegate != null) {
            view?.setTaskInProgressMailboxDelegate(delegate)
        }
    }

    private fun updateView(allItemsCount : Int){
        // If no adapter items were built, the card is hidden just as it is for an empty response.
        if(mTaskAdapterItemsList.isEmpty()){
            view?.showTasksCard(false)
        }else{
            view?.showTasksCard(true)
            view?.updateTaskItemsList(mTaskAdapterItemsList)
            view?.setNumberOfIncompleteTasksText(mTaskAdapterItemsList.size, allItemsCount)
        }
    }
}
