/*
 * A singleton of Android UI helpers for alert dialogs, toasts, a timed splash fade-out, conversion
 * of points and rects between views and the screen, shrinking text to fit a view, tinting, and
 * one-shot layout callbacks. Its only shared state is the current dialog: both dialog methods
 * store the dialog they build, and the shared dismiss listener clears it. Only displayDialogWithOK
 * refuses to open while that field is set. The coordinate helpers all work from
 * getLocationOnScreen offsets. The three text-fitting methods step the size down by one pixel and
 * give up after nine steps.
 */
package com.soltanex.android.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.graphics.drawable.DrawableCompat

import com.soltanex.android.utils.extensions.performOnMainThread
import com.soltanex.android.utils.extensions.performOnMainThreadAfterDelay

object InterfaceHelper {
    private var sCurrentDialog: Dialog? = null
    /**
     * Attached to every dialog built here, so any dismissal (button, code or window) resets
     * sCurrentDialog to null and lets displayDialogWithOK show again.
     */
    private var sDismissListener: DialogInterface.OnDismissListener? = DialogInterface.OnDismissListener { dialog -> sCurrentDialog = null }

    /**
     * Theme_Material_* exists only from API 21, so the NewApi lint check is suppressed on the
     * getter.
     */
    @get:SuppressLint("NewApi")
    val dialogTheme: Int
        get() = android.R.style.Theme_Material_Dialog_Alert

    /**
     * Caps the view at 10 visible lines and makes its text scroll inside itself when it sits in a
     * scrolling parent.
     */
    fun configureScrollingForEmbeddedTextView(inView: TextView) {
        inView.maxLines = 10
        inView.isVerticalScrollBarEnabled = true
        inView.movementMethod = ScrollingMovementMethod()
        inView.setOnTouchListener { view, event ->
            val textView = view as TextView

            // Content height is estimated as lineCount × lineHeight. For example, 15 lines × 40 px
            // = 600 > 400 px view height, so the text can scroll.
            val textIsLarger = textView.lineCount * textView.lineHeight > textView.height
            val moving = event.action == MotionEvent.ACTION_MOVE

            // The parent is told to stop intercepting only while a drag moves over overflowing
            // text, so the inner text scrolls instead of the outer container. The listener returns
            // false so the TextView still handles the event through its ScrollingMovementMethod.
            inView.parent?.requestDisallowInterceptTouchEvent(moving && textIsLarger)
            false
        }
    }

    /**
     * Moves a point given in inFromView's coordinates into inToView's by adding the difference of
     * their screen origins. For example, with from at (100,200) and to at (40,50), the point
     * (10,10) becomes (70,160).
     */
    fun convertPoint(inPoint: Point, inFromView: View, inToView: View): Point {
        val fromViewLocation = IntArray(2)
        inFromView.getLocationOnScreen(fromViewLocation)
        val toViewLocation = IntArray(2)
        inToView.getLocationOnScreen(toViewLocation)

        val xDiff = fromViewLocation[0] - toViewLocation[0]
        val yDiff = fromViewLocation[1] - toViewLocation[1]

        val result = Point(inPoint)
        result.x = inPoint.x + xDiff
        result.y = inPoint.y + yDiff

        return result
    }

    /**
     * Returns quietly without a context or message, while the title is optional. Unlike
     * displayDialogWithOK, it does not check sCurrentDialog and overwrites any stored dialog.
     */
    fun displayDialogWithCustomActionAndCancel(inActivityContext: Context?, inTitle: String?, inMessage: String?, inActionButtonTitle: String, inActionButtonListener: DialogInterface.OnClickListener?) {
        if (inActivityContext == null || inMessage == null)
            return

        // Always ensure UI elements are created on the UI Thread.
        performOnMainThread(Runnable {
            val builder = AlertDialog.Builder(inActivityContext)

            if (inTitle != null) {
                builder.setTitle(inTitle)
            }
            builder.setMessage(inMessage)
            // The dialog can't be cancelled with back or an outside touch, so it closes only
            // through one of its two buttons.
            builder.setCancelable(false)
            // A null listener still gives a working action button, one that only dismisses.
            if (inActionButtonListener != null) {
                builder.setPositiveButton(inActionButtonTitle, inActionButtonListener)
            } else {
                builder.setPositiveButton(inActionButtonTitle) { dialog, which -> dialog.dismiss() }
            }

            builder.setNegativeButton(android.R.string.cancel) { dialog, which -> dialog.dismiss() }

            sCurrentDialog = builder.create()
            sCurrentDialog?.setOnDismissListener(sDismissListener)
            sCurrentDialog?.show()
        })
    }

