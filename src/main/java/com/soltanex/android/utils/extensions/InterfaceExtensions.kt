/*
 * View helpers for finding the hosting activity or a lifecycle-bound coroutine scope, animating a
 * view's height to collapse or expand it, hiding the soft keyboard, inflating children and
 * toggling visibility. Nullable receivers turn the helpers into no-ops or null results. Both
 * animations set layoutParams.height on every frame, so the view ends with a fixed pixel height
 * rather than its previous sizing mode.
 */
package com.soltanex.android.utils.extensions

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

fun View?.activity(): AppCompatActivity? = this?.context.activity()

fun View?.collapseWithAnimation() {
    val view = this ?: return
    val startHeight = view.height
    val endHeight = 0

    ValueAnimator.ofInt(startHeight, endHeight).also { animator ->
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            // Reassigning layoutParams rather than only mutating them triggers a new layout pass,
            // so each frame takes effect.
            view.layoutParams = view.layoutParams.also { it.height = value }
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                // The height stays at 0 in layoutParams, matching expandWithAnimation, which
                // starts from 0.
                view.visibility = View.GONE
            }
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
        })

        animator.start()
    }
}

fun View?.coroutineScopeForActivity(): CoroutineScope? {
    // The scope follows the hosting activity's lifecycle, so work can outlive a fragment's view.
    return this?.context.activity().lifecycleOwner()?.lifecycleScope
}

fun View?.coroutineScopeForFragment(): CoroutineScope? = this?.let {
    try {
        // findFragment throws IllegalStateException when the view is not inside a fragment, which
        // gives null; the scope is cancelled when the fragment's view is destroyed.
        findFragment<Fragment>().viewLifecycleOwner.lifecycleScope
    } catch (e: IllegalStateException) {
        null
    }
}

fun View?.expandWithAnimation() {
    val view = this ?: return
    view.visibility = View.VISIBLE

    // Measuring with UNSPECIFIED height within the parent's width gives the content's natural
    // height, the animation target regardless of the current layout size.
    val parent = view.parent as? View
    // For example, a parent 1080 px wide with 16 px padding on each side gives an AT_MOST limit of
    // 1048.
    val parentWidth = parent?.let { it.width - it.paddingLeft - it.paddingRight } ?: 0
    // An absent or not yet laid out parent (width 0) leaves the width unconstrained.
    val widthSpec = if (parentWidth > 0) {
        View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
    } else {
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    }
    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    view.measure(widthSpec, heightSpec)

    ValueAnimator.ofInt(0, view.measuredHeight).also { animator ->
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            view.layoutParams = view.layoutParams.also { it.height = value }
        }

        animator.start()
    }
}

fun View?.hideSoftKeyboard() {
    val view = this ?: return

    view.let {
        val inputMethodManager = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A detached view has no window token, so nothing is hidden then.
        inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

/**
 * attachToRoot is false: the parent supplies LayoutParams, but the caller must add the view.
 */
fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)

fun View?.toggleGone() {
    val view = this ?: return
    // VISIBLE and INVISIBLE both become GONE; only GONE becomes VISIBLE.
    view.visibility = when (view.visibility == View.GONE) {
        true -> View.VISIBLE
        else -> View.GONE
    }
}

fun View?.toggleInvisible() {
    val view = this ?: return
    // VISIBLE and GONE both become INVISIBLE; only INVISIBLE becomes VISIBLE.
    view.visibility = when (view.visibility == View.INVISIBLE) {
        true -> View.VISIBLE
        else -> View.INVISIBLE
    }
}
