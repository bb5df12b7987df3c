/*
 * Shows the settings screen by inflating its layout, showing an up button and a fixed title in the
 * action bar, and emptying the options menu each time it is prepared.
 */
package com.valteno.android.weatherops.fragments.settings

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import com.valteno.android.weatherops.R

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPrepareOptionsMenu(inMenu: Menu): Boolean {
        super.onPrepareOptionsMenu(inMenu)
        // Clearing after the super call removes every item added before, so the menu stays empty.
        inMenu.clear()
        return true
    }

    override fun onCreateOptionsMenu(inMenu: Menu): Boolean {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Settings"
        return true

    }
}
