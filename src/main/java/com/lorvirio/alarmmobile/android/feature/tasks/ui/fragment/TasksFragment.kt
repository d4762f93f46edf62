/*
 * A full task screen with pull-to-refresh, where the tasks are split into incomplete and complete
 * sections. The plain TasksRecyclerViewAdapter holds the items, and a
 * SimpleSectionedRecyclerViewAdapter wraps it to add the section headers; only the wrapper is
 * attached to the RecyclerView. Views are built in onCreateView, and onStart then passes any
 * pending "in progress" mailbox delegate from fragmentResults to the presenter. From then on the
 * presenter drives the screen through the view methods, including the refresh state, list updates,
 * section counts, the task dialog and launching other screens. Back presses go to the presenter,
 * which may call returnToDashboard to hand a delegate back to the previous screen and close this
 * one.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.feature.tasks.client.TasksClient
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.TasksFragmentPresenter
import com.lorvirio.alarmmobile.android.feature.tasks.presenter.TasksFragmentPresenterImpl
import com.lorvirio.alarmmobile.android.feature.tasks.ui.util.TasksUtils
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksFragmentView
import com.lorvirio.alarmmobile.android.feature.tasks.ui.view.TasksRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.PushSettingsFragment
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator

import java.util.ArrayList

class TasksFragment : AlarmMvpFragment<TasksClient, TasksFragmentView, TasksFragmentPresenter>(), TasksFragmentView, TasksRecyclerViewAdapter.TaskItemClickListener {

    /**
     * This adapter holds the task items and receives every list update; it is never attached to
     * the RecyclerView directly.
     */
    private lateinit var tasksRecyclerViewAdapter: TasksRecyclerViewAdapter
    private lateinit var tasksSectionedRecyclerViewAdapter: SimpleSectionedRecyclerViewAdapter
    private lateinit var tasksRecyclerView: RecyclerView
    private lateinit var tasksSwipeRefreshLayout: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.tasks_fragment, container, false)
        tasksRecyclerViewAdapter = TasksRecyclerViewAdapter(this)
        // The wrapper adds headers that are inflated from task_section_header, with the title
        // placed in task_section_header_text, on top of the items of the inner adapter.
        tasksSectionedRecyclerViewAdapter = SimpleSectionedRecyclerViewAdapter(R.layout.task_section_header, R.id.task_section_header_text, tasksRecyclerViewAdapter)
        tasksRecyclerView = view.findViewById(R.id.tasks_recycler_view)

        tasksRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@TasksFragment.context)
            adapter = tasksSectionedRecyclerViewAdapter
            addItemDecoration(ListDividerDecorator(this@TasksFragment.context))
        }

        tasksSwipeRefreshLayout = view.findViewById(R.id.tasks_swipe_refresh_layout)

        return view
    }

    /**
     * This consumes the pending delegate once, the same way the dashboard card does in
     * doRefreshCard; fragmentResults is cleared only when a delegate was found.
     */
    override fun onStart() {
        super.onStart()
        val delegate = if (fragmentResults != null) {
            getMailboxDelegate(fragmentResults, "TASK_FEATURE_IN_PROGRESS") as PresenterMailboxDelegate<FeatureEnum>?
        } else {
            null
        }
        if (delegate != null) {
            fragmentResults = null
        }
        presenter.onStartCalled(delegate)
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The layout is disabled while a refresh is running, so another pull cannot start a second
        // one; when the refresh ends, pulling is enabled again and the spinner is cleared.
        if (refreshing) {
            tasksSwipeRefreshLayout.isEnabled = false
        } else {
            tasksSwipeRefreshLayout.isEnabled = true
            clearRefreshing()
        }
    }

    override fun updateTaskItemsList(tasks: ArrayList<TaskAdapterItem>) {
        tasksRecyclerViewAdapter.setTaskAdapterItems(tasks)
    }

    override fun updateTaskItem(task: TaskAdapterItem, position: Int?) {
        // Unlike the dashboard card, this passes the position to the adapter.
        tasksRecyclerViewAdapter.updateTask(task, position)
    }

    /**
     * A negative count leaves out that section, while zero still adds its header. For example,
     * counts of 3 and 2 give the incomplete section and then the complete section, each with its
     * count and title; counts of -1 and 4 give only the complete section.
     */
    override fun setTaskItemSections(incompleteCount: Int, completeCount: Int) {
        val sections = ArrayList<SimpleSectionedRecyclerViewAdapter.Section>()

        if (incompleteCount >= 0) {
            sections.add(SimpleSectionedRecyclerViewAdapter.Section(incompleteCount, getString(R.string.tasks_incomplete_header)))
        }
        if (completeCount >= 0) {
            sections.add(SimpleSectionedRecyclerViewAdapter.Section(completeCount, getString(R.string.tasks_complete_header)))
        }

        tasksSectionedRecyclerViewAdapter.setSections(sections)
    }

    override fun onTaskItemClicked(item: TaskItem) {
        presenter.onTaskItemSelected(item)
    }

    override fun showTaskItemDialog(task: TaskItem) {
        alarmActivity.showFragmentDialog(TasksUtils.buildTaskItemDialog(this, task))
    }

    /**
     * This matches the dashboard card's dialog handling, but logs "Feature Screen" as the origin;
     * any result code other than 0 or 1 is ignored.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onDialogFinished(requestCode, resultCode, intent)
        val bundle = intent?.extras?.getBundle("extra_args")
        if (requestCode == 1 && bundle != null) {
            // If "EXTRA_FEATURE_ENUM" is missing, Bundle.getInt yields 0, and that value is what
            // FeatureEnum.fromInt receives.
            val feature = FeatureEnum.fromInt(bundle.getInt("EXTRA_FEATURE_ENUM"))
            // Result 0 marks the task complete, result 1 runs the task's action
            when (resultCode) {
                0 -> {
                    ADCAnalyticsUtilsActions.feature("Task_List", "Feature Screen",
                        "Mark_Task_Complete")
                    presenter.onTaskMarkedCompleted(feature)
                }
                1 -> {
                    ADCAnalyticsUtilsActions.feature("Task_List", "Feature Screen",
                        "Complete_Task")
                    presenter.onTaskActionSelected(feature)
                }
                else -> {
                }
            }
        }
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
     * The delegate is stored in fragmentResults before finishFragment, so it is sent back as this
     * fragment's result under the same mailbox mechanism that onStart and the card's refresh read
     * from; with a null delegate the fragment simply closes.
     */
    override fun returnToDashboard(delegate: PresenterMailboxDelegate<FeatureEnum>?) {
        if (delegate != null) {
            fragmentResults = initMailboxDelegateBundle(delegate)
        }
        finishFragment()
    }

    /**
     * The hardware back button and the toolbar arrow both go to the presenter and report the event
     * as handled, so the fragment closes only if the presenter calls returnToDashboard.
     */
    override fun handleBackButton(): Boolean {
        presenter.onBackPressed()
        return true
    }

    override fun handleBackArrow(): Boolean {
        presenter.onBackPressed()
        return true
    }

    /**
     * This is the layout that the base fragment's refresh handling uses, and the one setRefreshing
     * enables and disables.
     */
    override fun getRefreshableView(): SwipeRefreshLayout {
        return tasksSwipeRefreshLayout
    }

    override fun createPresenter(): TasksFragmentPresenter {
        // Each presenter gets its own new MultiSystemAccessManager.
        return TasksFragmentPresenterImpl(alarmApplication, MultiSystemAccessManager())
    }

    override fun getTitleResource(): Int {
        return R.string.card_tasks_title
    }

    override fun canRefresh(): Boolean {
        return true
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false
    }

}
