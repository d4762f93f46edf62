// Part of the plain stand-in for the vendor's web service (see StandInWebService): the daily summary's
// download and share answers and the event message's picture; not part of the app.
package standin.webservice;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the clips of the daily summary's events
 * (DailySummaryAnswers), its video of a day
 * (GetDailySummaryVideoUrlResponseParser "gdsvur", cu: the address of the day's clip on this
 * server, which {@link #clip(Map)} serves to DownloadSavedClipRequest's plain GET) and its
 * shareable link (GetShareableLinkForDailySummaryResponseParser "slfds": au, the link, and dbmh,
 * the dealer's header for it); and the event message's picture, the raw bytes that follow
 * GetEventMessageDetailsResponseParser's header (BaseRawBytesRequest).
 */
class SummaryAnswers {

    /**
     * The query parameter of a day's clip address (its value: the days back).
     */
    private static final String CLIP_PARAMETER = "DailySummaryClip";

    /**
     * The size of the event message's picture (wide, as the card shows it).
     */
    static final int MESSAGE_IMAGE_WIDTH = 300;
    static final int MESSAGE_IMAGE_HEIGHT = 120;

    private final StandInState mState;
    private final WebAnswers mWeb;

    SummaryAnswers(StandInState state, WebAnswers web) {
        mState = state;
        mWeb = web;
    }

    void videoUrl(StandInAnswers.Call call, XmlElement answer) {
        answer.set("cu", clipUrl(call.number("DaysBack", 0), 0));
    }

    /**
     * The address of a day's clip: its event's (from 1), or the whole day's (0).
     */
    String clipUrl(int daysBack, int event) {
        return mWeb.serverUrl() + "/?" + CLIP_PARAMETER + "=" + daysBack + (event > 0 ? "&Event=" + event : "");
    }

    void shareableLink(StandInAnswers.Call call, XmlElement answer) {
        int daysBack = call.number("DaysBack", 0);
        answer.set("au", mWeb.pageUrl("highlights/" + mState.getCustomer().getId() + "/" + daysBack))
                .set("dbmh", "Highlights of " + mState.getCustomer().getSystemName() + ", " + DailySummaryAnswers.dayName(daysBack))
                .set("ip", false);
    }

    /**
     * The clip of the day the address names (a short MP4 header and the day's name), for the plain
     * GET of a clip address; null for other requests.
     */
    static byte[] clip(Map<String, String> params) {
        String daysBack = params.get(CLIP_PARAMETER);
        if (daysBack == null) {
            return null;
        }
        byte[] header = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'};
        byte[] day = ("Highlights " + DailySummaryAnswers.dayName(Integer.parseInt(daysBack))).getBytes(StandardCharsets.UTF_8);
        byte[] clip = new byte[header.length + day.length];
        System.arraycopy(header, 0, clip, 0, header.length);
        System.arraycopy(day, 0, clip, header.length, day.length);
        return clip;
    }

    /**
     * The event message's picture, a PNG coloured by the message's id.
     */
    byte[] eventMessageImage(StandInAnswers.Call call) {
        return SettingsAnswers.solidPng(MESSAGE_IMAGE_WIDTH, MESSAGE_IMAGE_HEIGHT,
                new Color(0x20, 0x60 + (call.number("EventMessageId", 0) * 37) % 0x80, 0xA0));
    }
}
