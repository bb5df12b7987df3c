/*
 * Base activity that creates a BaseActivityHelper in onCreate and forwards each lifecycle callback
 * and activity result to it after calling super. Permission results go to PermissionsManager
 * instead of the helper. Because the helper is created in onCreate, every forwarding method
 * assumes onCreate has already run.
 */
package com.soltanex.android.application.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import com.soltanex.android.core.managers.PermissionsManager

abstract class BaseActivity : AppCompatActivity() {

    /**
     * lateinit, so any forwarding call that reaches it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var activityHelper: BaseActivityHelper

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(inSavedInstanceState: Bundle?) {
        super.onCreate(inSavedInstanceState)
        activityHelper = BaseActivityHelper(this)
        activityHelper.onCreate(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        activityHelper.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        activityHelper.onPause()
    }

    override fun onRequestPermissionsResult(
        inRequestCode: Int,
        inPermissions: Array<String>,
        inGrantResults: IntArray
    ) {
        super.onRequestPermissionsResult(inRequestCode, inPermissions, inGrantResults)
        // Permission results are routed globally through PermissionsManager, not through the
        // per-activity helper.
        PermissionsManager.processPermissions(inRequestCode, inPermissions, inGrantResults)
    }

    override fun onResume() {
        super.onResume()
        activityHelper.onResume()
    }

    override fun onStart() {
        // An IllegalStateException from either call is swallowed; if super.onStart throws,
        // activityHelper.onStart is skipped.
        try {
            super.onStart()
            activityHelper.onStart()
        } catch (ignored: IllegalStateException) {
        }
    }

    override fun onStop() {
        super.onStop()
        activityHelper.onStop()
    }

    override fun onSupportActionModeFinished(inMode: ActionMode) {
        super.onSupportActionModeFinished(inMode)
    }

    override fun onSupportActionModeStarted(inMode: ActionMode) {
        super.onSupportActionModeStarted(inMode)
    }
}
