/*
 * Shows a OneTile layer on the shared GoogleMap, either as one static tile overlay or as a looping
 * ground overlay of downloaded frames. updateOverlayParams builds the layer and posts a
 * frame-times task, and that task's completion stores the times and calls createContentProvider,
 * which picks a path from mAnimating. In animated mode the provider calls onFrameAvailable for
 * each frame, which fills the key list and bitmap cache, creates the ground overlay and starts a
 * handler loop that swaps images every 500 ms. Each shown frame date goes to the listener and to
 * Observable observers.
 */
package com.soltanex.android.maps.one_tile

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.collection.LruCache
import com.soltanex.android.maps.one_tile.listener.OneTileFrameListener
import com.soltanex.android.maps.one_tile.listener.OneTileFrameTimesListener
import com.soltanex.android.maps.one_tile.listener.OneTileOverlayListener
import com.soltanex.android.maps.one_tile.provider.OneTileLayerProvider
import com.soltanex.android.maps.one_tile.provider.OneTileRegionFrameProvider
import com.soltanex.android.maps.one_tile.provider.OneTileUSFrameProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import java.util.Calendar
import java.util.Observable

/**
 * Map overlay that shows a OneTile layer either as a static tile overlay
 * or as an animated ground overlay, and notifies observers of the shown frame date.
 */
class OneTileOverlay : Observable, OneTileFrameListener, OneTileFrameTimesListener {

    //region Companion Object
    companion object {
        private val TAG = "OneTileOverlay"

        // Constant animation interval
        private val ANIMATION_FRAMEDELAY = 500.toLong()
        /**
         * Frame keys are this prefix plus the provider's frame number, so frame 3 becomes
         * "frame3".
         */
        private val KEY_BASE = "frame"
        /**
         * LruCache without a sizeOf override counts entries, so at most 8 descriptors are held and
         * the least recently used one is evicted beyond that.
         */
        private val MAX_FRAMES = 8
        /**
         * Used until setNumAnimationFrames accepts a value in 2..8.
         */
        private val DEFAULT_FRAMES = 6
    }
    //endregion

    //region Private Properties
    private var mSwarmLayer: OneTileLayer? = null
    /**
     * Set only on the static path.
     */
    private var mTileOverlay: TileOverlay? = null
    /**
     * Set on the animated path by the first frame that arrives with bounds.
     */
    private var mGroundOverlay: GroundOverlay? = null
    /**
     * Non-null only while an animated sequence is being built; updateProgress clears it after the
     * last frame, and onFrameAvailable ignores frames while it is null.
     */
    private var mFrameProvider: OneTileLayerProvider? = null
    /**
     * The newest task; the wrapper listener drops replies from any other task.
     */
    private var mFrameTimesTask: OneTileFrameTimesTask? = null
    private var mFrameTimesListener: OneTileFrameTimesListener? = null // the task holds its listener weakly
    /**
     * The no-argument Handler binds to the looper of the thread that builds this overlay, and the
     * animation steps run there.
     */
    private val mAnimationTimer = Handler()

    /**
     * Null until the first frame arrives; creating it also schedules the animation loop.
     */
    private var mFrameBitmaps: LruCache<String,BitmapDescriptor>? = null
    /**
     * Keys in arrival order; the loop cycles through this list by frameIndex, not through the
     * cache.
     */
    private val mFrameKeyIDs: MutableList<String> = mutableListOf()

    /**
     * Indexed by frameIndex in animated mode.
     */
    private var mImageTimes: ArrayList<Calendar>? = null

    private var mListener: OneTileOverlayListener? = null

    private var mAnimating: Boolean = false

    private var mFramesProcessed: Int = 0

    private var numRequestedFrames: Int = 0

    /**
     * Above the tile overlay's 100, so the animation draws over static tiles.
     */
    private var groundOverlayZIndex = 200.0f

    /**
     * Index into mFrameKeyIDs and mImageTimes of the frame being shown.
     */
    var frameIndex = 0
        private set

    val map: GoogleMap?
        get() {
            return OneTileManager.getMap()
        }

    /**
     * Kept within 0..1; init sets 0.5.
     */
    private var mTransparency: Float = 0.0f
    //endregion

    //region Private Methods

