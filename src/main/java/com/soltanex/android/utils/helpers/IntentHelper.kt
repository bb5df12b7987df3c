/*
 * Wraps common Android Intent work in one object: app-local broadcasts and receiver registration,
 * launching activities, capturing or picking media, and handing off to the dialer, browser, store,
 * email and share apps. Broadcast actions pass through fullActionName, which prefixes the app
 * package name. A receiver registered with registerLocalReceiver(receiver, action) therefore
 * matches messages sent by the broadcastLocalMessage family with the same short action. Local
 * broadcasting, registration and unregistration all use LocalBroadcastManager for the context from
 * ResourceHelper.appContext(), and do nothing when that context is null. Camera capture first
 * reserves a timestamped file path through getOutputMediaFileUri and returns its Uri, which the
 * caller keeps until the result arrives.
 */
package com.soltanex.android.utils.helpers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.stripNonNumeric
import com.soltanex.android.utils.extensions.uri

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds no mutable state; every method reads what it needs from its arguments or from
 * ResourceHelper.appContext() at call time.
 */
object IntentHelper {

    const val KEY_DATA = "data"                         // Used to access Intents/Bundles
    const val KEY_DATA1 = "data1"                       // Used to access Intents/Bundles
    const val KEY_DATA2 = "data2"                       // Used to access Intents/Bundles
    const val KEY_INTENT = "intent"                     // Used to access Intents/Bundles

    const val MSG_PHOTO_AVAILABLE = "msgPhotoAvailable" // Sent when a user has selected a photo fr/ photo library or take photo from camera
    const val MSG_IMAGE_CHOSEN = "msgImageChosen"       // Sent when a user has chosen an image
    const val MSG_ACTIVITY_RESULT = "msgActivityResult" // Sent when the host activity receives a onActivityResult() call from the system

    /**
     * Request codes for callers to pass as inRequestCode; distinct values let onActivityResult, or
     * a receiver of MSG_ACTIVITY_RESULT, tell which launch a result belongs to.
     */
    const val REQUEST_CODE_CHOOSE_IMAGE = 7000
    const val REQUEST_CODE_TAKE_PHOTO = 7001
    const val REQUEST_CODE_CAPTURE_VIDEO = 7002
    /**
     * Select the file name prefix and extension in getOutputMediaFile; any other value makes it
     * return null.
     */
    const val MEDIA_TYPE_JPEG = 1
    const val MEDIA_TYPE_GIF = 2
    const val MEDIA_TYPE_VIDEO = 3

