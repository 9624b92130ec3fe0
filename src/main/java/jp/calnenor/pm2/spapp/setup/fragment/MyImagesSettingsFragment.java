/*
 * Shows the user's profile photo above a paged grid of album photos, lets the user add or replace
 * images from the camera or the library, and deletes selected images while in a delete mode.
 * Network work runs as ApiCallSupporter chains: each callable sends one API request and calls
 * next() on success or cancel() on error, and the listener's onFinish or onCancel then dismisses
 * the progress dialog and refreshes the views. albumDataList is shared with the grid adapter and
 * grows page by page, tracked by offset, noMoreAlbumData and alreadyRunningLoadAlbumData. The
 * first profile and album fetch runs once, on the first resume after onCreate. isDeleteMode
 * decides whether taps, swipe refresh and scroll paging browse or select.
 */
package jp.calnenor.pm2.spapp.setup.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiAlbumDelete;
import jp.calnenor.pm2.spapp.apis.ApiAlbumRegUp;
import jp.calnenor.pm2.spapp.apis.ApiMyAlbumList;
import jp.calnenor.pm2.spapp.apis.ApiMyProfile;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiProfilePhotoDelete;
import jp.calnenor.pm2.spapp.apis.ApiProfilePhotoReg;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.apis.support.ApiCallable;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.common.CheckPrivacyPolicyHandler;
import jp.calnenor.pm2.spapp.common.ImageUtil;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog;
import jp.calnenor.pm2.spapp.customview.CommonPictureSelectorDialog;
import jp.calnenor.pm2.spapp.customview.CommonUsageDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.album.AlbumListViewAdapter;
import jp.calnenor.pm2.spapp.customview.album.AlbumThumbnailClickListener;
import jp.calnenor.pm2.spapp.customview.album.AlbumUtils;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.ConfirmImageDeleteDialog;
import jp.calnenor.pm2.spapp.setup.MyAlbumExpandingViewActivity;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.setup.UserProfileData;
import jp.calnenor.pm2.spapp.setup.widget.MyProfileImageViewController;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.SubListRange;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONObject;

public class MyImagesSettingsFragment extends Pm2BaseFragment {
    /**
     * Created in onCreate and used for both camera and library capture; its listener is swapped
     * for each request, so only one capture target is active at a time.
     */
    private TakeImageHelper takeImageHelper;

    /**
     * Holds the listener most recently passed to takeProfileImage, either takeProfileImageListener
     * or takeAlbumImageListener.
     */
    public TakeImageHelper.TakeImageHelperListener takeImageListener;

    /**
     * Filled only by a successful profile API response; setProfileImage reads it without a null
     * check, so it must run only after callMyProfileApi has succeeded.
     */
    private ProfileImageData profileImageData;
    private MyProfileImageViewController myProfileImageViewController;

    /**
     * Set in onCreate and cleared on the first resume, so firstCallApis runs once per fragment
     * creation rather than on every resume.
     */
    private boolean isFirst = false;

    private boolean isDeleteMode = false;

    private AlbumListViewAdapter adapter;
    private List<AlbumData> albumDataList;
    /**
     * Paging cursor sent with each album list request; it advances by the number of newly added
     * items, not by the page size.
     */
    private int offset = 0;
    /**
     * Guards takeMyAlbumList so that scroll and refresh events arriving during a load do not start
     * a second overlapping request.
     */
    private boolean alreadyRunningLoadAlbumData = false;
    /**
     * Set when a page comes back empty; it stops scroll-driven paging until clearMyAlbumList
     * resets it.
     */
    private boolean noMoreAlbumData = false;

    /**
     * Request code for the album expanding view, matched in onActivityResult to decide whether the
     * grid must be reloaded.
     */
    private static int REQUEST_CODE_ALBUM_VIEW = 1000;

    public MyImagesSettingsFragment() {
        super();

        layoutId = R.layout.my_images_settings;
    }

