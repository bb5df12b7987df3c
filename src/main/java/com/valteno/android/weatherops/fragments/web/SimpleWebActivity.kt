/*
 * Hosts a SimpleWebFragment in the activity's fragment container and passes it the title, URL,
 * HTML data and toolbar flag read from the launch intent extras. The title is also shown on the
 * action bar. The action bar's up arrow goes through the same back handling as the system back
 * button, which plays a left-to-right slide.
 */
package com.valteno.android.weatherops.fragments.web

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.soltanex.android.utils.extensions.isValid
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.managers.MediaConfigManager

class SimpleWebActivity : AppCompatActivity() {

    private var title: String? = null
    private var url: String? = null
    private var data: String? = null
    private var showToolbar: Boolean = false


    override fun onBackPressed() {
        super.onBackPressed()

        // Replaces the default exit animation for the finish that the back press started.
        overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_container)
        MediaConfigManager.setUnloadFragmentsOnSuspend(false)

        val extras = intent.extras
        if (extras != null) {
            title = extras.getString(WebFragment.KEY_TITLE)
            url = extras.getString(WebFragment.KEY_URL)
            data = extras.getString(WebFragment.KEY_DATA)
            showToolbar = extras.getBoolean(WebFragment.KEY_TOOLBAR)
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let{
            it.setDisplayHomeAsUpEnabled(true)
            it.title = title
        }

        val fragment = SimpleWebFragment()


        val args = Bundle().apply {
            putString(WebFragment.KEY_TITLE, title)
            // Only values that pass isValid are copied. Otherwise the key is absent, and the
            // fragment reads null for it.
            if (url.isValid())
                putString(WebFragment.KEY_URL, url)
            if (data.isValid())
                putString(WebFragment.KEY_DATA, data)
            putBoolean(WebFragment.KEY_TOOLBAR, showToolbar)
        }

        fragment.arguments = args
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the earlier fragment, so the instance built above is not used.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            add(R.id.fragmentContainer, fragment)
            commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Routed through onBackPressed so the up arrow gets the same slide animation.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
