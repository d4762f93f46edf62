/*
 * Drives the image-sensor uploads list and the remaining-uploads count. The constructor records
 * two facts that gate the whole list: whether the user may view uploads, and whether the
 * application has a camera that supports image upload. Two request paths run side by side.
 * getEventItems fetches, or reuses from cache, the event history and groups it by day into adapter
 * items. getCameraListAndRemainingUploads fetches the camera list, or reuses the known count, and
 * updates the remaining-uploads display. Item clicks open either the details view or an upload
 * dialog, and a confirmed upload sends a request whose status picks a toast and possibly a
 * refresh.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorUploadsView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorUploadEventHistoryResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ImageSensorUploadsPresenterImpl extends BaseImageSensorPresenterImpl<ImageSensorUploadsView, ImageSensorUploadsClient> implements ImageSensorUploadsPresenter {

    /**
     * Both flags are set once in the constructor; if either is false, no history request is sent
     * and the list stays empty.
     */
    protected boolean mHasViewUploadsPermission;
    protected boolean mHasCameraThatSupportsImageUpload;
    /**
     * Cached adapter items from the last history response, headers included; null until the first
     * response.
     */
    protected List<UploadsAdapterItem> mUploadEventItems;

    public ImageSensorUploadsPresenterImpl(final AlarmApplication application, final IMultiSystemAccessManager multiSystemManager) {
        super(application, multiSystemManager);
        mHasViewUploadsPermission = hasViewUploadsPermission();
        mHasCameraThatSupportsImageUpload = ImageSensorUtils.hasCameraThatSupportsImageUpload(application);
    }

    @Override
    protected ImageSensorUploadsClient createClient() {
        return new ImageSensorUploadsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void filterMenuItemClicked() {
        if (this.getView() != null) {
            this.getView().showFilterDialog();
        }
    }

    @Override
    public void eventItemClicked(UploadsAdapterItem item) {
        if (this.getView() != null) {
            // Type 2 opens the details view and type 3 opens the upload dialog; any other type,
            // such as a header, does nothing.
            if (item.getType() == 2) {
                getView().startImageDetailsView(item);
            } else if (item.getType() == 3) {
                getView().showUploadImageDialog(item);
            }
        }
    }

    @Override
    public void onStartCalled() {
        if (getView() != null) {
            getView().showProgressIndicator();
            getEventItems(false);
            // The list and the remaining-uploads count load separately, so either response can
            // arrive first.
            getCameraListAndRemainingUploads(false);
        }
    }

    @Override
    public void doRefreshCalled() {
        getEventItems(true);
        getCameraListAndRemainingUploads(true);
    }

    @Override
    public void filterDialogApplyClicked() {
        if (getView() != null) {
            getView().showProgressIndicator();
            // Only the event list depends on the filter, so the camera list is not fetched again.
            getEventItems(true);
        }
    }

    @Override
    public void onUploadImageDialogSuccess(long eventId) {
        if (getClient() != null) {
            getClient().doImageSensorUploadRequest(getSelectedCustomerId(), eventId);
        }
    }

    @Override
    public boolean shouldShowFilterButton() {
        // The filter is offered only when there is data it could act on, so both flags must hold.
        return mHasCameraThatSupportsImageUpload && mHasViewUploadsPermission;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T result, Bundle parameters) {
        // The base class sees every response first; the two upload-specific types are matched
        // after it.
        super.onUpdate(result, parameters);

        if (result instanceof ImageSensorUploadEventHistoryResponse) {
            handleGetUploadsResponse((ImageSensorUploadEventHistoryResponse) result);
        } else if (result instanceof ImageSensorUploadResponse) {
            handleImageSensorUploadResponse((ImageSensorUploadResponse) result);
        }
    }

    private void getEventItems(boolean forceRefresh) {
        if (getView() == null || getClient() == null) {
            return;
        }

        // Without support or permission the list is cleared, and updateEventsView chooses the
        // matching message.
        if (!mHasCameraThatSupportsImageUpload || !mHasViewUploadsPermission) {
            updateEventsView(new ArrayList<>());
            return;
        }

        // A null cache means nothing has been fetched yet, so a request goes out even without
        // forceRefresh.
        if (!forceRefresh && mUploadEventItems != null) {
            updateEventsView(mUploadEventItems);
            return;
        }

        int timeFilter = getView().getTimeFrameFilter();

        getClient().doImageSensorEventHistoryRequest(getSelectedCustomerId(), new ImageFilter(timeFilter));
    }

    private void getCameraListAndRemainingUploads(boolean forceRefresh) {
        if (getClient() == null) {
            return;
        }

        // A negative inherited mRemainingUploads leads to a camera-list request; otherwise the
        // known count is shown without a request.
        if (forceRefresh || mRemainingUploads < 0) {
            getClient().doImageSensorCameraListRequest(getSelectedCustomerId());
        } else {
            updateRemainingUploadsView();
        }
    }

    @Override
    protected void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse result) {
        // The inherited handling runs before the remaining-uploads display is updated from
        // mRemainingUploads.
        super.handleGetImageSensorCameraListResponse(result);
        updateRemainingUploadsView();
    }

    private void handleGetUploadsResponse(ImageSensorUploadEventHistoryResponse result) {
        mUploadEventItems = buildUploadAdapterItems(result.getHistoryItems());
        updateEventsView(mUploadEventItems);
    }

    private void handleImageSensorUploadResponse(ImageSensorUploadResponse result) {
        if (this.getView() != null) {

            // Status 0 shows the sent toast and refreshes so the list reflects the command; status
            // 3 shows the failure toast; any other status changes nothing.
            switch (result.getImageSensorEventStatus()) {
                case 0: {
                    getView().showUploadCommandSentToast();
                    getView().doRefresh();
                    break;
                }
                case 3: {
                    getView().showUploadCommandFailedToast();
                    break;
                }
            }
        }
    }

    private List<UploadsAdapterItem> buildUploadAdapterItems(List<EventHistoryItem> items) {
        int currentDay = -1;
        List<UploadsAdapterItem> adapterItems = new ArrayList<>();
        Calendar c = Calendar.getInstance();

        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();

        // Permissions are checked once per build and given to every item, so all items in one list
        // agree; the callback's Object result is cast to Boolean and unboxed.
        boolean hasViewPermission = multiSystemAccessManager.hasSufficientPermissions(new ImageSensorPermissionsChecker());
        boolean hasUploadCmdPermission = (Boolean) multiSystemAccessManager.execWithPermissionsManager(manager -> new ImageSensorPermissionsChecker().hasRequestUploadsPermission(manager));

        for (final EventHistoryItem e : items) {
            c.setTime(e.getEventDateParsed());
            // Groups by calendar date (year and day of year), and the list's order decides where
            // headers go.
            int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);

            // date has changed add header item
            if (currentDay != day) {
                currentDay = day;
                adapterItems.add(new UploadsAdapterItem(e, true, hasViewPermission, hasUploadCmdPermission));
            }

            adapterItems.add(new UploadsAdapterItem(e, false, hasViewPermission, hasUploadCmdPermission));
        }

        return adapterItems;
    }

    private void updateEventsView(List<UploadsAdapterItem> items) {
        if (getView() == null) {
            return;
        }
        getView().dismissProgressIndicator();
        ((ImageSensorUploadsView) getView()).setUploadsAdapter(items);

        // Checks go in order: no permission, then no upload support, then an empty list, so a user
        // lacking both sees only the permission message.
        if (!mHasViewUploadsPermission) {
            getView().showHasNoPermission();
        } else if (!mHasCameraThatSupportsImageUpload) {
            getView().showHasNoSupportForImageUpload();
        } else if (items.isEmpty()) {
            getView().showNoUploadsFound();
        } else {
            getView().showUploadItemsContainer();
        }
    }

    private void updateRemainingUploadsView() {
        if (getView() == null) {
            return;
        }
        // A count of zero or less, including a negative one, shows the no-remaining-uploads state.
        if (mRemainingUploads > 0) {
            getView().showRemainingUploads(mRemainingUploads);
        } else {
            getView().showNoRemainingUploads();
        }
    }

    public boolean hasViewUploadsPermission() {
        return new MultiSystemAccessManager().hasSufficientPermissions(new ImageSensorPermissionsChecker());
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(final T baseRequest) {
        if (getView() == null) {
            return;
        }

        // Only an upload request that has already retried clears the list; other requests go
        // straight to the base handling.
        if (baseRequest instanceof ImageSensorUploadRequest && baseRequest.hasRetried()) {
            updateEventsView(new ArrayList<>());
        }


        super.onNoConnection(baseRequest);
    }
}
