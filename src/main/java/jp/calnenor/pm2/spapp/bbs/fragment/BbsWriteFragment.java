/*
 * Runs a bulletin-board posting screen: the user picks a genre, region, city and message-reception
 * setting, types a title and body, can attach an image, and submits after a confirmation dialog.
 * The selections live in fields. onSaveInstanceState and restore share one set of bundle keys, and
 * copyOf builds a bundle with those same keys so restore can also prefill the screen from launch
 * arguments. From onResumeInnerProcess, callApis chains profile and settings requests through an
 * ApiCallSupporter to preset the region once and to read a posting-penalty flag. onClickPost
 * checks every input, then sends the post through a one-step ApiCallSupporter and, on success,
 * finishes the activity with RESULT_OK.
 */
package jp.calnenor.pm2.spapp.bbs.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiBbsWrite;
import jp.calnenor.pm2.spapp.apis.ApiMyProfile;
import jp.calnenor.pm2.spapp.apis.ApiMySetting;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.bbs.BbsWriteCompletePostDialog;
import jp.calnenor.pm2.spapp.bbs.BbsWriteConfirmAutoInputDialog;
import jp.calnenor.pm2.spapp.bbs.BbsWriteConfirmPostDialog;
import jp.calnenor.pm2.spapp.bbs.BbsWriteInputErrorDialog;
import jp.calnenor.pm2.spapp.bbs.BbsWriteInputErrorGenreDialog;
import jp.calnenor.pm2.spapp.bbs.widget.BbsGenreCheckController;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleSingleChoiceItemsDialogWrapper;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.UserProfileData;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.TakeImageFromWebTask;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

import org.json.JSONObject;

/**
 * Selection fields use -1 for "not chosen", and onClickPost rejects any negative code.
 * curMessageReceptionCode starts at INIT_CODE_BBS_MESSAGE_RECEPTION, so only the region and city
 * fields start unset; the genre lives in bbsGenreCheckController. cityArrayResItems maps a region
 * code, written as a decimal string, to the array resource of that region's cities, and cityResId
 * caches the entry for the current region.
 */
public class BbsWriteFragment extends Pm2BaseFragment {

    /**
     * Member変数
     */

    // 現在選択している地域コード(都道府県コード1～47、地方区分ブランク５、ブランク）
    private int curRegionCode = -1;
    // 現在選択している市区町村コード
    private int curCityCode = -1;
    // 受信設定の初期コード
    private static int INIT_CODE_BBS_MESSAGE_RECEPTION = 20;
    // 現在選択している掲示板の受信設定コード
    private int curMessageReceptionCode = INIT_CODE_BBS_MESSAGE_RECEPTION;

    // 都道府県別処理用のInformationArrayリソースのID
    private int cityResId;
    // 市区町村情報を保持する為ののInformationArrayリソースのID（キーが都道府県を表す都道府県コード) ※データは「取得都道府県コード」に絞らずに生成
    Map<String, Integer> cityArrayResItems;

    // 画像添付ヘルパー
    private TakeImageHelper takeImageHelper;
    // 画像ファイルパス
    private String attachedImageFilePath = "";

    // 初回登録フラグ
    private boolean isFirst = true;
    // 自動入力フラグ
    private boolean isAutoInputEnabled = false;
    // ペナルティ有無
    private boolean isBbsWritePenalty = false;
    // コピーからの書き込みフラグ
    private boolean isFromWriteCopy = false;

    // ジャンルのチェック用
    private BbsGenreCheckController bbsGenreCheckController;

    /**
     * コンストラクタ
     */
    public BbsWriteFragment() {
        layoutId = R.layout.fragment_bbs_write;
    }

