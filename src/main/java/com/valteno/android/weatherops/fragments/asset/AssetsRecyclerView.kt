/*
 * Lists the assets from DataManager.assetLocationManager in a vertical list, with a header row at
 * position 0 that holds a step-by-step hint strip and a prompt to fix the account password. The
 * adapter shifts adapter positions by one so that row n shows asset n-1. Each row's icon is
 * coloured by alert kind, and its text shows the first alert name plus how many others exist. This
 * view is the click listener for asset rows: a tap opens LocationActivity with the asset
 * serialized to JSON, and a long press asks to remove it. The adapter keeps the list it received
 * in initView, so refresh only redraws what that list holds.
 */
package com.valteno.android.weatherops.fragments.asset

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder.ViewHolderClickListener
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.utils.extensions.activity
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.fragments.location.LocationActivity
import com.valteno.android.weatherops.fragments.location.lightning.formattedRadiusSymbol
import com.valteno.android.weatherops.helpers.WxOpsLocationHelper
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.alertCount
import com.valteno.android.weatherops.model.ActiveLightning
import com.valteno.android.weatherops.model.rangeRings
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import dialogs.DeleteAssetClickListener
import clicks.HintButtonClickListener
import java.util.Locale

class AssetsRecyclerView : RecyclerView, RecyclerViewHolder.ViewHolderClickListener {

    internal var assetsAdapter: AssetsAdapter? = null

    /**
     * Null when the context does not resolve to an AppCompatActivity.
     */
    internal var infoPopup: InfoPopup? = null


    /**
     * Local definitions
     */

    internal class AssetsAdapter(private val mAssets: List<WxOpsCompanyAsset>) : RecyclerView.Adapter<AssetsAdapter.ViewHolder>() {

        /**
         * Common base that lets the adapter return both header and asset holders from one
         * onCreateViewHolder.
         */
        internal abstract class ViewHolder(inView: ViewGroup, inClickListener: ViewHolderClickListener?) :
                RecyclerViewHolder(inView, inClickListener)

        /**
         * Built with a null click listener, unlike asset rows. The click handlers at the end of
         * this class cast every holder to ViewHolderItem.
         */
        internal inner class ViewHolderHeader(inView: ViewGroup, private val delegate: AssetsAdapter) :
                ViewHolder(inView, null) {

            val hint1: LinearLayout
            private val hint2: LinearLayout
            private val hint3: LinearLayout
            private val hint4: LinearLayout

            private val next1: Button
            private val next2: Button
            private val next3: Button
            val done: Button
            private val passwordResetButton: Button

            val hintsView: View

            val fixPasswordView: View

            val hints: List<LinearLayout>

            /**
             * Index into hints of the hint currently shown. It starts at the first hint and is
             * advanced only by showNextHint.
             */
            var index = DEFAULT_HINT_INDEX

            init {
                hint1 = inView.findViewById(R.id.hint1)
                hint2 = inView.findViewById(R.id.hint2)
                hint3 = inView.findViewById(R.id.hint3)
                hint4 = inView.findViewById(R.id.hint4)

                hints = listOf(hint1, hint2, hint3, hint4)

                next1 = inView.findViewById(R.id.next1)
                next2 = inView.findViewById(R.id.next2)
                next3 = inView.findViewById(R.id.next3)
                done = inView.findViewById(R.id.done)
                passwordResetButton = inView.findViewById(R.id.passwordResetButton)

                // Each button gets a HintButtonClickListener holding this header holder and its
                // own fixed number.
                next1.setOnClickListener(HintButtonClickListener(this, 0))
                next2.setOnClickListener(HintButtonClickListener(this, 1))
                next3.setOnClickListener(HintButtonClickListener(this, 2))
                done.setOnClickListener(HintButtonClickListener(this, 3))
                passwordResetButton.setOnClickListener(HintButtonClickListener(this, 4))

                hintsView = inView.findViewById(R.id.hints)
                fixPasswordView = inView.findViewById(R.id.fixPasswordLayout)
                // Hidden at creation. onBindViewHolder shows it when the account lacks a good
                // password.
                fixPasswordView.visibility = View.GONE
            }

            fun showNextHint() {
                // The index is advanced before the check. From index 0 this shows hints[1]. From
                // index 3 it reaches 4, which equals hints.size, so the whole strip is hidden and
                // the dismissal is persisted through closeHints.
                index++
                hints.forEach { it.visibility = View.INVISIBLE }

                if (index < hints.size) {
                    hints[index].visibility = View.VISIBLE
                } else {
                    hintsView.visibility = View.GONE
                    delegate.closeHints()
                }
            }
        }

