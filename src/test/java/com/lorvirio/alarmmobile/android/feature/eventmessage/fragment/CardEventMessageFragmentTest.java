/*
 * A Robolectric test of the dashboard's event message card against a local web service. The class
 * setup grants the permission, turns the card on and gives the server a message with a title and
 * body. The test logs in, waits until the card's fragment exists and its image view holds a
 * drawable, then checks the title, the decoded picture's size, that the card is shown and that the
 * server counted at least one view of the message.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The dashboard's event message card: it asks the stand-in for the message's details, whose
 * header is followed by the message's picture, and shows both.
 */
@RunWith(RobolectricTestRunner.class)
public class CardEventMessageFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // VIEW_EVENT_MESSAGE, the event message card (type 30) and a message to show.
        sServer.state().getCustomer().getPermissions().put(1401, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().put(30, true);
        // Gives the server a message with id 41, a title and a body; the title is asserted below.
        sServer.state().getDashboardCardsState().setEventMessage(41, "Spring check-up", "Book a free visit.");
    }

    @AfterClass
    public static void stopServer() {
        // Clears this system property before stopping the server, so the setting does not outlast
        // this class.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theCardShowsTheMessageAndItsPicture() {
        MainActivity activity = AppTestSupport.logIn();
        // One-element array, so the lambda can hand the found view out to the assertions.
        View[] card = new View[1];
        AppTestSupport.waitFor(() -> {
            // The fragment and its view may not exist yet on early polls, so each is null-checked
            // before the image is read.
            CardEventMessageFragment fragment = CardTestSupport.findFragment(activity, CardEventMessageFragment.class);
            card[0] = fragment == null ? null : fragment.getView();
            return card[0] != null && ((ImageView) card[0].findViewById(R.id.card_message_image)).getDrawable() != null;
        });
        // Lets pending requests finish, so the view count on the server is read after the card's
        // requests complete.
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals("Spring check-up", ((TextView) card[0].findViewById(R.id.card_message_title)).getText().toString());
        // The stand-in's picture is 300x120 (bytes that were no picture would not decode to it).
        Bitmap picture = ((BitmapDrawable) ((ImageView) card[0].findViewById(R.id.card_message_image)).getDrawable()).getBitmap();
        assertEquals(300, picture.getWidth());
        assertEquals(120, picture.getHeight());
        assertTrue(AppTestSupport.isShown(card[0]));
        // A count above zero means at least one view of the message reached the server.
        assertTrue(sServer.state().getDashboardCardsState().getEventMessageViews() > 0);
    }
}
