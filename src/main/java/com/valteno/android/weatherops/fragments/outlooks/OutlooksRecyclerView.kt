/*
 * Shows the outlook reports as a vertical list that sets itself up and handles its own row clicks.
 * Each constructor runs initView, which needs a host activity to create the loading popup and then
 * asks WxOpsSession to refresh the reports through a ProductsLoadedHandler. A click looks up the
 * row in outlooksAdapter. A product is downloaded and shown either as a PDF file or as HTML in a
 * web screen, and a NwsItem opens its URL in a web screen. The popup appears before each download
 * and is hidden on every outcome.
 */
package com.valteno.android.weatherops.fragments.outlooks

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder.ViewHolderClickListener
import com.soltanex.android.utils.extensions.activity
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.fragments.pdf.PDFActivity
import com.valteno.android.weatherops.fragments.web.SimpleWebActivity
import com.valteno.android.weatherops.fragments.web.WebFragment
import com.valteno.android.weatherops.model.WxOpsProduct

class OutlooksRecyclerView : RecyclerView, ViewHolderClickListener {
    /**
     * A group of rows under one title; a null items list gives a header with no rows.
     */
    class Section(var title: String, var items: List<Any>?)
    class NwsItem(var title: String, var url: String)

    /**
     * Clicks read rows through this, so while it is null clicks do nothing.
     */
    var outlooksAdapter: OutlooksAdapter? = null
    private lateinit var mInfoPopup: InfoPopup

    val group1Codes = arrayOf("68", "69", "59", "60", "61", "62", "63","49","50", "48")
    val group2Codes = arrayOf("17", "82", "42", "83", "41", "76", "43", "40", "44", "81", "79", "80", "78", "77")

    constructor(inContext: Context) : super(inContext) {
        initView(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs) {
        initView(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet, inDefStyle: Int) : super(
        inContext,
        inAttrs,
        inDefStyle
    ) {
        initView(inContext)
    }

    /**
     * Initialize the custom view.
     */
    private fun initView(context: Context) {

        // Without a host activity, setup stops here and the popup, layout manager and report load
        // are all skipped.
        val activity = this.context.activity() ?: return

        mInfoPopup = InfoPopup(activity)

        // Initialize LinearLayout manager to display rows vertically, in a scrolling list and configure recycler view
        layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
        // Lets RecyclerView assume adapter changes never alter its own size, so it can skip
        // resizing for them.
        setHasFixedSize(true)

        // Show the refreshed report sections in the list
        WxOpsSession.refreshReports(ProductsLoadedHandler(this, this, listOf()))
    }

    /**
     * Show the daily planner HTML in a web screen.
     */
    private fun showHtmlPlanner(bytes: ByteArray) {
        mInfoPopup.hide()
        val bundle = Bundle().apply {
            putString(WebFragment.KEY_TITLE, ResourceHelper.getStringById(R.string.productDailyPlanner))
            // The download is decoded as UTF-8 and passed as page content instead of a URL, unlike
            // the URL that NwsItem rows pass.
            putString(WebFragment.KEY_DATA, String(bytes, Charsets.UTF_8))
            putBoolean(WebFragment.KEY_TOOLBAR, false)
        }

        context.activity()?.let { activity ->
            IntentHelper.launchActivity(
                activity,
                SimpleWebActivity::class.java,
                bundle,
                0
            )

            // Applied right after launch so the new screen slides in from the right.
            activity.overridePendingTransition(
                R.anim.transition_from_right, R.anim.transition_to_left
            )
        }
    }

    /**
     * Write the daily planner PDF to a file and show it.
     */
    private fun showPdfPlanner(bytes: ByteArray) {
        // The bytes go to a uniquely named file with a pdf extension; if the result is null
        // nothing opens, but the popup is still hidden.
        val file = FileHelper.writeByteArrayToUniqueFile(bytes, "pdf")
        mInfoPopup.hide()
        if (file != null) {
            val bundle = Bundle().apply {
                putSerializable("file", file)
                putString("title", ResourceHelper.getStringById(R.string.productDailyPlanner))
            }

            val activity = context.activity()
            IntentHelper.launchActivity(
                activity,
                PDFActivity::class.java,
                bundle,
                0
            )
            activity?.overridePendingTransition(
                R.anim.transition_from_right, R.anim.transition_to_left
            )
        }
    }

    /**
     * Handle the item view click event.
     */
    override fun onRecyclerItemClick(viewHolder: RecyclerViewHolder, position: Int) {
        // Null when the adapter is unset or the position has no item, and a null item matches no
        // branch.
        val item = outlooksAdapter?.getItem(position)

        when(item) {
            is WxOpsProduct -> {
                // Only checks that a slug is present; a product without one does nothing when
                // clicked.
                item.slug()?.let {
                    mInfoPopup.show("Loading...")
                    // The download is keyed by identifier, and the callback's third argument is
                    // ignored. A Content-Type that contains pdf, such as application/pdf, takes
                    // the PDF path, and a missing header counts as HTML.
                    WxOpsSession.getProductId(item.identifier) { response, data, _ ->
                        val isPdf = response?.header("Content-Type").orEmpty().contains("pdf")
                        // A null body only clears the loading popup.
                        if (data == null) {
                            mInfoPopup.hide()
                        } else if (isPdf) {
                            showPdfPlanner(data)
                        } else {
                            showHtmlPlanner(data)
                        }
                    }
                }
            }
            is NwsItem -> {
                val bundle = Bundle().apply {
                    putString(WebFragment.KEY_TITLE, item.title)
                    putString(WebFragment.KEY_URL, item.url)
                    putBoolean(WebFragment.KEY_TOOLBAR, false)
                }

                context.activity()?.let { activity ->
                    IntentHelper.launchActivity(
                        activity,
                        SimpleWebActivity::class.java,
                        bundle,
                        0
                    )

                    activity.overridePendingTransition(
                        R.anim.transition_from_right, R.anim.transition_to_left
                    )
                }
            }
        }
    }


    /**
     * Long presses are ignored.
     */
    override fun onRecyclerItemLongClick(viewHolder: RecyclerViewHolder, position: Int) { }
}
