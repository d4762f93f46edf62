/*
 * Checks the solar feature two ways. One test opens the solar screen from the side menu of a
 * session opened through StandInSession. The other looks at the dashboard's solar card after a
 * normal login. startServer grants permission 1230 and hides every dashboard card for the whole
 * class; the card test then turns only card 27 on. solarCardTexts computes the card's expected
 * texts from the server's solar model at the moment it is called, so they match whatever time the
 * check runs.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The solar screen the menu opens (VIEW_SOLAR_USAGE): the stand-in's panels and the day's forecast; the
 * dashboard's solar card: their output now and today's total.
 * The screen is tall enough for the menu to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SolarFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        sServer.state().getCustomer().getPermissions().put(1230, Customer.READ_WRITE);
        // replaceAll sets every card to false, so the dashboard the menu test opens builds no
        // cards.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        // System properties are JVM-wide, so this one is cleared to keep it from reaching other
        // test classes run in the same JVM.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theMenuOpensTheSolarScreenWithTheServersData() {
        // Opens a session directly on the application instead of going through
        // AppTestSupport.logIn.
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_solar));
        waitFor(() -> CardTestSupport.findFragment(activity, SolarFragment.class) != null
                && DeviceScreenTestSupport.shows(activity, "Sunny"));
        System.out.println("solar: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertTrue(DeviceScreenTestSupport.shows(activity, "Today"));
        // The yesterday page: its graph's ends name sunrise and sunset with their times.
        View solar = CardTestSupport.findFragment(activity, SolarFragment.class).requireView();
        // Tab 1 is the yesterday page; the pager must reach item 1 before its texts are read.
        AppTestSupport.tap(((TabLayout) solar.findViewById(R.id.sliding_tabs)).getTabAt(1).view);
        waitFor(() -> ((ViewPager) solar.findViewById(R.id.view_pager)).getCurrentItem() == 1);
        // Joins the shown texts with "|" and requires "Sunrise" followed by a 12-hour time such as
        // "6:42 AM", then later "Sunset" followed by a time such as "7:05 PM".
        assertTrue(String.join("|", DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()))
                .matches(".*Sunrise\\|\\d{1,2}:\\d\\d [AP]M\\|.*Sunset\\|\\d{1,2}:\\d\\d [AP]M.*"));
    }

    @Test
    public void theDashboardsSolarCardShowsTheOutputNowAndTodaysTotal() {
        // The solar card (27).
        sServer.state().getCustomer().getDashboardCards().put(27, true);
        Context context = RuntimeEnvironment.getApplication();
        // Computed before login. The card may show values from its dashboard answer or values
        // computed now, so both lists are accepted below.
        List<String> atLogin = solarCardTexts(context);
        MainActivity main = AppTestSupport.logIn();

        // The output and the total of the stand-in's panels at the dashboard's answer: as at the login or as now.
        AppTestSupport.waitFor(() -> {
            CardSolarFragment card = CardTestSupport.findFragment(main, CardSolarFragment.class);
            // shown stays null while the card is missing, and the equals checks then fail.
            List<String> shown = card == null ? null : DeviceScreenTestSupport.shownTexts(card.requireView());
            return card != null && card.getContainer().isShown() && (atLogin.equals(shown) || solarCardTexts(context).equals(shown));
        });
        AppTestSupport.idleUntilRequestsFinish();
    }

    private static List<String> solarCardTexts(Context context) {
        // The time is taken in GMT. The output now uses getKwAt and today's total uses
        // getKwhUntil, each formatted to at most two decimals in the default locale: 3.14159
        // becomes "3.14".
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        NumberFormat number = NumberFormat.getNumberInstance();
        number.setMaximumFractionDigits(2);
        return Arrays.asList(context.getString(R.string.solar_current_production), number.format(sServer.state().getSolarSystem().getKwAt(now)), "kW",
                context.getString(R.string.today_tab_title), number.format(sServer.state().getSolarSystem().getKwhUntil(now)), "kWh");
    }
}
