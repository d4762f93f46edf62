package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Provides methods that calling code (i.e. VideoStreamerActivity has)
 * in order to handle audio service playback properly.
 */
public interface AudioServiceProvider {
    /**
     * The method should return the result of an {@link android.app.Activity#isFinishing()} call
     * @return Whether the VideoStreamerActivity is in the process of finishing
     */
    public boolean isFinishing();

    /**
     * Provides access to {@link android.app.Activity#setVolumeControlStream(int)} and any other
     * methods that need context.
     * @param streamType the desired STREAM_TYPE required by {@link android.app.Activity#setVolumeControlStream(int)}
     */
    public void setVolumeControlStream(int streamType);

    /**
     * Provides access to  {@link android.app.Activity#getSystemService(String)}
     * @param name The KEY_SERVICE_NAME that we are attempting to get from the activity
     * @return the service requested (AUDIO_SERVICE) from the method call
     */
    public Object getSystemService(String name);
}
