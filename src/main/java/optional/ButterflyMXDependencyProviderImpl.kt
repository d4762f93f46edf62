/*
 * Supplies the default collaborators for the call delegate. The request processor, core wrapper,
 * call wrapper and view helper are built with constructors on each call, while the session manager
 * comes from ButterflyMXSessionManager.getInstance.
 */
package optional

import android.content.Context
import com.lorvirio.alarmmobile.android.databinding.DoorbellCallFragmentBinding
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.util.MVPHandler
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class ButterflyMXDependencyProviderImpl : ButterflyMXDependencyProvider {
    override fun provideRequestProcessor(): IRequestProcessor {
        // Each call returns a newly constructed RequestProcessor.
        return RequestProcessor()
    }

    override fun provideButterflyMXSessionManager(application: AlarmApplication, requestProcessor: IRequestProcessor, butterflyMXCoreWrapper: ButterflyMXCoreWrapper): ButterflyMXSessionManager {
        // Passes all three arguments through to getInstance. Whether a new manager is created each
        // time depends on that method.
        return ButterflyMXSessionManager.getInstance(application, requestProcessor, butterflyMXCoreWrapper)
    }

    override fun provideButterflyMXCoreWrapper(context: Context): ButterflyMXCoreWrapper {
        // Builds a new wrapper around the given context on every call.
        return ButterflyMXCoreWrapper(context)
    }

    override fun provideButterflyMXCallWrapper(context: Context, butterflyId: String?): ButterflyMXCallWrapper {
        return ButterflyMXCallWrapper()
    }

    override fun provideButterflyMXCallViewHelper(doorbellBinding: DoorbellCallFragmentBinding, mvpHandler: MVPHandler): ButterflyMXCallViewHelper {
        return ButterflyMXCallViewHelper()
    }
}