    /**
     * Null arguments are replaced with an empty Bundle because onActivityCreated calls
     * getArguments().getString without a null check.
     */
    public static MyImagesSettingsFragment newInstance(Bundle args) {
        MyImagesSettingsFragment ret = new MyImagesSettingsFragment();
        ret.setArguments(args != null ? args : new Bundle());
        return ret;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arms the one-time initial fetch that onResumeInnerProcess triggers.
        isFirst = true;

        isDeleteMode = false;

        albumDataList = new ArrayList<>();

        offset = 0;

        // The helper restores its own saved capture state here, paired with
        // onSaveInstanceStateInCalledActivity, so a capture still in progress survives
        // re-creation.
        takeImageHelper = new TakeImageHelper(this);
        takeImageHelper.onCreateInCalledActivity(savedInstanceState);

        alreadyRunningLoadAlbumData = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.menu_footer_layout).setVisibility(View.GONE);

        view.findViewById(R.id.rtnBtn).setOnClickListener(v -> handleBackKey());


        View myProfImgArea = view.findViewById(R.id.my_profile_image_area);
        myProfileImageViewController = new MyProfileImageViewController(myProfImgArea);
        // Kept invisible until firstCallApis finishes, so the placeholder area is not shown before
        // the profile data has arrived.
        myProfImgArea.setVisibility(View.INVISIBLE);

        //アルバムについて
        view.findViewById(R.id.btn_album_desc).setOnClickListener(v -> showAboutAlbum());

        //スワイプ更新
        final SwipeRefreshLayout srl = view.findViewById(R.id.swipe_refresh_layout);
        srl.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once because takeMyAlbumList shows its own progress
            // dialog.
            srl.setRefreshing(false);

            // Selections made in delete mode would be lost if the list were cleared, so refresh is
            // ignored while that mode is on; the layout is also disabled in that mode.
            if (isDeleteMode) {
                return;
            }

