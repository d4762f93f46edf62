package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.MapUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetPowerOutageDataRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetPowerOutageRadiiRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageDataResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageRadiiResponse;
import com.google.android.gms.common.ConnectionResult;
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
import java.util.Collections;
import java.util.Comparator;

public class PowerOutageMapFragment extends AlarmFragment implements OnMapReadyCallback {
   private TextView mPowerOutageText; // The text describing the power outage area
   private MapView mPowerOutageMapView; // The map view
   private GoogleMap mPowerOutageMap; // The map view for the power outage map
   private Spinner mRadiusSpinner; // Spinner to allow user to change the radius
   private View mWhitePane; // Pane to cover the power outage map until it's complete
   private RadiusSpinnerAdapter mRadiusItemAdapter; // The adapter for the radius spinner
   private ArrayList<RadiusItem> mRadiusItems; // The items in the radius spinner
   private int mRadiusSelection; // The current selection for the radius spinner
   private Marker mHomeMarker; // Marker for the home icon
   
   // The latitude for the map
   private double mLat;
   
   // The longitude for the map
   private double mLon;
   
   // The percent of the map that is in a power outage
   private int mPercent;
   
   // The radius of the map - in metres
   private int mRadius;
   
   // Flag indicating that this fragment was created from a push
   private boolean mFromPush;
   
   // The circle indicating that radius of the power outage
   private Circle mRadiusCircle;
   
