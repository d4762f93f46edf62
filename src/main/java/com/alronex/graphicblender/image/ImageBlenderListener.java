package com.alronex.graphicblender.image;

/**
 * Interface used in ImageBlenderFragment.
 *
 * This interface is notified for several action that occurs during the image blending
 */
public interface ImageBlenderListener {
    /**
     * Method called when an error occurs during 'image blending' workflow.
     * @param error that occurred
     */
    void onError(ImageBlenderError error);

    /**
     * Method called when the permissions are not granted for saving or sharing the image
     */
    void onStoragePermissionDenial();

    /**
     * Method used to notify the listener about the image selection
     * @param uri source of the selected overlay image
     */
    void onImageSelect(String uri);

    /**
     * Method called when the user presses the download button.
     */
    void onDownloadTap();

    /**
     * Method called when the user presses the share button.
     */
    void onShareTap();

    /**
     * Method called when the blending is finished and the download process is finished
     * @param path of the newly downloaded image
     */
    void onImageDownload(String path);

    /**
     * Method called when the blending is finished and the share process is finished
     * @param path of the newly created image to share
     */
    void onShareableImagePathReady(String path);
}
