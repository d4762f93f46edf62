/*
 * Runs the task flow against a StandInWebService. It logs in, reads the dashboard's task list,
 * marks the second task completed and reads GetTasks again to see the change. Every post after the
 * login sends the session token taken from the login answer, so the steps must run in this order.
 * A second test feeds a lone task element to the item parser to check its defaults.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser.TaskItemListParser;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser.TaskItemParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import standin.webservice.StandInWebService;

/**
 * The task list ("tskl" of "tski" items) of the dashboard and of GetTasks, and marking a task
 * completed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TasksParsersTest {

    private StandInWebService mServer;

    @Before
    public void startServer() {
        mServer = StandInWebService.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void aCompletedTaskShowsCompletedInTheNextTaskList() throws Exception {
        XmlPullParser login = StandInXml.post(mServer, "Action", "UberLoginNew", "Username", "demo", "Password", "demo1234");
        StandInXml.moveTo(login, "lnr");
        // The st attribute of the lnr element is the session token that every later post sends.
        String session = login.getAttributeValue(null, "st");

        XmlPullParser dashboard = StandInXml.post(mServer, "Action", "GetDashboard", "SessionToken", session);
        StandInXml.moveTo(dashboard, "tskl");
        ArrayList<TaskItem> tasks = new TaskItemListParser().parse(dashboard);

        // The order matters: the first task is the high-priority notification review, and the
        // second starts out incomplete.
        assertEquals(FeatureEnum.REVIEW_NOTIFICATIONS, tasks.get(0).getFeature());
        assertTrue(tasks.get(0).isHighPriority());
        assertFalse(tasks.get(1).isCompleted());

        // The task is named by its feature's number from getValue(), not by its position in the
        // list.
        XmlPullParser completed = StandInXml.post(mServer, "Action", "SetTaskCompleted", "SessionToken", session,
                "Feature", Integer.toString(tasks.get(1).getFeature().getValue()));
        StandInXml.moveTo(completed, "stcr");
        // The s attribute of the answer is the text true on success.
        assertEquals("true", completed.getAttributeValue(null, "s"));

        XmlPullParser list = StandInXml.post(mServer, "Action", "GetTasks", "SessionToken", session);
        StandInXml.moveTo(list, "tskl");
        ArrayList<TaskItem> after = new TaskItemListParser().parse(list);

        // Only the marked task changes. The first stays incomplete, so the completion did not
        // spread to other items.
        assertTrue(after.get(1).isCompleted());
        assertFalse(after.get(0).isCompleted());
    }

    @Test
    public void missingAttributesGiveAnOrdinaryIncompleteTaskOfUnknownFeature() throws Exception {
        // Only f and mh are given, and 99 maps to no known feature.
        TaskItem item = new TaskItemParser().parse(StandInXml.xml("<tski f=\"99\" mh=\"Header\"/>"));

        assertEquals(FeatureEnum.UNKNOWN, item.getFeature());
        assertEquals("Header", item.getMessageHeader());
        assertFalse(item.isHighPriority());
        assertFalse(item.isCompleted());
        // An unknown feature is also reported as unsupported.
        assertFalse(item.isSupported());
    }
}
