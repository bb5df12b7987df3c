package app.support

import android.graphics.Bitmap
import android.widget.ImageView
import com.soltanex.android.utils.helpers.FileHelper
import java.io.File
import kotlin.jvm.internal.Ref

/** Saves a bitmap to external storage and stores the resulting [File] in [fileRef]. */
class BitmapFileSaver(
    val fileRef: Ref.ObjectRef<File?>,
    val imageView: ImageView
) : (Bitmap) -> Unit {
    /**
     * Writes the result into a shared ref instead of returning it, so the caller reads
     * fileRef.element after the call.
     */
    override fun invoke(bitmap: Bitmap) {
        fileRef.element = FileHelper.writeBitmapToExternalFile(imageView.context, bitmap)
    }
}
