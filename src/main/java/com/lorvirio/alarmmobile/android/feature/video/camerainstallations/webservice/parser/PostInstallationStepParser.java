package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStepWrapper;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds one post-installation step from the attributes of the element named by mListItemName, and
 * stops at the end tag at the start depth.
 */
public class PostInstallationStepParser extends BaseParser<PostInstallationStepWrapper>
{
    private String mListItemName;

    public PostInstallationStepParser(String listItemName)
    {
        mListItemName = listItemName;
    }

    @Override
    protected PostInstallationStepWrapper doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        PostInstallationStepWrapper response = new PostInstallationStepWrapper();

        // Remember the parser's depth, so we know when we are finished parsing
        final int parserDepth = parser.getDepth();

        // Child elements with other names are passed over without being read.
        while (true)
        {
            // We keep looking for START_TAG or END_TAG events until we reach the end tag at the starting depth
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = parser.getName();
                // If the name given does not match the element, the wrapper is returned with no
                // attributes set.
                if (name.equals(mListItemName))
                {
                    parseAttributes(response, parser);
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

        return response;
    }

    /**
     * This method parses the desired attributes of the list item element
     */
    protected void parseAttributes(PostInstallationStepWrapper response,
                                   XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // A missing "pist" maps to Unknown and a missing "wvi" to NOT_SET, so the wrapper always
        // gets an enum value from the fallback path, not the raw integer.
        response.setPostInstallationStepType(PostInstallationStepTypeEnum.fromPostInstallationStepId(
                getInteger(parser, "pist", PostInstallationStepTypeEnum.Unknown.getValue())));
        response.setWebViewItem(WebViewItemEnum.fromInt(getInteger(parser, "wvi", WebViewItemEnum.NOT_SET.getValue())));
    }

}
