package com.elrero.common.component.preview.view

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * A FragmentStateAdapter over an AsyncListDiffer. Items are told apart as genDiffItemCall's
 * areItemsTheSame tells them apart, by hashCode, and so are the pages' stable ids: after a
 * removal, the page at a position shows the item that moved there.
 */
abstract class BaseDiffPager2Adapter<T : Any, P>(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    protected val mDiffer: AsyncListDiffer<T> by lazy { AsyncListDiffer(this, genDiffItemCall()) }

    /** The current list. */
    val dataList: List<T>
        get() = mDiffer.currentList

    abstract fun genDiffItemCall(): DiffUtil.ItemCallback<T>

    /** Replaces the whole list at once, without a diff, so it is current when this returns. */
    fun setNewData(list: List<T>) {
        mDiffer.submitList(null)
        mDiffer.submitList(list)
    }

    /** Removes the item at position; the callback runs once the new list is committed. */
    fun removeFragment(position: Int, callback: () -> Unit) {
        val list = ArrayList(mDiffer.currentList)
        list.removeAt(position)
        mDiffer.submitList(list) { callback() }
    }

    override fun getItemCount(): Int = mDiffer.currentList.size

    override fun getItemId(position: Int): Long = mDiffer.currentList[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean =
        mDiffer.currentList.any { it.hashCode().toLong() == itemId }
}
