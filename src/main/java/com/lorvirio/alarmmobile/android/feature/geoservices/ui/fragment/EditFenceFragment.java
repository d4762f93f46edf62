/*
 * Lets the user create a new geofence, or edit an existing one, by panning and zooming a map under
 * a fixed on-screen circle, then saving or deleting it through queued web requests. onCreateView
 * binds the views, checks map services, picks a location provider and looks up the fence to edit
 * in the cached fence list. Once the map view is laid out, initMap obtains the GoogleMap and
 * onMapReady places the camera. A camera listener keeps mCurrentLocation and the radius label
 * current and holds the zoom within limits, and the save handler reads that position. Results come
 * back through isUpdateRelevant and doHandleUpdate, which close the screen on success or restore
 * the controls and show the error.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.AddEditFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.DeleteFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.AddEditFenceResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.DeleteFenceResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.view.BorderedOvalDrawable;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Create/edit a fence
 */
public class EditFenceFragment extends AlarmFragment implements LocationListener, OnMapReadyCallback
{
    /**
     * Used as the circle colour when the arguments carry no FENCE_COLOR.
     */
    private static final int DEFAULT_FENCE_COLOR = Color.parseColor("#F26522");

    private MapView mMapView;
    private View mFenceCircle;
    private GoogleMap mMap;
    /**
     * Latest camera position reported by the map, not the device location. It stays null until the
     * first camera change, and the save handler does nothing while it is null.
     */
    private CameraPosition mCurrentLocation;
    private TextView mFenceRadius;
    private EditText mFenceName;

    /**
     * Fence being edited, found in the cached fence list by the FENCE_ID argument. Null means a
     * new fence is being created, which decides both the id sent with the save request and how
     * onMapReady places the camera.
     */
    private GeoFenceItem mFence;
    /**
     * Centre of the first fence in the cached list, used to place the camera for a new fence when
     * no last known location is available. It is only set when an id argument of zero or more was
     * passed and the cached list exists.
     */
    private LatLng mDefaultLocation;

    private FrameLayout mCenterButton;
    private ImageView mCenterButtonGlyph;
    private ProgressBar mCenterButtonProgressBar;

    private ImageView mDeleteButton;

    private FrameLayout mSaveButton;
    private TextView mSaveButtonText;
    private ProgressBar mSaveButtonProgressBar;

    private LocationManager mLocationManager;
    /**
     * Best enabled provider for coarse, low-power fixes, or null when none is enabled. Null hides
     * the center button and makes both location helpers do nothing.
     */
    private String mProvider;

    private int mFenceColor;
    private boolean mShowDeleteButton;
    /**
     * Set when map services failed to initialize. In that case the layout listener is never
     * installed and initMap returns without asking for the map.
     */
    private boolean mInitError;
    /**
     * True when the dashboard's distance units equal 1. It drives the zoom limits, the radius text
     * and the starting zoom for a new fence.
     */
    private boolean mMetric;

