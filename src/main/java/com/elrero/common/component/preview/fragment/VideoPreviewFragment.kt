/*
 * Plays one video address in a fragment with ExoPlayer and shows a still frame as a cover until
 * the first video frame is drawn. Views and listeners are wired once in onViewCreated, while the
 * player is built on every onResume and released on every onPause, so it exists only while the
 * fragment is resumed. A custom seek bar is fed from player events and from changes to the
 * controller's position text, and these updates stop while the user drags it. A lock button hides
 * the controller, and while locked, taps on the player only run the lock handling. Rotation moves
 * buttons and switches the system bars, and the hosting PreviewActivity's top bar follows the
 * controller's visibility.
 */
package com.elrero.common.component.preview.fragment

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elrero.common.component.preview.R
import com.elrero.common.component.preview.page.PreviewActivity
import com.elrero.common.component.preview.utils.PlayerUtils
import com.elrero.common.component.preview.utils.ScreenUtil
import com.elrero.common.component.preview.utils.viewLazy
import kotlinx.coroutines.launch

@UnstableApi
class VideoPreviewFragment : Fragment(), Player.Listener {
    /**
     * Read once, on first access, from an integer resource. If no context is attached at that
     * moment, SEEK_INCREMENT (10 000 ms) is used and kept for the life of the fragment.
     */
    private val forwardIncrementTime: Long by lazy {
        context?.resources?.getInteger(R.integer.video_forward_increment_time)?.toLong() ?: SEEK_INCREMENT
    }

    private val backIncrementTime: Long by lazy {
        context?.resources?.getInteger(R.integer.video_back_increment_time)?.toLong() ?: SEEK_INCREMENT
    }

    /**
     * Set from the arguments in onViewCreated. onResume gives it to the player, and
     * showOrHideCover gives it to Glide.
     */
    private var url: String = ""
    private var player: ExoPlayer? = null
    /**
     * While true, controller visibility changes leave the lock icon and top bar alone, and taps on
     * the player view run lockOrUnlock. It is reset to false on each resume and on a playback
     * state change while not playing.
     */
    private var isLock: Boolean = false
    private var isFullScreen: Boolean = false
    /**
     * True between the start and stop of a seek bar drag. Both progress paths skip writing
     * progress while it is set, so the thumb is not pulled from under the finger.
     */
    private var isTouch: Boolean = false
    private var seekBar: AppCompatSeekBar? = null

    private var position: TextView? = null
    private var controlView: PlayerControlView? = null
    private var controlViewVisible: Boolean = false
    private var playOrPause: ImageView? = null
    /**
     * Bottom margin of the play/pause button as first laid out, captured in onViewCreated and
     * restored in portrait.
     */
    private var marginBottom: Int = 0
    /**
     * Decor view flags captured before any are changed; showNavigationBar writes them back.
     */
    private var systemUiVisibility: Int = 0
    private var orientation: Int = Configuration.ORIENTATION_PORTRAIT
    private var root: View? = null
    private val playerView: PlayerView? by viewLazy {
        root?.findViewById(R.id.player_view)
    }

    private val ivLock: ImageView? by viewLazy {
        root?.findViewById(R.id.iv_lock)
    }

