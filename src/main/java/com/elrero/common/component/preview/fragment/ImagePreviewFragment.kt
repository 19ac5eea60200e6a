/*
 * Displays one image whose location arrives as a string argument. newInstance puts the string in
 * the arguments bundle. onViewCreated reads it back, loads it into the image view with Glide and
 * makes taps call showTopBar on the host. Calls to the host run only when the activity is a
 * PreviewActivity.
 */
package com.elrero.common.component.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.elrero.common.component.preview.R
import com.elrero.common.component.preview.page.PreviewActivity

class ImagePreviewFragment : Fragment() {

    private var img: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_image_pre_layout, container, false)
    }

    //创建页面后面进行的操作
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a URL argument nothing is loaded and no tap handler is set, which leaves the
        // bare layout.
        arguments?.getString(URL)?.also { url ->
            img = view.findViewById(R.id.img_preview_content)
            img?.let {
                Glide.with(this)
                        .load(url)
                        .into(it)
            }
            view.rootView.setOnClickListener {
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
    }

    companion object {

        const val TAG = "ImagePreviewFragment"
        private const val URL = "URL"

        /**
         * Build fragments through this so the URL travels in the arguments bundle and is kept when
         * the fragment is recreated.
         */
        fun newInstance(imageUri: String): ImagePreviewFragment {
            val fragment = ImagePreviewFragment()
            val bundle = Bundle()
            bundle.putString(URL, imageUri)

            fragment.arguments = bundle
            return fragment
        }
    }
}