    fun displayDialogWithOK(inActivityContext: Context?, inTitle: String?, inMessage: String?) {
        // A non-null sCurrentDialog means a dialog from this helper is still open, so the call is
        // dropped rather than stacking a second dialog.
        if (sCurrentDialog != null || inActivityContext == null || inMessage == null)
            return

        // Always ensure UI elements are created on the UI Thread.
        performOnMainThread(Runnable {
            try {
                val builder = AlertDialog.Builder(inActivityContext)

                if (inTitle != null) {
                    builder.setTitle(inTitle)
                }
                builder.setMessage(inMessage)
                builder.setCancelable(false)
                builder.setPositiveButton(android.R.string.ok, { dialog, which -> dialog.dismiss() })

                sCurrentDialog = builder.create()
                sCurrentDialog?.setOnDismissListener(sDismissListener)
                sCurrentDialog?.show()
            } catch (e: WindowManager.BadTokenException) {
                // The window of the given context is no longer valid; the dialog is not shown.
                sCurrentDialog = null
            }
        })
    }

    fun displayToast(message: String?) {
        if (message == null) {
            return
        }

        // Uses the application context, so a toast can be shown without an activity. If that
        // context is unavailable, nothing is shown.
        val context = ResourceHelper.appContext() ?: return

        performOnMainThread {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    fun getActivityContentView(activity: Activity): ViewGroup? {
        // android.R.id.content is the container that holds the activity's set content view. A
        // non-ViewGroup or a missing view gives null.
        val decorView = activity.findViewById<View>(android.R.id.content);
        return when (decorView) {
            is ViewGroup -> decorView
            else -> null
        }
    }

    fun getStatusBarHeight(inActivity: Activity): Int {
        val resources = inActivity.resources
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
        // found.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")

        var result = 0

        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }

        // If the dimension is missing or zero, the top of the window's visible display frame is
        // used instead. If that is also 0, the method returns 0.
        if (result == 0) {
            val rectangle = Rect()
            val window = inActivity.window
            window.decorView.getWindowVisibleDisplayFrame(rectangle)
            result = rectangle.top
        }

        return result
    }

    /**
     * Return a text size that has been scaled based on the inputted view dimensions so that the text
     * will appropriately fit within the view.
     *
     * @param inView The view that contains the text.
     * @param inText The text to scale to fit in the view.
     * @return A text size that has been scaled down to fit within the view, or 0 if no fitting size was found.
     */
    fun getTextSizeScaledToFit(inView: TextView, inText: String): Float {
        // The initial bounds are placeholders that getTextBounds overwrites.
        val textBounds = Rect(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)

        // This is the view's own paint, so the sizes tried in the loop stay on it after the method
        // returns.
        val textPaint = inView.paint
        textPaint.getTextBounds(inText, 0, inText.length, textBounds)

        val viewWidth = inView.width - (inView.paddingLeft + inView.paddingRight)
        val viewHeight = inView.height - (inView.paddingTop + inView.paddingBottom)

        // An unmeasured view (zero content width or height) gets its current size back unchanged.
        if (viewWidth == 0 || viewHeight == 0) {
            return inView.textSize
        }

        var textSize = inView.textSize
        val decrementSize = 1.0f

        var numAttempts = 0
        val maxAttempts = 10
        // Because of the pre-increment, at most 9 decrements run. Starting at 20 px, a fit at 17
        // px leaves numAttempts at 3 and returns 17. If the text is still too big at 11 px,
        // numAttempts reaches 10 and the loop stops.
        while (((textBounds.width()) > viewWidth || (textBounds.height() > viewHeight)) && ++numAttempts < maxAttempts) {
            // The text is wider than the view. So we'll continually reduce the size
            // until it's close enough.
            textSize -= decrementSize
            textPaint.textSize = textSize
            textPaint.getTextBounds(inText, 0, inText.length, textBounds)
        }

        // Reaching the cap signals failure with 0, even though the paint is left at the last size
        // tried.
        return if (numAttempts == maxAttempts) 0.0f else textSize
    }

    /** Returns whether the activity is in multi-window mode; always false before Android N. */
    @SuppressLint("NewApi")
    fun isInMultiWindowMode(activity: Activity): Boolean {
        return if (PlatformHelper.hasNougat()) activity.isInMultiWindowMode else false
    }

    /**
     * Adds the view's screen origin. screenPointToLocal below subtracts it, so the two are
     * inverses while the view stays put.
     */
    fun localPointToScreen(inView: View, inLocalPoint: PointF): PointF {
        val locationOnScreen = IntArray(2)
        inView.getLocationOnScreen(locationOnScreen)
        val xPos = inLocalPoint.x + locationOnScreen[0]
        val yPos = inLocalPoint.y + locationOnScreen[1]
        return PointF(xPos, yPos)
    }

    fun localRectToScreen(inView: View, inLocalRect: RectF): RectF {
        val locationOnScreen = IntArray(2)
        inView.getLocationOnScreen(locationOnScreen)
        // Works on a copy, so the caller's rect is not offset.
        val returnRect = RectF(inLocalRect)
        returnRect.offset(locationOnScreen[0].toFloat(), locationOnScreen[1].toFloat())
        return returnRect
    }

    fun removeSplash(inSplashView: View?) {
        if (inSplashView == null) {
            return
        }

        // Precondition: the view must have a parent ViewGroup. A null or other parent makes this
        // cast throw.
        val parent = inSplashView.parent as ViewGroup
        parent.removeView(inSplashView)
    }

    /**
     * Like getTextSizeScaledToFit, but it works on a bare paint and leaves 5 px of margin on every
     * side.
     */
    fun scaleTextSizeToFit(inText: String, inPaint: TextPaint, inViewWidth: Int, inViewHeight: Int) {
        if (inViewWidth == 0 || inViewHeight == 0)
            return

        val cellDimensions = Rect(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)
        inPaint.getTextBounds(inText, 0, inText.length, cellDimensions)
        // A negative inset grows the rect, so text 200 px wide must fit in 210 px.
        cellDimensions.inset(-5, -5)

        var numAttempts = 0
        val maxAttempts = 10
        var textSize = inPaint.textSize
        val decrementSize = 1.0f
        while ((cellDimensions.width() > inViewWidth || cellDimensions.height() > inViewHeight) && ++numAttempts < maxAttempts) {
            // The text is wider than the view. So we'll continually
            // reduce the size until it's close enough.
            textSize -= decrementSize
            inPaint.textSize = textSize
            inPaint.getTextBounds(inText, 0, inText.length, cellDimensions)
            cellDimensions.inset(-5, -5)
        }

        // After nine failed steps the paint keeps the last size tried, since the loop already set
        // it.
        if (numAttempts == maxAttempts)
            return

        inPaint.textSize = textSize
    }

    fun screenPointToLocal(inScreenPoint: PointF, inToView: View): PointF {
        val locationOnScreen = IntArray(2)
        inToView.getLocationOnScreen(locationOnScreen)
        val xPos = inScreenPoint.x - locationOnScreen[0]
        val yPos = inScreenPoint.y - locationOnScreen[1]
        return PointF(xPos, yPos)
    }

    /**
     * Runs the callback once, after the next global layout pass. Null arguments make it a no-op.
     */
    fun setLayoutCompletedCallback(view: View?, callback: (() -> Unit)?) {
        if (view == null || callback == null) {
            return
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                callback.invoke()
                // The observer is fetched again because the one used to register may no longer be
                // alive, and removing from a dead observer throws.
                val observer = view.viewTreeObserver

                if (observer.isAlive)
                    observer.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun setTint(inImageView: ImageView?, inColorStateListResId: Int) {
        // A resource id of 0 means no tint and is ignored. A missing color list or drawable also
        // leaves the view untouched.
        if (inImageView == null || inColorStateListResId == 0) {
            return
        }

        val colorStateList = ResourceHelper.getColorStateList(inColorStateListResId) ?: return

        // From Lollipop on, the drawable is tinted directly.
        if (PlatformHelper.hasLollipop()) {
            val imageDrawable = inImageView.drawable ?: return
            imageDrawable.setTintList(colorStateList)
        } else {
            // Before Lollipop, the drawable is wrapped so the compat tint applies. The wrapper
            // must be set back on the view because the tint lives on the wrapper.
            val imageDrawable = inImageView.drawable?.let { DrawableCompat.wrap(it) } ?: return
            DrawableCompat.setTintList(imageDrawable, colorStateList)
            inImageView.setImageDrawable(imageDrawable)
        }
    }

    /**
     * Without a splash view or a callback, nothing happens and the callback is never called. The
     * image name is chosen as the phone image, or the tablet image for the current orientation.
     */
    fun showSplash(activity: Activity, splashView: ImageView?, durationMs: Long, callback: (() -> Unit)?) {
        if (splashView == null || callback == null) {
            return
        }

        val imageName = when {
            DeviceHelper.isPhone -> "launch_image_phone"
            DeviceHelper.isLandscape -> "launch_image_tablet_landscape"
            else -> "launch_image_tablet_portrait"
        }

        val drawableId = ResourceHelper.getDrawableId(imageName)
        // If no drawable matches, the view is left as it was, but the delayed fade-out, removal
        // and callback still run.
        if (drawableId != 0) {
            splashView.setImageResource(drawableId)
            splashView.visibility = View.VISIBLE
        }

        // After durationMs the view fades out. When the fade ends, the view is removed from its
        // parent, tablets return to sensor-driven orientation, and then the callback runs.
        performOnMainThreadAfterDelay(Runnable {
            val fadeOutAnimation = AnimationUtils.loadAnimation(splashView.context, R.anim.fadeout_image)
            // This overrides whatever duration the fadeout_image resource declares.
            fadeOutAnimation.duration = 300
            fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    InterfaceHelper.removeSplash(splashView)

                    // Unlock the screen
                    if (DeviceHelper.isTablet) {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    }

                    callback.invoke()
                }

                override fun onAnimationStart(animation: Animation) {

                }

            })

            splashView.startAnimation(fadeOutAnimation)

        }, durationMs)
    }

