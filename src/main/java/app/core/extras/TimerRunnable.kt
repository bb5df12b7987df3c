/*
 * Runnable that either cancels a timer's pending future or invokes the timer, depending on kind.
 */
package app.core.extras

import com.soltanex.android.core.extras.Timer

class TimerRunnable(val timer: Timer, val kind: Int) : Runnable {
    override fun run() {
        when(this.kind) {
            // CANCEL
            0 -> {
                val future = this.timer.future

                if(future != null) {
                    future.cancel(true)
                }
                
                // Cleared even when there was no future, so the timer holds no cancelled future
                // after this runs.
                this.timer.future = null
            }

            // RUN
            1 -> {
                this.timer.invoke()
            }

            else -> {
                // Any kind other than 0 or 1 also invokes the timer.
                this.timer.invoke()
            }
        }
     }
}
