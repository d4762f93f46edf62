/*
 * Data for a row's secondary action: an icon resource, a mutable tint color and an optional click
 * callback.
 */
package com.lorvirio.alarmmobile.android.menu.view

class SecondaryMenuItem constructor(
        val icon: Int,
        var iconColor: Int,
        unused: Int = 0,
        val callback: (() -> Unit)?)
