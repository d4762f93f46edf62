/*
 * Shows and edits the weekly setpoint schedule of one thermostat, keeping the working copy in the
 * shared ThermostatScheduleManager singleton. getFragment clears that singleton, and the cancel
 * and successful-save paths clear it again. On start, the fragment either queues a
 * GetThermostatSchedulesRequest, whose response returns through doHandleUpdate to initialize the
 * manager, or draws the manager's schedule at once when one is already loaded. Edits arrive as
 * local broadcasts whose receivers live from onCreate to onDestroy. Save sends the manager's
 * sendable list and closes the editor only after a success response.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.activity.ScheduleTutorialActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatScheduleView;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.GetThermostatSchedulesRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatSchedulesRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.view.HorizontalBarContainer;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.Locale;

public class ThermostatEditSchedulesNewFragment extends AlarmFragment
{
   /**
    * Content view.
    */
   private View mView;

   private ThermostatScheduleView mScheduleView;
   private FrameLayout mSaveButton;
   private TextView mSaveButtonText;
   private ProgressBar mSaveButtonProgress;
   private RelativeLayout mProgressBar;

   /**
    * Kept as a field so it survives trips to the settings and modes fragments. It is captured
    * before opening either one, saved in onSaveInstanceState, and applied by completeScheduleLoad.
    */
   private int mScrollPosition = 0;
   private int mTemperatureUnits;
   private boolean mSupportsCustomSetpointInSchedules;

   private ThermostatScheduleManager mManager;

   /**
    * True when the user lacks write permission for basic thermostat schedules; it is passed on to
    * the schedule view.
    */
   private boolean mReadOnly;
   private double mSetpointStep;
   
   private int mSelectedThermostatId;
   private String mSelectedThermostatName;
   private int mThermostatTemperatureMode;

   /**
    * Opens the mode editor for the tapped bar; day and box default to 0 when the extras are
    * absent.
    */
   private BroadcastReceiver tempBarClickedReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Edit Setpoint Temp");
         int dayOfWeek = intent.getIntExtra("EXTRA_DAY", 0);
         int box = intent.getIntExtra("EXTRA_BOX", 0);

         startModesFragment(dayOfWeek, box);
      }
   };
   
   /**
    * completeScheduleLoad makes the schedule view invisible, and only this broadcast makes it
    * visible again.
    */
   private BroadcastReceiver scrolledReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         mScheduleView.setVisibility(View.VISIBLE);
      }
   };
   
   /**
    * Broadcast receiver for when the end time of a schedule bar is changed.
    */
   private BroadcastReceiver endTimeChangedReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Edit RTS Schedule");
         int day = intent.getIntExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_DAY, 0);
         int box = intent.getIntExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_BOX, 0);
         int increments = intent.getIntExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_INCREMENTS, 0);
         // A day of -1 is ignored and leaves the manager untouched, while a missing day extra
         // reads as 0 and is applied.
         if (day != -1)
         {
            mManager.updateEndTime(day, box, increments);
         }
      }
   };

   /**
    * Broadcast receiver for when the mode of a setpoint is changed.
    */
   private BroadcastReceiver modeChangedReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Edit Setpoint Mode");
         int mode = intent.getIntExtra("EXTRA_MODE", 0);
         int day = intent.getIntExtra("EXTRA_DAY", 0);
         int box = intent.getIntExtra("EXTRA_BOX", 0);

         // Day, box and mode each read as 0 when their extra is absent.
         mManager.setMode(day, box, mode);
      }
   };

   /**
    * Every key written here must match the key read in onCreateView, spelling included. The
    * manager singleton is cleared before the fragment is returned, so any previously loaded
    * schedule is discarded.
    */
   public static ThermostatEditSchedulesNewFragment getFragment(String selectedThermostatName, int selectedThermostatId,
         int temperatureMode, int temperatureUnits, double setpointStep, boolean isSupportCustomSetpoint)
   {
      ThermostatEditSchedulesNewFragment result = new ThermostatEditSchedulesNewFragment();

      Bundle args = new Bundle();
      args.putString("SELECTED_THERMOSTAT_NAME", selectedThermostatName);
      args.putInt("SELECTED_THERMOSTAT_ID", selectedThermostatId);
      args.putInt("THERMOSTAT_TEMERATURE_MODE", temperatureMode);
      args.putInt("THERMOSTAT_TEMPERATURE_UNITS", temperatureUnits);
      args.putDouble("THERMOSTAT_SETPOINT_STEP", setpointStep);
      args.putBoolean("SUPPORTS_CUSTOM_SETPOINT_IN_SCHEDULES", isSupportCustomSetpoint);

      result.setArguments(args);
      // Reset any previously loaded schedule.
      ThermostatScheduleManager.clear();
      return result;
   }

   // region Life-cycle

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Computed once here; updateUiReady checks the same permission again to hide the edit
      // buttons.
      mReadOnly = !hasWritePermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);
      // Registered in onCreate rather than onCreateView, so the receivers stay active for the life
      // of the fragment object, not just its view.
      registerReceivers();
   }

   @Override
   public void onDestroy()
   {
      unregisterReceivers();
      // Null when no schedule load has completed, since only completeScheduleLoad assigns it.
      if (mScheduleView != null)
      {
         mScheduleView.unregisterReceivers();
      }

      refreshBranding();
      super.onDestroy();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      super.onCreateView(inflater, container, savedInstanceState);
      // Create the content view.
      mView = inflater.inflate(R.layout.thermostat_edit_schedules_layout, container, false);

      mManager = ThermostatScheduleManager.getInstance();

      Bundle args = getArguments();
      if (args != null)
      {
         mSelectedThermostatName = args.getString("SELECTED_THERMOSTAT_NAME");
         mSelectedThermostatId = args.getInt("SELECTED_THERMOSTAT_ID");
         // Defaults when a key is missing: mode 1, units 0, step 1 and no custom setpoints.
         mThermostatTemperatureMode = args.getInt("THERMOSTAT_TEMERATURE_MODE", 1);
         mTemperatureUnits = args.getInt("THERMOSTAT_TEMPERATURE_UNITS", 0);
         mSetpointStep = args.getDouble("THERMOSTAT_SETPOINT_STEP", 1);
         mSupportsCustomSetpointInSchedules = args.getBoolean("SUPPORTS_CUSTOM_SETPOINT_IN_SCHEDULES", false);
      }

      if (savedInstanceState != null)
      {
         // Restores the scroll position saved before recreation; completeScheduleLoad applies it.
         mScrollPosition = savedInstanceState.getInt("SCROLL_POSITION");
      }
      mProgressBar = mView.findViewById(R.id.loading_panel);

      setActionBarText(mSelectedThermostatName);

      return mView;
   }

   @Override
   public void onStart()
   {
      super.onStart();

      // The tutorial activity opens on every start until the session info reports it as completed.
      if (!getApplicationInstance().getSessionInfoAdapter().isScheduleTutorialCompleted())
      {
         startActivity(new Intent(getAlarmActivity(), ScheduleTutorialActivity.class));
      }
      
      // Fetches whenever the manager has no loaded schedule; otherwise the
      // manager already holds the edits (for example after returning from settings) and is shown
      // as it is.
      if (!mManager.isScheduleLoaded())
      {
         doRefresh();
      }
      else
      {
         // initLayout shows the loading panel and wires the buttons, then completeScheduleLoad
         // hides the panel again through updateUiReady.
         initLayout();
         completeScheduleLoad();
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      // Skips reading from the view when it was never created or the fragment has no view, and
      // keeps the last captured position instead.
      if (mScheduleView != null && getView() != null)
      {
         mScrollPosition = mScheduleView.getScrollPosition();
      }
      outState.putInt("SCROLL_POSITION", mScrollPosition);
      super.onSaveInstanceState(outState);
   }

   // endregion Life-cycle

   // region Updates

   private void registerReceivers()
   {
      // Each action string pairs with exactly one receiver and one matching unregister call below.
      LocalBroadcastManager.getInstance(getAlarmActivity()).registerReceiver(endTimeChangedReceiver,
            new IntentFilter("END_TIME"));

      LocalBroadcastManager.getInstance(getAlarmActivity()).registerReceiver(modeChangedReceiver,
            new IntentFilter("CHANGE_MODE"));

      LocalBroadcastManager.getInstance(getAlarmActivity()).registerReceiver(tempBarClickedReceiver,
            new IntentFilter("LAUNCH_MODE_FRAGMENT"));
      
      LocalBroadcastManager.getInstance(getAlarmActivity()).registerReceiver(scrolledReceiver,
              new IntentFilter("TEMP_BARS_SCROLLED"));
   }

   private void unregisterReceivers()
   {
      LocalBroadcastManager.getInstance(getAlarmActivity()).unregisterReceiver(endTimeChangedReceiver);
      LocalBroadcastManager.getInstance(getAlarmActivity()).unregisterReceiver(modeChangedReceiver);
      LocalBroadcastManager.getInstance(getAlarmActivity()).unregisterReceiver(tempBarClickedReceiver);
      LocalBroadcastManager.getInstance(getAlarmActivity()).unregisterReceiver(scrolledReceiver);
   }

   // endregion Updates

   // region Initialize Layout

   private void initLayout()
   {
      mProgressBar.setVisibility(View.VISIBLE);

      initSettingsButton();
      initSaveButton();
   }

   private void initSettingsButton()
   {
      final ImageView settings = (ImageView) mView.findViewById(R.id.edit_schedules_settings_glyph);
      settings.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Open Settings");
            // Captured before leaving so the view can scroll back on return; mScheduleView must
            // already exist when this is tapped.
            mScrollPosition = mScheduleView.getScrollPosition();
            startNewFragment(ThermostatEditScheduleSettingsFragment.getFragment(mSelectedThermostatId), true);
         }
      });
   }

   private void initSaveButton()
   {
      mSaveButton = (FrameLayout) mView.findViewById(R.id.edit_schedules_save_button);
      mSaveButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Done");
            // Locale.getLanguage reports Hebrew with the legacy code "iw", and the resulting flag
            // is passed to getSendableList.
            boolean isHebrew = Locale.getDefault().getLanguage().equals("iw");

            SetThermostatSchedulesRequest request;

            request = new SetThermostatSchedulesRequest(getSelectedCustomerId(), mSelectedThermostatId,
                  mThermostatTemperatureMode, mManager.getSendableList(isHebrew));

            request.setListener(new BaseModelRequestListener<SetThermostatSchedulesResponse>(request,
                  getApplicationInstance()));

            getApplicationInstance().getRequestProcessor().queueRequest(request);

            // Swaps the label for a spinner and disables the button so it cannot be tapped again;
            // hideProgressSpinner reverses this after an error response.
            mSaveButtonText.setVisibility(View.GONE);
            mSaveButtonProgress.setVisibility(View.VISIBLE);

            mSaveButton.setEnabled(false);
         }
      });

      // These are assigned right after the listener is attached, so they are set before any click
      // can run.
      mSaveButtonText = (TextView) mView.findViewById(R.id.edit_schedules_save_button_text);
      mSaveButtonProgress = (ProgressBar) mView.findViewById(R.id.edit_schedules_save_button_progress);
   }

   private void initCancelButton()
   {
      TextView cancelButton = (TextView) mView.findViewById(R.id.edit_schedules_cancel_button);
      cancelButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Cancel");
            // Discards the unsaved edits held in the shared manager before closing.
            ThermostatScheduleManager.clear();
            finishFragment();
         }
      });
   }

   /**
    * Order matters: updateUiReady first hides the loading panel and wires the buttons, then the
    * view is configured and given the manager's schedule. For example, temperature mode 2 makes
    * the view cold, and any other mode does not.
    */
   private void completeScheduleLoad()
   {
      updateUiReady();

      mScheduleView = (ThermostatScheduleView) mView.findViewById(R.id.schedule_view);
      mScheduleView.setVisibility(View.INVISIBLE);

      // Set the read only field
      mScheduleView.setReadOnly(mReadOnly);

      mScheduleView.setCold(mThermostatTemperatureMode == 2);

      // Pass the custom setpoint support and number of setpoints.
      mScheduleView.setSupportsCustomSetpoint(mSupportsCustomSetpointInSchedules);
      mScheduleView.setNumberOfSetpoints(mManager.getNumberOfSetpoints());

      mScheduleView.setSetpointStep(mSetpointStep);
      mScheduleView.setScheduleType(mManager.getScheduleType());
      mScheduleView.setResponse(mManager.getScheduleAsListOfList());
      mScheduleView.setScroll(mScrollPosition);
   }

   private void updateUiReady()
   {
      mProgressBar = mView.findViewById(R.id.loading_panel);
      LinearLayout liveContent = (LinearLayout) mView.findViewById(R.id.footer_layout);

      initSettingsButton();
      initSaveButton();
      initCancelButton();

      mProgressBar.setVisibility(View.GONE);
      liveContent.setVisibility(View.VISIBLE);

      // Without write permission the editable button row is hidden, alongside the read-only flag
      // already given to the schedule view.
      if (!hasWritePermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES))
      {
         mView.findViewById(R.id.edit_schedule_editable_buttons_layout).setVisibility(View.GONE);
      }
   }

   // endregion Initialize Layout

   /**
    * Opens a fragment allowing the user to change the thermostats temperature mode.
    *
    * @param dayOfWeek Day of the week you are editing
    * @param box       Which 'box' you are editing
    */
   public void startModesFragment(int dayOfWeek, int box)
   {
      // The same capture as the settings button, so the return trip restores the scroll position.
      mScrollPosition = mScheduleView.getScrollPosition();
      startNewFragment(TemperatureModesFragment.getFragment(mSelectedThermostatId, mThermostatTemperatureMode, dayOfWeek, box,
            mSetpointStep), true);
   }

   // region Requests and Responses

   @Override
   public void doRefresh()
   {
      int customerId = getSelectedCustomerId();
      // No request is queued when no customer is selected (-1).
      if (customerId != -1)
      {
         GetThermostatSchedulesRequest request = new GetThermostatSchedulesRequest(customerId, mSelectedThermostatId,
               mThermostatTemperatureMode);

         request.setListener(new BaseModelRequestListener<GetThermostatSchedulesResponse>(request, getApplicationInstance()));
         getApplicationInstance().getRequestProcessor().queueRequest(request);
      }
   }

   private void hideProgressSpinner()
   {
      mSaveButtonProgress.setVisibility(View.GONE);
      mSaveButtonText.setVisibility(View.VISIBLE);

      mSaveButton.setEnabled(true);
   }

   @Override
   public boolean isUpdateRelevant(String className)
   {
      // Only updates from the get and set schedule requests reach doHandleUpdate, matched by
      // canonical class name.
      return className.equals(SetThermostatSchedulesRequest.class.getCanonicalName()) || className.equals(
            GetThermostatSchedulesRequest.class.getCanonicalName());
   }

   @Override
   public <T extends BaseResponse> void doHandleUpdate(T response, Bundle args)
   {
      if (response instanceof SetThermostatSchedulesResponse)
      {
         handleSetThermostatSchedulesResponse((SetThermostatSchedulesResponse) response);
      }
      if (response instanceof GetThermostatSchedulesResponse)
      {
         handleGetThermostatSchedulesResponse((GetThermostatSchedulesResponse) response);
      }
   }

   private void handleSetThermostatSchedulesResponse(SetThermostatSchedulesResponse response)
   {
      if (!response.isHasError())
      {
         // Clear the get schedules response.
         clearCachedResponse(GetThermostatSchedulesResponse.class);
         // Clear out temp schedule manager.
         ThermostatScheduleManager.clear();

         // Close the editor.
         finishFragment();
      }
      else
      {
         // On error the edits stay in the manager, the save button is restored and the server's
         // message is shown, so the user can save again.
         hideProgressSpinner();
         showToastFromBackground(response.getErrorMessage());
      }
   }

   private void handleGetThermostatSchedulesResponse(GetThermostatSchedulesResponse response)
   {
      // The response and the temperature units seed the manager, then completeScheduleLoad draws
      // the result; this path never calls initLayout.
      mManager.init(response, mTemperatureUnits);
      completeScheduleLoad();
   }

   @Override
   public int getMenuTitleResource()
   {
      return R.string.menu_thermostats;
   }

   // endregion Requests and Responses
}
