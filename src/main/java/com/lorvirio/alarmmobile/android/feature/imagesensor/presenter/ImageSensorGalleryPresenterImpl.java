/*
 * Loads and shows the image-sensor gallery. The view permission is checked once, at construction,
 * and the last fetched list is cached in mLatestGalleryImageItems. Start, refresh and filter-apply
 * all go through getGalleryImages, which shows an empty list without permission, reuses the cache
 * unless a refresh is forced, or asks the client for event history with the view's time filter.
 * The response is turned into adapter items, cached, and pushed to the view by updateView, which
 * also picks the empty, no-permission or list state.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorGalleryView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorGalleryRequest;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorGalleryResponse;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorGalleryPresenterImpl extends BaseImageSensorPresenterImpl<ImageSensorGalleryView, ImageSensorGalleryClient> implements ImageSensorGalleryPresenter {

    public List<ImageGalleryAdapterItem> mLatestGalleryImageItems;
    /**
     * Computed once in the constructor, so permission changes later are not seen by this
     * presenter.
     */
    public boolean mHasViewImagePermission;

    public ImageSensorGalleryPresenterImpl(AlarmApplication application) {
        super(application, new MultiSystemAccessManager());
        mHasViewImagePermission = hasViewImagesPermission();
    }

    @Override
    protected ImageSensorGalleryClient createClient() {
        return new ImageSensorGalleryClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void filterMenuItemClicked() {
        getView().showFilterDialog();
    }

    @Override
    public void galleryImageItemClicked(ImageGalleryAdapterItem item) {
        getView().startGalleryImageDetailsView(item);
    }

    @Override
    public void onStartCalled() {
        getView().showProgressIndicator();
        // A normal start reuses the cached items when there are any, so returning to the screen
        // does not reload.
        getGalleryImages(false);
    }

    @Override
    public void doRefreshCalled() {
        getGalleryImages(true);
    }

    @Override
    public void filterDialogApplyClicked() {
        getView().showProgressIndicator();
        // Forces a new request so the newly chosen time filter takes effect instead of the cache.
        getGalleryImages(true);
    }

    @Override
    public boolean shouldShowFilterButton() {
        return mHasViewImagePermission;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T result, Bundle parameters) {
        // The base class sees every response first; only gallery responses are handled here.
        super.onUpdate(result, parameters);

        if (result instanceof ImageSensorGalleryResponse) {
            handleGetImagesResponse((ImageSensorGalleryResponse) result);
        }
    }

    /**
     * Static, so the constructor can call it before any instance state is used; it builds a new
     * access manager on each call.
     */
    public static boolean hasViewImagesPermission() {
        return new MultiSystemAccessManager().hasSufficientPermissions(new ImageSensorPermissionsChecker());
    }

    private void getGalleryImages(boolean forceRefresh) {
        // Don't bother sending a request if they have no permissions.
        if (!mHasViewImagePermission) {
            updateView(new ArrayList<>());
            return;
        }

        // A null cache means nothing has been fetched yet, so a request is needed even without
        // forceRefresh.
        if (!forceRefresh && mLatestGalleryImageItems != null) {
            updateView(mLatestGalleryImageItems);
            return;
        }

        // The time filter is read from the view at request time, so the dialog's current choice is
        // used.
        int timeFilter = getView().getTimeFrameFilter();

        getClient().doImageSensorEventHistoryRequest(getSelectedCustomerId(), new ImageFilter(timeFilter));
    }

    private void handleGetImagesResponse(ImageSensorGalleryResponse result) {
        // The cache is replaced before the view check, so a response that arrives while no view is
        // attached is still used by the next start.
        mLatestGalleryImageItems = new ArrayList<>();

        List<EventHistoryItem> items = result.getHistoryItems();
        for (final EventHistoryItem e : items) {
            mLatestGalleryImageItems.add(new ImageGalleryAdapterItem(e));
        }

        if (getView() == null) {
            return;
        }

        updateView(mLatestGalleryImageItems);
    }

    private void updateView(List<ImageGalleryAdapterItem> items) {
        getView().dismissProgressIndicator();
        ((ImageSensorGalleryView) getView()).setGalleryImageAdapter(items);

        // No permission takes precedence over an empty list; the adapter is set before the state
        // is chosen, so it is cleared or filled in every case.
        if (!mHasViewImagePermission) {
            getView().showHasNoPermission();
        } else if (items.isEmpty()) {
            getView().showNoImagesFound();
        } else {
            getView().showGalleryItemsContainer();
        }
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(final T baseRequest) {
        if (getView() == null) {
            return;
        }

        // Only a gallery request that has already retried clears the list and stops the progress
        // indicator; the first failure just goes on to the base handling.
        if (baseRequest instanceof ImageSensorGalleryRequest && baseRequest.hasRetried()) {
            updateView(new ArrayList<>());
        }

        super.onNoConnection(baseRequest);
    }
}
