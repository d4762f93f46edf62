/*
 * Keeps handed-off players keyed by stream identifier and reports only those still streaming.
 * Registration skips players that are not streaming, and unregistration and the lookups treat a
 * stopped player as absent.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import com.lorvirio.alarmmobile.android.videostreamer.Identifier;

import java.util.HashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public class StreamHandoffHelper {
    private static final int NUMBER_OF_CACHED_STREAMS = 4;

    /**
     * The 4 is only the HashMap's initial size, not a limit. Registering an identifier that is
     * already present replaces the older player.
     */
    private Map<Identifier, PersistentStreamPlayer> mActiveStreams = new HashMap<>(NUMBER_OF_CACHED_STREAMS);

    public PersistentStreamPlayer registerActiveStream(PersistentStreamPlayer persistentStreamPlayer) {
        if (!persistentStreamPlayer.isStreaming()) {
            // A player that is not streaming, such as one holding a NullStreamSource, gets null
            // back and leaves the map unchanged.
            persistentStreamPlayer = null;
        } else {
            mActiveStreams.put(persistentStreamPlayer.getIdentifier(), persistentStreamPlayer);
        }
        return persistentStreamPlayer;
    }

    public PersistentStreamPlayer unregisterActiveStream(Identifier identifier) {
        // Removes the entry even when that player has stopped, so stale entries are cleared here.
        PersistentStreamPlayer persistentStreamPlayer = mActiveStreams.remove(identifier);
        return persistentStreamPlayer != null && persistentStreamPlayer.isStreaming() ? persistentStreamPlayer : null;
    }

    public boolean hasAnyActiveStreams() {
        return CollectionsKt.any(mActiveStreams.values(), persistentStreamPlayer -> persistentStreamPlayer != null && persistentStreamPlayer.isStreaming());
    }

    public boolean hasActiveStreamForCamera(CameraMemberModel cameraMemberModel) {
        // Matches only when toIdentifier returns a key equal to the identifier used at
        // registration.
        PersistentStreamPlayer persistentStreamPlayer = mActiveStreams.get(cameraMemberModel.toIdentifier());
        return persistentStreamPlayer != null && persistentStreamPlayer.isStreaming();
    }
}
