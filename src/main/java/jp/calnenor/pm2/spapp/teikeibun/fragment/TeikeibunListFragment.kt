/*
 * Shows a screen for picking a message template, with one user-written original template and a
 * list of standard templates loaded from an API. Arguments from newInstance are read in onCreate.
 * On the first onResumeInnerProcess a progress dialog is shown while ApiCallSupporter runs the API
 * call, which fills standardTeikeibunDataList. The nickname placeholder is then replaced, the list
 * adapter is notified and the scroll view is revealed. Choosing a standard item, or saving an
 * original one through the dialog and choosing to use it, opens TeikeibunEditActivity; when that
 * returns RESULT_DONE, the fragment passes the result to its activity and closes it.
 */
package jp.calnenor.pm2.spapp.teikeibun.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import jp.calnenor.pm2.spapp.Pm2BaseFragment
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.apis.ApiMailMottoList
import jp.calnenor.pm2.spapp.apis.ApiSendListener
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog
import jp.calnenor.pm2.spapp.data.TeikeibunData
import jp.calnenor.pm2.spapp.databinding.FragmentTeikeibunListBinding
import jp.calnenor.pm2.spapp.repro.ReproHelper
import jp.calnenor.pm2.spapp.teikeibun.FreeTeikeibunAccessor
import jp.calnenor.pm2.spapp.teikeibun.TeikeibunConst
import jp.calnenor.pm2.spapp.teikeibun.TeikeibunEditActivity
import jp.calnenor.pm2.spapp.teikeibun.widget.StandardTeikeibunListAdapter
import jp.calnenor.pm2.spapp.util.CommonUtility
import jp.calnenor.pm2.spapp.widget.NonRecyclerViewAdapter
import org.json.JSONObject

class TeikeibunListFragment : Pm2BaseFragment() {
    private lateinit var binding: FragmentTeikeibunListBinding
    private var userId: String? = ""
    private var userName: String? = ""
    private var sourceType: String = ""
    private var bbsCategoryId: String = ""
    private var phraseType: String = ""
    /**
     * Set true in onCreate and cleared on the first onResumeInnerProcess, so the API load runs
     * once per fragment instance and later resumes do not reload.
     */
    private var isFirstView: Boolean = false
    /**
     * The adapter built in initList holds this same list object; the API callback appends to it
     * and onFinishLoadTeikeibun edits its items in place. If it were reassigned after initList,
     * the adapter would keep showing the old list.
     */
    private var standardTeikeibunDataList: ArrayList<TeikeibunData>? = null

