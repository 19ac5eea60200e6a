package com.elrero.common.component.preview

import android.graphics.Color
import android.widget.Toast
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
        val activity = Host.open(paths, index = 1)
        assertEquals(3, activity.adapter.itemCount)
        assertEquals(1, activity.viewPage.currentItem)
        assertEquals("b.pdf", activity.title.text.toString())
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
}
