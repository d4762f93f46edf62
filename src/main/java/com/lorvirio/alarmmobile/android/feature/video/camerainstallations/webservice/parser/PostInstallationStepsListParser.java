/*
 * Parses a list of post-installation steps into PostInstallationStepWrapper objects, using an
 * element name chosen by the caller; InstallingCameraParser passes "pis".
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStepWrapper;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PostInstallationStepsListParser extends ArrayListParser<PostInstallationStepWrapper>
{
    private String mListElementName;

    public PostInstallationStepsListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected PostInstallationStepWrapper doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The list element name also serves as the item name for PostInstallationStepParser, which
        // reads attributes only from a start tag with exactly that name. Both must therefore match
        // the XML.
        PostInstallationStepParser
                parser_ = new PostInstallationStepParser(mListElementName);
        return parser_.parse(parser);
    }
}
