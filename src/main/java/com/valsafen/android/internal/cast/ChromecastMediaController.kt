/*
 * Drives media playback on a Cast receiver through the session's RemoteMediaClient. loadMedia
 * turns a SourceDescription into Cast metadata, text tracks and a load request. The three
 * set*TrackId methods store the chosen audio, video and text ids and send them together as the
 * active set. The class registers itself as the client's callback, with callbackRegistered making
 * adding and removing idempotent. onStatusUpdated creates a CastPlaybackSession when media is
 * present and drops it when not, while release/attach pause and resume that link and closeSession
 * discards the handler.
 */
package com.valsafen.android.internal.cast

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.metadata.ChromecastMetadataDescription
import com.valsafen.android.internal.stream.DateUtils
import com.valsafen.android.internal.util.gson.ValsaFenSerializer
import org.json.JSONObject

internal class ChromecastMediaController(
    private val castSession: CastSession,
    castConfiguration: CastConfiguration,
    private val playerState: ChromecastPlaybackState,
    private val errorListener: CastErrorListener,
    private val trackChangeListener: TrackChangeListener,
    joining: Boolean
) : RemoteMediaClient.Callback() {

    private var audioTrackId: Long? = null
    private var videoTrackId: Long? = null
    private var textTrackId: Long? = null

    /**
     * Captured once at construction, and !! throws if the session has no remote media client yet.
     * The track setters instead read castSession.remoteMediaClient on each call and skip the call
     * when it is null.
     */
    private val remoteMediaClient: RemoteMediaClient = castSession.remoteMediaClient!!
    private var callbackRegistered = false

    var sessionHandler: CastPlaybackSession? = null
        private set

    private var trackMapper: MediaTrackMapper = MediaTrackMapper()

    /**
     * The callback is registered first so status changes are heard. With the AUTO strategy, an
     * existing remote session is picked up at once. Otherwise, unless joining, any media already
     * on the receiver is stopped.
     */
    init {
        registerCallback()
        if (castConfiguration.castStrategy == CastStrategy.AUTO) {
            // Pick up a media session that may already be active
            onStatusUpdated()
        } else if (!joining && remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.stop()
        }
    }

    fun setTrackMapper(trackMapper: MediaTrackMapper) {
        this.trackMapper = trackMapper
    }

    fun getTrackMapper(): MediaTrackMapper {
        return this.trackMapper
    }

    fun getErrorListener(): CastErrorListener {
        return errorListener
    }

    /**
     * Sends every id set so far and skips nulls: with audio 2 and text 5 set and no video, the
     * receiver gets [2, 5]. The video and text setters behave the same way.
     */
    fun setAudioTrackId(id: Long) {
        audioTrackId = id
        castSession.remoteMediaClient?.setActiveMediaTracks(
            listOfNotNull(audioTrackId, videoTrackId, textTrackId).toLongArray()
        )
    }

    fun setVideoTrackId(id: Long) {
        videoTrackId = id
        castSession.remoteMediaClient?.setActiveMediaTracks(
            listOfNotNull(audioTrackId, videoTrackId, textTrackId).toLongArray()
        )
    }

    fun setTextTrackId(id: Long) {
        textTrackId = id
        castSession.remoteMediaClient?.setActiveMediaTracks(
            listOfNotNull(
                audioTrackId, videoTrackId, textTrackId
            ).toLongArray()
        )
    }

    /**
     * Unlike closeSession, this detaches the session handler but keeps it, so attach can
     * re-register the callback and refresh its status.
     */
    fun release() {
        if (callbackRegistered) {
            callbackRegistered = false
            remoteMediaClient.unregisterCallback(this)
        }
        sessionHandler?.detach()
    }

    fun attach() {
        registerCallback()
        sessionHandler?.refreshStatus()
    }

    fun detach() {
        sessionHandler?.detach()
    }

    fun getActiveTrackIds(): List<Long> {
        return castSession.remoteMediaClient?.mediaStatus?.activeTrackIds?.toList() ?: emptyList()
    }

    fun playerState(): ChromecastPlaybackState {
        return playerState
    }

    fun loadMedia(
        sourceDescription: SourceDescription?,
        durationSeconds: Double,
        currentTimeSeconds: Double,
        playbackRate: Double
    ) {
        // With no source, whatever the receiver is playing is stopped and nothing new is loaded.
        if (null == sourceDescription) {
            remoteMediaClient.stop()
            return
        }

        val mediaMetadata: MediaMetadata
        val sourceMetadata = sourceDescription.metadata
        // Cast-specific metadata keeps its media type and fills the known keys. The poster is
        // added as the first image, followed by each listed image; a missing width or height
        // becomes 0.
        if (sourceMetadata is ChromecastMetadataDescription) {
            mediaMetadata = MediaMetadata(sourceMetadata.type.nativeType)
            if (null != sourceMetadata.releaseDate) {
                mediaMetadata.putDate(
                    MediaMetadata.KEY_RELEASE_DATE,
                    DateUtils.parseSimpleDateStringToCalendar(sourceMetadata.releaseDate)
                )
            }
            if (null != sourceMetadata.title) {
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, sourceMetadata.title)
            }
            if (null != sourceMetadata.subtitle) {
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, sourceMetadata.subtitle)
            }
            sourceDescription.poster?.let {
                mediaMetadata.addImage(
                    WebImage(
                        Uri.parse(it)
                    )
                )
            }
            sourceMetadata.images?.let { metaDataImages ->
                metaDataImages.forEach {
                    val image =
                        WebImage(
                            Uri.parse(
                                it.src
                            ),
                            it.width?.toInt() ?: 0,
                            it.height?.toInt() ?: 0
                        )
                    mediaMetadata.addImage(image)
                }
            }
        } else {
            mediaMetadata = MediaMetadata()
            sourceDescription.poster?.let {
                mediaMetadata.addImage(
                    WebImage(
                        Uri.parse(it)
                    )
                )
            }
            // Other metadata is copied as strings under its own keys, with null values left out:
            // {"rating": 4, "note": null} yields only rating = "4".
            sourceMetadata?.data?.let { dataMap ->
                dataMap.mapNotNull { entry -> entry.value?.let { entry.key to it } }
                    .toMap()
                    .forEach {
                        mediaMetadata.putString(it.key, it.value.toString())
                    }
            }
        }
        // Only the first source is cast; an empty list throws here.
        val source = sourceDescription.sources[0]
        val mediaTracks = trackMapper.toMediaTracks(sourceDescription)
        // Duration and start position arrive in seconds and are sent in milliseconds, so 90.5 s
        // becomes 90500.
        val mediaInfo: MediaInfo = MediaInfo.Builder(source.src)
            .setContentType(source.type?.mimeType)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(mediaMetadata)
            .setMediaTracks(mediaTracks)
            .setStreamDuration((durationSeconds * 1000).toLong())
            .build()
        // Rates outside 0.5 to 2.0 fall back to 1.0, so 3.0 is sent as 1.0 while 0.5 and 2.0 pass
        // unchanged.
        val playbackRateToUse = if (playbackRate in 0.5..2.0) playbackRate else 1.0
        val remoteMediaLoadRequestDataBuilder = MediaLoadRequestData.Builder()
            .setAutoplay(true)
            .setCurrentTime((currentTimeSeconds * 1000).toLong())
        // The whole source description, serialized to JSON, goes to the receiver as custom data
        // under the key sourceDescription.
        remoteMediaLoadRequestDataBuilder.setCustomData(
            JSONObject().put(
                "sourceDescription",
                JSONObject(
                    ValsaFenSerializer.toJson(
                        sourceDescription
                    )
                )
            )
        )
        val remoteMediaLoadRequestData = remoteMediaLoadRequestDataBuilder
            .setMediaInfo(mediaInfo)
            .setPlaybackRate(playbackRateToUse)
            .build()
        // The new media has its own tracks, so the ids sent for the last one are dropped.
        audioTrackId = null
        videoTrackId = null
        textTrackId = null
        val mediaLoadResult = remoteMediaClient.load(remoteMediaLoadRequestData)
        mediaLoadResult.setResultCallback(MediaLoadCallback(this))
    }

    /**
     * Removes the callback, then detaches the handler's listeners and discards the handler. A new
     * handler is only built once the callback is registered again and a status arrives.
     */
    fun closeSession() {
        if (callbackRegistered) {
            callbackRegistered = false
            remoteMediaClient.unregisterCallback(this)
        }
        sessionHandler?.detachListeners()
        sessionHandler = null
    }

    /**
     * The flag keeps the client from holding this callback twice.
     */
    fun registerCallback() {
        if (!callbackRegistered) {
            callbackRegistered = true
            remoteMediaClient.registerCallback(this)
        }
    }

    override fun onStatusUpdated() {
        // A player that is idle because playback finished keeps its handler even without a media
        // session; any other sessionless status drops the handler.
        if (!remoteMediaClient.hasMediaSession() && !(remoteMediaClient.playerState == MediaStatus.PLAYER_STATE_IDLE && remoteMediaClient.idleReason == MediaStatus.IDLE_REASON_FINISHED)) {
            // No media session and not idle after finishing: drop the session handler
            sessionHandler?.detachListeners()
            sessionHandler = null
        } else {
            // The handler is built at most once while it exists, and its creation also requests a
            // fresh status answered through MediaStatusCallback. Every update then syncs the
            // handler.
            if (sessionHandler == null) {
                sessionHandler =
                    CastPlaybackSession(playerState, castSession, trackChangeListener)

                remoteMediaClient.requestStatus()
                    .setResultCallback(MediaStatusCallback(this))
            }
            sessionHandler?.syncStatus()
        }
    }

}
