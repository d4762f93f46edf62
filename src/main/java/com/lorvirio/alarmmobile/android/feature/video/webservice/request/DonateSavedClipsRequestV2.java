/*
 * Builds the "DonateSavedClipsV2" web-service call, which sends a set of event ids together with a
 * clip quality value and a free-text comment. The constructor stores every field as post data on
 * the base request, which also takes the customer id. The reply XML goes to a dedicated parser
 * that returns the typed response.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.DonateSavedClipsResponseV2Parser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DonateSavedClipsResponseV2;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This request is used to send event ids for donated clips.
 * This contains metadata for the donated clips, such as a quality feedback score and comment.
 */
public class DonateSavedClipsRequestV2 extends BaseTokenRequest<DonateSavedClipsResponseV2> {

    public DonateSavedClipsRequestV2(int customerId, Iterable<Long> eventIds, ClipQualityFeedbackEnum clipQuality, String clipComments) {
        super(customerId);

        // The event ids are joined into a single post value by the shared string utility, so any
        // number of ids travels in one field.
        setPostData("EventIds", BaseStringUtils.buildLongList(eventIds));
        // The enum's numeric value is sent as text rather than its name, so clipQuality must not
        // be null.
        setPostData("ClipQuality", String.valueOf(clipQuality.getValue()));
        // The comment is passed through as given, with no trimming or length check in this class.
        setPostData("ClipComments", clipComments);
    }

    @Override
    protected DonateSavedClipsResponseV2 doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new DonateSavedClipsResponseV2Parser().parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        return "DonateSavedClipsV2";
    }
}
