/*
 * Builds and sends Android intents for local broadcasts, camera and gallery requests, sharing,
 * email, dialing, web links and activity launches, and creates output paths for captured media.
 * Short message names become full action names through fullActionName, which both the broadcast
 * senders and registerLocalReceiver use, so a sender and a receiver that use the same short name
 * match. Every method that gets its context from ResourceHelper.appContext() quietly does nothing
 * when that returns null. capturePhoto and captureVideo get a timestamped file Uri through
 * getOutputMediaFileUri and getOutputMediaFile, pass it to the camera as EXTRA_OUTPUT, and return
 * it to the caller.
 */
package com.soltanex.android.utils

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

@Suppress("MemberVisibilityCanPrivate")
object IntentHelper
{
    // Short action names; once passed through fullActionName, MSG_ACTIVITY_RESULT is sent as the
    // package name followed by ".msgActivityResult".
    const val MSG_ACTIVITY_RESULT = "msgActivityResult"
    const val MSG_IMAGE_CHOSEN = "msgImageChosen"
    const val MSG_PHOTO_AVAILABLE = "msgPhotoAvailable"

    // A single payload uses KEY_DATA, a payload of two ints uses KEY_DATA1 and KEY_DATA2, and
    // broadcastActivityResult also adds the result Intent under KEY_INTENT.
    const val KEY_DATA = "data"
    const val KEY_DATA1 = "data1"
    const val KEY_DATA2 = "data2"
    const val KEY_INTENT = "intent"

    // Type selectors for getOutputMediaFile; any other value gives a null file and so a null Uri.
    const val MEDIA_TYPE_JPEG = 1
    const val MEDIA_TYPE_GIF = 2
    const val MEDIA_TYPE_VIDEO = 3

    // Request codes that callers pass to the capture and select methods; the methods here never
    // compare against them.
    const val REQUEST_CODE_CHOOSE_IMAGE = 7000
    const val REQUEST_CODE_TAKE_PHOTO = 7001
    const val REQUEST_CODE_CAPTURE_VIDEO = 7002

    //region Activity Result
    fun broadcastActivityResult(inRequestCode: Int, inResultCode: Int, inData: Intent)
    {
        // The receiver reads the request code from KEY_DATA1, the result code from KEY_DATA2 and
        // the original result Intent from KEY_INTENT.
        val actionName = fullActionName(MSG_ACTIVITY_RESULT)
        val intent = Intent(actionName)
        intent.putExtra(KEY_DATA1, inRequestCode)
        intent.putExtra(KEY_DATA2, inResultCode)
        intent.putExtra(KEY_INTENT, inData)

        // If appContext() returns null, the intent is built but never sent, and the caller is not
        // told.
        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }
    //endregion


