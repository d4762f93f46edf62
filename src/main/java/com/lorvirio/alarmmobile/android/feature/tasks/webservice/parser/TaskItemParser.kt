package com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

/**
 * Parses the attributes of a task item and returns a TaskItem object.
 */
class TaskItemParser : BaseParser<TaskItem>() {

    override fun doParse(parser: XmlPullParser?): TaskItem {
        val item = TaskItem()
        parseAttributes(item, parser)
        return item
    }

    /**
     * Reads out the attributes from the XML into a TaskItem.
     *
     * @param taskItem - a TaskItem object.
     * @param parser - the instance of the XML parser.
     */
    protected fun parseAttributes(taskItem: TaskItem, parser: XmlPullParser?) {
        // A null parser leaves the item with its constructed defaults.
        parser?.let {
            taskItem.run {
                // Missing attributes fall back to defaults: false for the flags, empty strings for
                // the text, UNKNOWN for the feature and NOT_SET for the web view.
                isHighPriority = getBoolean(it, "ihp", false)
                isCompleted = getBoolean(it, "ic", false)
                buttonLabel = getString(it, "bl", "")
                messageHeader = getString(it, "mh", "")
                messageDescription = getString(it, "md", "")
                feature = FeatureEnum.fromInt(getInteger(it, "f", FeatureEnum.UNKNOWN.value))
                webView = WebViewItemEnum.fromInt(getInteger(it, "wv", WebViewItemEnum.NOT_SET.value))
            }
        }
    }
}
