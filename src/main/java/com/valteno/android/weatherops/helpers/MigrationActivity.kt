/*
 * Runs a data migration behind a screen of three tutorial pages, which turn automatically while
 * the work proceeds. The activity passes itself to a Migrator and implements the MigratorDelegate
 * callbacks, which drive the progress bar, the info text and which of the try-again and continue
 * buttons is visible. A daemon Timer advances the pager every six seconds, posting each change to
 * the main thread. The timer is cancelled when migration finishes or the activity stops. Try again
 * hides its button and asks the migrator to retry. Continue closes the activity.
 */
package com.valteno.android.weatherops.helpers

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.soltanex.android.utils.extensions.performOnMainThread
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.ActivityMigrationBinding
import java.util.Timer
import java.util.TimerTask

class MigrationActivity : AppCompatActivity(), MigratorDelegate {

    companion object {
        const val NUM_PAGES = 3
    }

    /**
     * Once cancelled, a java.util.Timer accepts no further tasks, so after the first stop or
     * finish the pages stay where they are for the rest of this instance.
     */
    internal val progressTimer: Timer = Timer("schedule", true)
    private val migrator = Migrator(this)

    private lateinit var dataBinding: ActivityMigrationBinding
    private lateinit var pagerAdapter: TutorialSlidePagerAdapter

    // Component lifecycle methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_migration)

        this.pagerAdapter = TutorialSlidePagerAdapter(supportFragmentManager)
        this.dataBinding.pager.adapter = this.pagerAdapter

        // The pager is advanced by the timer only, so touches are consumed
        this.dataBinding.pager.setOnTouchListener { _, _ -> true }

        // Starts immediately (delay 0) and repeats every 6000 ms.
        this.progressTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, and the pager view must only be
                // changed on the main thread.
                performOnMainThread {
                    val nextPage = this@MigrationActivity.dataBinding.pager.currentItem + 1
                    // Wraps past the last page, for example from item 2: 2 + 1 = 3, and 3 % 3 = 0
                    // returns to the first page.
                    val newPage = nextPage % NUM_PAGES
                    this@MigrationActivity.dataBinding.pager.currentItem = newPage
                }
            }
        }, 0, 6000)

        // Started last, after the binding exists, so delegate callbacks can update the views.
        this.migrator.migrate()
    }

    override fun onStop() {
        super.onStop()

        this.progressTimer.cancel()
    }

    // Public methods

    fun tryAgain(view: View) {
        this.dataBinding.tryAgainButton.visibility = View.INVISIBLE
        this.migrator.retryMigration()
    }

    fun finishMigration(view: View) {
        finish()
    }

    // MigratorDelegate Methods


    override fun migratorDidFinishMigration() {
        // Stops page rotation once the work is done.
        this.progressTimer.cancel()
        this@MigrationActivity.dataBinding.tryAgainButton.visibility = View.INVISIBLE
        this@MigrationActivity.dataBinding.continueButton.visibility = View.VISIBLE
    }

    override fun migratorFailed() {
        this@MigrationActivity.dataBinding.tryAgainButton.visibility = View.VISIBLE
        this@MigrationActivity.dataBinding.continueButton.visibility= View.INVISIBLE
    }

    override fun migratorProgressUpdated(progress: Int) {
        this.dataBinding.progressBar.setProgress(progress)
    }

    override fun migratorInfoUpdated(info: String) {
        this.dataBinding.infoTextView.text = info
    }
}
