/*
 * Shows a screen for bypassing alarm sensors, with or without arming afterwards, and passes the
 * user's menu taps to a presenter. The factory packs a bypass-only flag, an arm-stay flag, the
 * sensor and partition lists and the arming options into the fragment arguments, and
 * createPresenter unpacks them into the presenter. The view callbacks, which the presenter can
 * call, switch between the bypass check and the arm menu item, pick the instruction text and fill
 * the sensor list. initOptionsMenu creates both menu items before it calls
 * presenter.onCreateOptionsMenu, so the menu fields are set before any menu callback uses them.
 */
package com.lorvirio.alarmmobile.android.feature.security.bypasssensors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.feature.security.view.SensorStatusView
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class BypassSensorsFragment : AlarmMvpFragment<BypassSensorsClient, BypassSensorsView, BypassSensorsPresenter>(), BypassSensorsView {

    /**
     * The two menu item ids must differ so the bypass glyph and the arm text item stay separate
     * entries in the menu.
     */
    private val MENU_BYPASS_BUTTON_ID = 1
    private var MENU_ARM_BUTTON_ID = 0

    //MenuItems
    private lateinit var bypassButton: MenuItem
    /**
     * Both menu fields are set only in initOptionsMenu, so calling a menu callback before the menu
     * exists throws UninitializedPropertyAccessException.
     */
    private lateinit var armButton: MenuItem

    /**
     * These are assigned only in onCreateView, so the text and sensor callbacks need the view to
     * be created first.
     */
    private lateinit var mainInstructionsText: TextView
    private lateinit var sensorsView: SensorStatusView


    override fun getTitleResource(): Int {
        return R.string.bypass_sensors_text
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.bypass_sensors_fragment, container, false)
        if(view != null) {
          mainInstructionsText = view.findViewById<TextView>(R.id.main_instructions_text) as TextView
          sensorsView = view.findViewById<SensorStatusView>(R.id.sensors) as SensorStatusView
        }
        return view
    }

    override fun initOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.initOptionsMenu(menu, inflater)

        // Taps on the glyph go straight to the presenter through this listener, not through
        // onOptionsItemSelected.
        bypassButton = initializeMenuGlyphButton(
                menu,
                MENU_BYPASS_BUTTON_ID,
                R.string.bypass_sensors_text,
                R.string.bypass_sensors_text,
                R.drawable.icn_check,
                false,
                View.OnClickListener { presenter.bypassButtonClicked() }
        )

        armButton = addStringMenuItem(menu, MENU_ARM_BUTTON_ID, R.string.bypass_arm_text)
        // The listener goes on the action view, so this needs addStringMenuItem to give the item
        // one; a null action view throws NullPointerException here.
        armButton.actionView!!.setOnClickListener { presenter.armButtonClicked() }

        // This is called last so that both menu fields exist before the presenter picks which item
        // to show.
        presenter.onCreateOptionsMenu()
    }

    override fun showArmInMenu() {
        updateMenuItems(false)
    }

    override fun showBypassCheckInMenu() {
        updateMenuItems(true)
    }

    /**
     * Exactly one of the two items is visible: true shows the check and hides arm, and false does
     * the reverse.
     */
    private fun updateMenuItems(showCheck: Boolean) {
        bypassButton.isVisible = showCheck
        armButton.isVisible = !showCheck
    }

    override fun showCommandSentAndCloseFragment() {
        showToastFromBackground(R.string.bypassing_sensors_command_success)
        finishFragment()
    }

    override fun disableBypassCheckInMenu() {
        enableDisableBypassMenuButton(false)
    }

    override fun enableBypassCheckInMenu() {
        enableDisableBypassMenuButton(true)
    }

    /**
     * Enabling is done through visibility rather than isEnabled, so disabling hides the check and
     * leaves the arm item as it was.
     */
    private fun enableDisableBypassMenuButton(enable: Boolean) {
        bypassButton.isVisible = enable
    }

    override fun setSensorsUI(sensorStatusItems: List<SensorStatusPresentable>, armingStateItems: List<ArmingStateItem>) {
        // The presenter is passed as the row click listener, which its OnRecyclerViewClickListener
        // type allows, so taps on sensor rows reach it.
        sensorsView.setSensorsUI(sensorStatusItems, armingStateItems, presenter)
    }

    override fun showBypassInstructionsText() {
        mainInstructionsText.setText(R.string.bypass_only_text)
    }

    override fun showArmAwayInstructionsText() {
        // The part of the arm-away text that the utility's pattern matches is colored in the
        // armed-away color; the stay variant below uses the stay color.
        mainInstructionsText.text = BaseStringUtils.setForegroundTextToPatternMatchingText(getString(R.string.bypass_arm_away_text), getColor(R.color.system_armed_away))
    }

    override fun showArmStayInstructionsText() {
        mainInstructionsText.text = BaseStringUtils.setForegroundTextToPatternMatchingText(getString(R.string.bypass_arm_stay_text), getColor(R.color.system_armed_stay))
    }

    /**
     * Returns null when the fragment has no arguments, i.e. when newInstance was not used. Missing
     * booleans read as false, missing lists become empty lists, and missing options become an
     * empty IntArray.
     */
    override fun createPresenter(): BypassSensorsPresenterImpl? {
        val fragArguments = arguments
        if (fragArguments != null) {
            return BypassSensorsPresenterImpl(
                    alarmApplication, MultiSystemAccessManager(),
                    fragArguments.getBoolean(JUST_BYPASS),
                    fragArguments.getBoolean(IS_ARM_OR_STAY),
                    fragArguments.getParcelableArrayList(SENSORS)?: ArrayList(),
                    fragArguments.getParcelableArrayList(PARTITIONS) ?: ArrayList(),
                    fragArguments.getIntArray(ARMING_OPTIONS) ?: IntArray(0)
            )
        }
        return null
    }

    companion object Factory {

        private val JUST_BYPASS = "JUST_BYPASS"
        private val IS_ARM_OR_STAY = "IS_ARM_STAY"
        private val SENSORS = "SENSORS"
        private val PARTITIONS = "PARTITIONS"
        private val ARMING_OPTIONS = "ARMING_OPTIONS"

        /**
         * Creates a new instance of the bypass sensors Fragment.
         *
         * @param justBypass True if just bypassing sensors, false if bypassing + arming.

         * @return BypassSensorsFragment
         */
        @JvmStatic
        fun newInstance(justBypass: Boolean,
                        armingStateEnum: ArmingStateEnum,
                        listOfSensors: ArrayList<SensorStatusItem>,
                        listOfPartitions : ArrayList<ArmingStateItem>,
                        armingOptions: IntArray ): BypassSensorsFragment {
            val mFragment = BypassSensorsFragment()

            val args = Bundle()
            args.putBoolean(JUST_BYPASS, justBypass)
            // Only ARM_STAY stores true; ARM_AWAY, UNKNOWN and every other state store false.
            args.putBoolean(IS_ARM_OR_STAY, armingStateEnum == ArmingStateEnum.ARM_STAY)
            args.putParcelableArrayList(SENSORS, listOfSensors)
            args.putParcelableArrayList(PARTITIONS, listOfPartitions)
            args.putIntArray(ARMING_OPTIONS, armingOptions)

            mFragment.arguments = args

            return mFragment
        }

        @JvmStatic
        fun newInstance(justBypass: Boolean,
                        listOfSensors: ArrayList<SensorStatusItem>,
                        listOfPartitions : ArrayList<ArmingStateItem>): BypassSensorsFragment {
            // With UNKNOWN, the arm-stay flag is stored as false and the arming options are empty.
            return newInstance(justBypass, ArmingStateEnum.UNKNOWN, listOfSensors, listOfPartitions, IntArray(0))
        }
    }
}