        internal inner class ViewHolderItem(inView: ViewGroup, inClickListener: ViewHolderClickListener?) :
                ViewHolder(inView, inClickListener) {

            var locationNameView: TextView
            var locationConditionsView: TextView
            var locationTemperatureView: TextView
            var conditionsIconView: ImageView

            var alertCountView: TextView

            init {
                this.conditionsIconView = inView.findViewById(R.id.iconConditions)
                this.locationNameView = inView.findViewById(R.id.locationName)
                this.locationConditionsView = inView.findViewById(R.id.locationConditions)
                this.locationTemperatureView = inView.findViewById(R.id.locationTemperature)
                this.alertCountView = inView.findViewById(R.id.alertCount)

                // Hidden at creation. onBindViewHolder shows it only for assets with named alerts.
                this.locationConditionsView.visibility = View.GONE
            }
        }

        companion object {

            private const val DEFAULT_HINT_INDEX = 0
        }

        /**
         * View type for asset rows. getItemViewType returns 0 for the header at position 0.
         */
        private val itemViewType = 1
        /**
         * Read once when the adapter is built, from the "assetHints" preference. The default is
         * true, so hints show until closeHints stores false.
         */
        private var showHints: Boolean = Prefs.booleanForKeyWithDefault("assetHints", true)

        /**
         * Passed to every asset holder at creation. initView sets it right after building the
         * adapter, before the adapter is attached, so every asset row gets it.
         */
        private var clickListener: ViewHolderClickListener? = null

        override fun onCreateViewHolder(inParent: ViewGroup, inViewType: Int): ViewHolder {
            val viewHolder: ViewHolder

            val inflater: LayoutInflater

            // Type 0 is the header layout. Any other type is an asset row layout.
            if (inViewType == 0) {
                inflater = LayoutInflater.from(inParent.context)
                val headerLayout = inflater.inflate(R.layout.listitem_location_asset_header, inParent, false) as ViewGroup
                viewHolder = ViewHolderHeader(headerLayout, this)
            } else {
                inflater = LayoutInflater.from(inParent.context)
                val layout = inflater.inflate(R.layout.listitem_location_asset, inParent, false) as ViewGroup
                viewHolder = ViewHolderItem(layout, clickListener)
            }

            return viewHolder
        }

