// Part of the plain stand-in for the vendor's web service (see StandInWebService): playing, downloading and donating saved clips.
package standin.webservice;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import standin.MjpegStandInSource;

/**
 * Stand-in web service (see {@link StandInWebService}): playing a saved clip, its download
 * (GetSavedClipUrl, then the plain GET of the address, {@link #clip(Map)}), donating saved clips
 * (DonateSavedClipsRequestV2) and the donation terms (GetVATermsAndConditions). The customer starts
 * without having accepted the release and waiver; the app sends a donation only once it has been
 * agreed to, so the first donation records the terms as accepted.
 */
class ClipPlayDownloadDonateAnswers {

    /**
     * The query parameter of a saved clip's address (its value: the clip's event id).
     */
    private static final String CLIP_PARAMETER = "SavedClip";

    private final ClipAnswers mClips;
    private final WebAnswers mWeb;
    private boolean mTermsAccepted;

    ClipPlayDownloadDonateAnswers(ClipAnswers clips, WebAnswers web) {
        mClips = clips;
        mWeb = web;
    }

    /**
     * GetSavedClipUrlResponseParser ("gscur", scf, cu): the address on this server of the kept clip
     * EventId names; a clip not kept is not found.
     */
    void savedClipUrl(StandInAnswers.Call call, XmlElement answer) {
        String eventId = call.param("EventId");
        boolean found = !eventId.isEmpty() && mClips.keptClipCamera(Long.parseLong(eventId)) != null;
        answer.set("scf", found)
                .set("cu", found ? mWeb.serverUrl() + "/?" + CLIP_PARAMETER + "=" + eventId : "");
    }

    /**
     * The saved clip the address names (a short MP4 header and the clip's event id), for
     * DownloadSavedClipRequest's plain GET; null for other requests.
     */
    static byte[] clip(Map<String, String> params) {
        String eventId = params.get(CLIP_PARAMETER);
        if (eventId == null) {
            return null;
        }
        byte[] header = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'};
        byte[] name = ("Saved clip " + eventId).getBytes(StandardCharsets.UTF_8);
        byte[] clip = new byte[header.length + name.length];
        System.arraycopy(header, 0, clip, 0, header.length);
        System.arraycopy(name, 0, clip, header.length, name.length);
        return clip;
    }

    /**
     * GetVATermsAndConditionsParser ("gvatc", havt): whether the customer accepted the terms.
     */
    void vaTermsAndConditions(StandInAnswers.Call call, XmlElement answer) {
        answer.set("havt", mTermsAccepted);
    }

    /**
     * GetSavedClipsPlaylistResponseParser ("scpr", url): what plays the clip EventIds names, its
     * camera's stream ({@link MjpegStandInSource#streamUrl(int)}); a clip not kept fails.
     */
    void playlist(StandInAnswers.Call call, XmlElement answer) {
        List<Integer> eventIds = call.ids("EventIds");
        Device camera = eventIds.isEmpty() ? null : mClips.keptClipCamera(eventIds.get(0));
        if (camera == null) {
            answer.set("s", false);
            return;
        }
        answer.set("url", MjpegStandInSource.streamUrl(camera.getId()));
    }

    /**
     * DonateSavedClipsResponseV2Parser ("dscr", scf): the listed clips (EventIds) are donated.
     */
    void donateSavedClips(StandInAnswers.Call call, XmlElement answer) {
        mTermsAccepted = true;
        answer.set("scf", mClips.donate(call) > 0);
    }
}
