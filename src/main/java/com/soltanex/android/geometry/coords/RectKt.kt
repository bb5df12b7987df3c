/*
 * Converts an Android RectF into a Rect, or into a float array ordered left, bottom, right, top.
 */
package com.soltanex.android.geometry.coords

import android.graphics.RectF

fun RectF.toRect() = Rect(left,bottom,right,top)
fun RectF.toFloatArray() = floatArrayOf(left,bottom,right,top)
