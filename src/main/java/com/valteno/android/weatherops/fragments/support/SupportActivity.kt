/*
 * Hosts SupportFragment in the shared fragment container. The action bar's up button and "Support"
 * title are set when the options menu is created, not in onCreate. On first creation the fragment
 * is added and committed.
 */
package com.valteno.android.weatherops.fragments.support

import android.os.Bundle
import android.view.Menu

import androidx.appcompat.app.AppCompatActivity

import com.valteno.android.weatherops.R

class SupportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_container)

        // A new fragment is added only on first creation; after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState != null) return
        val supportFragment = SupportFragment()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragmentContainer, supportFragment)
            commit()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Returning true lets the menu be shown. SupportFragment later clears every item in
     * onPrepareOptionsMenu, so only the action bar settings made here remain.
     */
    override fun onCreateOptionsMenu(inMenu: Menu): Boolean {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = "Support"
        }
        return true
    }

}
