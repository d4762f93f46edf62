/*
 * Lets the user pick a schedule type and a number of setpoints for one thermostat, each shown as a
 * pair of branded toggle buttons. The starting values come from the shared
 * ThermostatScheduleManager, or from the saved instance state after recreation. Taps only change
 * two int fields, and nothing reaches the manager until handleBackButton calls switchSchedule.
 * onStart must read the branding color before building the toggles, because their backgrounds are
 * drawn with it. The action bar title is the thermostat name, found by id in a cached thermostat
 * list response.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;

public class ThermostatEditScheduleSettingsFragment extends AlarmFragment
{
   /**
    * Content view.
    */
   private View mLayout;
   
   /**
    * Read from the SELECTED_THERMOSTAT_ID argument and stays 0 when the fragment has no arguments;
    * in this class it is used only to look up the thermostat name.
    */
   private int mSelectedThermostatId;
   /**
    * Assigned in onStart and read by both init methods for the toggle backgrounds, so it must be
    * set before they run.
    */
   private int mBrandingColor;
   private ThermostatScheduleManager manager;
   
   private LinearLayout mScheduleTypeLayout;
   private LinearLayout mNumberOfSetpointsLayout;

   /**
    * A toggle index, not a count: 0 means the left "2" button and any other value the right "4"
    * button, so choosing four setpoints stores 1.
    */
   private int mNumberOfSetpoints;
   /**
    * 0 selects the left (five_two label) button and any other value the right (seven_day label)
    * one; the value is held here until the back button commits it.
    */
   private int mScheduleType;

   /**
    * Stores the thermostat id in the arguments so that it survives fragment recreation.
    */
   public static ThermostatEditScheduleSettingsFragment getFragment(int selectedThermostatId)
   {
      ThermostatEditScheduleSettingsFragment result = new ThermostatEditScheduleSettingsFragment();

      Bundle args = new Bundle();
      args.putInt("SELECTED_THERMOSTAT_ID", selectedThermostatId);
      result.setArguments(args);
      return result;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      super.onCreateView(inflater, container, savedInstanceState);
      // Create the content view.
      mLayout = inflater.inflate(R.layout.thermostat_edit_schedules_settings_fragment, container, false);

      Bundle args = getArguments();
      if (args != null)
      {
         mSelectedThermostatId = args.getInt("SELECTED_THERMOSTAT_ID");
      }

      manager = ThermostatScheduleManager.getInstance();
      // The manager values are read first and then overwritten by saved state, so a rotation keeps
      // picks that were made but not yet committed.
      mScheduleType = manager.getScheduleType();
      mNumberOfSetpoints = manager.getNumberOfSetpoints();

      if (savedInstanceState != null)
      {
         mScheduleType = savedInstanceState.getInt("SCHEDULE_TYPE");
         mNumberOfSetpoints = savedInstanceState.getInt("NUMBER_OF_SETPOINTS");
      }

      // Precondition: a GetThermostatsListResponse must already be cached and hold an entry for
      // mSelectedThermostatId, since its name becomes the title.
      GetThermostatsListResponse response = (GetThermostatsListResponse) getCachedResponse(GetThermostatsListResponse.class);
      ThermostatItem thermostat = response.getThermostatsMap().get(mSelectedThermostatId);
      setActionBarText(thermostat.getThermostatName());

      return mLayout;
   }

   @Override
   public void onStart()
   {
      super.onStart();

      // Get the branding color.
      mBrandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();

      // Both toggles are rebuilt on every start, which re-applies the listeners and the selection
      // from the current field values.
      initScheduleTypeLayout();
      initNumberOfSetpointsLayout();
   }

   @Override
   public void onDestroy()
   {
      refreshBranding();
      super.onDestroy();
   }

   @Override
   public boolean handleBackButton()
   {
      // This is the only place the picks are written back, with the setpoint index passed first
      // and the schedule type second.
      ThermostatScheduleManager.getInstance().switchSchedule(mNumberOfSetpoints, mScheduleType);

      return false;
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      // Saves the uncommitted picks under the same keys that onCreateView reads back.
      outState.putInt("NUMBER_OF_SETPOINTS", mNumberOfSetpoints);
      outState.putInt("SCHEDULE_TYPE", mScheduleType);

      super.onSaveInstanceState(outState);
   }

   @Override
   public int getMenuTitleResource()
   {
      return R.string.menu_thermostats;
   }

   private void initScheduleTypeLayout()
   {
      mScheduleTypeLayout = (LinearLayout) mLayout.findViewById(R.id.thermostat_edit_schedules_type_layout);
      mScheduleTypeLayout.setVisibility(View.VISIBLE);

      TextView title = (TextView) mScheduleTypeLayout.findViewById(R.id.settings_title);
      title.setText(getString(R.string.schedule_type));

      TextView type1 = (TextView) mScheduleTypeLayout.findViewById(R.id.first_item);
      TextView type2 = (TextView) mScheduleTypeLayout.findViewById(R.id.second_item);

      type1.setText(getString(R.string.five_two));
      type2.setText(getString(R.string.seven_day));

      // Set the button branding.
      type1.setBackground(BrandedDrawables.getBackgroundButtonToggleLeftBrandedDrawable(getResources(), mBrandingColor));
      type2.setBackground(BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(getResources(), mBrandingColor));

      type1.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            setFirstButtonClicked(mScheduleTypeLayout);
            // Only the field changes here; the manager is updated later, on back press.
            mScheduleType = 0;
         }
      });

      type2.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            setSecondButtonClicked(mScheduleTypeLayout);
            mScheduleType = 1;
         }
      });

      // Restores the visual selection: 0 marks the left button and every other value marks the
      // right one.
      if (mScheduleType == 0)
      {
         setFirstButtonClicked(mScheduleTypeLayout);
      }
      else
      {
         setSecondButtonClicked(mScheduleTypeLayout);
      }
   }

   private void initNumberOfSetpointsLayout()
   {
      mNumberOfSetpointsLayout = (LinearLayout) mLayout.findViewById(R.id.thermostat_edit_schedules_setpoints_layout);
      mNumberOfSetpointsLayout.setVisibility(View.VISIBLE);

      TextView title = (TextView) mNumberOfSetpointsLayout.findViewById(R.id.settings_title);
      title.setText(getString(R.string.number_of_setpoints));

      TextView type1 = (TextView) mNumberOfSetpointsLayout.findViewById(R.id.first_item);
      TextView type2 = (TextView) mNumberOfSetpointsLayout.findViewById(R.id.second_item);

      // The labels are fixed text while the stored value is the button index, so "2" maps to 0 and
      // "4" maps to 1.
      type1.setText("2");
      type2.setText("4");

      // Set the button branding.
      type1.setBackground(BrandedDrawables.getBackgroundButtonToggleLeftBrandedDrawable(getResources(), mBrandingColor));
      type2.setBackground(BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(getResources(), mBrandingColor));

      type1.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            setFirstButtonClicked(mNumberOfSetpointsLayout);
            mNumberOfSetpoints = 0;
         }
      });

      type2.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            setSecondButtonClicked(mNumberOfSetpointsLayout);
            mNumberOfSetpoints = 1;
         }
      });

      if (mNumberOfSetpoints == 0)
      {
         setFirstButtonClicked(mNumberOfSetpointsLayout);
      }
      else
      {
         setSecondButtonClicked(mNumberOfSetpointsLayout);
      }
   }

   /**
    * Marks first_item as selected with text color -1 (0xFFFFFFFF, opaque white) and resets
    * second_item to the card text color; setSecondButtonClicked mirrors this. Both methods look up
    * children by id, so any layout passed in must contain first_item and second_item.
    */
   protected void setFirstButtonClicked(LinearLayout layout)
   {
      TextView firstButton = (TextView) layout.findViewById(R.id.first_item);
      TextView secondButton = (TextView) layout.findViewById(R.id.second_item);
      firstButton.setTextColor(-1);
      firstButton.setSelected(true);
      secondButton.setTextColor(getResources().getColor(R.color.card_text_color));
      secondButton.setSelected(false);
   }
   
   protected void setSecondButtonClicked(LinearLayout layout)
   {
      TextView firstButton = (TextView) layout.findViewById(R.id.first_item);
      TextView secondButton = (TextView) layout.findViewById(R.id.second_item);
      secondButton.setTextColor(-1);
      secondButton.setSelected(true);
      firstButton.setTextColor(getResources().getColor(R.color.card_text_color));
      firstButton.setSelected(false);
   }
}
