package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.AddEditFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an add/edit-fence reply whose root element is "aefr"; the success flag and error message
 * are the base attributes.
 */
public class AddEditFenceResponseParser extends BaseResponseParser<AddEditFenceResponse> {

    @Override
    protected AddEditFenceResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        AddEditFenceResponse response = new AddEditFenceResponse();

        parseResponse("aefr", response, parser);

        return response;
    }
}
