package com.elrero.common.component.preview.utils

/**
 * Decides by the MIME type, or by the file name's (MediaUtil.getMimeType) when none is given.
 */
object FileUtils {

    fun isVideo(mimeType: String?, path: String?): Boolean = fileType(mimeType, path) == MediaUtil.FILE_TYPE_VIDEO

    fun isImage(mimeType: String?, path: String?): Boolean = fileType(mimeType, path) == MediaUtil.FILE_TYPE_IMAGE

    fun isAudio(mimeType: String?, path: String?): Boolean = fileType(mimeType, path) == MediaUtil.FILE_TYPE_AUDIO

    private fun fileType(mimeType: String?, path: String?): Int =
        MediaUtil.getFileType(if (mimeType.isNullOrEmpty()) MediaUtil.getMimeType(path?.substringAfterLast('/')) else mimeType)
}
