/*
 * Builds one event-history row, choosing its icons and tap action once, in the constructor, from
 * the event's source, type id, the user's permissions and its video stream type. A video stream
 * link, when present, replaces any tap action chosen earlier, except for cancelable commands. Taps
 * on saved clips, images and cancelable commands first look in a static map, shared by every
 * instance, for a listener registered for that click type. If none is registered, the tap replaces
 * the fragment in the host activity. The context must be a MainActivity for any navigation to
 * work, since it is cast at tap time.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.ui.CancelCommandFragment;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.HistoryItemClickedListener;
import com.lorvirio.alarmmobile.android.feature.history.HistoryHelper;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.dialog.HistoryItemDialogBuilder;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.webservice.response.DeviceItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;

import org.apache.commons.lang3.time.DateUtils;

public class HistoryItem extends BaseEventHistoryAdapterItem {

    /**
     * Primary icon resource id, chosen in the constructor and never changed afterwards.
     */
    private int mmGlyph;

    private int mmSecondaryGlyph;
    /**
     * Stays 0 unless the video-link branch of the constructor sets it.
     */
    private int mmExternalGlyph;

    /**
     * Null when the row has no tap action, including every simple-display row.
     */
    private View.OnClickListener mmClickListener;

    private Context mContext;

    private HistoryItemDialogBuilder mHistoryItemDialogBuilder;

    /**
     * Shared by all rows; holds at most one listener per click type, and a later registration
     * replaces the earlier one.
     */
    private static EnumMap<HistoryItemClickType, HistoryItemClickedListener> sHistoryItemClickedListeners = new EnumMap<>(HistoryItemClickType.class);

    public HistoryItem(final EventHistoryItem eventHistoryItem, final String timestamp, final Context context, final boolean simpleDisplay, final GetDeviceListResponse deviceListResponse, final HistoryItemDialogBuilder historyItemDialogBuilder) {

        super(eventHistoryItem, timestamp);

        mContext = context;
        mHistoryItemDialogBuilder = historyItemDialogBuilder;

        // Stays 0 when there is no device list or no device matches the event's device id; that
        // value is still passed to the glyph lookup.
        int deviceType = 0;

        if (deviceListResponse != null)
        {
            for (DeviceItem deviceItem : deviceListResponse.getDeviceList())
            {
                // The first device with a matching id wins; later duplicates are ignored.
                if (deviceItem.getDeviceId() == eventHistoryItem.getDeviceId())
                {
                    deviceType = deviceItem.getDeviceType();
                    break;
                }
            }
        }

        // Both glyphs start as the same default drawable with no tap action, and simple-display
        // rows keep these defaults.
        mmGlyph = R.drawable.color_picker_pointer_gone;
        mmSecondaryGlyph = R.drawable.color_picker_pointer_gone;
        mmClickListener = null;

        if (!simpleDisplay) {
            mmGlyph = HistoryHelper.getEventGlyph(eventHistoryItem, deviceType, eventHistoryItem.getDeviceRoles());

            // Source "I" is checked in a null-tolerant way, like the check for "C" below.
            if ("I".equals(eventHistoryItem.getEventSource()))
            {
                // Replaces the glyph looked up just above, so image-source rows always show the
                // image sensor icon.
                mmGlyph = R.drawable.icn_image_sensor;
                mmSecondaryGlyph = R.drawable.icn_upload;

                // User needs permission to upload an image.
                if (hasWritePermission(PermissionEnum.REQUEST_IMAGE_SENSOR_UPLOAD)) {
                    mmClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The builder is read at tap time; if it is null, the tap does
                            // nothing.
                            if (mHistoryItemDialogBuilder != null) {
                                mHistoryItemDialogBuilder.createDialogForImages(getEventHistoryItem(), getCorrelatedId());
                            }
                        }
                    };
                }
            }
            else if ("C".equals(eventHistoryItem.getEventSource()))
            {
                // Commands that are not cancelable keep the default secondary glyph and get no tap
                // action.
                if (eventHistoryItem.getCommandStatus() == CancelableCommandStatusEnum.CANCELABLE) {
                    mmSecondaryGlyph = R.drawable.icn_chevron_right;

                    mmClickListener = (view -> {
                        // The bundle is for a registered CANCEL_COMMAND listener; the new fragment
                        // is used only when no listener is registered.
                        Bundle args = new Bundle();
                        args.putLong("EventID", eventHistoryItem.getEventId());
                        AlarmFragment newFragment = CancelCommandFragment.newInstance(eventHistoryItem.getEventId());

                        replaceFragmentIfNecessary(HistoryItemClickType.CANCEL_COMMAND, args, newFragment);
                    });
                }
            }
            else
            {
                // Type ids other than those handled below leave the row without a tap action.
                switch (eventHistoryItem.getEventTypeId())
                {
                    // Event types 71 and 76 open the saved clip identified by the correlated id,
                    // only if the user may play saved clips (write level, as the clip player's
                    // ViewSavedClipsPermissionsChecker asks) and the item is not deleted.
                    case 71:
                    case 76:
                    {
                        if (hasWritePermission(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS) && !isDeleted())
                        {
                            mmSecondaryGlyph = R.drawable.icn_chevron_right;

                            mmClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final Bundle args = new Bundle();
                                    // A single-element array holding the correlated id; the same
                                    // array goes to both the bundle and the fragment.
                                    long[] clipIds = {getCorrelatedId()};
                                    args.putLongArray("CLIP_IDS", clipIds);
                                    final AlarmFragment newFragment = SavedClipExoPlaybackFragment.newInstance(
                                            clipIds, true, "History");

                                    replaceFragmentIfNecessary(HistoryItemClickType.SAVED_CLIP, args, newFragment);
                                }
                            };
                        }
                        break;
                    }
                    case 99:
                    {
                        if (hasReadPermission(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES))
                        {
                            mmSecondaryGlyph = R.drawable.icn_search;

                            // Built once, at construction, so every tap reuses the same bundle for
                            // the listener or the new fragment.
                            final Bundle args = ImageSensorDetailsFragmentMvp.buildArgumentBundle(this, mContext);
                            mmClickListener = new View.OnClickListener() {

                                public void onClick(View v) {
                                    replaceFragmentIfNecessary(HistoryItemClickType.IMAGE, args, ImageSensorDetailsFragmentMvp.newInstance(args));
                                }
                            };
                        }
                        break;
                    }
                }
            }

            // Applies to rows of any source and overwrites any listener set above. The cancelable
            // check leaves the cancel-command action in place.
            if (shouldDisplayLinkToVideoFeature() &&
                    !(eventHistoryItem.getCommandStatus() == CancelableCommandStatusEnum.CANCELABLE)) {
                // The format and stream type are captured here so the lambda uses the values seen
                // at construction.
                final SimpleDateFormat dateFormat = BaseStringUtils.GMT_PARSING_FORMAT;
                final ContinuousVideoDeviceEnum streamType = getVideoStreamType();

                mmClickListener = (view -> {
                    try {
                        // Parsed at tap time; a parse failure falls into the catch below and
                        // nothing happens.
                        final Date eventDate = dateFormat.parse(getEventHistoryItem().getEventDate());

                        switch (streamType) {
                            case CLOUD_RECORDING:
                            case ONBOARD:
                                // Either permission allows both cloud and onboard playback.
                                if (hasReadPermission(PermissionEnum.CONTINUOUS_CLOUD_BETA) ||
                                        hasReadPermission(PermissionEnum.SD_CARD_RECORDING_BETA)) {
                                    VideoFragmentMvp fragment;
                                    // Playback starts ten seconds before the event, so an event at
                                    // 12:00:10 opens the stream at 12:00:00.
                                    final Date playbackDate = DateUtils.addSeconds(eventDate, -10);

                                    fragment = VideoFragmentMvp.with24x7Camera(playbackDate, streamType);

                                    ((MainActivity) mContext).replaceFragment(fragment);
                                    ((MainActivity) mContext).toggleHistory();
                                } else {
                                    BaseLogger.i("User doesn't have continuous recording permission to view history item event.");
                                }
                                break;
                            case SVR:
                                if (hasReadPermission(PermissionEnum.VIEW_CLIPS_FROM_NVR)) {
                                    VideoFragmentMvp fragment;
                                    // Uses the event's own recorder and camera when known,
                                    // otherwise the default recorder at the event time.
                                    if (hasSVR()) {
                                        fragment = VideoFragmentMvp.withSvrAndCamera(getSVRId(), getCameraId(), eventDate);
                                    } else {
                                        fragment = VideoFragmentMvp.withDefaultSVR(eventDate);
                                    }

                                    ((MainActivity) mContext).replaceFragment(fragment);
                                    ((MainActivity) mContext).toggleHistory();
                                } else {
                                    BaseLogger.i("User doesn't have svr permission to view history item event.");
                                }
                                break;
                            case OPEN_EYE:
                                // This case checks no permission; redirectToOpenEye only checks
                                // that a link exists.
                                redirectToOpenEye(getEventHistoryItem().getVideoStreamLink());
                                break;
                            case NONE:
                            default:
                                BaseLogger.i("HistoryItem has NONE video stream type.");
                                break;
                        }
                    } catch (Exception ex) {
                        // Any failure here, including a date parse error or a context that is not
                        // a MainActivity, is only printed, and the tap has no visible effect.
                        ex.printStackTrace();
                    }
                });

                // Overwrites the secondary glyph set by any branch above. The external glyph is
                // reset to the default drawable unless the OPEN_EYE check below replaces it.
                mmSecondaryGlyph = R.drawable.icn_chevron_right;
                mmExternalGlyph = R.drawable.color_picker_pointer_gone;
                if (!BaseStringUtils.isNullOrEmpty(eventHistoryItem.getVideoStreamLink()) &&
                        streamType == ContinuousVideoDeviceEnum.OPEN_EYE) {
                    // Still show an icon the user can tap, but set it to display
                    // the openEye icn_openeye_cloud and perform a different set action on tap
                    mmExternalGlyph = R.drawable.icn_openeye_cloud;
                }
            }
        }
    }

    /**
     * The intent looked up for the external app only tests whether the app is installed. If it is
     * missing, the Play Store page opens. Otherwise a new VIEW intent for the URL is started.
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
     */
    private void redirectToOpenEye(String openeyeUrl) {
        if (!BaseStringUtils.isNullOrEmpty(openeyeUrl)) {
            final String openeyePackageName = "net.openeye.mobile";
            Intent openEyeIntent = IntentUtils.getIntentForExternalApp(openeyePackageName, mContext);
            if (openEyeIntent == null) {
                IntentUtils.goToPlayStore(openeyePackageName, mContext);
            } else {
                openEyeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openeyeUrl));
                openEyeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(openEyeIntent);
            }
        } else {
            BaseLogger.w("OpenEye VSL url is missing for history event at " + getEventHistoryItem().getEventDate());
        }
    }

    /**
     * With a registered listener, that listener gets the arguments and history is toggled with no
     * argument. Otherwise the given fragment is shown and toggleHistory(false) is called. The
     * listener is looked up at tap time, so registrations made after construction still apply.
     */
    private void replaceFragmentIfNecessary(HistoryItemClickType itemType, Bundle arguments, AlarmFragment newFragment) {
        HistoryItemClickedListener clickListener = sHistoryItemClickedListeners.get(itemType);

        if (clickListener != null) {
            clickListener.onHistoryItemClicked(arguments);
            ((MainActivity) mContext).toggleHistory();
        } else {
            ((MainActivity) mContext).replaceFragment(newFragment);
            ((MainActivity) mContext).toggleHistory(false);
        }
    }

    private boolean shouldDisplayLinkToVideoFeature() {
        // Only NONE hides the link; every other stream type shows it.
        return getVideoStreamType() != ContinuousVideoDeviceEnum.NONE;
    }

    public int getGlyph() {
        return mmGlyph;
    }

    public int getSecondaryGlyph() {
        return mmSecondaryGlyph;
    }

    public int getExternalGlyph() {
        // 0 when the row has no video link.
        return mmExternalGlyph;
    }

    public View.OnClickListener getClickListener() {
        // May be null; callers must handle rows without a tap action.
        return mmClickListener;
    }

    public String getEventDescription() {
        return getEventHistoryItem().getEventDescription();
    }

    private boolean hasReadPermission(PermissionEnum permissionToCheck) {
        // A new manager is created for every check; the result is not cached.
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        return multiSystemAccessManager.hasReadPermissions(permissionToCheck);
    }

    private boolean hasWritePermission(PermissionEnum permissionToCheck) {
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        return multiSystemAccessManager.hasWritePermissions(permissionToCheck);
    }

    /**
     * Keys of the static listener map, one for each tap action that can be handled by a registered
     * listener.
     */
    public enum HistoryItemClickType {
        SAVED_CLIP,
        IMAGE,
        CANCEL_COMMAND
    }

    /**
     * Affects every row, including rows already built, because the map is read at tap time.
     */
    public static void addOnHistoryItemClickListener(HistoryItemClickType type, HistoryItemClickedListener listener) {
        sHistoryItemClickedListeners.put(type, listener);
    }

    /**
     * After removal, taps of this type fall back to replacing the fragment.
     */
    public static void removeOnHistoryItemClickedListener(HistoryItemClickType type) {
        sHistoryItemClickedListeners.remove(type);
    }
}
