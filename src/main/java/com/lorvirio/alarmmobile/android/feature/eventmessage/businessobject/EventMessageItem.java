package com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject;

/**
 * One event message shown on the dashboard: its id, header and body text and its image.
 */
public class EventMessageItem extends BaseMessageItem {
}