    private val mAdvanceFrameTask = object : Runnable {

        // Steps to the next key and wraps at the end, so with 3 keys the index goes 0,1,2,0. Each
        // run posts itself again, so the loop continues until remove cancels it.
        override fun run() {
            frameIndex += 1
            if (frameIndex == mFrameKeyIDs.size) {
                frameIndex = 0
            }
            val currentFrame = mFrameKeyIDs[frameIndex]
            manageGroundOverlayAnimation(currentFrame)
            updateOverlayTime()
            mAnimationTimer.postDelayed(this, ANIMATION_FRAMEDELAY)
        }

    }

    /**
     * Observable.notifyObservers does nothing unless the changed flag is set first.
     */
    private fun broadcastFrameDate(inFrameDate: Calendar) {
        setChanged()
        notifyObservers(inFrameDate)
    }

    /**
     * Without frame times nothing is built; otherwise progress resets to 0 of the requested count
     * and the provider starts a sequence that reports back through onFrameAvailable.
     */
    private fun createAnimatedContentProvider(inMap: GoogleMap) {
        // Handle the animated overlays
        var swarmLayer = mSwarmLayer
        if (swarmLayer != null) {
            val times = swarmLayer.frameTimes
            if (times == null) {
                swarmLayer = null
            }
            if (swarmLayer != null) {
                initProgress()

                mFrameProvider = createFrameProvider(inMap, swarmLayer)
                mFrameProvider?.buildAnimationSequence(this)
            }
        }
    }

    /**
     * remove runs first so that a mode switch or a repeat call leaves no old overlay, cache or
     * timer behind; without a map nothing happens, not even the removal.
     */
    private fun createContentProvider() {
        val map = this.map
        if (map != null) {
            remove()
            if (mAnimating) {
                createAnimatedContentProvider(map)
            } else {
                createStaticContentProvider(map)
            }
        }
    }

    /**
     * Only an exact match of this base layer id gets the region provider, and any other id gets
     * the US provider; both get the current requested frame count.
     */
    private fun createFrameProvider(map: GoogleMap, layer: OneTileLayer): OneTileLayerProvider {
        return if (layer.baseLayer == "radar-base-ref-precip-type-na-contours") {
            OneTileRegionFrameProvider(map, layer, numRequestedFrames)
        } else {
            OneTileUSFrameProvider(map, layer, numRequestedFrames)
        }
    }

    private fun createStaticContentProvider(inMap: GoogleMap) {
        // Handle single frame overlays
        var swarmLayer = mSwarmLayer
        if (swarmLayer != null) {
            val times = swarmLayer.frameTimes
            if (times == null) {
                swarmLayer = null
            }
            if (swarmLayer != null) {
                // z 100 keeps the tiles under the ground overlay at 200.
                val options = TileOverlayOptions().zIndex(100.0f).transparency(mTransparency)
                val frameProvider = createFrameProvider(inMap, swarmLayer)
                // In static mode the provider serves tiles directly, and no animation sequence is
                // built.
                options.tileProvider(frameProvider)
                mTileOverlay = inMap.addTileOverlay(options)
                mTileOverlay?.setTransparency(mTransparency)
                updateOverlayTime()
            }
        }
    }

    /**
     * The provider is handed null before it is dropped, and from then on onFrameAvailable ignores
     * frames.
     */
    private fun deleteContentProvider() {
        val frameProvider = this.mFrameProvider
        if (frameProvider != null) {
            frameProvider.buildAnimationSequence(null)
            this.mFrameProvider = null
        }
    }

    private fun init() {
        mTransparency = 0.5f
        frameIndex = 0
        mFramesProcessed = 0
        numRequestedFrames = DEFAULT_FRAMES
        mAnimating = false
    }

    private fun initProgress() {
        // Starts the listener's progress at 0 of numRequestedFrames before any frame arrives.
        mListener?.onOverlayFrameProcessed(0,numRequestedFrames)
    }

    private fun manageGroundOverlayAnimation(currentFrame: String) {
        // A key missing from the cache, for example one that was evicted, leaves the current image
        // in place.
        mFrameBitmaps?.get(currentFrame)?.let {
            mGroundOverlay?.setImage(it)
        }
    }

    /**
     * Clamps to 0..1: -0.2 becomes 0, 1.5 becomes 1 and 0.3 stays. NaN fails both tests and is
     * returned unchanged.
     */
    private fun processTransparency(inTransparency: Float): Float {
        var transparency = inTransparency
        if (transparency < 0.0F) {
            transparency = 0.0f
        } else if (transparency > 1.0F) {
            transparency = 1.0f
        }
        return transparency
    }

