/*
 * Shows a list screen of usage guide entries. After removing the title bar and binding the layout,
 * it sets up the menu button from the "tabNo" extra and a back button. It then gives each of seven
 * included item views a title string and a tap handler. A tap reads the stored gender from shared
 * preferences and opens a CommonUsageDialog for that item's usage type.
 */
package jp.calnenor.pm2.spapp.setup

import android.os.Bundle
import android.view.Window
import androidx.databinding.DataBindingUtil
import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.common.MenuBtn
import jp.calnenor.pm2.spapp.customview.CommonUsageDialog
import jp.calnenor.pm2.spapp.databinding.UsageListBinding
import jp.calnenor.pm2.spapp.databinding.UsageListItemBinding

/**
 * 利用方法リスト画面
 */
class AppUsageListActivity : Pm2BaseAppCompatActivity() {

    ////// private //////
    private lateinit var binding: UsageListBinding

    ////// open //////
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must come before setContentView, because window features cannot be
        // requested once content has been set.
        super.onCreate(savedInstanceState)
        //タイトルバーを消す
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        //画面を「利用方法リスト」にする
        binding = DataBindingUtil.setContentView(this, R.layout.usage_list)

        //メニューボタンの表示、動き
        val menuBtnTag = intent.getStringExtra("tabNo")
        // getStringExtra returns null when the launching intent has no "tabNo" extra, and that
        // null is passed on unchanged.
        MenuBtn(this).menuBtn(menuBtnTag)

        //戻るボタンタップ時の処理
        binding.rtnBtn.setOnClickListener {
            finish()
            // Passing 0 for both animations suppresses the transition when this screen closes.
            overridePendingTransition(0, 0)
        }

        //タイトルの設定
        setupUsageItemView(binding.usageSearchArea, R.string.usage_title_search, CommonUsageDialog.UsageType.Search)
        setupUsageItemView(binding.usageBbsArea, R.string.usage_title_bbs, CommonUsageDialog.UsageType.Bbs)
        setupUsageItemView(binding.usageDiaryArea, R.string.usage_title_diary, CommonUsageDialog.UsageType.Diary)
        setupUsageItemView(binding.usageFootPrintsArea, R.string.usage_footprints, CommonUsageDialog.UsageType.Footprints)
        setupUsageItemView(binding.usageFavoriteArea, R.string.usage_favorite, CommonUsageDialog.UsageType.Favorite)
        setupUsageItemView(binding.usageGoodTypeArea, R.string.usage_good_type, CommonUsageDialog.UsageType.GoodType)
        setupUsageItemView(binding.usageCommunityArea, R.string.usage_title_community, CommonUsageDialog.UsageType.Community)
    }

    ////// private //////

    private fun setupUsageItemView(usageArea: UsageListItemBinding, usageItem: Int, usageType: CommonUsageDialog.UsageType) {
        usageArea.setTitleText(getString(usageItem))
        usageArea.usageItemArea.setOnClickListener {
            // Preferences are read on every tap rather than once in onCreate, so the dialog always
            // gets the currently stored value; "1" is used when nothing is stored under the gender
            // key.
            val preferences = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE)
            val gender = preferences.getString(getString(R.string.gender_key), "1")
            CommonUsageDialog(this, usageType, gender).show()
        }
    }
}
