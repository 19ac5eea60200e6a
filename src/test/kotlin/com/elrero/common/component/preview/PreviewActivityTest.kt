/*
 * Drives PreviewActivity under Robolectric and checks what a user sees. It covers the start page
 * and a title that follows the page, a toast and close on an empty list, and back closing the
 * screen while destroy cuts off the operator. It also checks transparent system bars, and that a
 * tap toggles the bars while hidden top operations stay hidden. Each test starts the activity
 * through PreviewActivity's start methods or Host.open, then reads its views and state.
 */
package com.elrero.common.component.preview

import android.graphics.Color
import androidx.core.view.isVisible
import org.robolectric.RobolectricTestRunner
import com.elrero.common.component.preview.Host.app
import com.elrero.common.component.preview.page.PreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {

    @Test
    fun opensAtIndexAndTitleFollowsSwipes() {
        val paths = listOf(Host.file("a.txt"), Host.file("b.pdf"), Host.png("c.png"))
        // Index 1 of three paths, so the pager starts on the second page and the title is b.pdf.
        val activity = Host.open(paths, index = 1)
        assertEquals(3, activity.adapter.itemCount)
        assertEquals(1, activity.viewPage.currentItem)
        assertEquals("b.pdf", activity.title.text.toString())
        // setCurrentItem with false jumps without a smooth scroll; Host.idle runs before the title
        // is read again.
        activity.viewPage.setCurrentItem(2, false)
        Host.idle()
        assertEquals("c.png", activity.title.text.toString())
    }

    @Test
    fun emptyListToastsAndCloses() {
        PreviewActivity.startPreview(app, arrayListOf())
        val activity = Host.launch().get()
        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.preview_ac_data_lost), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backClosesAndDestroyReleasesTheOperator() {
        val operator = RecordingOperator()
        PreviewActivity.startPreview(app, arrayListOf(Host.file("a.txt")), operator = operator)
        val controller = Host.launch()
        val activity = controller.get()
        Host.click(activity.ivBack)
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        // Called after destroy: the recording operator must get no call, so its list stays empty.
        activity.open()
        assertEquals(emptyList<String>(), operator.calls)
    }

    @Test
    fun statusAndNavigationBarsAreTransparent() {
        val window = Host.open(listOf(Host.file("a.txt"))).window
        assertEquals(Color.TRANSPARENT, window.statusBarColor)
        assertEquals(Color.TRANSPARENT, window.navigationBarColor)
    }

    @Test
    fun hiddenTopOperationsStayHiddenWhileATapTogglesTheBars() {
        PreviewActivity.startPreviewNew(app, arrayListOf(Host.png("a.png"), Host.file("b.txt")), isShowTopOperate = false)
        val activity = Host.launch().get()
        val bars = listOf(activity.ivBack, activity.title, activity.topBar, activity.bottom)
        val operations = listOf(activity.share, activity.delete, activity.more)
        // With isShowTopOperate false, share, delete and more start hidden, while back, the title,
        // the top bar and the bottom show.
        assertTrue(operations.none { it.isVisible } && bars.all { it.isVisible })
        // Both pages, an image and a text file, must act alike: one tap hides every bar, and a
        // second tap brings the bars back without the operations.
        for (page in 0..1) {
            activity.viewPage.setCurrentItem(page, false)
            Host.idle()
            Host.click(Host.page(activity).requireView())
            assertTrue(bars.none { it.isVisible })
            Host.click(Host.page(activity).requireView())
            assertTrue(operations.none { it.isVisible } && bars.all { it.isVisible })
        }
    }
}
