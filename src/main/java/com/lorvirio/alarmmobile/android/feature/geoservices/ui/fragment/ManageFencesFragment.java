/*
 * Shows the selected customer's geofences as a colored list and as markers with radius circles on
 * a static map. Two separate events must both happen before drawing: the map view getting a
 * nonzero width after layout, and the fence response arriving in doHandleUpdate after onStart
 * queues the request. Each event calls initMap, whose flag gate lets only the second one through.
 * The map is then fetched with getMapAsync or reused, and onMapReady redraws everything from
 * mFences, the same list the adapter wraps. Fence i gets color FENCE_COLORS[i % 10] in both the
 * list and the map.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesForCustomerRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Fragment listing the customer's geofences, with a map view which graphically
 * displays them.
 */
public class ManageFencesFragment extends AlarmFragment implements OnMapReadyCallback
{
    /**
     * Null until onMapReady delivers it, and set back to null in onDestroyView; initMap uses null
     * to choose between getMapAsync and drawing directly.
     */
    private GoogleMap mMap;

    private ListView mFenceList;
    private FenceAdapter mAdapter;
    private ArrayList<GeoFenceItem> mFences;
    /**
     * Markers and circles added by onMapReady, kept so clearMap can remove them before a redraw or
     * when the view is destroyed.
     */
    private ArrayList<Marker> mMarkers;
    private ArrayList<Circle> mCircles;
    /**
     * Four points per fence, rebuilt on each draw, from which the camera bounds are computed.
     */
    private ArrayList<LatLng> mAllGeoPointsBounds;

    /**
     * Set when Maps could not be initialized; it turns initMap into a no-op, so the error text
     * stays shown.
     */
    private boolean mInitError;
    private boolean mLandscape;

    /**
     * Not a map state: the first initMap call flips it, so only a later call, after both layout
     * and data, reaches the drawing code.
     */
    private boolean mMapReady;
    /**
     * True once the map view has a positive width after layout.
     */
    private boolean mMapInitialized;

    /**
     * Ten colors cycled by fence position; the map loop and the adapter both wrap after the last
     * entry, so fence 12 gets index 2 in both.
     */
    private static final int[] FENCE_COLORS = new int[]
            {
                    Color.parseColor("#F26522"),
                    Color.parseColor("#007236"),
                    Color.parseColor("#0D004C"),
                    Color.parseColor("#FF0000"),
                    Color.parseColor("#FFCD05"),
                    Color.parseColor("#00A14B"),
                    Color.parseColor("#4BC4D5"),
                    Color.parseColor("#9E0B0F"),
                    Color.parseColor("#818181"),
                    Color.parseColor("#630460")
            };