    private val cover: ImageView? by viewLazy {
        root?.findViewById(R.id.cover)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_video_pre_layout, container, false)
        return root
    }

    @OptIn(UnstableApi::class)
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")
        // Without a URL argument the method returns early, so no listeners are attached and
        // observeProgress never runs.
        val url = arguments?.getString(URL)
        if (url.isNullOrEmpty()) {
            return
        }
        systemUiVisibility = activity?.window?.decorView?.systemUiVisibility ?: 0
        this.url = url
        showOrHideCover(true)
        playerView?.run {
            // Acts only while locked, where lockOrUnlock hides the controller.
            setOnClickListener { if (isLock) lockOrUnlock() }
            setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
                if (!isLock) {
                    ivLock?.visibility = visibility
                    controlViewVisible =
                        visibility == View.VISIBLE
                    (activity as? PreviewActivity)?.showTopBar(controlViewVisible)
                }
            })
            controlView =
                findViewById(androidx.media3.ui.R.id.exo_controller)
            setControllerAnimationEnabled(false)
            position = findViewById(R.id.exo_position)
            ivLock?.apply {
                setOnClickListener {
                    // Flips the lock and swaps the icon: the unlock icon when becoming unlocked,
                    // the lock icon when becoming locked.
                    isLock = if (isLock) {
                        setImageResource(R.drawable.icon_video_unlock)
                        false
                    } else {
                        setImageResource(R.drawable.ic_play_lock)
                        true
                    }
                    lockOrUnlock()
                }
            }
            // The controller layout must contain exo_play_pause; a null result throws here because
            // the local is declared non-null.
            val playOrPause: ImageView = findViewById(R.id.exo_play_pause)
            marginBottom =
                (playOrPause.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
            this@VideoPreviewFragment.playOrPause = playOrPause
            val fullScreen: ImageView? = findViewById(R.id.full)
            fullScreen?.setOnClickListener {
                // The flag changes only through this button, so turning the device by other means
                // does not update it.
                isFullScreen = !isFullScreen
                setEnableFullscreen(isFullScreen)
            }
            seekBar = findViewById(R.id.seekbar)
            seekBar?.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    Log.d(TAG, "onProgressChanged:$progress , formUser:$fromUser")
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isTouch = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The progress is in milliseconds because onEvents sets max from
                    // contentDuration. A null seek bar gives -1, which skips the seek. Releasing
                    // at 45000 seeks to 45 s.
                    val progress: Long = seekBar?.progress?.toLong() ?: -1L
                    isTouch = false
                    if (progress >= 0) {
                        // This is the view's player, the one attached in onResume; after onPause
                        // it is null and the seek does nothing.
                        this@run.player?.seekTo(progress)
                    }
                }
            })
        }
        observeProgress()
    }

    override fun onEvents(
        player: Player,
        events: Player.Events
    ) {
        super.onEvents(player, events)
        val duration: Long = player.contentDuration
        // contentDuration is negative until the duration is known, so max is only set once it is
        // non-negative.
        if (duration >= 0) {
            seekBar?.max = duration.toInt()
        }
        val position: Long = player.currentPosition
        if (position >= 0 && !isTouch) {
            seekBar?.progress = position.toInt()
        }
        // On any playback state change while the player is not playing (ended, idle or buffering),
        // the lock is cleared so the controls can be reached again.
        if (events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED) && !player.isPlaying) {
            isLock = false
            ivLock?.setImageResource(
                if (isLock) R.drawable.ic_play_lock else R.drawable.icon_video_unlock
            )
        }
    }

    // Keeps the seek bar in step with the position text shown by the controller.
    private fun observeProgress() {
        // The controller rewrites the position text as playback advances. Each change runs
        // afterTextChanged, which copies the player's position into the seek bar and refreshes the
        // top bar.
        lifecycleScope.launch {
            position?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(text: Editable?) {
                    // After onPause the player is null, which gives 0.
                    val position = player?.currentPosition ?: 0L
                    if (position >= 0 && !isTouch) {
                        seekBar?.progress = position.toInt()
                        updateControllerView()
                    }
                }
            })
        }
    }

    /**
     * Mirrors the controller's current visibility onto the host's top bar; it does nothing if the
     * host is not a PreviewActivity.
     */
    private fun updateControllerView() {
        controlView?.run {
            (activity as? PreviewActivity)?.showTopBar(isVisible)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The layout uses the new orientation before it is stored.
        updateControlUI(newConfig.orientation)
        orientation = newConfig.orientation
    }

    private fun updateControlUI(orientation: Int) {
        playOrPause?.apply {
            (layoutParams as? MarginLayoutParams)?.also {
                // Portrait restores the captured margin; landscape uses 20 dp.
                it.bottomMargin = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    marginBottom
                } else {
                    ScreenUtil.dip2px(context, 20f)
                }
            }
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            (activity as? PreviewActivity)?.run {
                showNavigationBar(this)
            }
        } else {
            (activity as? PreviewActivity)?.run {
                hideNavigationBar(this)
            }
        }
        // The lock icon sits 54 dp from the bottom in portrait and 12 dp in landscape.
        ivLock?.apply lock@{
            (layoutParams as? MarginLayoutParams)?.apply {
                bottomMargin = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ScreenUtil.dip2px(this@lock.context, 54f)
                } else {
                    ScreenUtil.dip2px(this@lock.context, 12f)
                }
            }
        }
    }

    private fun hideNavigationBar(activity: Activity) {
        // Sticky immersive mode hides the navigation and status bars; a swipe shows them only for
        // a moment.
        val uiOptions: Int = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        activity.window.decorView.systemUiVisibility = uiOptions
    }

    private fun showNavigationBar(activity: Activity) {
        activity.window.decorView.systemUiVisibility =
            systemUiVisibility
    }

    @OptIn(UnstableApi::class)
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        (activity as? PreviewActivity)?.showTopBar(false)
        // Re-read on each resume so updateControlUI below lays out for the current orientation.
        orientation =
            activity?.resources?.configuration?.orientation
                ?: Configuration.ORIENTATION_PORTRAIT
        showOrHideCover(true)
        lifecycleScope.launch {
            // A fresh player is built on each resume. With no context the result is null and
            // nothing plays.
            player = context?.let { ctx ->
                ExoPlayer.Builder(ctx)
                    .setSeekBackIncrementMs(backIncrementTime)
                    .setSeekForwardIncrementMs(forwardIncrementTime)
                    .setMediaSourceFactory(PlayerUtils.createMediaSourceFactory(ctx))
                    .also {
                        PlayerUtils.setRenderersFactory(requireContext(), it, true)
                    }.build()
            }
            player?.run {
                repeatMode = Player.REPEAT_MODE_OFF
                addListener(this@VideoPreviewFragment)
                setMediaItems(listOf(MediaItem.fromUri(url)))
                prepare()
                // Playback starts as soon as the player is ready.
                playWhenReady = true
            }
            playerView?.player = player
            isLock = false
            ivLock?.setImageResource(if (isLock) R.drawable.ic_play_lock else R.drawable.icon_video_unlock)
            // Showing the controller on entry fires its visibility listener, which updates the
            // lock icon and top bar.
            controlView?.show()
            updateControlUI(orientation)
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        // The listener is removed before release, and the reference is cleared so seek bar and
        // text callbacks do nothing until the next resume.
        player?.removeListener(this)
        player?.release()
        player = null
        playerView?.player = null
        // The cover is shown again so the page is not blank while no player exists.
        showOrHideCover(true)
    }

    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
        // The first drawn frame replaces the cover.
        showOrHideCover(false)
    }

    private fun showOrHideCover(isShow: Boolean) {
        if (isShow) {
            cover?.apply {
                visibility = View.VISIBLE
                // frame(1000L) asks for the frame at 1000 microseconds into the video, and
                // disallowHardwareConfig requests a bitmap that is not a hardware bitmap.
                Glide.with(this@VideoPreviewFragment)
                    .load(url)
                    .frame(1000L)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .disallowHardwareConfig()
                    .into(this)
            }
        } else {
            cover?.run {
                visibility = View.GONE
            }
        }
    }

    @OptIn(UnstableApi::class)
    private fun lockOrUnlock() {
        playerView?.run {
            // When locked, the controller is always hidden; when unlocked, each call toggles it.
            // Either way the top bar then follows.
            if (isLock) {
                controlView?.hide()
            } else {
                controlView?.run {
                    if (!isVisible) {
                        show()
                    } else {
                        hide()
                    }
                }
            }
            updateControllerView()
        }
    }

    private fun setEnableFullscreen(enable: Boolean) {
        if (enable) {
            // Fixing the requested orientation also stops the sensor from rotating the screen
            // until the other branch runs.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    companion object {
        const val TAG = "VideoPreviewFragment"
        const val SEEK_INCREMENT = 10_000L
        private const val URL = "URL"
        /**
         * The address is kept in the arguments, so onViewCreated can read it back, also after the
         * fragment is recreated.
         */
        fun newInstance(imageUri: String): VideoPreviewFragment {
            return VideoPreviewFragment().apply {
                val bundle = Bundle()
                bundle.putString(URL, imageUri)
                arguments = bundle
            }
        }
    }
}
