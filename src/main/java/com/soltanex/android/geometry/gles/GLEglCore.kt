/*
 * The constructor sets everything up in order: it gets the default display, initialises EGL, picks
 * one config with 8 bits per RGBA channel that can render ES 2, then creates a version 2 context.
 * Any step that fails throws. createWindowSurface and releaseSurface make and destroy surfaces
 * with that config. release tears down the context and display and resets the fields to the
 * no-display and no-context values, so a second release makes no EGL calls.
 */
package com.soltanex.android.geometry.gles

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface

/**
 * An EGL display with an OpenGL ES 2 context (shared with sharedContext, if given) and an RGBA8888
 * window config, for [GLEglSurfaceBase] surfaces.
 */
class GLEglCore(sharedContext: EGLContext? = null) {
    private var eglDisplay: EGLDisplay = EGL14.EGL_NO_DISPLAY
    private var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT
    private var eglConfig: EGLConfig? = null

    init {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (eglDisplay === EGL14.EGL_NO_DISPLAY)
            throw RuntimeException("unable to get EGL14 display")
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        val version = IntArray(2)
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1))
            throw RuntimeException("unable to initialize EGL14")

        val attribs = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE)
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        // Asks for at most one matching config. A successful call that finds zero matches still
        // counts as a failure.
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0)
            throw RuntimeException("unable to find RGBA8888 ES2 EGL config")
        eglConfig = configs[0]

        // Client version 2 matches the ES2 renderable type chosen above.
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, sharedContext ?: EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        checkEglError("eglCreateContext")
    }

    /** Creates an EGL surface for a Surface or SurfaceTexture. */
    fun createWindowSurface(surface: Any): EGLSurface {
        val eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, intArrayOf(EGL14.EGL_NONE), 0)
        checkEglError("eglCreateWindowSurface")
        // This runs after the error query, so an EGL failure reports its error code first.
        if (eglSurface == null)
            throw RuntimeException("surface was null")
        return eglSurface
    }

    fun releaseSurface(eglSurface: EGLSurface) {
        EGL14.eglDestroySurface(eglDisplay, eglSurface)
    }

    /** Destroys the EGL context and terminates the display; the object must not be used afterwards. */
    fun release() {
        if (eglDisplay !== EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from this thread before it is destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(eglDisplay)
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        eglConfig = null
    }

    private fun checkEglError(msg: String) {
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS)
            throw RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error))
    }
}
