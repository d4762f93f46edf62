/*
 * Reads one PermissionItem from the current start tag by converting the two integer attributes pid
 * and pvid into PermissionEnum and PermissionValueEnum.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PermissionItemParser extends BaseParser<PermissionItem> {

    @Override
    protected PermissionItem doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        PermissionItem item = new PermissionItem();
        parseAttributes(item, in);
        return item;
    }

    protected void parseAttributes(PermissionItem item, XmlPullParser in) {
        // Both attributes default to 0 before conversion, so a missing attribute yields whatever
        // fromInt returns for 0.
        item.setPermissionEnum(PermissionEnum.fromInt(getInteger(in, "pid", 0)));
        item.setPermissionValueEnum(PermissionValueEnum.fromInt(getInteger(in, "pvid", 0)));
    }
}
