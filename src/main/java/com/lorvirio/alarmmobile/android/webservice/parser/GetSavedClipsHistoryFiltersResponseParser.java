/*
 * Reads the saved-clips filter option groups into a GetSavedClipsHistoryFiltersResponse. doParse
 * does not call parseResponse with a root tag. Instead it calls its own parseInnerNode with
 * "scfogs", which hands the parser directly to SavedClipsFiltersOptionGroupListParser, so the list
 * parser starts from wherever the XmlPullParser is positioned when doParse is called.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSavedClipsHistoryFiltersResponseParser extends BaseResponseParser<GetSavedClipsHistoryFiltersResponse> {

    @Override
    protected GetSavedClipsHistoryFiltersResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetSavedClipsHistoryFiltersResponse response = new GetSavedClipsHistoryFiltersResponse();
        // Because parseResponse is skipped, no root attributes are read into this response here.
        parseInnerNode("scfogs", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(final String nodeName, final GetSavedClipsHistoryFiltersResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "scfogs":
                final SavedClipsFiltersOptionGroupListParser savedClipsFiltersOptionGroupListParser = new SavedClipsFiltersOptionGroupListParser();
                response.setSavedClipFilterOptionGroups(savedClipsFiltersOptionGroupListParser.parse(parser));
                break;
            default:
                // This branch is reached only when parseInnerNode is called from elsewhere with
                // another name; doParse always passes scfogs.
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
