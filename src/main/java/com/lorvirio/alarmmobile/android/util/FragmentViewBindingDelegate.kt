/*
 * The viewBinding extension builds a delegate that keeps one binding per fragment view. On the
 * first read it binds requireView() and stores the result. The onDestroy of each view lifecycle
 * clears it, so the next read binds the new view.
 */
package com.lorvirio.alarmmobile.android.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A view binding of the fragment's current view, bound on first use after onCreateView and dropped
 * when the view is destroyed.
 */
fun <T> Fragment.viewBinding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> =
    FragmentViewBindingDelegate(this, bind)

class FragmentViewBindingDelegate<T>(
    private val fragment: Fragment,
    private val bind: (View) -> T
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    init {
        fragment.viewLifecycleOwnerLiveData.observeForever { owner: LifecycleOwner? ->
            owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    binding = null
                }
            })
        }
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        // Reading before onCreateView or after the view is destroyed reaches requireView, which
        // throws.
        return bind(thisRef.requireView()).also { binding = it }
    }
}
