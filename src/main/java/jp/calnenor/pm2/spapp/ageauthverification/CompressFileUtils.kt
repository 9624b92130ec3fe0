/*
 * Holds the JPEG quality steps used for compression, plus helpers that label file sizes and name
 * compressed files.
 */
package jp.calnenor.pm2.spapp.ageauthverification

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt

object CompressFileUtils {

    private const val COMPRESS_HIGH_QUALITY = 75
    private const val COMPRESS_MIDDLE_QUALITY = 50
    private const val COMPRESS_LOW_QUALITY = 25
    val COMPRESS_QUALITY =
        intArrayOf(COMPRESS_HIGH_QUALITY, COMPRESS_MIDDLE_QUALITY, COMPRESS_LOW_QUALITY)

    // get file size label
    fun getFolderSizeLabel(file: File): String {
        // Divides by 1000, then by 1024 for MB: 2,048,000 bytes gives 2048.0, shown as "2 MB",
        // while 500,000 bytes gives "500.0 KB" without rounding.
        val size = getFileSize(file).toDouble() / 1e3
        return if (size >= 1024) {
            "${(size / 1024).roundToInt()} MB"
        } else "$size KB"
    }

    // get file size
    fun getFileSize(file: File): Long {
        return file.length()
    }

    fun getFileNameAfterCompression(name: String = "COMPRESS"): String {
        val date = Date()
        // The timestamp has one-second resolution, so two calls in the same second with the same
        // name return the same file name.
        val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date)
        return "IMG_${sdf}_${name}.JPG"
    }
}
