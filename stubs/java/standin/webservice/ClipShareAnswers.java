// Part of the plain stand-in for the vendor's web service (see StandInWebService): sharing and renaming saved clips.
package standin.webservice;

/**
 * Stand-in web service (see {@link StandInWebService}): a saved clip's shareable link
 * (GetShareableLinkForClip: a page of this server named by the clip's event id) and its renaming
 * (NameSavedClip: the clip keeps the description the app asks for). A clip not kept is not found.
 */
class ClipShareAnswers {

    private final StandInState mState;
    private final ClipAnswers mClips;
    private final WebAnswers mWeb;

    ClipShareAnswers(StandInState state, ClipAnswers clips, WebAnswers web) {
        mState = state;
        mClips = clips;
        mWeb = web;
    }

    /**
     * GetShareableLinkForClipResponseParser ("slfcr", scf, au, dbmh, ip): the link to the kept clip
     * EventId names, the header the shared text starts with, and whether the clip is protected.
     */
    void shareableLink(StandInAnswers.Call call, XmlElement answer) {
        long eventId = call.number("EventId", -1);
        Device camera = mClips.keptClipCamera(eventId);
        answer.set("scf", camera != null);
        if (camera != null) {
            answer.set("au", mWeb.pageUrl("clip/" + eventId))
                    .set("dbmh", camera.getName() + " clip from " + mState.getCustomer().getSystemName())
                    .set("ip", mClips.isProtected(eventId));
        }
    }

    /**
     * RenameSavedClipResponseParser ("rscr", scf): the kept clip EventId names takes the
     * DesiredDescription.
     */
    void nameSavedClip(StandInAnswers.Call call, XmlElement answer) {
        answer.set("scf", mClips.rename(call.number("EventId", -1), call.param("DesiredDescription")));
    }
}
