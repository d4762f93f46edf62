// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in web service (see {@link StandInWebService}): more lifestyle answers from LifestyleState.
 * <ul>
 * <li>LocateCar (LocateCarResponseParser, "lcr"): the car of DeviceId reports its place now; the
 * next poll reports it located ("clccl" of "clcc", CarItemParser); an unknown car is refused.</li>
 * <li>Setting up the audio controller, once the app found it on the local network:
 * ProvisionLegrandController (LegrandProvisioningResponseParser, "plcr"): the controller not set
 * up yet ({@link LifestyleState#isAudioControllerInstalled()}) is set up on the account at once,
 * with no message for the app to pass on to it (po 5, success, zil its zone ids); one already set
 * up is a duplicate (po 2). InitializeAllAudioControllers ("iaacr"): the next poll reports the installed
 * controller initialized ("ciauccl").</li>
 * <li>A scene's play step (docs 3; SaveActionSet's aazdi: usi the unique source id or ufid the
 * unique favourite id, v the volume) has the zone play that source, or the favourite on the zone's
 * source, at that volume when the scene runs.</li>
 * </ul>
 */
final class CarLocationAndAudioAnswers {

    /**
     * ProvisioningOutcomeEnum FAIL_DUPLICATE_MAC and SUCCESS.
     */
    private static final int PROVISIONING_DUPLICATE = 2;
    private static final int PROVISIONING_SUCCESS = 5;

    private final StandInState mState;
    private final LifestyleAnswers mLifestyle;
    private final List<LifestyleState.Car> mLocatedCars = new ArrayList<>();

    CarLocationAndAudioAnswers(StandInState state, LifestyleAnswers lifestyle) {
        mState = state;
        mLifestyle = lifestyle;
    }

    void locateCar(StandInAnswers.Call call, XmlElement answer) {
        for (LifestyleState.Car car : mState.getLifestyle().getCars()) {
            if (car.getId() == call.number("DeviceId", -1)) {
                car.setLocatedAt(new Date());
                mLocatedCars.add(car);
                return;
            }
        }

        answer.set("s", false).set("em", "No such car");
    }

    /**
     * Adds the cars located since the last poll to the poll answer, once.
     */
    void addLocatedCars(XmlElement pollAnswer) {
        if (mLocatedCars.isEmpty()) {
            return;
        }

        XmlElement list = pollAnswer.child("clccl");

        for (LifestyleState.Car car : mLocatedCars) {
            list.add(mLifestyle.carItem("clcc", car));
        }

        mLocatedCars.clear();
    }

    /**
     * The controller found on the network is set up on the account (its zones listed in zil), or
     * is already (a duplicate).
     */
    void provisionLegrandController(StandInAnswers.Call call, XmlElement answer) {
        LifestyleState lifestyle = mState.getLifestyle();

        if (lifestyle.isAudioControllerInstalled()) {
            answer.set("po", PROVISIONING_DUPLICATE);
            return;
        }

        lifestyle.setAudioControllerInstalled(true);
        answer.set("po", PROVISIONING_SUCCESS)
                .set("zil", lifestyle.getAudioZones().stream().map(zone -> Integer.toString(zone.getId())).collect(Collectors.joining(";")));
    }

    void initializeAllAudioControllers(StandInAnswers.Call call, XmlElement answer) {
        mLifestyle.audioCommandDone(answer, mState.getLifestyle().isAudioControllerInstalled(), "ciauccl");
    }

    /**
     * What a saved scene's aazdi element has its zone play (for a play step).
     */
    static LifestyleState.AudioPlay audioPlay(XmlElement step) {
        return new LifestyleState.AudioPlay(remoteId(step.get("usi")), remoteId(step.get("ufid")), Integer.parseInt(step.get("v")));
    }

    /**
     * Runs a play step: the zone is on, not muted, at the volume, and plays the source, or the
     * favourite on its source.
     */
    static void play(LifestyleState lifestyle, LifestyleState.AudioZone zone, LifestyleState.AudioPlay play) {
        zone.setVolume(play.volume);

        if (!play.sourceId.isEmpty()) {
            zone.setSourceId(play.sourceId);
        }

        for (LifestyleState.AudioSource source : lifestyle.getAudioSources()) {
            if (!source.getRemoteId().equals(zone.getSourceId())) {
                continue;
            }

            // SourcePlayStateEnum PLAY.
            source.setPlayState(1);

            for (LifestyleState.AudioFavorite favorite : lifestyle.getAudioFavorites()) {
                if (favorite.getRemoteId().equals(play.favoriteId)) {
                    source.setNowPlaying(favorite.getName());
                }
            }
        }
    }

    /**
     * The remote id of a unique source or favourite id ("controller-remote id"), "" for none.
     */
    private static String remoteId(String uniqueId) {
        return uniqueId == null ? "" : uniqueId.substring(uniqueId.indexOf('-') + 1);
    }
}
