/*
 * Collects the "ic" elements of a response into InstallingCamera objects, with one
 * InstallingCameraParser per element.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InstallingCameraListParser  extends ArrayListParser<InstallingCamera>
{
    /**
     * The same name goes to the base class and to each item parser. The item parser reads
     * attributes only from a start tag with this name, so the two must stay in step.
     */
    private String mListElementName = "ic";

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected InstallingCamera doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        InstallingCameraParser parser_ = new InstallingCameraParser(mListElementName);
        return parser_.parse(parser);
    }
}
