/*
 * A dashboard card that lists tasks and leaves every decision to a CardTasksPresenter, which calls
 * back into this view to show or hide the card, set the header count, fill the list and open other
 * screens. A tap on a task goes from the adapter to onTaskItemClicked and then to the presenter,
 * which may ask for showTaskItemDialog. The dialog's result returns through onDialogFinished,
 * which logs an analytics action and passes the task's feature to the presenter. Between
 * refreshes, a pending "in progress" mailbox delegate is kept in fragmentResults:
 * setTaskInProgressMailboxDelegate stores it, and the next doRefreshCard reads it once and hands
 * it to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.CardTasksPresenter
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.CardTasksPresenterImpl
import com.lorvirio.alarmmobile.android.feature.tasks.ui.util.TasksUtils
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.CardTasksView
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.fragment.PushSettingsFragment
import com.lorvirio.alarmmobile.android.fragment.TasksDashboardCard
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.lorvirio.alarmmobile.android.view.NestedLinearLayoutManager

import java.util.ArrayList

class CardTasksFragment : AlarmMvpCardFragment<TasksClient, CardTasksView, CardTasksPresenter>(), CardTasksView, TasksRecyclerViewAdapter.TaskItemClickListener {

    /**
     * Found in the card's header layer, not in the content view; it is assigned only when init
     * receives a view, so setting the header text before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tasksHeaderText: TextView
    private lateinit var tasksRecyclerView: RecyclerView
    private lateinit var tasksRecyclerViewAdapter: TasksRecyclerViewAdapter

    override fun init(view: View?) {
        // The adapter is built before the null check, so updateTaskItemsList and updateTaskItem
        // still work when init gets no view; only the RecyclerView and the header text then stay
        // unassigned.
        tasksRecyclerViewAdapter = TasksRecyclerViewAdapter(this)
        if (view != null) {
            tasksRecyclerView = view.findViewById(R.id.tasks_recycler_view)
            tasksRecyclerView.layoutManager = NestedLinearLayoutManager(requireContext())
            tasksRecyclerView.adapter = tasksRecyclerViewAdapter
            tasksRecyclerView.addItemDecoration(ListDividerDecorator(context))
            tasksHeaderText = mMainHeaderLayer.findViewById(R.id.card_header_inner_extra_text)
        }
    }

    override fun doRefreshCard() {
        super.doRefreshCard()
        // The delegate is taken from fragmentResults under "TASK_FEATURE_IN_PROGRESS"; if there is
        // no bundle or no entry, the presenter receives null.
        val delegate = if (fragmentResults != null) {
            getMailboxDelegate(fragmentResults, "TASK_FEATURE_IN_PROGRESS") as PresenterMailboxDelegate<FeatureEnum>?
        } else {
            null
        }
        // fragmentResults is cleared only when a delegate was found, so the delegate is delivered
        // once and a bundle without this key is kept.
        if (delegate != null) {
            fragmentResults = null
        }
        presenter.doRefreshCalled(delegate)
    }

    override fun showTasksCard(show: Boolean) {
        toggleCard(show)
    }

    override fun setNumberOfIncompleteTasksText(incompleteCount: Int, totalCount: Int) {
        tasksHeaderText.visibility = View.VISIBLE
        // The format string takes the incomplete count first and then the total, so 2 and 5 fill
        // its two placeholders in that order.
        tasksHeaderText.text = resources.getString(R.string.card_tasks_header_text, incompleteCount, totalCount)
    }

    override fun updateTaskItemsList(tasks: ArrayList<TaskAdapterItem>) {
        tasksRecyclerViewAdapter.setTaskAdapterItems(tasks)
    }

    /**
     * The position is not used here; only the item is handed to the adapter, whereas the full task
     * screen passes the position on.
     */
    override fun updateTaskItem(task: TaskAdapterItem, position: Int?) {
        tasksRecyclerViewAdapter.updateTask(task)
    }

    override fun onTaskItemClicked(item: TaskItem) {
        presenter.onTaskItemSelected(item)
    }

    override fun showTaskItemDialog(task: TaskItem) {
        alarmActivity.showFragmentDialog(TasksUtils.buildTaskItemDialog(this, task))
    }

    override fun launchEmberWebViewFragment(webViewItem: WebViewItemEnum, title: String) {
        val ember = EmberWebViewFragment.newInstance(webViewItem.value, title, true)
        startNewFragment(ember, true)
    }

    override fun launchNotificationsFragment() {
        startNewFragment(PushSettingsFragment(), true)
    }

    override fun launchScenesFragment() {
        startNewFragment(ActionSetsFragment.newInstance(), true)
    }

    /**
     * Only request code 1 with an "extra_args" bundle is handled; Bundle.getInt gives 0 if
     * "EXTRA_FEATURE_ENUM" is missing, and that 0 goes to FeatureEnum.fromInt. Any result code
     * other than 0 or 1 does nothing.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onDialogFinished(requestCode, resultCode, intent)
        val bundle = intent?.extras?.getBundle("extra_args")
        if (requestCode == 1 && bundle != null) {
            val feature = FeatureEnum.fromInt(bundle.getInt("EXTRA_FEATURE_ENUM"))
            // Result 0 marks the task complete, result 1 runs the task's action
            when (resultCode) {
                0 -> {
                    ADCAnalyticsUtilsActions.feature(
                        "Task_List", "Dashboard",
                        "Mark_Task_Complete"
                    )
                    presenter.onTaskMarkedCompleted(feature)
                }
                1 -> {
                    ADCAnalyticsUtilsActions.feature(
                        "Task_List", "Dashboard",
                        "Complete_Task"
                    )
                    presenter.onTaskActionSelected(feature)
                }
                else -> {
                }
            }
        }
    }

    override fun onCardHeaderOuterButtonClicked() {
        presenter.onHeaderClicked()
    }

    /**
     * The wrapped delegate waits in fragmentResults until the next doRefreshCard picks it up and
     * clears it.
     */
    override fun setTaskInProgressMailboxDelegate(mailboxDelegate: PresenterMailboxDelegate<FeatureEnum>) {
        fragmentResults = AlarmMvpFragment.initMailboxDelegateBundle(mailboxDelegate)
    }

    override fun getContentLayoutResource(): Int {
        return R.layout.card_tasks_fragment
    }

    override fun createPresenter(): CardTasksPresenter {
        return CardTasksPresenterImpl(alarmApplication)
    }

    /**
     * Returning true asks the base card to run doRefreshCard on every refresh pass.
     */
    override fun shouldRefreshCard(): Boolean {
        return true
    }

    override fun generateDashboardCard(): DashboardCard {
        return TasksDashboardCard()
    }

    override fun getFragmentToLaunch(): AlarmFragment {
        return TasksFragment()
    }

    override fun usesCardOverlay(): Boolean {
        return false
    }
}