    /**
     * Animated mode reads the time at frameIndex; static mode converts the last timestamp of the
     * region layer's times. A null at any step sends nothing.
     */
    private fun updateOverlayTime() {
        if (mAnimating) {
            mImageTimes?.let { times ->
                times[frameIndex]?.let {
                    mListener?.onOverlayDateChanged(it)
                    broadcastFrameDate(it)
                }
            }
        } else {
            mSwarmLayer?.let { swarmLayer ->
                val regionLayer = swarmLayer.regionLayer
                swarmLayer.frameTimes?.let { times ->
                    times.layerTimes(regionLayer)?.let {
                        OneTileHelper.dateFromTimestamp(it.last())?.let {
                            mListener?.onOverlayDateChanged(it)
                            broadcastFrameDate(it)
                        }
                    }
                }
            }
        }
    }

    private fun updateProgress(inTotalFrames: Int) {
        // The pre-increment makes the first frame report 1 of the total; at 6 of 6 the provider is
        // dropped and later frames are ignored.
        mListener?.onOverlayFrameProcessed(++mFramesProcessed,inTotalFrames)
        if (mFramesProcessed == inTotalFrames) {
            deleteContentProvider()
        }
    }
    //endregion

    //region Constructors
    constructor(): super() {
        init()
    }

    constructor(inListener: OneTileOverlayListener?) {
        // init leaves the listener alone, so setting it first is safe.
        setListener(inListener)
        init()
    }
    //endregion

    //region Camera Methods
    fun cameraChangedTo(position: CameraPosition) {
        // Captured before the map update so that a change in region can be detected.
        val regionLayer = mSwarmLayer?.regionLayer
        map?.run { mSwarmLayer?.updateRegionLayer(this) }
        // In static mode the date is refreshed only when the region changed; in animated mode the
        // timer supplies it.
        if (!mAnimating && mSwarmLayer?.regionLayer != regionLayer) {
            updateOverlayTime()
        }
        // After a finished build the provider is null, so a camera move while animating starts a
        // fresh sequence, and createContentProvider removes the current animation first.
        if (mSwarmLayer?.frameTimes != null && mFrameProvider == null && mAnimating) {
            createContentProvider()
        }
    }
    //endregion

    //region Public Properties
    val numAvailableFrames: Int
        get() = mFrameBitmaps?.size() ?: 0

    val zoomLevel: Float
        get() {
            return map?.run {
                // Falls back to 8 when there is no map or camera position.
                cameraPosition?.zoom ?: 8.0f
            } ?: 8.0f
        }

    val isAnimating: Boolean
        get() = mAnimating
    //endregion

    //region Public Methods
    override fun onFrameAvailable(timestamp: String, inFrameNum: Int, inTotalFrames: Int, inBitmap: Bitmap, inLatLngBounds: LatLngBounds?) {
        Log.d(TAG, "onFrameAvailable: timestamp=$timestamp| inFrameNum=$inFrameNum | inTotalFrames=$inTotalFrames | inBitmap=$inBitmap | inLatLngBounds=$inLatLngBounds")
        // Frames are ignored when no build is active or there is no map, and progress is counted
        // before the frame is stored.
        if (mFrameProvider != null) {
            map?.run {
                updateProgress(inTotalFrames)
                val imageBitmap = BitmapDescriptorFactory.fromBitmap(inBitmap)
                // If the same frame number arrives twice, its key is added twice to the list,
                // while the cache keeps one entry.
                val frameKey = KEY_BASE + inFrameNum
                mFrameKeyIDs.add(frameKey)

                if (mGroundOverlay == null) {
                    // Anchored at 0,0 and placed by the bounds; while the bounds are null the
                    // overlay stays null and later frames try again.
                    mGroundOverlay = inLatLngBounds?.let {
                        map?.addGroundOverlay(
                                GroundOverlayOptions().zIndex(groundOverlayZIndex)
                                        .image(imageBitmap)
                                        .anchor(0.0f,0.0f)
                                        .positionFromBounds(inLatLngBounds)
                                        .transparency(mTransparency)
                                        .visible(true))
                    }
                }

                if (mFrameBitmaps == null) {
                    // Only the first frame creates the cache and schedules the first step 500 ms
                    // later.
                    mFrameBitmaps = LruCache(MAX_FRAMES)
                    mAnimationTimer.postDelayed(mAdvanceFrameTask, ANIMATION_FRAMEDELAY)
                }

                mFrameBitmaps?.put(frameKey, imageBitmap)

                Log.d(TAG, "onFrameAvailable: frameKey = $frameKey")
                Log.d(TAG, "onFrameAvailable: descriptor = $imageBitmap")
            }
        }
    }

