/*
 * Reads one playback speed element by looping over the tags from the current start tag to its
 * matching end tag. Whenever a tag named "spsi" is met, including the starting tag itself, the
 * "sp", "sr" and "sn" attributes are copied into the same object.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SupportedPlaybackSpeedParser extends BaseParser<SupportedPlaybackSpeed> {

	@Override
	protected SupportedPlaybackSpeed doParse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		
		SupportedPlaybackSpeed supportedPlaybackSpeed = new SupportedPlaybackSpeed();
  
		// This is the depth of the starting tag. An end tag at the same depth closes this element,
		// so returning there leaves the cursor on it.
		int startDepth = parser.getDepth();
        
        while (true)
        {
            // The current event is read first, so the start tag under the cursor is handled before
            // nextTag advances.
            int eventType = parser.getEventType();
            
            if (eventType == XmlPullParser.START_TAG) 
            {
            	String parserName = parser.getName();
  
            	// A nested "spsi" tag would overwrite the values read from the outer one, because
            	// the same object is passed again.
            	if (parserName.equals("spsi"))
            	{
                    parseAttributes(supportedPlaybackSpeed, parser);
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == startDepth)
            {
                return supportedPlaybackSpeed;
            }
            
            parser.nextTag();
        }
	}
	
	protected void parseAttributes(SupportedPlaybackSpeed parsedResponse, XmlPullParser parser)
    {
        // -1 is passed as the default for the speed value, and empty strings for the two text
        // fields.
        parsedResponse.setValue(getInteger(parser, "sp", -1));
        parsedResponse.setPlaybackUrlRepresentation(getString(parser, "sr", ""));
        parsedResponse.setStreamName(getString(parser, "sn", ""));
    }

}
