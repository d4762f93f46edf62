/*
 * Parses a camera reply rooted at "vfrwf" that carries no frame, using only what
 * BaseCameraResponseParser reads.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponseWithoutFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoFrameResponseWithoutFrameParser extends BaseCameraResponseParser<VideoFrameResponseWithoutFrame>
{
	@Override
	protected VideoFrameResponseWithoutFrame doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		VideoFrameResponseWithoutFrame response = new VideoFrameResponseWithoutFrame();
		parseResponse("vfrwf", response, parser);
		return response;
	}

	
	@Override
	protected void parseAttributes(VideoFrameResponseWithoutFrame response, XmlPullParser parser)
	{
		// Adds nothing beyond the base camera attributes; any attributes specific to this response
		// would be read after this call.
		super.parseAttributes(response, parser);	
	}

}
