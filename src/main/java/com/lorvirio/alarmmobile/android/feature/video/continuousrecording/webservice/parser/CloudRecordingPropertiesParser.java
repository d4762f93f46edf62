/*
 * Builds a CloudRecordingProperties from the attributes of one element, without descending into
 * child elements. doParse creates the empty object and hands it to parseAttributes, which reads
 * four attributes, each paired with a fallback value.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.CloudRecordingProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CloudRecordingPropertiesParser extends BaseParser<CloudRecordingProperties>
{
    @Override
    protected CloudRecordingProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CloudRecordingProperties cloudRecordingProperties = new CloudRecordingProperties();
        parseAttributes(cloudRecordingProperties, parser);
        return cloudRecordingProperties;
    }

    protected void parseAttributes(CloudRecordingProperties cloudRecordingProperties, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Resolution and stream connection type arrive as integers and go through fromInt. Their
        // fallbacks are the integer values of ResolutionEnum.LOW and
        // StreamConnectionType.NO_STREAM, so fromInt is given a value that comes from its own
        // enum.
        cloudRecordingProperties.setNativeResolution(ResolutionEnum.fromInt(getInteger(parser, "nr", ResolutionEnum.LOW.getValue())));
        cloudRecordingProperties.setEarliestRecordingDateUtc(getString(parser, "erc", ""));
        cloudRecordingProperties.setLatestRecordingDateUtc(getString(parser, "lrc", ""));
        cloudRecordingProperties.setStreamConnectionType(StreamConnectionType.fromInt(getInteger(parser, "sct", StreamConnectionType.NO_STREAM.getValue())));
    }
}
