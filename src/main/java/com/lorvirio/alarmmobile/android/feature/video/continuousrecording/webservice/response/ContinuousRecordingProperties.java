package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

/**
 * Each date setter stores both the raw string and its parsed Date, so the two stay in step only
 * while the setters are used.
 */
public abstract class ContinuousRecordingProperties {

    /**
     * Earliest Recording Date Property.
     */
    private String mEarliestRecordingDateUtc;

    /**
     * Latest Recording Date Property.
     */
    private String mLatestRecordingDateUtc;

    /**
     * Parsed Earliest Recording Date Property.
     */
    private Date mParsedEarliestRecordingDateUtc;

    /**
     * Parsed Latest Recording Date Property.
     */
    private Date mParsedLatestRecordingDateUtc;

    /**
     * @return the earliestRecordingDateInUtc
     */
    public String getEarliestRecordingDateUtc() {
        return this.mEarliestRecordingDateUtc;
    }

    /**
     * @param earliestRecordingDateInUtc the earliestRecordingDateInUtc to set
     */
    public void setEarliestRecordingDateUtc(final String earliestRecordingDateInUtc) {
        // The parsed value is set before the raw string, so if parsing throws, neither field
        // changes.
        this.setParsedEarliestRecordingDateUtc(BaseStringUtils.parseGmtXmlDate(earliestRecordingDateInUtc));
        this.mEarliestRecordingDateUtc = earliestRecordingDateInUtc;
    }

    /**
     * @return the latestRecordingDateInUtc
     */
    public String getLatestRecordingDateUtc() {
        return this.mLatestRecordingDateUtc;
    }

    /**
     * @param latestRecordingDateInUtc the latestRecordingDateInUtc to set
     */
    public void setLatestRecordingDateUtc(final String latestRecordingDateInUtc) {
        // The parsed value is set before the raw string, so if parsing throws, neither field
        // changes.
        this.setParsedLatestRecordingDateUtc(BaseStringUtils.parseGmtXmlDate(latestRecordingDateInUtc));
        this.mLatestRecordingDateUtc = latestRecordingDateInUtc;
    }

    /**
     * @return the parsedEarliestRecordingDateUtc
     */
    public Date getParsedEarliestRecordingDateUtc() {
        return this.mParsedEarliestRecordingDateUtc;
    }

    /**
     * @param parsedEarliestRecordingDateUtc the parsedEarliestRecordingDateUtc to set
     */
    private void setParsedEarliestRecordingDateUtc(Date parsedEarliestRecordingDateUtc) {
        this.mParsedEarliestRecordingDateUtc = parsedEarliestRecordingDateUtc;
    }

    /**
     * @return the parsedLatestRecordingDateUtc
     */
    public Date getParsedLatestRecordingDateUtc() {
        return this.mParsedLatestRecordingDateUtc;
    }

    /**
     * @param parsedLatestRecordingDateUtc the parsedLatestRecordingDateUtc to set
     */
    private void setParsedLatestRecordingDateUtc(Date parsedLatestRecordingDateUtc) {
        this.mParsedLatestRecordingDateUtc = parsedLatestRecordingDateUtc;
    }


}
