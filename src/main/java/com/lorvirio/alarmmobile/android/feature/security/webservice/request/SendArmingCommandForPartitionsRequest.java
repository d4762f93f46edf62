/*
 * Builds the web-service request that sends one arming state to a set of partitions. Two shorter
 * constructors fill in defaults and chain to the full one. The full constructor turns every
 * argument into a post field, so each request sends the same six fields. doParseXml hands the XML
 * reply to a dedicated parser, and getAction gives the server action name.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.request;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.SendArmingCommandForPartitionsResponseParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendArmingCommandForPartitionsRequest extends BaseTokenRequest<SendArmingCommandForPartitionsResponse> {

    public SendArmingCommandForPartitionsRequest(int customerId, ArrayList<Integer> partitions, ArmingStateEnum armingState) {
        // Uses an empty option set and empty bypass and unbypass strings, so these fields are
        // still posted, just empty.
        this(customerId, partitions, armingState, new HashSet<>(), "", "");
    }

    public SendArmingCommandForPartitionsRequest(int customerId, ArrayList<Integer> partitions, ArmingStateEnum armingState, Set<ArmingOptionEnum> armingOptions) {
        // Keeps the caller's options but leaves both sensor lists as empty strings.
        this(customerId, partitions, armingState, armingOptions, "", "");
    }

    /**
     * armingState must be non-null, because its numeric value is read directly; the partition list
     * goes through buildIntegerList as in the clear-alarms request.
     */
    public SendArmingCommandForPartitionsRequest(int customerId, ArrayList<Integer> partitions, ArmingStateEnum armingState, Set<ArmingOptionEnum> armingOptions, String listToBypass, String listToUnbypass) {
        super(customerId);

        setPostData("Partitions", BaseStringUtils.buildIntegerList(partitions));
        setPostData("ArmingState", Integer.toString(armingState.getValue()));
        // Always posted as "true"; none of the constructors lets a caller change it.
        setPostData("AddToPendingCommands", Boolean.toString(true));
        // ArmingUtils turns the option set into a single string, so an empty set from the shorter
        // constructors still yields a value.
        setPostData("ArmingOptions", ArmingUtils.serializeArmingOptionsToString(armingOptions));
        // The bypass and unbypass lists are passed through as the caller's strings, not built from
        // IDs here.
        setPostData("SensorsToBypassList", listToBypass);
        setPostData("SensorsToUnbypassList", listToUnbypass);
    }

    @Override
    protected SendArmingCommandForPartitionsResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // The cast assumes the parser returns a SendArmingCommandForPartitionsResponse.
        return (SendArmingCommandForPartitionsResponse) new SendArmingCommandForPartitionsResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        return "SendArmingCommandForPartitions";
    }
}
