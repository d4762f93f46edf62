// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): the task list. GetTasks
 * (GetTasksResponseParser, "tr" with a "tskl" list of "tski", read by TaskItemParser), the
 * dashboard's "tskl" list, and SetTaskCompleted (SetTaskCompletedResponseParser, "stcr" with the
 * feature "f"): the task of the posted Feature is marked completed (LifestyleState), so the next
 * list shows it.
 */
class TasksAnswers {

    /**
     * One task of the customer, keyed by the app's FeatureEnum value; wv is a WebViewItemEnum
     * value (0 = not set).
     */
    private static final class Task {
        final int mFeature;
        final boolean mHighPriority;
        final String mHeader;
        final String mDescription;
        final String mButtonLabel;
        final int mWebView;

        Task(int feature, boolean highPriority, String header, String description, String buttonLabel, int webView) {
            mFeature = feature;
            mHighPriority = highPriority;
            mHeader = header;
            mDescription = description;
            mButtonLabel = buttonLabel;
            mWebView = webView;
        }
    }

    private final List<Task> mTasks = new ArrayList<>();
    private final LifestyleState mState;

    TasksAnswers(LifestyleState state) {
        mState = state;
        // REVIEW_NOTIFICATIONS (42), SETUP_SCENES (46) and VERIFY_LOGIN_SECURITY (47).
        mTasks.add(new Task(42, true, "Review your notifications", "Choose which events send you a notification.", "Review Notifications", 0));
        mTasks.add(new Task(46, false, "Set up scenes", "Control several devices with one tap.", "Set Up Scenes", 0));
        mTasks.add(new Task(47, false, "Verify your login security", "Check your login information and two-factor settings.", "Verify Login", 0));
    }

    void tasks(StandInAnswers.Call call, XmlElement answer) {
        answer.add(taskList());
    }

    /**
     * An unknown Feature is refused.
     */
    void setTaskCompleted(StandInAnswers.Call call, XmlElement answer) {
        int feature = call.number("Feature", 0);
        answer.set("f", feature);

        for (Task task : mTasks) {
            if (task.mFeature == feature) {
                mState.getCompletedTasks().add(feature);
                return;
            }
        }

        answer.set("s", false).set("em", "No such task");
    }

    /**
     * The "tskl" list, for GetTasks and the dashboard.
     */
    XmlElement taskList() {
        XmlElement list = new XmlElement("tskl");

        for (Task task : mTasks) {
            list.child("tski")
                    .set("ihp", task.mHighPriority)
                    .set("ic", mState.getCompletedTasks().contains(task.mFeature))
                    .set("bl", task.mButtonLabel)
                    .set("mh", task.mHeader)
                    .set("md", task.mDescription)
                    .set("f", task.mFeature)
                    .set("wv", task.mWebView);
        }

        return list;
    }
}