    private final Handler mHandler = new Handler();
    /**
     * Posted 30000 ms after each single location request. If no fix arrives first, it cancels the
     * request, tells the user, and turns the center button back from its spinner state.
     * onLocationChanged and onDestroyView remove it.
     */
    private final Runnable mLocateTimeoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mLocationManager.removeUpdates(EditFenceFragment.this);
            showToastFromBackground(R.string.edit_fence_locate_failed_toast);
            mCenterButton.setEnabled(true);
            mCenterButtonGlyph.setVisibility(View.VISIBLE);
            mCenterButtonProgressBar.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.edit_fence_fragment, container, false);

        mMapView = (MapView) view.findViewById(R.id.edit_fence_map);
        mFenceCircle = view.findViewById(R.id.edit_fence_circle);
        mFenceRadius = (TextView) view.findViewById(R.id.edit_fence_radius);
        mFenceName = (EditText) view.findViewById(R.id.edit_fence_fence_name);
        mCenterButton = (FrameLayout) view.findViewById(R.id.edit_fence_center_button);
        mCenterButtonGlyph = (ImageView) view.findViewById(R.id.edit_fence_center_button_glyph);
        mCenterButtonProgressBar = (ProgressBar) view.findViewById(R.id.edit_fence_center_button_progress_bar);
        mDeleteButton = (ImageView) view.findViewById(R.id.edit_fence_delete_button);
        mSaveButton = (FrameLayout) view.findViewById(R.id.edit_fence_save_button);
        mSaveButtonText = (TextView) view.findViewById(R.id.edit_fence_save_button_text);
        mSaveButtonProgressBar = (ProgressBar) view.findViewById(R.id.edit_fence_save_button_progress);
        TextView cancelButton = (TextView) view.findViewById(R.id.edit_fence_cancel_button);

        mDeleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showFragmentDialog(createDeleteFenceConfirmationDialog());
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String fenceName = mFenceName.getText().toString();
                // An empty name stops the save with a toast before any request is built.
                if (fenceName.length() == 0)
                {
                    showToastFromBackground(R.string.edit_fence_missing_name_toast);
                    return;
                }

                // Without a camera position there is no centre or zoom to derive the fence from,
                // so the click is ignored without feedback.
                if (mCurrentLocation == null)
                {
                    return;
                }

                // The button stays disabled, with a spinner, until doRequestFinished or a failed
                // add/edit response calls hideSaveProgressSpinner. This blocks repeat submissions
                // in between.
                mSaveButton.setEnabled(false);
                mSaveButtonText.setVisibility(View.INVISIBLE);
                mSaveButtonProgressBar.setVisibility(View.VISIBLE);

                // Radius is derived from the current zoom and latitude, since the on-screen circle
                // has a fixed size and the map scales under it. A new fence sends -1 as its id.
                // mCurrentLocation is only set by the camera listener, so saving waits until the
                // map has reported a camera position.
                AddEditFenceRequest addFenceRequest = new AddEditFenceRequest(
                        getSelectedCustomerId(),
                        mFence != null ? mFence.getFenceId() : -1L,
                        fenceName,
                        mCurrentLocation.target.latitude,
                        mCurrentLocation.target.longitude,
                        (int) Math.round(GeoUtils.calculateFenceRadius(mCurrentLocation.zoom, mCurrentLocation.target.latitude)));
                addFenceRequest.setListener(new BaseModelRequestListener<>(addFenceRequest, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(addFenceRequest);
            }
        });

        mCenterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestNewLocation();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishFragment();
            }
        });

        // MapsInitializer runs before the map view is used. The listed service-unavailable results
        // only set mInitError, while any other non-success result is also logged.
        int result = MapsInitializer.initialize(getActivity());
        mMapView.onCreate(savedInstanceState);
        if (result == ConnectionResult.SERVICE_MISSING
                || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || result == ConnectionResult.SERVICE_DISABLED
                || result == ConnectionResult.API_UNAVAILABLE
                || result == ConnectionResult.SERVICE_INVALID)
        {
            mInitError = true;
        }
        else if (result != ConnectionResult.SUCCESS)
        {
            BaseLogger.e("Map init failed on EditFenceFragment, connection result=" + result);
            mInitError = true;
        }
        else
        {
            mInitError = false;

            // The map is only initialized once the view has a non-zero width. The listener then
            // removes itself, so initMap runs a single time per view.
            final ViewTreeObserver observer = mMapView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout()
                {
                    if (mMapView.getWidth() > 0)
                    {
                        initMap();
                        mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        mLocationManager = (LocationManager) getAlarmActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Passing true limits the choice to providers that are currently enabled.
        mProvider = mLocationManager.getBestProvider(criteria, true);

        BaseLogger.i("Using mProvider=" + mProvider);

        if (mProvider == null)
        {
            mCenterButton.setVisibility(View.GONE);
        }

        mShowDeleteButton = false;
        Bundle args = getArguments();
        if (args != null)
        {
            // A missing id defaults to -1, so only ids of zero or more trigger the lookup. If no
            // cached fence matches, mFence stays null and the screen behaves as if a new fence is
            // being created.
            long fenceId = args.getLong("FENCE_ID", -1);
            if (fenceId >= 0)
            {
                GetAllFencesForCustomerResponse fenceListResponse = getCachedResponse(GetAllFencesForCustomerResponse.class);
                if (fenceListResponse != null)
                {
                    for (GeoFenceItem f : fenceListResponse.getGeoFencesList())
                    {
                        if (f.getFenceId() == fenceId)
                        {
                            mFence = f;
                            break;
                        }
                    }

                    // The first fence in the cached list can't be deleted, so the delete button is
                    // only kept for other ids. For example, with a list starting with fence 7,
                    // editing fence 7 hides delete.
                    mShowDeleteButton = fenceId != fenceListResponse.getGeoFencesList().get(0).getFenceId();

                    GeoFenceItem firstFence = fenceListResponse.getGeoFencesList().get(0);
                    mDefaultLocation = new LatLng(firstFence.getCenterLatitude(), firstFence.getCenterLongitude());
                }
            }

            mFenceColor = args.getInt("FENCE_COLOR", DEFAULT_FENCE_COLOR);
        }

        GetDashboardResponse dashboard = getCachedResponse(GetDashboardResponse.class);
        // The dashboard response is read from the cache and used directly, so it has to be cached
        // before this screen is created.
        mMetric = dashboard.getDistanceUnits() == 1;

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        doRefresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The MapView lifecycle calls here and in the following overrides are forwarded from the
        // fragment's own lifecycle.
        mMapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cancels any pending locate timeout and location request so neither can touch the views
        // after they are gone. Clearing mMap makes a later initMap ask for the map again.
        mHandler.removeCallbacks(mLocateTimeoutRunnable);
        mLocationManager.removeUpdates(this);
        mMapView.onDestroy();
        clearMap();
        mMap = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Map state is only saved while this fragment is the active one.
        if (isActiveFragment())
        {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_geo_services;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // A fix arriving first cancels the timeout, so the failure toast is not shown.
        mHandler.removeCallbacks(mLocateTimeoutRunnable);
        centerMap(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    public void onDialogFinished(final int dialogRequestCode, final int dialogResultCode, final Intent dialogResultData)
    {
        // Request code 1 is the one createDeleteFenceConfirmationDialog builds the dialog with.
        // The fence id is read back from the extra args bundle the dialog returns under
        // extra_args.
        if (dialogRequestCode == 1 &&
                dialogResultCode == 1)
        {
            final long fenceId =  dialogResultData.getBundleExtra("extra_args").getLong("FENCE_ID");

            DeleteFenceRequest deleteFenceRequest = new DeleteFenceRequest(getSelectedCustomerId(), fenceId);
            deleteFenceRequest.setListener(new BaseModelRequestListener<>(deleteFenceRequest, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(deleteFenceRequest);
        }
    }

    private void initMap()
    {
        // Gets to GoogleMap from the MapView and does initialization stuff
        if (mInitError)
        {
            return;
        }

        // When the map is already held, onMapReady is run again directly instead of requesting the
        // map a second time.
        if (mMap == null)
        {
            mMapView.getMapAsync(this);
        }
        else
        {
            onMapReady(mMap);
        }
    }

    private void clearMap()
    {
    }

    private Location getLastKnownLocation()
    {
        if (mProvider != null)
        {
            return mLocationManager.getLastKnownLocation(mProvider);
        }

        return null;
    }

    private void requestNewLocation()
    {
        if (mProvider != null)
        {
            mCenterButton.setEnabled(false);
            mCenterButtonGlyph.setVisibility(View.INVISIBLE);
            mCenterButtonProgressBar.setVisibility(View.VISIBLE);

            // Any earlier request is removed first so that only one single-update request is
            // pending. A null looper delivers the callback on the calling thread's looper.
            mLocationManager.removeUpdates(EditFenceFragment.this);
            mLocationManager.requestSingleUpdate(mProvider, EditFenceFragment.this, null);
            mHandler.postDelayed(mLocateTimeoutRunnable, 30000);
        }
    }

    private void centerMap(Location location)
    {
        if (mMap != null)
        {
            // The camera only moves once the map is ready, but the center button is restored
            // either way.
            mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }

        mCenterButton.setEnabled(true);
        mCenterButtonGlyph.setVisibility(View.VISIBLE);
        mCenterButtonProgressBar.setVisibility(View.INVISIBLE);
    }

    private void hideSaveProgressSpinner()
    {
        mSaveButton.setEnabled(true);
        mSaveButtonText.setVisibility(View.VISIBLE);
        mSaveButtonProgressBar.setVisibility(View.GONE);
    }

    private AlarmDialogFragmentNew createDeleteFenceConfirmationDialog()
    {
        final Bundle extras = new Bundle();
        // The fence id travels in the dialog's extra args and comes back in onDialogFinished.
        // mFence is set whenever this runs, because onMapReady hides the delete button for a new
        // fence.
        extras.putLong("FENCE_ID", mFence.getFenceId());

        return new AlarmDialogFragmentNew.Builder(this, 1)
                .message(R.string.edit_fence_delete_dialog_message)
                .positiveButton(R.string.edit_fence_delete_dialog_confirm)
                .negativeButton(R.string.cancel)
                .extraArgs(extras)
                .build();
    }

    @Override
    public boolean isUpdateRelevant(String canonicalClassName)
    {
        // Only updates for the add/edit and delete requests reach doHandleUpdate.
        return (canonicalClassName.equals(AddEditFenceRequest.class.getCanonicalName())
                || canonicalClassName.equals(DeleteFenceRequest.class.getCanonicalName()));
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData)
    {
        if (response instanceof AddEditFenceResponse)
        {
            handleAddEditFenceResponse((AddEditFenceResponse) response);
        }
        else if (response instanceof DeleteFenceResponse)
        {
            handleDeleteEditFenceResponse((DeleteFenceResponse) response);
        }
    }

    private void handleAddEditFenceResponse(AddEditFenceResponse addFenceResponse)
    {
        // On success the screen closes. On failure the save button is restored and the server's
        // error message is shown, so the user can retry.
        if (addFenceResponse.isSuccess())
        {
            showToastFromBackground(R.string.changes_have_been_saved_sucess_text);
            finishFragment();
        }
        else
        {
            hideSaveProgressSpinner();
            showToastFromBackground(addFenceResponse.getErrorMessage());
        }
    }

    private void handleDeleteEditFenceResponse(DeleteFenceResponse deleteFenceResponse)
    {
        // A failed delete leaves the screen open and shows the server's error.
        if (deleteFenceResponse.isSuccess())
        {
            finishFragment();
        }
        else
        {
            showToastFromBackground(deleteFenceResponse.getErrorMessage());
        }
    }

    @Override
    public void doRequestFinished(Bundle bundleFromStart)
    {
        super.doRequestFinished(bundleFromStart);
        // Restores the save button after any finished request.
        hideSaveProgressSpinner();
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;

        // Rotation gestures are off, so the user can't rotate the map under the fixed circle.
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        // Hide the map toolbar
        mMap.getUiSettings().setMapToolbarEnabled(false);

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition position)
            {
                // Every camera change, including those caused by the clamping animations below,
                // stores the position that save reads.
                mCurrentLocation = position;

                float maxZoom = GeoUtils.getMaxZoomLevel(position.target.latitude, mMetric);
                float minZoom = GeoUtils.getMinZoomLevel(position.target.latitude, mMetric);
                // A zoom outside the latitude- and unit-dependent limits is animated back to the
                // nearest limit. That animation causes another camera change, and the radius label
                // is only updated once the zoom is in range.
                if (position.zoom > maxZoom)
                {
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(maxZoom));
                }
                else if (position.zoom < minZoom)
                {
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(minZoom));
                }
                else
                {
                    mFenceRadius.setText(GeoUtils.getRadiusText(
                            GeoUtils.calculateFenceRadius(position.zoom, position.target.latitude), mMetric, getContext()));
                }
            }
        });

        // Draw the fence circle in the fence color
        mFenceCircle.setBackground(new BorderedOvalDrawable(mFenceColor));

        if (mFence != null)
        {
            // The zoom is derived from the fence's latitude and inside radius, so the fixed circle
            // starts at the saved fence size.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mFence.getCenterLatitude(), mFence.getCenterLongitude()),
                    GeoUtils.getZoomLevel(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters())));

            mFenceName.setText(mFence.getFenceName());

            if (!mShowDeleteButton)
            {
                // The first fence can't be deleted
                mDeleteButton.setVisibility(View.GONE);
            }
        }
        else
        {
            Location loc = getLastKnownLocation();
            final LatLng latLng;
            if (loc != null)
            {
                latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
            }
            else
            {
                // With no last known location either, mDefaultLocation is used.
                latLng = mDefaultLocation;
            }
            // A new fence starts at the zoom for a 3000 m radius in metric mode, or 3218.68
            // otherwise.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    GeoUtils.getZoomLevel(latLng.latitude, mMetric ? 3000 : 3218.68)));

            mDeleteButton.setVisibility(View.GONE);

            // Try to get the current location
            requestNewLocation();
        }
    }
}
