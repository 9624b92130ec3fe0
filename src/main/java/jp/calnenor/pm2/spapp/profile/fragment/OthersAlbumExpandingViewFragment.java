/*
 * Shows another user's album photos one at a time in a full-screen pager. For a male viewer on
 * someone else's profile, each unseen photo is charged before it is shown. The screen also lets
 * the viewer send a type or super type and start a message. onCreate rebuilds albumDataList and
 * viewOkList from the arguments or from saved state. The adapter's current-item callback then
 * locks scrolling and runs an ApiCallSupporter chain: it consumes the view, may fetch more album
 * entries at the last page, then unlocks scrolling and loads the image. Type flags are re-read
 * from the server on later resumes and after a message is sent, and leaving through handleBackKey
 * can hand fetched entries back to the calling activity.
 */
package jp.calnenor.pm2.spapp.profile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiAlbumList;
import jp.calnenor.pm2.spapp.apis.ApiConsumePointPhoto;
import jp.calnenor.pm2.spapp.apis.ApiCountLike;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendLike;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserShowUser;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.RandomBonusDialog;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.album.AlbumUtils;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.profile.ProfileCommonActions;
import jp.calnenor.pm2.spapp.profile.ProfileConst;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.profile.widget.ProfileDetailFooterViewController;
import jp.calnenor.pm2.spapp.profile.widget.ScrollLockableViewPager;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.widget.AlbumExpandingViewPagerAdapter;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.SubListRange;

import org.json.JSONObject;

/**
 * Extends the base fragment, which supplies the needRestoration, isDestroyView and layoutId
 * members and the resume and pause hooks used below.
 */
public class OthersAlbumExpandingViewFragment extends Pm2BaseFragment {

    // tab
    private String mTab;
    /**
     * Owner of the album being shown; it goes into every request here and is compared with the
     * stored own id in isMyProfile.
     */
    private String userId;

    /**
     * Created in onViewCreated, so it is null before the view exists; updateAllStatus's onFinish
     * writes the refreshed flags into it.
     */
    @Nullable
    private ProfileDetailFooterViewController mailMenuPanelViewController;

    // 閲覧チケットの消費判定用
    private List<AlbumData> viewOkList;

    // album view
    private ScrollLockableViewPager viewPager;
    // arrow
    private ImageButton leftArrow;
    private ImageButton rightArrow;

    /**
     * Backing list for the pager; the adapter's page count is set from its size, and
     * callAlbumListApi appends to it only entries it does not already contain.
     */
    private List<AlbumData> albumDataList;
    /**
     * A value of -1 means no continuation was passed in, which turns off both the extra album
     * fetch and the result handed back in handleBackKey. Otherwise it grows by the number of
     * entries actually appended.
     */
    private int offset;

    /**
     * Filled only by callTakeProfileData during a type send, then used for the tracking event
     * properties; until then it is null.
     */
    private ProfileDetailData profileDetailData;

    // 最初のonResume()が呼ばれたかどうか
    private boolean isFirst = true;
    /**
     * ViewPagerのスクロール状態が静止状態かどうか
     */
    private boolean isPagerScrollStateIdle = true;
    // タイプ/超タイプを送信済みかどうか
    private boolean doneGoodType = false;
    private boolean doneSuperGoodType = false;
    /**
     * Derived from the stored gender string equal to "1"; the default is also "1", so a missing
     * value counts as male.
     */
    private boolean isMyGenderMale;
    /**
     * Page opened first: from saved state when restoring, otherwise from the arguments, and 0 if
     * absent in either.
     */
    private int startPosition;
    private int curPoint;
    private int curTicket;

    /**
     * These keys are shared by the launch arguments and the saved instance state, so a restored
     * instance reads the same shapes it was started with.
     */
    private static final String KEY_ALBUM_VIEW_START_INDEX = "key_album_view_start_index";
    private static final String KEY_ALBUM_VIEW_DATA = "key_album_view_data";
    private static final String KEY_ALBUM_VIEW_OK_DATA = "key_album_view_ok_data";
    private static final String KEY_ALBUM_VIEW_CONTINUE_OFFSET = "key_album_view_continue_offset";

