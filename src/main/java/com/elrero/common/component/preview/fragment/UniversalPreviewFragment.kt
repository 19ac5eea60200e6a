/*
 * Shows a details card for a local file: its name, extension, modified time, path, size, and an
 * icon chosen from its MIME type. newInstance stores the path in the arguments, and onViewCreated
 * reads it into url and fills the cached views. Each onResume plays a scale-fade animation whose
 * listener reveals the tips box and then its text and open button. onPause hides all three, so the
 * reveal plays again on the next resume.
 */
package com.elrero.common.component.preview.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.elrero.common.component.preview.R
import com.elrero.common.component.preview.page.PreviewActivity
import com.elrero.common.component.preview.utils.MediaUtil
import com.elrero.common.component.preview.utils.NumUtil
import com.elrero.common.component.preview.utils.UriCompat
import com.elrero.common.component.preview.utils.formatTime
import com.elrero.common.component.preview.utils.viewLazy
import java.io.File

class UniversalPreviewFragment : Fragment() {

    /**
     * Holds the argument path once onViewCreated runs; it stays empty if no argument was given.
     */
    private var url: String = ""

    /**
     * Set in onCreateView; the view lookups below read through it and get null while it is unset.
     */
    private var root: View? = null

    /**
     * Each view lookup is cached on first access for the current view, so it must happen after
     * onCreateView has set root.
     */
    internal val llTips: LinearLayout? by viewLazy {
        root?.findViewById(R.id.ll_tips)
    }

    internal val tipText: TextView? by viewLazy {
        root?.findViewById(R.id.tip_text)
    }

    internal val open: TextView? by viewLazy {
        root?.findViewById(R.id.open)
    }

    private val title: TextView? by viewLazy {
        root?.findViewById(R.id.title)
    }

    private val typeContent: TextView? by viewLazy {
        root?.findViewById(R.id.type_content)
    }

    private val timeContent: TextView? by viewLazy {
        root?.findViewById(R.id.time_content)
    }

    private val pathContent: TextView? by viewLazy {
        root?.findViewById(R.id.path_content)
    }

    private val sizeContent: TextView? by viewLazy {
        root?.findViewById(R.id.size_content)
    }

    private val img: ImageView? by viewLazy {
        root?.findViewById(R.id.img)
    }

    /**
     * Loaded on the first showOpenTips using the fragment's context, so first use needs an
     * attached fragment; the same instance and listener are reused on every resume.
     */
    private val animation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.scale_fade_in).apply {
            setAnimationListener(object : Animation.AnimationListener {
                // At the start the tips box becomes visible, but its text and open button stay
                // hidden until the animation ends.
                override fun onAnimationStart(anim: Animation?) {
                    llTips?.visibility = View.VISIBLE
                    tipText?.visibility = View.GONE
                    open?.visibility = View.GONE
                }

                override fun onAnimationRepeat(anim: Animation?) {

                }

                override fun onAnimationEnd(anim: Animation?) {
                    tipText?.visibility = View.VISIBLE
                    open?.visibility = View.VISIBLE
                }

            })
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_universal_pre_layout, container, false)
        return root
    }

    //创建页面后面进行的操作
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // apply records the path in url and passes the same string on to also; a missing argument
        // skips everything below.
        arguments?.getString(URL)?.apply {
            url = this
        }?.also {
            val file = File(it)
            // For a missing file this returns from onViewCreated before any text or click handler
            // is set, so the card keeps its layout defaults.
            if (!file.exists())return
            title?.text = file.name
            typeContent?.apply {
                val extension = MediaUtil.getFileExtension(file.name)
                // If getFileExtension returns null, the localized preview_unknown string is shown
                // instead.
                text =
                        extension?: view.context.getString(R.string.preview_unknown)
            }
            val uri = Uri.fromFile(file)
            //通过 Mime 获取对应文件类型的默认图标
            val icon: Int = MediaUtil.getDefaultThumbnailIcon(UriCompat.getMimeType(uri,view.context))

            img?.let {
                // Glide is given the icon resource id, not the file itself.
                Glide.with(this)
                        .load(icon)
                        .into(it)
            }

            timeContent?.apply {
                text = file.lastModified().formatTime(view.context)
            }

            pathContent?.apply {
                text = it
            }

            sizeContent?.apply {
                // The byte count is converted to Double before NumUtil formats it with the
                // context.
                text = NumUtil.getSizeFormat(view.context, file.length().toDouble())
            }

            open?.setOnClickListener {
                (activity as? PreviewActivity)?.apply {
                    open()
                }
            }
            root?.setOnClickListener {
                (activity as? PreviewActivity)?.apply {
                    showTopBar()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? PreviewActivity)?.apply {
            setEnableFullscreen(false)
        }
        showOpenTips()
    }

    private fun showOpenTips() {
        llTips?.startAnimation(animation)
    }


    override fun onPause() {
        super.onPause()
        // Resetting all three views here means the next onResume starts the reveal from a hidden
        // state.
        llTips?.visibility = View.GONE
        tipText?.visibility = View.GONE
        open?.visibility = View.GONE
    }



    companion object {

        const val TAG = "UniversalPreviewFragment"
        private const val URL = "URL"

        /**
         * onViewCreated passes this value to File, so it must be a file path rather than a content
         * URI.
         */
        fun newInstance(imageUri: String): UniversalPreviewFragment {
            val fragment = UniversalPreviewFragment()
            val bundle = Bundle()
            bundle.putString(URL, imageUri)

            fragment.arguments = bundle
            return fragment
        }
    }
}
