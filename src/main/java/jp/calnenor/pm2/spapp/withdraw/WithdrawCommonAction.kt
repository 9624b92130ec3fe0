/*
 * Holds helpers for the withdraw screens. They fetch promotion banners and show them in a header
 * slot and a footer slot, and they wipe stored preferences. The banner path is callApiBannerList,
 * then the response lambda, then the list form of setupBanner, then the per-slot form of
 * setupBanner, which sets the click action, loads the image with Picasso and reveals the slot.
 * clearPref clears two preference files and, when an account is deleted, records a timestamp in a
 * third file.
 */
package jp.calnenor.pm2.spapp.withdraw

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton

import com.squareup.picasso.Picasso

import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.apis.ApiBannerList
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter
import jp.calnenor.pm2.spapp.banner.BannerListCommonActions
import jp.calnenor.pm2.spapp.data.BannerListData
import jp.calnenor.pm2.spapp.data.parser.BannerListDataParser
import jp.calnenor.pm2.spapp.util.CommonUtility

class WithdrawCommonAction {
    companion object {
        private const val PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile"

        // APIでバナー情報を取得
        fun callApiBannerList(
            activity: Activity,
            apiCallSupporter: ApiCallSupporter,
            bannerHeaderArea: View,
            bannerHeaderBtn: ImageButton,
            bannerFooterArea: View?,
            bannerFooterBtn: ImageButton?
        ) {
            val apiBannerList =
                ApiBannerList()
            ApiCallSupporter.setupApisJsonCancelOnError(
                apiCallSupporter,
                apiBannerList
            ) { _, _, rootJson, _ ->
                if (!activity.isDestroyed) {
                    // APIを投げた後に画面遷移した場合のガード
                    val bannerDataList = BannerListDataParser.parseBannerListData(rootJson)
                    setupBanner(
                        activity,
                        bannerDataList,
                        bannerHeaderArea,
                        bannerHeaderBtn,
                        bannerFooterArea,
                        bannerFooterBtn
                    )
                }
                // This value is returned whether or not the banners were drawn, so a destroyed
                // activity does not stall the sequence.
                ApiCallSupporter.ApiCallState.Next
            }
            // The request uses the Withdraw mode's display place number, the same mode that the
            // click handler passes when it opens a banner page.
            apiBannerList.send(activity, BannerListCommonActions.getDisplayPlaceNum(BannerListCommonActions.BannerListMode.Withdraw))
        }
        /**
         * The header views are non-null at the call site, but they are nullable here, so one
         * helper can serve both slots.
         */
        private fun setupBanner(
            activity: Activity,
            bannerDataList: List<BannerListData>,
            bannerHeaderArea: View?,
            bannerHeaderBtn: ImageButton?,
            bannerFooterArea: View?,
            bannerFooterBtn: ImageButton?
        ) {
            if (bannerDataList.isEmpty()) {
                // プロモーションなし。何もせずに抜ける
                return
            }

            // 枠１．先頭の広告を表示
            val bannerHeader = bannerDataList[0]

            // 枠２．2番目以降があれば表示、無ければ[0]を表示
            val bannerFooter =
                if (bannerDataList.size > 1) bannerDataList[1] else bannerHeader
            // With one banner, both slots show that banner. With three banners, the header shows
            // [0], the footer shows [1], and [2] is never shown.
            setupBanner(activity, bannerHeader, bannerHeaderArea, bannerHeaderBtn)
            setupBanner(activity, bannerFooter, bannerFooterArea, bannerFooterBtn)
        }
        private fun setupBanner(
            activity: Activity,
            bannerData: BannerListData,
            bannerArea: View?,
            bannerBtn: ImageButton?
        ) {
            val bannerImgUrl = bannerData.getBannerImgUrl()
            // If the URL is blank or the area is missing, nothing is done, so the slot keeps its
            // layout visibility and gets no click listener.
            if (!TextUtils.isEmpty(bannerImgUrl) && bannerArea != null) {
                bannerBtn?.setOnClickListener {
                    BannerListCommonActions.transitionBannerPage(activity, bannerData, BannerListCommonActions.BannerListMode.Withdraw)
                }
                Picasso.get().load(bannerImgUrl).into(bannerBtn)
                // The area is made visible only after the click listener is set and the image load
                // has started.
                bannerArea.visibility = View.VISIBLE
            }
        }

        /**
         * SharedPreferencesクリア処理.
         * @param isAccountDel 「Exit App and delete account」origin
         */
        fun clearPref(activity: Activity, isAccountDel: Boolean) {
            // 共通設定をクリア
            val sharedPref = activity.getSharedPreferences(
                activity.getString(R.string.pref_key), Context.MODE_PRIVATE)
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            sharedPref?.edit()?.clear()?.apply()
            // 背景設定もクリア
            val backPref = activity.getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE)
            backPref?.edit()?.clear()?.apply()
            // 「Exit App and delete account」originはアカウント削除日時を保存
            if (isAccountDel) {
                // This is a different preference file from the two cleared above, so the deletion
                // date written here survives the clear.
                val accountPref = activity.getSharedPreferences(
                    activity.getString(R.string.another_pref_key), Context.MODE_PRIVATE)
                val nowDateLong =  CommonUtility.getCurrentTimeForComparison()
                // A time of zero or below is not saved, which leaves any earlier
                // key_account_del_date value in place.
                if (nowDateLong  > 0 && accountPref != null) {
                    accountPref.edit()?.putLong("key_account_del_date", nowDateLong )?.apply()
                }
            }
        }
    }
}
