/*
 * Runs a manual preview from system properties. The given paths and start index open
 * PreviewActivity with an operator that prints each call. It then prints the title, the current
 * page's class and the shown top-bar buttons, and draws the window into a PNG file.
 */
package com.elrero.common.component.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.elrero.common.component.preview.page.Operator
import com.elrero.common.component.preview.page.PageState
import com.elrero.common.component.preview.page.PreviewActivity
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start (not part of the plain test run):
 * mvn -q test -Dtest=PreviewExample -Dpreview.paths=/path/a.jpg,/path/b.pdf -Dpreview.index=1
 * The caller opens the preview; Robolectric, the host, creates and resumes it. Prints the title, the
 * page and the top bar's buttons, and writes the window to target/preview.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewExample {

    /**
     * Each method prints its call when invoked and returns an empty flow, so no PageState comes
     * back to the page.
     */
    private val printingOperator = object : Operator {
        override fun open(path: String) = println("Operator.open($path)")
        override fun share(path: String): Flow<PageState> = emptyFlow<PageState>().also { println("Operator.share($path)") }
        override fun delete(context: Context, path: String): Flow<PageState> =
            emptyFlow<PageState>().also { println("Operator.delete($path)") }
        override fun more(view: View, context: Context, path: String): Flow<PageState> =
            emptyFlow<PageState>().also { println("Operator.more($path)") }
    }

    @Test
    fun preview() {
        // A missing property becomes one empty string after split, and filter drops it along with
        // any blank entries, so no property gives an empty list; "/a.jpg,,/b.pdf" gives two paths.
        val paths = System.getProperty("preview.paths").orEmpty().split(',').filter { it.isNotBlank() }
        // Defaults to 0; a value that is not an integer throws NumberFormatException.
        val index = System.getProperty("preview.index", "0").toInt()
        PreviewActivity.startPreview(Host.app, ArrayList(paths), index, operator = printingOperator)
        val activity = Host.launch().get()
        Host.idle(2000)
        println("title: ${activity.title.text}")
        // With no paths the adapter is empty, so there is no page to ask Host.page for.
        if (activity.adapter.itemCount > 0) println("page: ${Host.page(activity).javaClass.name}")
        val buttons = mapOf("back" to activity.ivBack, "share" to activity.share, "delete" to activity.delete, "more" to activity.more)
        // isShown, unlike isVisible, also needs every parent to be visible, so buttons inside a
        // hidden bar are left out.
        println("top bar: " + buttons.filterValues { it.isShown }.keys.joinToString())
        val window = activity.window.decorView
        // The bitmap is sized to the decor view, and under native graphics mode draw fills it with
        // real pixels.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // The path is relative to the working directory; use closes the stream even if compress
        // throws.
        File("target/preview.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("window: target/preview.png")
    }
}
