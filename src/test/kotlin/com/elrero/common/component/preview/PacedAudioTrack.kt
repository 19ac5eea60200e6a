package com.elrero.common.component.preview

import android.media.AudioFormat
import android.media.AudioTrack
import android.os.SystemClock
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The host's audio output takes every write at once and reports it played, so a player runs to the
 * end at once. This one plays as a device does: a 250 ms buffer that drains at the sample rate, on
 * the (Robolectric) clock, while playing.
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var written = 0L
    private var played = 0L
    private var since = -1L

    private fun frameSize() = track.channelCount * when (track.audioFormat) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_FLOAT -> 4
        else -> 2
    }

    private fun head(): Long =
        if (since < 0) played else minOf(written, played + (SystemClock.uptimeMillis() - since) * track.sampleRate / 1000)

    private fun room(size: Int) = minOf(size.toLong(), (track.sampleRate / 4 - (written - head())) * frameSize()).toInt().coerceAtLeast(0)

    @Implementation
    override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int =
        super.native_write_byte(data, offset, room(size), format, blocking).also { written += it / frameSize() }

    @Implementation
    override fun native_write_native_bytes(data: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean): Int =
        super.native_write_native_bytes(data, position, room(size), format, blocking).also { written += it / frameSize() }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = head().toInt()

    @Implementation
    override fun play() {
        super.play()
        if (since < 0) since = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        played = head()
        since = -1
    }

    @Implementation
    override fun flush() {
        super.flush()
        written = 0
        played = 0
        if (since >= 0) since = SystemClock.uptimeMillis()
    }
}
