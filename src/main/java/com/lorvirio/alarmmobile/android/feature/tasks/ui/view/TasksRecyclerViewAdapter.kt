package com.lorvirio.alarmmobile.android.feature.tasks.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskAdapterItem
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import java.util.ArrayList

/**
 * One row per task: its header, a high-priority mark on incomplete tasks, and a spinner while the
 * task's completion request is in progress. A row click hands the task to the listener.
 */
class TasksRecyclerViewAdapter(private val taskItemClickListener: TaskItemClickListener)
    : RecyclerView.Adapter<TasksRecyclerViewAdapter.TaskViewHolder>() {

    private val taskAdapterItems = ArrayList<TaskAdapterItem>()

    fun setTaskAdapterItems(items: ArrayList<TaskAdapterItem>) {
        taskAdapterItems.clear()
        taskAdapterItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * A null position redraws the task where it stands. A position is the task's old index: the
     * presenter has moved it to the end of the list, so it is moved there here too.
     */
    fun updateTask(task: TaskAdapterItem, position: Int? = null) {
        if (position != null && position in taskAdapterItems.indices) {
            taskAdapterItems.removeAt(position)
            taskAdapterItems.add(task)
            notifyDataSetChanged()
            return
        }
        val index = taskAdapterItems.indexOfFirst { it === task }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.task_list_item, parent, false)
        return TaskViewHolder(view)
    }

    override fun getItemCount(): Int {
        return taskAdapterItems.size
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val item = taskAdapterItems[position]
        val task = item.taskItem
        holder.headerText.text = task.messageHeader
        holder.headerText.isEnabled = !task.isCompleted
        holder.priorityText.visibility = if (task.isHighPriority && !task.isCompleted) View.VISIBLE else View.GONE
        holder.progressBar.visibility = if (item.inProgress) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { taskItemClickListener.onTaskItemClicked(task) }
    }

    class TaskViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerText: TextView = view.findViewById(R.id.task_item_header_text)
        val priorityText: TextView = view.findViewById(R.id.task_item_priority_text)
        val progressBar: ProgressBar = view.findViewById(R.id.task_item_progress_bar)
    }

    interface TaskItemClickListener {
        fun onTaskItemClicked(item: TaskItem)
    }
}
