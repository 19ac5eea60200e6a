/*
 * Plays one audio source, passed in as a URL or file path, with ExoPlayer, and shows it as a
 * spinning disc with a needle animation, a seek bar, position and duration text, and play, pause
 * and skip buttons. The player is built in onResume and released in onPause, so each resume
 * prepares a new player that starts from the beginning. onEvents refreshes the duration, the play
 * icon and the title, and pushes isPlaying into playerState, which pauses or resumes the disc
 * rotation. A separate loop polls the position once a second. Views are looked up lazily from
 * root.
 */
package com.elrero.common.component.preview.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.airbnb.lottie.LottieAnimationView
import com.elrero.common.component.preview.R
import com.elrero.common.component.preview.page.PreviewActivity
import com.elrero.common.component.preview.utils.DateUtils
import com.elrero.common.component.preview.utils.PlayerUtils
import com.elrero.common.component.preview.utils.viewLazy

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicPreviewFragment : Fragment(), Player.Listener {

    companion object {
        private const val URL = "URL"
        /**
         * Stores the source under the URL key; onViewCreated reads it back from the arguments.
         */
        fun newInstance(imageUri: String): MusicPreviewFragment {
            val fragment = MusicPreviewFragment()
            val arg = Bundle()
            arg.putString(URL, imageUri)
            fragment.arguments = arg
            return fragment
        }

        const val TAG = "MusicPreviewFragment"
        /**
         * Fallback skip step in milliseconds, because seekTo takes milliseconds, so 10000 moves by
         * ten seconds.
         */
        const val TIME = 10000
    }

    /**
     * Resolved on the first click and then cached; if there is no context at that moment, TIME is
     * kept for good.
     */
    private val forwardIncrementTime by lazy {
        context?.resources?.getInteger(R.integer.music_forward_increment_time) ?: TIME
    }
    private val backIncrementTime by lazy {
        context?.resources?.getInteger(R.integer.music_back_increment_time) ?: TIME
    }
    private var url: String = ""
    private var name: String = ""
    private var player: ExoPlayer? = null
    /**
     * True while the user drags the seek bar, so the polling loop does not move the thumb out from
     * under their finger.
     */
    private var isTouch = false

    /**
     * Holds the latest isPlaying reported by onEvents; as a StateFlow it keeps only the newest
     * value and replays it to each new collector.
     */
    private val playerState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * One full turn every five seconds at constant speed, repeated without end; it is paused and
     * resumed rather than restarted.
     */
    private val rotateAnimation: ObjectAnimator by viewLazy {
        ObjectAnimator.ofFloat(imgFilm, "rotation", 0f, 360f).apply {
            duration = 5000
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
        }
    }

    /**
     * The needle animation plays once per start because repeatCount is zero.
     */
    private val lottie: LottieAnimationView? by viewLazy {
        root?.findViewById<LottieAnimationView>(R.id.lottie)?.apply {
            setAnimation("record_needle.json")
            setImageAssetsFolder("images")
            repeatCount = 0
        }
    }
    private val imgFilm: ImageView? by viewLazy { root?.findViewById(R.id.img_film) }
    private val preSeek: ImageView? by viewLazy { root?.findViewById(R.id.pre_seek) }
    private val nextSeek: ImageView? by viewLazy { root?.findViewById(R.id.next_seek) }
    private val play: ImageView? by viewLazy { root?.findViewById(R.id.play) }
    private val seekbar: AppCompatSeekBar? by viewLazy { root?.findViewById(R.id.seekbar) }
    /**
     * Set in onCreateView; every viewLazy lookup goes through it, so none of them may be read
     * before the view exists.
     */
    private var root: View? = null
    private val tvDuration: TextView? by viewLazy { root?.findViewById(R.id.tv_duration) }
    private val title: TextView? by viewLazy { root?.findViewById(R.id.title) }
    private val tvProgress: TextView? by viewLazy { root?.findViewById(R.id.tv_progress) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_music_pre_layout, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or empty argument returns early, which leaves the click listeners, the seek
        // bar listener and the progress observer unset.
        arguments?.getString(URL).apply {
            if (isNullOrEmpty()) return
            url = this!!
        }

        preSeek?.setOnClickListener {
            // The seek bar progress mirrors the playback position in milliseconds, so a progress
            // of 25000 with a 10000 step seeks to 15000.
            player?.seekTo(((seekbar?.progress ?: 0) - backIncrementTime).toLong())
        }

        nextSeek?.setOnClickListener {
            player?.seekTo(((seekbar?.progress ?: 0) + forwardIncrementTime).toLong())
        }

        play?.setOnClickListener {
            if (player?.isPlaying == true) {
                player?.pause()
            } else {
                player?.play()
            }
        }

        seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Log.d(TAG, "onProgressChanged:$progress , formUser:$fromUser")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTouch = true
            }

            // The seek happens only when the finger lifts, not on every move; a null seek bar
            // gives -1, which skips the seek.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progress = seekBar?.progress?.toLong() ?: -1
                isTouch = false
                if (progress >= 0) {
                    player?.seekTo(progress)
                }
            }

        })
        observeProgress()
        lottie?.pauseAnimation()
        root?.setOnClickListener {
            (activity as? PreviewActivity)?.showTopBar()
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? PreviewActivity)?.setEnableFullscreen(false)
        // A new player is created on each resume; playWhenReady makes it start as soon as
        // preparation finishes.
        lifecycleScope.launch {
            player = context?.let {
                ExoPlayer.Builder(it)
                    .setMediaSourceFactory(PlayerUtils.createMediaSourceFactory(it))
                    .build()
            }
            player?.repeatMode = Player.REPEAT_MODE_OFF
            player?.addListener(this@MusicPreviewFragment)
            player?.setMediaItems(listOf(MediaItem.fromUri(url)))
            player?.prepare()
            player?.playWhenReady = true
        }
        // The needle is stopped, cleared and replayed, so it runs from its first frame on every
        // resume.
        rotateAnimation.start()
        lottie?.pauseAnimation()
        lottie?.cancelAnimation()
        lottie?.clearAnimation()
        lottie?.playAnimation()
        // The file name is used only when the source is an existing local path; it is the title
        // fallback in onEvents.
        val file = File(url)
        if (file.exists()) {
            name = file.name
        }
    }

    override fun onEvents(player: Player, events: Player.Events) {
        super.onEvents(player, events)
        // contentDuration is negative until the duration is known, so the max and the duration
        // text are set only once it is known, for example 185000 ms for a 3:05 track.
        val time = player.contentDuration
        if (time >= 0) {
            seekbar?.max = time.toInt()
            tvDuration?.text = DateUtils.millisecondToTime(time)
        }
        play?.setImageResource(if (player.isPlaying) R.drawable.icon_play_music_pause else R.drawable.icon_play_music_play)
        title?.text = player.currentMediaItem?.mediaMetadata?.title ?: name
        // Playback state is forwarded through the flow instead of driving the animator here, so
        // only the lifecycle-gated collector touches the rotation.
        viewLifecycleOwner.lifecycleScope.launch {
            playerState.emit(player.isPlaying)
        }
    }

    private fun observeProgress() {
        // Polls the playback position once a second and mirrors it on the UI
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs in the fragment's lifecycleScope rather than the view's, so it lasts until the
            // fragment is destroyed; each step switches to Main because the player was built there
            // and is read on that thread.
            for (i in 0 until Int.MAX_VALUE) {
                withContext(Dispatchers.Main) {
                    val position = player?.contentPosition
                    // With no player the position counts as zero, so the text shows zero time
                    // after onPause releases it.
                    if ((position ?: 0) >= 0) {
                        tvProgress?.text = DateUtils.millisecondToTime(position ?: 0)
                        if (!isTouch)
                            seekbar?.progress = position?.toInt() ?: 0
                    }
                }
                delay(1000)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The collector runs only while the fragment is resumed and restarts with the current
            // value each time it resumes.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                playerState.collectLatest { isPlaying ->
                    Log.d(TAG,"playerState:$isPlaying")
                   if (isPlaying){
                       rotateAnimation.resume()
                   }else{
                       rotateAnimation.pause()
                   }
                }
            }
        }
    }

    /**
     * Only the animations are stopped here; the player is already released in onPause.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rotateAnimation.cancel()
        lottie?.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // The listener is removed before release so that no further onEvents arrive, and nulling
        // the field makes the buttons and the polling loop see no player.
        player?.removeListener(this)
        player?.release()
        player = null
        lottie?.pauseAnimation()
        lottie?.cancelAnimation()
    }
}
