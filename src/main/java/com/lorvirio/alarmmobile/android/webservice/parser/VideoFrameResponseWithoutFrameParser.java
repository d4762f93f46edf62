package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponseWithoutFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This response has no attributes of its own beyond those the camera base parser reads; it is
 * parsed under the "vfrwf" tag.
 */
public class VideoFrameResponseWithoutFrameParser extends BaseCameraResponseParser<VideoFrameResponseWithoutFrame>
{
	@Override
	protected VideoFrameResponseWithoutFrame doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		VideoFrameResponseWithoutFrame d = new VideoFrameResponseWithoutFrame();
		parseResponse("vfrwf", d, parser);
		return d;
	}

	
	@Override
	protected void parseAttributes(VideoFrameResponseWithoutFrame d, XmlPullParser parser)
	{
		super.parseAttributes(d, parser);	
	}

}
