/*
 * Parses a list of PreInstallationStep from elements named "pis". Each element goes to a new
 * PreInstallationStepParser given that same name, so the step's attributes are read from the list
 * element itself.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import org.xmlpull.v1.XmlPullParser

class PreInstallationStepsListParser : ArrayListParser<PreInstallationStep>() {

    override fun getListElementName(): String {
        return "pis"
    }

    override fun doParseListElement(parser: XmlPullParser?): PreInstallationStep {
        val preInstallationStepParser = PreInstallationStepParser(getListElementName())
        return preInstallationStepParser.parse(parser)
    }
}
