package com.soltanex.android.utils.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.graphics.drawable.DrawableCompat

import support.ActiveDialogDismissListener

import com.soltanex.android.utils.extensions.performOnMainThread
import com.soltanex.android.utils.extensions.performOnMainThreadAfterDelay

/** A utility object that implements various methods related to UI operations and behaviors.
 */
object InterfaceHelper {

    internal val activeDialogDismissListener = ActiveDialogDismissListener()

    internal var activeDialog: AlertDialog? = null

    fun scaleTextSizeToFit(inText: String,
                           inPaint: TextPaint,
                           inViewWidth: Int,
                           inViewHeight: Int) {
        // Returns before measuring when either dimension is zero, leaving the paint's text size
        // untouched.
        if ((inViewWidth == 0) || (inViewHeight == 0)) return

        val bounds = Rect(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)

        inPaint.getTextBounds(inText, 0, inText.length, bounds)

        // Widens the measured bounds by 5 pixels on every side, so a 100 by 20 text box counts as
        // 110 by 30 when compared with the view.
        bounds.inset(-5, -5)

        // Start at the paint's current text size and shrink it in steps of 1.
        var textSize = inPaint.getTextSize()

        var iter = 0

        // The loop runs at most 9 times, so the size shrinks by no more than 9 units; iter reaches
        // 10 only when the text still does not fit after those steps.
        while (((bounds.width() > inViewWidth) || (bounds.height() > inViewHeight)) && (++iter < 10)) {
            textSize--
            inPaint.setTextSize(textSize)

            inPaint.getTextBounds(inText, 0, inText.length, bounds)

            // The same 5 pixel margin is reapplied after each measurement, because getTextBounds
            // overwrites the rectangle.
            bounds.inset(-5, -5)
        }

        // No fitting size was found within 10 iterations.
        if (iter == 10) return

        // When the loop gave up, the paint keeps the last size set inside the loop rather than
        // this value, since the paint was already changed on every step.
        inPaint.setTextSize(textSize)
    }

    fun scaleTextSizeToFit(inText: String, initialScaledPixelSize: Float, inView: TextView) {
        val paint = inView.paint

        val bounds = Rect(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)

        paint.getTextBounds(inText, 0, inText.length, bounds)

        // The space available to the text excludes the view's padding.
        val viewWidth = inView.width - (inView.paddingLeft + inView.paddingRight)
        val viewHeight = inView.height - (inView.paddingTop + inView.paddingBottom)

        // Only an exact zero returns early; padding larger than the view gives a negative size,
        // which the loop treats as never fitting.
        if ((viewWidth == 0) || (viewHeight == 0)) return

        // Start at the given scaled pixel size and shrink it in steps of 1.
        var textSize = DeviceHelper.scaledPixelsToPixels(initialScaledPixelSize)

        var iter = 0

        // Unlike the paint-based overload, no margin is added here, and the first measurement uses
        // the paint's current size rather than textSize.
        while (((bounds.width() > viewWidth) || (bounds.height() > viewHeight)) && (++iter < 10)) {
            textSize--

            paint.setTextSize(textSize)

            paint.getTextBounds(inText, 0, inText.length, bounds)
        }

        // The method won't be able to find a reasonable string size in 10 iterations.
        // Therefore, we have to bail.
        if (iter == 10) return

        // COMPLEX_UNIT_PX is required because textSize is already in pixels; passing it as scaled
        // pixels would scale it a second time.
        inView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    fun getActivityContentView(activity: Activity): ViewGroup? {
        val viewToCheck = activity.findViewById<View>(android.R.id.content)

        return if (viewToCheck is ViewGroup) viewToCheck else null
    }

    fun getTextSizeScaledToFit(inView: TextView, inText: String): Float {
        val paint = inView.paint

        val bounds = Rect(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)

        paint.getTextBounds(inText, 0, inText.length, bounds)

        // The space available to the text excludes the view's padding.
        val viewWidth = inView.width - (inView.paddingLeft + inView.paddingRight)
        val viewHeight = inView.height - (inView.paddingTop + inView.paddingBottom)

        // A view that has not been laid out yet reports its current size unchanged instead of a
        // computed one.
        if ((viewWidth == 0) || (viewHeight == 0)) return inView.textSize

        // Start at the view's current text size and shrink it in steps of 1.
        var textSize = inView.textSize

        var iter = 0

        // Shrinks the view's own paint while measuring, so the view's paint is left at the last
        // size tried even though the result is only returned.
        while (((bounds.width() > viewWidth) || (bounds.height() > viewHeight)) && (++iter < 10)) {
            textSize--

            paint.setTextSize(textSize)

            paint.getTextBounds(inText, 0, inText.length, bounds)
        }

        // The method won't be able to find a reasonable string size in 10 iterations.
        // Therefore, we have to bail.
        if (iter == 10) return 0.0f

        return textSize
    }

    fun configureScrollingForEmbeddedTextView(inView: TextView) {
        // Limits the view to ten visible lines so that the longer text scrolls inside it.
        inView.setMaxLines(10)

        inView.isVerticalScrollBarEnabled = true

        inView.movementMethod = ScrollingMovementMethod()

        // Keep the parent from intercepting touches while the text is being scrolled.
        inView.setOnTouchListener { _, event ->
            inView.parent.requestDisallowInterceptTouchEvent(true)

            // Hands touch control back to the parent once the finger lifts; the listener returns
            // false so the view still gets the event and scrolls.
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                inView.parent.requestDisallowInterceptTouchEvent(false)
            }

            false
        }
    }

