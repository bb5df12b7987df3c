/*
 * Runs the sign-in gate screen and reacts to app events while it is started. Event subscriptions
 * are registered in onStart and removed in onStop, so the handlers fire only between those calls.
 * onStart also finishes at once when already authenticated, and it shows any pending login-dialog
 * request left as a sticky event. Sign-on requests open SSOWebActivity, and back posts a sticky
 * close-app request before finishing.
 */
package com.valteno.android.weatherops.authentication

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import callbacks.GatekeeperClickListener
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.utils.extensions.performOnMainThread
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.ActivityGatekeeperBinding
import com.valteno.android.weatherops.events.EventAccessTokenChanged
import com.valteno.android.weatherops.events.EventAuthenticationChanged
import com.valteno.android.weatherops.events.EventCloseAppRequested
import com.valteno.android.weatherops.events.EventDisplayLoginDialog
import com.valteno.android.weatherops.events.EventWxOpsSessionPresentSignOn
import com.valteno.android.weatherops.fragments.web.SimpleWebActivity
import com.valteno.android.weatherops.fragments.web.WebFragment
import org.greenrobot.eventbus.Subscribe
import app.support.OkButtonListener

class GatekeeperActivity : AppCompatActivity() {

    companion object {
        const val TAG = "Gatekeeper"
    }

    private val loginManager = LoginManager
    internal lateinit var binding: ActivityGatekeeperBinding
    internal var resumed = false
    /**
     * ForgotPasswordCallback reads this and hides it when a reset request completes; null means
     * there is no popup to hide.
     */
    internal var infoPopup: InfoPopup? = null

    // On LoginDialog Requested :: GatekeeperActivity
    @Subscribe fun onEvent(inEvent: EventDisplayLoginDialog) {
        // The delivered event is ignored and the sticky copy is read instead. It is then cleared
        // so that onStart does not show the same alert a second time. Default EventBus delivery
        // happens on the posting thread, so the alert is moved to the main thread.
        EventBusHelper.getSticky(EventDisplayLoginDialog::class.java)?.let { event ->
            performOnMainThread {
                showAlert(event.title ?: "", event.message ?: "")
            }

            EventBusHelper.clearSticky(event)
        }
    }

    // On Authentication Changed :: GatekeeperActivity
    @Subscribe fun onEvent(inEvent: EventAuthenticationChanged) {
        // The gate closes only when authentication succeeded; a change to unauthenticated leaves
        // it open.
        if (inEvent.authenticated()) {
            finish()
        }
    }

    // On Sign On Requested :: GatekeeperActivity
    @Subscribe fun onEvent(inEvent: EventWxOpsSessionPresentSignOn) {
        // The event's extras are passed straight through to SSOWebActivity.
        IntentHelper.launchActivity(this@GatekeeperActivity,
            SSOWebActivity::class.java,
            inEvent.extras,
            0)
    }

    // On Access Token Changed :: GatekeeperActivity
    @Subscribe fun onEvent(inEvent: EventAccessTokenChanged) {
        inEvent.accessToken
    }

    // Utilities / GatekeeperActivity
    fun showAlert(title: String, message: String) {
        // Builds a dialog with a single neutral OK button; callers pass empty strings when the
        // title or message is missing.
        with(AlertDialog.Builder(this@GatekeeperActivity).create()) {
            setTitle(title)
            setMessage(message)
            setButton(DialogInterface.BUTTON_NEUTRAL, "OK", OkButtonListener(3))
            show()
        }
    }

    // Activity Lifecycle :: GatekeeperActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onStart reads binding, and the lifecycle guarantees it is set here first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gatekeeper)

        // Back does not return to a previous screen; it posts a sticky close-app request and then
        // finishes this activity.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    EventCloseAppRequested.postStickyEvent()
                    finish()
                }
            }
        )
    }

    // Privacy Policy Clicked :: GatekeeperActivity
    fun onPrivacyPolicyClicked(policyView: View) {
        // Shows the bundled privacy statement HTML in SimpleWebActivity without a toolbar. If the
        // asset cannot be read, nothing happens.
        FileHelper.readAsset("html/privacy_statement.html")?.let { data ->
            Bundle().apply {
                putString(WebFragment.KEY_TITLE, getString(R.string.privacyStatementTitle))
                putString(WebFragment.KEY_DATA, String(data))
                putBoolean(WebFragment.KEY_TOOLBAR, false)

                IntentHelper.launchActivity(this@GatekeeperActivity,
                    SimpleWebActivity::class.java,
                    this,
                    0)
            }

            // The slide transition applies to the launch just made.
            overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
        }
    }

    // Activity Lifecycle :: GatekeeperActivity
    override fun onResume() {
        super.onResume()


        resumed = false
    }

    /**
     * Registration is paired with unregister in onStop. A login dialog request posted while
     * stopped is picked up here from the sticky event, and a sign-in done while stopped (the SSO
     * page on top) closes the gatekeeper here.
     */
    override fun onStart() {
        super.onStart()
        EventBusHelper.register(this)
        // finish only schedules the close, so the rest of onStart still runs on a finishing
        // activity.
        if (loginManager.isAuthenticated) finish()

        EventBusHelper.getSticky(EventDisplayLoginDialog::class.java)?.let { event ->
            performOnMainThread {
                showAlert(event.title ?: "", event.message ?: "")
            }

            EventBusHelper.clearSticky(event)
        }

        // Listeners are set again on every start. Both buttons use the same listener class and
        // differ only in its integer argument.
        with(binding) {
            signInButton.setOnClickListener(GatekeeperClickListener(this@GatekeeperActivity, 0))
            forgotPasswordButton.setOnClickListener(GatekeeperClickListener(this@GatekeeperActivity, 1))
        }
    }

    override fun onStop() {
        super.onStop()
        EventBusHelper.unregister(this)
    }
}
