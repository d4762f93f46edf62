/*
 * Shows the selected car's last known position on a Google map hosted in a child map fragment, and
 * lets the user re-center on it or request a fresh locate. The map arrives asynchronously in
 * onMapReady; after that, refreshMap redraws markers whenever updateUI runs with a selected car.
 * The refresh menu item queues a locate request, and its response starts locate polling keyed by
 * car id and customer id. Polling callbacks feed car-list responses back through
 * handleGetCarsListResponse and toggle the loading view. The Google API client is built once in
 * onCreate, connected in onStart and disconnected in onStop, and its connection callbacks do
 * nothing.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.LocateCarRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.LocateCarResponse;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Set;

/**
 * Fragment responsible for car location.
 */
public class CarLocationFragment extends BaseCarFragment
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Null until onMapReady delivers it and reset to null in onDestroyView, so every use checks
     * for null first.
     */
    private GoogleMap mMap;
    /**
     * Set only after a car marker has been drawn; until then centerMapInCarMarker does nothing.
     */
    private LatLng mCarLocationLatLng;
    private ImageView mCurrentCarLocationButton;
    private View mMapLoadingView;

    /**
     * Both pin sizes are resolved once in onCreate; the navigation size is used only when the
     * navigation pin is shown.
     */
    private int mCarNavigationPinSize;
    private int mCarLocationPinSize;

    /**
     * Read once in onCreate; combined with the engine-on flag to choose between the rotated
     * navigation pin and the plain location pin.
     */
    private boolean mAdvancedUser;

    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdvancedUser = hasReadPermission(PermissionEnum.ADVANCED_CAR_FEATURES);
        mCarNavigationPinSize = CarUtils.getNavigationMarkerSize(getActivity());
        mCarLocationPinSize = CarUtils.getLocationMarkerSize(getActivity());

        // The null check means the client is built only once for this fragment instance.
        if (mGoogleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API);

            mGoogleApiClient = builder.build();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.car_location_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addDelegate(this);

        initMapAndButtons(view);
    }

    /**
     * Overridable so a subclass can look up the buttons inside a different root view.
     */
    protected void initMapAndButtons(View view) {
        initMap();
        initButtons(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // updateUI runs before the map may be ready; refreshMap skips drawing while mMap is null,
        // and onMapReady draws later.
        updateUI();

        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {

        // Disconnects before super.onStop, mirroring onStart, which connects after super.onStart.
        mGoogleApiClient.disconnect();

        super.onStop();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Uses zoom level 14. The button passes animate=true for a smooth move; marker drawing passes
     * false so the camera jumps straight to the car.
     */
    protected void centerMapInCarMarker(boolean animate) {
        if (mCarLocationLatLng != null) {
            final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mCarLocationLatLng, 14);

            if (mMap != null) {
                if (animate) {
                    mMap.animateCamera(update);
                } else {
                    mMap.moveCamera(update);
                }
            }
        }
    }

    protected void initMap() {
        // Add map fragment to container
        final SupportMapFragment mapFragment = new SupportMapFragment();
        // Each call puts a new SupportMapFragment in the container, replacing any earlier one;
        // getMapAsync later calls onMapReady, where the markers are drawn.
        final FragmentManager childFragmentManager = getChildFragmentManager();
        final FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.car_map_fragment, mapFragment);
        transaction.commit();
        mapFragment.getMapAsync(this);
    }

    protected void initButtons(View rootView) {
        mMapLoadingView = rootView.findViewById(R.id.car_map_loading_view);

        final ImageView directionImage = rootView.findViewById(R.id.get_directions);
        // Both button lookups are null-checked, so a root view without an id simply skips that
        // button.
        if (directionImage != null) {
            BaseBrandingUtils.setImageViewTint(directionImage, ContextCompat.getColor(getActivity(), R.color.car_location_blue));

            directionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Launches directions only when the selected car has a last known location;
                    // mSelectedCarItem itself is not null-checked here.
                    final CarLocationItem location = mSelectedCarItem.getLastKnownLocation();
                    if (location != null) {
                        launchDirectionsActivity(location.getLatitude(), location.getLongitude(), mSelectedCarItem.getName());
                    }
                }
            });
        }

        mCurrentCarLocationButton = rootView.findViewById(R.id.current_car_location);
        if (mCurrentCarLocationButton != null) {
            // This is the only place the button is made visible, so without write permission it
            // keeps its layout visibility and has no click handler.
            if (hasWritePermission(PermissionEnum.BASIC_CAR_FEATURES)) {
                mCurrentCarLocationButton.setVisibility(View.VISIBLE);

                BaseBrandingUtils.setImageViewTint(mCurrentCarLocationButton, ContextCompat.getColor(getActivity(), R.color.car_location_blue));
                mCurrentCarLocationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Zoom to current car location
                        centerMapInCarMarker(true);
                    }
                });
            }
        }

    }

    private void updatePollingStatusView() {
        // mMapLoadingView is dereferenced without a check, so initButtons must have run first.
        mMapLoadingView.setVisibility(isPolling() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isPolling() {
        // Polling counts only when the selected car's device id is in the polling manager's set of
        // user-requested locate ids; with no car selected this is false.
        return mSelectedCarItem != null && getPollingIds().contains(mSelectedCarItem.getDeviceId());
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getApplicationInstance().getUberPollingManager().getPollingUserRequestedLocateCarIds();
    }

    /**
     * Shows the loading view right after queueing, without waiting for a polling-started callback.
     */
    private void sendLocateCarRequest() {
        int customerId = getSelectedCustomerId();
        int carId = mSelectedCarItem.getDeviceId();

        final LocateCarRequest locateCarRequest = new LocateCarRequest(customerId, carId);
        locateCarRequest.setListener(new BaseModelRequestListener<>(locateCarRequest, getApplicationInstance(),
                createCarIdBundle(carId, customerId)));
        getApplicationInstance().getRequestProcessor().queueRequest(locateCarRequest);

        mMapLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * These keys are read back in handleLocateCarResponse; userRequested is always true for
     * requests sent from this screen.
     */
    private Bundle createCarIdBundle(int carId, int customerId) {
        Bundle bundle = new Bundle();
        bundle.putInt("customerId", customerId);
        bundle.putInt("carId", carId);
        bundle.putBoolean("userRequested", true);
        return bundle;
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Updates are filtered by the request's canonical class name, so only locate and car-list
        // results reach doHandleUpdate.
        return className.equals(LocateCarRequest.class.getCanonicalName()) || className.equals(GetCarsListRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // The two checks are independent; a response matching neither type is ignored.
        if (response instanceof LocateCarResponse) {
            handleLocateCarResponse(extras);
        }

        if (response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response);
        }
    }

    /**
     * The locate response is used only to start polling for that car, with the ids and flag from
     * the request bundle; updated positions then come from car-list responses handled in the
     * polling callbacks.
     */
    private void handleLocateCarResponse(Bundle extras) {
        getApplicationInstance().getUberPollingManager().startPollingLocateCar(
                extras.getInt("carId"),
                extras.getInt("customerId"),
                extras.getBoolean("userRequested"));
    }

    private void handleGetCarsListResponse(GetCarsListResponse response) {
        // Cars are matched with CarItem.equals, and the fresh instance replaces the selected one
        // so its newest location is used. If nothing matches, the selection is unchanged, but
        // updateUI still runs.
        for (CarItem carItem : response.getCarsList()) {
            if (carItem.equals(mSelectedCarItem)) {
                setSelectedCar(carItem);
            }
        }
        updateUI();
    }


    @Override
    public void doHandlePollingStarted(Bundle extras) {
        super.doHandlePollingStarted(extras);

        // Polling has just started, so this normally shows the loading view.
        updatePollingStatusView();
    }

    @Override
    public <T extends BaseResponse> void doUberPollingSucceeded(T response, Bundle extras) {
        if (response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response);
        }
        // Any car list carried by the successful poll is applied before the loading view is
        // re-evaluated.
        updatePollingStatusView();
    }

    @Override
    public <T extends BaseResponse> void doUberPollingTimedOut(T response, Bundle extras) {
        if (response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response);
        }
        updatePollingStatusView();
        // Any car list in the timed-out result is still applied before the error dialog;
        // subclasses can suppress the dialog.
        showUberPollingTimedOutErrorIfNeeded();
    }

    protected void showUberPollingTimedOutErrorIfNeeded() {
        showGenericFragmentDialog(R.string.cars_polling_failure);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the other steps, because addUserLocationMarker and refreshMap
        // both need mMap to be non-null.
        mMap = googleMap;

        setMapAttributes(googleMap);
        checkLocationPermission();

        refreshMap();
    }

    protected void setMapAttributes(GoogleMap googleMap) {
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    /**
     * Does nothing until onMapReady has stored the map.
     */
    private void refreshMap() {
        if (mMap != null) {
            addCarLocationMarker();
        }
    }

    private void addCarLocationMarker() {
        // Draws only when a car is selected, the user can view car locations and a last known
        // location exists; otherwise the existing markers and the camera are left as they are.
        if (mSelectedCarItem != null && hasReadPermission(PermissionEnum.VIEW_CAR_LOCATIONS)) {
            CarLocationItem location = mSelectedCarItem.getLastKnownLocation();
            if (location != null) {
                // For example, an advanced user whose engine is on with heading 90 gets the
                // navigation size, rotation 90 and anchor Y 0.5, which centers the pin. Any other
                // case gets the location size, no rotation and anchor Y 1.0, which puts the pin's
                // bottom edge on the position.
                boolean showCarNav = mAdvancedUser && mSelectedCarItem.isEngineOn();
                int iconSize = showCarNav ? mCarNavigationPinSize : mCarLocationPinSize;
                float rotation = showCarNav ? (float) location.getHeading() : 0.0f;
                float iconAchorY = showCarNav ? 0.5f : 1.0f;
                // Removes all earlier markers so repeated refreshes do not stack pins.
                mMap.clear();
                if (showCarNav) {
                    // Add shadow for car navigation mode
                    double rads = (rotation - 180.0f) * Math.PI / 180.0;
                    float shadowAnchorX = 0.5f + ((float) Math.sin(rads) * 0.07f);
                    float shadowAnchorY = iconAchorY + ((float) Math.cos(rads) * 0.07f);
                    MarkerOptions shadowOptions = new MarkerOptions()
                            .position(new LatLng(location.getLatitude(), location.getLongitude()))
                            .anchor(shadowAnchorX, shadowAnchorY)
                            .flat(true)
                            .rotation(rotation)
                            .icon(BitmapUtils.getBitmapDescriptor(getActivity(), R.drawable.icn_car_navigation_pin_shadow, iconSize));
                    mMap.addMarker(shadowOptions);

                    // Add pin for car navigation mode
                    MarkerOptions navOptions = new MarkerOptions()
                            .position(new LatLng(location.getLatitude(), location.getLongitude()))
                            .anchor(0.5f, iconAchorY)
                            .flat(true)
                            .rotation(rotation)
                            .icon(BitmapUtils.getBitmapDescriptor(getActivity(), R.drawable.icn_car_navigation_pin, iconSize));
                    mMap.addMarker(navOptions);
                }

                // Add circle pin for the location marker
                MarkerOptions locationMarkerOptions = new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .anchor(0.5f, iconAchorY)
                        .flat(true)
                        .title(getString(R.string.car_car_location))
                        .icon(BitmapUtils.getBitmapDescriptor(getActivity(), R.drawable.icn_car_location_pin_circle, iconSize));
                mMap.addMarker(locationMarkerOptions);
                // Remembered so the re-center button can return to it; the camera then jumps there
                // without animation.
                mCarLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                centerMapInCarMarker(false);
            }
        }
    }

    protected void checkLocationPermission() {
        // The base version asks for the permission itself with request code 1004; once it is
        // granted, locationPermissionGranted enables the layer.
        int permissionCheckFine = ContextCompat.checkSelfPermission(getAlarmActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheckFine == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            addUserLocationMarker();
        } else {
            requestPermission(1004, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * setMyLocationEnabled needs the location permission, hence the declared SecurityException.
     * The blue-dot layer is shown but its built-in button is hidden, and subclasses can turn the
     * layer off through showUserLocation.
     */
    protected void addUserLocationMarker() throws SecurityException {
        if (mMap != null && showUserLocation()) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the map reference makes later refreshes skip drawing until a new onMapReady
        // arrives.
        clearMap();
    }

    private void clearMap() {
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }
    }

    protected void updateUI() {
        // isAdded guards calls from response and polling callbacks that may arrive after the
        // fragment is detached.
        if (isAdded() && mSelectedCarItem != null) {
            refreshMap();
            updatePollingStatusView();
        }
    }

    public void locationPermissionGranted() {
        addUserLocationMarker();
    }

    @Override
    public boolean handleBackArrow() {
        // Remove the map fragment before finishing
        final FragmentManager childFragmentManager = getChildFragmentManager();
        // Removes the child map fragment with commitNow so the removal finishes synchronously
        // before finishFragment; returning true marks the back press as handled.
        final Fragment mapFragment = childFragmentManager.findFragmentById(R.id.car_map_fragment);
        final FragmentTransaction transaction2 = childFragmentManager.beginTransaction();
        transaction2.remove(mapFragment);
        transaction2.commitNow();

        finishFragment();
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.car_detail_location);
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        super.initOptionsMenu(menu, inflater);
        addMenuItems(menu);
    }

    protected void addMenuItems(Menu menu) {
        // The refresh item, with id Menu.FIRST, is added only for users with write permission; it
        // sends a locate request.
        if (hasWritePermission(PermissionEnum.BASIC_CAR_FEATURES)) {
            initializeMenuGlyphButton(menu, Menu.FIRST, R.string.car_refresh, R.string.car_refresh, R.drawable.icn_refresh, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendLocateCarRequest();
                }
            });
        }
    }

    /**
     * Hook read by addUserLocationMarker; the subclass returns false.
     */
    protected boolean showUserLocation() {
        return true;
    }
}
