/*
 * Builds the My Page tab: it wires the header, asset area, age-check button and menu tiles to
 * their screens, then refreshes the screen from several server APIs on every resume. onCreate
 * reads the in-app-scheme flags from arguments or saved state and fixes whether the mass-ticket
 * layout variant is used. onViewCreated binds the views and the banner list. onResumeInnerProcess
 * runs the menu, profile, banner and setting calls through one ApiCallSupporter chain behind a
 * single progress dialog, plus a separate silent call, writing results to views, to the
 * preferences file named by pref_key and to ReproHelper user-profile attributes. When the chain
 * finishes, transition flags stored in those preferences pick at most one further screen to open
 * and are then cleared.
 */
package jp.calnenor.pm2.spapp.setup.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.AgaloveUrls;
import jp.calnenor.pm2.spapp.apis.ApiBannerList;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiMyOtherResult;
import jp.calnenor.pm2.spapp.apis.ApiMyProfile;
import jp.calnenor.pm2.spapp.apis.ApiMySetting;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.banner.BannerListCommonActions;
import jp.calnenor.pm2.spapp.banner.widget.BannerListViewHandler;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.ImageUtil;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.common.SimpleWebviewModalActivity;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.community.CommunityTab;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.MyPageDataMigrationDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.data.BannerListData;
import jp.calnenor.pm2.spapp.data.parser.BannerListDataParser;
import jp.calnenor.pm2.spapp.data.parser.MySettingDataParser;
import jp.calnenor.pm2.spapp.diary.DiaryTab;
import jp.calnenor.pm2.spapp.favorite.FavoriteActivity;
import jp.calnenor.pm2.spapp.footprints.FootprintsActivity;
import jp.calnenor.pm2.spapp.good.GoodActivity;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeMainActivity;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.BlockUserEditActivity;
import jp.calnenor.pm2.spapp.setup.BuyPoint;
import jp.calnenor.pm2.spapp.setup.MyImagesSettingsActivity;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.setup.MyProfileSettingsActivity;
import jp.calnenor.pm2.spapp.setup.PushNotificationTime;
import jp.calnenor.pm2.spapp.setup.SetOfPasscode;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.setup.UserProfileData;
import jp.calnenor.pm2.spapp.setup.widget.MyProfileImageViewController;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.variousSettings.VariousSettingsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * マイページのメイン画面のフラグメント
 */
public class MyPageMainFragment extends Pm2BaseFragment {

    /** デバッグ用タグ */
    private static final String TAG = "MyPageTab";

    /** 
     * 足あとの未読件数の上限値
     * この値を超えたら超えたことの表示をする
     * */
    private static final int UNREAD_VISIT_NUM_MAX = 99;

    /** マイページ年齢認証ステータス */
    private enum AgeAuthStatus {
        /** 未申請 */
        NONE,
        /** 認証中 */
        InAuth,
        /** 確認完了 */
        Complete,
        /** 確認エラー */
        Error
    }

    /** ポイント付与バナーのステータス */
    private enum PointsGetBannerStatus {
        /** 全部受け取り済み */
        AllReceived,
        /** 全部達成している(全部受け取る事ができる状態を含む) */
        AllAchieved,
        /** 一部達成している(全部はまだ受け取る事ができない状態) */
        PartlyAchieved,
        /** 1つも達成していない(バナーが一つも表示されていない状態) */
        NotAchieved
    }

    /**
     * マイページ年齢認証ステータス
     */
    private AgeAuthStatus myPageAgeAuthStatus;

    /**
     * お客様ID
     */
    private String mCustomerID = "";

    /**
     * インアプアプリケーションスキーム『マイプロフ画像編集』による遷移フラグ
     */
    private boolean toEditImageFromInAppScheme = false;
    /**
     * インアプアプリケーションスキーム『ガイド』による遷移フラグ
     */
    private boolean toGuideInAppScheme = false;
    /**
     * 表示ニックネームNG
     */
    private boolean isNicknameNoFlg = false;
    /** マイページメニューパネル */
    private View myPageMenuPanel;

    /** プロフ写真コントローラ */
    private MyProfileImageViewController myProfileImageViewController;

    /**
     * Menu API user data, assigned in callMyMenuApi just before setMyMenuContents runs.
     * setMyMenuContents reads the user ID from this field rather than from its parameter, so the
     * assignment must come first. It stays null until the first successful menu response.
     */
    private UserData userData;
    /** バナーリスト表示エリア */
    private View bannerListView;
    /** キャンペーンロゴ */
    private View campaignLogo;
    /** マス券用の対象か否か */
    private boolean isTargetForMassTicket = false;

    /** バナーリストデータ配列 */
    private List<BannerListData> bannerDataList;
    /** バナーリスト表示ハンドラ */
    private BannerListViewHandler bannerListViewHandler;

    /** サークルトランスフォーメーション */
    private final CircleTransformation circleTransformation = new CircleTransformation();

    /**
     * コンストラクタ
     */
    public MyPageMainFragment() {
        /** レイアウトリソースID */
        layoutId = R.layout.my_page_tab;
    }

    /**
     * 新しいインスタンスを生成して返す。
     *
     * @param args インスタンス生成時に渡すバンドル
     * @return 新しく生成したインスタンス
     */
    public static MyPageMainFragment newInstance(@Nullable Bundle args) {
        // Attaches a Bundle in every case, replacing null with an empty one. onCreate still guards
        // against null arguments on its own.
        MyPageMainFragment fragment = new MyPageMainFragment();
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation. The real status is only known after setMyMenuContents handles a
        // menu response, so until then the age button behaves as if no application was made.
        myPageAgeAuthStatus = AgeAuthStatus.NONE;
        isNicknameNoFlg = false;

        // Arguments supply the flags first. When the fragment is recreated, the saved state
        // written by onSaveInstanceState overrides them, so a flag already consumed (set to false)
        // does not fire again after recreation.
        Bundle args = NullCheckUtils.defaultIfNull(getArguments(), new Bundle());
        toEditImageFromInAppScheme = args.getBoolean("key_prof_edit", false);
        toGuideInAppScheme         = args.getBoolean("key_guide",     false);

        if (savedInstanceState != null) {
            toEditImageFromInAppScheme = savedInstanceState.getBoolean("key_prof_edit", false);
            toGuideInAppScheme         = savedInstanceState.getBoolean("key_guide",     false);
        }

        // Computed once here, before onViewCreated, because setupView and setMyMenuContents choose
        // view IDs (point button, campaign logo, point text) and visibilities from it. It calls
        // getActivity(), so it needs the fragment to be attached at this point.
        isTargetForMassTicket = isTargetForMassTicket();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before setupView, since setupMenuPanel and showBadge look up their
        // tiles and badges through this panel.
        myPageMenuPanel = view.findViewById(R.id.mp_menu_panel_area);

        View profImgArea = view.findViewById(R.id.mp_prof_img_area);
        // The controller owns the profile-image area. firstView sets its starting state, and
        // callMyProfileApi later drives it with the photo view status.
        myProfileImageViewController = new MyProfileImageViewController(profImgArea);
        // サークルフレームを常に表示する指定を行う
        myProfileImageViewController.setCircleFrameVisible(true);
        myProfileImageViewController.firstView();

        setupView(view);

        // バナーリストの初期化
        bannerListView = view.findViewById(R.id.banner_list_area);
        // The handler is bound to this exact list instance, so callBannerListApi changes it in
        // place with clear and addAll and then calls updateView, instead of assigning a new list.
        bannerDataList = new ArrayList<>();
        bannerListViewHandler = new BannerListViewHandler();
        // Tapping a banner opens its target through BannerListCommonActions in Mypage mode, the
        // same mode used to choose the display place when the banner API is sent.
        bannerListViewHandler.bind(
                getContext(),
                view.findViewById(R.id.banner_list_recycler_view),
                bannerDataList,
                (position, view1, bannerListData)
                        -> BannerListCommonActions.transitionBannerPage(
                                getActivity(), bannerListData, BannerListCommonActions.BannerListMode.Mypage));
    }

