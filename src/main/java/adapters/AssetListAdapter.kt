package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import androidx.collection.SimpleArrayMap
import com.valteno.android.weatherops.model.WxOpsCompanyAsset

/**
 * Check list of company assets: each row is a CheckedTextView showing the asset's name, and a tap
 * toggles the asset in [checkedItems] (keyed by asset identifier, so checks survive filtering).
 */
class AssetListAdapter(
    context: Context,
    private val layoutId: Int,
    assets: List<WxOpsCompanyAsset>
) : ArrayAdapter<WxOpsCompanyAsset>(context, layoutId, assets), AdapterView.OnItemClickListener {

    /**
     * Keyed by asset identifier, not row position, so a check follows its asset through filtering;
     * no entry means unchecked.
     */
    val checkedItems = SimpleArrayMap<String, Boolean>()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)) as CheckedTextView
        val asset = getItem(position)
        view.text = asset?.displayName()
        // Only a stored true checks the row, which also clears the old state of a recycled view.
        view.isChecked = asset != null && checkedItems.get(asset.identifier) == true
        return view
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val asset = getItem(position) ?: return
        // A missing entry counts as false, so the first tap checks.
        checkedItems.put(asset.identifier, checkedItems.get(asset.identifier) != true)
        notifyDataSetChanged()
    }
}
