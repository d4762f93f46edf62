package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Answer to buzzing a reader open; the reader's new state comes with the readers' polling.
 */
public class BuzzOpenReaderResponse extends BaseCommandResponse
{
}