    /**
     * A null bundle is swapped for an empty one, so getArguments() in onViewCreated is non-null
     * for instances built here.
     */
    public static BbsWriteFragment newInstance(Bundle bundle) {
        BbsWriteFragment instance = new BbsWriteFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // member変数の初期化

        // 地域コード
        curRegionCode = -1;
        // 市区町村コード
        curCityCode = -1;
        // cityのArrayリソースID
        cityResId = -1;
        // メッセージ受信コード
        curMessageReceptionCode = INIT_CODE_BBS_MESSAGE_RECEPTION;
        // 添付された画像
        attachedImageFilePath = "";

        // RegionCodeに基づいたリソースIDの保持
        cityArrayResItems = new HashMap<>();
        // The map must be filled before updateCityArrayItemsResId runs, because that method reads
        // it by the current region code.
        CommonUtility.initCityArrayResItems(cityArrayResItems);

        // ペナルティフラグ
        isBbsWritePenalty = false;

        // 自動入力フラグ
        isAutoInputEnabled = false;

        // With no saved state, isFirst is true, so the first callApis fetches the profile; after a
        // rotation the saved flag stops a second profile fetch.
        isFirst = savedInstanceState == null || savedInstanceState.getBoolean("isFirst", true);

        isFromWriteCopy = false;

        // 画像添付ヘルパーの初期化
        takeImageHelper = new TakeImageHelper(this);
        // 画像添付の結果リスナー
        takeImageHelper.setTakeImageHelperListener(new TakeImageHelper.TakeImageHelperListener() {

            @Override
            public void onSuccess(@NonNull File resultFile, @Nullable Bundle resultExtraData) {
                // Stores the path of the image file the helper produced; onClickPost later passes
                // this path to the post request, and an empty path means no image.
                attachedImageFilePath = resultFile.getPath();
            }
            @Override
            public void onError(@Nullable Bundle errorExtraData) {
                // 処理なし
            }
        });
        // Pairs with onSaveInstanceStateInCalledActivity in onSaveInstanceState so the helper can
        // resume a pending capture after the fragment is recreated.
        takeImageHelper.onCreateInCalledActivity(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = view.getContext();
        final SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);


        View backButton = view.findViewById(R.id.rtnBtn);
        // The on-screen back button takes the same route as the back key: it deletes temporary
        // image files and finishes the activity.
        backButton.setOnClickListener(v -> {
            handleBackKey();
        });

        // 性別取得
        final boolean isMale = TextUtils.equals(
                preferences.getString(getString(R.string.gender_key), "1"),
                "1");
        // Both post buttons share one handler, so validation and submission are the same whichever
        // one is tapped.
        view.findViewById(R.id.btnPost).setOnClickListener(this::onClickPost);
        view.findViewById(R.id.btnPostLarge).setOnClickListener(this::onClickPost);

        final View maleCaptionView = view.findViewById(R.id.male_caption);
        final View easyWriteBtn = view.findViewById(R.id.btnEasyWrite);
        // The caption is shown when the stored gender preference equals "1", and also when the
        // preference is missing, because the lookup defaults to "1".
        if (isMale) {
            maleCaptionView.setVisibility(View.VISIBLE);
        } else {
            maleCaptionView.setVisibility(View.GONE);
        }
        easyWriteBtn.setOnClickListener(this::onClickEasyWrite);

        view.findViewById(R.id.layout_region).setOnClickListener(this::onClickLayoutRegion);
        view.findViewById(R.id.layout_city).setOnClickListener(this::onClickLayoutCity);
        view.findViewById(R.id.layout_message_reception).setOnClickListener(this::onClickLayoutMessageReception);

        // 送信・受信設定
        int index = CommonUtility.StringArrayResUtils.getIndexFromCode(getContext(),
                R.array.bbs_message_reception_items,
                String.valueOf(curMessageReceptionCode));
        // Fills the reception label from the initial code before any saved or copied state can
        // overwrite it; a code missing from the array gives index -1 and leaves the label as laid
        // out.
        if (index > -1) {
            NullCheckUtils.runIfNotNull(
                    CommonUtility.StringArrayResUtils.getItemAt(getContext(), R.array.bbs_message_reception_items, index),
                    item -> {
                        View layout = view.findViewById(R.id.layout_message_reception);
                        TextView text = layout.findViewById(R.id.item_value);
                        text.setText(item.second);
                    }
            );
        }
        // 「ScrollView内のEditText」をスクロールさせるCustom Touch listener
        ((EditText) view.findViewById(R.id.edit_body)).setOnTouchListener((v, event) -> {
            // Stops the enclosing ScrollView from taking the gesture so the multi-line body field
            // can scroll itself. Returning false lets the EditText still handle the touch
            // normally.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // ジャンルのグループを生成
        View genreCheckArea = view.findViewById(R.id.bbs_genre_check_area);
        bbsGenreCheckController = new BbsGenreCheckController(genreCheckArea);
        // Any genre change clears the auto-input flag, so the "●" check in onClickPost only
        // applies while the body still comes from autoInput for the genre it was made for.
        bbsGenreCheckController.setOnCheckedChangeListener((buttonView, checked) -> {
            isAutoInputEnabled = false;
        });

        Bundle args = getArguments();
        // getBoolean returns false when the key is absent, so a normal launch skips copyOf.
        isFromWriteCopy = args.getBoolean("bundle_key_write_copy");
        // The copy runs first and the saved-state restore second, so after recreation the saved
        // values win over the launch arguments.
        if (isFromWriteCopy && !needRestoration) {
            copyOf(view, args);
        }
        if (savedInstanceState != null) {
            restore(view, savedInstanceState);
        }
    }

    /**
     * Re-runs the profile and settings requests each time the base class calls this hook; isFirst
     * and isBbsWritePenalty decide which requests are queued.
     */
    @Override
    protected void onResumeInnerProcess() {
        // APIを呼ぶ
        callApis();
    }

    @Override
    protected void onPauseInnerProcess() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the image helper, which reports a file through the listener set
        // in onCreate.
        takeImageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        takeImageHelper.onSaveInstanceStateInCalledActivity(outState);

        // These keys must match the ones restore reads and copyOf writes. A genre of -1 means none
        // is checked.
        outState.putInt("curGenreId", bbsGenreCheckController.getCheckedGenreId()); // 選択Genre
        outState.putInt("curRegionCode", curRegionCode); // 選択都道府県
        outState.putInt("curCityCode", curCityCode); // 選択市町村
        outState.putInt("curMessageReceptionCode", curMessageReceptionCode); // 選択受信設定
        outState.putString("attachedImageFilePath", attachedImageFilePath); // 添付画像のパス
        outState.putBoolean("isFirst", isFirst); // 初回登録フラグ

        // Text is saved only while the view exists; otherwise restore falls back to empty title
        // and body.
        NullCheckUtils.runIfNotNull(getView(), v -> {
            // テキストの取得
            EditText editTitle = v.findViewById(R.id.edit_title);
            EditText editBody = v.findViewById(R.id.edit_body);

            outState.putString("curTitleText", editTitle.getText().toString());
            outState.putString("curBodyText", editBody.getText().toString());
        });
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean handleBackKey() {
        // Temporary image files are deleted before leaving, including the file of a posted image,
        // because the completion dialog also ends here.
        NullCheckUtils.runIfNotNull(
                getContext(),
                TakeImageHelper::clearFiles
        );

        // Always returns true after finishing the host activity.
        getActivity().finish();
        return true;
    }

    private void restore(View v, Bundle savedInstanceState) {
        // 選択ジャンル
        int genreId = savedInstanceState.getInt("curGenreId", -1);

        // 選択都道府県
        curRegionCode = savedInstanceState.getInt("curRegionCode", curRegionCode);

        // 選択市町村
        curCityCode = savedInstanceState.getInt("curCityCode", curCityCode);

        // 選択受信設定
        curMessageReceptionCode = savedInstanceState.getInt("curMessageReceptionCode", curMessageReceptionCode);

        // 画像
        attachedImageFilePath = savedInstanceState.getString("attachedImageFilePath", attachedImageFilePath);

        // タイトル
        String title = savedInstanceState.getString("curTitleText", "");

        // 本文
        String bodyText = savedInstanceState.getString("curBodyText", "");

        // ジャンル
        bbsGenreCheckController.setChecked(genreId);

        // 都道府県
        int regionIndex;
        // getTodofukenIndex turns the code into a position, and subtracting 1 makes it a
        // zero-based index into area_array_blank_new. An unset code skips the lookup and the
        // label.
        if (curRegionCode != -1) {
            // 都道府県のインデックスとして取得
            regionIndex = CommonUtility.getTodofukenIndex(curRegionCode) - 1;
        } else {
            regionIndex = -1;
        }
        if (regionIndex > -1) {
            String[] areaArray = getResources().getStringArray(R.array.area_array_blank_new);
            View layout = v.findViewById(R.id.layout_region);
            TextView text = layout.findViewById(R.id.item_value);
            text.setText(areaArray[regionIndex]);
        }

        // 市区町村
        if (curRegionCode != -1) {
            // Refreshes cityResId for the restored region before the restored city code is looked
            // up in that region's array.
            updateCityArrayItemsResId();
            View layout = v.findViewById(R.id.layout_city);
            TextView text = layout.findViewById(R.id.item_value);
            String goalText = CommonUtility.StringArrayResUtils.getNameFromCode(getContext(),
                    cityResId,
                    String.valueOf(curCityCode));
            // A city code not found in the region's array gives an empty name, and the label is
            // then left as it was.
            if (!TextUtils.isEmpty(goalText)) {
                text.setText(goalText);
            }
        }

        // 送信・受信設定
        int index;
        // A negative reception code, such as the -1 copyOf writes when the argument is missing,
        // skips the lookup and leaves the label unchanged.
        if (curMessageReceptionCode < 0) {
            index = -1;
        } else {
            index = CommonUtility.StringArrayResUtils.getIndexFromCode(getContext(),
                    R.array.bbs_message_reception_items,
                    String.valueOf(curMessageReceptionCode));
        }
        if (index > -1) {
            NullCheckUtils.runIfNotNull(
                    CommonUtility.StringArrayResUtils.getItemAt(getContext(), R.array.bbs_message_reception_items, index),
                    item -> {
                        View layout = v.findViewById(R.id.layout_message_reception);
                        TextView text = layout.findViewById(R.id.item_value);
                        text.setText(item.second);
                    }
            );
        }

        // タイトル
        ((EditText) v.findViewById(R.id.edit_title)).setText(title);
        // 本文
        ((EditText) v.findViewById(R.id.edit_body)).setText(bodyText);
    }

    /**
     * 都道府県エリア選択処理
     */
    private void onClickLayoutRegion(View v) {
        // キーボードを閉じる
        hideKeyboard();

        final Map<String, Integer> data = new HashMap<>();

        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());

        // The dialog's item listener only records the tapped row in data. All state changes happen
        // here, and only if a row was tapped, so pressing OK without tapping keeps the old region.
        ad.setPositiveButton(R.string.dialog_setting, (dialog, which) -> {
            if (data.containsKey("index")) {
                // インデックス値とコード値の調整
                // インデックス値が0の場合→０（全国,地方区分でフラグ管理）
                // インデックス値が1の場合→２
                // インデックス値が2の場合→３．．．
                int index;
                index = data.get("index");
                // Converts the row to a region code. Example: row 0 gives index 1 and code 1; row
                // 1 gives index 2 and code 7; row 2 gives code 8. Codes 2 to 6 are never produced
                // here.
                index += 1; // インデックスは0始まりなので、+1してインデックス値からコード値に変換
                // 都道府県コードの補正（地方区分の分をコード値に足す）
                int oldRegionCode = curRegionCode;
                curRegionCode = (index > 1) ? index + 5 : index;
                // 選択データに合わせて表示を変更
                TextView text = v.findViewById(R.id.item_value);
                String[] areaArray = getResources().getStringArray(R.array.area_array_blank_new);
                // index - 1 equals the tapped row, so the label shows the item that was chosen.
                text.setText(areaArray[index - 1]);

                // 選択された都道府県が変化して初めて、都道府県コードの初期化を行う
                if (oldRegionCode != curRegionCode) {
                    // The city is reset only when one was already chosen. It becomes the code
                    // getWholeAreaCityCord returns for the new region, and the city label shows
                    // item 0 of the new region's city array.
                    if (curCityCode != -1) {
                        // 選択されたInformationcodeから、都道府県（地方区分）のインデックス値を弾き出してinformationcodeを割り出す
                        // 市区町村コードを初期化
                        curCityCode = Integer.parseInt(CommonDataUtility.getWholeAreaCityCord(getContext(), String.valueOf(curRegionCode)));
                        // 選択された都道府県変化にあわせて、市区町村選択の表記変更(CommonUtilityのpublicメソッドにより、都道府県コードのみを入力)
                        View cityLayout = getActivity().findViewById(R.id.layout_city);
                        TextView cityText = cityLayout.findViewById(R.id.item_value);
                        // Must run before the label lookup so that cityResId points at the new
                        // region's city array rather than the old one.
                        updateCityArrayItemsResId();
                        cityText.setText(CommonUtility.StringArrayResUtils.getItemAt(getContext(), cityResId, 0).second);
                    }
                }
            }
        });
        ad.setNegativeButton(R.string.dialog_cancel, null);
        int defaultIndex;
        if (curRegionCode != -1) {
            // Preselects the current region; -1 opens the list with nothing checked.
            defaultIndex = CommonUtility.getTodofukenIndex(curRegionCode) - 1;
        } else {
            defaultIndex = -1;
        }

        // which is the zero-based row that the positive button converts back into a region code.
        ad.setSingleChoiceItems(R.array.area_array_blank_new, defaultIndex, (dialog, which) -> {
            data.put("index", which);
        });
        ad.show();
    }

    /**
     * 市区町村の選択処理
     * 市区町村の選択処理
     */
    private void onClickLayoutCity(View v) {
        // キーボードを閉じる
        hideKeyboard();

        final Map<String, Integer> data = new HashMap<>();

        final AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());

        // 現在選択されているcityArrayリソースの設定（都道府県のインデックス（都道府県ID-1に変換）
        if (curRegionCode == -1) {
            // With no region chosen there is no city array to show, so the tap does nothing and no
            // dialog opens.
            return;
        }
        updateCityArrayItemsResId();

        final List<String> cities = new ArrayList<>();
        // Display names come from the second element of each pair; the first element, the code, is
        // read again on confirm at the same index.
        for (Pair<String, String> city : CommonUtility.StringArrayResUtils
                .getAllItems(v.getContext(), cityResId)) {
            cities.add(city.second);
        }
        final String[] cityArray = cities.toArray(new String[0]);

        ad.setPositiveButton(R.string.dialog_setting, (dialog, which) -> {
            if (data.containsKey("index")) {
                final int index = data.get("index");
                // Reloads the items and takes the code at the tapped index. An empty code string
                // leaves curCityCode unchanged, while the label below still shows the tapped name.
                final String cityIntCordString = CommonUtility.StringArrayResUtils.getAllItems(v.getContext(), cityResId)
                        .get(index).first;
                if (!TextUtils.isEmpty(cityIntCordString)) {
                    curCityCode = Integer.parseInt(cityIntCordString);
                }

                final TextView text = v.findViewById(R.id.item_value);
                text.setText(cityArray[index]);
            }
        });
        ad.setNegativeButton(R.string.dialog_cancel, null);

        // 選択されている市区町村の場所を特定
        int defaultCityIndex;
        // Preselects the current city by its code; -1 opens the list with nothing checked.
        if (curCityCode != -1) {
            defaultCityIndex = CommonUtility.StringArrayResUtils.getIndexFromCode(v.getContext(),
                    cityResId, String.valueOf(curCityCode));
        } else {
            defaultCityIndex = -1;
        }

        ad.setSingleChoiceItems(cityArray, defaultCityIndex, (dialog, which) -> {
            data.put("index", which);
        });
        ad.show();
    }

