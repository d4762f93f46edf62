/*
 * Implements PlayerController by handing each call to a LottiePlayer that wraps the given
 * animation view. Before that, it installs a delegate that decodes the composition's image assets
 * from base64 text instead of loading files. Subclasses can add a second player on top of these
 * calls. release clears the LottiePlayer and drops it, so no call may follow release.
 */
package com.lorvirio.module.dsplayer.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.lorvirio.module.dsplayer.model.DSEvent;

public class LottieBaseBackend implements PlayerController {

    protected LottiePlayer player;

    LottieBaseBackend(LottieAnimationView animationView) {
        // Our image are base64 encoded, let's assign an impl to allow to decode it
        setImageAssetDelegate(animationView);
        setPlayer(new LottiePlayer(animationView));
    }

    private void setImageAssetDelegate(LottieAnimationView animationView) {
        animationView.setImageAssetDelegate(new Base64ImageDelegate());
    }

    @Override
    public void resume() {
        player.resume();
    }

    protected void setPlayer(LottiePlayer player) {
        this.player = player;
    }

    @Override
    public void cueEvent(DSEvent event) {
        player.cueEvent(event);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.clear();
        player = null;
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * This class take a base64 String and return it as a bitmap.
     * Note that it omit 'data:image/png;base64' prefix.
     */
    static class Base64ImageDelegate implements ImageAssetDelegate {

        private static final String TAG = "DS_" + Base64ImageDelegate.class.getSimpleName();
        /**
         * The greedy match runs up to the last comma, so a header such as "data:image/png;base64,"
         * is removed, and a string with no comma is left unchanged.
         */
        private static final String regex = ".*,";

        String stripDataPrefix(String base64) {
            return base64.replaceFirst(regex, "");
        }

        @Override
        public Bitmap fetchBitmap(LottieImageAsset asset) {
            byte[] srcBytes;
            Bitmap imgBitmap = null;

            // Decode data in base 64, avoid crashes if it's not linked with an asset
            try {
                // Malformed base64 makes Base64.decode throw IllegalArgumentException, which is
                // logged and yields a null bitmap; bytes that are not an image also give null from
                // decodeByteArray.
                srcBytes = Base64.decode(stripDataPrefix(asset.getFileName()), Base64.DEFAULT);
                imgBitmap = BitmapFactory.decodeByteArray(srcBytes, 0, srcBytes.length);

            } catch (IllegalArgumentException iaEx) {

                Log.e(TAG, "fetchBitmap: Code Base64 not valid ?");
            }

            return imgBitmap;
        }

    }
}
