/*
 * Adapts an AlarmWork into a CallbackToFutureAdapter resolver. attachCompleter runs the work with
 * the future's completer and returns the work's result. Any throwable is logged and then rethrown,
 * so the failure still reaches the adapter rather than being swallowed.
 */
package com.lorvirio.alarmmobile.geoservices

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.lorvirio.alarmmobile.core.util.BaseLogger

open class AlarmResolver<T>(private val work: AlarmWork<T>) : CallbackToFutureAdapter.Resolver<T> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<T>): Any? {
        return try {
            work.doWork(completer)
        } catch (throwable: Throwable) {
            BaseLogger.e(throwable, "Exception thrown on Worker")
            throw throwable
        }
    }

}
