// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers the video home asks for
 * besides the camera list (VideoAnswers), each in the form the app's parser reads. The state's
 * cameras keep no recorded clips, so the saved clips history lists none.
 */
class VideoHomeAnswers {

    /**
     * SavedClipsHistoryResponseParser ("schr"): the clip list "sch" of "schi" items, empty.
     */
    void savedClipsHistory(StandInAnswers.Call call, XmlElement answer) {
        answer.child("sch");
    }
}
