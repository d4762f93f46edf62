/*
 * Base class for the push and geo migration sub-parsers. A subclass calls parseAttributes on its
 * element's start tag, and parseAttributes copies the ms attribute into the migration-succeeded
 * flag and ts into the token status, passing false and 0 as defaults.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.BaseAppSettingMigrationResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("VisibilityModifier")
public abstract class BaseAppSettingsMigrationResponseParser<T extends BaseAppSettingMigrationResponse> extends BaseParser<T>
{
    protected void parseAttributes(T response, XmlPullParser parser)
    {
        response.setMigrationSucceeded(getBoolean(parser, "ms", false));
        response.setTokenStatus(getInteger(parser, "ts", 0));
    }
}
