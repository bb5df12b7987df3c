package com.valteno.android.weatherops.application

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import app.dispatch.CallbackDispatcher
import com.soltanex.android.application.activity.BaseActivity
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.GatekeeperActivity
import com.valteno.android.weatherops.authentication.SSOWebActivity
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.databinding.ActivityMainBinding
import com.valteno.android.weatherops.events.EventAuthenticationChanged
import com.valteno.android.weatherops.events.EventCloseAppRequested
import com.valteno.android.weatherops.events.EventWxOpsSessionPresentSignOn
import com.valteno.android.weatherops.gui.MainNavDrawer
import com.valteno.android.weatherops.helpers.MigrationActivity
import com.valteno.android.weatherops.helpers.Migrator
import com.valteno.android.weatherops.managers.MediaConfigManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The launcher: the drawer and the screen it shows. Migration and the gatekeeper are started on
 * top of it while they are needed.
 */
class MainActivity : BaseActivity(), MainNavDrawer.MainNavDrawerListener {

    /**
     * Set first thing in onCreate. Reading it before then throws.
     */
    internal lateinit var binding: ActivityMainBinding
    /**
     * Found by id because the main binding exposes only the app bar, the drawer and the nav view.
     */
    lateinit var headerDetail: TextView

    override fun onCreate(inSavedInstanceState: Bundle?) {
        super.onCreate(inSavedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        headerDetail = findViewById(R.id.headerDetail)

        val toolbar = binding.bindingMainAppbar.toolbar
        setSupportActionBar(toolbar)
        // The toolbar must be the support action bar before the toggle is tied to it.
        val toggle = ActionBarDrawerToggle(this, binding.drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        binding.drawerLayout.addDrawerListener(toggle)
        // Runs after the listener is added, so the drawer icon matches the drawer's current state.
        toggle.syncState()

        // The asset list by default, or the list that holds the location of a tapped push alert (a
        // notification tap starts this activity anew: CLEAR_TOP).
        binding.navView.setListener(this, null)
        // The asset list is in place first, so a push alert's list replaces it instead of being
        // added over it.
        supportFragmentManager.executePendingTransactions()
        binding.navView.checkForPushAlert()
    }

    override fun onStart() {
        super.onStart()
        // Subscribed only between onStart and onStop. Events posted while the screen is stopped
        // don't reach the handlers here.
        EventBusHelper.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusHelper.unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // Back on the gatekeeper leaves the app.
        EventBusHelper.getSticky(EventCloseAppRequested::class.java)?.let { event ->
            EventBusHelper.clearSticky(event)
            // The sticky event is cleared first, so a later start of this screen doesn't finish
            // straight away.
            finish()
            // Returning keeps showRootInterface from launching a screen over an activity that is
            // finishing.
            return
        }

        showRootInterface()
    }

    private fun showRootInterface() {
        // Sign-in comes first: the migration needs a session.
        if (MediaConfigManager.rootInterface() == MediaConfigManager.INTERFACE_GATEKEEPER) {
            IntentHelper.launchActivity(this, GatekeeperActivity::class.java, 0)
        } else if (Migrator.needsMigration) {
            IntentHelper.launchActivity(this, MigrationActivity::class.java, 0)
        } else {
            // Reached on every resume once the user is signed in and nothing is left to migrate.
            WxOpsSession.getCompanyName(CallbackDispatcher(this, 7))
        }
    }

    // On Authentication Changed :: MainActivity
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventAuthenticationChanged) {
        // A sign-out while this screen shows brings the gatekeeper back.
        if (!inEvent.authenticated()) {
            // Same order as in onResume: gatekeeper, then migration, then the company name.
            showRootInterface()
        }
    }

    // On Sign On Requested :: MainActivity
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventWxOpsSessionPresentSignOn) {
        // An SSO sign-out, or a token renewal, while this screen shows opens the provider's page.
        IntentHelper.launchActivity(this, SSOWebActivity::class.java, inEvent.extras, 0)
    }

    /**
     * Called by the drawer after a selection. START is the edge that follows the layout direction.
     */
    override fun onDrawerClose() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * The main screen holds no hourly forecast of its own, so there is nothing to select here.
     */
    fun hourlyForecastSelect() {
    }
}
