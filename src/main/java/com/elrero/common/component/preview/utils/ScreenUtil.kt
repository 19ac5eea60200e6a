/*
 * Converts dp to pixels, rounding to the nearest pixel, and reads the screen width in pixels from
 * the display metrics.
 */
package com.elrero.common.component.preview.utils

import android.content.Context

object ScreenUtil {

    /**
     * Adding 0.5 before the Int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    fun dip2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dip2px(context: Context, dp: Int): Int = dip2px(context, dp.toFloat())

    /** In pixels. */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