    fun setTint(inImageView: ImageView?, inColorStateListResId: Int) {
        // It is completely possible for the method to receive invalid arguments and not
        // blow up as no tint is to be applied.
        if ((inImageView == null) || (inColorStateListResId == 0)) return

        val colorStateList =
            ResourceHelper.getColorStateList(inColorStateListResId) ?: return

        // On older platforms the drawable is wrapped with DrawableCompat and set back on the view,
        // since only the wrapper carries the tint.
        if (PlatformHelper.hasLollipop()) {
            inImageView.drawable?.let { drawable ->
                drawable.setTintList(colorStateList)
            }
        } else {
            // As in the branch above, a missing drawable is skipped rather than wrapped.
            val wrappedDrawable = inImageView.drawable?.let { DrawableCompat.wrap(it) }

            wrappedDrawable?.let { nonNullWrappedDrawable ->
                DrawableCompat.setTintList(nonNullWrappedDrawable, colorStateList)

                inImageView.setImageDrawable(wrappedDrawable)
            }
        }
    }

    /** Provides the height of the status bar.
     *
     * @param inActivity The active activity.
     * @return The height of the status bar in pixels.
     */
    fun getStatusBarHeight(inActivity: Activity): Int {
        val resources = inActivity.resources

        // Returns 0 when the platform defines no such dimension, which selects the fallback below.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")

        var result: Int =
            if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0

        if (result == 0) {
            // If the operating system didn't tell us the height of the status bar, we
            // use the top edge of the window's visible display frame.
            val r = Rect()

            // The fallback assumes the visible frame starts right below the status bar; before
            // layout it may report 0.
            inActivity.window.decorView.getWindowVisibleDisplayFrame(r)

            result = r.top
        }

        return result
    }

    @SuppressLint("NewApi")
    fun isInMultiWindowMode(activity: Activity): Boolean {
        return if (PlatformHelper.hasNougat()) activity.isInMultiWindowMode else false
    }

    fun convertPoint(inPoint: Point, inFromView: View, inToView: View): Point {
        // The general strategy here is to convert the point to diffs relative to
        // the screen, then apply that diffs to the absolute location on the screen
        // that we want the point mapped to.  The result will end up being point-(to-from)

        val fromViewScreenPoint = IntArray(2)
        inFromView.getLocationOnScreen(fromViewScreenPoint)

        val toViewScreenPoint = IntArray(2)
        inToView.getLocationOnScreen(toViewScreenPoint)

        // Example: from-view at screen (100, 200) and to-view at (40, 50) give a diff of (60,
        // 150), so the point (5, 5) maps to (65, 155).
        val diffX = fromViewScreenPoint[0] - toViewScreenPoint[0]
        val diffY = fromViewScreenPoint[1] - toViewScreenPoint[1]

        // Copies the input point, so the caller's Point is not changed.
        val result = Point(inPoint)

        result.x += diffX
        result.y += diffY

        return result
    }

    /** Converts a point in the view's coordinates to screen coordinates.
     *
     * @return The point in screen coordinates.
     */
    fun localPointToScreen(inView: View, inLocalPoint: PointF): PointF {
        val viewCoord = IntArray(2)

        inView.getLocationOnScreen(viewCoord)

        return PointF(inLocalPoint.x + viewCoord[0], inLocalPoint.y + viewCoord[1])
    }

    fun localRectToScreen(inView: View, inLocalRect: RectF): RectF {
        val viewCoord = IntArray(2)

        inView.getLocationOnScreen(viewCoord)

        val screenRect = RectF(inLocalRect)

        screenRect.offset(viewCoord[0].toFloat(), viewCoord[1].toFloat())

        return screenRect
    }

    @SuppressLint("NewApi")
    fun getDialogTheme(): Int {
        return android.R.style.Theme_Material_Dialog_Alert
    }

    fun screenPointToLocal(inScreenPoint: PointF, inToView: View): PointF {
        val viewCoord = IntArray(2)

        inToView.getLocationOnScreen(viewCoord)

        return PointF(inScreenPoint.x - viewCoord[0], inScreenPoint.y - viewCoord[1])
    }

