package com.soltanex.android.maps

import android.graphics.Bitmap
import android.os.Handler
import androidx.collection.LruCache
import com.soltanex.android.maps.frame.FrameTimesListener
import com.soltanex.android.maps.frame.FrameTimesTask
import com.soltanex.android.maps.frame.SwarmFrameListener
import com.soltanex.android.maps.frame.SwarmFrameProvider
import com.soltanex.android.maps.frame.SwarmFrameTimes
import com.soltanex.android.maps.frame.SwarmRegionFrameProvider
import com.soltanex.android.maps.frame.SwarmUSFrameProvider
import com.soltanex.android.maps.utils.SwarmHelper
import com.soltanex.android.maps.utils.SwarmLayer
import com.soltanex.android.utils.extensions.zeroIfNull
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

// The Swarm overlay.  This class manages creation & display of the ground or tile overlay on the base map.
// On creation, the SwarmOverlayListener will be informed of animation progress (if this overlay is to
// be animated) & caller will be informed when the animation presentation begins (by calling the [animating]
// property with "true".
class SwarmOverlay () : Observable(), SwarmFrameListener, FrameTimesListener {
  companion object

  private var layer : SwarmLayer? = null                          // Layer being presented in this overlay
  private var frameProvider : SwarmFrameProvider? = null          // Animation frame source
  var frameCache : LruCache<String,BitmapDescriptor>? = null      // LRU cache of ground overlay images
  private var tileOverlay : TileOverlay? = null                   // Map tile overlay reference for non-animated
  private var groundOverlay : GroundOverlay? = null               // Map ground overlay reference for animated
  private var frameTimesTask : FrameTimesTask? = null             // Retrieves available imagery date/time data
  private var frameTimesListener : FrameTimesListener? = null     // Strong hold on the task's listener, which the task keeps weakly
  var listener : SwarmOverlayListener? = null                     // Set on init if overlay creation is to be tracked.
  private var imageTimes : ArrayList<Calendar>? = null            // zulu times of available imagery
  private val handler = Handler()                                 // Handler for animation
  private val advanceFrameTask = object : Runnable {              // Task for advancing animation sequence
    override fun run () {
      frameIndex++
      // TODO: note imageTimes may be null at start of animation, so advances...
      if (frameIndex == frameCache?.size().zeroIfNull()) frameIndex = 0
      val gi = frameCache?.get("frame$frameIndex")
      if ((gi != null) && (groundOverlay != null)) {
        groundOverlay?.let { go ->
          go.setImage(gi)
          notifyDateChanged()
        }
      }
      // Reschedules itself every 500 ms until remove() cancels it, even when no frame was shown
      // this tick.
      handler.postDelayed(this,500)
    }
  }

  // Exposed state properties:

  // Sets the transparency for the underlying overlay.  A nonzero value allows the map layers underneath
  // to show through, which is useful to see other layers like roads or cities.
  var transparency : Float = .5F
  set (value) {
    // Clamps to 0..1; for example -0.2 becomes 0 and 1.4 becomes 1, so the map overlays never
    // receive an out-of-range transparency.
    field = if (value < 0) 0F else value
    if (value > 1) field = 1F
    groundOverlay?.setTransparency(field)
    tileOverlay?.setTransparency(field)
  }

  // Animation frame state & sequence parms.  Rendering a frame produces an async callback to the
  // onFrameAvailable callback.  Animation proceeds by dropping one cached frame into the ground overlay
  // object every 500 ms.  After the last cached frame the sequence loops back to the 1st frame
  var frameIndex : Int = 0                                        // Current animation frame index
  var processedFrames : Int = 0                                   // number of frames processed & cached
  var numRequestedFrames : Int = 6                                // number of frames to request in an ani sequence
    private set

  // Determines if to present overlay as an animation or a static tile.  On assignment, refresh to reflect the current layer
  // (if any)
  var animating : Boolean = false
  set (value) {
    field = value
    // Without frame times there is nothing to draw, so switching modes before the times arrive
    // only records the flag.
    if (layer?.frameTimes != null) refreshOverlay()
  }

  // On init, assign strong reference to listener, if non null:
  constructor (inListener : SwarmOverlayListener?) : this () {
    listener = inListener
  }

  // Reference to global map view
  val map : GoogleMap? get() = SwarmManager.map

  // Return the # of animation frames currently available
  val numAvailableFrames : Int get() = frameCache?.size().zeroIfNull()

