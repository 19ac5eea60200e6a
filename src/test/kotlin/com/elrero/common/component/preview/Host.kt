package com.elrero.common.component.preview

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.Choreographer
import android.view.View
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.elrero.common.component.preview.page.Operator
import com.elrero.common.component.preview.page.PageState
import com.elrero.common.component.preview.page.PreviewActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** The caller's and the host's part: real files, an Operator that records, and the started activity. */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    init {
        // A paused Choreographer's vsync goes to the receiver made first, so the main thread's is
        // made before any ExoPlayer makes its frame-release one.
        Choreographer.getInstance()
    }

    fun dir(): File = File(app.cacheDir, "files").apply { mkdirs() }

    fun file(name: String, bytes: ByteArray = name.toByteArray()): String =
        File(dir(), name).apply { writeBytes(bytes) }.path

    /** A 2x2 PNG. */
    fun png(name: String): String = file(name, android.util.Base64.decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==", 0))

    /** A WAV of the given length: 8 kHz, 8-bit mono, a sawtooth. */
    fun wav(name: String, seconds: Int): String {
        val samples = 8000 * seconds
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(samples).array()
        return file(name, header + ByteArray(samples) { (it % 64 * 4).toByte() })
    }

    /** A 2 s, 32x32 H.264 MP4 (made with ffmpeg). */
    fun mp4(name: String): String = file(name, Host::class.java.getResource("/clip.mp4")!!.readBytes())

    /** Takes the intent that startPreview started and lets Robolectric create and resume it. */
    fun launch(): ActivityController<PreviewActivity> {
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().also {
            // A device's window manager tells a shown window that it is visible; Robolectric's does not.
            it.get().window.decorView.viewRootImpl?.dispatchAppVisibility(true)
            idle()
        }
    }

    fun open(paths: List<String>, index: Int = 0, operator: Operator? = null): PreviewActivity {
        PreviewActivity.startPreview(app, ArrayList(paths), index, null, operator)
        return launch().get()
    }

    /** Pumps the main looper for a while, with short real sleeps for the background threads. */
    fun idle(ms: Long = 300, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** The fragment of the page that the pager shows. */
    fun page(activity: PreviewActivity): Fragment = activity.supportFragmentManager
        .findFragmentByTag("f" + activity.adapter.getItemId(activity.viewPage.currentItem))!!

    fun click(view: View) {
        view.performClick()
        idle()
    }
}

/** Records each call and answers with the states it is given. */
class RecordingOperator(vararg states: PageState) : Operator {
    var states = states.toList()
    val calls = mutableListOf<String>()
    override fun open(path: String) {
        calls += "open $path"
    }

    override fun share(path: String): Flow<PageState> = states.asFlow().also { calls += "share $path" }
    override fun delete(context: Context, path: String): Flow<PageState> = states.asFlow().also { calls += "delete $path" }
    override fun more(view: View, context: Context, path: String): Flow<PageState> = states.asFlow().also { calls += "more $path" }
}