        override fun onBindViewHolder(inHolder: ViewHolder, inAdapterPosition: Int) {
            if (inHolder is ViewHolderItem) {
                // The header occupies position 0, so adapter position 1 maps to mAssets[0].
                val position = inAdapterPosition - 1

                val asset = mAssets[position]

                val itemHolder = inHolder
                itemHolder.locationNameView.tag = asset
                itemHolder.locationNameView.text = asset.name

                // mutate() gives this row its own drawable state. Without it, the setColor calls
                // below could recolour every row that loaded the same resource.
                val normalBackground: Drawable? = ResourceHelper.getDrawableById(
                        R.drawable.shape_icon_conditions_asset)?.apply {
                    mutate()
                }
                itemHolder.conditionsIconView.background = normalBackground

                // Cleared first because holders are recycled. It stays empty when the asset has no
                // mega feed or no current conditions.
                itemHolder.locationTemperatureView.text = ""
                LocationFeedManager.megaFeed(asset)?.currentConditions?.let { currentConditions ->
                    itemHolder.conditionsIconView.setImageResource(R.mipmap.weatherops)
                    itemHolder.locationTemperatureView.text = currentConditions.localizedTemperature()

                    itemHolder.locationConditionsView.visibility = View.GONE
                }

                val alertCount = asset.alertCount
                // Assumes the shape resource inflates to a GradientDrawable, since setColor is
                // called on it below.
                val normalBackgroundDrawable = normalBackground as GradientDrawable
                if (alertCount > 0) {

                    itemHolder.conditionsIconView.setImageResource(R.drawable.alert)

                    // Default alert colour. It is kept for tropical-threat and heavy-rain alerts,
                    // and for custom alerts whose level is CLEAR.
                    var alertColor = ResourceHelper.getColor(R.color.secondary_color_dark)
                    if (alertCount > 0) {
                        // Checks run in priority order: lightning, then custom, then tropical
                        // threat, then heavy rain. Only the first match picks the colour. For
                        // lightning, a count above 1 shows lightning_alert, and exactly 1 shows
                        // lightning.
                        val hasLightningAlert = ActiveLightning.inLightningAlert(asset)
                        if (hasLightningAlert) {
                            if (alertCount > 1) {
                                itemHolder.conditionsIconView.setImageResource(R.drawable.lightning_alert)
                            } else {
                                itemHolder.conditionsIconView.setImageResource(R.drawable.lightning)
                            }

                            alertColor = ResourceHelper.getColor(
                                    WxOpsLocationHelper.getColorResourceIdForAlertLevel(Alert.EnumAlertLevel.WARNING)
                            )
                        } else if (LocationFeedManager.customAlerts(asset).isNotEmpty()) {
                            if (asset.customAlertsAlertLevel != Alert.EnumAlertLevel.CLEAR) {
                                alertColor = ResourceHelper.getColor(
                                        WxOpsLocationHelper.getColorResourceIdForAlertLevel(asset.customAlertsAlertLevel)
                                )
                            }
                        } else if (LocationFeedManager.tropicalThreatAlerts(asset).isNotEmpty()) {
                            alertColor = ResourceHelper.getColor(R.color.secondary_color_dark)
                        } else if (LocationFeedManager.heavyRainAlerts(asset).isNotEmpty()) {
                            alertColor = ResourceHelper.getColor(R.color.secondary_color_dark)
                        }

                        normalBackgroundDrawable.setColor(alertColor)

                        // Names are gathered in this order: feed alerts, custom, heavy rain,
                        // tropical threat, then lightning rings. mapNotNull drops null names but
                        // keeps repeated ones, and only the first name is displayed.
                        val alertNames = mutableListOf<String>()
                        val alertNamesWithoutDuplicates = LocationFeedManager.alerts(asset).mapNotNull { it.alertName() }
                        alertNames.addAll(alertNamesWithoutDuplicates)

                        val alertNamesWithoutDuplicates2 = this.alertNames(LocationFeedManager.customAlerts(asset))
                        alertNames.addAll(alertNamesWithoutDuplicates2)

                        val alertNamesWithoutDuplicates3 = this.alertNames(LocationFeedManager.heavyRainAlerts(asset))
                        alertNames.addAll(alertNamesWithoutDuplicates3)

                        val alertNamesWithoutDuplicates4 = this.alertNames(LocationFeedManager.tropicalThreatAlerts(asset))
                        alertNames.addAll(alertNamesWithoutDuplicates4)

                        if (hasLightningAlert) {
                            // Rings are sorted by radius, smallest first. A ring adds a "Lightning
                            // <radius" label only when an active lightning alert shares its
                            // locationId.
                            val sortedRings = asset.rangeRings.sortedBy { it.radius }
                            val ringAlertNames = sortedRings.mapNotNull { ring ->
                                val lightningAlert = ActiveLightning.lightningAlerts(asset).firstOrNull { ring.locationId == it.locationId }
                                if (lightningAlert != null) {
                                    "Lightning <${ring.radiusKm.formattedRadiusSymbol}"
                                } else {
                                    null
                                }
                            }

                            alertNames.addAll(ringAlertNames)
                        }

                        val fullAlertText = if (alertNames.size > 0) {
                            val firstAlertName = alertNames[0]
                            // The extra count comes from asset.alertCount, not from the number of
                            // names. For example, a count of 3 with first name "Flood" gives
                            // "Flood & 2 more", and a count of 1 gives just "Flood".
                            val additionalAlertsCount = alertCount - 1
                            val additionalAlertText = if (additionalAlertsCount > 0) {
                                String.format(Locale.getDefault(), " & %d more", additionalAlertsCount)
                            } else {
                                ""
                            }

                            "$firstAlertName$additionalAlertText"
                        } else {
                            ""
                        }

                        if (alertNames.size > 0) {
                            itemHolder.locationConditionsView.visibility = View.VISIBLE
                            itemHolder.locationConditionsView.text = fullAlertText
                            itemHolder.alertCountView.visibility = View.VISIBLE
                            itemHolder.alertCountView.text = String.format(Locale.getDefault(), "%d", alertCount)
                        } else {
                            itemHolder.locationConditionsView.visibility = View.GONE
                            itemHolder.locationConditionsView.text = ""
                        }
                    }
                } else {

                    // No alerts: plain asset icon, primary colour, badge hidden, and conditions
                    // text hidden.
                    itemHolder.conditionsIconView.setImageResource(R.mipmap.asset_icon)

                    normalBackgroundDrawable.setColor(ResourceHelper.getColor(R.color.colorPrimary))
                    itemHolder.alertCountView.visibility = View.INVISIBLE
                    itemHolder.locationConditionsView.visibility = View.GONE
                }
            } else if (inHolder is ViewHolderHeader) {
                val headerHolder = inHolder as ViewHolderHeader?
                headerHolder?.hintsView?.visibility = if (showHints) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                headerHolder?.hints?.forEach { it.visibility = View.INVISIBLE }
                headerHolder?.hint1?.visibility = View.VISIBLE

                val hasGoodPassword = WxOpsSession.getAccountHasGoodPassword()
                // The password prompt is shown only when the session reports that the account
                // lacks a good password.
                headerHolder?.fixPasswordView?.visibility = if (hasGoodPassword) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                0
            } else {
                itemViewType
            }
        }

