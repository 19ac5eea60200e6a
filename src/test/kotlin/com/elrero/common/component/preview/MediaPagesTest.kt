/*
 * Drives the music and video preview pages through a started PreviewActivity, and also the player
 * helpers in PlayerUtils. Each test builds real files through Host and pumps the main looper with
 * Host.idle until a condition holds, because preparing, playing and updating the UI happen on
 * background threads and in posted messages. The music tests swap in PacedAudioTrack, so playback
 * moves with the Robolectric clock and does not finish at once. The video tests cover the lock,
 * full-screen and seek controls, and how a configuration change resets the window flags and
 * control margins on the same activity. The last two tests build ExoPlayer parts straight from
 * PlayerUtils.
 */
package com.elrero.common.component.preview

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.airbnb.lottie.LottieAnimationView
import com.elrero.common.component.preview.Host.app
import com.elrero.common.component.preview.fragment.VideoPreviewFragment
import com.elrero.common.component.preview.page.PreviewActivity
import com.elrero.common.component.preview.utils.DateUtils
import com.elrero.common.component.preview.utils.PlayerUtils
import com.elrero.common.component.preview.utils.ScreenUtil
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class MediaPagesTest {

    /**
     * Compares the resource id that Robolectric recorded when the drawable was created, so it
     * works only for drawables inflated from a resource id.
     */
    private fun ImageView.shows(drawable: Int) = shadowOf(this.drawable).createdFromResId == drawable

    /**
     * Opens a 60 s WAV and waits up to 3 s for two signs that playback is running: the seekbar has
     * a max, meaning the duration is known, and the play button shows the pause icon.
     */
    private fun openMusic(): View {
        val activity = Host.open(listOf(Host.wav("song.wav", 60)))
        val view = Host.page(activity).requireView()
        val seekbar = view.findViewById<SeekBar>(R.id.seekbar)
        Host.idle(3000) { seekbar.max > 0 && view.findViewById<ImageView>(R.id.play).shows(R.drawable.icon_play_music_pause) }
        return view
    }

    /**
     * PacedAudioTrack makes the player drain audio in real time; with the default shadow the 60 s
     * clip would reach its end before any assertion.
     */
    @Test
    @Config(shadows = [PacedAudioTrack::class])
    fun musicPagePlaysAndSeeks() {
        val view = openMusic()
        val seekbar = view.findViewById<SeekBar>(R.id.seekbar)
        val play = view.findViewById<ImageView>(R.id.play)
        // The seekbar counts milliseconds, so the 60 s clip gives 60 * 1000 = 60_000, and the
        // duration label formats that as 01:00.
        assertEquals(60_000, seekbar.max)
        assertEquals("01:00", view.findViewById<TextView>(R.id.tv_duration).text.toString())
        assertEquals("song.wav", view.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(play.shows(R.drawable.icon_play_music_pause))
        val needle = view.findViewById<LottieAnimationView>(R.id.lottie)
        // The needle's Lottie animation only advances once playback has started, so its progress
        // rising above zero confirms that the page reacted to playing.
        Host.idle(2000) { needle.progress > 0f }
        assertTrue(needle.progress > 0f)

        // While playing, a click pauses the player, and the button then shows the play icon.
        Host.click(play)
        assertTrue(play.shows(R.drawable.icon_play_music_play))
        val progress = view.findViewById<TextView>(R.id.tv_progress)
        // The wait lets the seekbar and the progress label settle on the same value, which then
        // serves as the base for the seek checks.
        Host.idle(2500) { seekbar.progress > 0 && progress.text == DateUtils.millisecondToTime(seekbar.progress.toLong()) }
        val position = seekbar.progress
        // next_seek jumps ahead by 10 s, which is 10_000 on the millisecond seekbar, and pre_seek
        // jumps back by the same amount. Because the player is paused, the position does not drift
        // between the checks.
        Host.click(view.findViewById(R.id.next_seek))
        Host.idle(2500) { seekbar.progress == position + 10_000 }
        assertEquals(position + 10_000, seekbar.progress)
        Host.click(view.findViewById(R.id.pre_seek))
        Host.idle(2500) { seekbar.progress == position }
        assertEquals(position, seekbar.progress)

        // This replays a user drag through the real listener: start tracking, set the progress to
        // 42_000 ms, then stop tracking. The page seeks to 42 s and the label shows 00:42.
        val drag = shadowOf(seekbar).onSeekBarChangeListener
        drag.onStartTrackingTouch(seekbar)
        seekbar.progress = 42_000
        drag.onStopTrackingTouch(seekbar)
        Host.idle(2500) { progress.text == "00:42" }
        assertEquals("00:42", progress.text.toString())
    }

    /**
     * Checks that the disc's rotation keeps changing while the music plays and freezes once it is
     * paused. The delta of 0f requires an exact match after the pause.
     */
    @Test
    @Config(shadows = [PacedAudioTrack::class])
    fun musicDiscTurnsOnlyWhilePlaying() {
        // Frames only as the clock moves: an idle would otherwise run the turn to its end (the host
        // plays an endless animator once over).
        ShadowChoreographer.setPaused(true)
        val view = openMusic()
        val disc = view.findViewById<ImageView>(R.id.img_film)
        val turned = disc.rotation
        Host.idle(100)
        assertNotEquals(turned, disc.rotation, 0f)
        Host.click(view.findViewById(R.id.play))
        val stopped = disc.rotation
        Host.idle(100)
        assertEquals(stopped, disc.rotation, 0f)
    }

    /**
     * The clip is 2 s long, so after waiting for STATE_ENDED both the seekbar's max and its
     * progress read 2000 ms.
     */
    @Test
    fun videoPageControlsLockFullScreenAndSeek() {
        val activity = Host.open(listOf(Host.mp4("clip.mp4")))
        val fragment = Host.page(activity) as VideoPreviewFragment
        val view = fragment.requireView()
        val playerView = view.findViewById<PlayerView>(R.id.player_view)
        val cover = view.findViewById<ImageView>(R.id.cover)
        val lock = view.findViewById<ImageView>(R.id.iv_lock)
        val seekbar = playerView.findViewById<SeekBar>(R.id.seekbar)
        assertNotNull(playerView.findViewById(R.id.full))
        assertTrue(cover.isVisible)
        Host.idle(3000) { playerView.player?.playbackState == Player.STATE_ENDED }
        assertEquals(2000, seekbar.max)
        assertEquals(2000, seekbar.progress)
        // The host has no H.264 decoder: the listener call stands for the player's first frame.
        fragment.onRenderedFirstFrame()
        // The cover image stays visible until the first frame is rendered, and is hidden
        // afterwards.
        assertFalse(cover.isVisible)

        // The back button and the lock icon follow the controller: hiding the controller hides
        // both, and showing it shows both.
        playerView.hideController()
        assertFalse(activity.ivBack.isVisible || lock.isVisible)
        playerView.showController()
        assertTrue(activity.ivBack.isVisible && lock.isVisible)

        // Locking swaps the lock icon, hides the controller and the back button, and keeps a tap
        // on the player view from bringing them back. Unlocking restores the unlock icon and shows
        // both again.
        Host.click(lock)
        assertTrue(lock.shows(R.drawable.ic_play_lock))
        assertFalse(playerView.isControllerFullyVisible || activity.ivBack.isVisible)
        Host.click(playerView)
        assertFalse(playerView.isControllerFullyVisible)
        Host.click(lock)
        assertTrue(lock.shows(R.drawable.icon_video_unlock))
        assertTrue(playerView.isControllerFullyVisible && activity.ivBack.isVisible)

        // Each click on the full button toggles the requested orientation, first to landscape and
        // then back to portrait.
        Host.click(playerView.findViewById(R.id.full))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        Host.click(playerView.findViewById(R.id.full))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        // The progress is set through the listener's drag calls, and the position is read with no
        // idle in between, so the seek must show in the player's position straight away.
        val drag = shadowOf(seekbar).onSeekBarChangeListener
        drag.onStartTrackingTouch(seekbar)
        seekbar.progress = 500
        drag.onStopTrackingTouch(seekbar)
        assertEquals(500, playerView.player!!.currentPosition)
    }

    /**
     * The test calls startPreview and Host.launch directly, without Host.open, so it can keep the
     * ActivityController and send configuration changes through it.
     */
    @Test
    fun orientationChangesSwitchFullScreenAndMoveTheVideoControls() {
        PreviewActivity.startPreview(app, arrayListOf(Host.mp4("clip.mp4")))
        val controller = Host.launch()
        val activity = controller.get()
        val view = Host.page(activity).requireView()
        val lock = view.findViewById<ImageView>(R.id.iv_lock)
        val playPause = view.findViewById<View>(R.id.exo_play_pause)
        // The play/pause margin in portrait comes from the layout and is saved before any turn, so
        // the return to portrait can be compared against it.
        val portraitMargin = (playPause.layoutParams as MarginLayoutParams).bottomMargin
        fun margin(view: View) = (view.layoutParams as MarginLayoutParams).bottomMargin
        fun navigationHidden() = activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0
        fun flag(flag: Int) = activity.window.attributes.flags and flag != 0
        // The qualifier change updates the app's resources, and the configuration built from them
        // is then delivered to the running activity.
        fun turn(orientation: String) {
            RuntimeEnvironment.setQualifiers(orientation)
            controller.configurationChange(Configuration(app.resources.configuration))
            Host.idle()
        }
        // In portrait the lock sits 54 dp above the bottom. In landscape the lock moves to 12 dp
        // and play/pause to 20 dp, and the navigation bar is hidden.
        assertEquals(ScreenUtil.dip2px(app, 54f), margin(lock))
        assertFalse(navigationHidden())

        turn("+land")
        // Landscape sets FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN, and portrait does
        // the reverse, so exactly one of the two flags is set at a time.
        assertTrue(flag(WindowManager.LayoutParams.FLAG_FULLSCREEN) && !flag(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN))
        assertEquals(ScreenUtil.dip2px(app, 12f), margin(lock))
        assertEquals(ScreenUtil.dip2px(app, 20f), margin(playPause))
        assertTrue(navigationHidden())

        turn("+port")
        assertTrue(flag(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) && !flag(WindowManager.LayoutParams.FLAG_FULLSCREEN))
        assertEquals(ScreenUtil.dip2px(app, 54f), margin(lock))
        assertEquals(portraitMargin, margin(playPause))
        assertFalse(navigationHidden())
        // The controller still holds the same activity, and it is not finishing, so both turns
        // were handled in place rather than by recreating the activity.
        assertTrue(activity === controller.get() && !activity.isFinishing)
    }

    /**
     * The first half prepares a 1 s WAV through PlayerUtils' media source factory and renderers,
     * so the content duration should be 1000 ms. The second half reads a 3000-byte file through
     * the cached data source factory and compares the bytes.
     */
    @Test
    fun playerUtilitiesPlayAFileAndReadThroughTheReadOnlyCache() {
        val builder = ExoPlayer.Builder(app).setMediaSourceFactory(PlayerUtils.createMediaSourceFactory(app))
        PlayerUtils.setRenderersFactory(app, builder, true)
        val player = builder.build()
        player.setMediaItem(MediaItem.fromUri(Host.wav("a.wav", 1)))
        player.prepare()
        Host.idle(2000) { player.playbackState == Player.STATE_READY }
        assertEquals(1000, player.contentDuration)
        player.release()

        val file = File(Host.file("data.bin", ByteArray(3000) { it.toByte() }))
        val factory = PlayerUtils.getDataSourceFactory(app)
        val source = factory.createDataSource()
        source.open(DataSpec(Uri.fromFile(file)))
        val read = ByteArray(3000)
        var count = 0
        // A read may return fewer bytes than asked for, so the loop keeps reading until the buffer
        // is full. It stops early on any result of zero or below, such as end of input.
        while (count < read.size) count += source.read(read, count, read.size - count).takeIf { it > 0 } ?: break
        source.close()
        assertArrayEquals(file.readBytes(), read)
        // Both factories are reused: every call returns the same instance.
        assertSame(factory, PlayerUtils.getDataSourceFactory(app))
        assertSame(PlayerUtils.getHttpDataSourceFactory(app), PlayerUtils.getHttpDataSourceFactory(app))
        // After the read, no file ending in .exo exists under the app's external files dir.
        assertTrue(app.getExternalFilesDir(null)!!.walk().none { it.name.endsWith(".exo") })
    }

    /**
     * extensionRendererMode is private in DefaultRenderersFactory, so reflection reads it from the
     * factory that buildRenderersFactory returns.
     */
    @Test
    fun renderersFactoryExtensionModes() {
        fun mode(useExtRenderers: Boolean, prefer: Boolean) = DefaultRenderersFactory::class.java
            .getDeclaredField("extensionRendererMode").apply { isAccessible = true }
            .getInt(PlayerUtils.buildRenderersFactory(ExoPlayer.Builder(app), app, useExtRenderers, prefer))
        // With extension renderers on, prefer chooses PREFER over ON. With them off, the mode is
        // OFF whatever prefer is.
        assertEquals(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER, mode(true, true))
        assertEquals(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON, mode(true, false))
        assertEquals(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF, mode(false, true))
    }
}
