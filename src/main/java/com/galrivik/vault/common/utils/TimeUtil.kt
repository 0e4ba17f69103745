package com.galrivik.vault.common.utils

import java.text.SimpleDateFormat
import java.util.Locale

object TimeUtil {
    /** Formats a duration in milliseconds as "HH:mm:ss". */
    fun checkTime(millis: Long): String {
        val seconds = millis.coerceAtLeast(0) / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" into epoch milliseconds; 0 when empty or unreadable. */
    fun getDate(date: String?): Long {
        if (date.isNullOrEmpty()) return 0L
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }
}
