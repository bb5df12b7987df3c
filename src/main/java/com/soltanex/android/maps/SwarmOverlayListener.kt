package com.soltanex.android.maps

import java.util.Calendar

// Optional listener interface for callers interested in tracking overlay content creation.
// For example, when for calling the SwarmOverlay with animation enabled  - library routine makes asynchronous
// calls in the process of generating each animation frame.
interface SwarmOverlayListener {

  // Notifications as animation frames are generated:
  fun onOverlayFrameProcessed(numFrame : Int, totalFrames : Int)

  // Indicates imagery for a new zulu time has been changed.  Callers can check/interrogate any associated change
  // in key state like # of frames in the case of a change in zoom or region pan crossing region bounds.
  fun onOverlayDateChanged(frameDate : Calendar)

  // Failure for any reason at all to generate overlay, e.g. due to lack of connectivity:
  fun onOverlayCreationFailed(errString : String)
}
