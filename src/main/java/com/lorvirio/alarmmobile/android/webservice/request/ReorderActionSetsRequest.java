/*
 * Sends a new ordering of action sets as one ReorderActionsfield and parses the reply into a
 * ReorderActionSetsResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ReorderActionSetsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ReorderActionSetsResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReorderActionSetsRequest extends BaseTokenRequest<ReorderActionSetsResponse> {

    /**
     * Only the id list is posted, with no separate positions. The order of actionSetIds is
     * therefore the only ordering information the server receives.
     */
    public ReorderActionSetsRequest(int customerId, ArrayList<Long> actionSetIds) {
        super(customerId);

        setPostData("ReorderActions", BaseStringUtils.buildLongList(actionSetIds));
    }

    @Override
    protected ReorderActionSetsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new ReorderActionSetsResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        // The action string is ActionSetsReorder, with its words in a different order from the
        // class name.
        return "ActionSetsReorder";
    }
}
