/*
 * Builds the MigrateAppSettings call as a BaseTokenRequest. The constructor turns its arguments
 * into POST fields, getAction names the server action, and doParseXml passes the reply to
 * MigrateAppSettingsResponseParser to get the push and geo results.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser.MigrateAppSettingsResponseParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MigrateAppSettingsRequest extends BaseTokenRequest<MigrateAppSettingsResponse>
{
    public MigrateAppSettingsRequest(int webserviceVersion,
                                     boolean migratePush,
                                     boolean migrateGeo,
                                     String deviceName,
                                     String oldDeviceToken,
                                     boolean removeDevice,
                                     boolean optoutNewUserSetup,
                                     String newDeviceToken)
    {
        super(webserviceVersion);

        // Booleans are sent as the text true or false from Boolean.toString. Two keys differ from
        // their parameter names: oldDeviceToken goes out as OldDeviceId, and optoutNewUserSetup
        // goes out as OptOutFromMigration. Renaming a parameter must not change its key.
        setPostData("MigratePush", Boolean.toString(migratePush));
        setPostData("MigrateGeo", Boolean.toString(migrateGeo));
        setPostData("DeviceName", deviceName);
        setPostData("OldDeviceId", oldDeviceToken);
        setPostData("RemoveOldDevice", Boolean.toString(removeDevice));
        setPostData("DevicePushToken", newDeviceToken);
        setPostData("OptOutFromMigration", Boolean.toString(optoutNewUserSetup));
    }

    @Override
    protected MigrateAppSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new MigrateAppSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "MigrateAppSettings";
    }
}
