/*
 * Holds a context and an authorization flag that starts false; only this class can reassign it.
 */
package optional

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

class ButterflyMXCoreWrapper(private val context: Context) {
    var isAuthorized: AtomicBoolean = AtomicBoolean(false)
        private set
}
