/*
 * Builds fragment transactions and looks up, pops and removes fragments through an activity's or a
 * parent fragment's FragmentManager. The embed methods find whatever fragment currently sits in
 * the container and pass it to the core embedFragment, which only stages show, hide, replace or
 * add steps on the caller's transaction, so the caller must commit it. The remove methods instead
 * open and commit their own transactions.
 */
package com.soltanex.android.core.fragment

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

@SuppressLint("CommitTransaction")
object FragmentHelper {

    fun embedFragment(
        inTransaction: FragmentTransaction,
        inParentActivity: FragmentActivity,
        inNewFragment: Fragment,
        inNewFragmentTag: String,
        inContainerResId: Int
    ) {
        if (inContainerResId == 0) return

        // The current fragment is whatever the activity's FragmentManager holds in that container.
        embedFragment(
            inTransaction,
            getFragmentById(inParentActivity, inContainerResId),
            inNewFragment,
            inNewFragmentTag,
            inContainerResId
        )
    }

    fun embedFragment(
        inTransaction: FragmentTransaction,
        inCurrentFragmentParam: Fragment?,
        inNewFragment: Fragment,
        inNewFragmentTag: String?,
        inContainerResId: Int
    ) {
        // A container id of 0 stages nothing.
        if (inContainerResId == 0) return

        var isValid = inCurrentFragmentParam != null
        var isContinuous = false
        var currentFragment = inCurrentFragmentParam

        if (isValid) {
            // A null tag is never continuous; e.g. a current tag "map" and a new tag "map" make it
            // continuous, so the current fragment is shown again and inNewFragment is not placed
            // at all.
            isContinuous = (inNewFragmentTag != null) && (inNewFragmentTag == currentFragment?.tag)
        }

        when {
            // An already added new fragment is shown and allowed to resume instead of being added
            // again, and in this branch the fragment it displaces is not hidden.
            isContinuous || inNewFragment.isAdded -> {
                if (!isContinuous) {
                    currentFragment = inNewFragment
                }

                currentFragment?.let {
                    inTransaction.show(currentFragment)
                    inTransaction.setMaxLifecycle(currentFragment, Lifecycle.State.RESUMED)
                }
            }
            // A different fragment occupies the container, so it is hidden and capped at STARTED
            // before replace puts the new one in.
            isValid -> {
                currentFragment?.let { currentFragment ->
                    inTransaction.hide(currentFragment)
                    inTransaction.setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
                }

                inTransaction.replace(inContainerResId, inNewFragment, inNewFragmentTag)
            }
            else -> inTransaction.add(inContainerResId, inNewFragment, inNewFragmentTag)
        }

    }

    fun embedChildFragment(
        inTransaction: FragmentTransaction,
        inParentFragment: Fragment,
        inNewChildFragment: Fragment,
        inNewFragmentTag: String,
        inContainerResId: Int
    ) {
        if (inContainerResId == 0) return

        embedFragment(
            inTransaction,
            getChildFragmentById(inParentFragment, inContainerResId),
            inNewChildFragment,
            inNewFragmentTag,
            inContainerResId
        )
    }

    fun getChildFragmentById(inParentFragment: Fragment, inFragmentId: Int): Fragment? {
        return inParentFragment.childFragmentManager.findFragmentById(inFragmentId)
    }

    fun getChildFragmentByTag(inParentFragment: Fragment, inFragmentTag: String): Fragment? {
        return inParentFragment.childFragmentManager.findFragmentByTag(inFragmentTag)
    }

    fun getFragmentById(inActivityContext: Context, inFragmentId: Int): Fragment? {
        // Throws ClassCastException if the context is not a FragmentActivity, as do the other
        // methods that cast a Context.
        return (inActivityContext as FragmentActivity).supportFragmentManager.findFragmentById(inFragmentId)
    }

    fun getFragmentByTag(inActivityContext: Context, inFragmentTag: String): Fragment? {
        return (inActivityContext as FragmentActivity).supportFragmentManager.findFragmentByTag(inFragmentTag)
    }

    fun isActive(inFragment: Fragment?): Boolean {
        // True only for a non-null fragment that is added, not hidden and not detached.
        inFragment?.let { fragment ->

            return ((!fragment.isHidden) &&
                    fragment.isAdded &&
                    (!fragment.isDetached))
        } ?: kotlin.run {
            return false
        }
    }

    fun popFragment(inActivityContext: Context, inImmediate: Boolean) {
        (inActivityContext as FragmentActivity).apply {
            if (inImmediate) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry; the
                // immediate form finishes the pop before returning, the other only schedules it.
                supportFragmentManager.popBackStackImmediate(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            } else {
                supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }
    }

    fun removeChildFragment(inParentFragment: Fragment?, inFragment: Fragment?) {
        // Does nothing when either argument is null.
        if ((inParentFragment == null) || (inFragment == null)) return

        inParentFragment.childFragmentManager.beginTransaction()
            .remove(inFragment)  // Remove the Fragment.
            .commit()
    }

    fun removeFragment(inFragment: Fragment?) {
        if (inFragment == null) return

        val activity = inFragment.activity
        // A fragment with no activity has no manager to remove it from, so the call returns.
        if (activity == null) return

        (activity.supportFragmentManager.beginTransaction()
            .remove(inFragment)
            .commit())
    }
}
