// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): the audio controller's favourites, listed
 * in its "cfl" (read by AudioFavoriteItemParser), and ActivateFavorite, which has the sources of
 * the zones it names play the favourite; the next poll reports it done ("cafcl").
 */
class AudioFavoriteAnswers {
    private final StandInState mState;
    private final LifestyleAnswers mLifestyle;

    AudioFavoriteAnswers(StandInState state, LifestyleAnswers lifestyle) {
        mState = state;
        mLifestyle = lifestyle;
    }

    /**
     * Each favourite belongs to the whole controller (no zone of its own).
     */
    static void addFavorites(LifestyleState lifestyle, XmlElement list) {
        int controllerId = LifestyleState.AUDIO_CONTROLLER_ID;
        String now = StandInAnswers.format(new Date());

        for (LifestyleState.AudioFavorite favorite : lifestyle.getAudioFavorites()) {
            list.child("cfi")
                    .set("ufi", controllerId + "-" + favorite.getRemoteId())
                    .set("cdid", controllerId)
                    .set("zdid", -1)
                    .set("iclf", true)
                    .set("rfi", favorite.getRemoteId())
                    .set("nm", favorite.getName())
                    .set("ccs", favorite.getContentCreator())
                    .set("flud", now);
        }
    }

    /**
     * The zones of ZoneDeviceIdsToActivate (and ZoneDeviceId when PlayOnCurrentZone) play the
     * favourite RemoteFavoriteId on their sources; an unknown favourite or zone is refused.
     */
    void activateFavorite(StandInAnswers.Call call, XmlElement answer) {
        LifestyleState lifestyle = mState.getLifestyle();
        LifestyleState.AudioFavorite favorite = null;

        for (LifestyleState.AudioFavorite candidate : lifestyle.getAudioFavorites()) {
            if (candidate.getRemoteId().equals(call.param("RemoteFavoriteId"))) {
                favorite = candidate;
            }
        }

        List<Integer> zoneIds = new ArrayList<>(call.ids("ZoneDeviceIdsToActivate"));
        if (call.flag("PlayOnCurrentZone")) {
            zoneIds.add(call.number("ZoneDeviceId", -1));
        }
        List<String> sourceIds = new ArrayList<>();

        for (LifestyleState.AudioZone zone : lifestyle.getAudioZones()) {
            if (zoneIds.removeIf(id -> id == zone.getId())) {
                sourceIds.add(zone.getSourceId());
            }
        }
        boolean found = favorite != null && !sourceIds.isEmpty() && zoneIds.isEmpty();

        for (LifestyleState.AudioSource source : lifestyle.getAudioSources()) {
            if (found && sourceIds.contains(source.getRemoteId())) {
                // SourcePlayStateEnum PLAY.
                source.setPlayState(1);
                source.setNowPlaying(favorite.getName());
            }
        }

        mLifestyle.audioCommandDone(answer, found, "cafcl");
    }
}
