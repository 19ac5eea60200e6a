/*
 * Checks the library's plain rules under Robolectric with fixed inputs and exact outputs. It
 * covers view bindings, MediaUtil's mapping of names, MIME types and header bytes to types, icons
 * and extensions, and FileUtils' fallback from a MIME type to the file name. It also covers
 * duration and age formatting in DateUtils and the time extensions, and NumUtil's sizes.
 * formatTime runs in a default time zone set for that test and restored afterwards.
 */
package com.elrero.common.component.preview

import android.content.Intent
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import com.elrero.common.component.preview.Host.app
import com.elrero.common.component.preview.databinding.ActivityPreviewLayoutBinding
import com.elrero.common.component.preview.databinding.FragmentImagePreLayoutBinding
import com.elrero.common.component.preview.databinding.FragmentMusicPreLayoutBinding
import com.elrero.common.component.preview.databinding.FragmentUniversalPreLayoutBinding
import com.elrero.common.component.preview.databinding.FragmentVideoPreLayoutBinding
import com.elrero.common.component.preview.databinding.LayoutPlayControlBinding
import com.elrero.common.component.preview.databinding.LayoutQuickItemPreBinding
import com.elrero.common.component.preview.utils.DateUtils
import com.elrero.common.component.preview.utils.FileUtils
import com.elrero.common.component.preview.utils.MediaUtil
import com.elrero.common.component.preview.utils.NumUtil
import com.elrero.common.component.preview.utils.formatTime
import com.elrero.common.component.preview.utils.formatVideoTime
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        // The layouts are inflated under an AppCompat theme; each line compares the id of one view
        // the binding holds with its R.id.
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat))
        assertEquals(R.id.viewPage, ActivityPreviewLayoutBinding.inflate(inflater).viewPage.id)
        assertEquals(R.id.img_preview_content, FragmentImagePreLayoutBinding.inflate(inflater).imgPreviewContent.id)
        assertEquals(R.id.lottie, FragmentMusicPreLayoutBinding.inflate(inflater).lottie.id)
        assertEquals(R.id.ll_tips, FragmentUniversalPreLayoutBinding.inflate(inflater).llTips.id)
        assertEquals(R.id.player_view, FragmentVideoPreLayoutBinding.inflate(inflater).playerView.id)
        assertEquals(R.id.seekbar, LayoutPlayControlBinding.inflate(inflater).seekbar.id)
        assertEquals(R.id.listView, LayoutQuickItemPreBinding.inflate(inflater).listView.id)
    }

    @Test
    fun mimeTypesAndFileTypes() {
        // Extensions match in any case (a.PNG), and .apks maps to the package-archive type.
        assertEquals("image/png", MediaUtil.getMimeType("a.PNG"))
        assertEquals("audio/ogg", MediaUtil.getMimeType("a.ogg"))
        assertEquals("application/vnd.android.package-archive", MediaUtil.getMimeType(File("x.apks")))
        // getFileType(String) ignores the MIME type's case and groups kinds: text/html counts as
        // text and rar as zip, while unknown and null give RESULT_UNKNOWN.
        assertEquals(MediaUtil.FILE_TYPE_IMAGE, MediaUtil.getFileType("IMAGE/JPEG"))
        assertEquals(MediaUtil.FILE_TYPE_TXT, MediaUtil.getFileType("text/html"))
        assertEquals(MediaUtil.FILE_TYPE_ZIP, MediaUtil.getFileType("application/x-rar-compressed"))
        assertEquals(MediaUtil.FILE_TYPE_EXCEL, MediaUtil.getFileType(MediaUtil.getMimeType("t.xlsx")))
        assertEquals(MediaUtil.RESULT_UNKNOWN, MediaUtil.getFileType("application/x-foo"))
        assertEquals(MediaUtil.RESULT_UNKNOWN, MediaUtil.getFileType(null as String?))
    }

    @Test
    fun fileTypeByHeaderBytes() {
        // The File overload goes by content, not name, since every file here ends in .bin; unknown
        // bytes, a two-byte file, a directory and a missing file give null.
        assertEquals("png", MediaUtil.getFileType(File(Host.png("p.bin"))))
        assertEquals("gif", MediaUtil.getFileType(File(Host.file("g.bin", "GIF89a".toByteArray()))))
        assertEquals("wav", MediaUtil.getFileType(File(Host.wav("w.bin", 1))))
        assertNull(MediaUtil.getFileType(File(Host.file("u.bin", "unknown".toByteArray()))))
        assertNull(MediaUtil.getFileType(File(Host.file("s.bin", byteArrayOf(0x47, 0x49)))))
        assertNull(MediaUtil.getFileType(Host.dir()))
        assertNull(MediaUtil.getFileType(File(Host.dir(), "missing")))
    }

    @Test
    fun iconsApksExtensionsAndLinks() {
        // A null MIME type gives the folder icon, and an unmatched one gives the unknown icon.
        assertEquals(R.drawable.icon_1_2_files_folder, MediaUtil.getDefaultThumbnailIcon(null))
        assertEquals(R.drawable.icon_1_2_files_music, MediaUtil.getDefaultThumbnailIcon("application/x-audio"))
        assertEquals(R.drawable.icon_1_2_files_doc, MediaUtil.getDefaultThumbnailIcon(MediaUtil.getMimeType("a.docx")))
        assertEquals(R.drawable.icon_1_2_files_pdf, MediaUtil.getDefaultThumbnailIcon("application/pdf"))
        assertEquals(R.drawable.icon_1_2_files_unknown, MediaUtil.getDefaultThumbnailIcon("application/x-foo"))
        // isApk also accepts a.xab, and its second argument alone can make a file count, as apks
        // does for a.bin.
        assertTrue(MediaUtil.isApk("a.xab"))
        assertFalse(MediaUtil.isApk("A.APK"))
        assertTrue(MediaUtil.isApk("a.bin", "apks"))
        assertTrue(MediaUtil.isAppBundle("a.apks", null))
        assertFalse(MediaUtil.isAppBundle("a.apk", "application/vnd.android.package-archive"))
        // The extension is what follows the last dot, in lower case: a.tar.GZ gives gz, a trailing
        // dot gives an empty string and no dot gives null.
        assertEquals("gz", MediaUtil.getFileExtension("a.tar.GZ"))
        assertEquals("", MediaUtil.getFileExtension("file."))
        assertNull(MediaUtil.getFileExtension("file"))
        // The intent is ACTION_VIEW with the parsed URL as data, so its path is /a without the
        // query.
        val intent = MediaUtil.getDeepLinkIntent("https://example.org/a?b=1")
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("/a", intent.data!!.path)
    }

    @Test
    fun fileUtilsDecideByTheGivenMimeTypeElseTheName() {
        // An empty MIME type falls back to the name's extension in any case, and a dot in a folder
        // name does not count.
        assertTrue(FileUtils.isVideo("", "/sdcard/a.b/clip.MP4"))
        assertTrue(FileUtils.isAudio("", "/sdcard/song.wav"))
        // A given MIME type wins over the name: a .mp4 path with image/png is an image, not a
        // video.
        assertTrue(FileUtils.isImage("image/png", "/sdcard/clip.mp4"))
        assertFalse(FileUtils.isVideo("image/png", "/sdcard/clip.mp4"))
        // A custom fragment path with an empty MIME type is not taken as an image.
        assertFalse(FileUtils.isImage("", "CustomPreviewFragment://type:0"))
    }

    @Test
    fun millisecondsAndVideoTimes() {
        // Null and negative times give 00:00; under an hour the form is mm:ss, from an hour
        // hh:mm:ss, and hours go past 99, since 360,000,000 ms is 100 hours.
        assertEquals("00:00", DateUtils.millisecondToTime(null))
        assertEquals("00:00", DateUtils.millisecondToTime(-5))
        assertEquals("01:05", DateUtils.millisecondToTime(65_000))
        assertEquals("01:00:00", DateUtils.millisecondToTime(3_600_000))
        assertEquals("01:02:03", DateUtils.millisecondToTime(3_723_000))
        assertEquals("100:00:00", DateUtils.millisecondToTime(360_000_000))
        assertEquals("01:05", 65_000L.formatVideoTime())
        assertEquals("01:02:03", 3_723_000L.formatVideoTime())
    }

    @Test
    fun formatTimeTellsHowLongAgo() {
        val zone = TimeZone.getDefault()
        // A zone where it is now about noon, so that the cases below stay within today and yesterday.
        val offset = ((12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24) - 12
        // The offset runs from -12 to +11 and puts local time near noon: at 03 UTC, (12 - 3 + 36)
        // % 24 - 12 = 9 gives GMT+9.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(offset)))
        // The default zone is process-wide, so finally restores it for the tests that follow.
        try {
            val now = System.currentTimeMillis()
            val minute = 60_000L
            assertEquals("", 0L.formatTime(app))
            // A time rounded down to the current minute counts as just now.
            assertEquals(app.getString(R.string.preview_just_now), (now - (now % minute)).formatTime(app))
            // Under an hour the age is in minutes and under a day in hours; from local noon, 23
            // hours back falls yesterday yet still reads in hours.
            assertEquals("20 ${app.getString(R.string.preview_mins_ago)}", (now - 20 * minute).formatTime(app))
            assertEquals("2 ${app.getString(R.string.preview_hours_ago)}", (now - 120 * minute).formatTime(app))
            assertEquals("23 ${app.getString(R.string.preview_hours_ago)}", (now - 23 * 60 * minute).formatTime(app))
            // Three days back falls to the yyyy/MM/dd date form.
            assertTrue((now - 3 * 24 * 60 * minute).formatTime(app).matches(Regex("""\d{4}/\d\d/\d\d""")))
            val yearAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis
            // A year back is compared with the same pattern formatted in the English locale.
            assertEquals(java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.ENGLISH).format(yearAgo), yearAgo.formatTime(app))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun sizesJoinTheNumberAndTheUnitInCapitals() {
        // Sizes step by 1000, not 1024: 1,500 gives 1.50KB with two decimals and no space, while
        // bytes stay whole, as 900B.
        assertEquals("0B", NumUtil.getSizeFormat(app, 0.0))
        assertEquals("900B", NumUtil.getSizeFormat(app, 900.0))
        assertEquals("1.50KB", NumUtil.getSizeFormat(app, 1_500.0))
        assertEquals("2.50MB", NumUtil.getSizeFormat(app, 2_500_000.0))
        assertEquals("3.00GB", NumUtil.getSizeFormat(app, 3_000_000_000.0))
    }
}
