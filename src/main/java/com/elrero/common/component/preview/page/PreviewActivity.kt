package com.elrero.common.component.preview.page

import android.content.Context
import android.view.View
import com.lxj.xpopup.XPopup
import com.elrero.common.component.preview.callback.OnSelectListener
import com.elrero.common.component.preview.utils.ScreenUtil
import com.elrero.common.component.preview.view.CustomAttachPopup

/**
 * Attaches a popup of operations to this view with no shadow, a 10 ms animation and a 4dp vertical
 * offset.
 */
fun View.showPopup(
    context: Context,
    hasNavbar: Boolean,
    operations: List<String>,
    listener: OnSelectListener? = null,
    with: Int? = null,

    ) {
    XPopup.Builder(context)
        .hasShadowBg(false)
        .isLightNavigationBar(true)
        .isLightStatusBar(true)
        .isCoverSoftInput(true)
        .animationDuration(10)
        .hasNavigationBar(hasNavbar)
        .offsetY(ScreenUtil.dip2px(context, 4f))
        .atView(this)
        .asCustom(
            CustomAttachPopup(context, operations.toMutableList(), 0, 0, with).apply {
                // The select listener is set only when one is passed.
                listener?.let {
                    setOnSelectListener(listener)
                }
            }
        )
        .show()
}
