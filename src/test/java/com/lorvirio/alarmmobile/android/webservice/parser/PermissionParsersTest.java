/*
 * Checks the permission parsers in two ways. A login answer fetched over HTTP from a fresh
 * StandInWebService is read from its cpl element and compared with the server's own customer
 * record. Hand-written XML shows what the parsers give when attributes are missing. StandInXml
 * turns both sources into pull parsers, placed where the parser under test expects to start.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The customer permissions a login carries ("cpl" of "cp" items, each with its "pl" list), which
 * the permission checkers of every screen read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionParsersTest {

    /**
     * A new server is started before each test and stopped after it.
     */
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
    public void loginAnswerGivesTheCustomersPermissions() throws Exception {
        XmlPullParser answer = StandInXml.post(mServer, "Action", "UberLoginNew", "Username", "demo", "Password", "demo1234");
        // The list parser starts reading at the cpl start tag, so the parser is moved there first.
        // moveTo fails the test if the answer has no such element.
        StandInXml.moveTo(answer, "cpl");

        ArrayList<CustomerPermissionItem> items = new CustomerPermissionItemListParser().parse(answer);
        // The expected values come from the server's state rather than literals, so the test does
        // not depend on fixed customer data.
        Customer customer = mServer.state().getCustomer();

        assertEquals(1, items.size());
        CustomerPermissionItem item = items.get(0);
        assertEquals(customer.getId(), item.getCustomerId());
        assertEquals(customer.getSystemName(), item.getUnitDescription());
        assertEquals(customer.getPermissions().size(), item.getPermissions().size());
        // Only the first permission is checked by value: the server's list must start with remote
        // arming at read-write access.
        PermissionItem arming = item.getPermissions().get(0);
        assertEquals(PermissionEnum.REMOTE_ARMING, arming.getPermission());
        assertEquals(PermissionValueEnum.READ_WRITE, arming.getPermissionValue());
    }

    @Test
    public void missingValuesAreNoneAndAMissingCustomerFailsTheParse() throws Exception {
        // The first p lacks pvid and the second lacks pid, so each item shows one default. No ud
        // or distance attribute is given either.
        CustomerPermissionItem item = new CustomerPermissionItemParser("cp").parse(StandInXml.xml(
                "<cp cid=\"7\"><pl><p pid=\"5\"/><p pvid=\"2\"/></pl></cp>"));

        assertEquals(PermissionValueEnum.NONE, item.getPermissions().get(0).getPermissionValue());
        assertEquals(PermissionEnum.NOT_SET, item.getPermissions().get(1).getPermission());
        // A missing distance unit reads as 0.
        assertEquals(0, item.getDistanceUnit());
        // Without cid there is no number to parse for the customer id, so the parse throws rather
        // than returning an item.
        assertThrows(NumberFormatException.class,
                () -> new CustomerPermissionItemParser("cp").parse(StandInXml.xml("<cp ud=\"Home\"/>")));
    }
}