    fun touchOccurredInView(inEvent: MotionEvent?, inView: View?): Boolean {
        if ((inEvent == null) || (inView == null)) return false

        val bounds = IntArray(2)

        inView.getLocationOnScreen(bounds)

        val rect = Rect(bounds[0],
            bounds[1],
            bounds[0] + inView.width,
            bounds[1] + inView.height)

        // Raw coordinates are screen-relative, which matches getLocationOnScreen; event.x and
        // event.y would be view-relative.
        val x = inEvent.rawX.toInt()
        val y = inEvent.rawY.toInt()

        return rect.contains(x, y)
    }

    fun showSplash(activity: Activity, splashView: ImageView?, durationMs: Long, callback: (() -> Unit)?) {
        // Without both a view and a callback nothing runs, including the delayed fade and the
        // orientation change.
        if ((splashView == null) || (callback == null)) return

        val launchAssetName = if (DeviceHelper.isPhone) {
            "launch_image_phone"
        } else {
            if (DeviceHelper.isLandscape)
                "launch_image_tablet_landscape"
            else
                "launch_image_tablet_portrait"
        }

        val launchResId = ResourceHelper.getDrawableId(launchAssetName)

        // A missing asset leaves the splash view as it was, but the fade and the callback still
        // run after the delay.
        if (launchResId != 0) {
            splashView.setImageResource(launchResId)
            splashView.setVisibility(View.VISIBLE)
        }

        // Once the duration has elapsed, fade the splash out and remove it.
        performOnMainThreadAfterDelay({
            val fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)

            fadeOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    removeSplash(splashView)

                    if (DeviceHelper.isTablet) {
                        // Lets tablets rotate again once the splash is gone.
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    }

                    callback()
                }

                override fun onAnimationRepeat(animation: Animation) {
                    // Not used
                }

                override fun onAnimationStart(animation: Animation) {
                    // Not used
                }
            })

            splashView.startAnimation(fadeOut)
        }, durationMs)
    }

    fun setLayoutCompletedCallback(view: View?, callback: (() -> Unit)?) {
        if ((view == null) || (callback == null)) return

        view.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs the callback on the first layout pass only, then unregisters itself.
                override fun onGlobalLayout() {
                    // We don't have any idea if the tree observer is going to be alive by the
                    // time the callback can finish executing.
                    callback()

                    // Fetches the observer again because the one captured at registration may no
                    // longer be alive after layout.
                    val observer = view.viewTreeObserver

                    if (observer.isAlive) observer.removeOnGlobalLayoutListener(this)
                }
            })
    }

    fun displayToast(message: String?) {
        if (message == null) return

        val activity = ResourceHelper.appContext()

        if (activity == null) return

        performOnMainThread {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun displayDialogWithOK(inActivityContext: Context?, inTitle: String?, inMessage: String?) {
        // Only one OK dialog at a time; further requests are dropped until the dismiss listener
        // clears activeDialog. The check runs before the main-thread hop, so two quick calls can
        // both pass it.
        if ((activeDialog == null) && (inActivityContext != null) && (inMessage != null)) {
            performOnMainThread {
                activeDialog = with(AlertDialog.Builder(inActivityContext, getDialogTheme())) {
                    setMessage(inMessage)

                    if (inTitle != null) setTitle(inTitle)

                    setPositiveButton(android.R.string.ok, null)

                    create()
                }

                // This listener is called under any circumstances in which the dialog
                // disappears or gets dismissed.
                with(activeDialog!!) {
                    // Clearing activeDialog on dismiss is what lets later calls show a dialog
                    // again.
                    setOnDismissListener { activeDialog = null }

                    show()
                }
            }
        }
    }

    /**
     * This variant does not track activeDialog, so several can be open at once.
     */
    fun displayDialogWithCustomActionAndCancel(
        inActivityContext: Context?,
        inTitle: String?,
        inMessage: String?,
        inActionButtonTitle: String,
        inActionButtonListener: DialogInterface.OnClickListener?) {
        if ((inActivityContext != null) && (inMessage != null)) {
            performOnMainThread {
                val alert = with(AlertDialog.Builder(inActivityContext, getDialogTheme())) {
                    setMessage(inMessage)

                    if (inTitle != null) setTitle(inTitle)

                    setPositiveButton(inActionButtonTitle, inActionButtonListener)

                    setNegativeButton(android.R.string.cancel) {
                        dialog, _ -> dialog.dismiss()
                    }

                    create()
                }

                alert.show()
            }
        }
    }

    /** Removes the provided view from its parent.
     *
     * This does not do anything about deallocation.  That is still up to the calling code.
     *
     * @param inSplashView The view to remove from the interface's view hierarchy.
     */
    fun removeSplash(inSplashView: View?) {
        if (inSplashView == null) return

        // Throws if the view has no parent or its parent is not a ViewGroup.
        val viewParent = inSplashView.parent as ViewGroup

        viewParent.removeView(inSplashView)
    }
}
