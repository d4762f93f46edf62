@file:JvmName("ConversionExtensionsKt")

package com.lorvirio.alarmmobile.android.util

/**
 * Splits the text at the delimiter and converts each non-empty piece, e.g. "a;b;" gives [a, b].
 */
fun <T> String.toList(delimiter: String, convert: (String) -> T): List<T> =
    split(delimiter).filter { it.isNotEmpty() }.map(convert)

/**
 * Each item as JSON, joined by the delimiter; read back with [toList].
 */
fun List<*>.toDelimitedJsonList(delimiter: String): String =
    joinToString(delimiter) { GsonWrapper.gson.toJson(it) }

/**
 * The ids of a ";"-separated list, e.g. "7;9;" gives [7, 9]; an empty text gives an empty list.
 */
fun String.toIntList(): List<Int> = toList(";") { it.trim().toInt() }

fun Boolean.toZeroOrOneString(): String = if (this) "1" else "0"
