/*
 * Wraps one ExoPlayer built from the given context and loads a local file, an app raw resource or
 * a network URI as a progressive media source. Each prepare method, once its source is resolved,
 * replaces the player's current media source and calls prepare. play only sets playWhenReady, so a
 * prepare call must come first for audio to begin, and release ends the player's use. The
 * registered listener has only empty callbacks and reacts to nothing.
 */
package com.soltanex.android.media.audio

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource


class ExoPlayer(context: Context) {
    /**
     * Built once per instance and exposed publicly; after release it must not be prepared or
     * played again.
     */
    val player = SimpleExoPlayer.Builder(context).build()

    init {
        // Every callback has an empty body, so the listener reacts to no player event.
        player.addListener(object : Player.Listener {
            @Deprecated("Deprecated in Java")
            fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            }

            @Deprecated("Deprecated in Java")
            override fun onLoadingChanged(isLoading: Boolean) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            }

            @Deprecated("Deprecated in Java")
            fun onSeekProcessed() {
            }

            @Deprecated("Deprecated in Java")
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            }

            @Deprecated("Deprecated in Java")
            override fun onPositionDiscontinuity(reason: Int) {
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            }
        })
    }

    fun play() {
        // Only marks the player to play; audio starts once a prepare method has loaded a source
        // and enough of it is buffered.
        player.playWhenReady = true
    }

    fun prepareExoPlayerFromFileUri(uri: Uri) {
        val dataSpec = DataSpec(uri)
        val fileDataSource = FileDataSource()
        try {
            // Opening resolves the URI and throws for an unreadable file; the exception is printed
            // and the player keeps its previous source.
            fileDataSource.open(dataSpec)
            val factory = DataSourceFactory(fileDataSource, 0)
            // If the opened source reports no URI, nothing is prepared.
            fileDataSource.uri?.let {
                val mediaItem = MediaItem.fromUri(it)
                val mediaSource: MediaSource = ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem)
                player.setMediaSource(mediaSource)
                player.prepare()
            }
        } catch(e: FileDataSource.FileDataSourceException) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as prepareExoPlayerFromFileUri, but it reads an app raw resource; the only other
     * difference is the second argument given to DataSourceFactory.
     */
    fun prepareExoPlayerFromRawResourceUri(context: Context, uri: Uri) {
        val dataSpec = DataSpec(uri)
        val rawResourceDataSource = RawResourceDataSource(context)
        try {
            rawResourceDataSource.open(dataSpec)
            val factory = DataSourceFactory(rawResourceDataSource, 1)
            rawResourceDataSource.uri?.let {
                val mediaItem = MediaItem.fromUri(it)
                val mediaSource: MediaSource = ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem)
                player.setMediaSource(mediaSource)
                player.prepare()
            }
        } catch(e: RawResourceDataSource.RawResourceDataSourceException) {
            e.printStackTrace()
        }
    }

    fun prepareExoPlayerFromResId(context: Context, resId: Int) {
        // Turns resId into a raw-resource URI and hands off, so this follows the same open, fail
        // and prepare rules.
        val rawResourceDataSourceUri: Uri = RawResourceDataSource.buildRawResourceUri(resId)
        prepareExoPlayerFromRawResourceUri(context, rawResourceDataSourceUri)
    }

    fun prepareExoPlayerFromURL(context: Context, uri: Uri, userAgent: String) {
        // Nothing is opened here, so a bad URL or a network failure shows up later as a player
        // error, not as an exception from this method.
        val dataSource = DefaultDataSourceFactory(context, userAgent)
        val mediaItem = MediaItem.fromUri(uri)
        val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSource).createMediaSource(mediaItem)
        player.setMediaSource(mediaSource)
        player.prepare()
    }

    fun release() {
        // Frees the player's resources; the wrapper cannot be reused afterwards.
        player.release()
    }
}
