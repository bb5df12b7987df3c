/*
 * Builds a scrollable hourly threat table for one forecast asset and keeps it in step with the
 * time window, column mode and time zone mode the user picks. onCreateView inflates the layout,
 * asks DataManager.threatsLoader for the asset, and wires up the spinner and the ExcelPanel
 * adapter. Once a response is stored in hourlyThreats, updateTable turns it into column titles,
 * row titles, a cell grid and divider positions, and CustomAdapter binds those lists by position.
 * Column mode and time zone mode live in Prefs, so each change saves the new value and rebuilds
 * the whole table. binding must be inflated before anything calls updateTable.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter
import cn.zhouchaoyuan.excelpanel.ExcelPanel
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.dates.TimeZone
import com.soltanex.android.core.dates.Timestamp
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObject
import com.soltanex.android.utils.helpers.FileHelper
import com.google.gson.JsonObject
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentThreatsBinding
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import java.util.Locale
import java.util.TimeZone as SystemTimeZone

class ThreatsActivityFragment :
    Fragment(),
    AdapterView.OnItemSelectedListener {
    /**
     * Rebuilt together by updateTable; cells[row][col] lines up with rowTitles[row] and
     * colTitles[col], and the adapter reads all three by position.
     */
    private var rowTitles: ArrayList<RowTitle>? = null
    private var colTitles: ArrayList<ColTitle>? = null
    /**
     * Display row positions, counted in the filtered list of future hours, whose divider is drawn
     * at full opacity.
     */
    private var dividerRows: List<Int>? = null
    private var cells: ArrayList<ArrayList<Cell>>? = null
    private lateinit var binding: FragmentThreatsBinding
    /**
     * The same view as binding.contentContainer, kept so the adapter can be attached to it and the
     * panel reset.
     */
    private var excelPanel: ExcelPanel? = null
    private var adapter: CustomAdapter? = null
    /**
     * Stays null until the panel builds its corner view in onCreateTopLeftView, so label updates
     * before that do nothing.
     */
    private var timeZoneLabel: TextView? = null
    /**
     * The 27 variables that can become columns. Their order here is the column order, because
     * selectedVariables filters a list built from this one. Each key is also looked up in
     * ThreatVariables.json and in the threshold series columns.
     */
    val allVariableKeys =
        listOf(
            "1hr-temperature",
            "1hr-visibility",
            "1hr-precipitation",
            "1hr-thunderstorm-probability",
            "1hr-pop",
            "1hr-severe-parameter",
            "1hr-wind-speed",
            "1hr-wind-gust",
            "1hr-wind-direction",
            "1hr-50m-wind-speed",
            "1hr-50m-wind-gust",
            "1hr-80m-wind-speed",
            "1hr-80m-wind-gust",
            "1hr-wave-height",
            "1hr-wind-wave-height",
            "1hr-wind-wave-direction",
            "1hr-significant-wave",
            "1hr-swell-direction",
            "1hr-swell-period",
            "1hr-swell-height",
            "1hr-wind-chill",
            "1hr-heat-index",
            "1hr-snow",
            "1hr-ice-accumulation",
            "1hr-dewpoint-temperature",
            "1hr-wet-bulb-globe-temperature",
            "1hr-relative-humidity",
        )
    /**
     * allVariableKeys without the seven wave and swell keys, which leaves 20 variables in the same
     * order.
     */
    private val nonMarineVariables =
        allVariableKeys.filterTo(ArrayList()) {
            !listOf(
                "1hr-wave-height",
                "1hr-wind-wave-height",
                "1hr-wind-wave-direction",
                "1hr-significant-wave",
                "1hr-swell-direction",
                "1hr-swell-period",
                "1hr-swell-height",
            ).contains(it)
        }

    /**
     * Keys of the visible columns, in display order.
     */
    private var selectedVariables: List<String> = emptyList()
    /**
     * For each displayed row, its position in the response's full date list, which is also used as
     * its position in the threshold and value point lists.
     */
    private var selectedRowIndices: List<Int> = emptyList()

    /**
     * Read from Prefs on every access. An unknown stored value falls back to All.
     */
    var columnMode: ColumnMode
        get() =
            ColumnMode.valueOf(Prefs.integerForKey("dynamicPlannerColumnMode"))
                ?: ColumnMode.All
        set(value) {
            // The new mode is saved and synced before the rebuild, because updateTable reads
            // columnMode back through this getter.
            Prefs.setIntegerForKey(value.value, "dynamicPlannerColumnMode")
            Prefs.synchronize()
            updateTable()
        }

    /**
     * Starts at 6 to match spinner index 3. It is sent with each threat request and also decides
     * divider rows in updateTable.
     */
    private var timeWindowHours = 6
    private var location: LocationTileInterface? = null
    /**
     * Setting a non-null asset requests threats for the spinner's time window, 6 hours unless
     * another was picked while the asset was loading.
     */
    var threatAsset: ForecastAsset? = null
        set(value) {
            field = value
            // The corner label was made before the asset (and its zone abbreviation) arrived.
            updateTimeZoneLabel()
            if (value != null) {
                DataManager.threatsLoader.update(ThreatRequest(value, timeWindowHours), ThreatsResponseCallback(this))
            }
        }
    /**
     * Equal responses are ignored. A new one rebuilds the lists before the panel is reset and
     * notified, so the panel redraws from current data.
     */
    var hourlyThreats: HourlyThreatResponse? = null
        set(value) {
            if (field != value) {
                field = value
                updateTable()
                excelPanel?.reset()
                adapter?.notifyDataSetChanged()
            }
        }
    private var threatVariables: JsonObject? = null

    /**
     * Toggles between Local and Gmt. The table is rebuilt as well as the label, because row times
     * and divider hours are worked out in the chosen zone.
     */
    private val timeZoneListener =
        View.OnClickListener {
            val newMode = if (timeZoneMode == TimeZoneMode.Local) TimeZoneMode.Gmt else TimeZoneMode.Local
            Prefs.setIntegerForKey(newMode.value, "dynamicPlannerTimezoneMode")
            Prefs.synchronize()
            updateTimeZoneLabel()
            updateTable()
        }

    val timeZoneClickListener: View.OnClickListener
        get() = timeZoneListener

    /**
     * In Local mode the asset's zone abbreviation is preferred. Without it, and always in Gmt
     * mode, the label is the short display name of the chosen zone, cut before any "+". For
     * example, "GMT+05:30" becomes "GMT".
     */
    fun updateTimeZoneLabel() {
        timeZoneLabel?.text =
            when (timeZoneMode) {
                TimeZoneMode.Local -> {
                    threatAsset?.timeZone?.abbr ?: timeZone.timeZone.getDisplayName(
                        false,
                        SystemTimeZone.SHORT,
                    )
                        .substringBefore("+")
                }

                TimeZoneMode.Gmt -> {
                    timeZone.timeZone.getDisplayName(
                        false,
                        SystemTimeZone.SHORT,
                    )
                        .substringBefore("+")
                }
            }
    }

    /**
     * Local mode uses the asset's named zone and falls back to GMT when there is no asset or no
     * zone name. Gmt mode is always GMT.
     */
    private val timeZone: TimeZone
        get() =
            when (timeZoneMode) {
                TimeZoneMode.Local -> threatAsset?.timeZone?.name?.let { TimeZone(it) }
                    ?: TimeZone("GMT")

                TimeZoneMode.Gmt -> TimeZone("GMT")
            }

    /**
     * Regenerates every list the adapter reads, updates the range and model-run text, then lifts
     * the loading cover.
     */
    fun updateTable() {
        val now = Date.now()
        val forecastDates = hourlyThreats?.dates ?: emptyList()

        // Only hours strictly after the current moment become rows.
        val filteredForecastDates = forecastDates.filter { it.after(now) }
        // Marks hours whose hour of day in the chosen zone is below the window length. With a 3
        // hour window, rows at 23:00, 0:00, 1:00, 2:00 and 3:00 get dividers on 0:00, 1:00 and
        // 2:00.
        val dividerDates =
            filteredForecastDates.filter {
                val hour =
                    it.parseFormat(
                        DateFormatter("H", timeZone.timeZone),
                    )
                hour != null && hour.toInt() < timeWindowHours
            }
        // indexOf gives the display row of each divider date.
        dividerRows = dividerDates.map { filteredForecastDates.indexOf(it) }.toMutableList()
        // Maps each displayed row back to its index in the unfiltered date list.
        selectedRowIndices = filteredForecastDates.map { forecastDates.indexOf(it) }.toMutableList()

        // The range title is left as it is while no forecast date lies after now, as when
        // hourlyThreats is still null.
        if (filteredForecastDates.isNotEmpty()) {
            val rangeStart = filteredForecastDates.first()
            val rangeEnd = filteredForecastDates.last()
            // Month names are formatted in the chosen zone, so switching zones can change the
            // title near midnight.
            val monthFormatter =
                DateFormatter(
                    "MMM",
                    timeZone.timeZone,
                )
            val rangeStartMonth = rangeStart.parseFormat(monthFormatter)
            val rangeEndMonth = rangeEnd.parseFormat(monthFormatter)

            val rangeStartDay = rangeStart.dayOfMonth()
            val rangeEndDay = rangeEnd.dayOfMonth()
            val title =
                "$rangeStartMonth $rangeStartDay${rangeStartDay.daySuffix} - " +
                    "$rangeEndMonth $rangeEndDay${rangeEndDay.daySuffix}"
            binding.rangeTitle.text = title
        }

        // The model init time is parsed as a UTC timestamp with a literal Z, using the US locale,
        // then shown in UTC down to the hour, followed by "Z".
        hourlyThreats?.forecast?.initTime?.let {
            val date =
                DateFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'", com.soltanex.android.core.dates.TimeZone.getUTC(), Locale.US)
                    .dateFromString(it)
            val modelRunDateString =
                date?.parseFormat(DateFormatter("MMM d, yyyy HH", com.soltanex.android.core.dates.TimeZone.getUTC()))

            binding.rangeDetail.text = "Data from ${modelRunDateString}Z model run"
        }

        val thresholdSeries = hourlyThreats?.thresholdSeries
        // Chooses which keys may appear. All gives every variable for Marine assets and the
        // non-marine set otherwise. Threshold gives every threshold column. Warn keeps columns
        // whose highest level is above 0, and Alert keeps those above 1. For example, levels [0,
        // 1, null] have a max of 1, so the column stays under Warn and is dropped under Alert.
        // Without a threshold series, the choice rests on asset type alone.
        val columnFilter =
            if (thresholdSeries != null) {
                val allColumns = thresholdSeries.getThresholdColumns()
                when (columnMode) {
                    ColumnMode.All -> {
                        if (threatAsset?.getAssetType() == AssetType.Marine) {
                            allVariableKeys
                        } else {
                            nonMarineVariables
                        }
                    }

                    ColumnMode.Threshold -> allColumns
                    ColumnMode.Warn -> {
                        allColumns.filter {
                            val max =
                                hourlyThreats!!.thresholdSeries.thresholdColumn(it)?.filterNotNull()?.maxOrNull() ?: 0L
                            max > 0
                        }
                    }

                    ColumnMode.Alert -> {
                        allColumns.filter {
                            val max =
                                hourlyThreats!!.thresholdSeries.thresholdColumn(it)?.filterNotNull()?.maxOrNull() ?: 0L
                            max > 1
                        }
                    }
                }
            } else {
                if (threatAsset?.getAssetType() != AssetType.Marine) {
                    nonMarineVariables
                } else {
                    allVariableKeys
                }
            }
        // Continental assets never show marine keys, whatever the mode. Keys in columnFilter that
        // are not in allVariableKeys never become columns.
        val sourceList = if (threatAsset?.getAssetType() == AssetType.Continental) nonMarineVariables else allVariableKeys
        selectedVariables = sourceList.filter { columnFilter.contains(it) }

        // Read again on every rebuild. It supplies each column's "label".
        val thresholdJson =
            FileHelper
                .readAsset("json/ThreatVariables.json")
                ?.toJsonObject()
        threatVariables = thresholdJson

        // Setup Columns
        colTitles = arrayListOf()

        // Columns are built only when both the response and the asset are present. Otherwise
        // colTitles stays empty, and so does every cell row below.
        if (hourlyThreats != null && threatAsset != null) {
            for (it in selectedVariables) {
                val label =
                    threatVariables?.getAsJsonObject(it)?.stringForKey("label")
                val units =
                    hourlyThreats!!.valueSeries.unitString(it, threatAsset!!.getUnits(), threatAsset!!.getAssetType())

                colTitles?.add(ColTitle(label, units))
            }
        }

        // Row Titles
        rowTitles = arrayListOf()
        if (hourlyThreats != null) {
            for (index in selectedRowIndices) {
                // Element 0 of a threshold point is the hour's timestamp in milliseconds. The
                // remaining elements are one level per threshold column.
                val thresholdPoint = hourlyThreats!!.thresholdSeries.points[index]
                val dt =
                    Date.dateFromTimeStamp(
                        Timestamp.timestampMillisSince1970(thresholdPoint[0]!!),
                        timeZone.timeZone,
                    )
                // Row colour is the highest level across all columns in that hour, not just the
                // visible ones; an hour with no level gets -1, no threshold, as such a cell does.
                val maxThreat = thresholdPoint.subList(1, thresholdPoint.size).filterNotNull().maxOrNull()?.toInt() ?: -1

                rowTitles?.add(RowTitle(dt, maxThreat))
            }
        }

        // Data cells
        cells = arrayListOf()

        if (hourlyThreats != null) {
            // Row and column counts come from the lists just built, so cells matches the titles in
            // shape.
            for (rowIndex in rowTitles!!.indices) {
                val cellRow = arrayListOf<Cell>()
                for (colIndex in colTitles!!.indices) {
                    val cellData = run {
                        val variable = selectedVariables[colIndex]
                        val thresholdResponse = hourlyThreats
                        if (thresholdResponse == null) {
                            DataValues(null, null, null, null)
                        } else {
                            /* Work out the actual position of the needed column and row indices given what data is available */
                            val columnIndex = thresholdResponse.thresholdSeries.columns.indexOf(variable)
                            val asset = threatAsset

                            if (asset == null) {
                                DataValues(null, null, null, null)
                            } else {
                                // This inner rowIndex is the series position taken from
                                // selectedRowIndices, not the display row of the outer loop.
                                val rowIndex = selectedRowIndices[rowIndex]
                                val thresholdPoint = thresholdResponse.thresholdSeries.points[rowIndex]
                                val valuePoint = thresholdResponse.valueSeries.points[rowIndex]
                                val (value, unit) =
                                    thresholdResponse.valueSeries.valueString(
                                        rowIndex,
                                        columnIndex,
                                        asset.getUnits(),
                                        asset.getAssetType(),
                                    )

                                DataValues(
                                    thresholdPoint[columnIndex],
                                    valuePoint[columnIndex],
                                    value,
                                    unit,
                                )
                            }
                        }
                    }
                    // The cell keeps only the formatted value and the threshold level.
                    cellRow.add(Cell(cellData.valueString, cellData.threshold))
                }
                cells!!.add(cellRow)
            }
        }

        // The adapter gets the fresh lists before it is notified, so binds read consistent data.
        adapter?.setAllData(rowTitles, colTitles, cells)
        adapter?.disableFooter()
        adapter?.disableFooter()
        adapter?.notifyDataSetChanged()

        // Undoes the dimming and cover set in onItemSelected, so the loading state ends once a
        // table is built.
        binding.contentContainer.alpha = 1f

        binding.cover.visibility = View.GONE
    }

    data class DataValues(val threshold: Long?, val value: Double?, val valueString: String?, val unitString: String?)
    data class Cell(var value: String? = null, var threshold: Long? = null)
    data class ColTitle(var variableString: String? = null, var unitString: String? = null)
    /**
     * dateString and timeString are formatted once, at construction, in the date's own system time
     * zone. For example, "h:mm a" gives "3:00 PM".
     */
    data class RowTitle(var date: Date? = null, var threshold: Int? = null) {
        val dateString = date?.parseFormat(DateFormatter("E M/d", date?.systemTimeZone()))
        val timeString = date?.parseFormat(DateFormatter("h:mm a", date?.systemTimeZone()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // binding is set here first, because updateTable and onItemSelected write to its views.
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_threats,
                container,
                false,
            )
        excelPanel = binding.contentContainer

        // Nothing below runs without a context, so the adapter, spinner and asset load are all
        // skipped in that case.
        context?.let {
            adapter = CustomAdapter(it)
            excelPanel?.setAdapter(adapter)
            // The location comes from the host activity's intent extras as a class name plus a
            // JSON string.
            activity?.intent?.extras?.let {
                val locationClass = it.getString("locationClass")

                val jsonLocation = it.getString("location")
                location = LocationFeedManager.deserializeLocation(jsonLocation, locationClass)
            }

            // Time window spinner
            context?.let { spinnerContext ->
                val categories = arrayOf("1 hr", "2 hrs", "3 hrs", "6 hrs", "12 hrs", "24 hrs")
                binding.threatSpinner.let {
                    it.onItemSelectedListener = this
                    val dataAdapter =
                        ArrayAdapter(spinnerContext, android.R.layout.simple_spinner_item, categories)
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    it.adapter = dataAdapter
                    // Index 3 is "6 hrs", which matches the starting timeWindowHours, so that
                    // first selection sends no request.
                    it.setSelection(3)
                }
            }

            (location as? WxOpsCompanyAsset)?.assetId()?.let { assetId ->
                DataManager.threatsLoader.loadAsset(assetId, ThreatsAssetCallback(this))
            }
        }

        return binding.root
    }

    override fun onItemSelected(
        arg0: AdapterView<*>,
        arg1: View,
        position: Int,
        id: Long,
    ) {
        // Maps spinner positions to hours, parallel to the categories array.
        val windows = intArrayOf(1, 2, 3, 6, 12, 24)
        val selected = windows[position]

        // Reloads only on a real change; the panel is dimmed and covered until the response
        // arrives and updateTable clears it. Before the asset has loaded only the window is kept,
        // for the asset's first request.
        if (selected != this.timeWindowHours) {
            timeWindowHours = selected
            // Exits after storing the window when no asset is present yet, so the asset's first
            // request uses this window.
            val asset = threatAsset ?: return
            binding.contentContainer.alpha = 0.5f
            binding.cover.visibility = View.VISIBLE
            DataManager.threatsLoader.load(
                asset,
                timeWindowHours,
                ThreatsResultDispatcher(this),
            )
        }
    }

    override fun onNothingSelected(arg0: AdapterView<*>) {}

    inner class CustomAdapter(
        context: Context,
    ) : BaseExcelPanelAdapter<ColTitle, RowTitle, Cell>(context) {
        /**
         * Captures the label view for updateTimeZoneLabel and makes the whole corner cell toggle
         * the time zone mode.
         */
        override fun onCreateTopLeftView(): View? {
            val view =
                LayoutInflater.from(context).inflate(
                    R.layout.threat_corner_cell,
                    null,
                )
            timeZoneLabel = view.findViewById<TextView>(R.id.timeZone)!!
            val cellContainer = view.findViewById<View>(R.id.cell_container)!!

            updateTimeZoneLabel()

            cellContainer.setOnClickListener(timeZoneClickListener)

            return view
        }

        /**
         * Top headers show a column's label and units.
         */
        override fun onCreateTopViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder? {
            val view =
                LayoutInflater.from(context).inflate(
                    R.layout.threat_top_header_cell,
                    parent,
                    false,
                )
            return TopCellHolder(view as ViewGroup)
        }

        override fun onCreateLeftViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder? {
            val view =
                LayoutInflater.from(context).inflate(
                    R.layout.threat_left_header_cell,
                    parent,
                    false,
                )
            return LeftCellHolder(view as ViewGroup)
        }

        /**
         * Inflates with the parent's context, while the other holders use the adapter's context.
         */
        override fun onCreateCellViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder? {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.threat_normal_cell,
                    parent,
                    false,
                )
            return CellHolder(view)
        }

        /**
         * position indexes colTitles, which the panel sizes through setAllData.
         */
        override fun onBindTopViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            holder as TopCellHolder
            holder.variableName.text = colTitles!![position].variableString
            holder.unitName.text = colTitles!![position].unitString
        }

        /**
         * Rows with no title are left unbound. The row colour comes from the row's highest
         * threshold level, which is -1 when no level was present.
         */
        override fun onBindLeftViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            val rowTitle = rowTitles?.get(position) ?: run { return }
            val holder = holder as LeftCellHolder

            holder.dateTextView.text = rowTitle.dateString
            holder.timeTextView.text = rowTitle.timeString

            val color = rowTitle.threshold!!.thresholdColor
            holder.cellContainer.setBackgroundColor(
                color,
            )
            // The alpha is set in both cases because holders are recycled and may still show a
            // previous row's divider.
            this@ThreatsActivityFragment.dividerRows?.let {
                if (it.contains(position)) {
                    holder.divider.alpha = 1f
                } else {
                    holder.divider.alpha = 0f
                }
            }
        }

        /**
         * Cells with no threshold level stay white. Otherwise their colour comes from the level,
         * as the row headers do.
         */
        override fun onBindCellViewHolder(
            holder: RecyclerView.ViewHolder,
            verticalPosition: Int,
            horizontalPosition: Int,
        ) {
            holder as CellHolder

            holder.valueTextView.text = cells!![verticalPosition][horizontalPosition].value
            val threshold = cells!![verticalPosition][horizontalPosition].threshold
            val backgroundColor = threshold?.let { it.toInt().thresholdColor } ?: Color.WHITE
            holder.cellContainer.setBackgroundColor(
                backgroundColor,
            )
            // The divider test uses the same display row positions as the left headers, so
            // dividers line up across the row.
            this@ThreatsActivityFragment.dividerRows?.let {
                if (it.contains(verticalPosition)) {
                    holder.divider.alpha = 1f
                } else {
                    holder.divider.alpha = 0f
                }
            }
        }

        /**
         * Each holder finds its views once. The layouts must contain these ids, or construction
         * throws.
         */
        inner class TopCellHolder(
            itemView: View,
        ) : RecyclerView.ViewHolder(itemView) {
            val variableName = itemView.findViewById<TextView>(R.id.variable)!!
            val unitName = itemView.findViewById<TextView>(R.id.unit)!!
            val cellContainer: LinearLayout = itemView.findViewById(R.id.cell_container)!!
        }

        inner class LeftCellHolder(
            itemView: View,
        ) : RecyclerView.ViewHolder(itemView) {
            val dateTextView: TextView = itemView.findViewById(R.id.dateTextView)!!
            val timeTextView: TextView = itemView.findViewById(R.id.timeTextView)!!
            val cellContainer: LinearLayout = itemView.findViewById(R.id.cell_container)!!
            val divider: FrameLayout = itemView.findViewById(R.id.divider)!!
        }

        inner class CellHolder(
            itemView: View,
        ) : RecyclerView.ViewHolder(itemView) {
            val valueTextView: TextView = itemView.findViewById(R.id.valueTextView)!!
            val cellContainer: LinearLayout = itemView.findViewById(R.id.cell_container)!!
            val divider: FrameLayout = itemView.findViewById(R.id.divider)!!
        }
    }

    companion object {
        const val INITIAL_OFFSET: Int = 0

        /**
         * Read from Prefs on every access, so every fragment instance shares the same stored mode.
         * An unknown value falls back to Local.
         */
        val timeZoneMode: TimeZoneMode
            get() = TimeZoneMode.valueOf(Prefs.integerForKey("dynamicPlannerTimezoneMode")) ?: TimeZoneMode.Local
    }
}
