/*
 * Reads one pre-installation step starting from its element. Attributes of the element named by
 * mTagName supply the title, body and image location, and a nested "li" element becomes the step's
 * link. It walks tag by tag until the end tag at the starting depth.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class PreInstallationStepParser(private val mTagName: String) : BaseParser<PreInstallationStep>() {

    override fun doParse(parser: XmlPullParser): PreInstallationStep {
        val step = PreInstallationStep()

        // The starting element's END_TAG has this same depth. That lets the loop stop there and
        // not at the end tag of a nested "li".
        val outerDepth = parser.depth
        while (true) {
            val type = parser.eventType
            if (type == XmlPullParser.START_TAG) {
                val name = parser.name
                if (name == mTagName) {
                    parseAttributes(step, parser)
                } else if (name == "li") {
                    val linkInfoParser = LinkInfoParser()
                    step.linkInfo = linkInfoParser.parse(parser)
                }
            } else if (type == XmlPullParser.END_TAG && parser.depth == outerDepth) {
                return step
            }

            // nextTag moves to the next start or end tag, skipping whitespace. It throws if
            // non-whitespace text sits between tags.
            parser.nextTag()
        }
    }

    protected fun parseAttributes(preInstallationStep: PreInstallationStep, xmlPullParser: XmlPullParser) {
        preInstallationStep.title = getString(xmlPullParser, "t", "")
        preInstallationStep.body = getString(xmlPullParser, "b", "")
        preInstallationStep.imageLocation = getString(xmlPullParser, "il", "")
    }
}
