package com.lorvirio.alarmmobile.android.videostreamer;

import java.nio.ByteBuffer;

/**
 * Functions in order to extract SPS and PPS params for h264 decode
 */
class ParameterSets {
    /**
     * Null means not yet received; the first SPS and PPS values win until nullifyParams() clears
     * them.
     */
    protected ByteBuffer mSpsByteBuffer = null;
    protected ByteBuffer mPpsByteBuffer = null;

    /**
     * Is the decoder initialized, or waiting for SPS and/or PPS
     * @return true while SPS and/or PPS are still missing
     */
    synchronized boolean searchForSpsAndPps() {
        // True until both SPS and PPS have arrived.
        return mSpsByteBuffer == null || mPpsByteBuffer == null;
    }

    /**
     * Set SPS if not already set
     * @param sps h264 sps params
     * @return the buffer if set.  Null if not set meaning it was set previously
     */
    synchronized ByteBuffer onSpsObtained(byte[] sps) {
        ByteBuffer buffer = null;

        if (mSpsByteBuffer == null) {
            // The array is wrapped, not copied, so later changes to the caller's array show in the
            // stored buffer.
            buffer = ByteBuffer.wrap(sps);
            mSpsByteBuffer = buffer;
        }

        return buffer;
    }

    /**
     * Set PPS if not already set
     * @param pps h264 pps params
     * @return the buffer if set.  Null if not set meaning it was set previously
     */
    synchronized ByteBuffer onPpsObtained(byte[] pps) {
        ByteBuffer buffer = null;

        if (mPpsByteBuffer == null) {
            buffer = ByteBuffer.wrap(pps);
            mPpsByteBuffer = buffer;
        }

        return buffer;
    }

    /**
     * Clears both buffers so the next SPS and PPS are accepted again and searchForSpsAndPps()
     * returns true.
     */
    synchronized void nullifyParams() {
        mPpsByteBuffer = null;
        mSpsByteBuffer = null;
    }
}
