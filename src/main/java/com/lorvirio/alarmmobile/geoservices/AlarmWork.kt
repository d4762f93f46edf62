/*
 * A unit of work that receives a future's completer and is expected to complete it. Its return
 * value is passed back through the resolver.
 */
package com.lorvirio.alarmmobile.geoservices

import androidx.concurrent.futures.CallbackToFutureAdapter

interface AlarmWork<T> {

	fun doWork(completer: CallbackToFutureAdapter.Completer<T>): Any?
}
