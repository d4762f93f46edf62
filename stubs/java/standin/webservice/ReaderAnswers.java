// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the access control readers and the
 * ButterflyMX intercom panels. The reader lists (ReaderItemParser: id, cid, name, rs) of the
 * dashboard ("ril", "bmxril"), GetAccessControlReadersList (ReadersListResponseParser, "acrlr")
 * and GetButterflyMXReadersList (GetButterflyMXReadersListResponseParser, "bmxrlr"); BuzzOpenReader
 * and BuzzOpenButterflyMXReader (BuzzOpenReaderRequestParser, "borr") buzz the reader of the posted
 * DeviceId open, which the next poll reports completed ("cborcl" / "cbobmxrcl"). A buzzed door
 * locks again by itself, so the reader keeps its status. OpenCloseDeviceReader
 * (OpenCloseReaderResponseParser, "ocrr") locks or unlocks readers, reported by the next poll
 * ("crcl").
 */
class ReaderAnswers {

    /**
     * Reader status as the app reads it: 2 locked (offers buzz open), 3 unlocked.
     */
    private static final int LOCKED = 2;

    private final StandInState mState;
    private final Map<Integer, String> mReaders = new LinkedHashMap<>();
    private final Map<Integer, String> mIntercomPanels = new LinkedHashMap<>();
    private final List<Integer> mBuzzedReaders = new ArrayList<>();
    private final List<Integer> mBuzzedPanels = new ArrayList<>();
    private final Map<Integer, Integer> mStatus = new HashMap<>();
    private final List<Integer> mChangedReaders = new ArrayList<>();

    ReaderAnswers(StandInState state) {
        mState = state;
        mReaders.put(901, "Lobby Door");
        mIntercomPanels.put(951, "Front Entrance Panel");
    }

    void readersList(StandInAnswers.Call call, XmlElement answer) {
        answer.add(list("ril", mReaders));
    }

    void intercomPanelsList(StandInAnswers.Call call, XmlElement answer) {
        answer.add(list("ril", mIntercomPanels));
    }

    void buzzOpenReader(StandInAnswers.Call call, XmlElement answer) {
        buzz(call, answer, mReaders, mBuzzedReaders);
    }

    void buzzOpenIntercomPanel(StandInAnswers.Call call, XmlElement answer) {
        buzz(call, answer, mIntercomPanels, mBuzzedPanels);
    }

    /**
     * DeviceIdsList (ids separated by ';') get DesiredStatus: 2 locked, 3 unlocked.
     */
    void openCloseReaders(StandInAnswers.Call call, XmlElement answer) {
        int status = call.number("DesiredStatus", LOCKED);

        for (int id : call.ids("DeviceIdsList")) {
            if (mReaders.containsKey(id)) {
                mStatus.put(id, status);
                mChangedReaders.add(id);
                mState.addEvent(new Date(), 0, status == LOCKED ? "Door locked" : "Door unlocked", id, mReaders.get(id), 0);
            }
        }

        if (mChangedReaders.isEmpty()) {
            answer.set("s", false).set("em", "No such reader");
        }
    }

    /**
     * The dashboard's "ril" and "bmxril" lists.
     */
    void addToDashboard(XmlElement dashboard) {
        dashboard.add(list("ril", mReaders));
        dashboard.add(list("bmxril", mIntercomPanels));
    }

    /**
     * Adds the readers buzzed open since the last poll to the poll answer, once.
     */
    void addCompletedBuzzOpenCommands(XmlElement pollAnswer) {
        completed(pollAnswer, "cborcl", "cborc", mReaders, mBuzzedReaders);
        completed(pollAnswer, "crcl", "crc", mReaders, mChangedReaders);
        completed(pollAnswer, "cbobmxrcl", "cbobmxrc", mIntercomPanels, mBuzzedPanels);
    }

    /**
     * An unknown DeviceId is refused.
     */
    private void buzz(StandInAnswers.Call call, XmlElement answer, Map<Integer, String> readers, List<Integer> buzzed) {
        int id = call.number("DeviceId", -1);

        if (!readers.containsKey(id)) {
            answer.set("s", false).set("em", "No such reader");
            return;
        }

        buzzed.add(id);
        mState.getLifestyle().getBuzzedOpen().add(id);
    }

    private void completed(XmlElement pollAnswer, String listTag, String itemTag, Map<Integer, String> readers, List<Integer> buzzed) {
        if (buzzed.isEmpty()) {
            return;
        }

        XmlElement list = pollAnswer.child(listTag);

        for (int id : buzzed) {
            list.add(item(itemTag, id, readers.get(id)));
        }

        buzzed.clear();
    }

    private XmlElement list(String listTag, Map<Integer, String> readers) {
        XmlElement list = new XmlElement(listTag);

        for (Map.Entry<Integer, String> reader : readers.entrySet()) {
            list.add(item("ri", reader.getKey(), reader.getValue()));
        }

        return list;
    }

    private XmlElement item(String tag, int id, String name) {
        return new XmlElement(tag)
                .set("id", id)
                .set("cid", mState.getCustomer().getId())
                .set("name", name)
                .set("rs", mStatus.getOrDefault(id, LOCKED));
    }
}
