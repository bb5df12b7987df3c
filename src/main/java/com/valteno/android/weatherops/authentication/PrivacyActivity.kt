/*
 * Shows the activity_settings layout under a "Settings" title with an up button, and empties its
 * options menu each time the menu is prepared.
 */
package com.valteno.android.weatherops.authentication

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import com.valteno.android.weatherops.R

class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
    }

    override fun onCreateOptionsMenu(inMenu: Menu): Boolean {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Settings"
        return true
    }

    override fun onPrepareOptionsMenu(inMenu: Menu): Boolean {
        super.onPrepareOptionsMenu(inMenu)
        // Clearing after the superclass call drops any items added earlier, so the action bar
        // shows no options.
        inMenu.clear()
        return true
    }

    override fun onResume() {
        super.onResume()
    }
}