    private MapView mMapView;
    private RelativeLayout mLoadingLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.manage_fences_fragment, container, false);
        mFenceList = (ListView) view.findViewById(R.id.manage_fences_fence_list);
        mMapView = (MapView) view.findViewById(R.id.manage_fences_map);
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.manage_fences_loading_layout);

        ProgressBar loadingBar = (ProgressBar) view.findViewById(R.id.manage_fences_progress_bar);
        TextView errorText = (TextView) view.findViewById(R.id.manage_fences_map_error_text);

        // The landscape layout variant contains this indicator view, so its presence is the
        // orientation test; only portrait resizes the list.
        mLandscape = view.findViewById(R.id.manage_fences_landscape_indicator) != null;

        // Reset on every new view, so a recreated view again waits for both layout and a fresh
        // response.
        mMapReady = false;
        mMapInitialized = false;
        mMarkers = new ArrayList<>();
        mCircles = new ArrayList<>();
        mAllGeoPointsBounds = new ArrayList<>();
        mFences = new ArrayList<>();
        // The adapter wraps mFences itself, so filling that list in doHandleUpdate is what the
        // list later shows.
        mAdapter = new FenceAdapter(mFences);
        mFenceList.setAdapter(mAdapter);

        int gmsResult = MapsInitializer.initialize(getActivity());

        // MapView needs the fragment lifecycle forwarded to it, which this call and the overrides
        // below do.
        mMapView.onCreate(savedInstanceState);

        switch (gmsResult)
        {
            // Play services missing, disabled, invalid, outdated or without the API: show the
            // unavailable message and never draw.
            case ConnectionResult.API_UNAVAILABLE:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                mInitError = true;
                loadingBar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.maps_error_unavailable);
                break;
            case ConnectionResult.SUCCESS:
                mInitError = false;
                // Layout may not have happened yet, so the listener waits for a pass in which the
                // map view has a nonzero width.
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override public void onGlobalLayout()
                    {
                        if (mMapView.getWidth() > 0)
                        {
                            // Only load the map once the UI is laid out
                            mMapInitialized = true;
                            initMap();
                            mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this); // remove the listener after kicking off the map init
                        }
                    }
                };
                // Removing the listener in the callback matters: otherwise every later layout pass
                // would call initMap and, with the gate already open, redraw the map.
                mMapView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

                break;
            default:
                // Any other result code is logged and shown with the generic error message.
                BaseLogger.e("Map init failed on ManageFencesFragment, connection result=" + gmsResult);
                mInitError = true;
                loadingBar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.maps_error_other);
        }

        return view;
    }

    @Override public void onStart()
    {
        super.onStart();
        doRefresh();
    }

    @Override public void onResume()
    {
        super.onResume();
        mMapView.onResume();
    }

    @Override public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        mMapView.onDestroy();
        clearMap();

        // Dropping mMap makes a recreated view fetch its own map through getMapAsync instead of
        // reusing this one.
        mMap = null;
    }

    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (isActiveFragment())
        {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override public void doRefresh()
    {
        // Queues an asynchronous request for the selected customer's fences; nothing is drawn
        // here, because drawing starts from doHandleUpdate.
        GetAllFencesForCustomerRequest fenceRequest = new GetAllFencesForCustomerRequest(getSelectedCustomerId());
        fenceRequest.setListener(new BaseModelRequestListener<GetAllFencesForCustomerResponse>(fenceRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(fenceRequest);
    }

    /**
     * Draws the fences on the map once both the map layout and the fence data
     * are ready. The map is fetched asynchronously if not yet available.
     */
    private void initMap()
    {
        if (mInitError)
        {
            return;
        }

        // only proceed on the second call, when both layout and fence data are ready
        if (!mMapReady)
        {
            mMapReady = true;
            return;
        }

        // If the response comes first, it sets the gate and returns; the layout callback then sets
        // mMapInitialized and passes. If layout comes first, it sets both flags and returns; the
        // response then passes. A response that arrives after another response but before layout
        // passes the gate and stops here.
        if (mMapInitialized)
        {
            if (mMap == null)
            {
                // The map arrives asynchronously in onMapReady, which does the drawing.
                mMapView.getMapAsync(this);
            }
            else
            {
                // Later responses reuse the held map and redraw synchronously.
                onMapReady(mMap);
            }
        }
    }

    /**
     * Also runs when no map is held, in which case only the tracking lists are emptied.
     */
    private void clearMap()
    {
        for (Marker old : mMarkers)
        {
            old.remove();
        }
        mMarkers.clear();
        for (Circle old : mCircles)
        {
            old.remove();
        }
        mCircles.clear();
        mAllGeoPointsBounds.clear();

        if (mMap != null)
        {
            mMap.clear();
        }
    }

    @Override public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        // With gestures and the toolbar off, the map is a static overview framed only by the
        // camera move below.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Returning true consumes marker taps, which stops the map's default reaction of showing
        // an info window and centering on the marker.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override public boolean onMarkerClick(Marker marker)
            {
                return true; // short circuit here
            }
        });

        if (!mLandscape)
        {
            // In portrait, more than three fences caps the list at 143dp, for example 286 px at
            // density 2; three or fewer fences let the list wrap its content.
            if (mFences.size() > 3)
            {
                mFenceList.getLayoutParams().height = Math.round(143 * getResources().getDisplayMetrics().density);
            }
            else
            {
                mFenceList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        // The adapter is notified only here, so the list updates together with the map.
        mAdapter.notifyDataSetChanged();

        // Earlier markers and circles are removed first, so repeated responses do not stack
        // shapes.
        clearMap();

        int index = 0;
        for (GeoFenceItem s : mFences)
        {
            // index wraps to 0 after the tenth fence, which gives the same color as position % 10
            // in the adapter.
            int color = FENCE_COLORS[index++];
            // Get hue for the correct geofence color marker
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);

            LatLng latLng = new LatLng(s.getCenterLatitude(), s.getCenterLongitude());
            // defaultMarker takes only a hue (hsv[0], 0 to 360), so the pin matches the fence
            // color's hue but not its saturation or brightness.
            Marker marker = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(hsv[0])).position(latLng));
            mMarkers.add(marker);
            // The fill is the stroke color at alpha 63 of 255, about 25% opacity; the 1dp stroke
            // width is converted to pixels by density.
            Circle circle = mMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(s.getInsideRadiusMeters())
                    .strokeColor(color)
                    .strokeWidth(1 * getResources().getDisplayMetrics().density)
                    .fillColor(Color.argb(63, Color.red(color), Color.green(color), Color.blue(color))));
            mCircles.add(circle);

            // Four GeoUtils points per fence, using the inside radius and arguments 0, 90, 180 and
            // 270, let the camera bounds take each circle's radius into account, not only its
            // center.
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(latLng, s.getInsideRadiusMeters(), 0));
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(latLng, s.getInsideRadiusMeters(), 90));
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(latLng, s.getInsideRadiusMeters(), 180));
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(latLng, s.getInsideRadiusMeters(), 270));

            if (index >= FENCE_COLORS.length)
            {
                index = 0;
            }
        }

        // With no fences there are no bounds, camUpdate stays null and the camera stays where it
        // is; the loading layout is still hidden.
        CameraUpdate camUpdate = null;
        if (mAllGeoPointsBounds.size() > 0)
        {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng p : mAllGeoPointsBounds)
            {
                builder.include(p);
            }
            // 40dp padding around the bounds of all fences
            int dp = Math.round(40 * getResources().getDisplayMetrics().density);
            // At density 3 the padding is 120 px; this bounds-with-padding form needs a laid-out
            // map view, which the width check in onCreateView ensures.
            camUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), dp);
        }

        if (null != camUpdate)
        {
            mMap.moveCamera(camUpdate);
        }

        // Hiding the loading layout reveals the map only after it has been drawn.
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override public boolean isUpdateRelevant(String updateKey)
    {
        // Accepts only updates keyed by the fence request's canonical class name, the one response
        // type doHandleUpdate casts to.
        return updateKey.equals(GetAllFencesForCustomerRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T responseObject, Bundle bundle)
    {
        GetAllFencesForCustomerResponse response = (GetAllFencesForCustomerResponse) responseObject;

        // mFences is refilled in place because the adapter holds this same list; empty or repeated
        // entries are copied as they come.
        mFences.clear();
        for (GeoFenceItem thisFence : response.getGeoFencesList())
        {
            mFences.add(thisFence);
        }

        // This is one of the two events initMap waits for; on later responses it redraws directly.
        initMap();
    }

    @Override public int getMenuTitleResource()
    {
        return R.string.menu_geo_services;
    }

    @Override public int getTitleResource()
    {
        return R.string.manage_fences_title;
    }

    @Override public boolean hasTitle()
    {
        return true;
    }

    /**
     * Rows show a color swatch and the fence name; tapping a row opens EditFenceFragment for that
     * fence.
     */
    private class FenceAdapter extends ArrayAdapter<GeoFenceItem>
    {
        private LayoutInflater mmInflater;

        public FenceAdapter(ArrayList<GeoFenceItem> fences)
        {
            // ArrayAdapter keeps the passed list, so changes to mFences show once
            // notifyDataSetChanged runs.
            super(getAlarmActivity(), R.layout.geo_fence_list_item, fences);
            mmInflater = LayoutInflater.from(getAlarmActivity());
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Recycled rows are reused; the swatch, name and click listener are all set again
                // below, so no row keeps an earlier fence's data.
                convertView = mmInflater.inflate(R.layout.geo_fence_list_item, parent, false);
            }

            View color = convertView.findViewById(R.id.fence_color);
            TextView text = (TextView) convertView.findViewById(R.id.fence_name);

            final GeoFenceItem item = getItem(position);

            // Same position % 10 rule as the map loop, so the swatch matches the circle.
            color.setBackgroundColor(FENCE_COLORS[position % FENCE_COLORS.length]);
            text.setText(item.getFenceName());

            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    EditFenceFragment editFragment = new EditFenceFragment();
                    Bundle extras = new Bundle();
                    extras.putLong("FENCE_ID", item.getFenceId());
                    // position and item are captured when the row is bound, so the click sends
                    // that row's fence id and color.
                    extras.putInt("FENCE_COLOR", FENCE_COLORS[position % FENCE_COLORS.length]);
                    editFragment.setArguments(extras);
                    startNewFragment(editFragment, true);
                }
            });

            return convertView;
        }
    }
}