    override fun onFrameTimesTaskDidComplete(validTimes: Any?) {
        // A result of any other type becomes null, so createContentProvider removes the old
        // overlay and draws nothing.
        val frameTimes = validTimes as? OneTileFrameTimes?
        Log.d(TAG, "onFrameTimesTaskDidComplete: frameTimes = $frameTimes")
        mSwarmLayer?.frameTimes = frameTimes
        createContentProvider()
    }

    override fun onFrameTimesTaskDidFail(errMessage: String) {
        Log.e(TAG, "onFrameTimesTaskDidFail: $errMessage" )
        mListener?.onOverlayCreationFailed(errMessage)
    }

    override fun onImageTimesAvailable(inImageTimes: List<Calendar>) {
        // Copied, so later changes to the caller's list do not shift the indexes.
        mImageTimes = ArrayList(inImageTimes)
    }

    /**
     * mImageTimes, the layer, the mode, the transparency and the requested count survive this
     * call.
     */
    fun remove() {
        deleteContentProvider()
        mFrameKeyIDs.clear()
        frameIndex = 0
        mFramesProcessed = 0
        mAnimationTimer.removeCallbacks(mAdvanceFrameTask)
        mFrameTimesTask = null
        mTileOverlay?.remove()
        mTileOverlay = null
        mGroundOverlay?.remove()
        mGroundOverlay = null
        mFrameBitmaps?.evictAll()
        mFrameBitmaps = null
    }

    /**
     * Rebuilds only when the layer already has frame times; otherwise the mode is applied when the
     * times task completes.
     */
    fun setAnimating(inAnimating: Boolean) {
        mAnimating = inAnimating
        mSwarmLayer?.run {
            frameTimes?.run {
                createContentProvider()
            }
        }
    }

    fun setListener(inListener: OneTileOverlayListener?) {
        mListener = inListener
    }

    fun setNumAnimationFrames(inNumFrames: Int) {
        // Values such as 1 or 9 are ignored, and a new count takes effect with the next provider
        // built.
        if (inNumFrames in 2..8) {
            numRequestedFrames = inNumFrames
        }
    }

    fun setTransparency(inTransparency: Float) {
        // A provider built later reads mTransparency.
        mTransparency = processTransparency(inTransparency)
        mGroundOverlay?.setTransparency(mTransparency)
        // Background - if a swarm layer is displaying
        mTileOverlay?.run {
            setTransparency(mTransparency)
        }
    }

    internal fun updateOverlayParams(inRegions: List<OneTileRegion>,
                            inBaseLayerId: String,
                            inLayerName: String,
                            inLayerStyle: String?) {
        mSwarmLayer = OneTileLayer(inRegions, inBaseLayerId, inLayerName, inLayerStyle)
        mSwarmLayer?.let { swarmLayer ->
            // Load relevant frame times
            swarmLayer.layerParams?.let { params ->
                Log.d(TAG,"updateOverlayParams: params = $params")
                // Regions with layers b and a plus base c give "a,b,c"; duplicates collapse, so
                // the same set always yields the same string.
                val layerParams = inRegions.map { it.layer }.plus(inBaseLayerId).distinct().sorted().joinToString(",")
                // lateinit lets the listener refer to the task that it is passed to.
                lateinit var frameTask: OneTileFrameTimesTask
                // Only the newest task's times are applied, so an older reply arriving late is dropped.
                val taskListener = object : OneTileFrameTimesListener by this {
                    override fun onFrameTimesTaskDidComplete(validTimes: Any?) {
                        // The field is read when the reply arrives, so a later updateOverlayParams
                        // or a remove, which nulls the field, causes this reply to be dropped.
                        if (mFrameTimesTask === frameTask) this@OneTileOverlay.onFrameTimesTaskDidComplete(validTimes)
                    }
                }
                frameTask = OneTileFrameTimesTask(taskListener, layerParams)
                mFrameTimesListener = taskListener
                mFrameTimesTask = frameTask
                // Posts to the current thread's looper; the !! throws on a thread that has no
                // looper.
                Handler(Looper.myLooper()!!).post(frameTask)
            }
        }
    }

}
//endregion
