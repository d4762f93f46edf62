/*
 * Probes every candidate connection to a camera in parallel, settles on the highest-priority one
 * that answers, and then sends the install commands through it. pingCamera starts one background
 * task per candidate. Each task reports through onConnectionResult, which marks that candidate in
 * a priority-ordered map and then keeps waiting, reports failure once all have failed, or sets
 * connectionInfoToUse. Command managers are cached per commandType and used both by the probes and
 * by sendCommands, and the cache is emptied once a connection is chosen. Callers step through the
 * commands with currentPosition, getNextCommandAction and sendCommands, and stopConnection cancels
 * all pending work.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import android.os.AsyncTask
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand
import com.lorvirio.alarmmobile.core.util.BaseLogger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import org.eclipse.californium.core.CoapClient
import org.eclipse.californium.core.network.config.NetworkConfig
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class InstallationCommandQueueManager constructor(
    private val cachedResponse: GetCameraInstallationInfoResponse,
    private val commandListener: BaseCommandManager.CommandListener,
    private val wifiProvisioner: BaseCommandManager.WifiProvisioner,
    private val cameraType: CameraTypeEnum,
    var connectionInfoToUse: PotentialConnectionInfo?): ConnectionListener {

    /**
     * One manager per commandType; candidates sharing a commandType share the manager built for
     * whichever of them was looked up first.
     */
    private val commandManagers: HashMap<Int, BaseCommandManager> = HashMap<Int, BaseCommandManager>()
    private val factoryHelper = InstallationCommandManagerFactory()
    private val commandList: List<WirelessCameraInstallCommand> = cachedResponse.wirelessCommands
    private var currentPosition = 0
    private val connectionAsyncTasks = ArrayList<ConnectionAsyncTask>()
    private lateinit var executor: ExecutorService

    /**
     * The block runs once per subscription, so each sendCommands call reads connectionInfoToUse
     * and currentPosition as they are at that moment; connectionInfoToUse must be set by then,
     * either through the constructor or by a successful probe.
     */
    private val sendCommandsObservable = Observable.create(Observable.OnSubscribe<BaseCommandManager.ActionToTake> { subscriber ->
        subscriber.onNext(getCommandManager(connectionInfoToUse!!).sendCalls(currentPosition))
        subscriber.onCompleted()
    })

    /**
     * Counts probe results, successful or not, so onConnectionResult can tell when every candidate
     * has answered.
     */
    private val numberOfConnectionResults = AtomicInteger(0)
    /**
     * Keyed by each candidate's index in potentialConnectionInfo and iterated from highest to
     * lowest priority; it is assigned in pingCamera, so onConnectionResult and the helpers below
     * need pingCamera to have run first.
     */
    private lateinit var sortedPriorityMap: Map<Int, PriorityItem>

    fun pingCamera() {
        val potentialConnectionInfo: List<PotentialConnectionInfo> = cachedResponse.potentialConnectionInfo
        // The pool gets at least 20 threads, or one per candidate when there are more; e.g. 3
        // candidates still get 20 threads, 25 candidates get 25.
        val maxNumberOfThreads = max(potentialConnectionInfo.size, 20)
        executor = Executors.newFixedThreadPool(maxNumberOfThreads)
        val priorityMap = HashMap<Int, PriorityItem>()

        for (i in potentialConnectionInfo.indices) {
            val connectionInfo = potentialConnectionInfo[i]
            priorityMap[i] = PriorityItem(connectionInfo)
            // Candidates with the same commandType reuse one cached manager here.
            val commandManager = getCommandManager(connectionInfo)
            val connectionAsyncTask = ConnectionAsyncTask(commandManager, i, connectionInfo, this)
            connectionAsyncTask.executeOnExecutor(executor)
            connectionAsyncTasks.add(connectionAsyncTask)
        }

        // toMap keeps the sorted order because it builds a LinkedHashMap, and the priority scans
        // depend on that order; the keys stay the original indices that the tasks report back.
        sortedPriorityMap = priorityMap.toList().sortedByDescending { (_, priorityItem) ->
            priorityItem.potentialConnectionInfo.priority
        }.toMap()
    }

    /**
     * Scans from the highest priority down and stops at the first candidate that has not failed. A
     * candidate still working means a better connection may yet answer; a successful one is the
     * best available. For example, with priority 3 working and priority 2 successful this returns
     * true, and once 3 fails it returns false so that 2 is used.
     */
    private fun shouldWaitForHigherPriorityConnection(): Boolean {
        sortedPriorityMap.values.forEach {
            when {
                it.status == PriorityItem.STATUS_WORKING -> return true
                it.status == PriorityItem.STATUS_SUCCESSFUL -> return false
            }
        }
        // No connection has succeeded, so keep waiting.
        return true
    }

    /**
     * Because the map iterates in descending priority, the first successful entry found is the
     * highest-priority success.
     */
    private fun getConnectionInfoToUseFromList(): PotentialConnectionInfo {
        sortedPriorityMap.keys.forEach {
            if (sortedPriorityMap[it]!!.status == PriorityItem.STATUS_SUCCESSFUL) {
                return sortedPriorityMap.getValue(it).potentialConnectionInfo
            }
        }

        // Shouldn't come in here because really you should always return one of the potential connections.
        return cachedResponse.potentialConnectionInfo[0]
    }

    /**
     * Returns -10 once every command has been used; otherwise returns the action code of the
     * command at currentPosition.
     */
    fun getNextCommandAction(): Int {
        return if (currentPosition >= commandList.size) {
            -10
        } else {
            commandList[currentPosition].commandAction
        }
    }

    fun sendCommands() {
        // The manager call runs on the io scheduler and its result reaches commandListener on the
        // main thread; errors are only printed.
        sendCommandsObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseCommandManager.ActionToTake>() {
                override fun onCompleted() {
                    // do nothing.
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(t: BaseCommandManager.ActionToTake) {
                    commandListener.handleCommandResponse(t)
                }

            })
    }

    fun resetCurrentPosition() {
        currentPosition = 0
    }

    /**
     * Callers advance this between sendCommands calls; nothing here checks it against
     * commandList.size.
     */
    fun incrementCurrentPosition() {
        currentPosition++
    }

    private fun clearAllCommandManagers() {
        BaseLogger.d("clearing old command managers")
        commandManagers.clear()
    }

    /**
     * Builds a manager on first use of a commandType and returns the cached one afterwards, so a
     * different potentialConnectionInfo passed later for the same type does not change it.
     */
    private fun getCommandManager(potentialConnectionInfo: PotentialConnectionInfo): BaseCommandManager {
        val commandType = potentialConnectionInfo.commandType
        if (commandManagers[commandType] == null) {
            val commandManager: BaseCommandManager
            when(commandType) {
                0 -> {
                    // Use the standard CoAP network config without reading it from a file.
                    NetworkConfig.setStandard(NetworkConfig.createStandardWithoutFile())

                    val coapClient = CoapClient()
                    // Each CoAP request gives up after TIMEOUT_TIME_MILLIS, which is 4000 ms.
                    coapClient.setTimeout(TIMEOUT_TIME_MILLIS.toLong())
                    commandManager = factoryHelper.makeTempCoapCommandManager(
                        coapClient,
                        cachedResponse.wirelessCommands,
                        cachedResponse.provisionEnumToPayloadWildcardMap,
                        commandListener,
                        wifiProvisioner,
                        potentialConnectionInfo)
                }
                1 -> {
                    commandManager = factoryHelper.makeHttpCommandManager(
                        commandList,
                        cachedResponse.provisionEnumToPayloadWildcardMap,
                        commandListener,
                        wifiProvisioner,
                        cameraType,
                        potentialConnectionInfo)
                }
                4 -> {
                    // The HTTPS manager gets every candidate's IP, not only this one's, collected
                    // into a set so that duplicates collapse.
                    val ips = cachedResponse.potentialConnectionInfo.asSequence()
                        .map{ it.ip }
                        .toHashSet()
                    commandManager = factoryHelper.makeHttpsCommandManager(
                        commandList,
                        cachedResponse.provisionEnumToPayloadWildcardMap,
                        commandListener,
                        wifiProvisioner,
                        ips,
                        cameraType,
                        potentialConnectionInfo)
                }
                else -> {
                    // Unknown types still get a manager, so this method never returns null.
                    BaseLogger.e("Unknown commandType: $commandType")
                    commandManager = factoryHelper.makeEmptyCommandManager(
                        commandList,
                        cachedResponse.provisionEnumToPayloadWildcardMap,
                        commandListener,
                        wifiProvisioner,
                        potentialConnectionInfo)
                }
            }
            commandManagers[commandType] = commandManager
        }
        return commandManagers[commandType]!!
    }

    fun stopConnection() {
        BaseLogger.d("Stop testing connection to the device")
        // Only managers still in the cache are cancelled; once a connection is chosen the cache is
        // cleared, so this reaches only managers created after that.
        for(commandManager in commandManagers.values) {
            commandManager.cancelRequests()
        }

        for(task in connectionAsyncTasks) {
            // Passing true lets a running probe thread be interrupted; checkConnection also checks
            // isCancelled before each attempt.
            task.cancel(true)
        }

        // executor is only set once pingCamera has run.
        if (::executor.isInitialized) {
            executor.shutdown()
        }
    }

    /**
     * Called from onPostExecute, so results arrive one at a time on the main thread. The count
     * goes up before the decision so that the last failure is recognised: with 3 candidates that
     * all fail, the third call sees 3 equal to the list size and reports canPingCamera(false).
     */
    override fun onConnectionResult(index: Int, success: Boolean) {
        numberOfConnectionResults.incrementAndGet()
        if (success) {
            sortedPriorityMap[index]?.status = PriorityItem.STATUS_SUCCESSFUL
        } else {
            sortedPriorityMap[index]?.status = PriorityItem.STATUS_UNSUCCESSFUL
        }

        if (shouldWaitForHigherPriorityConnection()) {
            BaseLogger.d("Waiting for higher priority connection.")
            if(numberOfConnectionResults.get() == cachedResponse.potentialConnectionInfo.size) {
                // All the connections were unsuccessful if we are here.
                BaseLogger.d("All connections failed.")
                commandListener.canPingCamera(false)
            }
        } else {
            connectionInfoToUse = getConnectionInfoToUseFromList()
            BaseLogger.d("Valid connection found. Using connection info with commandType: ${connectionInfoToUse!!.commandType}, " +
                    "ip: ${connectionInfoToUse!!.ip}, port: ${connectionInfoToUse!!.port}")
            commandListener.canPingCamera(true)
            // We may have created multiple command managers in order to do our initial connection pings,
            // so we clear them all here.
            clearAllCommandManagers()
        }
    }

    /**
     * Probes one candidate on the shared executor and reports its index and outcome to the
     * listener.
     */
    private class ConnectionAsyncTask constructor(private val manager: BaseCommandManager,
                                          private val connectionInfoId: Int,
                                          private val potentialConnectionInfo: PotentialConnectionInfo,
                                          private val connectionListener: ConnectionListener): AsyncTask<Void, Void, Boolean>() {
        /**
         * Counts failed attempts, and is also how the task tells hasConnection whether this is the
         * first attempt.
         */
        private val pingRetries = AtomicInteger(0)

        override fun doInBackground(vararg ips: Void?): Boolean {
            BaseLogger.d("In doInBackground for commandType = ${potentialConnectionInfo.commandType}, " +
                    "ip = ${potentialConnectionInfo.ip} and port ${potentialConnectionInfo.port}")
            return checkConnection(potentialConnectionInfo)
        }

        private fun checkConnection(potentialConnectionInfo: PotentialConnectionInfo): Boolean {
            // With MAX_PING_RETRIES at 1 this makes at most two attempts. The first runs with
            // pingRetries 0; a failure raises it to 1, which still passes the loop test. A second
            // failure raises it to 2, which ends the loop with false.
            do {
                BaseLogger.d("checkConnection commandType = ${potentialConnectionInfo.commandType}, ip = ${potentialConnectionInfo.ip} " +
                        "port = ${potentialConnectionInfo.port} isCancelled = $isCancelled")
                if(isCancelled) {
                    BaseLogger.d("isCancelled is true. Stopping connection to commandType = ${potentialConnectionInfo.commandType}, " +
                            "ip = ${potentialConnectionInfo.ip} and port ${potentialConnectionInfo.port}")
                    return false
                } else if (pingCamera(potentialConnectionInfo)) {
                    return true
                }
                pingRetries.incrementAndGet()
            } while(pingRetries.get() <= MAX_PING_RETRIES)
            return false
        }

        private fun pingCamera(potentialConnectionInfo: PotentialConnectionInfo): Boolean {
            // The first argument is true only on the first attempt.
            return manager.hasConnection(pingRetries.get() == 0, potentialConnectionInfo)
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)

            BaseLogger.d("In onPostExecute $result for commandType = ${potentialConnectionInfo.commandType}, " +
                    "ip = ${potentialConnectionInfo.ip} and port ${potentialConnectionInfo.port}")
            // A cancelled task reports nothing, so results that arrive after stopConnection are
            // dropped.
            if(isCancelled) {
                BaseLogger.d("isCancelled is true in onPostExecute for commandType = ${potentialConnectionInfo.commandType}, " +
                        "ip = ${potentialConnectionInfo.ip} and port ${potentialConnectionInfo.port}")
                return
            }
            // pingRetries plus one gives the attempt number: a success on the second try logs #2.
            if(result) {
                BaseLogger.d("Camera ping successful for commandType = ${potentialConnectionInfo.commandType}, ip = ${potentialConnectionInfo.ip} " +
                        "and port ${potentialConnectionInfo.port} in attempt #${pingRetries.get() + 1}")
                connectionListener.onConnectionResult(connectionInfoId, true)
            } else {
                BaseLogger.e("Camera ping unsuccessful for commandType = ${potentialConnectionInfo.commandType}, ip = ${potentialConnectionInfo.ip} " +
                        "and port ${potentialConnectionInfo.port}. Reached maximum($MAX_PING_RETRIES) retries.")
                connectionListener.onConnectionResult(connectionInfoId, false)
            }
        }

        override fun onCancelled() {
            super.onCancelled()
            BaseLogger.d(" commandType = ${potentialConnectionInfo.commandType} ip = ${potentialConnectionInfo.ip} " +
                    "and port ${potentialConnectionInfo.port} was cancelled")
        }

    }

    /**
     * Holds one candidate's probe state; status starts as STATUS_WORKING and is set by
     * onConnectionResult.
     */
    data class PriorityItem(val potentialConnectionInfo: PotentialConnectionInfo,
                            var status: Int = STATUS_WORKING) {
        companion object {
            const val STATUS_WORKING = 0
            const val STATUS_UNSUCCESSFUL = 1
            const val STATUS_SUCCESSFUL = 2
        }
    }

    private companion object {
        const val TIMEOUT_TIME_MILLIS = 4000
        /**
         * One retry, so each candidate gets at most two attempts.
         */
        const val MAX_PING_RETRIES = 1
    }
}
