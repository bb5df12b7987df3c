/*
 * Animator callback for a swipe-to-dismiss handler: it fires onDismiss only when the swipe offset
 * is nonzero, and in every case detaches the swipe view's animation update listener.
 */
package app.viewer

import com.stfalcon.imageviewer.common.gestures.dismiss.SwipeToDismissHandler

class SwipeDismissLambda(val handler: SwipeToDismissHandler, val offset: Float):
    kotlin.jvm.internal.Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<android.animation.Animator?, kotlin.Unit> {
    override fun invoke(animator: android.animation.Animator?) {
        if(offset != 0f) {
            handler.onDismiss.invoke()
        }
        
        handler.swipeView.animate().setUpdateListener(null)
    }
    
}
