/*
 * Shows a popup layout with info text and a determinate progress bar on top of a FragmentActivity,
 * which it holds only weakly. The layout is inflated once when the activity is attached, then
 * added to or removed from a container on the main thread through the activity's lifecycleScope.
 * The container is the view group given to setViewGroup, or the activity's content view when none
 * is set. The addedToContainer flag keeps repeated show or hide calls from adding or removing the
 * view twice.
 */
package com.soltanex.android.application.gui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.soltanex.android.application.databinding.PopupViewConstrainedBinding
import com.soltanex.android.utils.helpers.InterfaceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class InfoPopup {
    constructor(activity: FragmentActivity) {
        attachActivity(activity)
    }
    /**
     * If the fragment has no activity, nothing is attached and the binding stays uninitialized, so
     * the coroutine-based methods, which stop at the null activity, do nothing.
     */
    constructor(fragment: Fragment) {
        val useActivity = fragment.activity
        if (useActivity != null) {
            attachActivity(useActivity)
        }
    }

    private var addedToContainer = false
    /**
     * Held weakly so the popup does not keep the activity alive; once it is collected, show, hide
     * and updateProgress do nothing.
     */
    private var activityRef : WeakReference<FragmentActivity>? = null
    private lateinit var binding: PopupViewConstrainedBinding
    private var dismissButtonVisible = false
    /**
     * Copied onto the progress bar in updateProgress; with the default 100, progress 40 fills 40
     * percent of the bar.
     */
    private var determinateProgressMax = 100
    private var determinateProgressVisible = true
    private var viewGroupRef: WeakReference<ViewGroup>? = null

    /**
     * Resolves the container at call time; if neither a view group nor a content view is
     * available, it returns without setting the flag, so a later call can try again.
     */
    private fun addToContainer() {
        if (this.addedToContainer) {
            return
        }
        val useActivity = this.getActivity() ?: return
        var useView = this.getViewGroup()

        if (useView == null) {
            useView = InterfaceHelper.getActivityContentView(useActivity)
            if (useView == null) {
                return
            }
        }

        useView.addView(this.binding.root)
        this.addedToContainer = true
    }

    /**
     * Must resolve the same container used in addToContainer; calling setViewGroup between showing
     * and hiding would make removeView target a different parent.
     */
    private fun removeFromContainer() {
        if (!this.addedToContainer) {
            return
        }
        val useActivity = this.getActivity() ?: return
        var useView = this.getViewGroup()

        if (useView == null) {
            useView = InterfaceHelper.getActivityContentView(useActivity)
            if (useView == null) {
                return
            }
        }

        useView.removeView(this.binding.root)
        this.addedToContainer = false
    }

    fun getActivity(): FragmentActivity? {
        return this.activityRef?.get()
    }

    private fun attachActivity(inFragmentActivity: FragmentActivity) {
        this.activityRef = WeakReference(inFragmentActivity)
        // The content view is passed only to supply layout parameters; attachToRoot is false, and
        // the view is added later by addToContainer.
        this.binding = PopupViewConstrainedBinding.inflate(
            LayoutInflater.from(inFragmentActivity),
            InterfaceHelper.getActivityContentView(inFragmentActivity),false
        )
    }

    fun getDeterminateProgressMax(): Int {
        return this.determinateProgressMax
    }

    fun getDeterminateProgressVisible(): Boolean {
        return this.determinateProgressVisible
    }

    fun getDismissButtonVisible(): Boolean {
        return this.dismissButtonVisible
    }
    fun getInfoText() : String? {
        return this.binding.infoText.text.toString()
    }

    fun getViewGroup(): ViewGroup? {
        return this.viewGroupRef?.get()
    }

    /**
     * Removal happens later on the main thread, so the flag still reads true until that coroutine
     * runs.
     */
    fun hide() {
        this.getActivity()?.lifecycleScope?.launch(Dispatchers.Main) {
            removeFromContainer()
        }
    }
    fun setDeterminateProgressMax(inMax: Int) {
        this.determinateProgressMax = inMax
    }
    fun setDeterminateProgressVisible(inVisible: Boolean) {
        this.determinateProgressVisible = inVisible
    }

    fun setDismissButtonVisible(inVisible: Boolean) {
        this.dismissButtonVisible = inVisible
    }
    fun setInfoText(info: String?) {
        this.binding.infoText.setText(info)
    }

    /**
     * A null view is stored as an empty reference, and getViewGroup then returns null, so the
     * popup falls back to the activity's content view.
     */
    fun setViewGroup(inView: ViewGroup?) {
        this.viewGroupRef = WeakReference(inView)
    }

    fun show(info: String?) {
        // Adding to the container and setting the text both happen later on the main thread.
        this.getActivity()?.lifecycleScope?.launch(Dispatchers.Main) {
            addToContainer()
            setInfoText(info)
        }
    }
    fun showWithDismissButton(info: String?) {
        this.getActivity()?.lifecycleScope?.launch(Dispatchers.Main) {
            addToContainer()
            setInfoText(info)
        }
    }

    /**
     * When the popup is not yet shown, it is shown with the message; otherwise the message is left
     * unchanged and only the bar is updated. The bar's max is set again on every call, so a
     * changed determinateProgressMax takes effect on the next update.
     */
    fun updateProgress(message: String, progress: Int) {
        if (!this.addedToContainer) {
            this.show(message)
        }
        this.getActivity()?.lifecycleScope?.launch(Dispatchers.Main) {
            binding.determinateProgressBar.max = determinateProgressMax
            binding.determinateProgressBar.progress = progress
        }
    }


}
