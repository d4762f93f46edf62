package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcelable;

/**
 * What a source and a favorite have in common where either can be shown or picked (playback
 * screen, options sheet, scene editor).
 */
public interface AudioSourceFavoriteItem extends Parcelable {

    String getUniqueId();

    int getControllerDeviceId();

    String getContentCreator();

    String getDisplayName();

    String getDisplayImageUrl();

    int getDefaultImageRes();
}
