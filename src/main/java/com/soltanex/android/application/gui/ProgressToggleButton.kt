/*
 * An ImageToggleButton that draws a circular progress ring over its image and keeps a hidden
 * ProgressBar beside it in the parent layout. The constructors register a global layout listener,
 * which on the first layout pass adds that ProgressBar with the button's own layout params and
 * then unregisters itself. onSizeChanged works out a centered square from the view size and
 * padding and builds the ring rectangles and paints that onDraw uses. The ring appears only while
 * both progress and progressMax are nonzero.
 */
package com.soltanex.android.application.gui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import kotlin.math.min

class ProgressToggleButton : ImageToggleButton {
    constructor(inContext: Context) : super(inContext) {
        // The listener must be assigned before initDefaults, which registers it with the view tree
        // observer.
        this.layoutListener = ViewTreeObserver.OnGlobalLayoutListener { addProgressBar() }
        initDefaults()
    }

    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs) {
        this.layoutListener = ViewTreeObserver.OnGlobalLayoutListener { addProgressBar() }
        initDefaults()
    }

    private var width = 0
    private var height = 0
    private var backStrokeWidth = 0
    private var frontStrokeWidth = 0

    private var topOffset = 0
    private var bottomOffset = 0
    private var leftOffset = 0
    private var rightOffset = 0

    private var backColor = 0
    private var ringColor = 0
    private var progressColor = 0

    private var progressPaint = Paint()
    private var backPaint = Paint()
    private var frontPaint = Paint()
    private var ringPaint = Paint()

    private var progressRect = RectF()
    private var outerRect = RectF()
    private var innerRect = RectF()

    private var progressBar: ProgressBar? = null

    private var progress = 0
    private var progressMax = 0

    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Duplicates the layout parameters of this button in its parent to create an
     * invisible progress bar view. This allows the button layout to be formatted as
     * normal and the progress bar to be invisible and follow the button's location.
     */
    private fun addProgressBar() {
        // Reuses the button's LayoutParams object, so the bar is positioned with the same
        // parameters as the button.
        val parent = this.parent as ViewGroup
        val params = this.layoutParams
        val bar = ProgressBar(this.context)
        bar.visibility = View.INVISIBLE
        this.progressBar = bar
        parent.addView(bar, params)
        // Unregistering after the first pass ensures only one bar is added; otherwise every layout
        // pass would add another.
        this.viewTreeObserver.removeOnGlobalLayoutListener(this.layoutListener)
    }

    /**
     * Zeroing both values makes onDraw skip the ring.
     */
    fun clearProgress() {
        progress = 0
        progressMax = 0
        invalidate()
    }

    /**
     * Public, so calling it again registers the layout listener again and resets the paints,
     * rectangles and progress.
     */
    fun initDefaults() {
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        height = 0
        width = 0

        backStrokeWidth = 10
        frontStrokeWidth = 10

        topOffset = 5
        bottomOffset = 5
        leftOffset = 5
        rightOffset = 5

        backColor = 0xaa000000.toInt()
        ringColor = 0xaa000000.toInt()
        progressColor = 0xaadddddd.toInt()

        progressPaint = Paint()
        backPaint = Paint()
        frontPaint = Paint()
        ringPaint = Paint()

        progressRect = RectF()
        outerRect = RectF()
        innerRect = RectF()

        progress = 0
        progressMax = 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The track is a full circle in frontPaint, outlined by hairline rings at its inner and
        // outer edges; the progress arc starts at -90 degrees (twelve o'clock) and sweeps
        // clockwise progress * 360 / progressMax degrees. For example, progress 25 of 100 sweeps
        // 90 degrees, from the top to the right-hand side.
        if (progress != 0 && progressMax != 0) {
            canvas.drawArc(progressRect, 360f, 360f, false, backPaint)
            canvas.drawArc(progressRect, 360f, 360f, false, frontPaint)
            canvas.drawArc(outerRect, 360f, 360f, false, ringPaint)
            canvas.drawArc(innerRect, 360f, 360f, false, ringPaint)
            canvas.drawArc(progressRect, -90f, progress * (360f / progressMax), false, progressPaint)
        }
    }

    override fun onSizeChanged(inWidth: Int, inHeight: Int, inOldWidth: Int, inOldHeight: Int) {
        super.onSizeChanged(inWidth, inHeight, inOldWidth, inOldHeight)
        this.width = inWidth
        this.height = inHeight

        // Fits a square into the view: the longer side's excess is split evenly between its two
        // offsets. For a 200x120 view with no padding and 10 px strokes, minD is 120 and the left
        // and right offsets are 40, so progressRect is (50,10,150,110), a 100x100 square.
        val minD = min(inWidth, inHeight)

        val mxDiff = this.width - minD
        val myDiff = this.height - minD
        val myDiffDiv2 = (myDiff / 2)

        this.topOffset = this.paddingTop + myDiffDiv2
        this.bottomOffset = this.paddingBottom + myDiffDiv2
        val mxDiffDiv2 = (mxDiff / 2)

        this.leftOffset = this.paddingLeft + mxDiffDiv2
        this.rightOffset = this.paddingRight + mxDiffDiv2

        val curWidth = this.getWidth()
        val curHeight = this.getHeight()

        this.progressRect = RectF(
            (this.leftOffset + this.backStrokeWidth).toFloat(), (this.topOffset + this.backStrokeWidth).toFloat(),
            (curWidth - this.rightOffset - this.backStrokeWidth).toFloat(), (curHeight - this.bottomOffset - this.backStrokeWidth).toFloat()
        )

        // Inset by half the front stroke, which traces the inner edge of that stroke; in the
        // example above this gives (55,15,145,105), and outerRect gives (45,5,155,115).
        this.innerRect = RectF(
            progressRect.left + (frontStrokeWidth / 2.0f) + 0.0f,
            progressRect.top + (frontStrokeWidth / 2.0f) + 0.0f,
            progressRect.right - (frontStrokeWidth / 2.0f) - 0.0f,
            progressRect.bottom - (frontStrokeWidth / 2.0f) - 0.0f
        )

        this.outerRect = RectF(
            progressRect.left - (frontStrokeWidth / 2.0f) - 0.0f,
            progressRect.top - (frontStrokeWidth / 2.0f) - 0.0f,
            progressRect.right + (frontStrokeWidth / 2.0f) + 0.0f,
            progressRect.bottom + (frontStrokeWidth / 2.0f) + 0.0f
        )

        // The progress arc uses backColor and backStrokeWidth, while the track drawn with
        // frontPaint uses progressColor.
        this.progressPaint.setColor(this.backColor)
        this.progressPaint.isAntiAlias = true
        this.progressPaint.style = Paint.Style.STROKE
        this.progressPaint.setStrokeWidth(backStrokeWidth.toFloat())

        this.frontPaint.setColor(this.progressColor)
        this.frontPaint.isAntiAlias = true
        this.frontPaint.style = Paint.Style.STROKE
        this.frontPaint.setStrokeWidth(frontStrokeWidth.toFloat())

        this.backPaint.setColor(0x000000)
        this.backPaint.isAntiAlias = true
        this.backPaint.style = Paint.Style.FILL

        this.ringPaint.color = this.ringColor
        this.ringPaint.isAntiAlias = true
        this.ringPaint.style = Paint.Style.STROKE
        // A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
        this.ringPaint.strokeWidth = 0.0f

        invalidate()
    }

    /**
     * Every state change hides the companion ProgressBar.
     */
    override fun setChecked(isChecked: Boolean) {
        super.setChecked(isChecked)
        this.progressBar?.visibility = INVISIBLE
    }

    override fun setPressed(isPressed: Boolean) {
        super.setPressed(isPressed)
        this.progressBar?.visibility = INVISIBLE
    }

    /**
     * Values are not clamped; the sweep grows with progress relative to progressMax.
     */
    fun setProgress(inProgress: Int) {
        this.progress = inProgress
        invalidate()
    }

    fun setProgressMax(inProgressMax: Int) {
        this.progressMax = inProgressMax
        invalidate()
    }
}
