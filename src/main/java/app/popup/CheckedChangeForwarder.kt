package app.popup

import android.widget.CompoundButton
import com.google.android.material.chip.Chip

// kind 0: target is a listener that receives the event as is;
// any other kind: target is a Chip whose own listeners are notified.
internal class CheckedChangeForwarder(
    private val target: Any,
    private val kind: Int,
): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        // Any kind other than 0 makes the target a Chip; a mismatched target throws
        // ClassCastException.
        when (kind) {
            0 -> (target as CompoundButton.OnCheckedChangeListener).onCheckedChanged(buttonView, isChecked)
            else -> {
                val chip = target as Chip
                // The j listener receives the chip itself as source, while i below receives the
                // original button.
                chip
                    .j
                    ?.onCheckedChanged(chip, isChecked)
                chip
                    .i
                    ?.onCheckedChanged(buttonView, isChecked)
            }
        }
    }
}
