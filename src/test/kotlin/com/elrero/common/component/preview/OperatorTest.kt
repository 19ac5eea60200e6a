/*
 * Covers how PreviewActivity applies PageState values, whether they come from the flows of an
 * Operator's share, delete and more calls or are passed straight to changeCurrentShow. It also
 * covers the popup of extra operations and a second startPreview reaching a running activity.
 * RecordingOperator records each call with its path and emits the states it was given. Removals go
 * through the adapter's AsyncListDiffer, so the tests wait for the item count to drop before
 * checking which page is shown and what the title says.
 */
package com.elrero.common.component.preview

import android.view.WindowManager
import android.widget.ListView
import com.elrero.common.component.preview.Host.app
import com.elrero.common.component.preview.callback.OnSelectListener
import com.elrero.common.component.preview.page.PageState.NEXT
import com.elrero.common.component.preview.page.PageState.PRE
import com.elrero.common.component.preview.page.PageState.REMOVE_TO_NEXT
import com.elrero.common.component.preview.page.PageState.REMOVE_TO_PRE
import com.elrero.common.component.preview.page.PreviewActivity
import com.elrero.common.component.preview.page.showPopup
import com.elrero.common.component.preview.utils.ScreenUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OperatorTest {
    /**
     * Four files, each holding its own name as bytes. Their type follows from the .txt name.
     */
    private val paths = listOf("a.txt", "b.txt", "c.txt", "d.txt").map { Host.file(it) }

    /**
     * The shown page is the list item at the pager's current position, reduced to its file name.
     */
    private fun PreviewActivity.shown() = File(adapter.dataList[viewPage.currentItem]).name

    /**
     * A removed list is committed in the background, so this waits up to 2 s for the adapter to
     * reach the expected count.
     */
    private fun PreviewActivity.removed(count: Int) = Host.idle(2000) { adapter.itemCount == count }

    /**
     * Sharing b (index 1) with REMOVE_TO_NEXT leaves a, c, d and shows c. Deleting c, now at index
     * 1, with REMOVE_TO_PRE leaves a, d and shows a. The same operator is reused with new states
     * in between.
     */
    @Test
    fun shareAndDeleteApplyTheStatesTheirFlowsEmit() {
        val operator = RecordingOperator(REMOVE_TO_NEXT)
        val activity = Host.open(paths, 1, operator)
        Host.click(activity.share)
        activity.removed(3)
        assertEquals(listOf("share ${paths[1]}"), operator.calls)
        assertEquals("c.txt", activity.shown())
        assertEquals("c.txt", activity.title.text.toString())

        operator.states = listOf(REMOVE_TO_PRE)
        Host.click(activity.delete)
        activity.removed(2)
        assertEquals("delete ${paths[2]}", operator.calls.last())
        assertEquals(listOf(paths[0], paths[3]), activity.adapter.dataList)
        assertEquals("a.txt", activity.shown())
        assertEquals("a.txt", activity.title.text.toString())
    }

    /**
     * Starting at c (index 2): NEXT shows d, and a second NEXT at the last page stays on d. PRE
     * goes back to c. At index 0, PRE stays on a.
     */
    @Test
    fun changeCurrentShowMovesWithinTheList() {
        val activity = Host.open(paths, 2)
        activity.changeCurrentShow(NEXT)
        Host.idle()
        assertEquals("d.txt", activity.shown())
        activity.changeCurrentShow(NEXT)
        Host.idle()
        assertEquals("d.txt", activity.shown())
        activity.changeCurrentShow(PRE)
        Host.idle()
        assertEquals("c.txt", activity.title.text.toString())
        activity.viewPage.setCurrentItem(0, false)
        activity.changeCurrentShow(PRE)
        Host.idle()
        assertEquals("a.txt", activity.shown())
    }

    /**
     * Removing d, the last page, with REMOVE_TO_NEXT has no next page to go to, so c, the page
     * before it, is shown.
     */
    @Test
    fun removingTheLastPageShowsThePreviousOne() {
        val activity = Host.open(paths, 3)
        activity.changeCurrentShow(REMOVE_TO_NEXT)
        activity.removed(3)
        Host.idle()
        assertEquals("c.txt", activity.shown())
        assertEquals("c.txt", activity.title.text.toString())
    }

    /**
     * Deleting the only page, even with REMOVE_TO_PRE, finishes the activity. Host.click already
     * idles, so no extra wait is needed.
     */
    @Test
    fun removingTheOnlyPageClosesThePreview() {
        val activity = Host.open(paths.take(1), 0, RecordingOperator(REMOVE_TO_PRE))
        Host.click(activity.delete)
        assertTrue(activity.isFinishing)
    }

    /**
     * The flow from more is collected like the others: its single NEXT moves from a to b.
     */
    @Test
    fun moreCollectsItsFlow() {
        val operator = RecordingOperator(NEXT)
        val activity = Host.open(paths, 0, operator)
        Host.click(activity.more)
        assertEquals(listOf("more ${paths[0]}"), operator.calls)
        assertEquals("b.txt", activity.shown())
    }

    /**
     * The popup is expected to open 4 dp below the anchor: the anchor's top in the window plus its
     * height plus 4 dp. Tapping row 1 reports its position and text to the listener.
     */
    @Test
    fun showPopupListsTheOperationsAtTheViewAndReportsTheTap() {
        val activity = Host.open(paths, 0)
        val picked = mutableListOf<String>()
        activity.more.showPopup(activity, false, listOf("Rename", "Details"), object : OnSelectListener {
            override fun onSelect(position: Int, text: String?) {
                picked += "$position $text"
            }
        })
        Host.idle()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val anchor = IntArray(2).also { activity.more.getLocationInWindow(it) }
        val params = popup.contentView.rootView.layoutParams as WindowManager.LayoutParams
        assertEquals(anchor[1] + activity.more.height + ScreenUtil.dip2px(activity, 4f), params.y)
        val list = popup.contentView.findViewById<ListView>(R.id.listView)
        assertEquals(2, list.adapter.count)
        list.performItemClick(list, 1, 1)
        assertEquals(listOf("1 Details"), picked)
    }

    /**
     * The second intent goes to the same controller through newIntent, and it replaces the
     * two-item list with three items shown at index 2.
     */
    @Test
    fun aSecondStartPreviewShowsTheNewListAtTheNewIndex() {
        PreviewActivity.startPreview(app, ArrayList(paths.take(2)), 0)
        val controller = Host.launch()
        PreviewActivity.startPreview(app, arrayListOf(Host.file("x.txt"), Host.file("y.txt"), Host.file("z.txt")), 2)
        controller.newIntent(shadowOf(app).nextStartedActivity)
        Host.idle()
        val activity = controller.get()
        assertEquals(3, activity.adapter.itemCount)
        assertEquals("z.txt", activity.shown())
        assertEquals("z.txt", activity.title.text.toString())
    }
}
