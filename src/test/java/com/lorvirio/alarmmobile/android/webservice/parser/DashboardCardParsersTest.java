/*
 * Parses the dashboard card list from a GetDashboard answer and from a literal item. The first
 * test edits the server customer's card map before logging in. moveTo then steps the login reply
 * to lnr, so the session token can be read from its st attribute. A second reply is moved to dclio
 * before DashboardCardListParser reads it. cardTypes reduces the parsed items to their card types
 * so their order can be compared with the map's key order. A new server is started for each test.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Map;

import standin.webservice.StandInWebService;

/**
 * The dashboard's card list ("dclio" of "dcli" items): which cards the dashboard shows, in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashboardCardParsersTest {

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
    public void dashboardAnswerListsTheCustomersCardsInOrder() throws Exception {
        Map<Integer, Boolean> cards = mServer.state().getCustomer().getDashboardCards();
        // The first key in the map's own iteration order is the card turned off; the parsed list
        // must follow that same order.
        int hidden = cards.keySet().iterator().next();
        // Set before the request, so the answer marks this card as not selected; item 0 below is
        // this card.
        cards.put(hidden, false);

        XmlPullParser login = StandInXml.post(mServer, "Action", "UberLoginNew", "Username", "demo", "Password", "demo1234");
        StandInXml.moveTo(login, "lnr");
        // The session token is read straight from the lnr element's st attribute, with no login
        // parser involved.
        XmlPullParser dashboard = StandInXml.post(mServer, "Action", "GetDashboard", "SessionToken", login.getAttributeValue(null, "st"));
        // DashboardCardListParser is handed a parser already positioned on dclio, so moveTo must
        // run first.
        StandInXml.moveTo(dashboard, "dclio");

        ArrayList<DashboardCardListItem> items = new DashboardCardListParser().parse(dashboard);

        assertEquals(new ArrayList<>(cards.keySet()), cardTypes(items));
        assertFalse(items.get(0).isSelected());
        // The second card was left unchanged and is expected to be selected and user editable.
        assertTrue(items.get(1).isSelected());
        assertTrue(items.get(1).isUserEditable());
    }

    @Test
    public void missingFlagsAreNotShownButEditableAndAMissingTypeFailsTheParse() throws Exception {
        // Only dct is given, so the defaults show: the card is not selected but is user editable.
        DashboardCardListItem item = new DashboardCardItemParser().parse(StandInXml.xml("<dcli dct=\"3\"/>"));

        assertEquals(3, item.getCardType());
        assertFalse(item.isSelected());
        assertTrue(item.isUserEditable());
        // A missing dct makes parse throw NumberFormatException rather than give a default card
        // type.
        assertThrows(NumberFormatException.class,
                () -> new DashboardCardItemParser().parse(StandInXml.xml("<dcli s=\"true\"/>")));
    }

    /**
     * Returns the card types in item order; an empty item list gives an empty result.
     */
    private static ArrayList<Integer> cardTypes(ArrayList<DashboardCardListItem> items) {
        ArrayList<Integer> types = new ArrayList<>();

        for (DashboardCardListItem item : items) {
            types.add(item.getCardType());
        }

        return types;
    }
}