        /**
         * The count is the assets plus the header row, so an empty asset list still yields 1, the
         * header.
         */
        override fun getItemCount(): Int {
            //add one for the "header"
            return mAssets.size + 1
        }

        fun setViewHolderClickListener(inClickListener: ViewHolderClickListener) {
            this.clickListener = inClickListener
        }

        /**
         * Updates both the in-memory flag and the stored preference, so the hints stay hidden on
         * later binds and for new adapters. It does not hide any view itself; showNextHint does
         * that before calling it.
         */
        fun closeHints() {
            showHints = false
            Prefs.setBooleanForKey(false, "assetHints")
            Prefs.synchronize()
        }

        private fun alertNames(alerts: List<CustomAlert>): ArrayList<String> {
            // Collects each custom alert's name into a new list and skips alerts whose name is
            // null.
            return alerts.mapNotNullTo(arrayListOf()) {
                it.alertName()
            }
        }
    }

    /*
     * Constructors
     */

    constructor(inContext: Context) : super(inContext) {
        initView(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs) {
        initView(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet, inDefStyle: Int) : super(inContext, inAttrs, inDefStyle) {
        initView(inContext)
    }

    /**
     * All three constructors end here, so every instance gets the same layout manager, adapter and
     * listener.
     */
    private fun initView(context: Context) {
        val activity: AppCompatActivity? = context.activity()
        infoPopup = activity?.let { InfoPopup(it) }

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        setLayoutManager(layoutManager)

        // Tells RecyclerView that adapter changes will not alter this view's own size.
        setHasFixedSize(true)

        val assets = DataManager.assetLocationManager.assets
        assetsAdapter = AssetsAdapter(assets)
        assetsAdapter!!.setViewHolderClickListener(this)

        setAdapter(assetsAdapter)
    }

    //region launch activity for asset

    fun launchActivityForAsset(inAsset: WxOpsCompanyAsset) {
        val bundle = Bundle()

        val json = inAsset.toJson()
        // The JSON string is null when toJson returns null. "locationClass" carries the
        // serializer's qualified class name, so the receiving screen can rebuild the asset.
        bundle.putString("location", json?.toString())
        bundle.putString("locationClass", inAsset.jsonSerializer().qualifiedName)

        // Nothing launches when the context does not resolve to an activity.
        context.activity()?.let {
            IntentHelper.launchActivity(it, LocationActivity::class.java, bundle, 0)
            it.overridePendingTransition(R.anim.transition_from_right,
                    R.anim.transition_to_left)
        }
    }

    //endregion

    /*
     * ViewHolderClickListener
     */

    override fun onRecyclerItemClick(viewHolder: RecyclerViewHolder, position: Int) {
        val itemHolder = viewHolder as AssetsAdapter.ViewHolderItem
        // Relies on the asset that onBindViewHolder stored in the name view's tag. The click is
        // ignored when that tag is not a WxOpsCompanyAsset.
        val tag = itemHolder.locationNameView.tag as? WxOpsCompanyAsset ?: return
        val asset = tag
        launchActivityForAsset(asset)
    }

    override fun onRecyclerItemLongClick(viewHolder: RecyclerViewHolder, position: Int) {
        // The dialog needs an activity, so the long press is ignored without one.
        val activity: AppCompatActivity = context.activity() ?: return

        val itemHolder = viewHolder as AssetsAdapter.ViewHolderItem
        val tag = itemHolder.locationNameView.tag as? WxOpsCompanyAsset ?: return
        val asset = tag

        // Only a positive button is set. The removal itself is left to DeleteAssetClickListener,
        // which receives this view and the asset.
        AlertDialog.Builder(activity)
                .setMessage("Remove " + asset.displayName() + "?")
                .setPositiveButton("OK", DeleteAssetClickListener(2, this, asset))
                .show()
    }

    //endregion Listeners

    fun refresh() {
        // Rebinds every row, including the header, from the adapter's current list.
        assetsAdapter?.notifyDataSetChanged()
    }
}
