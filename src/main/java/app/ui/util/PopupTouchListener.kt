package app.ui.util

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.DragStartHelper
import com.soltanex.android.application.gui.InfoPopup
import com.valteno.android.weatherops.helpers.MigrationActivity

/**
 * kind picks the type target is cast to; any kind outside 0 to 2 expects a MigrationActivity.
 */
class PopupTouchListener(
    private val target: Any,
    private val kind: Int
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (kind) {
            0 -> (target as DragStartHelper).onTouch(v, event)
            1 -> {
                (target as InfoPopup).hide()
                // Consumes the touch, so nothing else handles it.
                true
            }
            2 -> {
                v as TextView
                target as TextView
                // Keep the parent from stealing drags while the text is taller than its view
                target.parent?.requestDisallowInterceptTouchEvent(
                    event.action == MotionEvent.ACTION_MOVE && v.lineCount * v.lineHeight > v.height
                )
                false
            }
            else -> {
                target as MigrationActivity
                target.progressTimer.cancel()
                // Any touch cancels the progress timer without consuming the event.
                false
            }
        }
    }
}
