/*
 * Builds one SystemReminderItem, reading only the attributes of the current XML element and no
 * child nodes. doParse creates an empty item, and parseAttributes fills each field from a short
 * attribute name. Any missing attribute takes a default: -1 for the numeric ids and the type,
 * false for the pending command flag, an empty string for the text fields and the image URL, and 0
 * for the two enum codes.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderCardStatusEnum;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for the object of type SystemReminderItem
 */
public class SystemReminderItemParser extends BaseParser<SystemReminderItem> {

    /**
     * These are the attribute names in the response. Each one is read once in parseAttributes and
     * maps to a single setter.
     */
    private final String CUSTOMER_ID = "cid";
    private final String ID = "id";
    private final String PENDING_COMMAND = "hpc";
    private final String REMINDER_ID = "rid";
    private final String REMINDER_DESCRIPTION = "name";

    private final String HEADER_TEXT = "ht";
    private final String BODY_TEXT = "bt";
    private final String CONFIRMATION_HEADER_TEXT = "cht";
    private final String CONFIRMATION_BODY_TEXT = "cbt";
    private final String CONFIRMATION_BUTTON_TEXT = "cbtnt";
    private final String BUTTON_TEXT = "btnt";
    private final String REMINDER_TYPE = "rt";
    private final String CARD_STATUS = "cs";
    private final String PERMISSION_VALUE = "pv";
    private final String IMAGE_URL = "iu";


    @Override
    protected SystemReminderItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        SystemReminderItem sri = new SystemReminderItem();
        parseAttributes(sri, parser);

        return sri;
    }

    /**
     * Parses response attributes
     */
    protected void parseAttributes(SystemReminderItem systemReminderItem, XmlPullParser xpp) throws IOException, XmlPullParserException {
        // The -1 default marks an id as absent. For example,
        // TransitionSystemReminderStateRequestListener treats a reminder id of -1 as "use the
        // first item's reminder id".
        systemReminderItem.setCustomerId(getInteger(xpp, CUSTOMER_ID, -1));
        systemReminderItem.setId(getInteger(xpp, ID, -1));
        // Only items with this flag set are picked up for polling by the request listener.
        systemReminderItem.setHasPendingCommand(getBoolean(xpp, PENDING_COMMAND, false));
        systemReminderItem.setReminderId(getLong(xpp, REMINDER_ID, -1L));
        systemReminderItem.setReminderDescription(getString(xpp, REMINDER_DESCRIPTION, ""));
        systemReminderItem.setReminderType(getInteger(xpp, REMINDER_TYPE, -1));

        systemReminderItem.setHeaderText(getString(xpp, HEADER_TEXT, ""));
        systemReminderItem.setBodyText(getString(xpp, BODY_TEXT, ""));
        systemReminderItem.setConfirmationHeaderText(getString(xpp, CONFIRMATION_HEADER_TEXT, ""));
        systemReminderItem.setConfirmationBodyText(getString(xpp, CONFIRMATION_BODY_TEXT, ""));
        systemReminderItem.setConfirmationButtonText(getString(xpp, CONFIRMATION_BUTTON_TEXT, ""));
        systemReminderItem.setButtonText(getString(xpp, BUTTON_TEXT, ""));

        // Enum
        int status = getInteger(xpp, CARD_STATUS, 0);
        // When the attribute is absent, code 0 is passed to fromInt, so whatever status fromInt
        // maps 0 to becomes the card's status.
        SystemReminderCardStatusEnum cardStatus = SystemReminderCardStatusEnum.fromInt(status);
        systemReminderItem.setCardStatus(cardStatus);

        // Enum
        int permissionValue = getInteger(xpp, PERMISSION_VALUE, 0);
        // The same rule applies here: a missing permission attribute becomes whatever
        // PermissionValueEnum.fromInt returns for 0.
        PermissionValueEnum permission = PermissionValueEnum.fromInt(permissionValue);
        systemReminderItem.setPermissionValue(permission);

        systemReminderItem.setImageUrl(getString(xpp, IMAGE_URL, ""));
    }
}
