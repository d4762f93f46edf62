// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.MjpegStandInSource;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers for the cameras' saved clips,
 * each built in the form the app's parser for the request reads; the table in
 * {@link StandInAnswers} names the root element of each. Each of the state's cameras starts with one
 * motion clip; RecordNow adds a clip of the camera named by its MAC address. Clips can be protected
 * and deleted (and donated, ClipPlayDownloadDonateAnswers; renamed and shared, ClipShareAnswers); deleted clips stay listed only when the app asks for them. The filter page offers one
 * checkbox per camera (the option id is the camera id); the history lists the clips of the checked
 * cameras, newest first. A clip's thumbnail is a still frame of its camera
 * ({@link MjpegStandInSource#frameUrl(int)}).
 */
class ClipAnswers {

    /**
     * CameraRequestStatusEnum.CAMERA_FOUND and CAMERA_NOT_FOUND, as BaseCameraResponseParser reads
     * them ("crs").
     */
    private static final int CAMERA_FOUND = 1;
    private static final int CAMERA_NOT_FOUND = 0;

    /**
     * The id of the filter page's camera group.
     */
    private static final int CAMERA_FILTER_GROUP = 1;

    /**
     * ClipTypeFilter 1 (the doorbell screen's saved clips): the doorbell camera's clips only.
     */
    private static final int DOORBELL_CLIPS = 1;

    /**
     * The size of a stand-in clip, in KB.
     */
    private static final int CLIP_SIZE_KB = 512;

    private static final class Clip {
        private final long mEventId;
        private final Device mCamera;
        private final Date mDate;
        private String mDescription;
        private boolean mProtected;
        private boolean mDeleted;
        private boolean mDonated;

        private Clip(long eventId, Device camera, Date date, String description) {
            mEventId = eventId;
            mCamera = camera;
            mDate = date;
            mDescription = description;
        }
    }

    private final StandInState mState;
    private final List<Clip> mClips = new ArrayList<>();
    private long mNextEventId = 5001;

    ClipAnswers(StandInState state) {
        mState = state;
        long hourAgo = System.currentTimeMillis() - 3600 * 1000L;
        for (Device camera : state.getDevices(Device.Kind.CAMERA)) {
            addClip(camera, new Date(hourAgo + mClips.size() * 600 * 1000L), "Motion detected");
        }
    }

    /**
     * SavedClipsHistoryResponseParser ("schr"): the clip list "sch" of "schi" items
     * (SavedClipsHistoryItemParser), newest first, at most MaxNumberOfClips, within StartDate and
     * EndDate, of the checked cameras (FilterOptions) or the camera named by MacAddress; the doorbell's
     * alone for ClipTypeFilter 1.
     */
    void savedClipsHistory(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("sch");
        Date start = call.date("StartDate");
        Date end = call.date("EndDate");
        List<Integer> cameraIds = call.ids("FilterOptions");
        String macAddress = call.param("MacAddress");
        int max = call.number("MaxNumberOfClips", Integer.MAX_VALUE);
        int count = 0;

        for (int i = mClips.size() - 1; i >= 0 && count < max; i--) {
            Clip clip = mClips.get(i);
            if ((clip.mDeleted && !call.flag("IncludedDeletedClips"))
                    || (call.number("ClipTypeFilter", 0) == DOORBELL_CLIPS && clip.mCamera.getId() != VideoState.DOORBELL_ID)
                    || (!clip.mProtected && call.flag("IncludeOnlyProtectedClips"))
                    || (start != null && clip.mDate.before(start))
                    || (end != null && clip.mDate.after(end))
                    || (!cameraIds.isEmpty() && !cameraIds.contains(clip.mCamera.getId()))
                    || (!macAddress.isEmpty() && !macAddress.equalsIgnoreCase(VideoAnswers.macAddress(clip.mCamera)))) {
                continue;
            }
            list.child("schi")
                    .set("eid", clip.mEventId)
                    .set("cda", StandInAnswers.format(clip.mDate))
                    .set("cn", clip.mCamera.getName())
                    .set("cd", clip.mDescription)
                    .set("fs", CLIP_SIZE_KB)
                    .set("id", clip.mDeleted)
                    .set("ip", clip.mProtected)
                    .set("ido", clip.mDonated)
                    .set("tu", MjpegStandInSource.frameUrl(clip.mCamera.getId()))
                    .set("cu", "");
            count++;
        }
    }

    /**
     * GetSavedClipsHistoryFiltersResponseParser: the option groups "scfogs" of "scfog" (fgid, fgd,
     * icb) with their options "fos" of "fo" (foi, fd, fid): one checkbox per camera, all checked by
     * default.
     */
    void savedClipsHistoryFilters(StandInAnswers.Call call, XmlElement answer) {
        XmlElement group = answer.child("scfogs").child("scfog")
                .set("fgid", CAMERA_FILTER_GROUP)
                .set("fgd", "Cameras")
                .set("icb", true);
        XmlElement options = group.child("fos");

        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            options.child("fo")
                    .set("foi", camera.getId())
                    .set("fd", camera.getName())
                    .set("fid", true);
        }
    }

    /**
     * RecordNowResponseParser ("rnr", crs): the camera named by its MAC address records a clip.
     */
    void recordNow(StandInAnswers.Call call, XmlElement answer) {
        for (Device camera : mState.getDevices(Device.Kind.CAMERA)) {
            if (VideoAnswers.macAddress(camera).equalsIgnoreCase(call.param("MacAddress"))) {
                addClip(camera, new Date(), "Recorded on demand");
                answer.set("crs", CAMERA_FOUND);
                return;
            }
        }
        answer.set("s", false).set("crs", CAMERA_NOT_FOUND);
    }

    /**
     * ProtectSavedClipsResponseParser ("pscr", scf): the listed clips (EventIds) are protected or
     * not (ProtectOn).
     */
    void protectSavedClips(StandInAnswers.Call call, XmlElement answer) {
        List<Clip> clips = clips(call);
        for (Clip clip : clips) {
            clip.mProtected = call.flag("ProtectOn");
        }
        answer.set("scf", !clips.isEmpty());
    }

    /**
     * DeleteSavedClipsResponseParser ("dscr", scf): the listed clips (EventIds) are deleted.
     */
    void deleteSavedClips(StandInAnswers.Call call, XmlElement answer) {
        List<Clip> clips = clips(call);
        for (Clip clip : clips) {
            clip.mDeleted = true;
        }
        answer.set("scf", !clips.isEmpty());
    }

    /**
     * Marks the listed clips (EventIds) donated (ClipPlayDownloadDonateAnswers's DonateSavedClipsV2); their number.
     */
    int donate(StandInAnswers.Call call) {
        List<Clip> clips = clips(call);
        for (Clip clip : clips) {
            clip.mDonated = true;
        }
        return clips.size();
    }

    /**
     * The camera of the kept (not deleted) clip with this event id, null when there is none
     * (ClipPlayDownloadDonateAnswers's playlist).
     */
    Device keptClipCamera(long eventId) {
        for (Clip clip : mClips) {
            if (clip.mEventId == eventId && !clip.mDeleted) {
                return clip.mCamera;
            }
        }
        return null;
    }

    /**
     * Gives the kept clip with this event id a new description (ClipShareAnswers's NameSavedClip);
     * whether there is one.
     */
    boolean rename(long eventId, String description) {
        for (Clip clip : mClips) {
            if (clip.mEventId == eventId && !clip.mDeleted) {
                clip.mDescription = description;
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the clip with this event id is protected (ClipShareAnswers's shareable link).
     */
    boolean isProtected(long eventId) {
        for (Clip clip : mClips) {
            if (clip.mEventId == eventId) {
                return clip.mProtected;
            }
        }
        return false;
    }

    private List<Clip> clips(StandInAnswers.Call call) {
        List<Integer> eventIds = call.ids("EventIds");
        List<Clip> clips = new ArrayList<>();
        for (Clip clip : mClips) {
            if (eventIds.contains((int) clip.mEventId)) {
                clips.add(clip);
            }
        }
        return clips;
    }

    private void addClip(Device camera, Date date, String description) {
        mClips.add(new Clip(mNextEventId++, camera, date, description));
    }
}
