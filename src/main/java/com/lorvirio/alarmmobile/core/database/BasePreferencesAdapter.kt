package com.lorvirio.alarmmobile.core.database

import android.content.SharedPreferences

/**
 * Typed access to one SharedPreferences file. Writes are committed at once by default; a caller
 * writing several values passes commit = false for all but the last (the edit is then applied
 * asynchronously, the in-memory values are current right away).
 */
open class BasePreferencesAdapter(private val sharedPreferences: SharedPreferences) {

    @JvmOverloads
    open fun putString(key: String, value: String?, commit: Boolean = true) {
        save(sharedPreferences.edit().putString(key, value), commit)
    }

    @JvmOverloads
    open fun putInt(key: String, value: Int, commit: Boolean = true) {
        save(sharedPreferences.edit().putInt(key, value), commit)
    }

    @JvmOverloads
    open fun putLong(key: String, value: Long, commit: Boolean = true) {
        save(sharedPreferences.edit().putLong(key, value), commit)
    }

    @JvmOverloads
    open fun putBoolean(key: String, value: Boolean, commit: Boolean = true) {
        save(sharedPreferences.edit().putBoolean(key, value), commit)
    }

    @JvmOverloads
    open fun putStringSet(key: String, value: Set<String>?, commit: Boolean = true) {
        save(sharedPreferences.edit().putStringSet(key, value), commit)
    }

    /**
     * The stored text, or the default; a non-null default gives a non-null result.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T : String?> getString(key: String, defaultValue: T): T = sharedPreferences.getString(key, defaultValue) as T

    open fun getInt(key: String, defaultValue: Int): Int = sharedPreferences.getInt(key, defaultValue)

    open fun getLong(key: String, defaultValue: Long): Long = sharedPreferences.getLong(key, defaultValue)

    open fun getBoolean(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    /**
     * A copy of the stored set, so a caller may change it and put it back.
     */
    open fun getStringSet(key: String, defaultValue: Set<String>?): MutableSet<String>? =
        sharedPreferences.getStringSet(key, defaultValue)?.let { HashSet(it) }

    open fun contains(key: String): Boolean = sharedPreferences.contains(key)

    open fun getKeySet(): Set<String> = HashSet(sharedPreferences.all.keys)

    @JvmOverloads
    open fun remove(key: String, commit: Boolean = true) {
        save(sharedPreferences.edit().remove(key), commit)
    }

    /**
     * Removes every value of this preferences file.
     */
    open fun clear() {
        sharedPreferences.edit().clear().commit()
    }

    private fun save(editor: SharedPreferences.Editor, commit: Boolean) {
        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }
}
