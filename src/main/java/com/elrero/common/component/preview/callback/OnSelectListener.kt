package com.elrero.common.component.preview.callback

/**
 * Description：菜单选项点击监听器
 *
 */
interface OnSelectListener {
    /**
     * 菜单选项切换
     * @param position 选中 position
     * @param text     选中菜单文本
     */
    fun onSelect(position: Int, text: String?)
}
