package com.lorvirio.alarmmobile.android.feature.security.bypasssensors

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.feature.security.util.AdtArmingViewUtils
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils
import com.lorvirio.alarmmobile.android.feature.security.util.SensorsForBypassFragmentLogic
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.BypassSensorsRequest
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem

/**
 * Presenter for choosing sensors to bypass, or to bypass while arming stay or away. justBypass
 * takes priority over isArmStay for the instructions text and the menu.
 */
class BypassSensorsPresenterImpl(application: AlarmApplication?, msaManager: IMultiSystemAccessManager,
                                 private val justBypass: Boolean, private val isArmStay: Boolean, listOfSensors: List<SensorStatusItem>,
                                 listOfPartitions: List<ArmingStateItem>, armingOptions: IntArray) :
        AlarmPresenterImpl<BypassSensorsView, BypassSensorsClient>(application, msaManager), BypassSensorsPresenter {
    private var listOfSensorPresentables: List<SensorStatusPresentable>
    private var listOfPartitions: List<ArmingStateItem>
    private var selectedArmingOptions: HashSet<ArmingOptionEnum>

    // The set of all selected sensor Ids
    private var checkedSensors: HashMap<Int, SensorStatusPresentable>

    // The set of all deselected sensor Ids
    private var uncheckedSensors: HashMap<Int, SensorStatusPresentable>

    private val sensorsForBypassFragmentLogic: SensorsForBypassFragmentLogic = SensorsForBypassFragmentLogic()

    init {
        listOfSensorPresentables = AdtArmingViewUtils.getSensorStatusPresentables(listOfSensors,
                mAlarmApplication.uberPollingManager)
        this.listOfPartitions = listOfPartitions
        // The cast fails at runtime if the returned set is not a HashSet.
        selectedArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(armingOptions) as HashSet<ArmingOptionEnum>
        checkedSensors = HashMap()
        uncheckedSensors = HashMap()
    }

    /**
     * Shows the sensors passed in at construction right away, before any polling response arrives.
     */
    override fun onStart() {
        super.onStart()
        // Set the previously initialized sensor data, to display immediately
        view?.let { view ->
            when {
                justBypass -> view.showBypassInstructionsText()
                isArmStay -> view.showArmStayInstructionsText()
                else -> view.showArmAwayInstructionsText()
            }
            view.setSensorsUI(listOfSensorPresentables, listOfPartitions)
        }
    }

    override fun onCreateOptionsMenu() {
        view?.let { view ->
            if (justBypass) {
                // Default the menu to showing actual sensor bypass when in bypass mode...
                view.showBypassCheckInMenu()

                // Disable the menu for bypass mode, as long as it has no entries that are bypassable sensor types
                var hasBypassableSensors = false
                // The bypass menu stays disabled unless at least one sensor supports bypass.
                for (presentable in listOfSensorPresentables) {
                    if (presentable.supportsBypass()) {
                        hasBypassableSensors = true
                        break
                    }
                }
                when {
                    hasBypassableSensors -> when {
                        // If we have bypassable sensors, make sure that we enable the bypass button if a sensor
                        // has been checked or unchecked:
                        selectedOrUnselectedSensorsChanged() -> view.enableBypassCheckInMenu()
                        else -> view.disableBypassCheckInMenu()
                    }
                    else -> // If there are no bypassable entries, disable the button
                        view.disableBypassCheckInMenu()
                }
            } else {
                // Display the arm action in the menu
                view.showArmInMenu()
            }
        }
    }

    override fun createClient(): BypassSensorsClient {
        val requestProcessor = mAlarmApplication.requestProcessor
        return BypassSensorsClientImpl(mAlarmApplication, requestProcessor, this)
    }

    /**
     * Only a bypass command or a security system list request closes the screen. A list request
     * polled for bypass instead refreshes the sensors through onUpdate.
     */
    override fun onPollingStarted(arguments: Bundle?) {
        val requestClass = arguments?.getString("REQUEST_CLASS")

        if (requestClass == BypassSensorsRequest::class.java.canonicalName) {
            // The command was sent, close the fragment.
            view?.showCommandSentAndCloseFragment()
        } else if (requestClass == SecuritySystemListRequest::class.java.canonicalName && arguments != null && !arguments.getBoolean("EXTRA_POLLING_FOR_BYPASS")) {
            // The command was sent, close the fragment.
            // Don't do this for polling by bypass, because it updates our view, rather than finish our view.
            view?.showCommandSentAndCloseFragment()
        }
    }

    /**
     * Each sensor id lives in at most one of checkedSensors and uncheckedSensors; the latest
     * toggle decides which.
     */
    override fun onItemClicked(presentable: SensorStatusPresentable?) {
        presentable?.let { toggledPresentable ->
            if (toggledPresentable.isChecked) {
                checkedSensors[toggledPresentable.sensorId] = toggledPresentable
                uncheckedSensors.remove(toggledPresentable.sensorId)
            } else {
                checkedSensors.remove(toggledPresentable.sensorId)
                uncheckedSensors[toggledPresentable.sensorId] = toggledPresentable
            }

            // Only the bypass menu depends on the changed sensors.
            if (justBypass) {
                when {
                    selectedOrUnselectedSensorsChanged() -> view?.enableBypassCheckInMenu()
                    else -> view?.disableBypassCheckInMenu()
                }
            }
        }
    }

    /**
     * True once any sensor has been toggled since creation. Toggling a sensor back does not clear
     * it, as the entry just moves to the other map.
     */
    private fun selectedOrUnselectedSensorsChanged(): Boolean = checkedSensors.size > 0 || uncheckedSensors.size > 0

    /**
     * @param sensors A collection of sensor presentables.
     * @return A semicolon delimited string of comma-delimited sensor IDs. Each component in the semicolon delimited list
     * is a list of sensors separated by a partition ID (i.e. "0:1,4,5;1:3,6,7;2:8,9;"). This format is used for
     * sending bypass and arming commands.
     */
    private fun getSensorsForCommand(sensors: Collection<SensorStatusPresentable>): String {
        var commandString = ""
        if (sensors.isEmpty()) {
            return commandString
        }

        // Groups follow listOfPartitions order, not the order of the sensors.
        for (partition in listOfPartitions) {
            val partitionSensors = sensors.filter { it.partitionId == partition.id }
            if (partitionSensors.isEmpty()) {
                continue
            }

            val sensorIds = partitionSensors.map { it.sensorId }
            // Every group ends with ';', including the last one.
            commandString += "${partition.id.toString()}:${sensorIds.joinToString(",")};"
        }

        return commandString
    }

    /**
     * Sends the checked and unchecked sensors both as partition-grouped strings and as plain id
     * lists. Nothing is sent when there is no client.
     */
    override fun armButtonClicked() {
        client?.let {
            val armingState = if (isArmStay) ArmingStateEnum.ARM_STAY else ArmingStateEnum.ARM_AWAY
            it.doSendArmingCommand(mAlarmApplication.selectedCustomerId, armingState, selectedArmingOptions,
                    ArrayList(listOfPartitions.map { partition -> partition.id }), getSensorsForCommand(checkedSensors.values),
                    getSensorsForCommand(uncheckedSensors.values), ArrayList(checkedSensors.keys),
                    ArrayList(uncheckedSensors.keys))
        }
    }

    /**
     * Nothing is sent until at least one sensor has been toggled, matching the disabled bypass
     * menu.
     */
    override fun bypassButtonClicked() {
        if (!selectedOrUnselectedSensorsChanged()) {
            return
        }

        client?.let {
            it.doSendBypassSensorsRequest(mAlarmApplication.selectedCustomerId,
                    getSensorsForCommand(checkedSensors.values), getSensorsForCommand(uncheckedSensors.values),
                    ArrayList(checkedSensors.keys), ArrayList(uncheckedSensors.keys))
        }
    }

    /**
     * A new security system list replaces both the sensors and the partitions. The checked and
     * unchecked maps are kept, so ids toggled earlier are still sent.
     */
    override fun <T : BaseResponse?>onUpdate(response: T, arguments: Bundle?) {
        when(arguments?.getString("REQUEST_CLASS")) {
            SecuritySystemListRequest::class.java.canonicalName -> {
                val securitySystemListResponse = response as GetSecuritySystemListResponse

                val sensors = sensorsForBypassFragmentLogic
                        .getSensorsForBypassSensorsFragment(securitySystemListResponse, justBypass)
                listOfSensorPresentables = AdtArmingViewUtils.getSensorStatusPresentables(sensors,
                        mAlarmApplication.uberPollingManager)
                listOfPartitions = securitySystemListResponse.armingStateItems
                view?.setSensorsUI(listOfSensorPresentables, listOfPartitions)
            }
        }
    }
}