    /**
     * Sends a bare action to in-process receivers only; the short name is expanded first so it
     * matches filters built by registerLocalReceiver.
     */
    fun broadcastLocalMessage(inMessage: String) {
        val messageName = fullActionName(inMessage)
        val intent = Intent(messageName)
        ResourceHelper.appContext()?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    fun broadcastLocalMessageWithData(inMessage: String, inData: Int) {
        val messageName = fullActionName(inMessage)
        val intent = Intent(messageName)
        // Receivers read this with getIntExtra(KEY_DATA, default); the overloads below put other
        // types under the same key, so a receiver must know which type was sent.
        intent.putExtra(KEY_DATA, inData)
        ResourceHelper.appContext()?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    fun broadcastLocalMessageWithData(inMessage: String, inData1: Int, inData2: Int) {
        val messageName = fullActionName(inMessage)
        val intent = Intent(messageName)
        // The two ints go under KEY_DATA1 and KEY_DATA2, the same keys broadcastActivityResult
        // uses for the request and result codes.
        intent.putExtra(KEY_DATA1, inData1)
        intent.putExtra(KEY_DATA2, inData2)
        ResourceHelper.appContext()?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    fun broadcastLocalMessageWithData(inMessage: String, inData: Parcelable) {
        val messageName = fullActionName(inMessage)
        val intent = Intent(messageName)
        intent.putExtra(KEY_DATA, inData)
        ResourceHelper.appContext()?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    /**
     * A String argument resolves to the String overload below rather than this one, because Kotlin
     * picks the most specific parameter type.
     */
    fun broadcastLocalMessageWithData(inMessage: String, inData: Serializable) {
        val messageName = fullActionName(inMessage)
        val intent = Intent(messageName)
        intent.putExtra(KEY_DATA, inData)
        ResourceHelper.appContext()?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    fun broadcastLocalMessageWithData(inMessage: String, inData: String) {
        val messageName = fullActionName(inMessage)
        val intent = Intent(messageName)
        intent.putExtra(KEY_DATA, inData)
        ResourceHelper.appContext()?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    /**
     * Sends the caller's Intent unchanged, so its action is not expanded; the caller must supply
     * the full name that a registered filter expects.
     */
    fun broadcastLocalMessageWithIntent(inIntent: Intent) {
        ResourceHelper.appContext()?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(inIntent)
        }
    }

    /**
     * Unlike the methods above, this uses Context.sendBroadcast, so it is a system broadcast
     * rather than a local one; an empty message sends nothing.
     */
    fun broadcastMessage(inMessage: String) {
        ResourceHelper.appContext()?.let { context ->
            if (!inMessage.isNullOrEmpty()) {
                val messageName = fullActionName(inMessage)
                val intent = Intent(messageName)
                context.sendBroadcast(intent)
            }
        }
    }

    // Note: You should not directly interact with this broadcast receiver. Rather, use this by having your
    // Activity host fragments register and unregister themselves from receivers as appropriate.

    fun broadcastActivityResult(inRequestCode: Int, inResultCode: Int, inData: Intent) {
        // Relays a host's onActivityResult to local receivers on the expanded MSG_ACTIVITY_RESULT
        // action: the request code goes under KEY_DATA1, the result code under KEY_DATA2 and the
        // returned Intent under KEY_INTENT.
        val messageName = fullActionName(MSG_ACTIVITY_RESULT)
        val intent = Intent(messageName)
        intent.putExtra(KEY_DATA1, inRequestCode)
        intent.putExtra(KEY_DATA2, inResultCode)
        intent.putExtra(KEY_INTENT, inData)
        ResourceHelper.appContext()?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    /**
     * Fragment takes precedence, so the result is delivered to its onActivityResult; the output Uri
     * is built from the Activity, or from the fragment's activity. Returns null, and the camera then
     * gets no EXTRA_OUTPUT target, when neither has an activity or storage is unavailable.
     */
    fun capturePhoto(inActivity: Activity?, inFragment: Fragment?, inRequestCode: Int): Uri? {
        var retVal: Uri? = null

        // inActivity wins for building the file location; the fragment's activity is used only
        // when inActivity is null.
        retVal = getOutputMediaFileUri(inActivity ?: inFragment?.activity, MEDIA_TYPE_JPEG)
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, retVal)
        if (inFragment != null) {
            inFragment.startActivityForResult(takePictureIntent, inRequestCode)
        } else if (inActivity != null) {
            inActivity.startActivityForResult(takePictureIntent, inRequestCode)
        }
        // With EXTRA_OUTPUT set, the camera writes the picture to this Uri, so the caller keeps
        // the returned value to read the picture once inRequestCode comes back.
        return retVal
    }

    fun captureVideo(inActivity: Activity?, inFragment: Fragment?, inRequestCode: Int): Uri? {
        var retVal: Uri? = null

        // Same precedence as capturePhoto: the Activity builds the Uri, and the fragment, when
        // given, receives the result.
        retVal = getOutputMediaFileUri(inActivity ?: inFragment?.activity, MEDIA_TYPE_VIDEO)

        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, retVal)
        // For MediaStore.EXTRA_VIDEO_QUALITY, 1 requests high quality and 0 low quality.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        if (inFragment != null) {
            inFragment.startActivityForResult(takeVideoIntent, inRequestCode)
        } else if (inActivity != null) {
            inActivity.startActivityForResult(takeVideoIntent, inRequestCode)
        }
        return retVal
    }

    fun dialPhone(inActivityContext: Context, inPhoneNumber: String) {
        // stripNonNumeric is applied before the tel: URI is built; ACTION_DIAL only opens the
        // dialer with the number filled in and places no call.
        val phone = "tel:${inPhoneNumber.stripNonNumeric()}"
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(phone)
        inActivityContext.startActivity(intent)
    }

    /**
     * Returns null when there is no app context or the name is empty. A name that already starts
     * with the package name is returned unchanged, so expanding twice is harmless. Example: with
     * package com.example.app, "msgImageChosen" becomes "com.example.app.msgImageChosen", and
     * passing that result in again leaves it the same.
     */
    fun fullActionName(inActionName: String): String? {

        var retVal: String? = null
        ResourceHelper.appContext()?.let { context ->
            if (!inActionName.isNullOrEmpty()) {
                val packageName = context.packageName
                retVal = inActionName
                if (!inActionName.startsWith(packageName)) {
                    retVal = "$packageName.$inActionName"
                }
            }
        }
        return retVal
    }

    /**
     * Extra keys follow the same package-prefix rule as actions.
     */
    fun fullExtraName(inExtraName: String): String? {
        return fullActionName(inExtraName)
    }

    fun getOutputMediaFile(context: Context, type: Int): File? {

        var retVal: File? = null

        // When DeviceHelper reports that external storage is not writable, no path is chosen and
        // the method returns null.
        if (DeviceHelper.isExternalStorageWritable) {

            // This is the app's own external files area, which is removed when the app is
            // uninstalled.
            val rawPictureDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val mediaStorageDir = File(rawPictureDirectory, "DTN")
            // exists() is checked first because mkdirs() returns false when the directory is
            // already there; if creation fails, the method returns null.
            if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
                val cal = Calendar.getInstance()
                // The timestamp has one-second resolution, so two requests of the same type in the
                // same second map to the same path. Locale.US keeps the digits ASCII whatever the
                // device language.
                val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                val timeStamp = sdf.format(cal.time)
                when (type) {
                    MEDIA_TYPE_GIF -> {
                        // Gives <pictures dir>/DTN/IMG_<timestamp>.gif; only the path is built
                        // here, and no file is created on disk.
                        val fileName = File.separator + "IMG_" + timeStamp + ".gif"
                        val mediaFile = File(mediaStorageDir.path + fileName)
                        retVal = mediaFile
                    }
                    MEDIA_TYPE_JPEG -> {
                        val fileName = File.separator + "IMG_" + timeStamp + ".jpg"
                        val mediaFile = File(mediaStorageDir.path + fileName)
                        retVal = mediaFile
                    }
                    // Videos use a VID_ prefix and .mp4, while both image types share the IMG_
                    // prefix.
                    MEDIA_TYPE_VIDEO -> {
                        val fileName = File.separator + "VID_" + timeStamp + ".mp4"
                        val mediaFile = File(mediaStorageDir.path + fileName)
                        retVal = mediaFile
                    }
                }
            }
        }
        return retVal
    }

    /**
     * A missing context or a null File from getOutputMediaFile both yield null; otherwise the File
     * is turned into a Uri by the uri extension using the same context.
     */
    fun getOutputMediaFileUri(context: Context?, type: Int): Uri? {

        var retVal: Uri? = null
        context?.let {
            val fileUri = getOutputMediaFile(context, type)
            fileUri?.let {
                retVal = fileUri.uri(context)
            }
        }
        return retVal
    }
    /**
     * Asks PackageManager for the application info; a NameNotFoundException leaves the result
     * false. A missing context or an empty name also gives false.
     */
    fun isAppInstalled(inPackageName: String): Boolean {
        var retVal = false
        ResourceHelper.appContext()?.let { context ->
            if (!inPackageName.isNullOrEmpty()) {
                val pm = context.packageManager
                try {
                    pm.getApplicationInfo(inPackageName, 0)
                    retVal = true
                } catch (e: PackageManager.NameNotFoundException) {
                    // Do nothing
                }
            }
        }
        return retVal
    }
    fun launchActivity(activityContext: Context?, activityClass: Class<*>?, launchFlags: Int) {
        if (activityContext != null && activityClass != null) {
            try {
                val intent = Intent(activityContext, activityClass)
                // Zero means no flags, so addFlags is skipped.
                if (launchFlags != 0)
                    intent.addFlags(launchFlags)
                activityContext.startActivity(intent)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
    }
    fun launchActivityForAction(activityContext: Context?, action: String, launchFlags: Int) {

        activityContext?.let {
            if (!action.isNullOrEmpty()) {
                val packageManager = it.packageManager
                val intent = Intent()
                intent.action = action
                // Unlike the class-based launchers, flags are added even when zero, which leaves
                // the Intent unchanged.
                intent.addFlags(launchFlags)
                // resolveActivity with MATCH_DEFAULT_ONLY checks that some activity accepts the
                // action in the default category; if none does, the launch is dropped rather than
                // attempted.
                if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    it.startActivity(intent)
                }
            }
        }
    }
    /**
     * Does nothing if either argument is null; no exception is caught here, unlike the first
     * launchActivity.
     */
    fun launchActivityForResult(activity: Activity?, activityClass: Class<*>?, requestCode: Int, launchFlags: Int) {
        if (activity != null && activityClass != null) {
            val intent = Intent(activity, activityClass)
            if (launchFlags != 0)
                intent.addFlags(launchFlags)
            activity.startActivityForResult(intent, requestCode)
        }
    }
    /**
     * Copies the caller's Bundle into the Intent before launching; there is no try/catch, so a
     * failed startActivity throws to the caller.
     */
    fun launchActivity(activityContext: Context?, activityClass: Class<*>?, extras: Bundle?, launchFlags: Int) {

        activityContext?.let {
            activityClass?.let {
                val intent = Intent(activityContext, activityClass)
                if (extras != null) {
                    intent.putExtras(extras)
                }
                if (launchFlags != 0) {
                    intent.addFlags(launchFlags)
                }
                activityContext.startActivity(intent)
            }
        }
    }
    /**
     * The result is delivered to activity.onActivityResult with requestCode; extras and flags are
     * optional, as in launchActivity.
     */
    fun launchActivityForResult(activity: Activity?, activityClass: Class<*>?, extras: Bundle?, requestCode: Int, launchFlags: Int) {

        activity?.let {
            activityClass?.let {
                val intent = Intent(activity, activityClass)
                if (extras != null) {
                    intent.putExtras(extras)
                }
                if (launchFlags != 0) {
                    intent.addFlags(launchFlags)
                }
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    fun openProductPageInGooglePlay(inActivityContext: Context, inPackageName: String) {
        // An empty package name opens nothing.
        if (inPackageName.isNullOrEmpty())
            return
        val format = "https://play.google.com/store/apps/details?id=%s"
        // The package name fills the %s as the id query value of the store page address, which
        // ACTION_VIEW hands to whichever app handles it.
        val url = format.format(inPackageName)
        inActivityContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    fun openUrlInBrowser(inActivityContext: Context, inUrl: String) {
        if (inUrl.isNullOrEmpty())
            return

        val url = inUrl
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // If the handling activity is already running in the task, FLAG_ACTIVITY_REORDER_TO_FRONT
        // brings it forward instead of starting another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        inActivityContext.startActivity(intent)
    }
    fun registerLocalReceiver(inReceiver: BroadcastReceiver, inAction: String) {
        // Expands the short action the same way the broadcasters do, so the same constant on both
        // sides lines up.
        var actionName = fullActionName(inAction)
        val filter = IntentFilter(actionName)
        registerLocalReceiver(inReceiver, filter)
    }

    fun registerLocalReceiver(inReceiver: BroadcastReceiver, inFilter: IntentFilter) {
        val context: Context? = ResourceHelper.appContext()
        context?.let {
            // The receiver stays registered until unregisterLocalReceiver is called, so hosts
            // should pair the two calls in their lifecycle.
            LocalBroadcastManager.getInstance(context).registerReceiver(inReceiver, inFilter)
        }
    }

    fun selectPhoto(inActivity: Activity, inRequestCode: Int) {
        val choosePhotoIntent = Intent(Intent.ACTION_GET_CONTENT)
        choosePhotoIntent.type = "image/*"
        inActivity.startActivityForResult(choosePhotoIntent, inRequestCode)
    }
    fun sendEmail(inActivityContext: Context, inEmailAddress: String) {
        // Only the recipient is prefilled; ACTION_SENDTO with a mailto: URI targets email apps.
        val uriText = "mailto:" + inEmailAddress
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(uriText)
        inActivityContext.startActivity(intent)
    }
    fun sendEmail(inContext: Context, inEmailAddress: String, inMsgBody: String, subject: String? = null) {

        // The SENDTO intent with a mailto: URI is used as the selector, so the chooser offers email apps.
        val intent = Intent(Intent.ACTION_SENDTO)
        // Each part is passed through Uri.encode, so spaces, & or ? in the subject or body do not
        // break the query string.
        val uriText = "mailto:" + Uri.encode(inEmailAddress) + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(inMsgBody)
        intent.data = Uri.parse(uriText)

        // This allows us to send an email by providing the address as a String[] array
        val toAddressArray = arrayOf(inEmailAddress)
        val selectorIntent = Intent(Intent.ACTION_SEND)
        selectorIntent.putExtra(Intent.EXTRA_EMAIL, toAddressArray)
        // The subject extra is added only when one is given; the body is always added.
        if (subject != null)
            selectorIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        selectorIntent.putExtra(Intent.EXTRA_TEXT, inMsgBody)
        selectorIntent.selector = intent

        inContext.startActivity(Intent.createChooser(selectorIntent, "Send email"))
    }
    fun sendFileAsAttachment(activityContext: Context, imageFile: File, mimeType: String, shareTitle: String, shareBody: String?) {
        val requestFile = imageFile.uri(activityContext)
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle)
        val addressArray: Array<String>? = null
        // EXTRA_EMAIL is set to null, so no recipient is prefilled.
        intent.putExtra(Intent.EXTRA_EMAIL, addressArray)
        intent.type = "text/plain"
        if (shareBody != null) {
            intent.putExtra(Intent.EXTRA_TEXT, shareBody)
        }
        // Grants the chosen app read access to requestFile for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // mimeType replaces the text/plain set above, so the chooser lists apps that accept the
        // file's type.
        intent.type = mimeType
        intent.putExtra(Intent.EXTRA_STREAM, requestFile)
        activityContext.startActivity(Intent.createChooser(intent, "Send Image"))
    }
    fun sendText(inActivityContext: Context, inShareTitle: String, inShareBody: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, inShareTitle)
        shareIntent.putExtra(Intent.EXTRA_TEXT, inShareBody)
        // createChooser always shows the picker titled "Share Using", even when a default app
        // exists.
        inActivityContext.startActivity(Intent.createChooser(shareIntent, "Share Using"))
    }
    fun unregisterLocalReceiver(inReceiver: BroadcastReceiver) {

        val context: Context? = ResourceHelper.appContext()
        context?.let {
            // Uses the same app-context manager as registerLocalReceiver, so the receiver is
            // removed from every action it was registered for.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(inReceiver)
        }
    }
}