    /**
     * Only records the layout resource id in the field inherited from the base fragment.
     */
    public OthersAlbumExpandingViewFragment() {
        layoutId = R.layout.others_album_expanding_view;
    }

    /**
     * A null bundle is swapped for an empty one, so getArguments() in onCreate is never null and
     * every read falls back to its default.
     */
    public static OthersAlbumExpandingViewFragment newInstance(@Nullable Bundle bundle) {
        OthersAlbumExpandingViewFragment fragment = new OthersAlbumExpandingViewFragment();
        Bundle assembledBundle = NullCheckUtils.defaultIfNull(bundle, new Bundle());
        fragment.setArguments(assembledBundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        mTab = arguments.getString("tabNo", "1");
        userId = arguments.getString("user_id", "");
        doneGoodType = arguments.getBoolean("done_good_type", false);
        doneSuperGoodType = arguments.getBoolean("done_super_good_type", false);

        // Read only from the arguments, never from saved state, so a restored instance restarts
        // paging from the launch offset.
        offset = arguments.getInt(KEY_ALBUM_VIEW_CONTINUE_OFFSET, -1);


        // 画面再構成時は保存した情報を利用する
        List<Bundle> bundleAlbumDataList = null;
        List<Bundle> bundleViewOkList = null;
        // Saved lists are used only when the base says to restore and a state bundle exists. On a
        // fresh start viewOkList is empty, so every photo passes through the consume step once.
        if (needRestoration && savedInstanceState != null) {
            startPosition = savedInstanceState.getInt(KEY_ALBUM_VIEW_START_INDEX, 0);
            bundleAlbumDataList = savedInstanceState.getParcelableArrayList(KEY_ALBUM_VIEW_DATA);
            bundleViewOkList = savedInstanceState.getParcelableArrayList(KEY_ALBUM_VIEW_OK_DATA);
        } else {
            startPosition = arguments.getInt(KEY_ALBUM_VIEW_START_INDEX, 0);
            bundleAlbumDataList = arguments.getParcelableArrayList(KEY_ALBUM_VIEW_DATA);
        }

        // アルバムデータ作成
        albumDataList = new ArrayList<>();
        // A missing list leaves albumDataList empty, and the adapter is then given a page count of
        // 0.
        if (bundleAlbumDataList != null) {
            for (Bundle bundle : bundleAlbumDataList) {
                albumDataList.add(AlbumData.parseBundle(bundle));
            }
        }

        // 閲覧チケットの消費判定用データ作成
        viewOkList = new ArrayList<>();
        if (bundleViewOkList != null) {
            for (Bundle bundle : bundleViewOkList) {
                viewOkList.add(AlbumData.parseBundle(bundle));
            }
        }

        // Reset here so the first onResumeInnerProcess after each creation builds the pager rather
        // than only refreshing flags.
        isFirst = true;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        SharedPreferences preferences = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String gender = preferences.getString(getString(R.string.gender_key), "1");
        // Example: a stored "2" gives false, and a stored "1" or no stored value gives true.
        isMyGenderMale = TextUtils.equals(gender, "1");

        // 戻るキー
        rootView.findViewById(R.id.btn_close).setOnClickListener((View view) -> handleBackKey());

        // 左右arrow
        leftArrow = rootView.findViewById(R.id.left_arrow);
        rightArrow = rootView.findViewById(R.id.right_arrow);
        // Both arrows stay hidden until the first page callback calls updatePagerArrow with real
        // bounds.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);


        // メールメニューパネルの設定
        View mailMenuPanelLayout = rootView.findViewById(R.id.mail_menu_panel);

        mailMenuPanelViewController = new ProfileDetailFooterViewController(
                mailMenuPanelLayout, ProfileDetailFooterViewController.Mode.pictureEnlargement);

        mailMenuPanelViewController.setMailActionListener((View view) -> {
            ReproHelper.track("【タップ】メッセージを送る");
            ProfileCommonActions.startSendMessage(this, userId, mTab, "6");
        });

        // Starts from the flags passed in the arguments; later updateAllStatus runs overwrite them
        // with server values.
        mailMenuPanelViewController.updateGoodTypeView(doneGoodType, doneSuperGoodType);

        mailMenuPanelViewController.setGoodTypeActionListener(
                v -> doGoodType(v, doneGoodType));

        // album view
        viewPager = rootView.findViewById(R.id.album_view_pager);
        // Swiping stays off until the first page's consume chain finishes and re-enables it.
        viewPager.setScrollEnabled(false);

    }

    @Override
    protected void onResumeInnerProcess() {
        // 強制退会判別した場合
        if (CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key)) {
            handleBackKey();
            return;
        }

        // 初回onResumeInnerProcess()呼び出し時
        if (isFirst) {
            isFirst = false;
            setupView();
        } else {
            // 2回目以降はすべてのステータスを更新する
            updateAllStatus();
        }
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ProfileConst.REQUEST_SEND_MESSAGE: // メッセージ送信結果
                // During restoration the refresh is skipped; otherwise the flags are re-read from
                // the server.
                if (needRestoration) return;

                updateAllStatus();
                break;
        }

    }

    private void setupView() {
        // The current-item listener gets the position and page view. It hides the cover,
        // recomputes the arrows and runs the consume chain for that page.
        AlbumExpandingViewPagerAdapter adapter = new AlbumExpandingViewPagerAdapter(startPosition);
        adapter.setPagerCount(albumDataList.size());
        adapter.setCurrentItemListener((int position, View view) -> {
            View webCover = view.findViewById(R.id.web_only_cover);
            webCover.setVisibility(View.GONE);
            updatePagerArrow(position);
            consumePointAndShowImage(position, view);
        });
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Kept so that arrow taps are ignored while a swipe or settle animation is still
                // running.
                isPagerScrollStateIdle = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });

        // 初期表示設定
        viewPager.setCurrentItem(startPosition);

        // 左右ボタンクリック時の設定
        leftArrow.setOnClickListener((View view) -> {
            // A move needs both an idle pager and enabled scrolling, so taps during a consume
            // chain do nothing. The arrows are hidden at the ends, which keeps the index in range.
            if (isPagerScrollStateIdle && viewPager.isScrollEnabled()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        rightArrow.setOnClickListener((View view) -> {
            if (isPagerScrollStateIdle && viewPager.isScrollEnabled()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
    }

    /**
     * Scrolling is locked first so the user cannot leave the page while its charge is in flight.
     * An already viewed photo unlocks at once and loads without any request.
     */
    private void consumePointAndShowImage(int position, View curView) {
        viewPager.setScrollEnabled(false);
        AlbumData albumData = albumDataList.get(position);
        // 既に閲覧済みの場合
        if (viewOkList.contains(albumData)) {
            viewPager.setScrollEnabled(true);
            showAlbumImage(albumData, curView);
            return;
        }

        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // After the view is destroyed, nothing is dismissed, unlocked or shown.
                if (isDestroyView) return;
                progressDialog.dismiss();
                viewPager.setScrollEnabled(true);
                showAlbumImage(albumData, curView);
                // Reads what the consume step stored under its tag. A non-zero add_point opens a
                // bonus dialog, and closing it calls updatePointStatus.
                Bundle internalData = apiCallSupporter.getData("callConsumePicturePointApi");
                int addPoint = internalData.getInt("add_point", 0);
                if (addPoint != 0) {
                    // 結果ポイント表示
                    RandomBonusDialog dialog = new RandomBonusDialog(getActivity(), addPoint);

                    dialog.setOnAppGenericDialogListener((dialogInterface, button) -> updatePointStatus());
                    dialog.show();
                }
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
                viewPager.setScrollEnabled(true);
            }
        });

        // The consume step stores its data under getCurrentTag(), so this tag must equal the key
        // read with getData in onFinish.
        apiCallSupporter.add((supporter) ->
                callConsumePicturePoint(supporter, position), "callConsumePicturePointApi");

        // 終端に矢印が来た場合, アルバムの追加取得する必要があるのでreloadを行う
        if (isMyGenderMale) {
            // Example: with 5 entries and position 4, 5 - 1 <= 4 holds, so with offset 20 a fetch
            // is queued after the consume step. At position 3 the test 4 <= 3 fails and nothing is
            // fetched.
            if (albumDataList.size() - 1 <= position && offset > -1)
                apiCallSupporter.add((supporter) -> callAlbumListApi(supporter, position), "callAlbumListApi");
        }
        apiCallSupporter.start();
    }

    /**
     * The error path cancels the whole chain instead of advancing it. The photo is then not added
     * to viewOkList, so the next visit to that page tries again.
     */
    private void callConsumePicturePoint(ApiCallSupporter apiCallSupporter, int index) {
        // 男性による他人の閲覧であった場合, 閲覧チケットを消費する
        if (isMyGenderMale && !isMyProfile()) {
            ApiConsumePointPhoto apiConsumePointPhoto = new ApiConsumePointPhoto();
            apiConsumePointPhoto.setShowProgressDialog(false);
            apiConsumePointPhoto.setApiSendListener(new ApiSendListener() {
                @Override
                public void success(org.json.JSONObject response, org.json.JSONObject hint) {
                    NullCheckUtils.runIfNotNull(response, (JSONObject res) -> {
                        int addedPoint = res.optInt("add_point", 0);

                        // 追加ポイントを渡す
                        Bundle data = new Bundle();
                        data.putInt("add_point", addedPoint);
                        apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), data);
                    });
                    AlbumData albumData = albumDataList.get(index);
                    // Marking the photo viewed only after a successful charge is what lets
                    // revisits skip the request.
                    viewOkList.add(albumData);
                    G2MHelper.trackUseItem(getActivity(), "アルバム写真閲覧");
                    apiCallSupporter.next();
                }

                @Override
                public void error(int statusCode, String errorMessage) {
                    apiCallSupporter.cancel();
                }
            });
            apiConsumePointPhoto.send(getActivity(), "4", userId);
        } else {
            // A non-male viewer is tracked but not charged. A male viewing his own profile is
            // neither tracked nor added to viewOkList, so each revisit reruns this step, which
            // just advances.
            if (!isMyGenderMale) {
                G2MHelper.trackUseItem(getActivity(), "アルバム写真閲覧");
            }
            apiCallSupporter.next();
        }
    }

    /**
     * Errors and a null response still call next, so a failed fetch never blocks the image from
     * showing.
     */
    private void callAlbumListApi(ApiCallSupporter apiCallSupporter, int index) {
        ApiAlbumList apiAlbumList = new ApiAlbumList();
        apiAlbumList.setShowProgressDialog(false);
        apiAlbumList.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject response, JSONObject hint) {
                if (response == null) {
                    apiCallSupporter.next();
                    return;
                }
                int addedOffsetCount = 0;
                List<AlbumData> dataList = AlbumData.parseOrderlyJson(response);
                // Example: offset 20 and a response of 10 entries, 2 of them already present,
                // appends 8 and moves offset to 28.
                for (AlbumData data : dataList) {
                    if (!albumDataList.contains(data)) {
                        albumDataList.add(data);
                        addedOffsetCount += 1;
                    }
                }
                offset += addedOffsetCount;
                AlbumExpandingViewPagerAdapter adapter = (AlbumExpandingViewPagerAdapter) viewPager.getAdapter();
                adapter.setPagerCount(albumDataList.size());
                adapter.notifyDataSetChanged();
                // Recomputed because the current index may no longer be the last page after the
                // list grew.
                updatePagerArrow(index);
                apiCallSupporter.next();
            }

            @Override
            public void error(int statusCode, String errorMessage) {
                apiCallSupporter.next();
            }
        });
        apiAlbumList.send(getActivity(), offset, userId, "2");
    }

    /**
     * 自身のプロフィールを見ているか
     */
    private boolean isMyProfile() {
        SharedPreferences preferences = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // An empty default means no stored id matches only an empty profile id.
        String userId = preferences.getString(getString(R.string.user_id_key), "");
        return TextUtils.equals(userId, this.userId);
    }

    /**
     * Example: with 1 entry at index 0 both arrows hide. With 5 entries, index 4 shows only left
     * and index 2 shows both.
     */
    private void updatePagerArrow(int index) {
        if (index == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
            // 要素が1つの場合は、この写真のみの閲覧になるため右矢印も消す
            if (albumDataList.size() == 1) {
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }
        } else if (albumDataList.size() - 1 <= index) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The photo URL is loaded asynchronously into the page's image view through Picasso.
     */
    private void showAlbumImage(AlbumData albumData, View curView) {
        ImageView imageView = curView.findViewById(R.id.page_image_view);
        Picasso.get().load(albumData.getPhotoUrl()).into(imageView);
    }

    /**
     * タイプ/超タイプの送信済み状態を更新する.
     */
    private void updateAllStatus() {

        // The normal and super counts are queried in sequence. Each error still advances the
        // chain, so onFinish always pushes both flags to the footer, stale or not.
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;

                progressDialog.dismiss();
                mailMenuPanelViewController.updateGoodTypeView(doneGoodType, doneSuperGoodType);
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
            }
        });

        // The order is fixed: the normal flag is read before the super flag.
        apiCallSupporter.add((supporter) -> callTakeGoodTypeCount(supporter));
        apiCallSupporter.add((supporter) -> callTakeSuperGoodTypeCount(supporter));
        apiCallSupporter.start();
    }


    private void callTakeGoodTypeCount(ApiCallSupporter apiCallSupporter) {
        ApiCountLike apiCountLike = new ApiCountLike();
        apiCountLike.setShowProgressDialog(false);
        apiCountLike.setShowErrorDialog(false);
        apiCountLike.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(org.json.JSONObject response, org.json.JSONObject hint) {
                // A missing "check_good" gives the empty string, which is not "0", so it counts as
                // already done. A null body leaves the flag as it was and still reaches next().
                if (response != null) {
                    String checkGood = response.optString("check_good", "");
                    // レスポンスが"0"以外の場合、すでにグッドをしていることがわかる。
                    doneGoodType = !TextUtils.equals(checkGood, "0");
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int statusCode, String errorMessage) {
                apiCallSupporter.next();
            }
        });
        apiCountLike.send(getActivity(), "13", userId);
    }

    /**
     * Same rule as callTakeGoodTypeCount, applied to doneSuperGoodType and sent with "15" instead
     * of "13".
     */
    private void callTakeSuperGoodTypeCount(ApiCallSupporter apiCallSupporter) {
        ApiCountLike apiCountLike = new ApiCountLike();
        apiCountLike.setShowProgressDialog(false);
        apiCountLike.setShowErrorDialog(false);
        apiCountLike.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(org.json.JSONObject response, org.json.JSONObject hint) {
                if (response != null) {
                    String checkGood = response.optString("check_good", "");
                    // レスポンスが"0"以外の場合、すでにグッドをしていることがわかる。
                    doneSuperGoodType = !TextUtils.equals(checkGood, "0");
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int statusCode, String errorMessage) {
                apiCallSupporter.next();
            }
        });
        apiCountLike.send(getActivity(), "15", userId);
    }

    /**
     * Wraps an ApiCallSupporter run in a progress dialog that is dismissed on finish or cancel,
     * unless the view is already gone.
     */
    private void updatePointStatus() {
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;
                progressDialog.dismiss();
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
            }
        });

        apiCallSupporter.start();
    }


    @Override
    public boolean handleBackKey() {
        // A result is set only for a male viewer when paging was possible. It carries the entries
        // fetched on this screen as a bundle array under "result_list_data".
        if (offset > -1 && isMyGenderMale) {
            List<AlbumData> addedAlbumData = getAddedAlbumData();
            ArrayList<Bundle> bundleArray = AlbumUtils.albumDataListToBundleArray(addedAlbumData);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result_list_data", bundleArray);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }

        getActivity().finish();
        // Passing 0 for both animations closes the activity without a transition, and returning
        // true marks the key as handled.
        getActivity().overridePendingTransition(0, 0);
        return true;
    }

    private List<AlbumData> getAddedAlbumData() {
        Bundle arguments = NullCheckUtils.defaultIfNull(getArguments(), new Bundle());
        // This runs only when offset > -1, and offset started from this same argument. The key is
        // therefore present, and continueOffset is the launch offset.
        int continueOffset = arguments.getInt(KEY_ALBUM_VIEW_CONTINUE_OFFSET, 0);
        // The range from the launch offset to the current offset matches the entries appended
        // here.
        return SubListRange.getAddedSubList(albumDataList, continueOffset, offset, 100);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current page is saved as the start index, and the viewed list is saved too, so a
        // restored screen reopens the same photo without charging again.
        outState.putInt(KEY_ALBUM_VIEW_START_INDEX, viewPager.getCurrentItem());
        outState.putParcelableArrayList(KEY_ALBUM_VIEW_DATA, AlbumUtils.albumDataListToBundleArray(albumDataList));
        outState.putParcelableArrayList(KEY_ALBUM_VIEW_OK_DATA, AlbumUtils.albumDataListToBundleArray(viewOkList));

        outState.putInt("point", curPoint);
        outState.putInt("ticket", curTicket);
    }

    /**
     * Chains the type send with a profile fetch. Only a finished chain shows the toast, re-reads
     * both flags, logs the event and stores the action flag.
     */
    private void doGoodType(final View v, boolean isSuperGoodType) {
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();

        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;
                progressDialog.dismiss();

                // The parameter alone picks the toast text: the super text when true, the normal
                // text otherwise.
                int toastInt = isSuperGoodType ? R.string.good_super_type_done_text : R.string.good_type_done_text;
                ToastDialogFragment.makeText(getString(toastInt),
                        1500, ToastDialogFragment.GravityType.CENTER)
                        .show(getActivity());

                updateAllStatus();
                String eventName = isSuperGoodType ? "【完了】超タイプ" : "【完了】タイプ";
                ReproHelper.track(eventName, ProfileCommonActions.getReproEventProperties(userId, profileDetailData));
                // タイプ操作済みフラグを保存する
                SharedPreferences.Editor editor = v.getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).edit();
                editor.putBoolean(getString(R.string.profile_good_type_action_flg_key), true)
                        .apply();
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) return;
                progressDialog.dismiss();
            }
        });

        apiCallSupporter.add((supporter) -> callGoodTypeApi(supporter, doneGoodType));

        apiCallSupporter.add((supporter) ->
                callTakeProfileData(supporter));

        apiCallSupporter.start();
    }

    /**
     * On success the matching flag is set. Status 323 is treated the same as success, while any
     * other error cancels the chain, so no profile fetch and no toast follow.
     */
    private void callGoodTypeApi(ApiCallSupporter apiCallSupporter, boolean isSuperGoodType) {
        ApiSendLike apiSendLike = new ApiSendLike();
        apiSendLike.setShowProgressDialog(false);
        apiSendLike.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(org.json.JSONObject response, JSONObject hint) {
                if (isSuperGoodType)
                    doneSuperGoodType = true;
                else
                    doneGoodType = true;
                apiCallSupporter.next();
            }

            @Override
            public void error(int statusCode, String errorMessage) {
                // 既にグッドタイプ済みの場合は送信済みとして扱う.
                if (statusCode == 323) {
                    if (isSuperGoodType)
                        doneSuperGoodType = true;
                    else
                        doneGoodType = true;
                    apiCallSupporter.next();
                    return;
                }
                apiCallSupporter.cancel();
            }
        });

        // These codes match the ones the count queries use for the super and the normal flag.
        apiSendLike.send(getActivity(),
                isSuperGoodType ? "15" : "13", userId);
    }

    private void callTakeProfileData(ApiCallSupporter apiCallSupporter) {
        ApiUserShowUser apiShowUser = new ApiUserShowUser();
        apiShowUser.setShowProgressDialog(false);
        apiShowUser.setShowErrorDialog(false);
        apiShowUser.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(org.json.JSONObject response, org.json.JSONObject hint) {
                // Once the fragment is detached the parse is skipped, but the chain still
                // advances, leaving profileDetailData as it was.
                if (getContext() == null) {
                    apiCallSupporter.next();
                    return;
                }
                profileDetailData = ProfileDetailData.parseJson(getContext(), response);
                apiCallSupporter.next();
            }

            @Override
            public void error(int statusCode, String errorMessage) {
                apiCallSupporter.next();
            }
        });
        apiShowUser.send(getActivity(), userId, "");
    }
}
