/*
 * Each time it resumes, renders every page of a PDF file to bitmaps, writes them to files and
 * shows them stacked in a WebView through generated HTML. The file and title are set only through
 * newInstance. The hosting activity supplies the action bar whose title this fragment keeps
 * updated. Rendering runs while the InfoPopup is shown, and each onPause deletes the source PDF
 * and all the images rendered so far.
 */
package com.valteno.android.weatherops.fragments.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.FileHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentPdfBinding
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import java.io.File

class PDFFragment : Fragment() {
    
    private var pdfFile: File? = null
    private var title: String? = null
    private var infoPopup: InfoPopup? = null
    /**
     * Every image written during rendering is recorded here so that onPause can delete it.
     */
    private val renderedFiles = ArrayList<File>()
    private lateinit var binding: FragmentPdfBinding

    // region Initialization
    private fun updateTitle() {
        (activity as PDFActivity).supportActionBar?.title =
            if (title.isValid()) title else "PDF"
    }

    /**
     * The popup needs the activity as its context, so it is created here and not at construction.
     * The activity is told about the fragment before the title is set, so the toolbar exists
     * first.
     */
    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)
        activity?.let {
            infoPopup = InfoPopup(it)
        }
        (activity as? FragmentAttachedInterface?)?.onFragmentAttached(this)
        // updateTitle casts the host to PDFActivity, so this fragment must run inside that
        // activity; when no valid title was given it shows "PDF".
        updateTitle()
    }

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_pdf, inContainer, false)
        return binding.root
    }

    override fun onHiddenChanged(inHidden: Boolean) {
        // The action bar is shared, so the title is restored each time the fragment becomes
        // visible again.
        if (inHidden.not()) {
            updateTitle()
        }
    }

    override fun onPause() {
        super.onPause()
        // Deletes the source PDF itself as well as the page images.
        pdfFile?.delete()
        FileHelper.deleteFiles(renderedFiles)
    }

    override fun onResume() {
        super.onResume()
        // The view check makes sure the binding from onCreateView exists before the WebView is
        // used.
        if (pdfFile != null && view != null) {
            context?.let { context ->
                infoPopup?.show("Rendering PDF...")
                try {
                    // Render the PDF as images
                    // Open the PDF file for read access
                    val pfd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)

                    // Initialize a PDF renderer using the opened file
                    val pr = PdfRenderer(pfd)
                    val pageCount = pr.pageCount

                    // Render pages at twice their size
                    val scale = 2f

                    // Create html
                    var html = "<!DOCTYPE html>\n" +
                        "<html lang=\"en\">\n" +
                        "<body style=\"background: #ccc\">\n"

                    // Create a matrix for scaling the image up
                    val matrix = Matrix().apply {
                        setScale(scale, scale)
                    }

                    // Iterate all pages
                    for (i in 0 until pr.pageCount) {
                        // Get PdfRenderer.Page and calculate required bitmap size
                        val p = pr.openPage(i)
                        // Page sizes are in points, so with a scale of 2 a 612 by 792 page becomes
                        // a 1224 by 1584 bitmap.
                        val bitmapW = (p.width * scale).toInt()
                        val bitmapH = (p.height * scale).toInt()

                        // Create size rect for the p at specified size
                        val size = Rect(0, 0, bitmapW, bitmapH)

                        // Create a bitmap and render the p into it with the matrix scaling
                        val bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888)
                        // The matrix doubles the page to match the doubled bitmap, so the page
                        // fills the whole rect.
                        p.render(bitmap, size, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                        // Close the PDF p
                        p.close()

                        // Write the bitmap to a file
                        val file = FileHelper.writeBitmapToExternalFile(context, bitmap)
                        // If writing the image fails, that page is left out of the HTML and the
                        // loop moves on.
                        file?.let {
                            // Save the file for deletion later
                            renderedFiles.add(it)

                            html = "$html<div>\n" +
                                "<img src=\"file://${it.absolutePath}\"" +
                                " width='${bitmapW}' height='${bitmapH}' " +
                                "style=\"background: white; border: 2px solid black; margin: 10px; box-shadow: 10px 10px 5px #aaaaaa\"/>\n" +
                                "</div>\n"
                        }

                        // Recycle the bitmap
                        bitmap.recycle()
                    }

                    // Close the pdf renderer
                    pr.close()

                    // End the html
                    html = "$html</body>\n" +
                        "</html>"

                    // Setup our webview
                    binding.webView.apply {
                        // Wide viewport and overview mode open the page zoomed out to fit the wide
                        // images, with pinch zoom available.
                        settings.builtInZoomControls = true
                        settings.loadWithOverviewMode = true
                        settings.useWideViewPort = true
                        settings.allowFileAccess = true
                        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                    }
                }
                catch (e: Exception) {
                    // Any failure while opening or rendering is only logged, and the popup is
                    // still hidden by finally.
                    e.printStackTrace()
                } finally {
                    infoPopup?.hide()
                }
            }
        }
    }
    // endregion

    companion object {
        const val TAG: String = "PDF"

        // region Factory Methods
        fun newInstance(inFile: File?, inTitle: String?): PDFFragment {
            // Return our instance
            return PDFFragment().apply {
                // A null argument leaves its field at the null default; the values are kept in
                // fields, not in the fragment's arguments Bundle.
                inFile?.let { this.pdfFile = it }
                inTitle?.let { this.title = it }
            }
        }

        // endregion
    }
}