  // Sets the # of frames to request in an animation sequence; values outside 2..8 are ignored
  fun setNumAnimationFrames (inNumFrames : Int) {
    // Out-of-range requests leave the previous count in place; for example 10 keeps the current
    // value, which is 6 by default.
    if (inNumFrames in 2..8) numRequestedFrames = inNumFrames
  }

  // Returns either the current map zoom level (if any) or a default value if map view isn't available:
  fun getZoomLevel () : Float {
    val level = map?.cameraPosition?.zoom
    if (level != null) return level
    else return 8F
  }

  // Rebuilds the map radar overlay for either a raster based static tile overlay or a set of image frames based FrameSequence
  // This method is called 1) internally when layer or region reference(s) change (e.g. the 1st legend update
  // when the properties are set) or 2) externally when animation starts or stops.
  fun refreshOverlay () {
    val m = map ?: return
    // Clears any previous tile or ground overlay and animation state first, so only one overlay is
    // ever on the map.
    remove()          // nuke the overlay, if any
    if (animating) layer?.let { l ->
      if (l.frameTimes == null) return
      // Reports 0 of N before any frame arrives, so the caller's progress starts from zero.
      listener?.onOverlayFrameProcessed(0,numRequestedFrames) // init caller progress event
      // "this" is passed so the frame provider can call our callback
      frameProvider = if (l.baseLayer == "lowaltradarcontours") SwarmRegionFrameProvider(m,l,numRequestedFrames)
      else SwarmUSFrameProvider(m,l,numRequestedFrames)
      // Frames come back asynchronously through onFrameAvailable; passing this registers the
      // callback.
      frameProvider?.buildAnimationSequence(this)
    } else layer?.let { l ->
      if (l.frameTimes == null) return
      // zIndex 100 keeps the overlay above other map layers at the same level.
      val opts = TileOverlayOptions().zIndex(100F).transparency(transparency)
      opts.tileProvider(if (l.baseLayer == "lowaltradarcontours") SwarmRegionFrameProvider(m,l,numRequestedFrames)
        else SwarmUSFrameProvider(m,l,numRequestedFrames))
      tileOverlay = m.addTileOverlay(opts)
      tileOverlay?.setTransparency(transparency)
      notifyDateChanged()
    }
  }

  // Notifies caller of the zulu date for the current image.  Handles static & animated cases.
  private fun notifyDateChanged () {
    // Static tiles path:
    if (!animating) layer?.let { l ->
      val regionLayer = l.regionLayer
      val times = if (l.frameTimes == null) null
        else l.frameTimes?.layerTimes(regionLayer)
      times?.let { t ->
        val d = SwarmHelper.dateFromTimestamp(t.last())
        d?.let {
          listener?.onOverlayDateChanged(it)
          setChanged()
          notifyObservers(it)
        }
      }
    } else imageTimes?.let { t ->
      t[frameIndex]?.let { d ->
        listener?.onOverlayDateChanged(d)
        setChanged()
        notifyObservers(d)
      }
    }
  }

  // Called internally as a callback to notify if camera changes - layer in view may've changed out.
  fun cameraChangedTo (position: CameraPosition) {
    val thisLayer = layer?.regionLayer      // Current layer being presented (might not change on camera move, for example...)
    map?.let { layer?.updateRegionLayer(it) }      // Update the region layer to reflect current layer.
    if (!animating) {
      // In static mode the shown date changes only when the region layer changes.
      if (layer?.regionLayer != thisLayer) notifyDateChanged()
    }
    // Restarts an animation that has no active provider, for example after a finished sequence, so
    // the new view gets fresh frames.
    if ((layer?.frameTimes != null) && (frameProvider == null) && animating) refreshOverlay()
  }

