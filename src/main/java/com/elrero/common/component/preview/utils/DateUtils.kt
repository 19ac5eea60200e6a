/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss once it reaches an hour.
 */
package com.elrero.common.component.preview.utils

object DateUtils {
    //参数是毫秒，转化成 时:分:秒这种格式
    fun millisecondToTime(millisecond: Long?): String {
        // Null, zero and negative inputs give 00:00; values under one second also give 00:00
        // through the zero branches below.
        if (millisecond == null || millisecond <= 0) {
            return "00:00"
        }
        // Example: 3,725,000 ms gives 3725 s, hour 1, minute 2 and second 5, printed as 01:02:05.
        // Hours are not capped at 24.
        val second = millisecond / 1000
        val hour = second / 3600L
        val minute = second % 3600 / 60
        val last_second = second % 60

        val builder = StringBuilder()
        try {
            if (hour > 0) {
                if (hour < 10) {
                    builder.append(0)
                }
                builder.apply {
                    append(hour)
                    append(":")
                }
            }
            if (minute > 0) {
                if (minute < 10) {
                    builder.append(0)
                }
                builder.apply {
                    append(minute)
                    append(":")
                }
            } else {
                builder.append("00:")
            }
            if (last_second > 0) {
                if (last_second < 10) {
                    builder.append(0)
                }
                builder.append(last_second)
            } else {
                builder.append("00")
            }
        } catch (e: Exception) {

        }

        return builder.toString()
    }
}
