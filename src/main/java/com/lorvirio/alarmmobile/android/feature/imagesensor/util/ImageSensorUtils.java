/*
 * Static helpers for the image sensor feature. They decide, from account permissions and from the
 * camera list response cached on the AlarmApplication, whether the peek-in and image upload
 * features apply. They also read the gallery time-frame preference, load event images into views,
 * and expand an event's uploaded-frame list. The methods that take an AlarmApplication read the
 * cached GetImageSensorCameraListResponse on each call and return false when none is cached. The
 * class keeps no state, and each permission check builds a new MultiSystemAccessManager.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class ImageSensorUtils
{
    /**
     * True only with read permission for peek-in and at least one peekable camera. The &&
     * short-circuits, so the list is scanned only when the permission holds, and it must then be
     * non-null.
     */
    public static boolean showPeekInButton(final ArrayList<ImageSensorCameraItem> imageSensorCameraItems)
    {
        return (new MultiSystemAccessManager().hasReadPermissions(PermissionEnum.REQUEST_IMAGE_SENSOR_PEEK_IN))
                && getPeekableCameras(imageSensorCameraItems).size() > 0;
    }

    /**
     * Keeps, in input order, each camera that supports peek-in now or peek-in on motion; an empty
     * input yields an empty list, never null.
     */
    public static ArrayList<ImageSensorCameraItem> getPeekableCameras(final ArrayList<ImageSensorCameraItem> imageSensorCameraItems)
    {
        final ArrayList<ImageSensorCameraItem> imageSensorCameraItemssWithImageUploadSupport = new ArrayList<>();

        for (final ImageSensorCameraItem isci : imageSensorCameraItems)
        {
            if (isci.supportsPeekInNow() || isci.supportsPeekInMotion())
            {
                imageSensorCameraItemssWithImageUploadSupport.add(isci);
            }
        }

        return imageSensorCameraItemssWithImageUploadSupport;
    }

    /**
     * Returns false when no response is cached or the response carries no item list, and otherwise
     * defers to the list overload.
     */
    public static boolean showPeekInButton(final AlarmApplication alarmApplication)
    {
        final GetImageSensorCameraListResponse cachedListResponse = alarmApplication.getCachedResponse(
                GetImageSensorCameraListResponse.class);

        if (cachedListResponse != null && cachedListResponse.getImageSensorCameraItems() != null)
        {
            return ImageSensorUtils.showPeekInButton(cachedListResponse.getImageSensorCameraItems());
        }

        return false;
    }

    /**
     * Needs write permission, whereas showPeekInButton needs only read permission, so the button
     * can show while this returns false.
     */
    public static boolean canRequestPeekIn()
    {
        return new MultiSystemAccessManager().hasWritePermissions(PermissionEnum.REQUEST_IMAGE_SENSOR_PEEK_IN);
    }

    public static boolean hasImageSensors(final AlarmApplication alarmApplication)
    {
        final GetImageSensorCameraListResponse cachedListResponse = alarmApplication.getCachedResponse(
                GetImageSensorCameraListResponse.class);

        return cachedListResponse != null && cachedListResponse.getImageSensorCameraItems().size() > 0;
    }

    public static boolean hasCameraThatSupportsImageUpload(final AlarmApplication alarmApplication)
    {
        final GetImageSensorCameraListResponse cachedListResponse = alarmApplication.getCachedResponse(
                GetImageSensorCameraListResponse.class);

        // Stops at the first camera that supports image upload; an empty list or no cached
        // response gives false.
        if (cachedListResponse != null && cachedListResponse.getImageSensorCameraItems().size() > 0)
        {
            for (final ImageSensorCameraItem isci : cachedListResponse.getImageSensorCameraItems())
            {
                if (isci.supportsImageUpload())
                {
                    return true;
                }
            }
        }

        return false;
    }

    public static int getTimeFrameTypeFromSharedPref(final Context context)
    {
        // The value is stored as a string, so it is parsed here. When the key is unset, the
        // default "0" yields 0, and a non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("gallery_time_frame_filter", Integer.toString(0)));
    }

    public static void loadImage(final AlarmFragment fragment,
                                 final long eventId,
                                 final int imageIndex,
                                 final BrandedProgressBar bpb,
                                 final ImageView imageView,
                                 final boolean loadThumbnail)
    {
        // Builds the event image URL from the fragment's selected customer, the event id and the
        // image index, choosing thumbnail or full image by loadThumbnail. The image is downloaded
        // as a drawable through the fragment.
        final ImageLoader.DrawableImageLoader loader = fragment.getAlarmApplication().getUrlBuilder().getImageSensorEventUrl(
                fragment.getSelectedCustomerId(),
                eventId,
                imageIndex,
                loadThumbnail).downloadDrawableWith(fragment);

        // The stub image, the progress bar and the cross-fade are set on the loader before into
        // hands it the target view.
        loader.placeholder(R.drawable.image_sensor_stub);
        loader.loadingViews(bpb);
        loader.crossFade();
        loader.into(imageView);
    }

    /**
     * Takes a comma delimited string of integers indicating an event's uploaded frames and converts it
     * into an int array. When the string is null or empty, the frames 1 through size are returned.
     *
     * @param uploadedFrames comma delimited frame numbers, may be null or empty
     * @param size number of frames to return when no frames are given
     * @return the uploaded frame numbers
     */
    public static int[] getUploadedFrame(String uploadedFrames, int size)
    {
        // For example, null or "" with size 3 gives {1, 2, 3}, and size 0 gives an empty array.
        // The string "2,5" gives {2, 5}, while "2, 5" throws NumberFormatException because
        // parseInt does not trim the space.
        if (BaseStringUtils.isNullOrEmpty(uploadedFrames))
        {
            int[] f = new int[size];
            for (int i = 0; i < f.length; i++)
            {
                f[i] = i + 1;
            }
            return f;
        }
        else
        {
            String[] values = uploadedFrames.split(",");
            int[] f = new int[values.length];
            for (int i = 0; i < values.length; i++)
            {
                f[i] = Integer.parseInt(values[i]);
            }
            return f;
        }
    }
}