    /**
     * 送信・受信設定の選択処理
     * 送信・受信設定の選択処理
     */
    private void onClickLayoutMessageReception(View v) {
        // キーボードを閉じる
        hideKeyboard();

        // The wrapper receives the current code as the preselected key and reports the chosen key
        // and display value.
        new SimpleSingleChoiceItemsDialogWrapper(R.array.bbs_message_reception_items)
                .show(getActivity(), String.valueOf(curMessageReceptionCode), (selectedKey, selectedValue) -> {
                    // A key that is not a number is swallowed here, and both the code and the
                    // label keep their earlier values.
                    try {
                        curMessageReceptionCode = Integer.parseInt(selectedKey);
                        // 選択データに合わせて表示を変更
                        TextView text = v.findViewById(R.id.item_value);
                        text.setText(selectedValue);
                    } catch (Exception e) {
                        // なにもしない
                    }
                });
    }

    /**
     * 簡単入力処理の選択処理
     * 簡単入力処理の選択処理
     */
    private void onClickEasyWrite(View v) {

        // 選択されているジャンルのidを取得（簡単入力文章のため）
        final int genreId = bbsGenreCheckController.getCheckedGenreId();

        // ジャンルが未選択の場合
        if(genreId == -1) {
            // getCheckedGenreId returns -1 when no genre is checked, so auto input cannot run
            // without a genre.
            BbsWriteInputErrorGenreDialog dialog = new BbsWriteInputErrorGenreDialog(getActivity());
            dialog.show();
            return;
        }

        // 上書き確認ダイアログの表示
        BbsWriteConfirmAutoInputDialog dialog = new BbsWriteConfirmAutoInputDialog(getActivity());
        dialog.setOnAppGenericDialogListener((dialogInterface, which) -> {
            // Only button index 0 of the overwrite-confirm dialog replaces the body.
            if (which == 0) {
                // 本文入力
                NullCheckUtils.runIfNotNull(getView(), v2 -> autoInput(v2, genreId));
            }
        });
        dialog.show();
    }

