/*
 * Spaces list items apart by giving every item but the last a right offset of
 * DeviceHelper.devicePixelsToPixels(4f) pixels.
 */
package widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.utils.helpers.DeviceHelper

/**
 * Leaves a small gap after every day but the last.
 */
class DailyConditionsItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, positions 0 to 3 get the gap; a view reporting NO_POSITION gets none.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.right = DeviceHelper.devicePixelsToPixels(4f).toInt()
        }
    }
}
