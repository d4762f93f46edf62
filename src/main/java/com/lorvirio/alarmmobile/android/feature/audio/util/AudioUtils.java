/*
 * Static helpers for the audio feature, used by other classes that pass in their own context,
 * application, fragment or views; no state is kept between calls. They launch a companion app
 * chosen by connection type, or open its store page. They find a source by controller id and
 * remote source id, decide whether a zone is playing a source, and choose between the provisioning
 * and playback fragments from the cached controllers response. They also flatten that response
 * into zone, source and favorite lists, build display text and images for zones and favorites,
 * query the polling manager's audio states, and pick the glyph and spoken description for the play
 * control.
 */
package com.lorvirio.alarmmobile.android.feature.audio.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningFragment;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides utility methods.
 */
public class AudioUtils {

    /**
     * Launch proprietary app to configure this connection type. If that fails, go to the Play Store instead.
     */
    public static void launchSecondaryApp(Context context, ConnectionTypeEnum connectionType) {
        // Each known connection type maps to one app package, and the last two cases share a
        // package; any other type is only logged, and nothing is launched.
        switch (connectionType) {
            case LEGRAND:
                IntentUtils.attemptApplicationLaunchOrShowStorePage("us.legrand.android", context);
                break;
            case SONOS:
            case SONOS_CLOUD:
                IntentUtils.attemptApplicationLaunchOrShowStorePage("com.sonos.acr", context);
                break;
            default:
                BaseLogger.e("Unknown connection type");
                break;
        }
    }

    /**
     * Returns audio source of controller device id and source id.
     */
    public static AudioSourceItem getSource(List<AudioSourceItem> audioSourceList, int controllerDeviceId, String sourceId) {
        // A null or empty list, or a null sourceId, yields null. Otherwise the first source whose
        // controller id and remote source id both match is returned, and null if none match.
        if (audioSourceList != null && !audioSourceList.isEmpty() && sourceId != null) {
            for (AudioSourceItem audioSource : audioSourceList) {
                if (controllerDeviceId == audioSource.getControllerDeviceId() && sourceId.equals(audioSource.getRemoteSourceId())) {
                    return audioSource;
                }
            }
        }
        return null;
    }

    /**
     * Test if the zone is currently playing the source.
     */
    public static boolean zoneIsPlayingSource(AudioZoneItem audioZone, AudioSourceItem source) {
        // An unpowered zone returns false before any id is compared. For a powered zone on the
        // same controller, the zone's remote source id is dereferenced, so it must be non-null
        // there.
        return audioZone.isPowered()
                && audioZone.getControllerDeviceId() == source.getControllerDeviceId()
                && audioZone.getRemoteSourceId().equals(source.getRemoteSourceId());
    }

    /**
     * Determines which audio fragment to launch. If controllers are not initializing and a zone exists,
     * the playback fragment is returned; otherwise the provisioning fragment.
     */
    public static AlarmFragment getAudioFragmentToLaunch(AlarmApplication alarmApplication) {
        // The cached response may be null; audioControllersResponseHasZone treats null as having
        // no zone, so the else branch only runs with a non-null response that contains a zone.
        GetAudioControllersResponse response = (GetAudioControllersResponse) alarmApplication
                .getCachedResponse(GetAudioControllersResponse.class);
        // The provisioning screen is shown while controllers are still initializing, even if
        // cached zones exist.
        if (alarmApplication.getUberPollingManager().isInitializingAudioControllers() || !audioControllersResponseHasZone(response)) {
            return new AudioProvisioningFragment();
        } else {
            for (AudioControllerItem controller : response.getAudioControllersList()) {
                if (!controller.getZones().isEmpty()) {
                    return new AudioPlaybackFragment();
                }
            }
        }

        return new AudioProvisioningFragment();
    }

