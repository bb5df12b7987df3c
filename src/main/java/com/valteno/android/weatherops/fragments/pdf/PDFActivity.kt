/*
 * Hosts a single PDFFragment for the file and title given in the launching intent's extras. It
 * installs the toolbar once the fragment reports that it is attached. Leaving by Back or by Up
 * plays the same left-to-right slide.
 */
package com.valteno.android.weatherops.fragments.pdf

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.managers.MediaConfigManager
import java.io.File

class PDFActivity : AppCompatActivity(), FragmentAttachedInterface {

    private var pdfFile: File? = null
    private var title: String? = null

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Asks MediaConfigManager not to unload fragments when the app is suspended.
        MediaConfigManager.setUnloadFragmentsOnSuspend(false)

        // Without extras, both fields stay null and are passed on to the fragment as null.
        intent.extras?.let {
            this.pdfFile = it.getSerializable(KEY_FILE) as File
            this.title = it.getString(KEY_TITLE)
        }

        // Add our fragment
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing fragment, so one is added
            // only on a fresh start; adding it again would stack a second copy.
            val pdfFragment = PDFFragment.newInstance(pdfFile, title)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(android.R.id.content, pdfFragment)
            transaction.commit()
        }
    }

    override fun onFragmentAttached(inFragment: Fragment) {
        // Runs when the fragment calls back from onActivityCreated; the fragment then replaces
        // this title through updateTitle.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = "Daily Planner"
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up goes through onBackPressed so it gets the same exit animation.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val KEY_FILE: String = "file"
        const val KEY_TITLE: String = "title"
    }
}
