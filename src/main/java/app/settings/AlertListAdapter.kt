/*
 * Shows alert types as rows whose checkbox is checked when the settings fragment's enabled list
 * contains the row's abbreviation, and toggles that subscription when a row is tapped. A tap
 * changes the enabled list at once, marks the abbreviation as pending and shows the checkbox as
 * indeterminate. It then asks the push manager to add or delete the type. The callback either
 * clears the pending mark and sets the checkbox, or reloads the enabled types on error. Because
 * the fragment is held weakly, taps do nothing after it is collected, and rows then show
 * unchecked.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.HeaderViewListAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.soltanex.android.application.gui.TriStateCheckBox
import com.soltanex.android.push.PushManager
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.fragments.settings.WHTSettingsListAdapterViewHolder
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Custom list adapter for alert / checkbox items
 */
class AlertListAdapter(
	inFragment: SettingsFragment,
	inContext: FragmentActivity,
	private val layoutRes: Int,
	private val items: ArrayList<AlertItem>
) : ArrayAdapter<AlertItem>(inContext, layoutRes), View.OnClickListener {
	/**
	 * Weak, so the adapter does not keep the settings fragment alive; every use checks for null.
	 */
	private val fragmentRef : WeakReference<SettingsFragment>
	private val inflater : LayoutInflater

	init {
		this.fragmentRef = WeakReference(inFragment)
		val context = inContext
		this.inflater =
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
	}

	override fun getCount():Int {
		return items.size
	}

	override fun getItem(position:Int):AlertItem? {
		return items[position]
	}

	override fun getView(position:Int, inView:View?, inParent:ViewGroup):View {
		val contentView:View
		var holder:WHTSettingsListAdapterViewHolder
		// A new row is inflated only when no view is offered; otherwise the holder in the view's
		// tag is reused, which expects every recycled view to come from this branch.
		if (inView == null) {
			contentView = inflater.inflate(layoutRes, null)
			val holderTemp = WHTSettingsListAdapterViewHolder(this)
			holderTemp.mDescriptionHelper = contentView.findViewById(R.id.itemDescription)
			holderTemp.mAlertAbbrev = contentView.findViewById(R.id.alertAbbrev)
			holderTemp.mAlertDescText = contentView.findViewById(R.id.alertDescText)
			holderTemp.mAlertCheck = contentView.findViewById(R.id.alertCheck)
			contentView.tag = holderTemp
			contentView.isClickable = true
			contentView.setOnClickListener(this)
			// The whole row receives clicks, so the checkbox is made non-clickable to keep taps
			// going to onClick.
			holderTemp.mAlertCheck?.isClickable = false
			holder = holderTemp
		} else {
			contentView = inView
            val  holderTemp = contentView.tag
			holder = holderTemp as WHTSettingsListAdapterViewHolder
		}
		val currentItem = items[position]
		holder.mAlertAbbrev?.text = currentItem.alertAbbrev
		holder.mAlertDescText?.text = currentItem.alertDescription
		holder.mDescriptionHelper?.visibility = if (currentItem.alertDescription == "WDT Discussion") View.VISIBLE else View.GONE
		var checkFlag = false
		// If the fragment or its enabled list is gone, the box stays unchecked.
		fragmentRef.get()?.run {
			enabledTypes?.let { checkFlag = it.contains(currentItem.alertAbbrev) }
		}
		holder.mAlertCheck?.isChecked = checkFlag
		return contentView
	}

	override fun onClick(inView:View) {
		fragmentRef.get()?.apply {
			val spinList = enabledTypes
			val ignList = pendingTypes
			val textView = inView.findViewById<TextView>(R.id.alertAbbrev)
			val checkBox = inView.findViewById<TriStateCheckBox>(R.id.alertCheck)
			val alertAbbrev = textView.text.toString()
			// Read before the list is changed, so it decides whether this tap deletes or adds the
			// type.
			val originState = spinList?.contains(alertAbbrev) ?: false
			ignList?.add(alertAbbrev)
			checkBox.setIndeterminate()
			if (originState) {
				spinList?.remove(alertAbbrev)
				PushManager.deleteType(alertAbbrev) { _, inError ->
					handleToggleResult(
						checkBox,
						ignList,
						alertAbbrev,
						true,
						this,
						inError
					)
				}
				SegmentAnalytics.trackRemoveAlert(alertAbbrev)
			} else {
				spinList?.add(alertAbbrev)
				PushManager.addType(alertAbbrev) { _, inError ->
					handleToggleResult(
						checkBox,
						ignList,
						alertAbbrev,
						false,
						this,
						inError
					)
				}
				SegmentAnalytics.trackAddAlert(alertAbbrev)
			}
		}
	}

	companion object {
		/**
		 * Applies the result of an alert type add / delete request; on error the enabled types are reloaded
		 */
		fun handleToggleResult(
			checkBox:TriStateCheckBox,
			ignList:ArrayList<String>?,
			abbrev:String,
			required:Boolean,
			fragment:SettingsFragment,
			error:IOException?
		) {
			// On success the pending mark is dropped, the box is set to the required value, and
			// the BaseAdapter wrapped by the list's header adapter is refreshed so rows rebind.
			if (error == null) {
				ignList?.remove(abbrev)
				checkBox.setChecked(required)
				((fragment.binding.settingsList.adapter as HeaderViewListAdapter).wrappedAdapter as BaseAdapter).notifyDataSetChanged()
			} else {
				fragment.loadEnabledTypes()
			}
		}
	}
}
