/*
 * RecyclerView adapter that shows one box per summarized day of an hourly threat response, with
 * the month abbreviation, the day number and a background color taken from the threat level. Both
 * the item count and each bind recompute the summary from response.thresholdSeries, using the
 * current time and the forecast's time zone. Rows appear only when response and forecastAsset are
 * both set and the forecast has a time zone. Each summary entry pairs a dash-separated date string
 * with a threat value, and binding parses the string into a calendar date for formatting.
 */
package app.threats.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.dates.TimeZone
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ForecastAsset
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.HourlyThreatResponse
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.thresholdColor
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.summarize
import java.util.Calendar
import java.util.GregorianCalendar

class HourlyThreatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Plain property, so assigning it does not notify the adapter that its data changed.
     */
    var response: HourlyThreatResponse? = null
    var forecastAsset: ForecastAsset? = null

    override fun getItemCount(): Int {
        val currentResponse = this.response
        val currentForecast = this.forecastAsset
        // The row count is zero unless both the response and the forecast's time zone are
        // available.
        val forecastTimeZone: TimeZone? = currentForecast?.timeZone?.timeZone

        return if(currentResponse != null && forecastTimeZone != null) {
            // The summary is taken relative to the current moment and is rebuilt on every call.
            val currentDate: Date = Date()
            val dateList: List<Pair<String, Long>> = currentResponse.thresholdSeries.summarize(
                currentDate,
                forecastTimeZone
            )

            dateList.size
        }else{
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        val viewHolder: ViewHolder = holder as ViewHolder
        val currentResponse = this.response
        val currentForecast = this.forecastAsset
        val currentTimeZone: TimeZone? = currentForecast?.timeZone?.timeZone

        if(currentResponse != null && currentTimeZone != null) {
            val currentDate: Date = Date()
            val dateList: List<Pair<String, Long>> = currentResponse.thresholdSeries.summarize(
                currentDate,
                currentTimeZone
            )

            // The position indexes a list rebuilt the same way getItemCount built it.
            val pair: Pair<String, Long> = dateList[position]
            val ts: String = pair.first
            val threat: Long = pair.second
            // The parts are read as year, month and day, in that order.
            val tokens: List<String> = ts.split("-")

            // An entry without exactly three parts leaves the holder's previous text and color
            // unchanged.
            if(tokens.size == 3) {
                // toInt throws NumberFormatException if a part is not numeric.
                val year: Int = tokens[0].toInt()
                val month: Int = tokens[1].toInt()
                val day: Int = tokens[2].toInt()
                val NOW: Calendar = GregorianCalendar()

                with(NOW) {
                    // The zone is set before the fields, so the date is built in the forecast's
                    // zone rather than the device's.
                    this.setTimeZone(currentTimeZone.timeZone)
                    // Calendar months start at zero, so a parsed month 3 is stored as 2, and the
                    // time-of-day fields keep the current time.
                    this.set(year, month - 1, day)
                }

                // Formatting in the same zone as the calendar keeps the shown month in step with
                // the stored date.
                val dateFormatter: DateFormatter = DateFormatter("MMM", currentTimeZone.timeZone)
                val monthName: String? = dateFormatter.stringFromDate(NOW.getTime())
                viewHolder.monthView.setText(monthName)
                viewHolder.dayView.setText(day.toString())
                // The threat value is narrowed to Int before its color is looked up.
                viewHolder.boxView.setBackgroundColor(threat.toInt().thresholdColor)
            }
        }else{
            // Without data both texts are cleared, but the box keeps whatever background color it
            // had before.
            viewHolder.dayView.setText("")
            viewHolder.monthView.setText("")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // Inflated without attaching, because RecyclerView adds the row view itself.
        return ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.listitem_hourly_threat, parent, false) as ViewGroup)
    }

    /**
     * Holds the row's three views, looked up once for each inflated row; the click listener
     * defaults to none.
     */
    class ViewHolder(
        inView: ViewGroup,
        inClickListener: RecyclerViewHolder.ViewHolderClickListener? = null
    ) : RecyclerViewHolder(inView, inClickListener){

        var dayView: TextView
        var monthView: TextView
        var boxView: ConstraintLayout

        init {
            dayView = inView.findViewById(R.id.day)
            monthView = inView.findViewById(R.id.month)
            boxView = inView.findViewById(R.id.item)
        }
    }
}
