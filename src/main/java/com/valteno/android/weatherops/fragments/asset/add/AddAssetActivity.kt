/*
 * Hosts the add-asset screen: a toolbar with an up button, an AddAssetFragment in the container,
 * and a search widget in the action bar. Each change to the search text goes to the fragment's
 * processText. The add menu action calls the fragment's onActionAdd. Both paths use the fragment
 * field set in onCreate, so onCreate must run before the menu is built.
 */
package com.valteno.android.weatherops.fragments.asset.add

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.dispatch.CallbackDispatcher
import com.soltanex.android.utils.helpers.DeviceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession

class AddAssetActivity : AppCompatActivity() {

    /**
     * Menu callbacks reach the fragment only through this field and do nothing while it is null.
     */
    private var fragment: AddAssetFragment? = null
    var searchView: SearchView? = null

    override fun onBackPressed() {
        // The slide animation is set after the dispatcher has handled the press, so it applies to
        // the transition that press starts.
        this.onBackPressedDispatcher.onBackPressed()

        // Handle animation transition
        overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
    }

    override public fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_fragment_container)

        // Apply the toolbar
        val toolbar = this.findViewById<Toolbar>(R.id.toolbar)
        this.setSupportActionBar(toolbar)

        val supportActionBar = this.supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Add Asset"

        // The refreshed company's name goes into the search hint.
        WxOpsSession.refreshCompany(CallbackDispatcher(this, 9))

        // Initialize the fragment
        val restored = this.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? AddAssetFragment
        // After a configuration change, the fragment manager has already restored the fragment
        // into the container. It is reused here, and only a newly created one is added, so a
        // second copy is not placed on top.
        this.fragment = restored ?: AddAssetFragment.newInstance()
        this.fragment?.takeIf { restored == null }?.let {
            val manager = this.supportFragmentManager
            val transaction = manager.beginTransaction()

            transaction.add(R.id.fragmentContainer, it)
            transaction.commit()
        }
    }

    override fun onCreateOptionsMenu(inMenu: Menu): Boolean {
        // Inflate the layout
        val inflater = this.menuInflater
        inflater.inflate(R.menu.actionbar_addasset, inMenu)

        // Create the search widget
        this.searchView = SearchView(this)
        // The width is 225 passed through DeviceHelper.devicePixelsToPixels, then truncated to an
        // Int.
        this.searchView?.maxWidth = DeviceHelper.devicePixelsToPixels(225.0f).toInt()

        //Set the search text color to white
        val searchViewId = this.searchView?.context?.resources?.getIdentifier("android:id/search_src_text", null, null)
        // getIdentifier returns 0, not null, for an unknown name. findViewById then yields null,
        // and the safe call on textView absorbs it.
        if (searchViewId != null) {
            val textView = this.searchView!!.findViewById<TextView>(searchViewId)
            textView?.setTextColor(Color.WHITE)
        }

        this.searchView?.queryHint = this.getString(R.string.searchAssets)
        this.searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(inQuery: String): Boolean {
                return false
            }

            // Each keystroke re-filters the fragment's list. Returning false leaves the
            // SearchView's default handling in place.
            override fun onQueryTextChange(inNewText: String): Boolean {
                this@AddAssetActivity.fragment?.processText(inNewText)
                return false
            }
        })

        // Apply the search widget to this element
        val searchItem = inMenu.findItem(R.id.actionSearch)
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        searchItem.actionView = this.searchView

        return super.onCreateOptionsMenu(inMenu)
    }

    override fun onOptionsItemSelected(inItem: MenuItem): Boolean {
        val itemId = inItem.itemId

        // Up takes the same dispatcher path as a back press. The add action hands the checked
        // assets to the fragment.
        return if (itemId == android.R.id.home) {
            this.onBackPressedDispatcher.onBackPressed()
            true
        } else if (itemId == R.id.actionAdd) {
            this.fragment?.onActionAdd()
            true
        } else super.onOptionsItemSelected(inItem)
    }
}