   // Flag indicating that there was an error trying to init the service
   private boolean mInitError;
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);

      final View fragment = inflater.inflate(R.layout.power_outage_map_fragment, container, false);
      mPowerOutageText = (TextView) fragment.findViewById(R.id.power_outage_map_text);
      mPowerOutageMapView = (MapView) fragment.findViewById(R.id.power_outage_map_map);
      mRadiusSpinner = (Spinner) fragment.findViewById(R.id.power_outage_map_radius_spinner);
      TextView aboutButton = (TextView) fragment.findViewById(R.id.power_outage_map_about_button);
      mWhitePane = fragment.findViewById(R.id.power_outage_map_white_pane);
      
      mRadiusItems = new ArrayList<RadiusItem>();
      mRadiusItemAdapter = new RadiusSpinnerAdapter(mRadiusItems);
      mRadiusSpinner.setAdapter(mRadiusItemAdapter);
      mRadiusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         private boolean mmInitialSelection = true;
         
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner fires one selection when it first lays out or gets its selection
            // applied. That call is skipped because the radii response already queues the first
            // data request. Without this, the same data would be requested twice.
            if (mmInitialSelection) {
               mmInitialSelection = false;
            } else {
               mRadiusSelection = position;
               // The position indexes the sorted item list, so it maps straight to the item's
               // radius in metres.
               GetPowerOutageDataRequest request = new GetPowerOutageDataRequest(getSelectedCustomerId(), mRadiusItemAdapter.getItem(mRadiusSelection).getRadiusMeters());
               request.setListener(new BaseModelRequestListener<GetPowerOutageDataResponse>(request, getApplicationInstance()));
               getApplicationInstance().getRequestProcessor().queueRequest(request);
            }
         }
         
         @Override
         public void onNothingSelected(AdapterView<?> parent) {
            
         }
      });
      // A restored index is only applied later, in initRadiusSpinner, once the radii arrive. It
      // indexes the sorted list, so it only points at the same radius if the server returns the
      // same set of radii.
      mRadiusSelection = savedInstanceState != null ? savedInstanceState.getInt("RADIUS_SELECTION", 0) : 0;
      
      aboutButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showGenericFragmentDialog(R.string.power_outage_map_about_dialog_title, R.string.power_outage_map_about_dialog_text);
         }
      });
      
      mPowerOutageMapView.onCreate(savedInstanceState);
      // The radii request waits until the map view has a non-zero width. The camera is later
      // fitted with newLatLngBounds plus padding, which needs a laid-out map.
      fragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            // Wait until the map view has been laid out.
            if (mPowerOutageMapView.getWidth() > 0) {
               // We have layout - so request the radii unless the map failed to initialize.
               if (!mInitError) {
                  GetPowerOutageRadiiRequest request = new GetPowerOutageRadiiRequest(getSelectedCustomerId());
                  request.setListener(new BaseModelRequestListener<GetPowerOutageRadiiResponse>(request, getApplicationInstance()));
                  getApplicationInstance().getRequestProcessor().queueRequest(request);
               }
               
               // The listener removes itself only after a layout with a positive width. So it may
               // see several empty passes, but it queues the radii request at most once.
               fragment.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
         }
      });
      return fragment;
   }
   
   @Override
   public void setArguments(Bundle options) {
      super.setArguments(options);
      // The options bundle must be non-null here. The flag is read before it is cleared in place,
      // so this instance keeps its value while later reuse of the bundle sees false.
      mFromPush = options.getBoolean("FROM_PUSH", false);
      
      // Need to clear the push flag so that the fragment doesn't still think it came from a push.
      options.putBoolean("FROM_PUSH", false);
   }

   @Override
   public void onResume() {
      super.onResume();
      mPowerOutageMapView.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
      mPowerOutageMapView.onPause();
   }

   @Override
   public void onDestroy() {
      // The map view is torn down before the fragment's own destruction.
      mPowerOutageMapView.onDestroy();
      super.onDestroy();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      mPowerOutageMapView.onSaveInstanceState(outState);
      // The radius index is stored after the map view's state, in the same bundle, and read back
      // in onCreateView.
      outState.putInt("RADIUS_SELECTION", mRadiusSelection);
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();
      mPowerOutageMapView.onLowMemory();
   }
   
   /**
    * Loads all of the radius options, sorted ascending, and applies the current radius selection.
    * 
    * @param radii The radii that is a part of this power outage area.
    */
   private void initRadiusSpinner(ArrayList<Integer> radii) {
      // The list is cleared and refilled in place because the adapter holds this same instance. A
      // new list would not be shown.
      mRadiusItems.clear();
      for (Integer radius : radii) {
         mRadiusItems.add(new RadiusItem(radius));
      }

      Collections.sort(mRadiusItems, new Comparator<RadiusItem>() {
         @Override
         public int compare(RadiusItem lhs, RadiusItem rhs) {
            return lhs.getRadiusMeters() - rhs.getRadiusMeters();
         }
      });

      // The index is kept smaller than the number of radii. Data requests after this read the item
      // at this index.
      mRadiusSelection = Math.min(mRadiusSelection, mRadiusItems.size() - 1);
      mRadiusSpinner.setSelection(mRadiusSelection);
      mRadiusItemAdapter.notifyDataSetChanged();
   }
   
   /**
    * Once the data is loaded, initializes the map. 
    */
   private void initMap() {
      // On failure the flag is set, and the layout listener checks it so no radii request is
      // queued.
      int status = MapsInitializer.initialize(getAlarmActivity());
      if (status != ConnectionResult.SUCCESS) {
         showToastFromBackground(R.string.play_services_error_not_available);
         mInitError = true;
         finishFragment();
         return;
      }
      
      // The first time through, the map is fetched asynchronously and onMapReady runs later. After
      // that, the cached map is redrawn right away with the new data.
      if (mPowerOutageMap == null) {
         mPowerOutageMapView.getMapAsync(this);
      } else {
         onMapReady(mPowerOutageMap);
      }
   }
   
   /**
    * Computes the bounds of the displayed area based on the current lat/lon and the desired radius. These are then used to set the
    * bounds of the visible portion of the map.
    * 
    * @param radius The radius in metres.
    * @param lat The lat component of the map centre.
    * @param lon The lon component of the map centre.
    * @return The bounds to set.
    */
   private LatLngBounds computeBounds(int radius, double lat, double lon) {
      // Compute the lat and lon offsets.
      double scaledRadius = radius * 180.0; // Dividing this by pi times a distance in metres gives degrees.
      double lonOffset = Math.cos(lat * (Math.PI / 180.0)) * 6371000.0; // Cos of lat times the earth's mean radius
      // The earth's mean radius times pi
      double latTop = lat + scaledRadius / 2.001508679602057E07;
      double latBot = lat - scaledRadius / 2.001508679602057E07;
      double lonRight = lon + scaledRadius / (lonOffset * Math.PI);
      double lonLeft = lon - scaledRadius / (lonOffset * Math.PI);
      
      return new LatLngBounds(new LatLng(latBot, lonLeft), new LatLng(latTop, lonRight));
   }
   
   /**
    * Builds the radius string. If the radius is a round number of kilometres, then the string is in kilometres. If not, the string is in
    * miles.
    * 
    * @param radius The radius in metres.
    * @return The formatted radius string.
    */
   private String buildRadiusString(int radius) {
      String radiusString;
      
      // Whole kilometres are shown in km, anything else in miles. For example, 5000 gives "5" with
      // the kilometres string. 8047 takes the miles branch: 8.047 / 1.609344 = 5.00, which rounds to
      // 5.
      if (radius % 1000 != 0) {
         int radiusMile = (int) Math.round(radius / 1000.0 / 1.609344);
         radiusString = radiusMile + " " + getString(radiusMile == 1 ? R.string.power_outage_map_mile: R.string.power_outage_map_miles);
      } else {
         int radiusKm = radius / 1000;
         radiusString = radiusKm + " " + getString(radiusKm == 1 ? R.string.power_outage_map_kilometer: R.string.power_outage_map_kilometers);
      }
      return radiusString;
   }
   
   @Override
   public void onMapReady(GoogleMap googleMap) {
      mPowerOutageMap = googleMap;
      int fillColor;
      int strokeColor;
      String colorHex;
      // Up to 5% is green, 6–40% is orange, and above 40% is red. The fill uses alpha 0x64 (100 of
      // 255) so the map stays visible under it, while the stroke is opaque. The same colour goes
      // into the text as a hex value.
      if (mPercent <= 5) {
         // Green
         fillColor = 0x64197b30;
         strokeColor = 0xff197b30;
         colorHex = "#197b30";
      } else if (mPercent <= 40) {
         // Orange
         fillColor = 0x64e55f00;
         strokeColor = 0xffe55f00;
         colorHex = "#e55f00";
      } else {
         // Red
         fillColor = 0x64ed1c24;
         strokeColor = 0xffed1c24;
         colorHex = "#ed1c24";
      }

      // Add the circle down
      LatLng center = new LatLng(mLat, mLon);      
      // The previous circle and marker are removed so that changing the radius does not stack
      // overlays.
      if (mRadiusCircle != null) {
         mRadiusCircle.remove();
      }
      mRadiusCircle = mPowerOutageMap.addCircle(new CircleOptions().center(center).fillColor(fillColor).strokeColor(strokeColor).strokeWidth(2.0F).radius(mRadius));
      
      if (mHomeMarker != null) {
         mHomeMarker.remove();
      }
      // Anchoring at 0.5,0.5 centres the house icon on the outage centre instead of placing its
      // bottom edge there.
      mHomeMarker = mPowerOutageMap.addMarker(new MarkerOptions().position(center).anchor(0.5F, 0.5F).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_outage_map_house)));
      
      String radiusString = buildRadiusString(mRadius);
      String percentString;
      // The percentage is rounded to the nearest 5%. For example, 12 becomes 2.4, rounds to 2, and
      // shows as 10%. Values of 0–2 round to 0 and use the "fewer" text. Values of 98 and above
      // round to 20 and use the "more" text.
      int percent = (int) Math.round(mPercent / 5.0);
      
      if (percent <= 0) {
         percentString = String.format(getString(R.string.power_outage_map_info_text_fewer), colorHex, radiusString);
      } else if (percent >= 20) {
         percentString = String.format(getString(R.string.power_outage_map_info_text_more), colorHex, radiusString);
      } else {
         percentString = String.format(getString(R.string.power_outage_map_info_text), colorHex, radiusString, percent * 5);
      }
      
      // The formatted strings carry HTML markup, which is parsed here so the colour and styling
      // show.
      SpannableString styledPercentString = new SpannableString(Html.fromHtml(percentString));
      mPowerOutageText.setText(styledPercentString);
      
      // The white pane hides the map until the circle, marker and text are all in place.
      mWhitePane.setVisibility(View.GONE);

      // The bounds come from the response radius, so the whole circle fits inside the padded view.
      mPowerOutageMap.moveCamera(CameraUpdateFactory.newLatLngBounds(computeBounds(mRadius, mLat, mLon), MapUtils.computeMapPaddingPx(getContext())));
   }
   
   @Override
   public boolean isUpdateRelevant(String updateKey) {
      // Only the radii and data request updates reach doHandleUpdate for this fragment.
      return updateKey.equals(GetPowerOutageRadiiRequest.class.getCanonicalName()) || updateKey.equals(GetPowerOutageDataRequest.class.getCanonicalName());
   }
   
   @Override
   public <T extends BaseResponse> void doHandleUpdate(T response, Bundle responseData) {
      if (response instanceof GetPowerOutageRadiiResponse) {
         handleGetPowerOutageRadiiResponse((GetPowerOutageRadiiResponse)response);
      } else if (response instanceof GetPowerOutageDataResponse) {
         handleGetPowerOutageDataResponse((GetPowerOutageDataResponse)response);
      }
   }
   
   /**
    * Processes the response from GetPowerOutageRadiiRequest.
    * 
    * @param response The response from the server.
    */
   private void handleGetPowerOutageRadiiResponse(GetPowerOutageRadiiResponse response) {
      // If there were no radii, there is no available power outage map
      if (response.getRadiusList().size() == 0) {
         // When opened from a push, an empty result closes the screen without a toast.
         if (!mFromPush) {
            showToastFromBackground(R.string.power_outage_map_no_data_toast);
         }
         finishFragment();
      } else {      
         // The list is sorted before mRadiusSelection is read, so the first data request uses the
         // same ordering the spinner shows.
         initRadiusSpinner(response.getRadiusList());

         // With the initialized radii, query for the power outage data
         GetPowerOutageDataRequest request = new GetPowerOutageDataRequest(getSelectedCustomerId(), mRadiusItems.get(mRadiusSelection).getRadiusMeters());
         request.setListener(new BaseModelRequestListener<GetPowerOutageDataResponse>(request, getApplicationInstance()));
         getApplicationInstance().getRequestProcessor().queueRequest(request);
      }
   }
   
   /**
    * Processes the response from GetPowerOutageDataRequest.
    * 
    * @param response The response from the server.
    */
   private void handleGetPowerOutageDataResponse(GetPowerOutageDataResponse response) {
      // These fields are the only input to onMapReady. All four are replaced before the map is
      // drawn.
      mLat = response.getLatitude();
      mLon = response.getLongitude();
      mPercent = response.getPercent();
      mRadius = response.getRadius();
      initMap();
   }
   
   /**
    * The adapter for the radius spinner.
    *
    */
   private class RadiusSpinnerAdapter extends ArrayAdapter<RadiusItem> {
      private LayoutInflater mmInflater;
      
      public RadiusSpinnerAdapter(ArrayList<RadiusItem> radii) {
         super(getAlarmActivity(), android.R.layout.simple_spinner_item, radii);
         
         this.setDropDownViewResource(R.layout.spinner_dropdown_item);
         mmInflater = LayoutInflater.from(getAlarmActivity());
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         if (convertView == null) {
            // Recycled rows are reused, and only the text is reset for the new position.
            convertView = mmInflater.inflate(R.layout.spinner_item, null);
         }
         
         TextView radiusText = (TextView) convertView.findViewById(android.R.id.text1);
         radiusText.setText(getItem(position).getRadiusString());
         
         return convertView;
      }
      
   }
   
   /**
    * Data structure representing one row in the radius spinner.
    *
    */
   private class RadiusItem {
      // The radius in metres
      private int mmRadiusMeters;
      
      // The string containing the radius and unit for display
      private String mmRadiusString;
      
      public RadiusItem(int radiusMeters) {
         mmRadiusMeters = radiusMeters;
         // The display string is built once when the item is created, so it uses the fragment's
         // resources at that moment.
         mmRadiusString = buildRadiusString(radiusMeters);         
      }
      
      /**
       * @return Returns the radius in metres.
       */
      public int getRadiusMeters() {
         return mmRadiusMeters;
      }
      
      /**
       * @return Gets the radius string.
       */
      public String getRadiusString() {
         return mmRadiusString;
      }
      
      @Override
      public String toString() {
         return mmRadiusString;
      }
      
      
   }
   
   @Override
   public int getTitleResource() {
      return R.string.power_outage_map_tab_text;
   }

   @Override
   public boolean hasTitle() {
      return true;
   }
}
