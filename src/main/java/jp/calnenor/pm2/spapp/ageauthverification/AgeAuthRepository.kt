/*
 * Prepares an age-verification image and uploads it. compressImage re-encodes a file as JPEG at a
 * given quality, and isMaxImageSize compares a file's byte length with a fixed limit.
 * startSendImageProcess PUTs the file to a URL on a background coroutine. It reports back only
 * through the passed ApiCallSupporter: it stores the HTTP status under the current tag and then
 * calls next(), or on an IOException calls next() with no data.
 */
package jp.calnenor.pm2.spapp.ageauthverification

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class AgeAuthRepository {

    companion object {
        const val TAG = "AgeAuthRepository"
    }

    /**
     * 画像を圧縮する
     */
    @Throws(FileNotFoundException::class)
    fun compressImage(
        sourceFile: File,
        destinationFile: File,
        quality: Int
    ) {
        // decodeFile returns null for an unreadable or non-image file, so that case is raised as
        // the declared FileNotFoundException instead of yielding a null bitmap.
        val bmp = BitmapFactory.decodeFile(sourceFile.absolutePath)
            ?: throw FileNotFoundException("Cannot decode image: ${sourceFile.absolutePath}")
        val out = FileOutputStream(destinationFile)
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out)
    }

    /**
     * サイズが大きすぎるかチェックする
     */
    fun isMaxImageSize(file:File) : Boolean {
        // 12 × 1024 × 1024 = 12,582,912 bytes. The comparison is strict, so a file of exactly this
        // length returns false.
        val maxImageSize = 1024 * 1024 * 12

        val currentImageSize = file.length()
        return currentImageSize > maxImageSize
    }

    /**
     * 画像を送信する
     */
    fun startSendImageProcess(
        ageAuthImageFile:File,
        uploadUrl:String,
        apiCallSupporter: ApiCallSupporter
    ) {
        val ageRequest = ageAuthImageFile.asRequestBody()
        val requestBuild = Request.Builder()
            .url(uploadUrl)
            .put(ageRequest)
            .build()

        // The Main-dispatched launch switches straight to IO, so the blocking execute() and both
        // supporter calls run on an IO thread.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                val okHttpClient = OkHttpClient.Builder()
                    .pingInterval(3, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
                try {
                    okHttpClient.newCall(requestBuild).execute().use { response ->
                        val responseCode = response.code
                        val responseData = Bundle().apply { putInt("response_code_key", responseCode) }
                        apiCallSupporter.addData(apiCallSupporter.currentTag, responseData)
                        apiCallSupporter.next()
                    }
                } catch (e: IOException) {
                    Log.v(TAG, "NetworkError:$e")
                    apiCallSupporter.next()
                }
            }
        }
    }
}
