/*
 * Turns a lock/unlock reply read through an XmlPullParser into a LockUnlockLocksResponse. doParse
 * creates the empty result and hands it to the inherited parseResponse with the element name
 * "lulr". This class overrides parseAttributes to read the "em" error message and the
 * semicolon-separated "vlid" list of lock ids.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LockUnlockLocksResponseParser extends BaseResponseParser<LockUnlockLocksResponse> {

    @Override
    protected LockUnlockLocksResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        LockUnlockLocksResponse result = new LockUnlockLocksResponse();
        parseResponse("lulr", result, parser);
        return result;
    }

    @Override
    protected void parseAttributes(LockUnlockLocksResponse result, XmlPullParser parser) {
        super.parseAttributes(result, parser);

        // When "em" is absent, getAttributeValue returns null and that null is stored as is.
        String errorMessage = parser.getAttributeValue(null, "em");
        result.setErrorMessage(errorMessage);

        String validatedLockIds = parser.getAttributeValue(null, "vlid");
        // A null or empty "vlid" leaves the validated ids unset. Example: "12;40" splits to
        // ["12","40"] and gives the list [12, 40].
        if (!BaseStringUtils.isNullOrEmpty(validatedLockIds)) {
            String[] lockIds = validatedLockIds.split(";");
            // split drops trailing empty pieces, so an input of only ";" gives a zero-length array
            // and nothing is set.
            if (lockIds.length > 0) {
                List<Integer> locksToReturn = new ArrayList<Integer>(lockIds.length);
                for (String lockId : lockIds) {
                    // A blank piece, as in "12;;40", makes Integer.valueOf throw
                    // NumberFormatException.
                    locksToReturn.add(Integer.valueOf(lockId));
                }
                result.setValidatedLockIds(locksToReturn);
            }
        }
    }
}
