/*
 * Shows an acknowledgements HTML page, bundled in the app's assets, in a WebView under a toolbar
 * that has an up button. The activity closes itself when a push alert event arrives. It listens on
 * the event bus only between onStart and onStop, so the alert closes it only while it is started.
 */
package com.valteno.android.weatherops.fragments.support

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.soltanex.android.common.events.EventPushAlertReceived
import com.soltanex.android.core.events.EventBusHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.managers.MediaConfigManager

import org.greenrobot.eventbus.Subscribe

class SupportAcknowledgementsActivity : AppCompatActivity() {

    /**
     * The event bus calls this for each EventPushAlertReceived, and the screen finishes so the
     * alert can take over.
     */
    @Subscribe
    fun onEvent(inEvent: EventPushAlertReceived) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_support_webpage)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = "Acknowledgements"
        }
        val webView = findViewById<View>(R.id.webView1) as WebView
        val designedPageUrl = "file:///android_asset/html/wdt_acknowledgements.html"
        webView.loadUrl(designedPageUrl)
    }

    override fun onStart() {
        super.onStart()
        // Registering here pairs with the unregister in onStop. Each start also clears the flag
        // that unloads fragments on suspend.
        EventBusHelper.register(this)
        MediaConfigManager.setUnloadFragmentsOnSuspend(false)
    }

    override fun onStop() {
        super.onStop()
        EventBusHelper.unregister(this)
    }
}
