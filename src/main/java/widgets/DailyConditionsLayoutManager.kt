package widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Layout manager of the daily forecast list; the list sets its orientation.
 */
class DailyConditionsLayoutManager(context: Context) : LinearLayoutManager(context)
