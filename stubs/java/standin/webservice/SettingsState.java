// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): the state behind the weather, contact-us
 * and upsell cards (SettingsAnswers): the forecast of the system's zip code, the dealer's
 * contact text and the upsell offer on show.
 */
public class SettingsState {

    /**
     * One day of the forecast.
     */
    public static final class Forecast {
        private final String mDescription;
        private final String mIcon;
        private final int mMinTemp;
        private final int mMaxTemp;

        /**
         * @param icon the icon's file name the app knows, e.g. sun.png, rain_light.png
         */
        public Forecast(String description, String icon, int minTemp, int maxTemp) {
            mDescription = description;
            mIcon = icon;
            mMinTemp = minTemp;
            mMaxTemp = maxTemp;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getIcon() {
            return mIcon;
        }

        public int getMinTemp() {
            return mMinTemp;
        }

        public int getMaxTemp() {
            return mMaxTemp;
        }
    }

    private String mZip = "10001";
    private final List<Forecast> mForecasts = new ArrayList<>();
    private String mContactUsText = "Questions? Call your dealer at 555-0100.";
    private int mUpsellOfferId = -1;
    private String mUpsellHeader = "";
    private String mUpsellBody = "";
    private boolean mUpsellTypePrevented;

    public SettingsState() {
        mForecasts.add(new Forecast("Sunny", "sun.png", 61, 75));
        mForecasts.add(new Forecast("Cloudy", "cloudy_mostly.png", 58, 70));
        mForecasts.add(new Forecast("Light rain", "rain_light.png", 55, 64));
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    /**
     * Today first; tests may change it.
     */
    public List<Forecast> getForecasts() {
        return mForecasts;
    }

    public String getContactUsText() {
        return mContactUsText;
    }

    public void setContactUsText(String contactUsText) {
        mContactUsText = contactUsText;
    }

    /**
     * The offer shown on the dashboard, -1 for none.
     */
    public int getUpsellOfferId() {
        return mUpsellOfferId;
    }

    public String getUpsellHeader() {
        return mUpsellHeader;
    }

    public String getUpsellBody() {
        return mUpsellBody;
    }

    public void setUpsellOffer(int id, String header, String body) {
        mUpsellOfferId = id;
        mUpsellHeader = header;
        mUpsellBody = body;
    }

    /**
     * Whether the customer asked, when dismissing an offer, for no more offers of its type.
     */
    public boolean isUpsellTypePrevented() {
        return mUpsellTypePrevented;
    }

    void setUpsellTypePrevented(boolean prevented) {
        mUpsellTypePrevented = prevented;
    }
}
