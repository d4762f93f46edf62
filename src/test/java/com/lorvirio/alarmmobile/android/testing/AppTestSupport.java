package com.lorvirio.alarmmobile.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.webservice.StandInWebService;

/**
 * What the tests share to run the app from its start against the stand-in web service (customer
 * demo/demo1234): start the stand-in before the app is created (in a @BeforeClass, since the app
 * reads alarm.server.url when it starts), open LoginActivity as the launcher does, log in, and
 * take the MainActivity the login hands on to, optionally opened on a screen by its
 * ACTIVITY_TO_LAUNCH code.
 */
public final class AppTestSupport {

    public static final String USERNAME = "demo";
    public static final String PASSWORD = "demo1234";

    private static final long TIMEOUT_MILLIS = 20000;
    private static final long PAUSE_MILLIS = 20;

    /**
     * The application the helpers last ran; the next test's app ends its work (endPreviousApp).
     */
    private static AlarmMobile sLastApp;

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in and points the app at it; call before the app is created.
     */
    public static StandInWebService startServer() {
        StandInWebService server = StandInWebService.start();
        System.setProperty("alarm.server.url", server.url());
        return server;
    }

    /**
     * The intent the launcher starts the app with: the manifest's MAIN/LAUNCHER activity.
     */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new AssertionError("The manifest names no launcher activity");
        }
        return intent;
    }

    /**
     * Starts the login screen that the intent names (the launcher's, or one the app started).
     */
    public static ActivityController<LoginActivity> startLogin(Intent intent) {
        endPreviousApp();
        if (!LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Not the login screen: " + intent.getComponent());
        }
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /**
     * Types the credentials into the login screen and taps its button.
     */
    public static void enterCredentials(LoginActivity loginActivity, String username, String password) {
        ((EditText) loginActivity.findViewById(R.id.login_username)).setText(username);
        ((EditText) loginActivity.findViewById(R.id.login_password)).setText(password);
        tap(loginActivity.findViewById(R.id.login_button));
    }

    /**
     * Waits (running the main looper) until the login screen hands on to MainActivity, and starts
     * that MainActivity; null when it never does.
     */
    public static ActivityController<MainActivity> waitForMainActivity(LoginActivity loginActivity) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(loginActivity).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0] == null ? null : Robolectric.buildActivity(MainActivity.class, started[0]).setup();
    }

    /**
     * Logs in from the app's start with the stand-in's customer; the login intent may name a
     * screen to open (ACTIVITY_TO_LAUNCH, see MainActivity), -1 for none.
     */
    public static MainActivity logIn(int activityToLaunch) {
        // A new process starts without presenters; the test JVM still holds those of earlier tests.
        ((AlarmMobile) RuntimeEnvironment.getApplication()).clearPresenterCache();
        Intent intent = launcherIntent();
        if (activityToLaunch != -1) {
            intent.putExtra("ACTIVITY_TO_LAUNCH", activityToLaunch);
        }
        LoginActivity loginActivity = startLogin(intent).get();
        // With a stored seamless login token the screen logs in by itself, its button off
        // meanwhile, and the user waits: a second login would hand on to MainActivity twice.
        if (loginActivity.findViewById(R.id.login_button).isEnabled()) {
            enterCredentials(loginActivity, USERNAME, PASSWORD);
        }
        ActivityController<MainActivity> main = waitForMainActivity(loginActivity);
        if (main == null) {
            throw new AssertionError("The login did not reach MainActivity");
        }
        idleUntilRequestsFinish();
        return main.get();
    }

    public static MainActivity logIn() {
        return logIn(-1);
    }

    /**
     * Ends what the previous test's app left running, before this test's app logs in: its request
     * threads run on, and its posts run on the main looper that the tests share (its screens poll
     * on, the audio screens without end). Its listeners read the session through
     * MultiSystemAccessManager, whose store follows the newest app: a read while this test's login
     * replaces the stored systems keeps a session with none, and MainActivity's menu fails. So its
     * screens hear no more answers, its polling ends, and its requests in flight are waited for.
     */
    static void endPreviousApp() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        AlarmMobile previous = sLastApp;
        sLastApp = app;
        if (previous == null || previous == app) {
            return;
        }
        try {
            ((Set<?>) declaredField(AlarmMobile.class, "mAlarmDelegates").get(previous)).clear();
            Object models = declaredField(AlarmMobile.class, "mModelManager").get(previous);
            ((Set<?>) declaredField(ModelManager.class, "mModelDelegates").get(models)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        RequestProcessor requests = (RequestProcessor) previous.getRequestProcessor();
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        boolean wasQuiet = false;
        while (true) {
            // A listener still running may start the polling again.
            previous.getUberPollingManager().cancelPolling();
            boolean quiet = !runsSynchronousRequest() && requestsToRun(requests).isEmpty()
                    && StandInWebService.holdsNoRequest();
            if (quiet && wasQuiet) {
                break;
            }
            wasQuiet = quiet;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the previous test's app");
            }
            pause();
        }
        // Requests put off for a retry would run again.
        requests.clearQueue();
    }

    /**
     * Whether a request that runs outside the queue (a poll) is running: its thread ends once its
     * listener has been told.
     */
    private static boolean runsSynchronousRequest() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == RequestProcessor.class
                    && thread.getClass().getSimpleName().equals("SynchronousRequestThread")) {
                return true;
            }
        }
        return false;
    }

    private static Field declaredField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Recreates the activity as a rotation does and returns the new MainActivity once it differs
     * from the old one and the condition holds for it.
     */
    public static MainActivity recreate(MainActivity activity, Predicate<MainActivity> shown) {
        MainActivity[] created = {activity};
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity made, Bundle state) {
                if (made instanceof MainActivity) {
                    created[0] = (MainActivity) made;
                }
            }
            @Override public void onActivityStarted(Activity started) { }
            @Override public void onActivityResumed(Activity resumed) { }
            @Override public void onActivityPaused(Activity paused) { }
            @Override public void onActivityStopped(Activity stopped) { }
            @Override public void onActivitySaveInstanceState(Activity saved, Bundle state) { }
            @Override public void onActivityDestroyed(Activity destroyed) { }
        };
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(callbacks);
        try {
            activity.recreate();
            waitFor(() -> created[0] != activity && shown.test(created[0]));
        } finally {
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        }
        return created[0];
    }

    /**
     * Writes the item to a Parcel and reads it back with the creator, as a saved state, a
     * dialog's arguments or an intent extra carries it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T throughParcel(Parcelable item, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            item.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return (T) creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Runs the main looper until the condition holds (the app's requests answer on their own
     * thread and post back to it), or fails after the timeout.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            pause();
        }
    }

    /**
     * Gives the app's threads a moment between two runs of the main looper. Where a test has
     * paused Robolectric's frames (ShadowChoreographer.setPaused: a frame then runs only when the
     * clock moves), the clock moves on by that moment, so that animations run at most as fast as
     * on a device and the app's clock never runs ahead of the stand-in's answers.
     */
    static void pause() {
        try {
            Thread.sleep(PAUSE_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
        if (ShadowChoreographer.isPaused()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PAUSE_MILLIS));
        }
    }

    /**
     * Lets the requests sent so far answer: runs the main looper until the app's queue holds no
     * request to run, the stand-in answers none, and the answers handed on queue no new request. A
     * request that its answer queues again (a playing camera's frame) counts once it has answered;
     * requests put off for a retry aren't waited for.
     */
    public static void idleUntilRequestsFinish() {
        RequestProcessor requests = (RequestProcessor) ((AlarmMobile) RuntimeEnvironment.getApplication()).getRequestProcessor();
        Set<BaseRequest<?>> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            // Read before the looper runs, which hands the answers on.
            boolean answered = requestsToRun(requests).isEmpty() && StandInWebService.holdsNoRequest();
            shadowOf(Looper.getMainLooper()).idle();
            List<BaseRequest<?>> queued = requestsToRun(requests);
            if (answered && seen.containsAll(queued)) {
                return;
            }
            seen.addAll(queued);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app's requests");
            }
            pause();
        }
    }

    /**
     * The app's queued requests (the running one stays queued until its listener has been told).
     */
    @SuppressWarnings("unchecked")
    private static List<BaseRequest<?>> requestsToRun(RequestProcessor requests) {
        List<BaseRequest<?>> queue;
        try {
            queue = (List<BaseRequest<?>>) declaredField(RequestProcessor.class, "mQueue").get(requests);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        List<BaseRequest<?>> queued;
        synchronized (queue) {
            queued = new ArrayList<>(queue);
        }
        queued.removeIf(request -> request.isPostponed() || request.isDeferred());
        return queued;
    }

    public static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    /**
     * Taps the view as a user does: only a view that is shown can be tapped.
     */
    public static void tap(View view) {
        if (!isShown(view)) {
            throw new AssertionError("A user can't tap a view that isn't shown: " + view);
        }
        view.performClick();
    }
}
