/*
 * Builds a car list of partitions, locks and garage doors from the dashboard response the app has
 * cached, and turns each row tap into a command that toggles that device. onGetTemplate reads the
 * cache on every call, so the invalidate() after a command rebuilds the rows from whatever the
 * cache holds at that moment. The three send methods follow one pattern: wrap the single id in a
 * list, build the request for the selected customer, attach a listener tagged with COMING_FROM,
 * queue the request on the shared request processor, then show a toast and invalidate.
 */
package com.lorvirio.alarmmobile.android.feature.auto.screen

import androidx.car.app.CarContext
import androidx.car.app.CarToast
import androidx.car.app.Screen
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import com.lorvirio.alarmmobile.android.AppInstanceHolder
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

/**
 * The partitions, locks and garage doors of the selected system, from the cached dashboard. A row
 * sends the command that turns the device to its other state: a disarmed partition arms stay, an
 * armed one disarms; a locked lock unlocks and the reverse; a closed garage door opens and the
 * reverse. Devices that can't be worked remotely are listed without a command.
 */
class AlarmCarDeviceScreen(carContext: CarContext) : Screen(carContext) {

    /**
     * Looked up once, when the screen is built; selectedCustomerId is read from it later, at the
     * time of each tap.
     */
    private val alarmApplication = AppInstanceHolder().appInstance

    override fun onGetTemplate(): Template {
        val list = ItemList.Builder()
        // If no dashboard is cached, or an item list is null, no rows are added for it, and the
        // template still builds with its title.
        alarmApplication.getCachedResponse(GetDashboardResponse::class.java)?.let { dashboard ->
            dashboard.armingStateItems?.forEach { partition ->
                val isDisarmed = partition.armingState == ArmingStateEnum.DISARM
                list.addItem(
                    Row.Builder()
                        .setTitle(partition.partitionName)
                        .addText(carContext.getString(if (isDisarmed) R.string.android_auto_disarmed else R.string.android_auto_armed))
                        .setOnClickListener {
                            // isDisarmed is captured when the row is built, so a tap sends the
                            // opposite of the state shown at that time. A partition shown as
                            // DISARM sends ARM_STAY; any other state sends DISARM, with no check
                            // for remote support.
                            sendArmingCommand(partition.id, if (isDisarmed) ArmingStateEnum.ARM_STAY else ArmingStateEnum.DISARM)
                        }
                        .build()
                )
            }
            dashboard.lockItems?.forEach { lock ->
                val isLocked = lock.lockStatus == LOCKED_OR_CLOSED
                val row = Row.Builder()
                    .setTitle(lock.lockName)
                    .addText(carContext.getString(if (isLocked) R.string.android_auto_locked else R.string.android_auto_unlocked))
                // Locks without remote locking still appear, with their status text, but tapping
                // them does nothing.
                if (lock.supportsRemoteLocking()) {
                    row.setOnClickListener {
                        // A lock with status 2 is sent 3; any other status, including an
                        // unexpected value, is sent 2.
                        sendLockCommand(lock.itemId, if (isLocked) UNLOCKED_OR_OPEN else LOCKED_OR_CLOSED)
                    }
                }
                list.addItem(row.build())
            }
            dashboard.garageDoorItems?.forEach { garageDoor ->
                val isClosed = garageDoor.garageDoorStatus == LOCKED_OR_CLOSED
                val row = Row.Builder()
                    .setTitle(garageDoor.garageDoorName)
                    .addText(carContext.getString(if (isClosed) R.string.android_auto_closed else R.string.android_auto_open))
                // As with locks, only doors that report remote control get a click listener.
                if (garageDoor.supportsRemoteControl) {
                    row.setOnClickListener {
                        // A door with status 2 is sent 3; any other status is sent 2.
                        sendGarageDoorCommand(garageDoor.itemId, if (isClosed) UNLOCKED_OR_OPEN else LOCKED_OR_CLOSED)
                    }
                }
                list.addItem(row.build())
            }
        }
        // Rows appear in a fixed order: partitions first, then locks, then garage doors, each in
        // the order the dashboard lists them.
        return ListTemplate.Builder()
            .setTitle(carContext.getString(R.string.android_auto_devices_title))
            .setSingleList(list.build())
            .build()
    }

    private fun sendArmingCommand(partitionId: Int, desiredState: ArmingStateEnum) {
        val partitions = arrayListOf(partitionId)
        val request = SendArmingCommandForPartitionsRequest(alarmApplication.selectedCustomerId, partitions, desiredState)
        // The listener receives the same request, the same id list and the same target state, plus
        // COMING_FROM as the origin of the command.
        request.setListener(SendArmingCommandForPartitionsRequestListener(request, alarmApplication, partitions, desiredState, COMING_FROM))
        // showCommandSent runs right after queueing and does not look at the command's result.
        alarmApplication.requestProcessor.queueRequest(request)
        showCommandSent()
    }

    private fun sendLockCommand(lockId: Int, desiredStatus: Int) {
        val locks = arrayListOf(lockId)
        val request = LockUnlockLocksRequest(alarmApplication.selectedCustomerId, locks, desiredStatus, true)
        request.setListener(LockUnlockLocksRequestListener(request, alarmApplication, locks, desiredStatus, COMING_FROM))
        alarmApplication.requestProcessor.queueRequest(request)
        showCommandSent()
    }

    private fun sendGarageDoorCommand(garageDoorId: Int, desiredStatus: Int) {
        val garageDoors = arrayListOf(garageDoorId)
        val request = OpenCloseGarageDoorsRequest(alarmApplication.selectedCustomerId, garageDoors, desiredStatus, true)
        request.setListener(OpenCloseGarageDoorsRequestListener(request, alarmApplication, garageDoors, desiredStatus, COMING_FROM))
        alarmApplication.requestProcessor.queueRequest(request)
        showCommandSent()
    }

    /**
     * All three send methods call this after queueing.
     */
    private fun showCommandSent() {
        CarToast.makeText(carContext, carContext.getString(R.string.android_auto_command_sent), CarToast.LENGTH_SHORT).show()
        // invalidate() asks the host for a new template. Until the cached dashboard changes, the
        // rebuilt rows show the same states as before.
        invalidate()
    }

    companion object {
        /**
         * Every command listener on this screen receives this string as the command's origin.
         */
        private const val COMING_FROM = "Android Auto"

        /** Lock and garage door status: 2 locked or closed, 3 unlocked or open. */
        private const val LOCKED_OR_CLOSED = 2
        private const val UNLOCKED_OR_OPEN = 3
    }
}
