/*
 * Holds the selection and playback state for SVR video: the chosen camera, the play start date,
 * the progress date, the speed, the timeline scale and the streamer state. update loads the SVR
 * list into an SVRListModel and re-selects the stored global camera position. That sets
 * mSelectedSvr and its local camera index, and it lowers the speed to one that SVR supports.
 * getConnectionProperties and the two property builders then read from the selected SVRModel. Most
 * getters therefore need update, or a successful selection, to have run first, because
 * mSelectedSvr stays null until then.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.openeye.OpenEyeStreamProperties;
import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class SVRPlayerState {

    private SVRListModel mSVRListModel;
    private SVRModel mSelectedSvr;
    private int mSelectedCameraPosition;
    /**
     * Index of the camera within mSelectedSvr's own camera list, unlike mSelectedCameraPosition,
     * which is the global position across all SVRs.
     */
    private int mSelectedCameraPositionInSvrList;
    private SVRScale mCurrentTimelineScale;
    /**
     * Matched against SupportedPlaybackSpeed.getValue. After a selection it is -1 if the SVR
     * offers no speed at or below the previous one.
     */
    private int mCurrentPlaybackSpeed;
    private Date mSelectedPlayDate;
    /**
     * Derived from mSelectedPlayDate by streamProgressChanged, and reset to a copy of it whenever
     * the play date changes.
     */
    private Date mCurrentProgressDate;
    private SVRState mStreamerState;

    public SVRPlayerState() {
        mSelectedCameraPosition = 0;
        mCurrentTimelineScale = SVRScale.HOUR;
        mCurrentPlaybackSpeed = 1;
        // mSelectedPlayDate is still null here, so the getter fills it with one hour before now.
        mSelectedPlayDate = getSelectedPlayDate();
        mCurrentProgressDate = new Date(mSelectedPlayDate.getTime());
        mStreamerState = SVRState.STOPPED;
    }

    private SVRPlayerState(SVRPlayerState svrPlayerState) {

        // The list model and SVR model are shared by reference; only the two dates get new Date
        // objects.
        this.mSVRListModel = svrPlayerState.mSVRListModel;
        this.mSelectedSvr = svrPlayerState.mSelectedSvr;
        this.mSelectedPlayDate = svrPlayerState.mSelectedPlayDate == null ? null : new Date(svrPlayerState.mSelectedPlayDate.getTime());
        this.mCurrentProgressDate = svrPlayerState.mCurrentProgressDate == null ? null : new Date(svrPlayerState.mCurrentProgressDate.getTime());
        this.mCurrentTimelineScale = svrPlayerState.mCurrentTimelineScale;
        this.mStreamerState = svrPlayerState.mStreamerState;
        this.mCurrentPlaybackSpeed = svrPlayerState.mCurrentPlaybackSpeed;
        this.mSelectedCameraPosition = svrPlayerState.mSelectedCameraPosition;
        this.mSelectedCameraPositionInSvrList = svrPlayerState.mSelectedCameraPositionInSvrList;
    }

    public void update(List<SVRListItem> svrListItems) {
        mSVRListModel = new SVRListModel(svrListItems);
        // Re-applies the previous global position to the new list. If that position is now out of
        // range, selectCamera finds nothing and mSelectedSvr keeps the model from the old list.
        selectCamera(mSelectedCameraPosition);
        // A play date that is already set is kept, so this only resets the progress date to it.
        mSelectedPlayDate = getSelectedPlayDate();
        mCurrentProgressDate = new Date(mSelectedPlayDate.getTime());
    }

    public List<String> getCamerasList() {
        return mSVRListModel.getCamerasList();
    }

    public void setSelectedSVRAndCamera(int svrId, int cameraId) {
        ImmutablePair<SVRModel, Integer> svrAndCamera = mSVRListModel.getSVRAndCameraPositionWithId(svrId, cameraId);
        if (svrAndCamera != null) {
            mSelectedSvr = svrAndCamera.left;
            // Selecting by the found flat position also updates the position within the SVR
            // and the speed.
            selectCamera(svrAndCamera.right);
        }
    }

    public void selectCamera(int selectedCameraPosition) {
        BaseLogger.d("Selected Camera position: " + selectedCameraPosition);
        // The global position is stored even when the lookup below finds nothing, leaving the SVR
        // selection unchanged.
        this.mSelectedCameraPosition = selectedCameraPosition;

        ImmutablePair<SVRModel, Integer> svrAndCamera = mSVRListModel.getSVRAndCameraPositionAtPosition(selectedCameraPosition);
        if (svrAndCamera != null) {
            mSelectedSvr = svrAndCamera.left;
            mSelectedCameraPositionInSvrList = svrAndCamera.right;
            // Must run after mSelectedSvr is set, because it reads the new SVR's supported speeds.
            updateNewSvrCurrentPlaybackSpeed();

            //if the new SVR isn't responding, we should set the state accordingly so the UI doesn't show a spinner
            if (!isResponding()) {
                setStreamerState(SVRState.STOPPED);
            }
        }
    }

    public boolean isResponding() {
        return mSelectedSvr.isResponding();
    }

    /**
     * Returns either direct or vpn connection properties based on the desired endpoint.
     * The URL will be fully formatted.
     *
     * @param type Desired stream type.
     * @return EndPointUrl with details of the connection and formatted URL.
     */
    public EndPointUrl getConnectionProperties(StreamEndpointEnum type) {
        // This is null when the current speed isn't supported, and SVRModel then returns an
        // endpoint with an empty URL.
        SupportedPlaybackSpeed currentSpeed = getSupportedPlaybackSpeed();

        Date currentDateTimeUtc = GregorianCalendar.getInstance().getTime();

        //if timeline should be truncated, then set current playDate based on processingTimeSeconds
        int timelineTruncation = getTruncateTimelineInSeconds() * 1000;
        // Example: with a truncation of 120 s and a play date 60 s ago, adding 120 s lands in the
        // future, so the play date moves back to now minus 120 s. That also resets the progress
        // date.
        if (mSelectedPlayDate.getTime() + timelineTruncation > currentDateTimeUtc.getTime()) {
            Date truncatedPlayDate = new Date(currentDateTimeUtc.getTime() - timelineTruncation);
            setSelectedPlayDate(truncatedPlayDate);
        }

        return mSelectedSvr.getConnectionProperties(mSelectedPlayDate, currentSpeed, type, mSelectedCameraPositionInSvrList);
    }

    private SupportedPlaybackSpeed getSupportedPlaybackSpeed() {
        for (SupportedPlaybackSpeed speed : getSupportedPlaybackSpeeds()) {
            if (speed.getValue() == mCurrentPlaybackSpeed) {
                return speed;
            }
        }
        return null;
    }

    public RtspStreamProperties toRtspProperties() {
        // VPN properties are built first. If that call truncates the play date, the DIRECT call
        // sees the adjusted date.
        return new RtspStreamProperties(
                getConnectionProperties(StreamEndpointEnum.VPN),
                getConnectionProperties(StreamEndpointEnum.DIRECT),
                getDirectConnectionMayWork(),
                getVpnForcedDelayMs(),
                getIdentifier()
        );
    }

    public OpenEyeStreamProperties toOpenEyeStreamProperties() {
        String streamName = "";

        SupportedPlaybackSpeed supportedPlaybackSpeed = getSupportedPlaybackSpeed();
        // An unsupported speed leaves the stream name empty and is logged instead of failing.
        if (supportedPlaybackSpeed != null) {
            streamName = supportedPlaybackSpeed.getStreamName();
        } else {
            BaseLogger.e("svrSupportedPlaybackSpeed was equal to null");
        }

        // Arguments are evaluated left to right, so the progress date passed below is read after
        // both getConnectionProperties calls, which may just have reset it to a truncated play
        // date.
        return new OpenEyeStreamProperties(
                getIdentifier(),
                getConnectionProperties(StreamEndpointEnum.VPN),
                getConnectionProperties(StreamEndpointEnum.DIRECT),
                mSelectedSvr.getChannel(mSelectedCameraPositionInSvrList),
                mCurrentPlaybackSpeed,
                mCurrentProgressDate,
                streamName,
                mSelectedSvr.getLogin(),
                mSelectedSvr.getPassword(),
                mSelectedSvr.getProxyToken(),
                mSelectedSvr.getDirectConnectionMayWork(),
                getVpnForcedDelayMs()
        );
    }

    private boolean getDirectConnectionMayWork() {
        return mSelectedSvr.getDirectConnectionMayWork();
    }

    private int getVpnForcedDelayMs() {
        return mSelectedSvr.getVpnForcedDelayMs();
    }

    public boolean isTokenValid() {
        return mSelectedSvr.isTokenValid();
    }

    public void setCurrentPlaybackSpeed(int currentStreamPlaybackSpeed) {
        // Validation runs only once a list model exists; before update, any speed is accepted.
        if (hasListModel()) {
            ArrayList<Integer> supportedSpeedsList = new ArrayList<>();
            for (SupportedPlaybackSpeed speed : getSupportedPlaybackSpeeds()) {
                supportedSpeedsList.add(speed.getValue());
            }

            if (!supportedSpeedsList.contains(currentStreamPlaybackSpeed)) {
                throw new IllegalArgumentException(String.format(Locale.US, "Speed %d not supported", currentStreamPlaybackSpeed));
            }
        }

        mCurrentPlaybackSpeed = currentStreamPlaybackSpeed;
    }

    //when we change the current selected camera, we should find the greatest speed
    //that is the less than or equal to the current speed
    private void updateNewSvrCurrentPlaybackSpeed() {
        // Example: with supported speeds 1, 2, 4 and 8 and a current speed of 5, the candidates
        // are 1, 2 and 4, and the result is 4.
        int greatestValue = -1;
        for (SupportedPlaybackSpeed speed : getSupportedPlaybackSpeeds()) {
            int value = speed.getValue();
            if (value <= mCurrentPlaybackSpeed) {
                greatestValue = greatestValue < value ? value : greatestValue;
            }
        }

        mCurrentPlaybackSpeed = greatestValue;
    }

    public int getCurrentPlaybackSpeed() {
        return mCurrentPlaybackSpeed;
    }

    public ArrayList<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
        return mSelectedSvr.getSupportedPlaybackSpeeds();
    }

    public void setCurrentTimelineScale(SVRScale currentSVRScale) {
        mCurrentTimelineScale = currentSVRScale;
    }

    public SVRScale getCurrentTimelineScale() {
        return mCurrentTimelineScale;
    }

    public void setSelectedPlayDate(Date selectedPlayDate) {
        // A null argument is ignored, keeping both current dates.
        if (selectedPlayDate != null) {
            // The caller's Date object is stored as is, while the progress date gets its own copy.
            this.mSelectedPlayDate = selectedPlayDate;
            this.mCurrentProgressDate = new Date(mSelectedPlayDate.getTime());
        }
    }

    public Date getSelectedPlayDate() {
        // Lazily defaults to one hour before the current time.
        if (mSelectedPlayDate == null) {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, -1);
            mSelectedPlayDate = calendar.getTime();
        }

        return mSelectedPlayDate;
    }

    public Date getCurrentProgressDate() {
        return mCurrentProgressDate;
    }

    public void streamProgressChanged(long progressInSeconds) {

        if (progressInSeconds < 0) {
            throw new IllegalArgumentException(String.format(Locale.US, "Progress value must be >= 0; progress was: %d", progressInSeconds));
        }


        // Progress in stream seconds is scaled by the speed. For example, a play date of 10:00:00
        // with 30 s of progress at speed 4 gives 10:02:00. The long parameter keeps the
        // multiplication in long arithmetic.
        mCurrentProgressDate = new Date(mSelectedPlayDate.getTime() + progressInSeconds * 1000 * mCurrentPlaybackSpeed);
    }

    public Date getFirstRecordDate() {
        return mSelectedSvr.getFirstRecordDate();
    }

    public Date getLastRecordDate() {
        return mSelectedSvr.getLastRecordDate();
    }

    //returns the time in seconds at which we should truncate the timeline
    public int getTruncateTimelineInSeconds() {
        return mSelectedSvr.getTruncateTimelineInSeconds();
    }

    public int getSelectedCameraPosition() {
        return mSelectedCameraPosition;
    }

    public int getTotalNumberOfCameras() {
        // Returns 0 before update instead of throwing.
        return hasListModel() ? mSVRListModel.getNumberOfCameras() : 0;
    }

    public int currentSVRId() {
        return mSelectedSvr.getSVRId();
    }

    public boolean isSelectedSVROpenEyeStream() {
        return mSelectedSvr.isOpenEyeStream();
    }

    public boolean hasListModel() {
        return mSVRListModel != null;
    }

    public boolean hasCameras() {
        return hasListModel() && getTotalNumberOfCameras() > 0;
    }

    public SVRPlayerState makeDeepCopy() {
        return new SVRPlayerState(this);
    }

    public void setStreamerState(SVRState svrState) {
        mStreamerState = svrState;
    }

    public SVRState getStreamerState() {
        return mStreamerState;
    }

    public Identifier getIdentifier() {
        // Falls back to an Identifier of two empty strings when no SVR is selected. The SVRModel's
        // own identifier is also empty until getConnectionProperties has built one for a camera.
        return mSelectedSvr == null
                ? new Identifier<>("","")
                : mSelectedSvr.getIdentifier();
    }

}
