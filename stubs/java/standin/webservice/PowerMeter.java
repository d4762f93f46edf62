// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

/**
 * Stand-in web service (see {@link StandInWebService}): a power meter whose usage the energy screen
 * draws; the usage per hour is a fixed daily curve scaled by the meter's load.
 */
public class PowerMeter {
    private final int mId;
    private final String mName;
    private final double mAverageKw;

    public PowerMeter(int id, String name, double averageKw) {
        mId = id;
        mName = name;
        mAverageKw = averageKw;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * The power drawn at an hour of the day (0 to 23): low at night, peaks morning and evening.
     */
    public double getKwAt(int hourOfDay) {
        double morning = Math.exp(-Math.pow(hourOfDay - 7, 2) / 4d);
        double evening = Math.exp(-Math.pow(hourOfDay - 19, 2) / 6d);
        return mAverageKw * (0.4 + morning + 1.5 * evening);
    }
}
