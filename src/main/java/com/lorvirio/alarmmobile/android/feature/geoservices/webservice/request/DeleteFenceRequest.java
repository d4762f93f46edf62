/*
 * Asks the "DeleteFence" action to remove the fence with the given id for a customer. It uses the
 * token base request and parses the reply with DeleteFenceResponseParser into a
 * DeleteFenceResponse.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.DeleteFenceResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.DeleteFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteFenceRequest extends BaseTokenRequest<DeleteFenceResponse> {

    public DeleteFenceRequest(int customerId, long id) {
        super(customerId);

        // The id is the only post field this class adds, so the fence is chosen by id alone.
        setPostData("FenceId", Long.toString(id));
    }

    @Override
    protected DeleteFenceResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DeleteFenceResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "DeleteFence";
    }
}