    private void autoInput(View v, int genreId) {
        // 簡単入力の本文のリソースIDを取得
        // ジャンルに応じて、本文に入力する文章を変更
        int bodyTextResId = 0;
        // Picks a body template for genres 1, 9, 15, 30, 31 and 37. Any other genre reaches the
        // default branch with resource id 0.
        switch (genreId) {
            case 1:
                bodyTextResId = R.string.bbs_write_auto_input_body_talking;
                break;
            case 9:
                bodyTextResId = R.string.bbs_write_auto_input_body_playing;
                break;
            case 15:
                bodyTextResId = R.string.bbs_write_auto_input_body_encountering;
                break;
            case 37:
                bodyTextResId = R.string.bbs_write_auto_input_body_other;
                break;
            case 30:
                bodyTextResId = R.string.bbs_write_auto_input_body_hobby;
                break;
            case 31:
                bodyTextResId = R.string.bbs_write_auto_input_body_eating;
                break;
            default:
                bodyTextResId = 0;
                break;
        }

        // 本文入力
        ((EditText) v.findViewById(R.id.edit_body)).setText(bodyTextResId);
        // 自動入力フラグをTrueに
        isAutoInputEnabled = true;
    }

    /**
     * キーボードを閉じる処理
     */
    private void hideKeyboard() {
        NullCheckUtils.runIfNotNull(getActivity(), activity -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding needs a focused view's window token; with no focus or no input manager it
            // does nothing.
            if (imm != null && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * 掲示板投稿画像のカメラ起動
     */
    public void goCamera() {
        if (takeImageHelper != null) {
            // Captures a photo; the file later reaches attachedImageFilePath through the listener
            // registered in onCreate.
            takeImageHelper.takeFromCamera(true, null);
        }
    }

    /**
     * Turns the copy arguments, which hold numbers as strings, into the int keys restore reads. A
     * missing argument defaults to "-1", giving code -1. A value that fails to parse leaves its
     * key out, so restore keeps the current field value; for the genre it falls back to -1.
     */
    private void copyOf(View v, Bundle args) {
        Bundle newBundle = new Bundle();
        try {
            newBundle.putInt("curGenreId", Integer.parseInt(args.getString("bundle_key_write_bbs_category", "-1")));
        } catch (Exception e) {
        }
        try {
            newBundle.putInt("curRegionCode", Integer.parseInt(args.getString("bundle_key_write_region", "-1")));
        } catch (Exception e) {
        }
        try {
            newBundle.putInt("curCityCode", Integer.parseInt(args.getString("bundle_key_write_city", "-1")));
        } catch (Exception e) {
        }
        try {
            newBundle.putInt("curMessageReceptionCode", Integer.parseInt(args.getString("bundle_key_write_message_reception", "-1")));
        } catch (Exception e) {
        }
        newBundle.putString("curTitleText", args.getString("bundle_key_write_title", ""));
        newBundle.putString("curBodyText", args.getString("bundle_key_write_body", ""));
        String photoUrl = args.getString("bundle_key_write_photo_url", "");
        // With no photo URL the form is filled at once; otherwise the fill waits until the
        // download finishes.
        if (TextUtils.isEmpty(photoUrl)) {
            restore(v, newBundle);
        } else {
            LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
            progressDialog.show();
            // The image is downloaded to the helper's output file, the same place a camera capture
            // would use.
            String outPath = TakeImageHelper.getOutFile(getContext()).getPath();
            TakeImageFromWebTask task = new TakeImageFromWebTask(photoUrl, outPath);
            task.setOnResultListener((result) -> {
                // If the view is already gone, the result is dropped, because restore would touch
                // views that no longer exist.
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
                // The path is stored only when the download succeeded; on failure restore keeps
                // the current attachedImageFilePath.
                if (result) {
                    newBundle.putString("attachedImageFilePath", outPath);
                }
                restore(v, newBundle);
            });
            task.execute();
        }
    }

    /**
     * 掲示板を投稿する処理
     */
    private void onClickPost(View v) {
        // キーボードを閉じる
        hideKeyboard();

        // 入力チェック
        final StringBuilder inputErrorMessageBuilder = new StringBuilder();

        // ジャンルのチェック
        final int genreCode = bbsGenreCheckController.getCheckedGenreId();
        // Every missing input adds its label wrapped in 「」, so one dialog lists all problems.
        // Example: with no genre and an empty title the message is 「genre label」「title label」.
        if (genreCode < 0) {
            // エラーメッセージの生成
            inputErrorMessageBuilder.append("「").append(getString(R.string.bbs_write_genre)).append("」");
        }

        // 地域のチェック
        if (curRegionCode < 0) {
            // エラーメッセージの生成
            inputErrorMessageBuilder.append("「").append(getString(R.string.bbs_write_region)).append("」");
        }

        // 市区町村のチェック
        if (curCityCode < 0) {
            // エラーメッセージの生成
            inputErrorMessageBuilder.append("「").append(getString(R.string.bbs_write_city)).append("」");
        }

        // 送信・受信のチェック
        if (curMessageReceptionCode < 0) {
            inputErrorMessageBuilder.append("「").append(getString(R.string.bbs_write_message_reception_single_line)).append("」");
        }

        // タイトルのチェック
        View rootView = getView();
        String title = ((EditText) rootView.findViewById(R.id.edit_title)).getText().toString();
        if (TextUtils.isEmpty(title)) {
            // エラーメッセージの生成
            inputErrorMessageBuilder.append("「").append(getString(R.string.bbs_write_place_time_title_text)).append("」");
        }

        // 本文のチェック
        String body = ((EditText) rootView.findViewById(R.id.edit_body)).getText().toString();
        // For genre 30, a body that still holds "●" counts as an error only while the auto-input
        // flag is set; text the user typed alone is not checked for it.
        if (TextUtils.isEmpty(body)) {
            // エラーメッセージの生成
            inputErrorMessageBuilder.append("「").append(getString(R.string.bbs_write_body_text)).append("」");
        } else if (genreCode == 30) {
            // 趣味・特技・資格の自動入力の場合は●が本文内にあればエラーとする
            if (isAutoInputEnabled && body.contains("●")) {
                // エラーメッセージの生成
                inputErrorMessageBuilder.append("「")
                        .append(getString(R.string.bbs_write_hobby_auto_input_error))
                        .append("」");
            }
        }
        // Any error stops here before a progress dialog or any request is created.
        if (inputErrorMessageBuilder.length() != 0) {
            showInputErrorMessage(inputErrorMessageBuilder.toString());
            return;
        }

        // ここで入力値のチェックは完了

        // ProgressDialogの生成
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        // APIコールOK -> 投稿完了Dialog （閉じる->起動元 前画面Backするのみ）

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        // onFinish runs after the single request step calls next(), and onCancel runs after it
        // calls cancel().
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {

            @Override
            public void onFinish() {
                // Nothing is shown once the view is destroyed, because the dialogs need a live
                // activity.
                if (isDestroyView) {
                    return;
                }

                progressDialog.dismiss();

                // DialogA (投稿完了)
                BbsWriteCompletePostDialog dialog = new BbsWriteCompletePostDialog(getActivity());
                // Closing the completion dialog marks the result as OK and leaves through
                // handleBackKey, which deletes temp images and finishes the activity.
                dialog.setOnAppGenericDialogListener((dialogInterface, which) -> {
                    // 成功をセットして前の画面に戻す
                    getActivity().setResult(Activity.RESULT_OK);
                    handleBackKey();
                });
                dialog.show();

                // Sends the posted genre id to ReproHelper as the "category" parameter.
                Map<String, Object> params = new HashMap<>();
                params.put("category", genreCode);
                ReproHelper.track("【完了】アポ待ち投稿",params);

            }

            @Override
            public void onCancel(String cancelMessage) {
                if (isDestroyView) {
                    return;
                }

                progressDialog.dismiss();
            }
        });

        // SUBMIT
        apiCallSupporter.add(a -> {
            // title, body and genreCode were fixed when validation ran. The region, city,
            // reception code and image path are read from the fields when the step runs, which is
            // after the user confirms.
            callApiBbsWrite(a,
                    String.valueOf(genreCode),
                    String.valueOf(curRegionCode),
                    String.valueOf(curCityCode),
                    String.valueOf(curMessageReceptionCode),
                    title,
                    body,
                    attachedImageFilePath);
        });

        // DialogB 投稿確認ダイアログ表示（投稿内容）
        BbsWriteConfirmPostDialog dialog = new BbsWriteConfirmPostDialog(getActivity());
        // Only button 0 of the confirm dialog shows the progress dialog and starts the request;
        // any other choice drops it without sending.
        dialog.setOnAppGenericDialogListener((dialogInterface, which) -> {
            if (which == 0) {
                progressDialog.show();
                apiCallSupporter.start();
            }
        });
        dialog.show();
    }

    /**
     * 入力エラーメッセージを表示する
     *
     * @param messageBase エラーメッセージ単独での表示に使われるメッセージ
     */
    private void showInputErrorMessage(String messageBase) {
        // The dialog receives the joined 「」 list built by onClickPost.
        final BbsWriteInputErrorDialog dialog = new BbsWriteInputErrorDialog(getActivity());
        dialog.setErrorMessage(messageBase);
        dialog.show();
    }

    private void callApiBbsWrite(final ApiCallSupporter apiCallSupporter,
                                final String categoryString,
                                final String regionCdString,
                                final String cityCdString,
                                String messageReception,
                                String title,
                                String body,
                                String filePath) {
        // The progress dialog is owned by onClickPost, so the request's own one is turned off.
        ApiBbsWrite apiBbsWrite = new ApiBbsWrite();
        apiBbsWrite.setShowProgressDialog(false);
        // Success advances the supporter, which reaches onFinish because this is the only step; an
        // error cancels it, which reaches onCancel.
        apiBbsWrite.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject resource, JSONObject resultObject) {
                apiCallSupporter.next();
            }
            @Override
            public void error(int code, String message) {
                apiCallSupporter.cancel();
            }
        });
        // The argument order here differs from this method's parameter order: text first, then the
        // file path, reception, region, city and category.
        apiBbsWrite.send(getActivity(),
                title,
                body,
                filePath,
                messageReception,
                regionCdString,
                cityCdString,
                categoryString);
    }

    private void callApis() {
        // One progress dialog covers the whole chain; onFinish and onCancel dismiss it unless the
        // view is already destroyed.
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getContext());
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {

            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }

                progressDialog.dismiss();

                // isFirst is cleared only after the chain finishes, so a cancelled first attempt
                // fetches the profile again on the next call. The region label is filled from the
                // code that callMyProfileApi stored.
                if (isFirst) {
                    isFirst = false;
                    // UI更新
                    View layout = getActivity().findViewById(R.id.layout_region);
                    TextView text = layout.findViewById(R.id.item_value);
                    String[] areaArray = getResources().getStringArray(R.array.area_array_blank_new);
                    // 都道府県のインデックスとして取得
                    int regionIndex = (curRegionCode != -1) ? CommonUtility.getTodofukenIndex(curRegionCode) - 1 : -1;
                    if (regionIndex > -1) {
                        text.setText(areaArray[regionIndex]);
                    }
                }

                // The penalty dialog is shown after every finished chain while the flag is set.
                if (isBbsWritePenalty) {
                    CommonPenaltyFlagUtility.showBbsWritePenaltyDialog(getActivity());
                }
            }

            @Override
            public void onCancel(String cancelMessage) {
                if (isDestroyView) {
                    return;
                }

                progressDialog.dismiss();
            }
        });

        // 初回のみ登録地域を設定
        if (isFirst && !isFromWriteCopy) {
            // The profile preset runs only on the first open, and never for a copied post, so it
            // cannot overwrite the copied region.
            apiCallSupporter.add(this::callMyProfileApi);
        }


        // ペナルティは取得済み場合はスキップ
        if (!isBbsWritePenalty) {
            // Once the penalty flag is true, the settings request is no longer queued, and the
            // flag stays true for the life of the fragment.
            apiCallSupporter.add(this::callMySettingApi);
        }

        // API実行開始
        apiCallSupporter.start();
    }

    /**
     * マイセッティングの取得と、ペナルティの取得
     * @param a コールバック等に使用
     */
    private void callMySettingApi(final ApiCallSupporter a) {
        final ApiMySetting apiMySetting = new ApiMySetting();
        apiMySetting.setShowProgressDialog(false);

        // The handler returns Next in every path, so the supporter moves on to the next step or to
        // onFinish.
        ApiCallSupporter.setupApisJsonCancelOnError(a, apiMySetting, (api, url, json, resource) -> {
            if (isDestroyView) {
                return ApiCallSupporter.ApiCallState.Next;
            }

            // 画面へのペナルティフラグ設定
            String flag = resource.optString("bbs_write_flg", "0");
            // An empty or missing bbs_write_flg counts as "0"; any value above 0 sets the penalty.
            // Example: "2" gives true and "0" gives false.
            isBbsWritePenalty = Integer.parseInt(TextUtils.isEmpty(flag)
                    ? "0" : flag) > 0;

            return ApiCallSupporter.ApiCallState.Next;
        });

        // API実行
        apiMySetting.send(getActivity());
    }

    /**
     * マイプロフィールの取得と、プロフィール設定画面に基づく必要項目の設定
     * @param a コールバック等に使用
     */
    private void callMyProfileApi(final ApiCallSupporter a) {
        final ApiMyProfile apiMyProfile = new ApiMyProfile();
        apiMyProfile.setShowProgressDialog(false);

        // Even with a destroyed view the handler returns Next, so the chain still completes
        // instead of stopping.
        ApiCallSupporter.setupApisJsonCancelOnError(a, apiMyProfile, (api, url, json, resource) -> {
            if (isDestroyView) {
                return ApiCallSupporter.ApiCallState.Next;
            }
            UserProfileData profileData = UserProfileData.fromJSON(json);

            // 画面へのプロフィール設定反映
            if (profileData != null) {
                // Only the region is preset from the profile; the city stays unset and the label
                // is drawn later in onFinish.
                int iCodePref = profileData.getPrefNo();
                curRegionCode = iCodePref;
            }

            return ApiCallSupporter.ApiCallState.Next;
        });

        // API実行
        apiMyProfile.send(getActivity());
    }

    // 現在選択されている市区画町村リソースIDを更新 都道府県コード $cityArrayResItems から対象へアクセス
    private void updateCityArrayItemsResId() {
        // The value is unboxed to int, so curRegionCode must be a key the map holds; callers call
        // this only when curRegionCode is not -1.
        int resLabelID = cityArrayResItems.get(String.valueOf(curRegionCode));
        this.cityResId = resLabelID;
    }

}