    /** Does a touch event occur within a given view?
     *
     * @param inEvent   The touch motion event.
     * @param inView    The view to test.
     * @return True if the point of contact occurred within the view.
     */
    fun touchOccurredInView(inEvent: MotionEvent?, inView: View?): Boolean {
        if (inEvent == null || inView == null) {
            return false
        }

        // Raw coordinates are screen-based, so they are compared with the view's on-screen rect.
        // Rect.contains excludes the right and bottom edges, so a view at x 0–99 of width 100
        // rejects rawX 100.
        val touchX = inEvent.rawX.toInt()
        val touchY = inEvent.rawY.toInt()

        val coordinates = IntArray(2)
        inView.getLocationOnScreen(coordinates)

        val viewRect = Rect(coordinates[0], coordinates[1],
                coordinates[0] + inView.width, coordinates[1] + inView.height)

        return viewRect.contains(touchX, touchY)
    }

    /**
     * Shrinks the view's text in place, starting from a size in scaled pixels.
     */
    fun scaleTextSizeToFit(inText: String, initialScaledPixelSize: Float, inView: TextView) {
        val textBounds = Rect(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)

        val textPaint = inView.paint
        textPaint.getTextBounds(inText, 0, inText.length, textBounds)

        val viewWidth = inView.width - (inView.paddingLeft + inView.paddingRight)
        val viewHeight = inView.height - (inView.paddingTop + inView.paddingBottom)

        if (viewWidth == 0 || viewHeight == 0) {
            return
        }

        // DeviceHelper.scaledPixelsToPixels converts the initial size to pixels, so each step
        // below removes one pixel.
        var textSize = DeviceHelper.scaledPixelsToPixels(initialScaledPixelSize)
        val decrementSize = 1.0f

        var numAttempts = 0
        val maxAttempts = 10
        while (((textBounds.width()) > viewWidth || (textBounds.height() > viewHeight)) && ++numAttempts < maxAttempts) {
            // The text is wider than the view. So we'll continually reduce the size
            // until it's close enough.
            textSize -= decrementSize
            textPaint.setTextSize(textSize)
            textPaint.getTextBounds(inText, 0, inText.length, textBounds)
        }

        // On failure the view's text size is not set, although its paint already holds the last
        // size tried.
        if (numAttempts == maxAttempts)
            return

        // COMPLEX_UNIT_PX applies the pixel value as is, without converting it from sp a second
        // time.
        inView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }
}
