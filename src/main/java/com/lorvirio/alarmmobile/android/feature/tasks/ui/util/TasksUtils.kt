/*
 * Turns a TaskItem into a stackable, cancelable dialog. The task's header, description and button
 * label fill the title, message and positive button. The task's feature value is passed in the
 * extra args under "EXTRA_FEATURE_ENUM". A mark-complete negative button is added only while the
 * task is not yet completed.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.util

import android.os.Bundle
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.lorvirio.alarmmobile.core.dialog.DialogListener

class TasksUtils {
    companion object {
        /**
         * Builds the task items dialog using the Builder.
         *
         * @param listener - the Dialog listener
         * @param task - the object that encapsulates the data for the dialog.
         *
         * @return the task items dialog.
         */
        fun buildTaskItemDialog(listener: DialogListener, task: TaskItem): AlarmDialogFragmentNew {
            val args = Bundle()
            args.putInt("EXTRA_FEATURE_ENUM", task.feature.value)
            val builder = AlarmDialogFragmentNew.Builder(listener, 1)
            builder.run {
                title(task.messageHeader)
                message(task.messageDescription)
                positiveButton(task.buttonLabel)
                neutralButton(R.string.generic_dialog_cancel_button_negative)
                cancelable(true)
                extraArgs(args)
                stackButtons(true)
            }

            // A completed task gets only its positive and cancel buttons, so it offers no
            // mark-complete action.
            if (!task.isCompleted) {
                builder.run {
                    negativeButton(R.string.task_dialog_mark_complete)
                }
            }

            // The cast fails with a ClassCastException if the builder returns some other
            // BaseAlarmDialogFragment subtype.
            return builder.build() as AlarmDialogFragmentNew
        }
    }
}
