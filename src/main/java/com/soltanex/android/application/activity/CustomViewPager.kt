/*
 * A ViewPager whose swiping can be switched off. Paging starts disabled, and while it is off both
 * touch overrides return false, so the pager neither intercepts nor consumes touches.
 */
package com.soltanex.android.application.activity

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * context!! throws when a null context is passed.
 */
class CustomViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {
    private var pagingEnabled = false
    fun isPagingEnabled() = pagingEnabled

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (pagingEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (pagingEnabled) {
            super.onTouchEvent(event)
        } else false
    }

    fun setPagingEnabled (inPagingEnabled: Boolean) {
        pagingEnabled = inPagingEnabled
    }
}
