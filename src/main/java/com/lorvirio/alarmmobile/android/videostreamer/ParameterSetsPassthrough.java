package com.lorvirio.alarmmobile.android.videostreamer;

import java.nio.ByteBuffer;

/**
 * Simulates setting SPS and PPS since this has been done already
 */
class ParameterSetsPassthrough extends ParameterSets {
    /**
     * Set SPS, replacing any previous value
     * @param sps h264 sps params
     * @return the buffer
     */
    @Override
    synchronized ByteBuffer onSpsObtained(byte[] sps) {
        // Each call overwrites the stored value and returns non-null, so callers always treat the
        // data as new.
        mSpsByteBuffer = ByteBuffer.wrap(sps);
        return mSpsByteBuffer;
    }

    /**
     * Set PPS, replacing any previous value
     * @param pps h264 pps params
     * @return the buffer
     */
    @Override
    synchronized ByteBuffer onPpsObtained(byte[] pps) {
        mPpsByteBuffer = ByteBuffer.wrap(pps);
        return mPpsByteBuffer;
    }
}
