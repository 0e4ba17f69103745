/*
 * Reads and writes the app's values in the private preferences file vault_sp. Each call opens the
 * file through the given context. Writes use apply, so they are saved in the background, and a
 * read right after sees the new value in memory.
 */
package com.galrivik.vault.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Key-value storage of the app in one SharedPreferences file; objects are stored as JSON.
 */
object SpUtil {
    private const val FILE_NAME = "vault_sp"
    private val gson = Gson()

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Answers "" instead of null, for example when TOKEN was never stored.
     */
    fun getStringOrEmpty(context: Context, key: String): String = getString(context, key) ?: ""

    fun getString(context: Context, key: String, def: String? = null): String? =
        sp(context).getString(key, def)

    fun putString(context: Context, key: String, value: String?) {
        sp(context).edit().putString(key, value).apply()
    }

    fun getBoolean(context: Context, key: String, def: Boolean = false): Boolean =
        sp(context).getBoolean(key, def)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        sp(context).edit().putBoolean(key, value).apply()
    }

    fun getInt(context: Context, key: String, def: Int): Int = sp(context).getInt(key, def)

    fun putInt(context: Context, key: String, value: Int) {
        sp(context).edit().putInt(key, value).apply()
    }

    fun getLong(context: Context, key: String, def: Long): Long = sp(context).getLong(key, def)

    fun putLong(context: Context, key: String, value: Long) {
        sp(context).edit().putLong(key, value).apply()
    }

    /**
     * A null value stores a null string, which removes the key, so getObject then answers null.
     */
    fun putObject(context: Context, key: String, value: Any?) {
        putString(context, key, value?.let { gson.toJson(it) })
    }

    fun <T> getObject(context: Context, key: String, cls: Class<T>): T? =
        getString(context, key)?.let { gson.fromJson(it, cls) }
}
