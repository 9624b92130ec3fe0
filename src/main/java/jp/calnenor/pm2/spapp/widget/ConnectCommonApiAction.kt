/*
 * Runs two API calls as steps of an ApiCallSupporter sequence: it fetches another user's profile,
 * and it sends a like or a super like. Each helper builds a request object, sets a listener and
 * sends the request. On a reply, the listener stores a Bundle under the supporter's current tag
 * and calls next() to advance. The profile step advances even when the call fails. The like step
 * cancels on every error except one code. Callers read the results back out of the stored Bundles
 * through the three key constants.
 */
package jp.calnenor.pm2.spapp.widget

import android.app.Activity
import android.os.Bundle

import jp.calnenor.pm2.spapp.apis.ApiSendLike
import jp.calnenor.pm2.spapp.apis.ApiSendListener
import jp.calnenor.pm2.spapp.apis.ApiUserShowUser
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter
import jp.calnenor.pm2.spapp.profile.ProfileDetailData

import org.json.JSONObject

object ConnectCommonApiAction {
    /**
     * These keys are shared by the writers here and by whatever later reads the Bundles that
     * addData stores under each step's tag.
     */
    const val KEY_IS_PROFILE_DETAIL = "profile_detail_data"
    const val KEY_IS_GOOD_TYPE = "key_is_good_type"
    const val KEY_IS_SUPER_GOOD_TYPE = "key_is_super_good_type"

    // 相手ユーザーのプロフィールデータの取得
    @JvmStatic
    fun callTakeProfileData(
        activity: Activity?,
        apiCallSupporter: ApiCallSupporter,
        otherUserId: String?
    ) {
        val userShowUser = ApiUserShowUser()
        userShowUser.setShowProgressDialog(false)
        userShowUser.setThroughRejectedError(true)
        userShowUser.setApiSendListener(object : ApiSendListener {
            override fun success(response: JSONObject, userStatus: JSONObject) {
                val profileDetailData =
                    ProfileDetailData.parseJson(
                        activity,
                        response
                    )
                val bundle = Bundle()
                bundle.putSerializable(KEY_IS_PROFILE_DETAIL, profileDetailData)
                // The Bundle is stored under currentTag before next() is called, so it is tied to
                // the step that is running.
                apiCallSupporter.addData(apiCallSupporter.currentTag, bundle)
                apiCallSupporter.next()
            }

            override fun error(errorCode: Int, errorMessage: String) {
                // Nothing is stored on failure, so a reader of this tag's data finds no
                // KEY_IS_PROFILE_DETAIL entry, but the sequence still moves on.
                apiCallSupporter.next()
            }
        })
        userShowUser.send(
            activity,
            otherUserId,
            ""
        )
    }


    // いいねの送信
    @JvmStatic
    fun callGoodType(
        activity: Activity?,
        apiCallSupporter: ApiCallSupporter,
        otherUserId: String?,
        isSuperGood: Boolean
    ) {
        val goodApi = ApiSendLike()
        goodApi.setShowProgressDialog(false)
        goodApi.setApiSendListener(object : ApiSendListener {
            override fun success(response: JSONObject, userStatus: JSONObject) {
                val bundle = Bundle()
                // Exactly one of the two keys is set to true, so a reader who checks both can tell
                // which kind of like succeeded.
                if (isSuperGood) {
                    bundle.putBoolean(KEY_IS_SUPER_GOOD_TYPE, true)
                } else {
                    bundle.putBoolean(KEY_IS_GOOD_TYPE, true)
                }
                apiCallSupporter.addData(apiCallSupporter.currentTag, bundle)
                apiCallSupporter.next()
            }

            override fun error(errorCode: Int, errorMessage: String) {
                if (errorCode == 323) {  // 323は送信成功と同様に扱う
                    val bundle = Bundle()
                    if (isSuperGood) {
                        bundle.putBoolean(KEY_IS_SUPER_GOOD_TYPE, true)
                    } else {
                        bundle.putBoolean(KEY_IS_GOOD_TYPE, true)
                    }
                    apiCallSupporter.addData(apiCallSupporter.currentTag, bundle)
                    apiCallSupporter.next()

                } else {
                    // Here the step calls cancel rather than next, so this step does not advance
                    // the sequence.
                    apiCallSupporter.cancel()
                }
            }
        })
        // The same isSuperGood flag chooses both this value ("15" or "13") and the result key
        // above, so the request and the stored flag always agree.
        goodApi.send(activity, if (isSuperGood) "15" else "13", otherUserId)
    }
}
