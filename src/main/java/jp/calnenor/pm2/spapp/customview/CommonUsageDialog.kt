/*
 * Shows a full-screen usage guide with no window title, whose content is fixed once in init from
 * the usage type and gender. Most types resolve a local HTML page under the app's assets and show
 * it in a JavaScript-enabled WebView, while Album and Keyword show a fixed drawable instead. init
 * also resolves the title string and, for most web-view types, sends a ReproHelper tracking event.
 * onCreate then inflates the layout, applies these precomputed fields and hides whichever of the
 * web area and image is unused. Touches outside do not cancel it; the close button dismisses it.
 */
package jp.calnenor.pm2.spapp.customview

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.databinding.DataBindingUtil
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.databinding.DialogCommonUsageBinding
import jp.calnenor.pm2.spapp.repro.ReproHelper

/**
 * 使い方用のダイアログ
 */
class CommonUsageDialog @JvmOverloads constructor(context: Context, usageType: UsageType?, gender: String? = "") : Dialog(context, R.style.full_screen_dialog_theme) {
    private lateinit var binding: DialogCommonUsageBinding

    private val ASSETS_ROOT = "file:///android_asset/html/usage"
    private val SEARCH_MALE_PATH = "/oaite_instructions_man.html"
    private val SEARCH_FEMALE_PATH = "/oaite_instructions_woman.html"
    private val COMMUNITY_MALE_PATH = "/community_instructions_man.html"
    private val COMMUNITY_FEMALE_PATH = "/community_instructions_woman.html"
    private val DIARY_MALE_PATH = "/hitorigoto_instructions_man.html"
    private val DIARY_FEMALE_PATH = "/hitorigoto_instructions_woman.html"
    private val FOOTPRINTS_MALE_PATH = "/ashiato_Instructions_man_Android.html"
    private val FOOTPRINTS_FEMALE_PATH = "/ashiato_Instructions_woman_Android.html"
    private val GOOD_TYPE_MALE_PATH = "/type_instructions_man.html"
    private val GOOD_TYPE_FEMALE_PATH = "/type_instructions_woman.html"
    private val FAVORITE_MALE_PATH = "/okiniiri_instructions_man.html"
    private val FAVORITE_FEMALE_PATH = "/okiniiri_instructions_woman.html"
    private val BBS_MALE_PATH = "/bbs_instructions_man.html"
    private val BBS_FEMALE_PATH = "/bbs_instructions_woman.html"
    private val PROFILE_PR_PATH = "/purofuhenshu_pr_instructions.html"
    /**
     * These four fields are set in init and read in onCreate. localHtmlPath keeps the bare root
     * for Album and Keyword, where it is never loaded, and usageImageResId stays 0 for the
     * web-view types.
     */
    private var titleText = ""
    private var localHtmlPath = ASSETS_ROOT
    private var usageImageResId = 0
    private var isWebView = false

    init {
        val titleResourceId = when (usageType) {
            UsageType.Search -> {
                // Only gender exactly "1" selects the male page; null, the default "" or any other
                // value selects the female page. The same rule applies to each gendered type
                // below.
                localHtmlPath += if (TextUtils.equals(gender, "1")) SEARCH_MALE_PATH else SEARCH_FEMALE_PATH
                isWebView = true
                ReproHelper.track("【画面】使い方_お相手探し")
                R.string.usage_title_search
            }
            UsageType.Favorite -> {
                localHtmlPath += if (TextUtils.equals(gender, "1")) FAVORITE_MALE_PATH else FAVORITE_FEMALE_PATH
                isWebView = true
                ReproHelper.track("【画面】使い方_お気に入り")
                R.string.usage_title_favorite
            }
            UsageType.Community -> {
                localHtmlPath += if (TextUtils.equals(gender, "1")) COMMUNITY_MALE_PATH else COMMUNITY_FEMALE_PATH
                isWebView = true
                ReproHelper.track("【画面】使い方_コミュニティ")
                R.string.usage_title_community
            }
            UsageType.Diary -> {
                localHtmlPath += if (TextUtils.equals(gender, "1")) DIARY_MALE_PATH else DIARY_FEMALE_PATH
                isWebView = true
                ReproHelper.track("【画面】使い方_ひとりごと")
                R.string.usage_title_diary
            }
            UsageType.GoodType -> {
                localHtmlPath += if (TextUtils.equals(gender, "1")) GOOD_TYPE_MALE_PATH else GOOD_TYPE_FEMALE_PATH
                isWebView = true
                ReproHelper.track("【画面】使い方_タイプ")
                R.string.usage_title_good_type
            }
            UsageType.Footprints -> {
                localHtmlPath += if (TextUtils.equals(gender, "1")) FOOTPRINTS_MALE_PATH else FOOTPRINTS_FEMALE_PATH
                isWebView = true
                ReproHelper.track("【画面】使い方_足あと")
                R.string.usage_title_footprints
            }
            // Album has no HTML page and no tracking call, so isWebView stays false and onCreate
            // shows this drawable.
            UsageType.Album -> {
                usageImageResId = R.drawable.bg_album_instructions
                R.string.usage_title_album
            }
            UsageType.Bbs -> {
                localHtmlPath += if (TextUtils.equals(gender, "1")) BBS_MALE_PATH else BBS_FEMALE_PATH
                isWebView = true
                ReproHelper.track("【画面】使い方_募集")
                R.string.usage_title_bbs
            }
            // SelfPr uses one page for every gender and sends no tracking event.
            UsageType.SelfPr -> {
                localHtmlPath += PROFILE_PR_PATH
                isWebView = true
                R.string.usage_title_selfpr
            }
            UsageType.Keyword -> {
                usageImageResId = R.drawable.keyword_description
                R.string.usage_title_keyword
            }
            else -> 0
        }
        titleText = context.getString(titleResourceId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature must run before setContentView below, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)

        val layoutInflater = LayoutInflater.from(context)
        // Inflated with no parent because setContentView attaches the root to the dialog's window.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_common_usage, null, false)
        setContentView(binding.root)

        binding.title.text = titleText
        binding.btnClose.setOnClickListener { dismiss() }

        // JavaScript is enabled before loadUrl so that scripts in the bundled page run on the
        // first load.
        if (isWebView) {
            binding.webView.settings.javaScriptEnabled = true
            binding.webView.loadUrl(localHtmlPath)
        } else {
            binding.usageImage.setImageResource(usageImageResId)
        }
        // Exactly one of the two areas is visible, matching the branch taken above.
        binding.webViewArea.visibility = if (isWebView) View.VISIBLE else View.GONE
        binding.usageImage.visibility = if (isWebView) View.GONE else View.VISIBLE
    }

    /**
     * In init, each constant maps to a title and to either an HTML page or a drawable.
     */
    enum class UsageType {
        Search,     // 検索
        Favorite,   // お気に入り
        Community,  // コミュニティ
        Diary,      // 日記
        GoodType,   // タイプ
        Footprints, // 足あと
        Album,      // アルバム
        Bbs,        // 掲示板
        SelfPr,     // 自己PR
        Keyword,    // キーワード
    }
}
