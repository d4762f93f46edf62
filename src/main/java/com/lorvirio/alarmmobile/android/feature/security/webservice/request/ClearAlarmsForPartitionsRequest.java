/*
 * Builds the web-service request that clears alarms on a set of partitions. It is built on
 * BaseTokenRequest with the customer ID. The constructor stores the partition IDs as one post
 * field, and getAction gives the server action name. doParseXml hands the XML reply to a dedicated
 * parser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.request;

import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ClearAlarmsForPartitionsResponseParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ClearAlarmsForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClearAlarmsForPartitionsRequest extends BaseTokenRequest<ClearAlarmsForPartitionsResponse> {

    public ClearAlarmsForPartitionsRequest(int customerId, ArrayList<Integer> partitions) {
        super(customerId);

        // BaseStringUtils.buildIntegerList flattens the partition list into one string, which is
        // sent under the "Partitions" key.
        setPostData("Partitions", BaseStringUtils.buildIntegerList(partitions));
    }

    @Override
    protected ClearAlarmsForPartitionsResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // The cast assumes the parser builds a ClearAlarmsForPartitionsResponse; any other result
        // type would throw ClassCastException.
        return (ClearAlarmsForPartitionsResponse) new ClearAlarmsForPartitionsResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        return "ClearAlarmsForPartition";
    }
}