    @Override
    protected void onResumeInnerProcess() {
        // Runs on every resume. The chained APIs share one progress dialog, while
        // callMyOtherResultApi runs independently with all of its dialogs suppressed. showBadge
        // draws badges from stored preferences right away, and the menu response calls it again
        // after storing the new unread count.
        callApis();
        callMyOtherResultApi();

        // バッジを表示する
        showBadge();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Storing the current values keeps a consumed flag false across recreation, since onCreate
        // lets saved state win over arguments.
        outState.putBoolean("key_prof_edit", toEditImageFromInAppScheme);
        outState.putBoolean("key_guide",     toGuideInAppScheme);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * ビューをセットアップする
     * @param view 本クラスでインフレートされたビュー
     */
    private void setupView(@NonNull View view) {
        ImageView ageAuthBalloon = view.findViewById(R.id.mp_icon_age_auth_balloon);
        ImageView ageAuthBalloonWoman = view.findViewById(R.id.mp_icon_age_auth_balloon_woman_first);
        ImageButton ageAuthButton = view.findViewById(R.id.mp_img_btn_age_auth);
        TextView ageAuthText = view.findViewById(R.id.mp_text_age_auth);
        // Default "not checked yet" look. setMyMenuContents replaces it with the real age-check
        // status once the menu API responds. The click handler reads myPageAgeAuthStatus at tap
        // time, so it follows later updates without being rebound.
        ageAuthBalloon.setVisibility(View.INVISIBLE);
        ageAuthBalloonWoman.setVisibility(View.INVISIBLE);
        ageAuthButton.setImageResource(R.drawable.mp_icn_age_check_no);
        ageAuthButton.setOnClickListener(this::onClickConfirmAgeButton);
        ageAuthText.setText(getString(R.string.my_page_age_auth_text_check_not_yet));

        ImageButton profileEditButton = view.findViewById(R.id.mp_img_btn_edit_prof);
        profileEditButton.setOnClickListener(this::onClickProfileEditButton);

        // The asset area stays hidden until callMyProfileApi shows it for male profiles.
        view.findViewById(R.id.mp_assets_area).setVisibility(View.GONE);

        // The two asset layouts exclude each other: mass-ticket targets see for_mass_ticket_view,
        // everyone else sees ticket_point_view.
        view.findViewById(R.id.for_mass_ticket_view).setVisibility(
                isTargetForMassTicket ? View.VISIBLE : View.GONE
        );

        view.findViewById(R.id.ticket_point_view).setVisibility(
                isTargetForMassTicket ? View.GONE : View.VISIBLE
        );

        // Only the logo of the active layout is kept, and setPointCampaignLogo toggles this single
        // reference. It starts invisible, so it appears only after a menu response asks for it.
        campaignLogo = view.findViewById(
                isTargetForMassTicket ? R.id.mp_img_campaign_logo_for_mass_ticket : R.id.mp_img_campaign_logo);
        campaignLogo.setVisibility(View.INVISIBLE);

        ImageButton pointButton = view.findViewById(
                isTargetForMassTicket ? R.id.mp_btn_point_for_mass_ticket : R.id.mp_btn_point);
        pointButton.setOnClickListener(button ->
                commonStartActivity(BuyPoint.class));
        ImageButton ticketButton = view.findViewById(R.id.mp_btn_ticket);
        ticketButton.setOnClickListener(this::onClickTicketButton);

        setupMenuPanel(view);
    }

    /**
     * メニューパネル内のビューをセットアップする
     * @param view 本クラスでインフレートされたビュー
     */
    private void setupMenuPanel(@NonNull View view) {
        // メインメニュー
        View mailTile	= view.findViewById(R.id.mp_tile_new_info);

        // Opens the latest-info page in a simple web view modal. The URL is built at tap time, so
        // it uses whatever secret ID is stored in preferences at that moment, or an empty string
        // when none is stored.
        mailTile.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, SimpleWebviewModalActivity.class);
            intent.putExtra("tabNo", "5");
            SharedPreferences pref = context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
            String secretIdKey = getString(R.string.secret_id_key);
            String webViewTitle = getString(R.string.my_page_tile_text_new_info);
            // Locale.US keeps the formatted numbers in ASCII digits whatever the device locale is.
            // LATEST_INFO_URL must hold two format specifiers, filled with the VIP flag parameter
            // and the secret ID in that order.
            String webViewUrl =
                    String.format(Locale.US, Const.LATEST_INFO_URL, CommonUtility.latestInfoVipFlgNumberParameter(context), pref.getString(secretIdKey, ""));

            intent.putExtra("webviewtitle", webViewTitle);
            intent.putExtra("webviewurl", webViewUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(intent);
        });
        // transitionViaMyPage also clicks this tile programmatically for both the notice and the
        // operator-news flags, so this listener is the single place where the support page URL is
        // built.
        myPageMenuPanel.findViewById(R.id.mp_tile_info).setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, WebviewModalActivity.class);
            intent.putExtra("tabNo", "5");
            SharedPreferences pref = context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
            String secreId = pref.getString(getString(R.string.secret_id_key), "");
            String webViewTitle = "サポートより";
            String webViewUrl = Const.OFFICIAL_NOTIFY_URL +secreId;
            intent.putExtra("webviewtitle", webViewTitle);
            intent.putExtra("webviewurl", webViewUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(intent);
        });

        // Plain tiles all go through commonStartActivity, which adds the tab number extra and
        // turns off the transition animation.
        myPageMenuPanel.findViewById(R.id.mp_tile_setting).setOnClickListener(
                button -> commonStartActivity(VariousSettingsActivity.class));

        myPageMenuPanel.findViewById(R.id.mp_tile_leg).setOnClickListener(
                button -> commonStartActivity(FootprintsActivity.class));

        myPageMenuPanel.findViewById(R.id.mp_tile_good_type).setOnClickListener(
                button -> commonStartActivity(GoodTypeMainActivity.class));

        myPageMenuPanel.findViewById(R.id.mp_tile_favorite).setOnClickListener(
                button -> commonStartActivity(FavoriteActivity.class));

        myPageMenuPanel.findViewById(R.id.mp_tile_reject).setOnClickListener(
                button -> commonStartActivity(BlockUserEditActivity.class));

        // The inquiry tile is also clicked programmatically by transitionViaMyPage, so its
        // listener must be set before the chain finishes.
        myPageMenuPanel.findViewById(R.id.mp_tile_inquiry).setOnClickListener(this::onClickInquiryLayout);
        myPageMenuPanel.findViewById(R.id.mp_tile_community).setOnClickListener(this::onClickCommunityLayout);
        myPageMenuPanel.findViewById(R.id.mp_tile_diary).setOnClickListener(this::onClickDiaryLayout);
        myPageMenuPanel.findViewById(R.id.mp_tile_like).setOnClickListener(
                button -> commonStartActivity(GoodActivity.class));
    }

    /** マイページの初期化に使用するAPIを呼び出す */
    private void callApis() {
        // One dialog stands for the whole chain and is dismissed only in the supporter listener's
        // onFinish or onCancel.
        LemonProgressDialog progressDialog = new LemonProgressDialog(getContext());
        progressDialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();

        CommonUtility.getIsMale(getContext());

        apiCallSupporter.setApiCallSupporterListener(
                new ApiCallSupporter.ApiCallSupporterListener() {
                    @Override
                    public void onFinish() {
                        // Stops before any view, dialog or preference work when the view has
                        // already been destroyed.
                        if (isDestroyView) return;
                        progressDialog.dismiss();

                        SharedPreferences sharedPreferences =
                                getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
                        // The shown-flag defaults to true, so on a device where it was never
                        // written the migration check runs. showDataMigrationDialog then stores
                        // false, so later resumes skip it.
                        if (sharedPreferences.getBoolean(getString(R.string.dialog_my_page_data_migration_shown_key), true)) {
                            // データ移行ゲートへの誘導ダイアログ
                            showDataMigrationDialog();
                        }

                        // メール登録の有無
                        String mailRegistFlg = sharedPreferences.getString(getString(R.string.mail_regist_flg_key), "");
                        // Only the exact value "1" counts as registered. A missing key reads as ""
                        // and is reported as not registered.
                        ReproHelper.setStringUserProfile("メールアドレス登録の有無",
                                ReproHelper.getUserProfilePresenceValue(TextUtils.equals(mailRegistFlg, "1")));

                        // The in-app-scheme transition runs only after the chain finishes, when
                        // the menu panel listeners and profile state it relies on are already in
                        // place. It is skipped when the chain ends through onCancel.
                        transitionViaMyPage();
                    }

                    @Override
                    public void onCancel(@NonNull String parameter) {
                        if (isDestroyView) return;
                        progressDialog.dismiss();
                    }
                }
        );

        // Steps are queued in this order and run by start(). Each step hands control back by
        // returning Next from its handler or by calling next(), so the supporter can move on.
        apiCallSupporter.add(this::callMyMenuApi);
        apiCallSupporter.add(this::callMyProfileApi);
        apiCallSupporter.add(this::callBannerListApi);
        apiCallSupporter.add(this::callMySettingApi);

        apiCallSupporter.start();
    }

    /**
     * マイメニューを取得してビューに表示する。
     * マイメニュー api の onError（通信エラーやサーバーエラー）の場合、
     * 以降の処理は実行しない。
     *
     * @param apiCallSupporter 呼び出し元のサポーター
     */
    private void callMyMenuApi(@NonNull ApiCallSupporter apiCallSupporter) {
        ApiMyMenu api = new ApiMyMenu();

        // 個別のダイアログを表示しないように指定する
        api.setShowProgressDialog(false);

        // setupApisJsonCancelOnError registers the success handler, and its return value tells the
        // supporter whether to continue. The early exits for a destroyed view or missing data also
        // return Next, so they don't block the remaining steps.
        ApiCallSupporter.setupApisJsonCancelOnError(
                apiCallSupporter,
                api,
                (result, orderly, response, orderlyResponse) -> {
                    if (isDestroyView) return ApiCallSupporter.ApiCallState.Next;
                    LogUtil.d(TAG, "mymenu api success. response = " + response.toString());

                    Context context = getContext();
                    // UserData is built from the ordered JSON. A null result or a detached
                    // fragment skips every view and profile update but still lets the chain
                    // continue.
                    UserData userData = UserData.fromJson(orderlyResponse);
                    if (userData == null || context == null) return ApiCallSupporter.ApiCallState.Next;

                    try {
                        // Both URLs are read with getString, which requires the keys. If either is
                        // missing, the JSONException is printed and the user data is kept with
                        // whatever was set before the failure.
                        userData.setBunner_url(response.getString("bunner_url"));
                        userData.setPage_url(response.getString("page_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    this.userData = userData;
                    MyMenuData myMenuData = MyMenuData.fromJson(response, getActivity());
                    SharedPreferences preferences =
                            context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
                    // mail_system_key toggles the "new" label on the info tile: 0 hides it, 1
                    // shows it, and any other value leaves its current visibility unchanged.
                    int isReceived = preferences.getInt(getString(R.string.mail_system_key), 0);
                    switch (isReceived) {
                        case 0:
                            myPageMenuPanel.findViewById(R.id.mp_label_info_new).setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            myPageMenuPanel.findViewById(R.id.mp_label_info_new).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }

                    // The unread total is written only when the key is present. It is stored as a
                    // string under un_read_key, and the parent of the hosting activity, cast to
                    // MenuTab, is told to redraw its badge.
                    if (response.has("receive_mail_unread_total")) {
                        int receiveMailUnreadTotal = response.optInt("receive_mail_unread_total", 0);

                        SharedPreferences localPreferences = context.getSharedPreferences(
                                getString(R.string.pref_key), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = localPreferences.edit();
                        edit.putString(getString(R.string.un_read_key), String.valueOf(receiveMailUnreadTotal));
                        edit.apply();
                        if (getActivity() != null) {
                            MenuTab menuTab = (MenuTab) getActivity().getParent();
                            if (menuTab != null) {
                                menuTab.setBadgeText();
                            }
                        }
                    }
                    // showBadge runs again here so the badges reflect the preferences updated by
                    // this response.
                    setMyMenuContents(myMenuData, userData);
                    showBadge();

                    // The campaign logo logic runs only for users the menu API reports as male.
                    // For everyone else the logo stays at the invisible state set in setupView.
                    if (userData.getGender().equals(UserData.Gender.Male)) {
                        // キャンペーンロゴを表示する
                        setPointCampaignLogo(response);
                    }
                    // Repro のユーザープロフィールを設定する
                    SharedPreferences preferenceM =
                            context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
                    // Gender for these attributes comes from the stored gender_key, where only "1"
                    // counts as male, not from the UserData parsed above.
                    String stringGender = preferenceM.getString(context.getString(R.string.gender_key), "");
                    boolean isMaleM = TextUtils.equals(stringGender, "1");

                    ReproHelper.setStringUserProfile("性別", isMaleM ? "Android男性" : "Android女性");
                    ReproHelper.setStringUserProfile("男女", isMaleM ? "男性全体" : "女性全体");

                    // Dashes are stripped so a stored birthday becomes an 8-digit yyyyMMdd number,
                    // comparable with today in the same form. Subtracting the two and dividing by
                    // 10000 leaves whole years. A difference of 340514 gives 34, while 339914
                    // gives 33, because the month-day part borrows from the year when the birthday
                    // has not yet come this year. Any parse failure skips the age attribute.
                    String birthday = preferenceM.getString(context.getString(R.string.birthday_key), "19900101");
                    birthday = birthday.replace("-", "");
                    try {
                        long time = System.currentTimeMillis();
                        Date date = new Date(time);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        int today = Integer.parseInt(simpleDateFormat.format(date));
                        int year = (today - Integer.parseInt(birthday)) / 10000;
                        ReproHelper.setStringUserProfile("年齢", String.valueOf(year));
                    } catch (Exception ignored) {
                    }

                    // マイページMENUのレスポンスから、ユーザの現住所の都道府県、市区町村を設定
                    String prefNo  = response.optString("pref_no",   "");
                    // Prefecture and city identifiers are passed on as raw strings from the
                    // response, or empty when absent.
                    String cityId1 = response.optString("city_id1", "");
                    ReproHelper.setStringUserProfile("居住地", prefNo);
                    ReproHelper.setStringUserProfile("市区町村", cityId1);
                    // Payment attributes are recorded for male users only. A pay_count_sum of "0"
                    // is reported as no payment experience and any positive count as having paid,
                    // and the raw string is also sent as the cumulative count.
                    if (isMaleM) {
                        String payCountSum = response.optString("pay_count_sum", "0");
                        ReproHelper.setStringUserProfile("課金経験の有無",
                                ReproHelper.getUserProfilePresenceValue(Integer.parseInt(payCountSum) > 0));
                        ReproHelper.setIntUserProfile("累計課金回数", payCountSum);
                    }

                    // 登録日の設定
                    String regTime = preferences.getString(getActivity().getString(R.string.regist_time_key), "");
                    // Registration time is parsed with the pattern "yyyy-MM-dd hh:mm:ss". An empty
                    // value skips the attribute, and a parse failure is printed and ignored.
                    if (!TextUtils.isEmpty(regTime)) {
                        try {
                            ReproHelper.setDateUserProfile("登録日", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(regTime));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    return ApiCallSupporter.ApiCallState.Next;
                }
        );

        api.send(getActivity());
    }
    private void callMyProfileApi(@NonNull ApiCallSupporter apiCallSupporter) {
        ApiMyProfile api = new ApiMyProfile();

        // 個別のダイアログを表示しないように指定する
        api.setShowProgressDialog(false);

        ApiCallSupporter.setupApisJsonCancelOnError(
                apiCallSupporter,
                api,
                (result, orderly, response, orderlyResponse) -> {
                    if (isDestroyView) return ApiCallSupporter.ApiCallState.Next;
                    LogUtil.d(TAG, response.toString());

                    Context context = getContext();
                    View view = getView();

                    UserProfileData userProfileData = UserProfileData.fromJSON(response);
                    // Needs parsed profile data, a context and the root view. Without any one of
                    // them the chain continues with nothing updated.
                    if (userProfileData == null || context == null || view == null) return ApiCallSupporter.ApiCallState.Next;

                    // The asset area (points and tickets) is shown only for male profiles. Any
                    // other gender hides it again, undoing the state left by a previous resume.
                    if (userProfileData.getGender().equals(UserData.Gender.Male)) {
                        // 男性プロフの場合
                        view.findViewById(R.id.mp_assets_area).setVisibility(View.VISIBLE);

                    } else {
                        view.findViewById(R.id.mp_assets_area).setVisibility(View.GONE);
                    }

                    // A gender-specific placeholder is cropped to a circle and shown at once. It
                    // is then reused as the Picasso placeholder, so the circle stays while the
                    // thumbnail loads.
                    int dummyImage = userProfileData.getGender().equals(UserData.Gender.Male)
                            ? R.drawable.non_img_middle_man
                            : R.drawable.non_img_middle_woman;

                    Bitmap dummyCircleImage = ImageUtil.getRoundedCircleBitmap(
                            BitmapFactory.decodeResource(getResources(), dummyImage)
                    );
                    myProfileImageViewController.getMyProfImage().setImageBitmap(dummyCircleImage);

                    String thumbUrl = userProfileData.getThumbnail();
                    String photoViewStatus = userProfileData.getPhotoViewStatus();

                    // A photo ID of "0", or an empty photo or thumbnail URL, counts as no profile
                    // photo. The attribute is then sent as absent and the view status is forced to
                    // "999", which also makes the controller show its mail-up prompt below.
                    String photoId = userProfileData.getPhotoId();
                    // プロフィールの写真設定の有り無しを判定
                    if (TextUtils.equals(photoId, "0")
                            || TextUtils.isEmpty(userProfileData.getPhotoUrl())
                            || TextUtils.isEmpty(thumbUrl)) {
                        ReproHelper.setStringUserProfile("プロフィール写真設定の有無",
                                ReproHelper.getUserProfilePresenceValue(false));
                        photoViewStatus = "999";
                    } else {
                        ReproHelper.setStringUserProfile("プロフィール写真設定の有無",
                                ReproHelper.getUserProfilePresenceValue(true));
                    }

                    myProfileImageViewController.setupView(photoViewStatus);

                    if (TextUtils.equals(photoViewStatus, "999")) {
                        myProfileImageViewController.myPageProfMailUpVisible();
                    }

                    MyProfileImageViewController.ProfileImageStatus status =
                            myProfileImageViewController.getCurStatus();
                    // The thumbnail is fetched only when the controller did not end in NG or
                    // NO_IMAGE after setupView. Otherwise the circle placeholder set above stays.
                    if (status != MyProfileImageViewController.ProfileImageStatus.NG &&
                            status != MyProfileImageViewController.ProfileImageStatus.NO_IMAGE) {
                        loadImageProf(
                                thumbUrl,
                                myProfileImageViewController.getMyProfImage(),
                                new BitmapDrawable(dummyCircleImage)
                        );
                    }

                    // The listener is set again on every profile response, replacing the previous
                    // one. The performClick below goes through this same listener to open
                    // MyImagesSettingsActivity.
                    myProfileImageViewController.getMyProfImage().setOnClickListener(view12 -> {
                        Intent intent = new Intent(context, MyImagesSettingsActivity.class);
                        intent.putExtra("tabNo", "5");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    });
                    view.findViewById(R.id.mp_prof_img_area).setVisibility(View.VISIBLE);
                    // プロフ画像編集への遷移指定がある場合は画像設定画面を開く
                    SharedPreferences preferences =
                            context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
                    // The image-settings screen opens when either the stored key_prof_edit flag or
                    // the argument or saved-state flag is set. The field is cleared and every
                    // transition flag is reset through clearPageIdentifier first, so the screen
                    // opens once. When transitionViaMyPage later reads the preferences, it finds
                    // those flags already cleared.
                    boolean editProf  = preferences.getBoolean("key_prof_edit", false);
                    preferences.getBoolean("key_guide", false);

                    if (editProf || toEditImageFromInAppScheme) {
                        toEditImageFromInAppScheme = false;
                        clearPageIdentifier();
                        myProfileImageViewController.getMyProfImage().performClick();
                    }

                    if (getActivity() != null) {
                        MenuTab menuTab = (MenuTab) getActivity().getParent();
                        if (menuTab != null) menuTab.setBadgeText();
                    }
                    // The nickname-NG flag is stored as a string and an empty value is treated as
                    // "0". Any value above zero shows the badge: "2" shows it and "0" hides it.
                    String stringNickNoFlg = preferences.getString(getString(R.string.nickname_no_flg), "0");
                    if (TextUtils.isEmpty(stringNickNoFlg)) stringNickNoFlg = "0";
                    int intNickNoFlg = Integer.parseInt(stringNickNoFlg);
                    isNicknameNoFlg = intNickNoFlg > 0;
                    ImageView badgeNicknameNoFlg = view.findViewById(R.id.badge_nickname_no_flg);
                    if (isNicknameNoFlg) {
                        badgeNicknameNoFlg.setVisibility(View.VISIBLE);
                    }else {
                        badgeNicknameNoFlg.setVisibility(View.GONE);
                    }

                    // The ticket count is formatted and set last, after all profile-image work.
                    setTicket(userProfileData);
                    return ApiCallSupporter.ApiCallState.Next;
                }
        );

        api.send(getActivity());
    }

    /**
     * バナーリストの取得API
     */
    private void callBannerListApi(@NonNull ApiCallSupporter apiCallSupporter) {
        ApiBannerList api = new ApiBannerList();
        api.setShowProgressDialog(false);

        // This step uses a plain listener instead of setupApisJsonCancelOnError. Every branch,
        // including errors and a null body, calls next(), so a banner failure does not stop the
        // chain.
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(@Nullable OrderlyJSONObject json, @Nullable JSONObject rawJson) {
                // The list is refilled in place. The area is shown only when at least one banner
                // was parsed, and an empty result hides it.
                if (json != null && !isDestroyView) {
                    bannerDataList.clear();
                    bannerDataList.addAll(BannerListDataParser.parseOrderlyJson(json));
                    bannerListViewHandler.updateView();
                    if (!bannerDataList.isEmpty()) {
                        bannerListView.setVisibility(View.VISIBLE);
                    }
                    else {
                        bannerListView.setVisibility(View.GONE);
                    }
                    apiCallSupporter.next();
                }
                else {
                    apiCallSupporter.next();
                }
            }

            @Override
            public void error(int statusCode, @Nullable String status) {
                apiCallSupporter.next();
            }
        });
        // The display place number comes from Mypage mode, matching the mode used for banner taps
        // in onViewCreated.
        api.send(getActivity(), BannerListCommonActions.getDisplayPlaceNum(BannerListCommonActions.BannerListMode.Mypage));
    }

    /**
     * 各種設定状況の取得API
     */
    private void callMySettingApi(@NonNull ApiCallSupporter supporter) {
        ApiMySetting api = new ApiMySetting();

        ApiCallSupporter.setupApisJsonCancelOnError(
                supporter,
                api,
                (result, orderly, response, orderlyResponse) -> {
                    if (isDestroyView) return ApiCallSupporter.ApiCallState.Next;

                    // Only the OpenID from the settings response is used, and it is sent as a
                    // profile attribute.
                    ReproHelper.setStringUserProfile("OpenID", MySettingDataParser.parseJsonObject(response).getOpenId());

                    return ApiCallSupporter.ApiCallState.Next;
                }
        );
        api.send(getActivity());
    }

    /**
     * Called on every resume outside the supporter chain, with progress, error and timeout dialogs
     * all turned off, so it runs silently alongside the chained calls. Error responses are
     * ignored.
     */
    private void callMyOtherResultApi() {
        ApiMyOtherResult api = new ApiMyOtherResult();
        // 個別のダイアログを表示しないように指定する
        api.setShowProgressDialog(false);
        api.setShowErrorDialog(false);
        api.setShowTimeoutDialog(false);

        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(@Nullable JSONObject response, @Nullable JSONObject rawResponse) {
                if (isDestroyView) return;
                // Absent keys fall back to "" or "0", so the attributes below are still sent with
                // those defaults.
                String bbsLog = response.optString("bbs_log", "");
                String firstSettlementTime = response.optString("first_settlement_time", "");
                String payMoneySum = response.optString("pay_money_sum", "0");

                String albumCount = response.optString("album_count", "0");
                String spareTime = response.optString("spare_time", "");
                String occupation = response.optString("occupation", "");

                SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getString(R.string.pref_key), Context.MODE_PRIVATE);
                String stringGender = preferences.getString(getActivity().getString(R.string.gender_key), "");
                // Gender again comes from gender_key, with "1" meaning male. The first-payment
                // date and the total payment amount are recorded only for male users.
                boolean isMale = TextUtils.equals(stringGender, "1");

                ReproHelper.setStringUserProfile("アポ待ち投稿経験の有無",
                        ReproHelper.getUserProfilePresenceValue(!TextUtils.isEmpty(bbsLog)));

                if (isMale) {
                    if (!TextUtils.isEmpty(firstSettlementTime)) {
                        try {
                            ReproHelper.setDateUserProfile("課金開始日",
                                    new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(firstSettlementTime));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    ReproHelper.setIntUserProfile("累計課金額", payMoneySum);
                }

                ReproHelper.setIntUserProfile("プロフィール写真枚数", albumCount);
                ReproHelper.setStringUserProfile("ヒマな時間帯", spareTime);
                ReproHelper.setStringUserProfile("職業詳細", occupation);

                // This flag is read from rawResponse rather than response. Any non-empty value is
                // reported as on, and an empty or missing one as off.
                String profPhotoFirstFlg = rawResponse.optString("prof_photo_first_flg", "");
                ReproHelper.setStringUserProfile("称号60：プロフ写真初回登録判定", ReproHelper.getUserProfileOnOffValue(!TextUtils.isEmpty(profPhotoFirstFlg)));
            }

            @Override
            public void error(int statusId, @Nullable String message) {
            }
        });

        api.send(getActivity());
    }

    /**
     * コピーICONを押下したらクリップボードにお客様IDをコピーする。
     *
     * @param view
     */
    private void onClickCopyCustomerID(View view) {
        // The copied text is mCustomerID, which setMyMenuContents fills. Before a menu response
        // the field still holds its initial value.
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("user_id", mCustomerID));
            // The confirmation toast is centered and lasts 1500 ms.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {			// Android13以降は自動でクリップボードされた旨が表示される為不要
                ToastDialogFragment.makeText(
                        getString(R.string.user_id_copy_msg),
                        1500, ToastDialogFragment.GravityType.CENTER).show(getActivity());
            }
        }

    }

    private void onClickConfirmAgeButton(View view) {
        if (getActivity() == null) return;
        // Chooses the identification flow from the last status set by setMyMenuContents: NONE
        // starts it, Error restarts it and InAuth opens the in-progress flow. Complete matches no
        // case, so tapping then does nothing.
        switch (myPageAgeAuthStatus) {
            case NONE:
                CommonUtility.startIdentification(getActivity());
                break;
            case Error:
                CommonUtility.restartIdentification(getActivity());
                break;
            case InAuth:
                CommonUtility.startIdentificationInAuth(getActivity());
                break;
        }
    }

    /**
     * 指定したActivityに遷移する
     * @param targetActivity
     */
    private void commonStartActivity(Class<?> targetActivity) {
        // Every screen opened here gets tabNo "5" and no transition animation. FootprintsActivity
        // also receives key_from_my_page set to true.
        Intent intent = new Intent(getContext(), targetActivity);
        intent.putExtra("tabNo", "5");
        if (targetActivity == FootprintsActivity.class) {
            intent.putExtra("key_from_my_page",  true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void onClickProfileEditButton(View view) {
        commonStartActivity(MyProfileSettingsActivity.class);
    }

    private void onClickTicketButton(View view) {
        // The ticket description URL is the web base with the stored secret ID appended. It is
        // then passed through addSwitchUrlSchemeReqParam before being handed to the modal.
        Context context = view.getContext();
        Intent intent = new Intent(context, WebviewModalActivity.class);
        intent.putExtra("tabNo", "5");
        SharedPreferences pref = context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String seceretId = pref.getString(getString(R.string.secret_id_key), "");
        String webViewTitle = "見るチケット";
        String webViewUrl = AgaloveUrls.descreptionTicketURL.getWEB() + seceretId;
        String webViewUrlText = CommonUtility.addSwitchUrlSchemeReqParam(webViewUrl);

        intent.putExtra("webviewtitle", webViewTitle);
        intent.putExtra("webviewurl", webViewUrlText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
    }

    /**
     * Builds the inquiry URL from WEBVIEW_OTOIAWASE plus the stored secret ID at tap time.
     * transitionViaMyPage reaches this handler through performClick on the inquiry tile.
     */
    private void onClickInquiryLayout(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, WebviewModalActivity.class);
        intent.putExtra("tabNo", "5");
        SharedPreferences pref = context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String secretId = pref.getString(getString(R.string.secret_id_key), "");
        String webViewTitle = "お問い合わせ";
        String webViewUrl = Const.WEBVIEW_OTOIAWASE + secretId;
        intent.putExtra("webviewtitle", webViewTitle);
        intent.putExtra("webviewurl", webViewUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
    }

    /**
     * Community and diary open their tab activities with the same tabNo extra and no animation as
     * commonStartActivity, but without the footprints extra.
     */
    private void onClickCommunityLayout(View view) {
        // コミュニティタブに遷移
        Intent intent = new Intent(getContext(), CommunityTab.class);
        intent.putExtra("tabNo", "5");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void onClickDiaryLayout(View view) {
        // マイ日記に遷移
        Intent intent = new Intent(getContext(), DiaryTab.class);
        intent.putExtra("tabNo", "5");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Reached only from transitionViaMyPage when the mail-address-register flag is set. It uses
     * getContext(), so the fragment must be attached.
     */
    private void goMailAddressSetting() {
        Context context = getContext();
        Intent intent = new Intent(context, WebviewModalActivity.class);
        intent.putExtra("tabNo", "5");
        SharedPreferences pref = context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);

        String webviewTitle = getString(R.string.my_page_tile_text_mail);
        String secretId = pref.getString(getString(R.string.secret_id_key), "");
        String webviewUrl = Const.MAIL_ADDRESS_SETTING_URL + secretId;

        intent.putExtra("webviewtitle", webviewTitle);
        intent.putExtra("webviewurl", webviewUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
    }

    private void setPointCampaignLogo(JSONObject response) {
        View view = getView();
        if (view == null) return;

        // The logo is first reset to invisible, so a result from an earlier resume does not
        // linger. A settlement_campaign_flg of 0 shows it and returns at once. Otherwise a
        // pay_count_sum of 0 or 1 shows it. Missing or non-numeric values are swallowed, so that
        // rule simply has no effect. For example, a flag of "1" with a count of "3" keeps the logo
        // hidden, while "1" with "1" shows it.
        campaignLogo.setVisibility(View.INVISIBLE);

        // 決済キャンペーンフラグが0の場合は表示させる
        try {
            int settlementCampaignFlg = Integer.parseInt(response.getString("settlement_campaign_flg"));
            if (settlementCampaignFlg == 0)  {
                campaignLogo.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception ignored) {
        }

        // 課金初回、もしくは課金経験が無い場合のみ表示させる
        try {
            int payCountSum = Integer.parseInt(response.getString("pay_count_sum"));
            if (payCountSum == 0 || payCountSum == 1) {
                campaignLogo.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Each badge here comes from values stored in preferences and from the system notification
     * setting. Nothing is fetched from the network, so it can run both before and after the menu
     * response.
     */
    private void showBadge() {
        if (getContext() == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);

        // 未読のあしあと数
        String stringVisitUnread = sharedPreferences.getString(
                getString(R.string.profile_visit_unread_num_key), "0");
        // An empty stored count is treated as 0.
        int intVisitUnread =
                TextUtils.isEmpty(stringVisitUnread) ? 0 : Integer.parseInt(stringVisitUnread);

        // お気に入り
        String favouriteMypage = sharedPreferences.getString(
                getString(R.string.favourite_mypage_key), "");

        // いいね
        String good = sharedPreferences.getString(
                getString(R.string.good_key), "");

        // 日記のコメントバッジ表示フラグ
        String strDiaryCommentFlg = sharedPreferences.getString(
                getString(R.string.diary_comment_flg_key), "");

        // 好みタイプ
        String goodTypeNewFlg = sharedPreferences.getString(
                getString(R.string.good_type_new_flg_key), "");

        View badgePushNotice = myPageMenuPanel.findViewById(R.id.mp_icon_badge_notice);
        NotificationManagerCompat manager = NotificationManagerCompat.from(getContext());

        // あしあと
        TextView badgeVisitUnread = myPageMenuPanel.findViewById(R.id.mp_icon_badge_leg);
        // The push-notice badge shows when the app's notifications are turned off at system level.
        if (manager.areNotificationsEnabled()) {
            badgePushNotice.setVisibility(View.INVISIBLE);
        } else {
            badgePushNotice.setVisibility(View.VISIBLE);
        }
        // Counts up to 99 are shown as stored. Above UNREAD_VISIT_NUM_MAX the badge_num_max text
        // is shown instead, so 42 shows "42" and 120 shows the capped text. Zero or less hides the
        // badge.
        if (intVisitUnread > 0) {
            badgeVisitUnread.setVisibility(View.VISIBLE);
            String number = (intVisitUnread > UNREAD_VISIT_NUM_MAX) ?
                    getContext().getString(R.string.badge_num_max) : stringVisitUnread;
            badgeVisitUnread.setText(number);
        } else {
            badgeVisitUnread.setVisibility(View.GONE);
        }

        // お気に入り
        View badgeFavorite = myPageMenuPanel.findViewById(R.id.mp_icon_badge_favorite);
        // The favourite, like and preference-type badges treat any non-empty stored string as the
        // signal to show.
        if (!favouriteMypage.equalsIgnoreCase("")) {
            badgeFavorite.setVisibility(View.VISIBLE);
        } else {
            badgeFavorite.setVisibility(View.INVISIBLE);
        }

        // いいねされたユーザー
        View badgeLike = myPageMenuPanel.findViewById(R.id.mp_icon_badge_like);
        if (!good.equalsIgnoreCase("")) {
            badgeLike.setVisibility(View.VISIBLE);
        } else {
            badgeLike.setVisibility(View.INVISIBLE);
        }

        // CommonUtility.isLatestInfoBadgeVisible decides whether the latest-info badge shows.
        View badgeMailInfoNew = myPageMenuPanel.findViewById(R.id.mp_icon_badge_news);
        if (CommonUtility.isLatestInfoBadgeVisible(getContext())) {
            badgeMailInfoNew.setVisibility(View.VISIBLE);
        } else {
            badgeMailInfoNew.setVisibility(View.INVISIBLE);
        }

        // 日記（新着）
        ImageView badgeCommunityNew = myPageMenuPanel.findViewById(R.id.mp_icon_badge_diary);
        if (TextUtils.isEmpty(strDiaryCommentFlg)) {
            badgeCommunityNew.setVisibility(View.INVISIBLE);
        } else {
            badgeCommunityNew.setVisibility(View.INVISIBLE);
        }

        // 好みタイプ
        View badgeGoodType = myPageMenuPanel.findViewById(R.id.mp_icon_badge_good_type);
        if (!goodTypeNewFlg.equalsIgnoreCase("")) {
            badgeGoodType.setVisibility(View.VISIBLE);
        } else {
            badgeGoodType.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * マイメニュー内容を同期してビューに表示する。
     *
     * @param myMenuData データ
     * @param userData   メニュー画面のAPIに使用したユーザーデータ
     */
    private void setMyMenuContents(@NonNull MyMenuData myMenuData, @NonNull UserData userData) {
        // Returns without changes when the fragment is detached or its view is gone.
        View view = getView();
        if (getContext() == null || view == null || getActivity() == null) return;
        TextView userName = view.findViewById(R.id.mp_name_text);
        userName.setText(myMenuData.getName());

        ImageView ageAuthBalloon = view.findViewById(R.id.mp_icon_age_auth_balloon);
        ImageView ageAuthBalloonWoman = view.findViewById(R.id.mp_icon_age_auth_balloon_woman_first);
        ImageButton ageAuthButton = view.findViewById(R.id.mp_img_btn_age_auth);
        TextView ageAuthText = view.findViewById(R.id.mp_text_age_auth);
        // Both balloons are hidden before each status decision, so only the one matching the
        // current state becomes visible.
        ageAuthButton.setVisibility(View.VISIBLE);
        ageAuthBalloon.setVisibility(View.INVISIBLE);
        ageAuthBalloonWoman.setVisibility(View.INVISIBLE);
        // An age-verified user gets the OK state and no balloon. Otherwise
        // CommonProcessUtility.checkAgeAuthStatus decides between not applied, in progress and
        // error, and myPageAgeAuthStatus is updated for the button handler.
        if (userData.isAuthenticatedAge()) {
            myPageAgeAuthStatus = AgeAuthStatus.Complete;
            ageAuthButton.setImageResource(R.drawable.mp_icn_age_ok);
            ageAuthText.setText(getString(R.string.my_page_age_auth_text_check_ok));
        } else {
            SharedPreferences preferences = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
            boolean isMale = userData.getGender().equals(UserData.Gender.Male);
            String strRegistFlg = preferences.getString(getString(R.string.withdraw_register_flg_key), "");
            // Any non-empty withdraw_register_flg counts as set. For male users it hides the "not
            // yet" balloon.
            boolean isRegistedWH = !TextUtils.isEmpty(strRegistFlg);

            // Each status has its own balloon image URL, chosen by gender.
            String urlNotYetWH = isMale ? Const.AGE_AUTH_BALLOON_URL_NOT_YET_MALE : Const.AGE_AUTH_BALLOON_URL_NOT_YET_FEMALE;
            String urlInProgressWH = isMale ? Const.AGE_AUTH_BALLOON_URL_IN_PROGRESS_MALE : Const.AGE_AUTH_BALLOON_URL_IN_PROGRESS_FEMALE;
            String urlNgWH = isMale ? Const.AGE_AUTH_BALLOON_URL_NG_MALE : Const.AGE_AUTH_BALLOON_URL_NG_FEMALE;

            CommonProcessUtility.AgeAuthStatus curStatus = CommonProcessUtility.checkAgeAuthStatus(getActivity());
            if (curStatus == CommonProcessUtility.AgeAuthStatus.NONE) {
                myPageAgeAuthStatus = AgeAuthStatus.NONE;
                // 年齢認証申請機能　地点：マイページメインメニュー
                if (isMale) {
                    // In the not-applied state, men use ageAuthBalloon, and only while the flag
                    // above is unset, while women use the separate first-time balloon. The
                    // in-progress and error states use ageAuthBalloon for both genders.
                    if (!isRegistedWH) {
                        ageAuthBalloon.setVisibility(View.VISIBLE);
                        // Clearing the bitmap before loading stops a balloon from a previous
                        // status from showing while the new one downloads.
                        ageAuthBalloon.setImageBitmap(null);
                        loadImageWithNoCache(urlNotYetWH, ageAuthBalloon);
                    }
                } else {
                    ageAuthBalloonWoman.setVisibility(View.VISIBLE);
                    ageAuthBalloonWoman.setImageBitmap(null);
                    loadImageWithNoCache(urlNotYetWH, ageAuthBalloonWoman);
                }
                ageAuthButton.setImageResource(R.drawable.mp_icn_age_check_no);
                ageAuthText.setText(getString(R.string.my_page_age_auth_text_check_not_yet));
            } else if (curStatus == CommonProcessUtility.AgeAuthStatus.InAuth) {
                myPageAgeAuthStatus = AgeAuthStatus.InAuth;
                // 年齢認証申請機能　地点：マイページメインメニュー
                ageAuthBalloon.setVisibility(View.VISIBLE);
                ageAuthBalloon.setImageBitmap(null);
                loadImageWithNoCache(urlInProgressWH, ageAuthBalloon);
                ageAuthButton.setImageResource(R.drawable.mp_icn_age_check);
                ageAuthText.setText(getString(R.string.my_page_age_auth_text_check_proceed));
            } else {
                myPageAgeAuthStatus = AgeAuthStatus.Error;
                // 年齢認証申請機能　地点：マイページメインメニュー
                ageAuthBalloon.setVisibility(View.VISIBLE);
                ageAuthBalloon.setImageBitmap(null);
                loadImageWithNoCache(urlNgWH, ageAuthBalloon);
                ageAuthButton.setImageResource(R.drawable.mp_icn_age_ng);
                ageAuthText.setText(getString(R.string.my_page_age_auth_text_check_ng));
            }
        }

        // The point text view is chosen by the same mass-ticket flag as the rest of the asset
        // area.
        TextView pointText = view.findViewById(isTargetForMassTicket ?
                R.id.mp_assets_point_text_for_mass_ticket : R.id.mp_assets_point_text);
        // The format %1$,3d groups digits with the locale's separator and pads to at least three
        // characters: 12345 becomes "12,345" and 5 becomes "  5".
        pointText.setText(String.format("%1$,3d", myMenuData.getPoint()));

        // mCustomerID is refreshed here for the copy button, which is made visible and wired only
        // after a menu response.
        mCustomerID = this.userData.getUserId();
        String userIdText = getString(R.string.my_page_id_text_format, this.userData.getUserId());
        TextView userId = view.findViewById(R.id.mp_id_text);
        userId.setText(userIdText);

        ImageButton userIdCopyButton = view.findViewById(R.id.mp_id_copy_btn);
        userIdCopyButton.setOnClickListener(this::onClickCopyCustomerID);
        userIdCopyButton.setVisibility(View.VISIBLE);

    }

    /**
     * チケット情報をセットする
     * @param userProfileData ユーザデータ
     */
    private void setTicket(@NonNull UserProfileData userProfileData) {
        View view = getView();
        if (view == null) return;

        String tickets = userProfileData.getTicket();

        // カンマ区切りで数値を表示する
        try {
            // Numeric tickets get the same grouping as points, so "1200" becomes "1,200". A
            // non-numeric or null value throws, and the raw string is shown unchanged.
            tickets = String.format("%1$,3d", Integer.parseInt(userProfileData.getTicket()));
        } catch (Exception ignored) {
        }

        TextView ticketText = view.findViewById(R.id.mp_assets_ticket_text);
        ticketText.setText(tickets);
    }

    /**
     * 各画面遷移フラグをクリアする
     */
    private void clearPageIdentifier() {
        // Writes false to every transition flag that transitionViaMyPage reads, plus key_guide.
        // apply() writes to disk in the background, but later reads through the same
        // SharedPreferences see the new values at once.
        if (getContext() == null) {
            return;
        }
        SharedPreferences prefsInternal = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefsInternal.edit();
        ed.putBoolean("key_buypoint", false);
        ed.putBoolean("key_footprint", false);
        ed.putBoolean("key_like", false);
        ed.putBoolean("key_favorite", false);
        ed.putBoolean("key_notice", false);
        ed.putBoolean("key_push_notification", false);
        ed.putBoolean("key_pass_code", false);
        ed.putBoolean("key_prof_edit", false);
        ed.putBoolean("key_news", false);
        ed.putBoolean("key_profile_edit", false);
        ed.putBoolean("key_guide", false);
        ed.putBoolean("key_contact",  false);
        ed.putBoolean("key_uneinews", false);
        ed.putBoolean("key_community", false);
        ed.putBoolean("key_deep_link_web", false);
        ed.putBoolean("key_diary", false);
        ed.putBoolean("key_mail_address_register", false);
        ed.putBoolean("key_good_type", false);
        ed.apply();
    }

    /**
     * Memory and network caches are both bypassed and not written, so every call downloads the
     * image again and picks up the current balloon image on each resume.
     */
    private void loadImageWithNoCache(String imageUrl, ImageView imageView) {
        if (getContext() == null) return;
        //キャッシュを使わずに毎回読み込む
        Picasso.get()
                .load(imageUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(imageView);
    }

    /**
     * プロフィール画像読み込み.
     *
     * @param in_url              URL
     * @param in_imgView          イメージViewコントロール
     * @param in_progressDrawable 表示するドローアブル
     */
    private void loadImageProf(String in_url, ImageView in_imgView, Drawable in_progressDrawable) {
        // Uses the same no-cache policy as loadImageWithNoCache, adds the shared
        // circleTransformation crop, and shows the given drawable until the download completes.
        if (getContext() == null) return;

        //キャッシュを使わずに毎回読み込む
        Picasso.get()
                .load(in_url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .transform(circleTransformation)
                .placeholder(in_progressDrawable)
                .into(in_imgView);
    }

    /**  InAppスキーム経由による各画面遷移処理 */
    private void transitionViaMyPage() {
        // Runs only when a context is available. The checks form a priority order, so only the
        // first true flag opens a screen: with both key_footprint and key_like set, only
        // footprints open. The second group is checked only when neither profile-image-edit flag
        // is set.
        NullCheckUtils.runIfNotNull(getContext(), context -> {
            SharedPreferences sharedPreferences = context.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
            boolean inAppScheme_footprint = sharedPreferences.getBoolean("key_footprint",  false);
            boolean inAppScheme_like = sharedPreferences.getBoolean("key_like", false);
            boolean inAppScheme_buypoint = sharedPreferences.getBoolean("key_buypoint",  false);
            boolean inAppScheme_favorite = sharedPreferences.getBoolean("key_favorite", false);
            boolean inAppScheme_notice = sharedPreferences.getBoolean("key_notice", false);
            boolean inAppScheme_push_notification = sharedPreferences.getBoolean("key_push_notification", false);
            boolean inAppScheme_pass_code = sharedPreferences.getBoolean("key_pass_code", false);
            boolean inAppScheme_prof_edit = sharedPreferences.getBoolean("key_prof_edit", false);
            boolean inAppScheme_news = sharedPreferences.getBoolean("key_news", false);
            boolean inAppScheme_profile_edit = sharedPreferences.getBoolean("key_profile_edit", false);
            boolean inAppScheme_contact = sharedPreferences.getBoolean("key_contact", false);
            boolean inAppScheme_unei_news = sharedPreferences.getBoolean("key_uneinews", false);
            boolean inAppScheme_community = sharedPreferences.getBoolean("key_community", false);
            boolean isDeepLinkWeb = sharedPreferences.getBoolean("key_deep_link_web", false);
            boolean isDiary       = sharedPreferences.getBoolean("key_diary", false);
            boolean isMailAddressRegister = sharedPreferences.getBoolean("key_mail_address_register", false);
            boolean isGoodType = sharedPreferences.getBoolean("key_good_type", false);

            if (inAppScheme_footprint) {
                commonStartActivity(FootprintsActivity.class);

            } else if (inAppScheme_like) {
                commonStartActivity(GoodActivity.class);

            } else if (inAppScheme_buypoint) {
                commonStartActivity(BuyPoint.class);

            } else if (inAppScheme_favorite) {
                commonStartActivity(FavoriteActivity.class);

            } else if (inAppScheme_notice) {
                // Notice reuses the info tile's click listener through performClick, as do news,
                // contact and operator news below, so each URL is built in one place.
                myPageMenuPanel.findViewById(R.id.mp_tile_info).performClick();

            } else if (inAppScheme_push_notification) {
                commonStartActivity(PushNotificationTime.class);

            } else if (inAppScheme_pass_code) {
                commonStartActivity(SetOfPasscode.class);

            } else if (!inAppScheme_prof_edit && !toEditImageFromInAppScheme) {
                // プロフ画像編集はプロフィール取得時に処理済みのため、ここでは遷移しない
                if (inAppScheme_news) {
                    myPageMenuPanel.findViewById(R.id.mp_tile_new_info).performClick();

                } else if (inAppScheme_profile_edit) {
                    commonStartActivity(MyProfileSettingsActivity.class);

                } else if (inAppScheme_contact) {
                    myPageMenuPanel.findViewById(R.id.mp_tile_inquiry).performClick();

                } else if (inAppScheme_unei_news) {
                    myPageMenuPanel.findViewById(R.id.mp_tile_info).performClick();

                } else if (inAppScheme_community) {
                    commonStartActivity(CommunityTab.class);

                } else if (isDeepLinkWeb) {
                    // The deep-link URL is a separate string entry, read only when its flag is
                    // set, and empty when absent.
                    String deepLinkUrlScheme = sharedPreferences.getString("key_deep_link_url_scheme", "");
                    CommonUtility.goDeepLinkWebview(context, deepLinkUrlScheme);

                } else if (isDiary) {
                    commonStartActivity(DiaryTab.class);

                } else if (isMailAddressRegister) {
                    goMailAddressSetting();

                } else if (isGoodType) {
                    commonStartActivity(GoodTypeMainActivity.class);
                }
            }
            // Flags are cleared whether or not a screen opened, so each request is acted on at
            // most once.
            clearPageIdentifier();
        });
    }

    /** マイページデータ移行ダイアログを表示する */
    private void showDataMigrationDialog() {
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // A missing mail_regist_flg defaults to "0" here, so an unknown registration state leads
        // to the dialog.
        String mailRegistFlgString = sharedPreferences.getString(getString(R.string.mail_regist_flg_key), "0");
        // 一度だけ表示させる
        CommonUtility.setFlagInLocalStorage(getContext(),
                R.string.dialog_my_page_data_migration_shown_key, false);

        // The shown-flag is already written false before this check, so a user whose mail is
        // registered is not checked again on later resumes either.
        if (TextUtils.equals(mailRegistFlgString, "0")) {
            // メール未登録の場合はダイアログ表示
            MyPageDataMigrationDialog dialog = new MyPageDataMigrationDialog(getContext());
            dialog.show();
        }
    }

    /***
     * マスチケの対象かどうか
     * @return true:マスチケ対象・false:マスチケ対象外
     */
    private boolean isTargetForMassTicket() {
        SharedPreferences sharedPreferences =
                getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);

        String stringFlg = sharedPreferences
                .getString(getActivity().getString(R.string.mass_ticket_flg), "");

        // Only the exact string "1" under mass_ticket_flg selects the mass-ticket layout. A
        // missing key or any other value gives the standard layout.
        return TextUtils.equals(stringFlg, "1");
    }
}
