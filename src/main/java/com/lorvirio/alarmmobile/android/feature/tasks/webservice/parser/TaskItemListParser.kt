package com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 * Parses the items in a task list and returns a TaskItemList object.
 */
class TaskItemListParser : ArrayListParser<TaskItem>() {
    override fun doParseListElement(parser: XmlPullParser?): TaskItem {
        return TaskItemParser().parse(parser)
    }

    /**
     * Each "tski" element in the list becomes one TaskItem.
     */
    override fun getListElementName(): String {
        return "tski"
    }

}
