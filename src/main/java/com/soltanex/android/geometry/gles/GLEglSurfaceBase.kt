package com.soltanex.android.geometry.gles

import android.opengl.EGL14
import android.opengl.EGLSurface

/**
 * One EGL surface made by an [GLEglCore]; subclasses say what it draws to.
 */
open class GLEglSurfaceBase(protected var mEglCore: GLEglCore?) {
    protected var mEGLSurface: EGLSurface = EGL14.EGL_NO_SURFACE

    /** Creates the window surface for a Surface or SurfaceTexture; only one per object. */
    fun createWindowSurface(surface: Any) {
        // Only one EGL surface per object; call releaseEglSurface before creating another.
        if (mEGLSurface !== EGL14.EGL_NO_SURFACE)
            throw IllegalStateException("surface already created")
        // mEglCore must be non-null here, or this throws.
        mEGLSurface = mEglCore!!.createWindowSurface(surface)
    }

    fun releaseEglSurface() {
        // The handle is reset even when there is no core, so a later createWindowSurface is
        // allowed.
        mEglCore?.releaseSurface(mEGLSurface)
        mEGLSurface = EGL14.EGL_NO_SURFACE
    }
}
