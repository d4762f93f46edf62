package com.lorvirio.alarmmobile.android.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.request.UberLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The session a login with the stand-in's customer (demo/demo1234) leaves in the app, for the jobs
 * that start without the login screen (a push, a notification button): the login request is the
 * app's own, and the app keeps what LoginActivity.notifySuccess keeps of it.
 */
public final class StandInSession {

    private StandInSession() {
    }

    public static LoginNewResponse signIn(AlarmMobile app) {
        AppTestSupport.endPreviousApp();
        AtomicReference<LoginNewResponse> answer = new AtomicReference<>();
        UberLoginNewRequest request = RequestFactory.createUberLoginRequest(app, 0, "", AppTestSupport.USERNAME,
                AppTestSupport.PASSWORD, true, 0, false, false, false);
        request.setListener(new RequestListener<LoginNewResponse>() {
            @Override
            public void notifyHttpRequestComplete(LoginNewResponse response) {
                answer.set(response);
            }

            @Override
            public void notifyHttpRequestFailed() {
                fail("login failed");
            }

            @Override
            public void notifyOutageReported(String outageMessage) {
                fail(outageMessage);
            }
        });
        request.doRequestAndNotifyListener(AlarmMobileSettings.getServerUrl(), new OffSiteRequestProcessorImpl(app));
        LoginNewResponse login = answer.get();
        app.getRequestProcessor().setSessionToken(login.getSessionToken());
        new MultiSystemAccessManager().persist(login.getDefaultCustomerId(), login.getCustomerPermissions(), login.getEnterpriseProperties());
        app.setLoginNewResponse(login);
        app.setSeamlessLoginTokenAndRestoreShortcuts(login.getSeamlessLoginToken());
        return login;
    }

    /**
     * Signs in and opens MainActivity on the screen of the given ACTIVITY_TO_LAUNCH code.
     */
    public static MainActivity openScreen(AlarmMobile app, int activityToLaunch) {
        // A new process starts without presenters; the test JVM still holds those of earlier tests.
        app.clearPresenterCache();
        signIn(app);
        Intent intent = MainActivity.getLaunchIntent(app, false, false, false, false);
        intent.putExtra("ACTIVITY_TO_LAUNCH", activityToLaunch);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Signs in and opens MainActivity on a screen of its menu, the billing summary
     * (ACTIVITY_TO_LAUNCH 33, with CUSTOMER_VIEW_BILLING_HISTORY granted), for the jobs that start
     * from the menu.
     */
    public static MainActivity openMenuScreen(AlarmMobile app, StandInWebService server) {
        server.state().getCustomer().getPermissions().put(1254, Customer.READ_WRITE);
        return openScreen(app, 33);
    }

    /**
     * The screen MainActivity shows (the fragment in its fragment_container).
     */
    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The main screen's menu; its launch methods are what its rows run.
     */
    public static MenuFragment menu(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment) {
                return (MenuFragment) fragment;
            }
        }
        throw new AssertionError("MainActivity holds no menu");
    }

    /**
     * Runs the main looper until the condition holds (requests answer on their own thread).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            AppTestSupport.pause();
        }
    }
}
