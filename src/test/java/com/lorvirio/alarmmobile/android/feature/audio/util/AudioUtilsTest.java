/*
 * Checks two static rules of AudioUtils on objects built by hand, with no server or screen. The
 * first is whether a controllers response holds any zone; the second is whether a zone plays a
 * given source. Each false case differs from the true one in a single input.
 */
package com.lorvirio.alarmmobile.android.feature.audio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The rules the audio screens rest on: the menu opens playback only once a controller has a zone
 * (else the speaker setup), and a zone counts as playing a source when it is on, on the source's
 * controller and set to that source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioUtilsTest {

    @Test
    public void playbackNeedsAControllerWithAZone() {
        GetAudioControllersResponse response = new GetAudioControllersResponse();
        response.setAudioControllersList(new ArrayList<>());
        AudioControllerItem controller = new AudioControllerItem();
        controller.setZones(new ArrayList<>());

        // The cases grow one step at a time: null, an empty controller list, one controller with
        // no zones, and then that controller with one zone, which is the only true case.
        assertFalse(AudioUtils.audioControllersResponseHasZone(null));
        assertFalse(AudioUtils.audioControllersResponseHasZone(response));
        response.setAudioControllersList(Collections.singletonList(controller));
        assertFalse(AudioUtils.audioControllersResponseHasZone(response));
        // The zone is set on the controller already held by the response's list, so the response
        // sees it through that reference.
        controller.setZones(Collections.singletonList(zone(true, 4201, "S1")));
        assertTrue(AudioUtils.audioControllersResponseHasZone(response));
    }

    @Test
    public void aZonePlaysASourceWhenOnAndSetToItOnTheSameController() {
        AudioSourceItem source = new AudioSourceItem();
        source.setControllerDeviceId(4201);
        source.setRemoteSourceId("S1");

        // The source is on controller 4201 with id S1; the first zone matches on all three fields,
        // and each later zone changes only power, controller id or source id, so each condition is
        // shown to be needed.
        assertTrue(AudioUtils.zoneIsPlayingSource(zone(true, 4201, "S1"), source));
        assertFalse(AudioUtils.zoneIsPlayingSource(zone(false, 4201, "S1"), source));
        assertFalse(AudioUtils.zoneIsPlayingSource(zone(true, 4202, "S1"), source));
        assertFalse(AudioUtils.zoneIsPlayingSource(zone(true, 4201, "S2"), source));
    }

    /**
     * Builds a zone from just the three fields the rules compare; all other fields keep
     * AudioZoneItem's defaults.
     */
    private static AudioZoneItem zone(boolean power, int controllerId, String sourceId) {
        AudioZoneItem zone = new AudioZoneItem();
        zone.setPower(power);
        zone.setControllerDeviceId(controllerId);
        zone.setRemoteSourceId(sourceId);
        return zone;
    }
}
