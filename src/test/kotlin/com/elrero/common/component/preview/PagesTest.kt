/*
 * Checks which fragment and view type each kind of path gets, and what the image, file-info and
 * other pages show once loaded. PreviewActivity is started through Host, and pages are read from
 * the pager's current fragment or made directly by the adapter's createFragment. Loading is
 * asynchronous, so each view check waits through Host.idle with a condition. The last test adds
 * pages to a plain container and covers and restores them, to check that each new view is bound
 * again.
 */
package com.elrero.common.component.preview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import com.elrero.common.component.preview.Host.app
import com.elrero.common.component.preview.fragment.CustomFragment
import com.elrero.common.component.preview.fragment.ImagePreviewFragment
import com.elrero.common.component.preview.fragment.MusicPreviewFragment
import com.elrero.common.component.preview.fragment.UniversalPreviewFragment
import com.elrero.common.component.preview.fragment.VideoPreviewFragment
import com.elrero.common.component.preview.page.PreviewActivity
import com.elrero.common.component.preview.utils.NumUtil
import com.elrero.common.component.preview.utils.formatTime
import com.elrero.common.component.preview.view.PreviewAdapter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagesTest {

    /**
     * A custom page passed to startPreview by class; it only keeps the uri it was built with.
     */
    class NotesFragment(val uri: String) : CustomFragment(uri)

    @Test
    fun eachPathGetsItsPage() {
        /**
         * The type comes from the file name alone: v.mp4 holds just its name as bytes and still
         * counts as video. The two CustomPreviewFragment strings check how custom pages are
         * resolved.
         */
        val paths = arrayListOf(Host.file("v.mp4"), Host.png("i.png"), Host.file("m.wav"),
            "CustomPreviewFragment://type:0?id=7", "CustomPreviewFragment://type:3", Host.file("d.pdf"))
        PreviewActivity.startPreview(app, paths, 0, listOf(NotesFragment::class.java))
        val adapter = Host.launch().get().adapter
        /**
         * createFragment is called for each index directly, outside the pager, so no page is
         * attached.
         */
        val pages = paths.indices.map { adapter.createFragment(it) }
        /**
         * type:0 is expected to give NotesFragment, the only class passed in. type:3 falls back to
         * UniversalPreviewFragment, the same as the PDF.
         */
        assertEquals(listOf(VideoPreviewFragment::class, ImagePreviewFragment::class, MusicPreviewFragment::class,
            NotesFragment::class, UniversalPreviewFragment::class, UniversalPreviewFragment::class),
            pages.map { it::class })
        assertEquals(paths[3], (pages[3] as NotesFragment).uri)
        /**
         * Custom pages share the OTHER view type with the generic file page.
         */
        assertEquals(listOf(PreviewAdapter.VIDEO, PreviewAdapter.IMAGE, PreviewAdapter.AUDIO,
            PreviewAdapter.OTHER, PreviewAdapter.OTHER, PreviewAdapter.OTHER),
            paths.indices.map { adapter.getItemViewType(it) })
    }

    /**
     * The image loads in the background, so the test waits up to 3 s for a drawable.
     */
    @Test
    fun imagePageLoadsTheFile() {
        val activity = Host.open(listOf(Host.png("i.png")))
        val image = Host.page(activity).requireView().findViewById<ImageView>(R.id.img_preview_content)
        Host.idle(3000) { image.drawable != null }
        assertNotNull(image.drawable)
    }

    /**
     * A 2048-byte PDF: the info rows show its name, its extension as the type, its formatted
     * modification time, its path and its formatted size. Tapping open calls the operator's open
     * with the path.
     */
    @Test
    fun fileInfoPageShowsTheFileAndOpensIt() {
        val path = Host.file("report.pdf", ByteArray(2048))
        val operator = RecordingOperator()
        val activity = Host.open(listOf(path), operator = operator)
        val view = Host.page(activity).requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        val file = File(path)
        assertEquals("report.pdf", text(R.id.title))
        assertEquals("pdf", text(R.id.type_content))
        assertEquals(file.lastModified().formatTime(app), text(R.id.time_content))
        assertEquals(path, text(R.id.path_content))
        assertEquals(NumUtil.getSizeFormat(app, 2048.0), text(R.id.size_content))
        val icon = view.findViewById<ImageView>(R.id.img)
        Host.idle(3000) { icon.drawable != null }
        assertNotNull(icon.drawable)
        val open = view.findViewById<TextView>(R.id.open)
        Host.idle(1000) { open.isShown }
        assertTrue(open.isShown)
        Host.click(open)
        assertEquals(listOf("open $path"), operator.calls)
    }

    /**
     * The dot is only in the directory name v1.2, and the file itself is named notes, so the type
     * shows the unknown string rather than 2/notes.
     */
    @Test
    fun fileInfoTypeIsTheNamesExtensionElseUnknown() {
        val path = File(Host.dir(), "v1.2").apply { mkdirs() }.let { File(it, "notes").apply { writeText("n") } }.path
        val view = Host.page(Host.open(listOf(path))).requireView()
        assertEquals(app.getString(R.string.preview_unknown), view.findViewById<TextView>(R.id.type_content).text.toString())
    }

    /**
     * The four pages are added straight into the activity's content container, outside the pager.
     * They are then covered by a blank fragment on the back stack and uncovered again by popping
     * it.
     */
    @Test
    fun pagesShowInAnyContainerAndBindEachNewView() {
        val manager = Host.open(listOf(Host.png("i.png"))).supportFragmentManager
        val video = VideoPreviewFragment.newInstance(Host.mp4("c.mp4"))
        val music = MusicPreviewFragment.newInstance(Host.wav("c.wav", 2))
        val info = UniversalPreviewFragment.newInstance(Host.file("c.pdf"))
        manager.beginTransaction().add(android.R.id.content, ImagePreviewFragment.newInstance(Host.png("c.png")))
            .add(android.R.id.content, video).add(android.R.id.content, music).add(android.R.id.content, info)
            .addToBackStack(null).commit()
        Host.idle()
        // Covered and then shown again, the pages keep their fragments and get new views.
        val views = listOf(video, music, info).map { it.requireView() }
        manager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        Host.idle()
        manager.popBackStack()
        Host.idle()
        // Each restored page has a view instance different from the one it had before.
        assertTrue(listOf(video, music, info).zip(views).all { (page, old) -> page.requireView() !== old })
        // The restored views are bound again: the video's player view has a player, the music play
        // button has a click listener, and the info title shows the file name.
        assertNotNull(video.requireView().findViewById<PlayerView>(R.id.player_view).player)
        assertTrue(music.requireView().findViewById<View>(R.id.play).hasOnClickListeners())
        assertEquals("c.pdf", info.requireView().findViewById<TextView>(R.id.title).text.toString())
    }
}
