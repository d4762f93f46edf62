/*
 * Parses the actnexe response to an action set into an ExecuteActionSetResponse. Root attributes
 * come only from the base class. parseInnerNode maps each of ten container element names to a list
 * parser built with the name of that container's entry elements. It stores each result through the
 * matching setter, and names it does not know go to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ActionAudioZoneListParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ActionShadeListParser;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExecuteActionSetResponseParser extends BaseResponseParser<ExecuteActionSetResponse> {

    @Override
    protected ExecuteActionSetResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ExecuteActionSetResponse response = new ExecuteActionSetResponse();
        parseResponse("actnexe", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(ExecuteActionSetResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String name, ExecuteActionSetResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "pasl":
                response.setPartitionActionsSent(new ActionPartitionListParser("pasli").parse(parser));
                break;
            case "lasl":
                // SimpleActionListParser serves the lock, garage, gate, water and access control
                // containers alike; only the entry name differs. For example, lasl entries are
                // lasli and gaasl entries are gaasli.
                response.setLockActionsSent(new SimpleActionListParser("lasli").parse(parser));
                break;
            case "gasl":
                response.setGarageActionsSent(new SimpleActionListParser("gasli").parse(parser));
                break;
            case "gaasl":
                response.setGateActionsSent(new SimpleActionListParser("gaasli").parse(parser));
                break;
            case "wasl":
                response.setWaterActionsSent(new SimpleActionListParser("wasli").parse(parser));
                break;
            case "liasl":
                response.setLightActionsSent(new ActionLightListParser("liasli").parse(parser));
                break;
            case "tasl":
                response.setThermostatActionsSent(new ActionThermostatListParser("tasli").parse(parser));
                break;
            case "azasl":
                // The audio zone entry name is azali. Each entry name is written out literally
                // here rather than built from its container name.
                response.setAudioZoneActionsSent(new ActionAudioZoneListParser("azali").parse(parser));
                break;
            case "acsl":
                response.setAccessControlDoorsSent(new SimpleActionListParser("acsli").parse(parser));
                break;
            case "sasl":
                response.setShadeActionsSent(new ActionShadeListParser("sasli").parse(parser));
                break;
            default:
                // Any other child name is handed to the base parser.
                super.parseInnerNode(name, response, parser);
        }
    }
}