  // Method callback notifies each time a frame completes in an animation sequence.
  override fun onFrameAvailable(inFrameNum: Int, inTotalFrames: Int, inBitmap: Bitmap?, inLatLngBounds: LatLngBounds?) {
    val m = map
    // Frames that arrive after remove() has cleared the provider are dropped.
    if ((frameProvider == null) || (m == null)) return
    processedFrames++
    listener?.onOverlayFrameProcessed(processedFrames,inTotalFrames)
    // Once every requested frame is in, the callback is detached and the provider is released;
    // frames that arrive later are ignored by the check above.
    if (processedFrames == inTotalFrames) {
      frameProvider?.buildAnimationSequence(null)
      frameProvider = null
    }
    // A null bitmap still counts toward progress but adds nothing to the cache.
    if (inBitmap == null) return
    val gi = BitmapDescriptorFactory.fromBitmap(inBitmap)
    if (groundOverlay == null) {
      try {
        val groundOverlayOptions = GroundOverlayOptions().zIndex(100F)
        // Without bounds the options carry no image or position, and the add may fail.
        inLatLngBounds?.let { b -> groundOverlayOptions.image(gi).anchor(0F,0F).positionFromBounds(b) }
        groundOverlay = m.addGroundOverlay(groundOverlayOptions)
        groundOverlay?.setTransparency(transparency)
      }
      catch (e : OutOfMemoryError) {
        // When memory runs out the ground overlay is left null; frames are still cached, and the
        // next frame tries the add again.
        groundOverlay = null
      }
    }
    if (frameCache == null) {
      // Holds 8 entries, the upper limit of setNumAnimationFrames, so a full sequence is never
      // evicted. Playback starts with the first frame.
      frameCache = LruCache(8)
      handler.postDelayed(advanceFrameTask,500)
    }
    frameCache?.put("frame$inFrameNum",gi)
  }

  // Callback triggered after a job requesting available swarm RADAR timestamps completed.  Update the layer's
  // internal timestamp array, then refresh the overlay if the timestamps changed.
  override fun onFrameTimesTaskDidComplete(validTimes: Any?) {
    // Ignores results from a task that remove() or a newer request has since cleared.
    frameTimesTask ?: return
    frameTimesTask = null
    val newTimes = validTimes as? SwarmFrameTimes
    // Refreshes only when the new times are non-null and differ; a null result still clears the
    // layer's times.
    val needsRefresh = (newTimes != null) && (newTimes != layer?.frameTimes)
    layer?.frameTimes = newTimes
    if (needsRefresh) refreshOverlay()
  }

  // Callback triggered when a job requesting available swarm frame times (a full day's worth timestamps) has
  // failed.
  override fun onFrameTimesTaskDidFail(errMessage: String) {
    listener?.onOverlayCreationFailed(errMessage)
  }

  // Keeps the zulu times of the animation frame images.
  override fun onImageTimesAvailable(inImageTimes : List<Calendar>) {
    // A copy is kept so later changes to the caller's list don't affect it.
    imageTimes = ArrayList(inImageTimes)
  }

  // Removes the overlay.  Only one class is active at once here, so nuke them both.
  fun remove () {
    // Detaches the provider's callback first, so no late frame recreates the overlay that is
    // removed below.
    frameProvider?.buildAnimationSequence(null)
    frameProvider = null
    frameIndex = 0
    processedFrames = 0
    // Stops the animation loop, so it cannot touch the overlay after it is gone.
    handler.removeCallbacks(advanceFrameTask)
    frameTimesTask = null
    tileOverlay?.remove()
    tileOverlay = null
    groundOverlay?.remove()
    groundOverlay = null
    frameCache?.evictAll()
    frameCache = null
  }

  // Changes & regenerates the tile or ground image overlays using the prevailing parameters.  Call with params
  // from swarm/legends.json below:
  //
  //    baseLayer:lowaltradarcontours
  //    layerParams:time,MOLA
  //    layerStyle:RadarOverlay
  //
  // Where disjoint region parameters are to be applied, include them in the region array, herein for each
  // region...
  internal fun updateOverlayParams (regions: List<SwarmRegion>, baseLayer : String, layerParams : String, layerStyle : String?) {
    // Replaces the layer outright. The overlay is redrawn only after the frame times task
    // completes and reports changed times.
    layer = SwarmLayer(regions,baseLayer,layerParams,layerStyle)
    layer?.let { l ->
      // Build an ordered union of the layer param components & then resolve w/ any region layers.  Then request
      // an update of that time array.
      l.layerParams?.split(',')?.let { src ->
        val allParams = (src + regions.map { r -> r.layer }).distinct().sorted()
        val joinedParams = allParams.joinToString(",")
        var task : FrameTimesTask? = null
        val taskListener = object : FrameTimesListener by this {
          override fun onFrameTimesTaskDidComplete(validTimes: Any?) {
            if (frameTimesTask === task) this@SwarmOverlay.onFrameTimesTaskDidComplete(validTimes)
          }
        }
        task = FrameTimesTask(taskListener,joinedParams)
        frameTimesListener = taskListener
        frameTimesTask = task

        // Use standard layer param string to request timestamp update:
        val handler = Handler()
        // Runs the task on a later pass of the calling thread's looper, not inline.
        frameTimesTask?.let { handler.post(it) }
      }
    }
  }
}
