/*
 * Builds the support screen: a version label, buttons that open the terms and acknowledgements
 * screens, a send-log button, and a list of contact rows from the "contact" config dictionary.
 * onCreateView must run before onActivityCreated, because the binding it creates is used there. A
 * tapped row's label and detail text are read back from its views and turned into an email or
 * browser intent. buildDiagnosticInfo gathers app, OS, device, push, tracking and location details
 * at call time. It is appended to support emails and placed ahead of logs sent through sendLog.
 */
package com.valteno.android.weatherops.fragments.support

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.soltanex.android.application.gui.listAdapters.ListAdapter
import com.soltanex.android.core.managers.ConfigManager
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.LocationManager
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.PlatformHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.soltanex.android.utils.helpers.StringHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentSupportBinding

import java.util.LinkedList

import kotlin.math.max

class SupportFragment : Fragment(), AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView. Reading it earlier throws, because it is lateinit.
     */
    lateinit var mBinding: FragmentSupportBinding

    companion object {
        const val TAG = "Support"

        /**
         * Starts with a blank line and a "---" divider so it can sit below text the user types. A
         * missing device id or push token shows "invalid", a missing location shows "N/A", and a
         * missing accuracy shows 0.
         */
        fun buildDiagnosticInfo(): String {
            return StringBuilder().apply {
                append("\n\n")
                append("---\n")
                append("Please include the following diagnostic information:\n")
                append(ConfigManager.formattedAppVersion())
                append(' ')
                append(ConfigManager.formattedAndroidVersion())
                append("\n")
                append(ConfigManager.formattedDeviceVersion())
                append("\nMedia Provider: ")
                append(Prefs.stringForKey("MEDIA_STATION_ID"))
                append("\nRegistered Device: ")
                append(PushManager.deviceId ?: "invalid")
                append("\nPush Token: ")
                append(PushManager.pushToken ?: "invalid")
                append("\nBackground Tracking: ")
                append(if (Prefs.booleanForKey("backgroundTracking")) "On" else "Off")
                append("\nCurrent Location: ")
                append(LocationManager.getCurrentLocation()?.toString() ?: "N/A")
                append("\nTracking Accuracy: ")
                append(Prefs.integerForKeyWithDefault("backgroundTrackingAccuracy", 0))

            }.toString()
        }

        /**
         * Makes one row map for the SimpleAdapter, keyed by the same names as the adapter's from
         * array. The detail key is put only when isValid() accepts the value. Otherwise the row
         * has no detail entry.
         */
        private fun createItem(title: String, value: String?): Map<String, String?> {
            return HashMap<String, String?>().apply {
                put("supportType",  title)

                if (value.isValid()) {
                    put("supportDesc",value)
                }
            }
        }
    }

    /**
     * Changes the caller's buffer in place: it trims the buffer, puts diagnostics at the front,
     * then mails it as plain text through a chooser. An empty buffer only shows a toast. With no
     * host activity it returns without doing anything.
     */
    fun sendLog(inBuffer: StringBuilder) {
        val context = activity ?: return
        if (inBuffer.isNotEmpty()) {
            // keep only the most recent 250000 characters
            val excess = max(inBuffer.length - 250000, 0)
            // Example: a buffer of 260000 characters gives an excess of 10000, and the oldest
            // 10000 are deleted. A buffer of 1000 gives max(-249000, 0) = 0, so nothing is
            // deleted.
            if (excess > 0) {
                inBuffer.delete(0, excess)
            }
            val diagnosticInfo = buildDiagnosticInfo()
            // Each insert goes at index 0, so the three run in reverse. The final text reads
            // diagnostics, separator, separator, log.
            inBuffer.insert(0, StringHelper.LINE_SEPARATOR)
            inBuffer.insert(0, StringHelper.LINE_SEPARATOR)
            inBuffer.insert(0, diagnosticInfo)

            val intent = Intent(Intent.ACTION_SEND)
            // Uses the config contact Email when it is a String. When it is missing or of another
            // type, the safe cast gives null and the supportEmail resource is used instead.
            val email = ConfigManager.dictionaryForKey("contact")?.get("Email") as? String
            val emails = arrayOf(email ?: ResourceHelper.getStringById(R.string.supportEmail))
            val subject = String.format("%s %s Device Log", PlatformHelper.packageName, PlatformHelper.appVersionString)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_EMAIL, emails)
            intent.putExtra(Intent.EXTRA_TEXT, inBuffer.toString())
            context.startActivity(Intent.createChooser(intent, "Choose:"))
        } else {
            Toast.makeText(context, "No crash information recently logged.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned root itself.
     */
    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inInflater, R.layout.fragment_support, inContainer, false)
        return mBinding.root
    }

    @SuppressLint("DefaultLocale")
    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)
        // Counts the rows so the list height can be set. It starts at 1 for the Email row and
        // drops to 0 if there is no email, then rises by one for each other entry present.
        // Example: Email, Help and Twitter give 3, and Help alone gives 0 + 1 = 1.
        var numItems = 1

        // show the menu options for this fragment
        setHasOptionsMenu(true)

        // set the title
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.supportActionBar?.run {
            title = "Support"
        }

        // Produces "name version (build)". The %d conversion needs buildNumber to be an integer
        // type.
        val version = String.format("%s %s (%d)", PlatformHelper.appName, PlatformHelper.appVersionString, PlatformHelper.buildNumber)
        mBinding.versionInfo.text = version

        mBinding.headerBinding.termsOfUse.setOnClickListener {
            startActivity(Intent(context, SupportTermsOfUseActivity::class.java))
        }

        mBinding.headerBinding.acknowledgements.setOnClickListener {
            startActivity(Intent(context, SupportAcknowledgementsActivity::class.java))
        }

        // The send-log button gets its handler only if the fragment is attached at this point. The
        // hosting activity and this fragment are passed to SendLogsDialog.
        activity?.let { fragmentActivity ->
            mBinding.buttonSendLog.setOnClickListener { SendLogsDialog.show(fragmentActivity, this) }
        }

        // If the config has no "contact" dictionary, the list gets no adapter and no click
        // handler, and its height is left unchanged.
        ConfigManager.dictionaryForKey("contact")?.run {
            // Each value must be a String or absent, because the as String? cast throws on any
            // other type.
            val email = get("Email") as String?
            val help = get("Help") as String?
            val twitter = get("Twitter") as String?
            val facebook = get("Facebook") as String?
            val youtube = get("YouTube") as String?
            val items = LinkedList<Map<String, String?>>()

            // Rows are added in a fixed order, Email, Help, Twitter, Facebook, YouTube, and that
            // order is their list position. Only null is checked here, so any non-null value adds
            // a row.
            if (email != null) {
                items.add(createItem("Email", email))
            } else {
                numItems--;
            }
            if (help != null) {
                items.add(createItem("Help", help))
                numItems++;
            }
            if (twitter != null) {
                items.add(createItem("Twitter", twitter))
                numItems++;
            }
            if (facebook != null) {
                items.add(createItem("Facebook", facebook))
                numItems++;
            }
            if (youtube != null) {
                items.add(createItem("YouTube", youtube))
                numItems++;
            }

            // The two arrays pair by index: supportType fills alertLabel and supportDesc fills
            // alertDetail. onItemClick reads those same two views.
            val from = arrayOf("supportType", "supportDesc")
            val to = intArrayOf(R.id.alertLabel, R.id.alertDetail)
            val adapter = SimpleAdapter(activity, items, R.layout.listitem_support_details, from, to)

            val listAdapter = ListAdapter(adapter, null)

            // find the list view
            val listView = mBinding.root.findViewById<View>(android.R.id.list) as ListView?
            listView?.run {
                // assign adapter
                setAdapter(listAdapter)
                // set item click handler
                onItemClickListener = this@SupportFragment

                // The list is sized to its rows plus 10 pixels. Example: a row height of 48 px
                // with 3 items gives 48 × 3 + 10 = 154 px.
                layoutParams.height = (this@SupportFragment.resources.getDimensionPixelSize(R.dimen.support_row_height) * numItems) + 10;
            }
        }
    }

    /**
     * Chooses the action by the label text, not by position. The labels must match the titles
     * given to createItem exactly.
     */
    override fun onItemClick(inParent: AdapterView<*>, inView: View, inPosition: Int, inId: Long) {
        if(activity == null) {
            return
        }
        val viewTitle = inView.findViewById<View>(R.id.alertLabel) as TextView
        val viewDetail = inView.findViewById<View>(R.id.alertDetail) as TextView
        val title = viewTitle.text.toString()
        val detail = viewDetail.text.toString()
        val intent = when(title) {
            "Email" -> {
                val emails = arrayOf(detail)
                Intent(Intent.ACTION_SEND).apply {
                    val subject = String.format("Android %s Support %s (%d)", PlatformHelper.appName, PlatformHelper.appVersionString, PlatformHelper.buildNumber)
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_EMAIL, emails)
                    type = "plain/text"
                    putExtra(Intent.EXTRA_TEXT, buildDiagnosticInfo())
                    startActivity(this)
                }
                null
            }
            "Help" -> {
                Intent(Intent.ACTION_VIEW).apply {
                    val url = if (detail.startsWith("http")) {
                        detail
                    }
                    else {
                        "https://$detail"
                    }
                    data = Uri.parse(url)
                }
            }
            "Twitter" -> {
                Intent(Intent.ACTION_VIEW).apply {
                    // Twitter, Facebook and YouTube details are appended, as they are, to a fixed
                    // profile URL.
                    data = Uri.parse("https://twitter.com/$detail")
                }
            }
            "Facebook" -> {
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://www.facebook.com/$detail")
                }
            }
            "YouTube" -> {
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://m.youtube.com/user/$detail")
                }
            }
            else -> {
                // Any other label gives no intent, so tapping that row does nothing.
                null
            }
        }
        intent?.run {
            // If the target activity is already in the task, it is brought to the front instead of
            // a new copy being started.
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(this)
        }
    }

    /**
     * Removes every item each time the menu is prepared, so the action bar shows no menu items
     * while this fragment is shown.
     */
    override fun onPrepareOptionsMenu(inMenu: Menu) {
        super.onPrepareOptionsMenu(inMenu)
        inMenu.clear()
    }

}
