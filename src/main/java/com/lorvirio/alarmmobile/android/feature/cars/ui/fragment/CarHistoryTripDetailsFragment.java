/*
 * Shows the details of one car trip picked from a serialized list of days, each holding its trips.
 * A header with a spinner and previous/next buttons moves between trips. A top bar shows times,
 * distance, alerts and fuel, efficiency and max-speed indicators, and a Google map draws the route
 * with start, end and alert markers. The day and trip indexes, the current TripItem and the
 * per-day trip count are shared state: goToTrip sets them and updateUI redraws from them. For
 * advanced users with location permission the route comes from a queued GetTripRouteRequest
 * answered through doHandleUpdate, while the map arrives separately through onMapReady, and
 * mTripReadyBeforeMap covers the route arriving first.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.IndicatorItem;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.TripItemSpinnerAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.ui.model.SpinnerTripItem;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTripIndicatorsView;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetTripRouteRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetTripRouteResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;
import com.lorvirio.alarmmobile.android.util.MapUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.view.RtlImageView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Date;

public class CarHistoryTripDetailsFragment extends AlarmFragment implements OnMapReadyCallback {

   /**
    * Days of trips read from the "carDayItems" argument; day 0 with trip 0 is the position where
    * the next button is hidden.
    */
   private List<CarDayTrips> mCarDayTripList;

   /**
    * Current position in mCarDayTripList; changed by the header buttons and by goToTrip, and
    * written to the saved state.
    */
   private int mTripIndex;
   private int mDayIndex;
   private TripItem mTripItem;
   private int mTotalDays;
   /**
    * Size of the current day's trip list; it must be refreshed whenever mDayIndex changes, because
    * both index stepping and header visibility compare against it.
    */
   private int mTotalTripsPerDay;
   /**
    * Last camera fallback, used only when neither route, start/end positions nor alert locations
    * give a place to show.
    */
   private CarLocationItem mLastKnownLocation;
   /**
    * Route points from the latest GetTripRouteResponse; while null, drawTripRoute draws nothing
    * and start/end fall back to the trip's own positions.
    */
   private List<CarLocationItem> mLocationRoute;
   private RtlImageView previousTripButton;
   private RtlImageView nextTripButton;
   private Spinner tripNumberSpinner;
   private boolean mAdvancedUser;
   /**
    * Set when a route response arrives while mMap is still null, so that onMapReady moves the
    * camera even for advanced users.
    */
   private boolean mTripReadyBeforeMap;
   /**
    * Both flags are reset to true at the start of updateMarkersAndCenter and cleared by the draw
    * methods; their values decide which camera target is chosen.
    */
   private boolean mUnknownTripLocation;
   private boolean mUnknownTripRoute;
   private int mMarkerSize;
   private float mStrokeSizeForRoute;
   private GoogleMap mMap;

   private ConstraintLayout mAlertsContainer;
   private LinearLayout mFrameConstraint;
   private TextView mTripDuration;
   private TextView mTripStartTime;
   private TextView mTripEndTime;
   private TextView mTripAlerts;
   private CarTripIndicatorsView mTripIndicators;
   private ProgressBar mProgressBar;
   /**
    * Recorded by the camera change listener and restored after recreation; it is reused only when
    * the route did not change.
    */
   private CameraPosition mPreviousCameraPosition;

   /**
    * Filled once, since initSpinner adds items only when it is empty, so it is kept when the view
    * is recreated on the same instance. Example: days with 3 and 2 trips give rows
    * (0,2),(0,1),(0,0),(1,1),(1,0) as (day, trip).
    */
   final List<SpinnerTripItem> spinnerTripItemList = new ArrayList<>();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      super.onCreateView(inflater, container, savedInstanceState);

      return inflater.inflate(R.layout.car_history_trip_details_fragment, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {

      super.onViewCreated(view, savedInstanceState);


      //Init
      initHeader(view);
      initTopBar(view);
      // When mMap is still null at the updateUI call below, updateUI skips the map and onMapReady
      // does the first drawing instead.
      this.initMap();
      this.updateUI();
   }

   private void updateUI() {

      // Guards against running when detached, since the body uses getString and the views.
      if (isAdded() && mTripItem != null) {
         // Route fetching is asynchronous and redraws in the response handler. Other users get an
         // immediate redraw from the trip's own positions and alerts; true for tripRouteChanged
         // makes the camera refit rather than restore the saved position.
         if (mAdvancedUser && hasReadPermission(PermissionEnum.VIEW_CAR_LOCATIONS)) {
            getTripRouteForTripItem(mTripItem.getTripId());
         } else if (mMap != null) {
            mMap.clear();
            updateMarkersAndCenter(true, true);
         }
         Context context = getContext();
         if (context != null) {
            updateTopBarInfo(context);
         }
         updateHeader();
      }
   }

   private void initHeader(View view) {

      previousTripButton = (RtlImageView) view.findViewById(R.id.previous_trip_button);
      nextTripButton = (RtlImageView) view.findViewById(R.id.next_trip_button);
      tripNumberSpinner = (Spinner) view.findViewById(R.id.trip_number_spinner);
      initSpinner();

      // The button only steps the indexes and selects the matching spinner row; loading the new
      // TripItem and refreshing the screen happen in the spinner listener through goToTrip.
      previousTripButton.setOnClickListener(clickedView -> {
         getPreviousTripIndexes();
         int position = getSelectedSpinnerItemIndex(mDayIndex, mTripIndex);
         tripNumberSpinner.setSelection(position);
      });

      nextTripButton.setOnClickListener(clickedView -> {
         getNextTripIndexes();
         int position = getSelectedSpinnerItemIndex(mDayIndex, mTripIndex);
         tripNumberSpinner.setSelection(position);
      });

      // Same visibility rule as updateHeader, applied once for the starting trip before any
      // change.
      if (mDayIndex == 0 && mTripIndex == 0) {
         nextTripButton.setVisibility(View.INVISIBLE);
      }

      if (mDayIndex == (mTotalDays - 1) && mTripIndex == (mTotalTripsPerDay - 1)) {
         previousTripButton.setVisibility(View.INVISIBLE);
      }
   }

   private void initSpinner() {
      if (spinnerTripItemList.isEmpty()) {
         // Add items to the spinner
         for (int dayIndex = 0; dayIndex < mCarDayTripList.size(); dayIndex++) {
            CarDayTrips carDayItem = mCarDayTripList.get(dayIndex);
            int totalTrips = carDayItem.getTripList().size();
            // Trips are added from the highest index down, so within a day the spinner lists trip
            // N-1 first and trip 0 last.
            for (int tripIndex = totalTrips - 1; tripIndex >= 0; tripIndex--) {
               TripItem tripItem = carDayItem.getTripList().get(tripIndex);
               Date timestampStart = tripItem.getStartTimeUTC();
               spinnerTripItemList.add(new SpinnerTripItem(timestampStart, dayIndex, tripIndex, totalTrips));
            }
         }
      }

      TripItemSpinnerAdapter tripItemSpinnerAdapter = new TripItemSpinnerAdapter(getContext(), spinnerTripItemList);

      tripNumberSpinner.setAdapter(tripItemSpinnerAdapter);
      // Selection is set before the listener is attached.
      tripNumberSpinner.setSelection(getSelectedSpinnerItemIndex(mDayIndex, mTripIndex));
      tripNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The row position maps back to its (day, trip) pair, which goToTrip turns into the
            // new current trip.
            SpinnerTripItem selectedItem = spinnerTripItemList.get(position);
            goToTrip(selectedItem.getDayIndex(), selectedItem.getTripIndex());
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
   }

   /**
    * Linear search over the rows; a pair that is not present returns 0 and so selects the first
    * row.
    */
   private int getSelectedSpinnerItemIndex(int dayIndex, int tripIndex) {
      for (int i = 0; i < spinnerTripItemList.size(); i++) {
         SpinnerTripItem item = spinnerTripItemList.get(i);
         if (item.getDayIndex() == dayIndex && item.getTripIndex() == tripIndex) {
            return i; // Return the index if both dayIndex and tripIndex match
         }
      }
      return 0; // Return 0 if not found
   }

   private void goToTrip(int dayIndex, int tripIndex) {
      mDayIndex = dayIndex;
      mTripIndex = tripIndex;

      // Both indexes must be in range; the trip item and the per-day count are derived from this
      // day's list.
      List<TripItem> tipItemList = mCarDayTripList.get(dayIndex).getTripList();
      mTripItem = tipItemList.get(tripIndex);
      mTotalTripsPerDay = tipItemList.size();

      updateUI();
   }

   /**
    * Previous moves to a higher trip index, continuing at trip 0 of the next day after the last
    * trip of a day. Example: with 3 trips in day 0, trip 1 becomes trip 2, and trip 2 becomes day
    * 1 trip 0.
    */
   private void getPreviousTripIndexes() {
      if (!(mTripIndex >= 0 && mTripIndex < (mTotalTripsPerDay - 1))) {
         if (mDayIndex < mTotalDays) {
            mDayIndex = mDayIndex + 1;
            mTripIndex = 0;
            // The count is re-read because the new day can hold a different number of trips.
            mTotalTripsPerDay = mCarDayTripList.get(mDayIndex).getTripList().size();
         }
      } else {
         mTripIndex += 1;
      }
   }

   /**
    * Next moves to a lower trip index, continuing at the last trip of the previous day after trip
    * 0. Example: at day 1 trip 0, with 3 trips in day 0, the result is day 0 trip 2.
    */
   private void getNextTripIndexes() {
      // For an index inside the day's range, this condition holds only at trip 0.
      if (!(mTripIndex > 0 && mTripIndex < mTotalTripsPerDay)) {
         if (mDayIndex > 0) {
            mDayIndex = mDayIndex - 1;
            mTotalTripsPerDay = mCarDayTripList.get(mDayIndex).getTripList().size();
            mTripIndex = mTotalTripsPerDay - 1;
         }
      } else {
         mTripIndex -= 1;
      }
   }

   /**
    * Next is hidden at day 0 trip 0 and previous at the last trip of the last day; both buttons
    * are shown everywhere else.
    */
   private void updateHeader() {

      if (mDayIndex == 0 && mTripIndex == 0) {
         nextTripButton.setVisibility(View.INVISIBLE);
      } else {
         nextTripButton.setVisibility(View.VISIBLE);
      }

      if (mDayIndex == (mTotalDays - 1) && mTripIndex == (mTotalTripsPerDay - 1)) {
         previousTripButton.setVisibility(View.INVISIBLE);
      } else {
         previousTripButton.setVisibility(View.VISIBLE);
      }
   }

   private void updateTopBarInfo(Context context) {

      // Formatted once and reused in both the visible duration text and the accessibility
      // description.
      String distance = CarUtils.getCarTripDistance(context, mTripItem.getDistance(), mTripItem.getDistanceUnits());

      mTripDuration.setText(
            getString(R.string.duration_and_time,
                  AlarmDateUtils.getHoursAndMinutes(context, mTripItem.getDuration()),
                  distance));

      String startTime = CarUtils.getCarTripTimeFormatted(context, mTripItem.getStartTimeUTC());
      mTripStartTime.setText(startTime);
      String endTime = CarUtils.getCarTripTimeFormatted(context, mTripItem.getEndTimeUTC());
      mTripEndTime.setText(endTime);

      // TalkBack description of the whole bar, using the spoken form of the duration rather than
      // the displayed one.
      mFrameConstraint.setContentDescription(getString(R.string.cars_accessibility_trip_start_end_details, startTime,
            AlarmDateUtils.getTalkBackHoursAndMinutes(context, mTripItem.getDuration()), distance, endTime));

      // When the alert list is null, neither the alert text nor the container's visibility is
      // touched for this trip.
      if (mTripItem.getTripAlertsList() != null) {
         String alertsNumber = mTripItem.getTripAlertsList().size() == 1 ?
               getString(R.string.car_trip_one_alert) :
               getString(R.string.car_trip_alerts, mTripItem.getTripAlertsList().size());
         mTripAlerts.setText(alertsNumber);

         // Zero alerts hide the container, so the plural text set above is not visible in that
         // case.
         mAlertsContainer.setVisibility(mTripItem.getTripAlertsList().size() > 0 ? View.VISIBLE : View.GONE);
      }

      double used = mTripItem.getFuelConsumed();
      double efficiency = mTripItem.getMileage();

      ArrayList<IndicatorItem> indicatorItemList = new ArrayList<>();
      StringBuilder contentDescriptionBuilder = new StringBuilder();

      // Fuel and efficiency rows are optional and max speed is always added; the accessibility
      // text is appended in the same order as the indicator rows.
      if (!CarUtils.isNonZeroUnknownInfo(used)) {
         String fuelUsedValue = CarUtils.getCarFuelUsed(context, used, mTripItem.getDistanceUnits());
         indicatorItemList.add(new IndicatorItem(R.drawable.icn_car_fuel, getString(R.string.car_fuel_used),
               fuelUsedValue));
         contentDescriptionBuilder.append(getString(R.string.car_accessibility_fuel_used, fuelUsedValue));
      }
      if (!CarUtils.isUnknownInfo(efficiency)) {
         String efficiencyUsedValue = CarUtils.getCarEfficiency(context, efficiency, mTripItem.getDistanceUnits());
         indicatorItemList.add(new IndicatorItem(R.drawable.icn_car_efficiency, getString(R.string.car_efficiency),
               efficiencyUsedValue));
         contentDescriptionBuilder.append(getString(R.string.car_accessibility_efficiency, efficiencyUsedValue));
      }

      String maxSpeedValue = CarUtils.getCarMaxSpeed(context, mTripItem.getMaxSpeed(), mTripItem.getDistanceUnits());
      indicatorItemList.add(new IndicatorItem(R.drawable.icn_car_dashboard, getString(R.string.car_max_speed),
            maxSpeedValue));
      contentDescriptionBuilder.append(getString(R.string.car_accessibility_max_speed, maxSpeedValue));

      mTripIndicators.setElements(indicatorItemList);
      mTripIndicators.setContentDescription(contentDescriptionBuilder.toString());
   }

   public void showTripAlerts(TripItem tripItem, int carDayIndex, int totalTripsPerDay) {

      // The trip reaches the alerts fragment both through its setter and as the serialized
      // "tripItem" argument; carDayIndex is stored under "tripDayIndex".
      CarHistoryTripAlertsFragment fragment = new CarHistoryTripAlertsFragment();
      fragment.setTripItem(tripItem);
      Bundle args = new Bundle();
      args.putInt("tripDayIndex", carDayIndex);
      args.putInt("tripDayTotal", totalTripsPerDay);
      args.putSerializable("tripItem", tripItem);

      fragment.setArguments(args);
      startNewFragment(fragment, true);
   }

   @Override public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      // Read once at creation, so mAdvancedUser keeps this value for the fragment's whole life.
      mAdvancedUser = hasReadPermission(PermissionEnum.ADVANCED_CAR_FEATURES);
      mTripReadyBeforeMap = false;
      mMarkerSize = CarUtils.getDefaultMarkerSize(getActivity());
      mStrokeSizeForRoute = CarUtils.getStrokeForRoute(getActivity());

      // Get parameters from arguments bundle
      Bundle arguments = getArguments();
      if (arguments != null) {
         // Saved state takes precedence for the indexes so the selected trip survives recreation,
         // while the list and last location are always read from the arguments; nothing is loaded
         // when arguments are absent.
         Bundle indexes = savedInstanceState != null ? savedInstanceState : arguments;
         mTripIndex = indexes.getInt("tripIndex", 0);
         mDayIndex = indexes.getInt("dayIndex", 0);
         mCarDayTripList = (ArrayList<CarDayTrips>) arguments.getSerializable("carDayItems");
         // The trip, the day count and the per-day count are all derived from the list and the
         // current indexes. goToTrip keeps them in step afterwards.
         mTripItem = mCarDayTripList.get(mDayIndex).getTripList().get(mTripIndex);
         mTotalDays = mCarDayTripList.size();
         mTotalTripsPerDay = mCarDayTripList.get(mDayIndex).getTripList().size();
         mLastKnownLocation = (CarLocationItem) (arguments.getSerializable("carLastLocation"));
      }

      if (savedInstanceState != null) {
         // Restores the camera recorded before recreation; updateMarkersAndCenter applies it only
         // while the route is unchanged.
         mPreviousCameraPosition = savedInstanceState.getParcelable("previousZoomLevel");
      }
   }

   @Override public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      outState.putInt("tripIndex", mTripIndex);
      outState.putInt("dayIndex", mDayIndex);
      // Stored alongside the indexes, though onCreate reads the list from the arguments.
      outState.putSerializable("carDayItems", (ArrayList<CarDayTrips>) mCarDayTripList);
      outState.putSerializable("carLastLocation", mLastKnownLocation);
      if (mPreviousCameraPosition != null) {
         outState.putParcelable("previousZoomLevel", mPreviousCameraPosition);
      }
   }

   private void initTopBar(View view) {

      mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
      ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.bar_container);

      initTripDurationAlertsAndIndicators(view, constraintLayout);
   }

   private void initTripDurationAlertsAndIndicators(View view, ConstraintLayout constraintLayout) {

      mFrameConstraint = (LinearLayout) constraintLayout.findViewById(R.id.frame_constraint);
      mTripDuration = (TextView) constraintLayout.findViewById(R.id.duration);
      mTripStartTime = (TextView) constraintLayout.findViewById(R.id.start_time);
      mTripEndTime = (TextView) constraintLayout.findViewById(R.id.end_time);

      ImageView imgAlerts = constraintLayout.findViewById(R.id.img_alerts);
      ImageView imgArrowRightAlert = constraintLayout.findViewById(R.id.img_arrow_right_alert);

      BaseBrandingUtils.setImageViewTint(imgAlerts, ContextCompat.getColor(getActivity(), R.color.car_alerts_red));
      BaseBrandingUtils.setImageViewTint(imgArrowRightAlert,
            ContextCompat.getColor(getActivity(), R.color.car_arrow_gray));

      mAlertsContainer = (ConstraintLayout) view.findViewById(R.id.alerts_container);
      mAlertsContainer.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            // Passes the trip number counted from the end of the day: with 3 trips, index 0 gives
            // 3 and index 2 gives 1.
            showTripAlerts(mTripItem, mTotalTripsPerDay - mTripIndex, mTotalTripsPerDay);
         }
      });

      mTripAlerts = (TextView) constraintLayout.findViewById(R.id.alerts);

      mTripIndicators = (CarTripIndicatorsView) constraintLayout.findViewById(R.id.view_trip_indicators);
   }

   private void initMap() {

      // Create the SupportMapFragment
      SupportMapFragment mapFragment = new SupportMapFragment();
      // The map lives in the child fragment manager of this fragment; replace leaves a single map
      // fragment in the container.
      FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.car_map_history_fragment, mapFragment);
      fragmentTransaction.commit();
      // The map is delivered later to onMapReady on this fragment.
      mapFragment.getMapAsync(this);
   }

   @Override
   public void onMapReady(GoogleMap googleMap) {

      mMap = googleMap;
      // The map toolbar is off and zoom is capped at 17.5, which also limits how far a bounds fit
      // can zoom in.
      mMap.getUiSettings().setMapToolbarEnabled(false);
      mMap.setMaxZoomPreference(17.5f);
      // The camera moves here for non-advanced users, whose data is already present, or when the
      // route already arrived; otherwise the route response moves it. False for tripRouteChanged
      // lets a saved camera position be restored.
      updateMarkersAndCenter(!mAdvancedUser || mTripReadyBeforeMap, false);
   }

   private void updateMarkersAndCenter(boolean shouldMoveCamera, boolean tripRouteChanged) {

      // Without VIEW_CAR_LOCATIONS nothing is drawn and the camera is left as is.
      if (!hasReadPermission(PermissionEnum.VIEW_CAR_LOCATIONS)) {
         return;
      }

      // Both flags start as unknown; each draw call below clears them only when it finds data.
      mUnknownTripLocation = true;
      mUnknownTripRoute = true;
      List<LatLng> routeLatLngs = new ArrayList<>();
      List<LatLng> alertsLatLngs = new ArrayList<>();
      // Order matters: drawTripRoute clears and refills routeLatLngs, alerts run after it so an
      // alert location can still clear mUnknownTripLocation that the route set, and start/end
      // points are added only when routeLatLngs is still empty.
      drawTripRoute(routeLatLngs);
      drawAlertMarkers(alertsLatLngs);
      drawStartAndEndMarkers(routeLatLngs);

      if (shouldMoveCamera) {
         // Every camera move, including the ones below, is recorded so it can be restored after
         // recreation.
         mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
               mPreviousCameraPosition = cameraPosition;
            }
         });
         // Camera target chosen in priority order: saved position for an unchanged route, then the
         // full route, then start/end or alerts, then the last known location.
         if (mPreviousCameraPosition != null && !tripRouteChanged) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mPreviousCameraPosition));
         } else if (!mUnknownTripRoute) {
            centerAndUpdateZoomLevel(routeLatLngs);
         } else if (!mUnknownTripLocation) {
            // With no route points, routeLatLngs holds at most the start and end added by
            // drawStartAndEndMarkers.
            if (!routeLatLngs.isEmpty()) {
               // Route might contain only the start and end markers
               centerAndUpdateZoomLevel(routeLatLngs);
            } else if (!alertsLatLngs.isEmpty()) {
               // If no route, no start and no end show just the markers for alerts if there is any
               if (alertsLatLngs.size() == 1) {
                  // A single alert has no extent to fit, so the camera centers on it at zoom 14.
                  centerAndUpdateWithZoomLevel(alertsLatLngs.get(0), 14f);
               } else {
                  centerAndUpdateZoomLevel(alertsLatLngs);
               }
            }
         } else if (mLastKnownLocation != null) {
            // Reached only when no draw call found any location for this trip.
            centerAndUpdateWithZoomLevel(
                  new LatLng(
                        mLastKnownLocation.getLatitude(),
                        mLastKnownLocation.getLongitude()), 14f);
         }
      }
   }

   private void drawAlertMarkers(List<LatLng> alertsLatLngs) {
      if (mTripItem != null && mTripItem.getTripAlertsList() != null) {
         // One descriptor is built per call and shared by every alert marker.
         BitmapDescriptor bitmapDescriptorAlert = BitmapUtils.getBitmapDescriptor(getActivity(),
               R.drawable.icn_car_alert_pin, mMarkerSize);
         for (TripAlertItem tripAlertItem : mTripItem.getTripAlertsList()) {
            // Alerts without a location are neither drawn nor used for the camera.
            if (tripAlertItem.getAlertLocation() != null) {
               mUnknownTripLocation = false;
               LatLng alertLatLng = new LatLng(
                     tripAlertItem.getAlertLocation().getLatitude(),
                     tripAlertItem.getAlertLocation().getLongitude()
               );
               MarkerOptions options = new MarkerOptions();
               options.position(alertLatLng);
               options.anchor(.5f, .5f);
               options.flat(false);
               options.icon(bitmapDescriptorAlert);
               options.title(tripAlertItem.getAlertDesc());

               mMap.addMarker(options);
               alertsLatLngs.add(alertLatLng);
            }
         }
      }
   }

   private void drawStartAndEndMarkers(List<LatLng> routeLatLngs) {
      if (mTripItem != null) {
         LatLng startLatLng = null;
         LatLng endLatLng = null;
         // The trip's own positions are used only when both are present; otherwise the route's
         // first and last points are used, which requires at least two points.
         if (mTripItem.getStartPosition() != null && mTripItem.getEndPosition() != null) {
            startLatLng = new LatLng(
                  mTripItem.getStartPosition().getLatitude(),
                  mTripItem.getStartPosition().getLongitude());

            endLatLng = new LatLng(
                  mTripItem.getEndPosition().getLatitude(),
                  mTripItem.getEndPosition().getLongitude());
         } else if (mLocationRoute != null && mLocationRoute.size() > 1) {
            startLatLng = new LatLng(
                  mLocationRoute.get(0).getLatitude(),
                  mLocationRoute.get(0).getLongitude());

            endLatLng = new LatLng(
                  mLocationRoute.get(mLocationRoute.size() - 1).getLatitude(),
                  mLocationRoute.get(mLocationRoute.size() - 1).getLongitude());
         }

         // endLatLng is non-null whenever startLatLng is, because both branches set them together.
         if (startLatLng != null) {
            BitmapDescriptor bitmapDescriptorStart = BitmapUtils.getBitmapDescriptor(getActivity(),
                  R.drawable.icn_car_trip_begin, mMarkerSize);
            BitmapDescriptor bitmapDescriptorEnd = BitmapUtils.getBitmapDescriptor(getActivity(),
                  R.drawable.icn_car_trip_end, mMarkerSize);

            MarkerOptions startMarkerOptions = new MarkerOptions();
            startMarkerOptions.position(startLatLng);
            startMarkerOptions.anchor(.5f, .5f);
            startMarkerOptions.flat(false);
            startMarkerOptions.icon(bitmapDescriptorStart);
            startMarkerOptions.title(getString(R.string.car_trip_start));

            MarkerOptions endMarkerOptions = new MarkerOptions();
            endMarkerOptions.position(endLatLng);
            endMarkerOptions.anchor(.5f, .5f);
            endMarkerOptions.flat(false);
            endMarkerOptions.icon(bitmapDescriptorEnd);
            endMarkerOptions.title(getString(R.string.car_trip_end));

            mMap.addMarker(startMarkerOptions);
            mMap.addMarker(endMarkerOptions);

            // Filled only when drawTripRoute added nothing, so that the camera can still frame
            // start and end.
            if (routeLatLngs.isEmpty()) {
               routeLatLngs.add(startLatLng);
               routeLatLngs.add(endLatLng);
            }
            mUnknownTripLocation = false;
         }
      }
   }

   public void drawTripRoute(List<LatLng> routeLatLngs) {
      // Before a route response arrives, nothing is drawn and the flags are left as
      // updateMarkersAndCenter set them.
      if (mTripItem != null && mLocationRoute != null) {

         LatLng startLatLng = null;
         LatLng endLatLng = null;
         if (mTripItem.getStartPosition() != null && mTripItem.getEndPosition() != null) {
            startLatLng = new LatLng(
                  mTripItem.getStartPosition().getLatitude(),
                  mTripItem.getStartPosition().getLongitude());

            endLatLng = new LatLng(
                  mTripItem.getEndPosition().getLatitude(),
                  mTripItem.getEndPosition().getLongitude());
         }

         List<LatLng> routeLatLngsCurrentTrip = new ArrayList<>();
         for (CarLocationItem point : mLocationRoute) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            routeLatLngsCurrentTrip.add(latLng);
         }

         // The caller's list is replaced in place, so updateMarkersAndCenter sees the start, the
         // route points and the end in that order.
         routeLatLngs.clear();
         if (startLatLng != null) {
            routeLatLngs.add(startLatLng);
         }
         routeLatLngs.addAll(routeLatLngsCurrentTrip);
         if (endLatLng != null) {
            routeLatLngs.add(endLatLng);
         }

         // Location counts as known when any point exists; the route counts as known only when the
         // response itself had points, not just start and end.
         mUnknownTripLocation = routeLatLngs.size() == 0;
         mUnknownTripRoute = routeLatLngsCurrentTrip.size() == 0;

         // Add the polyline to the map
         PolylineOptions option = new PolylineOptions();
         // The polyline runs from the trip start through the route points to the trip end when
         // those positions exist.
         option.addAll(routeLatLngs);
         option.width(mStrokeSizeForRoute);
         option.color(getColor(R.color.car_map_route_stroke));
         mMap.addPolyline(option);
      }
   }

   private void centerAndUpdateZoomLevel(List<LatLng> points) {
      CameraUpdate cameraUpdate = null;
      LatLngBounds.Builder builder = buildLatLngBounds(points);

      // LatLngBounds.Builder.build throws when no point was included, so an empty list leaves the
      // camera alone.
      if (!points.isEmpty()) {
         LatLngBounds bounds = builder.build();

         // Bounds fitting would zoom in as far as possible on nearly equal points, so close points
         // are centered at a fixed zoom instead.
         if (!pointsAreTooClose(points)) {
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, MapUtils.computeMapPaddingPx(getContext()));
         } else {
            // In this case, the camera update is just focusing on the center
            //  of the bounds and not applying a zoom level with padding.
            centerAndUpdateWithZoomLevel(bounds.getCenter(), 14f);
         }
      }

      // cameraUpdate stays null when the list is empty or the points are too close, as that branch
      // already moved the camera.
      if (cameraUpdate != null && mMap != null) {
         mMap.moveCamera(cameraUpdate);
      }
   }

   private void centerAndUpdateWithZoomLevel(LatLng latLng, float zoomLevel) {
      if (latLng != null) {
         CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
         if (mMap != null) {
            mMap.moveCamera(cameraUpdate);
         }
      }
   }

   // True when the first, middle and last points all lie within 500 meters of each other. Such points
   // are shown by centering the camera with the zoom level set to 14 instead of fitting the bounds.
   private boolean pointsAreTooClose(List<LatLng> points) {
      // A single point counts as too close, so it is centered at zoom 14.
      if (points.size() <= 1) {
         return true;
      }

      int lastIndex = points.size() - 1;
      Location lastLocation = new Location("lastLocationTrip");
      lastLocation.setLatitude(points.get(lastIndex).latitude);
      lastLocation.setLongitude(points.get(lastIndex).longitude);

      Location firstLocation = new Location("firstLocationTrip");
      firstLocation.setLatitude(points.get(0).latitude);
      firstLocation.setLongitude(points.get(0).longitude);

      if (points.size() == 2) {
         return firstLocation.distanceTo(lastLocation) < 500f;
      }

      // lastIndex / 2 is integer division, so for 6 points (lastIndex 5) the middle sample is
      // index 2.
      int indexOfMidPoint = Math.round(lastIndex / 2);
      Location midPointLocation = new Location("middleLocationTrip");
      midPointLocation.setLatitude(points.get(indexOfMidPoint).latitude);
      midPointLocation.setLongitude(points.get(indexOfMidPoint).longitude);

      // Only the first, middle and last points are compared; points between them are not
      // considered.
      return firstLocation.distanceTo(lastLocation) < 500f && firstLocation.distanceTo(midPointLocation) < 500f
            && midPointLocation.distanceTo(lastLocation) < 500f;
   }

   private LatLngBounds.Builder buildLatLngBounds(List<LatLng> points) {
      LatLngBounds.Builder builder = new LatLngBounds.Builder();
      for (LatLng item : points) {
         builder.include(item);
      }
      return builder;
   }

   private void getTripRouteForTripItem(long tripId) {
      // Hidden again in doHandleUpdate when the response arrives.
      mProgressBar.setVisibility(View.VISIBLE);

      GetTripRouteRequest getTripRouteRequest = new GetTripRouteRequest(getSelectedCustomerId(), tripId);
      // The listener hands the response back to this fragment's doHandleUpdate when
      // isUpdateRelevant matches the request's class name.
      getTripRouteRequest.setListener(new BaseModelRequestListener<>(getTripRouteRequest, getApplicationInstance()));
      getApplicationInstance().getRequestProcessor().queueRequest(getTripRouteRequest);
   }

   @Override public boolean handleBackArrow() {

      // The map child fragment is removed with commitNow so the removal completes before
      // finishFragment runs.
      FragmentManager fm = getChildFragmentManager();
      Fragment fragment = fm.findFragmentById(R.id.car_map_history_fragment);
      FragmentTransaction ft = fm.beginTransaction();
      ft.remove(fragment);
      ft.commitNow();
      finishFragment();
      return true;
   }

   @Override public int getTitleResource() {
      return R.string.menu_cars;
   }

   @Override public String getTitleString() {
      return getResources().getString(R.string.car_trip_details_title);
   }

   @Override public boolean hasTitle() {
      return true;
   }

   @Override public boolean showBackArrow() {
      return true;
   }

   @Override public boolean showHistory() {
      return false;
   }

   @Override public boolean isUpdateRelevant(String requestFqn) {
      // Only route responses are handled by this fragment.
      return GetTripRouteRequest.class.getCanonicalName().equals(requestFqn);
   }

   @Override public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestParams) {
      // Hidden for every relevant response before its type is checked.
      mProgressBar.setVisibility(View.GONE);
      if (response instanceof GetTripRouteResponse) {
         handleGetTripRouteResponse((GetTripRouteResponse) response);
      }
   }

   private void handleGetTripRouteResponse(GetTripRouteResponse mResponse) {
      List<CarLocationItem> route = mResponse.getCarLocationList();
      // List.equals compares element by element, so CarLocationItem equality decides; a null
      // previous route always counts as changed, which discards the saved camera position.
      boolean routeChanged = !route.equals(mLocationRoute);
      mLocationRoute = route;
      if (mMap != null) {
         mMap.clear();
         updateMarkersAndCenter(true, routeChanged);
      } else {
         // onMapReady will move the camera using the stored route instead.
         mTripReadyBeforeMap = true;
      }
   }

   @Override public void onDestroyView() {
      super.onDestroyView();
      // With mMap null, a route response arriving after the view is destroyed only sets
      // mTripReadyBeforeMap.
      clearMap();
   }

   private void clearMap() {
      if (mMap != null) {
         mMap.clear();
         mMap = null;
      }
   }
}
