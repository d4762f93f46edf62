package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.parser.GetSavedClipsHistoryFiltersResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Retrieves the data required to build the Saved Clips History filter in the app.
 */
public class GetSavedClipsHistoryFiltersRequest extends BaseTokenRequest<GetSavedClipsHistoryFiltersResponse> {

    /**
     * Constructor.
     * @param clipTypeFilter Filters by clip type
     */
    public GetSavedClipsHistoryFiltersRequest(int countryCode, int clipTypeFilter) {
        // Passes the country code to the base token request.
        super(countryCode);

        // The filter value is sent as its decimal string under the ClipTypeFilter post key.
        setPostData("ClipTypeFilter", Integer.toString(clipTypeFilter));
    }

    /**
     * Parses the xml response and constructs a response object.
     * @param parser The parser
     * @return The response object
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    protected GetSavedClipsHistoryFiltersResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Parsing is handed to the matching response parser, and its result is returned as it is.
        GetSavedClipsHistoryFiltersResponse response = new GetSavedClipsHistoryFiltersResponseParser().parse(parser);

        return response;
    }

    /**
     * Returns the name of the call
     * @return the name of the call
     */
    @Override
    protected String getAction() {
        // This action name picks the web service call, so it must match the name the service
        // expects.
        return "GetSavedClipsHistoryFilters";
    }
}
