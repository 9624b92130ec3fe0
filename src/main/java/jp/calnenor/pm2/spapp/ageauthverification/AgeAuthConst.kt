/*
 * Holds the shared keys the age-verification screens use, both as ApiCallSupporter step tags and
 * as Bundle keys for step results, plus the image size limit and the error kinds that decide how
 * error dialogs behave.
 */
package jp.calnenor.pm2.spapp.ageauthverification

class AgeAuthConst {
    companion object {
        // ApiCallSupporterの処理タグ・データのキー
        const val CHECK_COMPRESS_IMAGE_CALL_KEY = "checkCompressImageCall"
        const val CHECK_SEND_IMAGE_CALL_KEY = "checkSendImageCall"
        const val IS_COMPRESS_ERROR_KEY = "is_compress_error_key"
        const val UPLOAD_IMAGE_KEY = "upload_image_key"
        /**
         * 12 * 1,048,576 = 12,582,912; the L suffix makes the product a Long.
         */
        const val MAX_IMAGE_SIZE = 12 * (1024 * 1024L)
        const val RESPONSE_CODE_KEY = "response_code_key"
    }

    enum class ErrorType {
        TIME_ERROR,
        IMAGE_LIMITS_OVER_ERROR,
        OTHER_ERROR
    }
}