    //region Broadcasting
    fun broadcastLocalMessage(inMessage: String)
    {
        // Sends no extras, so the receiver learns only that the action fired.
        val actionName = fullActionName(inMessage)
        val intent = Intent(actionName)

        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    // The overloads differ only in the type passed to putExtra, so the receiver must read KEY_DATA
    // with the matching getter, such as getStringExtra here or getIntExtra for the Int version.
    fun broadcastLocalMessageWithData(inMessage: String, inData: String)
    {
        val actionName = fullActionName(inMessage)
        val intent = Intent(actionName)
        intent.putExtra(KEY_DATA, inData)

        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    fun broadcastLocalMessageWithData(inMessage: String, inData: Int)
    {
        val actionName = fullActionName(inMessage)
        val intent = Intent(actionName)
        intent.putExtra(KEY_DATA, inData)

        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    fun broadcastLocalMessageWithData(inMessage: String, inData1: Int, inData2: Int)
    {
        val actionName = fullActionName(inMessage)
        val intent = Intent(actionName)
        intent.putExtra(KEY_DATA1, inData1)
        intent.putExtra(KEY_DATA2, inData2)

        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    fun broadcastLocalMessageWithData(inMessage: String, inData: Parcelable)
    {
        val actionName = fullActionName(inMessage)
        val intent = Intent(actionName)
        intent.putExtra(KEY_DATA, inData)

        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    fun broadcastLocalMessageWithData(inMessage: String, inData: Serializable)
    {
        val actionName = fullActionName(inMessage)
        val intent = Intent(actionName)
        intent.putExtra(KEY_DATA, inData)

        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    // The intent's action is sent as given and not passed through fullActionName, so a receiver
    // registered with a short name only gets it if the action already has the package prefix.
    fun broadcastLocalMessageWithIntent(inIntent: Intent)
    {
        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).sendBroadcast(inIntent)
        }
    }

    // Unlike the other senders, this calls the context's own sendBroadcast rather than
    // LocalBroadcastManager, so receivers registered through registerLocalReceiver do not get it.
    // An empty message is dropped before any intent is built.
    fun broadcastMessage(inMessage: String)
    {
        ResourceHelper.appContext()?.apply {
            if (!inMessage.isNullOrEmpty()) {
                val actionName = fullActionName(inMessage)
                val intent = Intent(actionName)
                this.sendBroadcast(intent)
            }
        }
    }
    //endregion


    //region Capturing Media
    fun capturePhoto(inActivity: Activity?, inFragment: Fragment?, inRequestCode: Int): Uri?
    {
        // The returned Uri is the only record of where the camera writes. It is null when no
        // context can be found or no file path can be made, and then EXTRA_OUTPUT is null too.
        val imageFileUri = getOutputMediaFileUri(inActivity ?: inFragment?.activity, MEDIA_TYPE_JPEG)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri)

        // The fragment is tested first, so when both are passed, the result goes to the fragment's
        // onActivityResult while the file path came from inActivity. When neither is passed,
        // nothing is started.
        when {
            inFragment != null -> {
                inFragment.startActivityForResult(intent, inRequestCode)
            }
            inActivity != null -> {
                inActivity.startActivityForResult(intent, inRequestCode)
            }
        }

        return imageFileUri
    }

    fun captureVideo(inActivity: Activity?, inFragment: Fragment?, inRequestCode: Int): Uri?
    {
        // The Uri comes from inActivity, or from the fragment's activity when only a fragment is
        // passed.
        val imageFileUri = getOutputMediaFileUri(inActivity ?: inFragment?.activity, MEDIA_TYPE_VIDEO)
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri)
        // MediaStore defines 1 as high quality and 0 as low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)

        when {
            inFragment != null -> {
                inFragment.startActivityForResult(intent, inRequestCode)
            }
            inActivity != null -> {
                inActivity.startActivityForResult(intent, inRequestCode)
            }
        }

        return imageFileUri
    }

    fun selectPhoto(inActivity: Activity, inRequestCode: Int)
    {
        // The user may pick any image, and the chosen content Uri arrives as the data of the
        // result for inRequestCode.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        inActivity.startActivityForResult(intent, inRequestCode)
    }
    //endregion


    //region Sending Email
    fun sendEmail(inActivityContext: Context, inEmailAddress: String)
    {
        val emailUri = "mailto:$inEmailAddress"
        // ACTION_SENDTO with a mailto: Uri limits the handlers to email apps, with the address
        // filled in.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(emailUri)
        inActivityContext.startActivity(intent)
    }

    fun sendEmail(inContext: Context, inEmailAddress: String, inMsgBody: String)
    {
        val emailAddresses = arrayOf(inEmailAddress)
        // The recipient goes in as a one-element array because EXTRA_EMAIL expects a String array.
        // No chooser is used, so the system decides which handler opens.
        val intent = Intent(Intent.ACTION_SEND)

        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses)
        intent.type = "plain/text"
        intent.putExtra(Intent.EXTRA_TEXT, inMsgBody)

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        inContext.startActivity(intent)
    }

    fun sendFileAsAttachment(activityContext: Context, imageFile: File, mimeType: String, shareTitle: String,
                             shareBody: String?)
    {
        // This Uri is what goes into EXTRA_STREAM below.
        val uri = imageFile.uri(activityContext)

        // Build the intent
        var intent = Intent().apply {
            action = Intent.ACTION_SEND

            putExtra(Intent.EXTRA_SUBJECT, shareTitle)
            putExtra(Intent.EXTRA_EMAIL, null as Array<String>?)
            type = "text/plain"
            if (shareBody != null) {
                putExtra(Intent.EXTRA_TEXT, shareBody)
            }
            // Lets the receiving app read the stream Uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Replaces the text/plain type set above, so the intent that is sent has mimeType.
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
        }

        // Now start the activity
        intent = Intent.createChooser(intent, "Send Image")

        // The chooser makes the user pick a target each time.
        activityContext.startActivity(intent)
    }

    fun sendText(inActivityContext: Context, inShareTitle: String, inShareBody: String)
    {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, inShareTitle)
        intent.putExtra(Intent.EXTRA_TEXT, inShareBody)
        inActivityContext.startActivity(Intent.createChooser(intent, "Share Using"))
    }
    //endregion


