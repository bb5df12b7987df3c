/*
 * Turns an activity's window layout info flow into calls on the given FoldingFeatureObserver,
 * which maps each value and also takes the results. collect suspends until that flow completes, so
 * the calling coroutine's scope decides how long updates keep arriving. Repeats are detected by
 * equality with the previous value only.
 */
package app.window.folding

import android.app.Activity
import androidx.slidingpanelayout.widget.FoldingFeatureObserver
import androidx.slidingpanelayout.widget.`FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$collect$1`
import androidx.slidingpanelayout.widget.`FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$mapNotNull$1`
import kotlinx.coroutines.flow.distinctUntilChanged

class FoldingFeatureCollector(val observer: FoldingFeatureObserver, val activity: Activity) {

    suspend fun collect() {
        // Maps each layout info through the observer, skips repeats and hands the rest back to the observer
        `FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$mapNotNull$1`(
            this.observer.a.windowLayoutInfo(this.activity),
            this.observer
        )
            .distinctUntilChanged()
            .collect(`FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$collect$1`(this.observer))
    }
}