            takeMyAlbumList(true);
        });

        GridView grid = view.findViewById(R.id.over_scroll_grid_view);

        // The adapter reads albumDataList directly, so every change to that list must be followed
        // by notifyDataSetChanged.
        adapter = new AlbumListViewAdapter(getContext(), AlbumListViewAdapter.Mode.LIST_EDITING, albumDataList);
        // The add button occupies grid position 0, which is why onClickThumbnail treats position 0
        // as "add" and why the paging check compares the last visible position with the data size.
        adapter.setAddPictureBtnVisible(true);
        adapter.setAlbumThumbnailClickListener(new AlbumThumbnailClickListener() {
            @Override
            public void onClick(View v, int position, AlbumData data) {
                onClickThumbnail(v, position, data);
            }
        });
        adapter.setColumnCount(5);

        grid.setAdapter(adapter);

        // Paging is triggered only when scrolling comes to rest, not on every scroll step, which
        // keeps the number of load attempts low.
        grid.setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                if (isDeleteMode) {
                    return;
                }

                loadNextDataIfLastPositionVisible();
            }
        });

        view.findViewById(R.id.delBtnArea).setVisibility(View.GONE);

        // The bulk delete button is reachable only while delBtnArea is visible, which
        // switchDeleteMode limits to delete mode.
        view.findViewById(R.id.delBtn).setOnClickListener(v -> doBulkDelete());

        final ImageButton deleteIcon = view.findViewById(R.id.icon_delete);
        deleteIcon.setSelected(false);
        // Each tap on the trash icon toggles delete mode; the view is passed in because
        // switchDeleteMode looks its widgets up from it.
        deleteIcon.setOnClickListener(v -> switchDeleteMode(view));
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected void onResumeInnerProcess() {
        // onResumeInnerProcess runs on every resume, so the isFirst check limits the initial API
        // chain to one run.
        if (isFirst) {
            isFirst = false;

            firstCallApis();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MenuBtn menubtn = new MenuBtn(getActivity());
        // Uses "5" as the tab number when the caller passed none; it relies on getArguments()
        // being non-null, which newInstance guarantees.
        menubtn.menuBtn(getArguments().getString("tabNo", "5"), getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the helper first, so camera and picker results reach their
        // listeners whatever the request code is.
        takeImageHelper.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ALBUM_VIEW) {
            switch (resultCode) {
                case MyAlbumExpandingViewFragment.RESULT_CHANGED: {
                    // After a change in the expanding view the list is reloaded from offset 0,
                    // except while the inherited needRestoration flag is set.
                    if (!needRestoration) {
                        takeMyAlbumList(true);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public boolean handleBackKey() {
        // Back first leaves delete mode and clears its selections; only a second press closes the
        // activity. The key is consumed in both cases.
        if(isDeleteMode) {
            switchDeleteMode(getView());
        } else {
            getActivity().finish();
            // Passing 0 for both animations closes the screen with no transition.
            getActivity().overridePendingTransition(0, 0);
        }
        return true;
    }

    private void switchDeleteMode(@NonNull View view) {
        final ImageButton deleteIcon = view.findViewById(R.id.icon_delete);
        final View delBtnArea = view.findViewById(R.id.delBtnArea);
        final SwipeRefreshLayout srl = view.findViewById(R.id.swipe_refresh_layout);

        // The branches read the old value of isDeleteMode, which is flipped only at the end of the
        // method.
        if (isDeleteMode) {
            deleteIcon.setSelected(false);
            delBtnArea.setVisibility(View.GONE);

            // Leaving delete mode drops every check mark, so a later entry into delete mode starts
            // with nothing selected.
            clearCheckStatus();

            srl.setEnabled(true);
        } else {
            deleteIcon.setSelected(true);
            delBtnArea.setVisibility(View.VISIBLE);

            // Swipe refresh is disabled while selecting, because a reload would clear
            // albumDataList and lose the checked items.
            srl.setEnabled(false);
        }
        isDeleteMode = !isDeleteMode;
    }

    /**
     * Runs the profile fetch, then the first album page; if either fails, onCancel only dismisses
     * the dialog and the profile area stays hidden.
     */
    private void firstCallApis() {
        final LemonProgressDialog lemonProgressDialog = new LemonProgressDialog(getActivity());
        lemonProgressDialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        boolean isMale = CommonUtility.getIsMale(getContext());
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // isDestroyView guards against touching views or dialogs whose view has already
                // been destroyed by the time the async callback arrives.
                if (isDestroyView) {
                    return;
                }
                lemonProgressDialog.dismiss();

                final View view = getView();
                if (view == null) {
                    return;
                }

                // Safe to call here because onFinish follows a successful callMyProfileApi, which
                // set profileImageData.
                setProfileImage();
                view.findViewById(R.id.my_profile_image_area).setVisibility(View.VISIBLE);

                // callMyAlbumListApi appended items without notifying, so the grid is refreshed
                // only once, after the whole chain has finished.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }

                lemonProgressDialog.dismiss();
            }
        });

        supporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                callMyProfileApi(apiCallSupporter);
            }
        });

        supporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                callMyAlbumListApi(apiCallSupporter);
            }
        });

        supporter.start();
    }

    private void callMyProfileApi(@NonNull final ApiCallSupporter supporter) {
        ApiMyProfile api = new ApiMyProfile();
        api.setShowProgressDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject header, JSONObject response) {
                // The profile data is parsed from the response header, not the body; a null result
                // is treated like a failure and cancels the rest of the chain.
                UserProfileData data = UserProfileData.fromJSON(header);

                if (data == null) {
                    supporter.cancel();
                    return;
                }

                // A new holder replaces the old one on each success, so setProfileImage always
                // reads the latest server state.
                profileImageData = new ProfileImageData();
                profileImageData.gender = data.getGender();
                profileImageData.photoId = data.getPhotoId();
                profileImageData.photoUrl = data.getPhotoUrl();
                profileImageData.thumbnail = data.getThumbnail();
                profileImageData.photoViewStatus = data.getPhotoViewStatus();

                // Hands control to the next queued callable, or to onFinish when this was the last
                // one.
                supporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                supporter.cancel();
            }
        });
        api.send(getActivity());
    }

    private void callMyAlbumListApi(@NonNull final ApiCallSupporter supporter) {
        ApiMyAlbumList api = new ApiMyAlbumList();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject boby, JSONObject header) {
                // A null body yields an empty list, which then marks the end of paging.
                List<AlbumData> list = new ArrayList<>();
                if (boby != null) {
                    list.addAll(AlbumData.parseOrderlyJson(boby));
                }

                int size = 0;

                // Items already in the list are skipped and not counted. For example, a page of 20
                // with 3 already present adds 17 and moves offset from 20 to 37.
                for (AlbumData data : list) {
                    if (!albumDataList.contains(data)) {
                        albumDataList.add(data);
                        size++;
                    }
                }

                offset += size;
                // The end of paging depends on the raw page being empty, not on how many were new,
                // so a page made only of duplicates does not stop paging.
                noMoreAlbumData = list.isEmpty();
                supporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                supporter.cancel();
            }
        });
        // Sends the current offset; callers that want the first page must call clearMyAlbumList
        // beforehand so that offset is 0.
        api.send(getActivity(), this.offset);
    }

    /**
     * With doClearData false this loads the next page for scroll paging; with true it resets the
     * list and reloads from the start.
     */
    private void takeMyAlbumList(boolean doClearData) {
        // Paging requests stop once the server has returned an empty page, but a reset still goes
        // through because it clears noMoreAlbumData.
        if (!doClearData && noMoreAlbumData) {
            return;
        }

        // A reset that arrives during a running load is dropped rather than queued.
        if (alreadyRunningLoadAlbumData) {
            return;
        }

        // The list is cleared before the request so that callMyAlbumListApi sends offset 0 and the
        // grid empties at once.
        if (doClearData) {
            clearMyAlbumList();
        }

        alreadyRunningLoadAlbumData = true;

        final LemonProgressDialog lemonProgressDialog = new LemonProgressDialog(getActivity());
        lemonProgressDialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // The guard is cleared before the isDestroyView check, so it never stays set after
                // a callback.
                alreadyRunningLoadAlbumData = false;

                if (isDestroyView) {
                    return;
                }
                lemonProgressDialog.dismiss();

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel(String tag) {
                // Cleared on failure too; otherwise a single error would block every later load.
                alreadyRunningLoadAlbumData = false;

                if (isDestroyView) {
                    return;
                }

                lemonProgressDialog.dismiss();
            }
        });

        supporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                callMyAlbumListApi(apiCallSupporter);
            }
        });

        supporter.start();
    }

    /**
     * Resets all three paging values together; leaving noMoreAlbumData set would block later
     * scroll paging.
     */
    private void clearMyAlbumList() {
        this.offset = 0;
        albumDataList.clear();
        adapter.notifyDataSetChanged();
        this.noMoreAlbumData = false;
    }

    private void setProfileImage() {
        // The placeholder depends on the gender from the last profile fetch; any value other than
        // Male selects the woman image.
        int resId = (profileImageData.gender == UserData.Gender.Male) ?
                R.drawable.non_img_middle_man : R.drawable.non_img_middle_woman;

        // The rounded placeholder is shown first, and Picasso replaces it later when a photo is
        // loaded.
        Bitmap defImage = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap mask = ImageUtil.getRoundedCircleBitmap(defImage);


        myProfileImageViewController.getMyProfImage().setImageBitmap(mask);


        final String url = profileImageData.thumbnail;
        final String status = profileImageData.photoViewStatus;

        //写真情報が欠けている場合は状態を"999"として扱う
        final String set_status = (TextUtils.equals(profileImageData.photoId, "0")
                || TextUtils.isEmpty(profileImageData.photoUrl)
                || TextUtils.isEmpty(url)) ? "999" : status;

        // The controller derives its current status from this string, and the status decides below
        // whether a photo is loaded at all.
        myProfileImageViewController.setupView(set_status);

        MyProfileImageViewController.ProfileImageStatus curStatus = myProfileImageViewController.getCurStatus();
        // No network load is made when the status is NG or NO_IMAGE, so the placeholder remains.
        if(MyProfileImageViewController.ProfileImageStatus.NG != curStatus
                && MyProfileImageViewController.ProfileImageStatus.NO_IMAGE != curStatus){
            Picasso.get()
                    .load(url)
                    .transform(new CircleTransformation())
                    .into(myProfileImageViewController.getMyProfImage());
        }

        // The click listener is set again on each refresh, replacing the previous one on the same
        // view.
        myProfileImageViewController.getMyProfImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickMyProfileImage();
            }
        });

    }

    /**
     * Position 0 is the add-picture cell and the other positions are album items. isDeleteMode
     * decides whether a tap selects items or acts on them.
     */
    private void onClickThumbnail(View v, int position, AlbumData data) {

        //編集モード時
        if (isDeleteMode) {
            //数珠つなぎアイテムをタップした場合は何もしない
            if (position == 0) {
                return;
            }

            //チェックされていたらチェックを外す
            if (data.isChecked()) {
                data.setChecked(false);
                // The overlay is toggled directly on the tapped cell instead of through
                // notifyDataSetChanged, so the whole grid is not redrawn.
                v.findViewById(R.id.select_album).setVisibility(View.GONE);
            } else {
                //チェックされていなければチェックをつける
                data.setChecked(true);
                v.findViewById(R.id.select_album).setVisibility(View.VISIBLE);
            }
        } else {

            //数珠つなぎアイテムをタップした場合の処理
            if (position == 0) {

                //規約画面を出すか選択
                if (CheckPrivacyPolicyHandler.isPicChecked(getContext())) {
                    //画像選択へ
                    startPictureSelector(
                            CommonPictureSelectorDialog.Mode.NORMAL,
                            takeAlbumImageListener
                    );
                } else {
                    // The picker is shown only after the user agrees, and agreeing is stored so
                    // this dialog is skipped afterwards.
                    CheckPrivacyPolicyDialog dialog = new CheckPrivacyPolicyDialog(getActivity(), R.string.check_privacy_policy_dialog_pic_register_text);
                    dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                        @Override
                        public void onClickAgree(DialogInterface dialogInterface) {
                            //規約同意済みとして書き込み
                            CheckPrivacyPolicyHandler.writePicChecked(getContext());
                            //画像選択へ
                            startPictureSelector(
                                    CommonPictureSelectorDialog.Mode.NORMAL,
                                    takeAlbumImageListener
                            );
                        }

                        // Disagreeing simply closes the dialog without selecting anything.
                        @Override
                        public void onClickDisagree(DialogInterface dialogInterface) {

                        }
                    });

                    dialog.show();
                }
            } else {
                //画像拡大

                //アルバムペナルティチェック
                if (CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) {
                    // Opening an enlarged view is blocked while the album penalty applies.
                    CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity());
                } else {
                    // The index is looked up by equality in the full list, because the grid
                    // position is shifted by the add cell.
                    final int orgIndex = albumDataList.indexOf(data);

                    SubListRange range;

                    // Only the part of the list chosen by SubListRange, built from the total
                    // count, 100 and the tapped index, is sent to the activity, and the start
                    // index given to it is relative to that sublist.
                    range = new SubListRange(albumDataList.size(), 100, orgIndex);

                    List<AlbumData> subList = range.subList(albumDataList);
                    ArrayList<Bundle> bundleList = AlbumUtils.albumDataListToBundleArray(subList);

                    Intent intent = new Intent(getActivity(), MyAlbumExpandingViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    intent.putExtra("key_album_view_start_index",
                            range.getIndexOfSubList());
                    intent.putExtra("key_album_view_data", bundleList);

                    startActivityForResult(intent, REQUEST_CODE_ALBUM_VIEW);
                }
            }
        }
    }

    /**
     * In delete mode a tap toggles selection of the profile photo, but only when one exists; in
     * normal mode it opens the picker for a new photo or a replacement.
     */
    private void onClickMyProfileImage() {
        //編集モード時
        if (isDeleteMode) {

            if(myProfileImageViewController.getCurStatus() !=
                    MyProfileImageViewController.ProfileImageStatus.NO_IMAGE) {
                myProfileImageViewController.setSelected(!myProfileImageViewController.getSelected());
            }

        } else {//通常時
            // NORMAL is used when there is no photo and CHANG when one exists, so the selector can
            // offer different choices.
            CommonPictureSelectorDialog.Mode mode = myProfileImageViewController.getCurStatus()
                    == MyProfileImageViewController.ProfileImageStatus.NO_IMAGE
                    ? CommonPictureSelectorDialog.Mode.NORMAL
                    : CommonPictureSelectorDialog.Mode.CHANG
                    ;

            // A final copy is kept for use inside the anonymous dialog listener.
            final CommonPictureSelectorDialog.Mode constMode = mode;


            //規約画面を出すか選択
            if (CheckPrivacyPolicyHandler.isPicChecked(getContext())) {
                //画像選択へ
                startPictureSelector(mode, takeProfileImageListener);
            } else {
                CheckPrivacyPolicyDialog dialog = new CheckPrivacyPolicyDialog(getActivity(), R.string.check_privacy_policy_dialog_pic_register_text);
                dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                    @Override
                    public void onClickAgree(DialogInterface dialogInterface) {
                        //規約同意済みとして書き込み
                        CheckPrivacyPolicyHandler.writePicChecked(getContext());
                        //画像選択へ
                        startPictureSelector(constMode, takeProfileImageListener);
                    }

                    @Override
                    public void onClickDisagree(DialogInterface dialogInterface) {

                    }
                });

                dialog.show();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the helper persist its capture state, which onCreate then hands back to
        // onCreateInCalledActivity.
        takeImageHelper.onSaveInstanceStateInCalledActivity(outState);
    }

    /**
     * Whatever the selector returns is routed through takeProfileImage, and targetListener decides
     * whether the captured file goes to the profile or to the album.
     */
    private void startPictureSelector(CommonPictureSelectorDialog.Mode mode,
                                      @NonNull TakeImageHelper.TakeImageHelperListener targetListener) {
        CommonPictureSelectorDialog pictureSelector = new CommonPictureSelectorDialog(getActivity(), mode);
        pictureSelector.setCommonPictureSelectorListener(new CommonPictureSelectorDialog.CommonPictureSelectorListener() {
            @Override
            public void onSelect(CommonPictureSelectorDialog.SelectStatus status) {
                takeProfileImage(status, targetListener);
            }
        });
        pictureSelector.show();
    }

    /**
     * 送信プロフィール画像を撮る
     *
     * @param status CAMERA 撮影、 LIBRARY アップロード、 DELETE 削除
     */
    private void takeProfileImage(final CommonPictureSelectorDialog.SelectStatus status,
                                  final TakeImageHelper.TakeImageHelperListener takeImageListener) {
        // The listener is stored before the switch, so goCamera gets the same one through the
        // permission callback.
        this.takeImageListener = takeImageListener;
        switch (status) {
            case CAMERA: {
                //アルバムペナルティチェック
                if (CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) {
                    CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity());
                    return;
                }

                //カメラパーミッションチェック
                PermissionSupport.checkCameraPermission((AppCompatActivity) getActivity(), () -> {
                    this.goCamera(takeImageListener);
                });

                break;
            }
            case LIBRARY: {
                //アルバムペナルティチェック
                if (CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) {
                    CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity());
                    return;
                }

                // Sets the listener before starting the picker so that the result delivered
                // through onActivityResult reaches the right handler.
                takeImageHelper.setTakeImageHelperListener(takeImageListener);
                takeImageHelper.takeFromImagePicker(true, null);
                break;
            }
            case DELETE: {
                // A delete choice asks for confirmation first instead of deleting at once.
                this.deleteProfileImage();
                break;
            }
            default: {
                break;
            }
        }
    }

    public void goCamera(TakeImageHelper.TakeImageHelperListener takeImageListener) {
        // The helper can be null only before onCreate has run, in which case the request is
        // ignored.
        if (takeImageHelper != null) {
            takeImageHelper.setTakeImageHelperListener(takeImageListener);
            takeImageHelper.takeFromCamera(true, null);
        }
    }

    private void deleteProfileImage() {
        ConfirmImageDeleteDialog confirmImageDeleteDialog = new ConfirmImageDeleteDialog(getActivity());
        confirmImageDeleteDialog.setOnAppGenericDialogListener(new OnAppGenericDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the dialog's delete button proceeds; any other choice leaves the photo in
                // place.
                if (which == ConfirmImageDeleteDialog.ID_DELETE) {
                    doDeleteProfileImage();
                }
            }
        });
        confirmImageDeleteDialog.show();
    }

    /**
     * Re-fetches only what changed: the profile, the album or both. An empty chain is started when
     * both flags are false.
     */
    private void updateImages(final boolean isChangedProfile, final boolean isChangedAlbum) {
        final LemonProgressDialog lemonProgressDialog = new LemonProgressDialog(getActivity());
        lemonProgressDialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                lemonProgressDialog.dismiss();

                // Redraws the profile from the holder that callMyProfileApi just refreshed in the
                // same chain.
                if (isChangedProfile) {
                    setProfileImage();
                }

                if (isChangedAlbum) {
                    // takeMyAlbumList(true) then resets and reloads the list and ends with
                    // notifyDataSetChanged, which this listener does not call itself.
                    takeMyAlbumList(true);
                }
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }

                lemonProgressDialog.dismiss();
            }
        });

        if (isChangedProfile) {
            supporter.add(new ApiCallable() {
                @Override
                public void call(ApiCallSupporter apiCallSupporter) {
                    callMyProfileApi(apiCallSupporter);
                }
            });
        }

        if (isChangedAlbum) {
            supporter.add(new ApiCallable() {
                @Override
                public void call(ApiCallSupporter apiCallSupporter) {
                    // Cleared inside the callable so offset is 0 at the moment the request is
                    // sent, after any earlier callables in the chain have run.
                    clearMyAlbumList();
                    callMyAlbumListApi(apiCallSupporter);
                }
            });
        }

        supporter.start();
    }

    /**
     * Deletes and then re-fetches the profile, so setProfileImage shows the state after the
     * delete; if the delete fails, the fetch is never sent.
     */
    private void doDeleteProfileImage() {
        final LemonProgressDialog lemonProgressDialog = new LemonProgressDialog(getActivity());
        lemonProgressDialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                lemonProgressDialog.dismiss();
                setProfileImage();
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }

                lemonProgressDialog.dismiss();
            }
        });

        // The order matters: the profile fetch has to follow the delete so that it returns the
        // updated state.
        supporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                callProfilePhotoDeleteApi(apiCallSupporter);
            }
        });

        supporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                callMyProfileApi(apiCallSupporter);
            }
        });

        supporter.start();
    }

    private void callProfilePhotoDeleteApi(@NonNull final ApiCallSupporter supporter) {
        ApiProfilePhotoDelete apiProfilePhotoDelete = new ApiProfilePhotoDelete();
        apiProfilePhotoDelete.setShowProgressDialog(false);
        apiProfilePhotoDelete.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject header, JSONObject response) {
                supporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                supporter.cancel();
            }
        });
        apiProfilePhotoDelete.send(getActivity());
    }

    /**
     * Uploads a captured file as the new profile photo, then reloads both the profile and the
     * album.
     */
    private TakeImageHelper.TakeImageHelperListener takeProfileImageListener = new TakeImageHelper.TakeImageHelperListener() {
        @Override
        public void onSuccess(File file, Bundle passThroughBundle) {
            // The helper's listener is cleared so that a later capture result is not delivered
            // here again.
            takeImageHelper.setTakeImageHelperListener(null);

            String path = file.getPath();

            ApiProfilePhotoReg api = new ApiProfilePhotoReg();
            api.setShowProgressDialog(true);
            api.setApiSendListener(new ApiSendListener() {
                @Override
                public void success(JSONObject header, JSONObject response) {
                    if (isDestroyView) {
                        return;
                    }
                    // The album is refreshed as well as the profile after a profile upload.
                    updateImages(true, true);
                    ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u5199\u771f\u8a2d\u5b9a");
                    ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u30d7\u30ed\u30d5\u5199\u771f\u8a2d\u5b9a");
                }

                @Override
                public void error(int errorCode, String errorMessage) {

                }
            });
            api.send(getActivity(), path);
        }

        @Override
        public void onError(Bundle passThroughBundle) {
            takeImageHelper.setTakeImageHelperListener(null);
        }
    };

    /**
     * Uploads a captured file to the album, then reloads only the album list from offset 0.
     */
    private TakeImageHelper.TakeImageHelperListener takeAlbumImageListener = new TakeImageHelper.TakeImageHelperListener() {
        @Override
        public void onSuccess(File file, Bundle passThroughBundle) {
            takeImageHelper.setTakeImageHelperListener(null);

            String path = file.getPath();

            ApiAlbumRegUp api = new ApiAlbumRegUp();
            api.setShowProgressDialog(true);
            api.setApiSendListener(new ApiSendListener() {
                @Override
                public void success(JSONObject header, JSONObject response) {
                    if (isDestroyView) {
                        return;
                    }
                    updateImages(false, true);
                    ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u5199\u771f\u8a2d\u5b9a");
                }

                @Override
                public void error(int errorCode, String errorMessage) {

                }
            });
            api.send(getActivity(), path);
        }

        @Override
        public void onError(Bundle passThroughBundle) {
            takeImageHelper.setTakeImageHelperListener(null);
        }
    };

    /**
     * Gathers the album ids that are checked together with the profile selection, and asks for
     * confirmation only when there is something to delete.
     */
    private void doBulkDelete() {
        final List<String> delIds = new ArrayList<>();

        for(AlbumData data : albumDataList) {
            if(data.isChecked()) {
                delIds.add(data.getAlbumId());
            }
        }

        // Both flags are computed before the dialog opens, so later changes to the selection do
        // not affect this delete.
        final boolean isProfileSelected = myProfileImageViewController.getSelected();
        final boolean isAlbumSelected = !delIds.isEmpty();

        //プロフィール画像もアルバムも削除対象がない
        if(!isProfileSelected && !isAlbumSelected) {

            return;
        }

        ConfirmImageDeleteDialog dialog = new ConfirmImageDeleteDialog(getActivity());
        dialog.setOnAppGenericDialogListener(new OnAppGenericDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == ConfirmImageDeleteDialog.ID_DELETE) {
                    // delIds is the list captured when the button was pressed, not a new scan made
                    // after confirmation.
                    execBulkDelete(isProfileSelected, isAlbumSelected, delIds);
                }
            }

        });
        dialog.show();
    }

    /**
     * Deletes the profile photo first and the album images second in one chain; if any step fails,
     * the later steps are skipped and delete mode stays on.
     */
    private void execBulkDelete(final boolean isProfileSelected, final boolean isAlbumSelected,
                                @NonNull final List<String> delIds) {
        final LemonProgressDialog lemonProgressDialog = new LemonProgressDialog(getActivity());
        lemonProgressDialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {

            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                lemonProgressDialog.dismiss();
                // Leaves delete mode and clears the remaining selections before the re-fetch, so
                // the new list starts unchecked.
                switchDeleteMode(getView());
                // Only the sections that had a deletion are re-fetched.
                updateImages(isProfileSelected, isAlbumSelected);
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }

                lemonProgressDialog.dismiss();
            }
        });

        //プロ写削除
        if(isProfileSelected) {
            supporter.add(new ApiCallable() {
                @Override
                public void call(ApiCallSupporter apiCallSupporter) {
                    callProfilePhotoDeleteApi(apiCallSupporter);
                }
            });
        }

        //アルバム画像削除
        if(isAlbumSelected) {
            // The ids captured at confirmation time are passed into the callable.
            supporter.add((@NonNull final ApiCallSupporter apiCallSupporter) -> callAlbumDeleteApi(apiCallSupporter, delIds));
        }

        supporter.start();
    }

    private void callAlbumDeleteApi(@NonNull final ApiCallSupporter supporter,
            @NonNull final List<String> delIds) {
        ApiAlbumDelete api = new ApiAlbumDelete();
        api.setShowProgressDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject header, JSONObject response) {
                supporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                supporter.cancel();
            }
        });
        // All selected ids go in one request, converted to an array.
        api.send(getActivity(), delIds.toArray(new String[0]));
    }

    /**
     * Always clears the profile selection, but redraws the grid only when at least one album item
     * was checked.
     */
    private void clearCheckStatus() {
        boolean doNotify = false;

        myProfileImageViewController.setSelected(false);

        for (AlbumData albumData : this.albumDataList) {
            if (albumData.isChecked()) {
                doNotify = true;
                albumData.setChecked(false);
            }
        }

        if (doNotify) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showAboutAlbum() {
        CommonUsageDialog dialog = new CommonUsageDialog(getActivity(), CommonUsageDialog.UsageType.Album);
        dialog.show();
    }

    /**
     * Waits for the grid to lay out its current items before reading the last visible position,
     * then asks for the next page when the end of the data is visible.
     */
    private void loadNextDataIfLastPositionVisible() {
        NullCheckUtils.runIfNotNull(getView(), (view) -> {
            GridView grid = view.findViewById(R.id.over_scroll_grid_view);
            grid.post(() -> {
                //補助ビューをスクロールに含めてない点に注意
                if(grid.getLastVisiblePosition() == this.albumDataList.size()) {
                    takeMyAlbumList(false);
                }
            });
        });
    }

    /**
     * Plain holder for the profile fields that setProfileImage reads; it is replaced as a whole on
     * each successful profile fetch.
     */
    private static class ProfileImageData {
        UserData.Gender gender;
        String photoId;
        String photoUrl;
        String thumbnail;
        String photoViewStatus;
    }
}
