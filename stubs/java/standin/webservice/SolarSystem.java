// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stand-in web service (see {@link StandInWebService}): the customer's solar panels. Production
 * follows the sun over a fixed day (06:00 to 20:00, peak at 13:00); consumption is steady.
 */
public class SolarSystem {
    public static final int SUNRISE_HOUR = 6;
    public static final int SUNSET_HOUR = 20;

    private final double mPeakKw;
    private final double mConsumptionKw;

    public SolarSystem(double peakKw, double consumptionKw) {
        mPeakKw = peakKw;
        mConsumptionKw = consumptionKw;
    }

    public double getConsumptionKw() {
        return mConsumptionKw;
    }

    /**
     * The output at a time of day, in kW (0 at night).
     */
    public double getKwAt(Calendar time) {
        double hour = time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE) / 60d;

        if (hour <= SUNRISE_HOUR || hour >= SUNSET_HOUR) {
            return 0;
        }

        return mPeakKw * Math.sin(Math.PI * (hour - SUNRISE_HOUR) / (SUNSET_HOUR - SUNRISE_HOUR));
    }

    /**
     * The energy of a whole day, in kWh.
     */
    public double getDailyKwh() {
        return mPeakKw * 2 * (SUNSET_HOUR - SUNRISE_HOUR) / Math.PI;
    }

    /**
     * The energy from midnight to the time, in kWh (summed over quarter hours).
     */
    public double getKwhUntil(Calendar time) {
        Calendar step = (Calendar) time.clone();
        step.set(Calendar.HOUR_OF_DAY, 0);
        step.set(Calendar.MINUTE, 0);
        return getKwhBetween(step, time);
    }

    /**
     * The energy from one time to another, in kWh (summed over quarter hours).
     */
    public double getKwhBetween(Calendar from, Calendar to) {
        Calendar step = (Calendar) from.clone();
        double kwh = 0;

        while (step.before(to)) {
            kwh += getKwAt(step) / 4d;
            step.add(Calendar.MINUTE, 15);
        }

        return kwh;
    }

    static Calendar now() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }
}
