// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in web service (see {@link StandInWebService}): the dashboard's weather, business-hour,
 * contact-us and upsell parts.
 * <ul>
 * <li>the weather (the dashboard's "gwfsr", GetWeatherForecastSummariesResponseParser: wz, tu and a
 * "wfsil" list of "wfsi", one per day from today);</li>
 * <li>the business-hour events (the dashboard's "cehil" list of "ehi", newest first, and eft, the
 * event type its "view more" row filters the history by);</li>
 * <li>the contact-us text (the dashboard's cus);</li>
 * <li>the upsell offer (the dashboard's uoi; GetUpsellOfferDetailsResponseParser "guodr" with its
 * "uoi" item, followed by the offer's image as raw bytes; DismissUpsellOfferResponseParser
 * "duor": the offer leaves the dashboard).</li>
 * </ul>
 */
class SettingsAnswers {

    /**
     * The event types the business-hour card shows (EventHistoryItem.getBusinessHourEventTypeGlyph):
     * opened or closed on time, and opened or closed out of hours.
     */
    private static final List<Integer> BUSINESS_HOUR_EVENT_TYPES = Arrays.asList(47, 48, 122, 123, 124, 125, 126, 127, 177);

    private final StandInState mState;
    private final StandInAnswers mAnswers;

    SettingsAnswers(StandInState state, StandInAnswers answers) {
        mState = state;
        mAnswers = answers;
    }

    private SettingsState settings() {
        return mState.getSettings();
    }

    void addToDashboard(XmlElement dashboard) {
        dashboard.set("cus", settings().getContactUsText()).set("uoi", settings().getUpsellOfferId());

        XmlElement weather = dashboard.child("gwfsr").set("wz", settings().getZip()).set("tu", 0);
        XmlElement days = weather.child("wfsil");
        long day = System.currentTimeMillis();
        for (SettingsState.Forecast forecast : settings().getForecasts()) {
            days.child("wfsi").set("wi", forecast.getIcon()).set("wdesc", forecast.getDescription()).set("mit", forecast.getMinTemp())
                    .set("mat", forecast.getMaxTemp()).set("wd", StandInAnswers.format(new Date(day)));
            day += 24 * 3600000L;
        }

        List<HistoryEvent> events = new ArrayList<>();
        for (HistoryEvent event : mState.getEvents()) {
            if (BUSINESS_HOUR_EVENT_TYPES.contains(event.getEventTypeId())) {
                events.add(event);
            }
        }
        events.sort(Comparator.comparing(HistoryEvent::getDate).reversed());
        XmlElement list = dashboard.child("cehil");
        for (HistoryEvent event : events) {
            list.add(mAnswers.eventItem("ehi", event));
        }
        dashboard.set("eft", events.isEmpty() ? -1 : events.get(0).getEventTypeId());
    }

    void upsellOfferDetails(StandInAnswers.Call call, XmlElement answer) {
        if (settings().getUpsellOfferId() < 0 || call.number("UpsellOfferId", -1) != settings().getUpsellOfferId()) {
            answer.set("s", false).set("em", "No such offer");
            return;
        }

        answer.child("uoi").set("uoid", settings().getUpsellOfferId()).set("uoht", settings().getUpsellHeader())
                .set("uobt", settings().getUpsellBody());
    }

    /**
     * The offer's picture, a PNG.
     */
    byte[] upsellOfferImage(StandInAnswers.Call call) {
        return solidPng(160, 90, new Color(0x22, 0x88, 0x44));
    }

    /**
     * A PNG of one colour.
     */
    static byte[] solidPng(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    void dismissUpsellOffer(StandInAnswers.Call call, XmlElement answer) {
        if (settings().getUpsellOfferId() < 0 || call.number("UpsellOfferId", -1) != settings().getUpsellOfferId()) {
            answer.set("s", false).set("em", "No such offer");
            return;
        }

        settings().setUpsellTypePrevented(call.flag("PreventOfferTypeInFuture"));
        settings().setUpsellOffer(-1, "", "");
    }
}
