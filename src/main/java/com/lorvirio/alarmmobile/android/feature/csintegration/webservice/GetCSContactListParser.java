/*
 * Builds a GetCSContactListResponse from the contact list XML reply. parseAttributes copies
 * integer and boolean limits onto the response, along with three id-to-description maps read from
 * the root element's attributes. parseInnerNode hands a "cl" child element to CSContactListParser
 * for the contacts themselves. Both methods override base-parser hooks that fill the single
 * response object that doParse creates and passes, with the root tag name, to parseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.businessobject.CSContactRole;
import com.lorvirio.alarmmobile.android.businessobject.CSPhoneNumberType;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.CSContactListParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSContactListParser extends BaseCentralStationResponseParser<GetCSContactListResponse>
{
    @Override
    protected GetCSContactListResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException
    {
        GetCSContactListResponse response = new GetCSContactListResponse();
        parseResponse("gcscr", response, p);
        return response;
    }

    @Override
    protected void parseAttributes(GetCSContactListResponse response, XmlPullParser p)
    {
        // The base class fills its shared central station fields first; the rest of this method
        // only adds contact-specific ones.
        super.parseAttributes(response, p);

        //gather the contact constraints
        response.setMinAllowedNumOfEmergencyContacts(getInteger(p, "min", 0));
        response.setMaxAllowedNumOfEmergencyContacts(getInteger(p, "max", 5));
        response.setMaxAllowedNumOfPhoneNumbersPerContact(getInteger(p, "maxp", 3));

        response.setCanEditDeletePasscodeForContacts(getBoolean(p, "caedp", false));
        ArrayList<CSContactRole> contactRoles = new ArrayList<>();
        // The "crv" attribute becomes an ordered id-to-description map. LinkedHashMap iterates in
        // insertion order, so the role list keeps the order the map was built in. The position
        // lookups in GetCSContactListResponse return indices into that order.
        LinkedHashMap<Integer, String> contactRoleValues = Utils.getHashMapFromString(p.getAttributeValue(null, "crv"));
        for(Map.Entry<Integer, String> contactRoleValue : contactRoleValues.entrySet())
        {
            int id = contactRoleValue.getKey();
            String desc = contactRoleValue.getValue();
            contactRoles.add(new CSContactRole(id, desc));
        }
        response.setContactRoleValues(contactRoles);

        // "apnt" yields the available phone types, which are stored apart from the supported types
        // read from "spnt" below. Each entry becomes a CSPhoneNumberType, built the same way as
        // the roles.
        LinkedHashMap<Integer, String> availablePhoneNumbers = Utils.getHashMapFromString(p.getAttributeValue(null, "apnt"));

        ArrayList<CSPhoneNumberType> phoneNumberTypes = new ArrayList<>();
        for(Map.Entry<Integer, String> phoneNumberType : availablePhoneNumbers.entrySet())
        {
            int id = phoneNumberType.getKey();
            String desc = phoneNumberType.getValue();
            phoneNumberTypes.add(new CSPhoneNumberType(id, desc));
        }

        response.setAvailablePhoneNumberTypes(phoneNumberTypes);

        // enhanced call verification constraints
        response.setMinNumberOfEnhancedCallVerificationContacts(getInteger(p, "minnecvc", 0));
        response.setMaxNumberOfEnhancedCallVerificationContacts(getInteger(p, "maxnecvc", 1));
        response.setSupportsEnhancedCallVerificationContacts(getBoolean(p, "secvc", false));

        // These supported types, not the available ones, are what the response's position and
        // description lookups search.
        LinkedHashMap<Integer, String> supportedPhoneNumbers = Utils.getHashMapFromString(p.getAttributeValue(null, "spnt"));

        ArrayList<CSPhoneNumberType> supportedPhoneTypes = new ArrayList<>();

        for(Map.Entry<Integer, String> supportedPhoneNumber : supportedPhoneNumbers.entrySet())
        {
            int id = supportedPhoneNumber.getKey();
            String desc = supportedPhoneNumber.getValue();
            supportedPhoneTypes.add(new CSPhoneNumberType(id, desc));
        }

        response.setSupportedPhoneNumberTypes(supportedPhoneTypes);

        response.setMinContactPasscodeLength(getInteger(p, "mincpl", 4));
        response.setMaxContactPasscodeLength(getInteger(p, "maxcpl", 50));
    }

    @Override
    protected void parseInnerNode(String tagName, GetCSContactListResponse response, XmlPullParser p) throws IOException, XmlPullParserException
    {
        switch (tagName)
        {
            // A "cl" child holds the contact entries; parsing goes to a new CSContactListParser
            // working on this same parser, and its list replaces any contacts already set.
            case "cl":
                response.setContacts(new CSContactListParser().parse(p));
                break;
            // Any other child tag falls back to the base class so shared elements are still
            // handled.
            default:
                super.parseInnerNode(tagName, response, p);
        }
    }
}
