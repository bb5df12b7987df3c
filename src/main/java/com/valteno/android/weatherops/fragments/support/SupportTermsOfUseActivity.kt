/*
 * Shows the end-user license text, read from the asset "text/eula.txt", in a scrollable TextView
 * under a toolbar that has an up button. Like the acknowledgements screen, it finishes when a push
 * alert event arrives. It subscribes to the event bus only between onStart and onStop.
 */
package com.valteno.android.weatherops.fragments.support

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.soltanex.android.common.events.EventPushAlertReceived
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.utils.helpers.FileHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.managers.MediaConfigManager

import org.greenrobot.eventbus.Subscribe

class SupportTermsOfUseActivity : AppCompatActivity() {

    /**
     * The event bus calls this for each EventPushAlertReceived while the activity is registered,
     * and the activity then closes.
     */
    @Subscribe
    fun onEvent(inEvent: EventPushAlertReceived) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_support_terms)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = "Terms of Use"
        }

        findViewById<TextView>(R.id.termsOfUseText).apply {
            // ScrollingMovementMethod lets the TextView scroll its own text, so long license text
            // can be read without a ScrollView around it.
            movementMethod = ScrollingMovementMethod()
            FileHelper.readAssetIntoTextView("text/eula.txt", this)
        }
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
