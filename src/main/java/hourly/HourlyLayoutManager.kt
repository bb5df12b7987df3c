package hourly

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays the hourly forecast out as one horizontal row.
 */
class HourlyLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false)
