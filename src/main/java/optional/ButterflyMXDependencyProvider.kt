/*
 * Declares the factory the call delegate uses to build its collaborators, so any implementation
 * can be passed to the delegate's constructor. The delegate calls provideRequestProcessor and
 * provideButterflyMXCoreWrapper first and passes their results to
 * provideButterflyMXSessionManager.
 */
package optional

import android.content.Context
import com.lorvirio.alarmmobile.android.databinding.DoorbellCallFragmentBinding
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.util.MVPHandler
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

interface ButterflyMXDependencyProvider {
    fun provideRequestProcessor(): IRequestProcessor
    fun provideButterflyMXSessionManager(application: AlarmApplication, requestProcessor: IRequestProcessor, butterflyMXCoreWrapper: ButterflyMXCoreWrapper): ButterflyMXSessionManager
    fun provideButterflyMXCoreWrapper(context: Context): ButterflyMXCoreWrapper
    fun provideButterflyMXCallWrapper(context: Context, butterflyId: String?): ButterflyMXCallWrapper
    fun provideButterflyMXCallViewHelper(doorbellBinding: DoorbellCallFragmentBinding, mvpHandler: MVPHandler): ButterflyMXCallViewHelper
}
