package com.elrero.common.component.preview.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

object UriCompat {

    /** The MIME type of a content uri from its provider, of any other uri from its file name; null when unknown. */
    fun getMimeType(uri: Uri, context: Context): String? =
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(uri)
        } else {
            MediaUtil.getMimeType(uri.lastPathSegment)
        }
}
