package com.lorvirio.alarmmobile.android.util

/**
 * Maps one model value to another; a mapper is called like a function.
 */
interface ModelMapper<in I, out O> {
    operator fun invoke(input: I): O
}
