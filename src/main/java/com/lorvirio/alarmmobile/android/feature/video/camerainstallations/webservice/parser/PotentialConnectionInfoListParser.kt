/*
 * Collects PotentialConnectionInfo items from the list elements named "pci". Each element is
 * handed to a new PotentialConnectionInfoParser positioned on it, and the result is added to the
 * list.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import org.xmlpull.v1.XmlPullParser

class PotentialConnectionInfoListParser : ArrayListParser<PotentialConnectionInfo>() {

    override fun getListElementName(): String {
        return "pci"
    }

    override fun doParseListElement(xmlPullParser: XmlPullParser): PotentialConnectionInfo {
        return PotentialConnectionInfoParser().parse(xmlPullParser)
    }
}
