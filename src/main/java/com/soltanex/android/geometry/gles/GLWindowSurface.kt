package com.soltanex.android.geometry.gles

import android.graphics.SurfaceTexture
import android.view.Surface

class GLWindowSurface : GLEglSurfaceBase {

    var surface: Surface? = null
    var releaseSurface: Boolean = true

    /**
     * Associates an EGL surface with the native window surface.
     *
     * Set releaseSurface to true if you want the Surface to be released when release() is
     * called.
     */
    constructor(eglCore: GLEglCore?, surface: Surface, releaseSurface: Boolean) : super(eglCore) {
        // The EGL surface is created before the field is set, so a failure leaves surface null.
        createWindowSurface(surface)
        this.surface = surface
        this.releaseSurface = releaseSurface
    }

    /**
     * Associates an EGL surface with the SurfaceTexture.
     */
    constructor(eglCore: GLEglCore?, surfaceTexture: SurfaceTexture) : super(eglCore) {
        // This path never sets surface, so release() has no Surface to free and recreate() throws.
        releaseSurface = true
        createWindowSurface(surfaceTexture)
    }

    /**
     * Recreate from an existing Surface with a new EGL config.
     *
     * @param newEglCore The new EGL configuration.
     */
    fun recreate(newEglCore: GLEglCore) {
        // Only the Surface-based construction can be recreated; the SurfaceTexture path leaves
        // surface null.
        val surface = surface ?: throw RuntimeException("not yet implemented for SurfaceTexture")
        mEglCore = newEglCore
        createWindowSurface(surface)
    }

    /**
     * Releases any resources associated with the EGL surface (and, if configured to do so,
     * with the Surface as well).
     */
    fun release() {
        releaseEglSurface()
        // Nulling surface afterwards keeps a second release() from releasing the Surface twice.
        if (releaseSurface) surface?.release()
        surface = null
    }
}