    //region Launching Activities
    fun launchActivity(activityContext: Context?, activityClass: Class<*>?, launchFlags: Int)
    {
        // A null context or class returns silently.
        if ((activityContext == null) || (activityClass == null)) {
            return
        }

        // A RuntimeException from startActivity, such as ActivityNotFoundException, is printed and
        // swallowed. The overload with extras below has no try, so the same failure escapes there.
        try {
            val intent = Intent(activityContext, activityClass)
            if (launchFlags != 0) {
                intent.addFlags(launchFlags)
            }

            activityContext.startActivity(intent)
        }
        catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    fun launchActivity(activityContext: Context?, activityClass: Class<*>?, extras: Bundle?, launchFlags: Int)
    {
        if ((activityContext == null) || (activityClass == null)) {
            return
        }

        val intent = Intent(activityContext, activityClass)
        if (extras != null) {
            intent.putExtras(extras)
        }
        if (launchFlags != 0) {
            intent.addFlags(launchFlags)
        }

        activityContext.startActivity(intent)
    }

    fun launchActivityForAction(activityContext: Context?, action: String, launchFlags: Int)
    {
        // A null context or an empty action returns silently.
        if ((activityContext == null) || action.isNullOrEmpty()) {
            return
        }

        // Get the package manager
        val pm = activityContext.packageManager

        // Create the intent
        val intent = Intent()
        intent.action = action
        // The flags are added even when they are 0, which adds nothing.
        intent.addFlags(launchFlags)

        // Start the activity only if something can handle it
        if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            activityContext.startActivity(intent)
        }
    }

    fun launchActivityForResult(activity: Activity?, activityClass: Class<*>?, requestCode: Int, launchFlags: Int)
    {
        if ((activity == null) || (activityClass == null)) {
            return
        }

        val intent = Intent(activity, activityClass)
        if (launchFlags != 0) {
            intent.addFlags(launchFlags)
        }

        // The result comes back to this activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode)
    }

    fun launchActivityForResult(activity: Activity?, activityClass: Class<*>?, extras: Bundle?, requestCode: Int,
                                launchFlags: Int)
    {
        if ((activity == null) || (activityClass == null)) {
            return
        }

        val intent = Intent(activity, activityClass)
        if (extras != null) {
            intent.putExtras(extras)
        }
        if (launchFlags != 0) {
            intent.addFlags(launchFlags)
        }

        activity.startActivityForResult(intent, requestCode)
    }
    //endregion


    //region Registering/Unregistering Receivers
    fun registerLocalReceiver(inReceiver: BroadcastReceiver, inAction: String)
    {
        // Because the name is prefixed here as well, registering for MSG_IMAGE_CHOSEN matches
        // broadcastLocalMessage(MSG_IMAGE_CHOSEN).
        val actionName = fullActionName(inAction)
        val intentFilter = IntentFilter(actionName)
        registerLocalReceiver(inReceiver, intentFilter)
    }

