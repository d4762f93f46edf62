/*
 * Reads one installing-camera element and its children into an InstallingCamera. doParse records
 * the depth on entry and walks tag events until the end tag at that same depth. On the way, the
 * item's own tag supplies attributes through parseAttributes, a "cli" child goes to
 * CameraListItemParser, and a "piss" child goes to PostInstallationStepsListParser. Other start
 * tags are passed over, so the parser must sit on the item's start tag when doParse begins.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.android.webservice.parser.CameraListItemParser;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InstallingCameraParser extends BaseParser<InstallingCamera>
{
    /**
     * Tag name that marks the item's own element; InstallingCameraListParser passes "ic".
     */
    private String mListItemName;

    public InstallingCameraParser(String listItemName)
    {
        mListItemName = listItemName;
    }

    @Override
    protected InstallingCamera doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        InstallingCamera installingCamera = new InstallingCamera();

        // Remember the parser's depth, so we know when we are finished parsing
        final int parserDepth = parser.getDepth();

        // Example: with the item at depth 2, the end tags of its "cli" or "piss" children are at
        // depth 3 and are skipped. Only the item's own end tag at depth 2 breaks the loop. Events
        // advance through nextTag, which skips whitespace-only text but throws an
        // XmlPullParserException on any other text content.
        while (true)
        {
            // We keep looking for START_TAG or END_TAG events until we reach the end tag at the starting depth
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = parser.getName();
                if (name.equals(mListItemName))
                {
                    parseAttributes(installingCamera, parser);
                }
                else if (name.equals("cli"))
                {
                    CameraListItemParser parser_ = new CameraListItemParser("cli");
                    CameraListItem cameraListItem = parser_.parse(parser);
                    installingCamera.setCameraListItem(cameraListItem);
                }
                else if (name.equals("piss"))
                {
                    // The steps list is found under "piss" and its items are named "pis". Each
                    // item is then read by PostInstallationStepParser under that same name.
                    PostInstallationStepsListParser parser_ = new PostInstallationStepsListParser("pis");
                    installingCamera.setPostInstallationStepsWrapper(parser_.parse(parser));
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if (parser.getDepth() == parserDepth)
                {
                    // We've reached the end tag of this element
                    break;
                }
            }

            // Shift to the next event
            parser.nextTag();
        }

        return installingCamera;
    }

    /**
     * This method parses the desired attributes of the list item element
     */
    protected void parseAttributes(InstallingCamera installingCamera,
                                   XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // When its attribute is missing, each flag defaults to false, the progress to 0 and each
        // text to the empty string. So a bare element yields a camera marked neither finished nor
        // successful.
        installingCamera.setInstalledFinished(getBoolean(parser, "iif", false));
        installingCamera.setInstallSuccess(getBoolean(parser, "iis", false));
        installingCamera.setProgress(getInteger(parser, "p", 0));
        installingCamera.setDeviceName(getString(parser, "dn", ""));
        installingCamera.setIdentifier(getString(parser, "id", ""));
        installingCamera.setModelName(getString(parser, "mn", ""));
        installingCamera.setStatusMessage(getString(parser, "sm", ""));
        installingCamera.setErrorHandlingMessage(getString(parser, "ehm", ""));
        installingCamera.setCanRestartInstallation(getBoolean(parser, "crsi", false));
        installingCamera.setCanRetryInstallation(getBoolean(parser, "crtip", false));
    }

}
