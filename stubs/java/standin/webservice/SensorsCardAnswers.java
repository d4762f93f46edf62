// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on loopback for the tests, not part of the app.
package standin.webservice;

/**
 * Stand-in web service (see {@link StandInWebService}): the
 * dashboard's srtsmac (the remote temperature sensors get their own card) holds only for a customer
 * whose dashboard cards include that card (type 26); otherwise the thermostats card lists the
 * sensors in its footer.
 */
final class SensorsCardAnswers {

    private static final int TEMPERATURE_SENSORS_CARD = 26;

    private SensorsCardAnswers() {
    }

    static void sensorsCardOnlyIfChosen(StandInState state, XmlElement dashboard) {
        if (!Boolean.TRUE.equals(state.getCustomer().getDashboardCards().get(TEMPERATURE_SENSORS_CARD))) {
            dashboard.set("srtsmac", false);
        }
    }
}
