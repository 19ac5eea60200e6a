/*
 * Supplies a ViewPager2 with one preview fragment per string in the inherited mDiffer's current
 * list. The fragment is picked by FileUtils checks for video, image and audio, in that order. A
 * string that matches none of these may carry the custom-fragment prefix, whose next digit picks a
 * class from PreviewActivity.childClasses to build by reflection. Anything else gets a
 * UniversalPreviewFragment. getItemViewType repeats the same checks in the same order, so view
 * types line up with the fragment kinds.
 */
package com.elrero.common.component.preview.view

import android.annotation.SuppressLint
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentViewHolder
import com.elrero.common.component.preview.fragment.ImagePreviewFragment
import com.elrero.common.component.preview.fragment.MusicPreviewFragment
import com.elrero.common.component.preview.fragment.UniversalPreviewFragment
import com.elrero.common.component.preview.fragment.VideoPreviewFragment
import com.elrero.common.component.preview.page.PreviewActivity
import com.elrero.common.component.preview.utils.FileUtils

class PreviewAdapter constructor(fragmentActivity: FragmentActivity) :
    BaseDiffPager2Adapter<String, Boolean>(fragmentActivity) {
    /**
     * View-type codes returned by getItemViewType. Custom fragments share OTHER with the universal
     * one.
     */
    companion object {
        const val VIDEO = 0
        const val AUDIO = 1
        const val IMAGE = 2
        const val OTHER = 3

        /**
         * Items are matched by hashCode and their contents by string equality.
         */
        val diffCallBack = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem.hashCode() == newItem.hashCode()
            }

            override fun areContentsTheSame(
                oldItem: String,
                newItem: String
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Copies the input into a new ArrayList before handing it over, then calls
     * notifyDataSetChanged so every page is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataChanged(data: List<String>) {
        setNewData(ArrayList(data))
        notifyDataSetChanged()
    }

    /**
     * Hands the shared callback above to the base adapter.
     */
    override fun genDiffItemCall() = diffCallBack

    override fun createFragment(position: Int): Fragment {
        val mediaData = mDiffer.currentList[position]
        return when {
            FileUtils.isVideo("", mediaData) -> VideoPreviewFragment.newInstance(mediaData)
            FileUtils.isImage("", mediaData) -> ImagePreviewFragment.newInstance(mediaData)
            FileUtils.isAudio("", mediaData) -> MusicPreviewFragment.newInstance(mediaData)
            else -> {
                if (mediaData.startsWith(PreviewActivity.REPLACE_CUSTOM_FRAGMENT)) {
                    val type = PreviewActivity.REPLACE_CUSTOM_FRAGMENT + PreviewActivity.FRAGMENT_TYPE
                    val charIndex = type.length
                    // The digit right after "type:" selects the custom fragment class
                    val typeIndex =
                        if (mediaData.startsWith(type)) {
                            // Subtracting '0' turns a digit character into its value, so '2' gives
                            // 2. A string that ends right at the prefix gives null, and so -1.
                            mediaData.getOrNull(charIndex)?.minus('0') ?: -1
                        } else {
                            -1
                        }
                    // Index 2 needs at least three registered classes. An empty list, -1 or a
                    // too-large index falls back to UniversalPreviewFragment.
                    if (PreviewActivity.childClasses.isNotEmpty()
                        && typeIndex != -1
                        && typeIndex < PreviewActivity.childClasses.size
                    ) {
                        // Each class needs a public constructor taking one String. The whole
                        // string, prefix included, is passed to it.
                        PreviewActivity.childClasses[typeIndex]
                            .getConstructor(String::class.java)
                            .newInstance(mediaData)
                    } else {
                        UniversalPreviewFragment.newInstance(mediaData)
                    }
                } else {
                    UniversalPreviewFragment.newInstance(mediaData)
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: FragmentViewHolder) {
        super.onViewDetachedFromWindow(holder)
        Log.d(VideoPreviewFragment.TAG, "onViewDetachedFromWindow")
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the current list return OTHER instead of being looked up.
        return if (position < mDiffer.currentList.size) {
            val mediaData = mDiffer.currentList[position]
            when {
                FileUtils.isVideo("", mediaData) -> VIDEO
                FileUtils.isImage("", mediaData) -> IMAGE
                FileUtils.isAudio("", mediaData) -> AUDIO
                else -> OTHER
            }
        } else {
            OTHER
        }
    }
}
