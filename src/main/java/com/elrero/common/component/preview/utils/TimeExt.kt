/*
 * Formats timestamps for display. formatTime turns epoch milliseconds into a relative label (just
 * now, minutes ago or hours ago) or into a yyyy/MM/dd date. formatVideoTime turns a millisecond
 * duration into mm:ss or hh:mm:ss.
 */
package com.elrero.common.component.preview.utils

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.elrero.common.component.preview.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

fun Long.formatTime(context: Context): String{
    // Non-positive times and a configuration with no locale both give an empty string.
    if (this <= 0) {
        return ""
    }
    val locale: Locale = ConfigurationCompat.getLocales(context.resources.configuration)[0]?: return ""

    val createCalendar = Calendar.getInstance(locale)
    createCalendar.timeInMillis = this
    // Example: created yesterday 22:00, now 03:00 gives 24 - 22 + 3 = 5 hours ago; days are
    // compared by DAY_OF_YEAR within the same year.
    val curCalendar = Calendar.getInstance(locale)

    // 时间在今天或昨天
    if (curCalendar.get(Calendar.YEAR) == createCalendar.get(Calendar.YEAR) && (
        curCalendar.get(Calendar.DAY_OF_YEAR) == createCalendar.get(Calendar.DAY_OF_YEAR) + 1 ||
        curCalendar.get(Calendar.DAY_OF_YEAR) == createCalendar.get(Calendar.DAY_OF_YEAR))
    ) {
        // 时间在24时之前
        if (createCalendar.get(Calendar.HOUR_OF_DAY) > curCalendar.get(Calendar.HOUR_OF_DAY)) {
            // 两个时间差在加上24小时
            return "${
                abs(
                    24 - createCalendar.get(Calendar.HOUR_OF_DAY)
                            + curCalendar.get(Calendar.HOUR_OF_DAY)
                )
            } ${context.resources.getString(R.string.preview_hours_ago)}" // 小时前
        }
    }

    // Any other day, including yesterday at or before the current hour, shows the date;
    // Locale.ENGLISH keeps the digits ASCII.
    if (curCalendar.get(Calendar.YEAR) != createCalendar.get(Calendar.YEAR) ||
        curCalendar.get(Calendar.DAY_OF_YEAR) != createCalendar.get(Calendar.DAY_OF_YEAR)) {
        return SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(this) // 日期
    }
    // Same day, different hour: a gap of exactly one hour counts minutes when the total is under
    // 60. So 10:50 to 11:20 gives 60 - 50 + 20 = 30 minutes ago, while 10:20 to 11:50 gives 90 and
    // falls through to 1 hour ago.
    if (curCalendar.get(Calendar.HOUR_OF_DAY) != createCalendar.get(Calendar.HOUR_OF_DAY)) {
        val hour = abs(
            curCalendar.get(Calendar.HOUR_OF_DAY) - createCalendar.get(Calendar.HOUR_OF_DAY)
        )
        // 时间相差一小时内
        if (hour == 1) {
            val mins = 60 - createCalendar.get(Calendar.MINUTE) +
                    curCalendar.get(Calendar.MINUTE)
            if (mins < 60) {
                return  "${abs(mins)} ${context.resources.getString(R.string.preview_mins_ago)}" // 分钟前
            }
        }
        return "$hour ${context.resources.getString(R.string.preview_hours_ago)}" // 小时前
    }
    // 时间在一小时内
    if (curCalendar.get(Calendar.MINUTE) != createCalendar.get(Calendar.MINUTE)) {
        return "${
            abs(
                curCalendar.get(Calendar.MINUTE) - createCalendar.get(Calendar.MINUTE)
            )
        } ${context.resources.getString(R.string.preview_mins_ago)}" // 分钟前
    }

    // 时间在一分钟内
    return context.resources.getString(R.string.preview_just_now) // 刚刚
}

/**
 * Example: 3,725,000 ms gives 01:02:05 and 125,000 ms gives 02:05, because hours appear only when
 * non-zero. A formatting exception leaves the empty string.
 */
fun Long.formatVideoTime (): String{
    var realTime = ""
    try {
        val second = this / 1000 % 60
        val minute = this / 1000 / 60 % 60
        val hour = this / 1000 / 3600
        realTime = if (hour > 0) {
            String.format("%02d:%02d:%02d", hour, minute, second)
        } else {
            String.format("%02d:%02d", minute, second)
        }
    } catch (e: Exception) {
    }
    return realTime
}
