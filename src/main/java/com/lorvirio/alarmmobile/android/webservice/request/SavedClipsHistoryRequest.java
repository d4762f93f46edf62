/*
 * Requests the saved-clip history for a customer, narrowed by count, date range, description,
 * camera, deleted or protected status, filter options and clip type. A second constructor unpacks
 * a ClipFilterNew into the first. The reply is parsed into a GetSavedClipsHistoryResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.webservice.parser.SavedClipsHistoryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryRequest extends BaseTokenRequest<GetSavedClipsHistoryResponse> {

    public SavedClipsHistoryRequest(int customerId, int maxNumberOfClips, Date clipStartDate, Date clipEndDate, String clipDescriptionFilter, String cameraMacAddress, boolean includeDeleteClips, boolean includeOnlyProtectedClips, List<Integer> filterOptions, int clipFilterType) {
        super(customerId);
        setPostData("MaxNumberOfClips", Integer.toString(maxNumberOfClips));
        // Each date is posted only when non-null, formatted by getGmtDateFormatted. A missing date
        // leaves its key out entirely, so the range can be open at either end.
        if (clipStartDate != null) {
            setPostData("StartDate", BaseStringUtils.getGmtDateFormatted(clipStartDate));
        }
        if (clipEndDate != null) {
            setPostData("EndDate", BaseStringUtils.getGmtDateFormatted(clipEndDate));
        }
        // Unlike the dates, the description filter and MAC address are passed even when null. How
        // a null value is handled is decided by setPostData.
        setPostData("ClipDescriptionFilter", clipDescriptionFilter);
        setPostData("MacAddress", cameraMacAddress);
        // The key is spelled IncludedDeletedClips, and the server expects that exact string.
        setPostData("IncludedDeletedClips", Boolean.toString(includeDeleteClips));
        setPostData("IncludeOnlyProtectedClips", Boolean.toString(includeOnlyProtectedClips));
        setPostData("ClipTypeFilter", String.valueOf(clipFilterType));

        // FilterOptions is posted only for a non-empty list. For example, [2, 5] becomes one value
        // built by buildIntegerList, while null or an empty list omits the key.
        if (filterOptions != null && !filterOptions.isEmpty()) {
            setPostData("FilterOptions", BaseStringUtils.buildIntegerList(filterOptions));
        }

    }

    /**
     * Passes each ClipFilterNew getter to the main constructor in matching order, so both
     * constructors post the same fields.
     */
    public SavedClipsHistoryRequest(int customerId, ClipFilterNew clipFilter) {
        this(customerId,
                clipFilter.getMaxNumberOfClips(),
                clipFilter.getStartDate(),
                clipFilter.getEndDate(),
                clipFilter.getClipDescriptionFilter(),
                clipFilter.getCameraMacAddress(),
                clipFilter.isIncludeDeleteClips(),
                clipFilter.isIncludeOnlyProtectedClips(),
                clipFilter.getFilterOptions(),
                clipFilter.getClipTypeFilter());
    }

    @Override
    protected GetSavedClipsHistoryResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new SavedClipsHistoryResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "GetSavedClipsHistory";
    }
}