    /**
     * Registered while the fragment is being constructed, because registerForActivityResult must
     * be called before the fragment is started.
     */
    private val teikeibunEditActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == TeikeibunConst.RESULT_DONE) {
                finishDone()
            }
        }

    init {
        layoutId = R.layout.fragment_teikeibun_list
    }

    companion object {
        // メッセージタイプ
        const val PHRASE_TYPE_FIRST = "1" // 初期メッセージ
        const val PHRASE_TYPE_REPLY = "2" // 通常メッセージ
        const val PHRASE_TYPE_BBS = "3"   // 掲示板

        fun newInstance(args: Bundle?): TeikeibunListFragment {
            val fragment = TeikeibunListFragment()
            // A null Bundle is replaced by an empty one. With an empty Bundle, onCreate sets
            // userId and userName to null and the other strings to empty.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userId = it.getString("userId")
            userName = it.getString("userName")
            sourceType = it.getString("sourceType", "")
            bbsCategoryId = it.getString("bbsCategoryId", "")
            phraseType = it.getString("phraseType", "")
        }
        isFirstView = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTeikeibunListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rtnBtn.setOnClickListener {
            handleBackKey()
        }
        val headerTitleView = binding.headerTitle
        // A phraseType other than the three constants leaves the header with the layout's own
        // text.
        if (TextUtils.equals(phraseType, PHRASE_TYPE_FIRST)) {
            headerTitleView.setText(R.string.teikeibun_list_header_title_first_text)
        } else if (TextUtils.equals(phraseType, PHRASE_TYPE_REPLY)) {
            headerTitleView.setText(R.string.teikeibun_list_header_title_reply_text)
        } else if (TextUtils.equals(phraseType, PHRASE_TYPE_BBS)) {
            headerTitleView.setText(R.string.teikeibun_list_header_title_bbs_text)
        }
        initList(view)
    }

    override fun onResume() {
        super.onResume()

        val properties =
            hashMapOf<String, Any>(
                "source_type" to sourceType,
                "phrase_type" to phraseType,
            )
        // Sends a screen-view event with the source and phrase type on every resume, not only the
        // first.
        ReproHelper.track("【画面】メッセージ定型文", properties)
    }

    override fun onResumeInnerProcess() {
        // When the flag under reject_register_flg_key is set, the screen closes at once and the
        // load is skipped.
        if (CommonUtility.getFlagInLocalStorage(context, R.string.reject_register_flg_key)) {
            handleBackKey()
            return
        }
        if (isFirstView) {
            isFirstView = false
            loadTeikeibunData(activity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun handleBackKey(): Boolean {
        activity?.finish()
        @Suppress("DEPRECATION")
        activity?.overridePendingTransition(0, 0)
        return true
    }

    private fun finishDone() {
        // The result is set before finishing so the calling activity receives RESULT_DONE.
        activity?.setResult(TeikeibunConst.RESULT_DONE)
        handleBackKey()
    }

    private fun initList(v: View) {
        // Starts empty, so the standard list shows no rows until the API load fills it.
        standardTeikeibunDataList = ArrayList()
        showOriginal(v)

        // 定型文
        val standardTeikeibun = binding.standardTeikeibunList
        val teikeibunAdapter = StandardTeikeibunListAdapter(standardTeikeibunDataList, userName)
        teikeibunAdapter.setActionListener { _, clickedPosition, _ ->
            onSelectedStandard(clickedPosition)
        }
        // Binds the adapter to the LinearLayout; onFinishLoadTeikeibun later gets it back with
        // getAdapterFrom to refresh the rows.
        NonRecyclerViewAdapter(standardTeikeibun, teikeibunAdapter)
    }

    private fun showOriginal(v: View) {
        // オリジナル定型文
        val freeTexts = FreeTeikeibunAccessor.read(v.context)
        // Only the first stored text is shown and handed to the dialog.
        val freeText = freeTexts[0]
        val originalTeikeibunList: LinearLayout = binding.originalTeikeibunList
        // Re-running showOriginal replaces this listener, so the click always opens the dialog
        // with the latest text.
        originalTeikeibunList.setOnClickListener {
            onSelectedOriginal(freeText)
        }
        // The placeholder and the text view get opposite visibility: an empty text shows the
        // placeholder, and any other text shows the text itself.
        originalTeikeibunList.findViewById<View>(R.id.teikeibunItem_mainTextNone).visibility =
            if (TextUtils.isEmpty(freeText)) View.VISIBLE else View.GONE
        val freeTeikeibunItemTitle = originalTeikeibunList.findViewById<TextView>(R.id.teikeibunItem_title)
        freeTeikeibunItemTitle.setText(R.string.free_teikeibun_title)
        val freeTeikeibunItemText = originalTeikeibunList.findViewById<TextView>(R.id.teikeibunItem_mainText)
        freeTeikeibunItemText.text = freeText
        freeTeikeibunItemText.visibility = if (TextUtils.isEmpty(freeText)) View.GONE else View.VISIBLE
    }

    private fun loadTeikeibunData(activity: Activity?) {
        val progressDialog = LemonProgressDialog(context)
        progressDialog.show()
        val apiCallSupporter = ApiCallSupporter()
        apiCallSupporter.setApiCallSupporterListener(object : ApiCallSupporter.ApiCallSupporterListener {
            override fun onFinish() {
                // Once the view is destroyed, the callbacks return early and touch neither the
                // dialog nor the binding.
                if (isDestroyView) {
                    return
                }
                progressDialog.dismiss()
                onFinishLoadTeikeibun(activity)
            }

            override fun onCancel(tag: String) {
                if (isDestroyView) {
                    return
                }
                progressDialog.dismiss()
            }
        })
        // One task tagged "loadStandard". Its API listener calls next() on both success and error,
        // so the sequence moves on even when the request fails, leaving the list empty.
        apiCallSupporter.add({ supporter ->
            loadStandardTeikeibunApi(supporter, activity)
        }, "loadStandard")
        apiCallSupporter.start()
    }

    private fun onFinishLoadTeikeibun(activity: Activity?) {
        val textList = standardTeikeibunDataList ?: ArrayList()
        var index = 0
        for (text in textList) {
            // Replaces every full-width-bracket ［nick］ placeholder with userName, or with an empty
            // string when it is null. For example, "［nick］さんへ" with the name "Taro" becomes
            // "Taroさんへ".
            val mailComent = text.mailComment.replace("［nick］", userName ?: "")
            // When the list is non-null, textList is the same object, so this writes back into the
            // list the adapter displays.
            standardTeikeibunDataList?.get(index)?.mailComment = mailComent

            index++
        }

        // The view is looked up through the activity; if the activity is null the notify is
        // skipped, but the scroll view is still shown.
        val listView: LinearLayout? = activity?.findViewById(R.id.standard_teikeibun_list)
        if (listView != null) {
            val adapter = NonRecyclerViewAdapter.getAdapterFrom(listView)
            adapter?.notifyDataSetChanged()
        }

        binding.scrollView.visibility = View.VISIBLE
    }

    private fun loadStandardTeikeibunApi(apiCallSupporter: ApiCallSupporter, activity: Activity?) {
        val api = ApiMailMottoList()
        // The API's own progress and error dialogs are turned off because loadTeikeibunData shows
        // its own dialog, and errors only advance the sequence.
        api.setShowProgressDialog(false)
        api.setShowErrorDialog(false)
        api.setApiSendListener(object : ApiSendListener {
            override fun success(response: JSONObject, userStatus: JSONObject) {
                standardTeikeibunDataList?.addAll(TeikeibunData.parse(response))
                apiCallSupporter.next()
            }

            override fun error(errorNo: Int, errorMessage: String) {
                apiCallSupporter.next()
            }
        })
        api.send(activity, phraseType, bbsCategoryId)
    }

    /**
     * Id of the most recently tapped standard template, passed to the edit screen.
     */
    private var mottoId: String = ""

    // 定型文をクリック
    private fun onSelectedStandard(position: Int) {
        val item = standardTeikeibunDataList?.get(position)
        if (item == null) {
            return
        }
        mottoId = item.mailMottoId
        // The final false marks a standard template; the original-template path passes an empty
        // motto id and true instead.
        val intent = TeikeibunEditActivity.createIntent(context, userId, sourceType, phraseType, item.mailComment, mottoId, false)
        teikeibunEditActivityResultLauncher.launch(intent)
    }

    // オリジナルをクリック: 作成・編集・削除のダイアログを開く
    private fun onSelectedOriginal(defaultText: String) {
        FreeTeikeibunWriteDialogFragment.newInstance(
            FreeTeikeibunWriteDialogFragment.createArgs(0, getString(R.string.free_teikeibun_title), defaultText)
        ).show(parentFragmentManager, "free_teikeibun")
    }

    // ダイアログの結果（TeikeibunListActivity経由）: 表示を更新し、「保存して使う」なら編集画面へ
    fun onFreeTeikeibunResult(result: Int, params: Bundle?) {
        // Refreshes the original template display after any dialog result while the view exists.
        // Only RESULT_SAVE_AND_USE goes on to open the edit screen with the dialog's body text.
        if (!isDestroyView) showOriginal(binding.root)
        if (result != FreeTeikeibunWriteDialogFragment.RESULT_SAVE_AND_USE) return
        val intent = TeikeibunEditActivity.createIntent(context, userId, sourceType, phraseType,
            params?.getString(FreeTeikeibunWriteDialogFragment.ARGS_BODY), "", true)
        teikeibunEditActivityResultLauncher.launch(intent)
    }
}
