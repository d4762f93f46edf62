/*
 * Batches on/off, dimming and colour commands for single lights and light groups into one XML
 * payload posted under TurnLightsOnOffWithDimming, then parses the reply. Each command object
 * renders its own element through getCommandXml; this class supplies only the wrapper elements and
 * their order.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.webservice.parser.TurnLightsOnOffWithDimmingResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.TurnLightsOnOffWithDimmingResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnLightsOnOffWithDimmingRequest extends BaseTokenRequest<TurnLightsOnOffWithDimmingResponse>
{
	/**
	 * Both lists must be non-null, because the for-each loops dereference them. Empty lists are
	 * fine and produce empty wrappers.
	 */
	public TurnLightsOnOffWithDimmingRequest(int customerId, ArrayList<SingleLightCommandWithDimming> singleLightCommands, ArrayList<LightGroupCommand> lightGroupCommands)
    {
        super(customerId);

        StringBuilder builder = new StringBuilder();
        builder.append("<lcwd>");
        builder.append("<slcwdl>");
        
        // Single-light elements go first, inside slcwdl, in list order. With one light command and
        // no group commands, the payload is <lcwd><slcwdl><slcwd
        // .../></slcwdl><lgcwdl></lgcwdl></lcwd>.
        for(SingleLightCommandWithDimming command: singleLightCommands)
        {
            builder.append(command.getCommandXml());
        }
        
        builder.append("</slcwdl>");
        
        builder.append("<lgcwdl>");
        
        for(LightGroupCommand command: lightGroupCommands)
        {
            builder.append(command.getCommandXml());
        }
        
        builder.append("</lgcwdl>");
        
        // Closing the outer lcwd last keeps both list sections nested inside it.
        builder.append("</lcwd>");
        
        setPostData("LightsCommandsXml", builder.toString());
    }

    @Override
    protected String getAction()
    {
        return "TurnLightsOnOffWithDimming";
    }

    @Override
    protected TurnLightsOnOffWithDimmingResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
    	TurnLightsOnOffWithDimmingResponseParser parser = new TurnLightsOnOffWithDimmingResponseParser();
    	return parser.parse(xpp);
    }
}
