package com.lorvirio.alarmmobile.android.feature.doorbell.webservice.request;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.parser.DoorbellAssociatedItemsParser;
import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request for the items tied to a doorbell for one customer; the response is built entirely by
 * DoorbellAssociatedItemsParser.
 */
public class GetDoorbellAssociatedItemsRequest extends BaseTokenRequest<GetDoorbellAssociatedItemsResponse> {

    /**
     * @param customerId The ID of the customer for which the item list needs to be retrieved.
     */
    public GetDoorbellAssociatedItemsRequest(int customerId) {
        super(customerId);
    }

    /**
     * Parses the XML from the response using the given XmlPullParser.
     *
     * @param pullParser The parser with the response XML.
     * @return The {@link GetDoorbellAssociatedItemsResponse list response}.
     * @throws XmlPullParserException If the XML is improperly formatted.
     * @throws IOException            If the XML cannot be read.
     */
    @Override
    protected GetDoorbellAssociatedItemsResponse doParseXml(XmlPullParser pullParser)
            throws XmlPullParserException, IOException {
        // A new parser is made for every response, so no parsing state carries over between calls.
        DoorbellAssociatedItemsParser itemListParser = new DoorbellAssociatedItemsParser();
        return itemListParser.parse(pullParser);
    }

    @Override
    protected String getAction() {
        // Action name sent with the request; it has to match the server operation exactly, so
        // renaming it breaks the call.
        return "GetDoorbellAssociatedItems";
    }
}
