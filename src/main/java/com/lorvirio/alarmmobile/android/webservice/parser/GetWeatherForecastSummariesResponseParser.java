/*
 * Parses a "gwfsr" response into a GetWeatherForecastSummariesResponse. The root element gives the
 * zip code ("wz", fallback empty) and a temperature unit code ("tu", fallback 0). The "wfsil"
 * child is handed to WeatherForecastSummaryItemListParser to fill the forecast list, and other
 * children go to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWeatherForecastSummariesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetWeatherForecastSummariesResponseParser extends BaseResponseParser<GetWeatherForecastSummariesResponse> {
    @Override
    protected GetWeatherForecastSummariesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetWeatherForecastSummariesResponse response = new GetWeatherForecastSummariesResponse();

        parseResponse("gwfsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetWeatherForecastSummariesResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        response.setZip(getString(parser, "wz", ""));
        // The unit is stored as the integer code as sent, with no unit conversion done here.
        response.setTemperatureUnit(getInteger(parser, "tu", 0));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetWeatherForecastSummariesResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "wfsil":
                // A new list parser reads the wfsil subtree, and its result becomes the response's
                // forecasts.
                WeatherForecastSummaryItemListParser forecastListParser = new WeatherForecastSummaryItemListParser();
                response.setForecasts(forecastListParser.parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