    fun registerLocalReceiver(inReceiver: BroadcastReceiver, inFilter: IntentFilter)
    {
        // The filter is used as given; its actions are not prefixed.
        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).registerReceiver(inReceiver, inFilter)
        }
    }

    fun unregisterLocalReceiver(inReceiver: BroadcastReceiver)
    {
        // Unregisters by receiver instance, so pass the same object that was registered.
        ResourceHelper.appContext()?.apply {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(inReceiver)
        }
    }
    //endregion


    //region Miscellaneous Actions
    fun dialPhone(inActivityContext: Context, inPhoneNumber: String)
    {
        // The tel: Uri uses the number after stripNonNumeric. ACTION_DIAL opens the dialer with
        // the number filled in and does not place the call.
        val phoneNumber = inPhoneNumber.stripNonNumeric()
        val phoneNumberUri = "tel:$phoneNumber"
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse(phoneNumberUri)
        inActivityContext.startActivity(dialIntent)
    }

    fun openProductPageInGooglePlay(inActivityContext: Context, inPackageName: String)
    {
        // An empty package name returns without launching anything.
        if (inPackageName.isNullOrEmpty()) {
            return
        }

        // The package name becomes the id query parameter of the store page address.
        val link = String.format("https://play.google.com/store/apps/details?id=%s", inPackageName)

        val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        inActivityContext.startActivity(linkIntent)
    }

    fun openUrlInBrowser(inActivityContext: Context, inUrl: String)
    {
        if (inUrl.isNullOrEmpty()) {
            return
        }

        // The string is parsed as given, with no scheme check, so the handler depends on what
        // Uri.parse makes of it.
        val linkIntent = Intent(Intent.ACTION_VIEW)
        linkIntent.data = Uri.parse(inUrl)
        linkIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        inActivityContext.startActivity(linkIntent)
    }
    //endregion


    //region Name Helpers
    // Prefixes the action with the app's package name unless it already has it
    fun fullActionName(inActionName: String): String?
    {
        // With package name com.example.app, "msgImageChosen" becomes
        // "com.example.app.msgImageChosen", while "com.example.app.foo" comes back unchanged. A
        // null context or an empty name gives null.
        val context = ResourceHelper.appContext() ?: return null
        return if (inActionName.isNullOrEmpty()) null else if (inActionName.startsWith(context.packageName))
            inActionName else String.format(Locale.getDefault(), "%s.%s",
                                            context.packageName, inActionName)
    }

    fun fullExtraName(inExtraName: String): String?
    {
        // Extra keys follow the same prefix rule as action names.
        return fullActionName(inExtraName)
    }

    fun isAppInstalled(inPackageName: String): Boolean
    {
        // This null check comes before the !! below, which assumes a second appContext() call also
        // returns non-null.
        if (ResourceHelper.appContext() == null || inPackageName.isNullOrEmpty()) {
            return false
        }

        var isInstalled: Boolean

        try {
            // The return value is discarded; the call only tests existence, since it throws
            // NameNotFoundException for a package that is not installed.
            ResourceHelper.appContext()!!.packageManager.getApplicationInfo(inPackageName, 0)
            isInstalled = true
        }
        catch (e: PackageManager.NameNotFoundException) {
            isInstalled = false
        }

        return isInstalled
    }
    //endregion


    //region File Methods
    fun getOutputMediaFile(context: Context, type: Int): File?
    {
        // Returns null when DeviceHelper.isExternalStorageWritable is false.
        if (!DeviceHelper.isExternalStorageWritable) {
            return null
        }

        // Puts the directory inside the app-specific external pictures directory.
        val mediaStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // Create the storage directory if it does not exist
        val directory = File(mediaStorageDir, "Orbit")
        // Returns null when the directory is missing and mkdirs fails.
        if (!directory.exists() && !directory.mkdirs()) {
            return null
        }

        // Create a media file name
        val calendar = Calendar.getInstance()
        // Locale.US keeps the digits ASCII. Names have one-second resolution, so two calls within
        // the same second give the same path.
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        val date = simpleDateFormat.format(calendar.time)

        // The prefix and extension come from type: IMG_ with .jpg or .gif, or VID_ with .mp4. Any
        // other type gives null.
        return when (type) {
            MEDIA_TYPE_JPEG -> {
                File(directory.path + File.separator + "IMG_" + date + ".jpg")
            }
            MEDIA_TYPE_GIF -> {
                File(directory.path + File.separator + "IMG_" + date + ".gif")
            }
            MEDIA_TYPE_VIDEO -> {
                File(directory.path + File.separator + "VID_" + date + ".mp4")
            }
            else -> {
                null
            }
        }
    }

    fun getOutputMediaFileUri(context: Context?, type: Int): Uri?
    {
        // A null context, or a null file from getOutputMediaFile, gives a null Uri. The File is
        // only a path and is not created here.
        if (context == null) {
            return null
        }

        val mediaFile = getOutputMediaFile(context, type)
        return mediaFile?.uri(context)
    }
    //endregion
}
