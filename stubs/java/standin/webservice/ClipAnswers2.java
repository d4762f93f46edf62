// Part of the plain stand-in for the vendor's web service (see StandInWebService): donating saved clips.
package standin.webservice;

/**
 * Stand-in web service (see {@link StandInWebService}): donating saved clips
 * (DonateSavedClipsRequestV2) and the donation terms (GetVATermsAndConditions). The customer starts
 * without having accepted the release and waiver; the app sends a donation only once it has been
 * agreed to, so the first donation records the terms as accepted.
 */
class ClipAnswers2 {

    private final ClipAnswers mClips;
    private boolean mTermsAccepted;

    ClipAnswers2(ClipAnswers clips) {
        mClips = clips;
    }

    /**
     * GetVATermsAndConditionsParser ("gvatc", havt): whether the customer accepted the terms.
     */
    void vaTermsAndConditions(StandInAnswers.Call call, XmlElement answer) {
        answer.set("havt", mTermsAccepted);
    }

    /**
     * DonateSavedClipsResponseV2Parser ("dscr", scf): the listed clips (EventIds) are donated.
     */
    void donateSavedClips(StandInAnswers.Call call, XmlElement answer) {
        mTermsAccepted = true;
        answer.set("scf", mClips.donate(call) > 0);
    }
}