    /**
     * This method checks if there is a zone in the audio controller response.
     */
    public static boolean audioControllersResponseHasZone(GetAudioControllersResponse response) {
        // Returns true at the first controller with at least one zone; a null response, an empty
        // controller list, or only zoneless controllers give false.
        if (response != null && !response.getAudioControllersList().isEmpty()) {
            for (AudioControllerItem controller : response.getAudioControllersList()) {
                if (!controller.getZones().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Initializes zones, playback sources and favorites.
     */
    public static void initResponse(GetAudioControllersResponse response, List<AudioSourceItem> outSourcesList,
                                    List<AudioZoneItem> outZonesList, List<AudioFavoriteItem> outFavoritesList) {
        // A null or empty response returns early and leaves the caller's lists unchanged, not
        // cleared, so earlier contents survive.
        if (response == null || response.getAudioControllersList().isEmpty()) {
            return;
        }

        // Each output list may be null so that callers can ask for any subset; null lists are
        // skipped both here and in the loop.
        if (outSourcesList != null) {
            outSourcesList.clear();
        }

        if (outZonesList != null) {
            outZonesList.clear();
        }

        if (outFavoritesList != null) {
            outFavoritesList.clear();
        }

        // Items are appended in controller order without removing duplicates, so the lists hold
        // every controller's zones, sources and favorites one after another.
        for (AudioControllerItem controller : response.getAudioControllersList()) {

            if (outZonesList != null) {
                outZonesList.addAll(controller.getZones());
            }

            if (outSourcesList != null) {
                outSourcesList.addAll(controller.getSources());
            }

            if (outFavoritesList != null) {
                outFavoritesList.addAll(controller.getFavorites());
            }
        }
    }

    /**
     * Returns true if in the process of refreshing.
     *
     * @param alarmApplication Alarm App.
     * @return True if in the process of refreshing.
     */
    public static boolean isRefreshingAudioControllers(AlarmApplication alarmApplication) {
        return alarmApplication.getUberPollingManager().isRefreshingAudioControllers();
    }

    /**
     * Returns the source name if the source supports the rooms screen. Otherwise returns the zone name,
     * mentioning the number of other zones when the zone is powered and the count is more than one.
     * Without a zone, returns the unknown text.
     */
    public static String getZoneSelectorText(Context context, AudioSourceItem audioSource, AudioZoneItem audioZone, int count) {
        // A source that supports the rooms screen takes priority over the zone. Otherwise, a
        // powered zone named Kitchen with count 3 is formatted with the zone name and 2, the
        // number of other zones. An unpowered zone, or a count of 1 or less, gives just the name.
        if (audioSource != null && audioSource.supportsRoomsScreen()) {
            return audioSource.getName();
        } else if (audioZone != null) {
            if (audioZone.isPowered() && count > 1) {
                return String.format(context.getString(R.string.audio_source_multiple_zones), audioZone.getName(), count - 1);
            } else {
                return audioZone.getName();
            }
        } else {
            return context.getString(R.string.unknown);
        }
    }

    public static void updateSourceFavoriteView(Fragment fragment, AudioSourceFavoriteItem item, TextView favoriteNameTextView, TextView creatorTextView, ImageView thumbnailImageView, boolean startTickerAnimation) {
        // Holds the text views that received text, up to two, so only those are passed on for the
        // ticker step.
        ArrayList<TextView> textViews = new ArrayList<>(2);

        if (thumbnailImageView != null) {
            AudioUtils.loadImage(fragment, item, thumbnailImageView);
        }

        if (favoriteNameTextView != null) {
            // A null or empty display name shows the unknown string instead of a blank label.
            if (BaseStringUtils.isNullOrEmpty(item.getDisplayName())) {
                favoriteNameTextView.setText(R.string.unknown);
            } else {
                favoriteNameTextView.setText(item.getDisplayName());
            }
            textViews.add(favoriteNameTextView);
        }

        if (creatorTextView != null) {

            // An empty creator hides its view and leaves it out of the ticker list, so the layout
            // does not keep an empty row.
            if (BaseStringUtils.isNullOrEmpty(item.getContentCreator())) {
                creatorTextView.setVisibility(View.GONE);
            } else {
                creatorTextView.setVisibility(View.VISIBLE);
                creatorTextView.setText(item.getContentCreator());
                textViews.add(creatorTextView);
            }
        }

        if (startTickerAnimation) {
            // Passes the collected views with a value of 1000; the array is empty when both text
            // views were null or the creator was hidden.
            ViewUtils.postSelectOnTextViews(1000, textViews.toArray(new TextView[textViews.size()]));
        }
    }

    /**
     * Loads image into ImageViews.
     */
    public static void loadImage(Fragment fragment, AudioSourceFavoriteItem audioSourceFavoriteItem, ImageView... target) {
        // Delegates to the URL-based overload, using the favorite's display image URL and its own
        // default resource as the fallback.
        loadImage(fragment, audioSourceFavoriteItem.getDisplayImageUrl(), audioSourceFavoriteItem.getDefaultImageRes(), target);
    }

    /**
     * Loads image into views from url to a given image resource.
     *
     * @param imageUrl    Image url.
     * @param defaultRes  Default image resource.
     * @param imageViews Views to load into.
     */
    public static void loadImage(Fragment fragment, String imageUrl, int defaultRes, ImageView... imageViews) {
        // A null array returns at once; an empty array simply loops zero times.
        if (imageViews == null) {
            return;
        }


        // With no URL, the default resource is set directly and no loader is created.
        if (BaseStringUtils.isNullOrEmpty(imageUrl)) {
            for (ImageView imageView : imageViews) {
                imageView.setImageResource(defaultRes);
            }
        } else {
            // One loader is built and shared by every target: the gradient placeholder is shown
            // first, and the default resource is used if loading fails.
            ImageLoader.DrawableImageLoader loader = ImageUrl.getGenericThumbnailUrl(imageUrl, true).downloadDrawableWith(fragment);
            loader.placeholder(R.drawable.audio_gradient_background);
            loader.error(defaultRes);
            loader.crossFade();
            for (ImageView imageView : imageViews) {
                // Each view is cleared through ImageLoader before the shared loader targets it.
                ImageLoader.clear(fragment, imageView);
                loader.into(imageView);
            }
        }
    }

    /**
     * Return true if short polling is active.
     */
    public static boolean isShortPollingAudioControllers(AlarmApplication application) {
        return application.getUberPollingManager().isShortPollingAudioControllers();
    }

    /**
     * Returns true if there is a on-going polling for a command.
     */
    public static boolean isPollingForAudioCommand(AlarmApplication application) {
        // True if any one of the five command pollings is active; the checks stop at the first
        // that is true.
        return application.getUberPollingManager().isPollingPlayPauseAudioSource() ||
                application.getUberPollingManager().isPollingVolumeZone() ||
                application.getUberPollingManager().isPollingMuteUnmuteZone() ||
                application.getUberPollingManager().isPollingActivateFavorite() ||
                application.getUberPollingManager().isPollingChangeAudioSource();
    }

    /**
     * Returns the glyph to use for the play/pause/stop button.
     */
    public static int getPlayStateControlGlyph(AudioZoneItem audioZone, AudioSourceItem audioSource) {
        // A powered zone with a playing source shows pause when the source can pause, else stop.
        // When it can do neither, the state is logged and pause is used; any other case shows
        // play.
        if (audioZone.isPowered() && audioSource.isPlaying()) {
            if (audioSource.canPause()) {
                return R.drawable.icn_pause;
            } else if (audioSource.canStop()) {
                return R.drawable.icn_stop;
            } else {
                BaseLogger.e("Invalid playback properties for audio source");
                return R.drawable.icn_pause;
            }
        } else {
            return R.drawable.icn_play;
        }
    }

    /**
     * Returns the talk back description to use for the play/pause/stop button.
     */
    public static int getPlayPauseContainerTalkBackDescription(AudioZoneItem audioZone, AudioSourceItem audioSource) {
        // Follows the same branches as getPlayStateControlGlyph so the spoken description matches
        // the shown glyph; the fallback gives the pause text without logging.
        if (audioZone.isPowered() && audioSource.isPlaying()) {
            if (audioSource.canPause()) {
                return R.string.audio_pause;
            } else if (audioSource.canStop()) {
                return R.string.audio_stop;
            } else {
                return R.string.audio_pause;
            }
        } else {
            return R.string.audio_play;
        }
    }
}
