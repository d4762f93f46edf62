// Part of the plain stand-in for the vendor's web service (see StandInWebService), not part of the app.
package standin.webservice;

/**
 * Stand-in web service: the daily summary (GetDailySummaryResponseParser, "gdsr"): a playlist of
 * two half-minute clips for the day DaysBack asks for, in the JSON form the dsplayer's
 * PlaylistParser reads (each event with a minimal Lottie animation, a data-URL thumbnail and a
 * media URL, a clip this server serves (SummaryAnswers) that the ExoPlayer stand-in plays through
 * in the clock's time); the last DOWNLOAD_DAYS days can be downloaded and shared (SummaryAnswers).
 */
class DailySummaryAnswers {

    private static final String THUMB = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private static final String ANIM = "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}";

    /**
     * How many days back a summary can still be downloaded (GetDailySummaryResponseParser's codmd).
     */
    static final int DOWNLOAD_DAYS = 3;

    private final SummaryAnswers mClips;
    private final VideoState mVideo;

    DailySummaryAnswers(SummaryAnswers clips, VideoState video) {
        mClips = clips;
        mVideo = video;
    }

    void dailySummary(StandInAnswers.Call call, XmlElement answer) {
        int daysBack = call.number("DaysBack", 0);
        StringBuilder events = new StringBuilder();
        for (int i = 1; i <= 2; i++) {
            events.append(i > 1 ? "," : "").append("{\"type\":\"clip\",\"id\":\"").append(daysBack).append('-').append(i)
                    .append("\",\"eventTs\":").append(1765800000000L - daysBack * 86400000L + i * 60000L)
                    .append(",\"thumbUrl\":\"").append(THUMB).append("\",\"animJson\":").append(ANIM)
                    .append(",\"mediaUrl\":\"").append(mClips.clipUrl(daysBack, i))
                    .append("\",\"mediaStartTs\":0,\"mediaEndTs\":30000}");
        }
        StringBuilder rootKeys = new StringBuilder();
        mVideo.getDailySummaryRootKeys().forEach((key, value) -> rootKeys.append(",\"").append(key).append("\":").append(value));
        answer.set("dsjson", "{\"playlist\":{\"dayOffset\":" + daysBack + ",\"dayStr\":\"" + dayName(daysBack) + "\",\"events\":[" + events + "]}" + rootKeys + "}")
                .set("gmv", false).set("cod", daysBack <= DOWNLOAD_DAYS).set("codmd", DOWNLOAD_DAYS);
    }

    static String dayName(int daysBack) {
        return daysBack == 0 ? "Today" : daysBack == 1 ? "Yesterday" : daysBack + " days ago";
    }
}
