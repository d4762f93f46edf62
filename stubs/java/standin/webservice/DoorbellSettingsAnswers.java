// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

/**
 * Stand-in web service (see {@link StandInWebService}): the doorbell's settings, each answer built
 * in the form the app's parser for the request reads; the table in {@link StandInAnswers} names the
 * root element of each. The doorbell ({@link VideoState#DOORBELL_ID}) lets the app set its indoor
 * chime ({@link VideoState#isDoorbellIndoorChime()}) and rings with a mechanical chime; it records
 * on no schedule.
 */
class DoorbellSettingsAnswers {

    private final StandInState mState;

    DoorbellSettingsAnswers(StandInState state) {
        mState = state;
    }

    /**
     * GetCurrentDoorbellSettingsResponseParser ("gcdsr"): the doorbell's name (dn), whether the
     * app may set its indoor chime (csic) and its value (ic), and its chime type ("ct", n and v).
     */
    void doorbellSettings(StandInAnswers.Call call, XmlElement answer) {
        if (call.number("DeviceId", -1) != VideoState.DOORBELL_ID) {
            answer.set("he", true).set("e", "The device is no doorbell");
            return;
        }
        answer.set("dn", VideoState.DOORBELL_NAME)
                .set("csic", true)
                .set("ic", mState.getVideo().isDoorbellIndoorChime());
        answer.child("ct").set("n", "Mechanical").set("v", 1);
    }

    /**
     * SaveDoorbellSettingsResponseParser ("sdsr"): the doorbell keeps the indoor chime the app
     * sends (IndoorChime).
     */
    void saveDoorbellSettings(StandInAnswers.Call call, XmlElement answer) {
        if (call.number("DeviceId", -1) != VideoState.DOORBELL_ID) {
            answer.set("he", true).set("e", "The device is no doorbell");
            return;
        }
        mState.getVideo().setDoorbellIndoorChime(call.flag("IndoorChime"));
    }

    /**
     * RecordingSchedulesResponseParser ("rsr"): the doorbell's recording schedules ("rl"), none.
     */
    void recordingSchedules(StandInAnswers.Call call, XmlElement answer) {
        answer.child("rl");
    }
}
