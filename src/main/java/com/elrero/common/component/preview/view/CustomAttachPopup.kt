/*
 * Shows a list of strings in a popup attached to an anchor view. onCreate connects the adapter to
 * the ListView, sets the list's width and forwards row taps to the listener given to
 * setOnSelectListener.
 */
package com.elrero.common.component.preview.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lxj.xpopup.core.AttachPopupView
import com.elrero.common.component.preview.R
import com.elrero.common.component.preview.callback.OnSelectListener
import com.elrero.common.component.preview.utils.ScreenUtil

@SuppressLint("ViewConstructor")
class CustomAttachPopup constructor(
    context: Context,
    private val list: List<String>,
    private val topDistance: Int,
    private val bottomDistance: Int,
    private val with: Int? = null
) : AttachPopupView(context) {
    /**
     * Lazy, so the adapter is built only when onCreate first reads it.
     */
    private val mAdapter by lazy {
        ArrayAdapter(
            context,
            R.layout.pre_simple_spinner_dropdown_item,
            list
        )
    }

    private var selectListener: OnSelectListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.layout_quick_item_pre
    }

    /**
     * 设置条目选择监听
     */
    fun setOnSelectListener(listener: OnSelectListener): CustomAttachPopup {
        this.selectListener = listener
        // Returns the popup itself so the call can be chained after construction.
        return this
    }

    override fun onCreate() {
        super.onCreate()
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = mAdapter
        // Without with, the width is half of ScreenUtil.getScreenWidth by integer division, so
        // 1081 gives 540. Either value then goes through dip2px.
        val width =
            with ?: (ScreenUtil.getScreenWidth(context) / 2)
        listView.layoutParams.width =
            ScreenUtil.dip2px(context, width)


        // Position indexes list directly, which matches the rows because the adapter wraps that
        // same list.
        listView.setOnItemClickListener { _, _, position, _ ->
            selectListener?.onSelect(position, list[position])
        }
    }
}
