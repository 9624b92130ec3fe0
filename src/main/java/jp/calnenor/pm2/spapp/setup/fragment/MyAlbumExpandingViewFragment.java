/*
 * Full-screen pager that shows the user's album photos one at a time, lets the user replace the
 * current photo from camera or library or delete it, and reports whether anything changed. The
 * photo list arrives as bundles in the arguments, or in saved state after recreation, and is
 * parsed into albumDataList; setupView builds the pager on the first resume only. The adapter
 * reports each page it shows to changeCurrentItem, which loads the image and sets the arrows and
 * status text. Replacing a photo chains an upload and a status fetch through ApiCallSupporter and
 * then patches the current AlbumData, while deleting removes the entry once the server confirms.
 * isChanged survives through saved state and becomes RESULT_CHANGED when the screen closes.
 */
package jp.calnenor.pm2.spapp.setup.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiAlbumDelete;
import jp.calnenor.pm2.spapp.apis.ApiAlbumRegUp;
import jp.calnenor.pm2.spapp.apis.ApiAlbumViewStatus;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.apis.support.ApiCallable;
import jp.calnenor.pm2.spapp.bitmap.util.ImageApi;
import jp.calnenor.pm2.spapp.common.CheckPrivacyPolicyHandler;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog;
import jp.calnenor.pm2.spapp.customview.CommonPictureSelectorDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.album.AlbumUtils;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.ConfirmImageDeleteDialog;
import jp.calnenor.pm2.spapp.setup.widget.AlbumExpandingViewPagerAdapter;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

import org.json.JSONObject;

public class MyAlbumExpandingViewFragment extends Pm2BaseFragment {

    // ------------------------------------------------------------------------------- //
    // CONST
    // ------------------------------------------------------------------------------- //
    public static final int RESULT_CHANGED = 100;

    // ------------------------------------------------------------------------------- //
    // VIEW
    // ------------------------------------------------------------------------------- //
    private ViewPager viewPager;
    private TextView statusText;
    private ImageButton leftArrow;
    private ImageButton rightArrow;

    // ------------------------------------------------------------------------------- //
    // FIELD
    // ------------------------------------------------------------------------------- //
    private List<AlbumData> albumDataList;
    /**
     * Set in onCreate and cleared on the first resume, so setupView runs once per fragment
     * instance, after the view exists.
     */
    private boolean isFirst = false;
    /**
     * Mirrors the pager's scroll state. The camera and delete buttons ignore taps while a swipe is
     * in progress, so they act on a settled page.
     */
    private boolean isPagerScrollStateIdle = true;
    /**
     * Page to open on. It comes from the arguments, or from saved state, where onSaveInstanceState
     * stores the page being viewed.
     */
    private int startPosition = 0;

    /**
     * Becomes true once an upload or a delete succeeds. It is saved and restored, so a recreated
     * screen still reports the change.
     */
    private boolean isChanged = false;
    private ImageApi imageApi;
    /**
     * Camera and library helper whose success callback drives changeImage. It is created in
     * onCreate so that saved state and activity results reach it.
     */
    private TakeImageHelper takeImageHelper;

    // ------------------------------------------------------------------------------- //
    // INSTANCE
    // ------------------------------------------------------------------------------- //
    public static MyAlbumExpandingViewFragment newInstance(Bundle args) {
        MyAlbumExpandingViewFragment fragment = new MyAlbumExpandingViewFragment();
        if (args == null)
            args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MyAlbumExpandingViewFragment() {
        super();
        layoutId = R.layout.my_album_expanding_view;
    }

    // ------------------------------------------------------------------------------- //
    // LIFE CYCLE
    // ------------------------------------------------------------------------------- //
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Bundle> arrayListBundle;
        // needRestoration is inherited. Saved state is preferred over the arguments only when that
        // flag is set and a saved bundle exists; the saved list then holds any earlier deletions
        // and replaced photos.
        if(needRestoration && savedInstanceState != null) {
            startPosition = savedInstanceState.getInt("key_album_view_start_index", 0);
            arrayListBundle = savedInstanceState.getParcelableArrayList("key_album_view_data");
            isChanged = savedInstanceState.getBoolean("isChanged", isChanged);
        } else {
            startPosition = getArguments().getInt("key_album_view_start_index", 0);
            arrayListBundle = getArguments().getParcelableArrayList("key_album_view_data");
            isChanged = false;
        }
        albumDataList = new ArrayList<>();
        // A missing list leaves albumDataList empty instead of null.
        if(arrayListBundle != null) {
            for(Bundle bundle: arrayListBundle) {
                albumDataList.add(AlbumData.parseBundle(bundle));
            }
        }
        isFirst = true;
        imageApi = new ImageApi(getContext());
        takeImageHelper = new TakeImageHelper(this);
        // Only success is handled: the picked or captured file replaces the photo on the current
        // page.
        takeImageHelper.setTakeImageHelperListener(new TakeImageHelper.TakeImageHelperListener() {
            @Override
            public void onSuccess(File file, Bundle extra) {
                changeImage(file);
            }

            @Override
            public void onError(Bundle extra) {
                // 未使用
            }
        });
        // Lets the helper restore its own state from the saved bundle.
        takeImageHelper.onCreateInCalledActivity(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 閉じる
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackKey();
            }
        });
        // ステータステキスト
        statusText = view.findViewById(R.id.status_text);
        // 左矢印・右矢印
        leftArrow = view.findViewById(R.id.left_arrow);
        rightArrow = view.findViewById(R.id.right_arrow);
        // Both arrows start hidden. updatePagerArrow reveals them once the adapter reports the
        // first page shown.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        // 写真の撮り直し
        view.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a swipe does nothing, so the action cannot target a page the user
                // is leaving.
                if(!isPagerScrollStateIdle)
                    return;

                // Consent is asked until it is given. Agreeing stores the flag, so later taps go
                // straight to startCamera, and disagreeing does nothing.
                if(CheckPrivacyPolicyHandler.isPicChecked(getContext())) {
                    // 写真のプライバシーポリシーに同意済みなので、そのまま写真の選択ダイアログを表示する
                    startCamera();
                } else {
                    // 写真に関するプライバシーポリシーの同意を促す
                    CheckPrivacyPolicyDialog checkDialog = new CheckPrivacyPolicyDialog(getActivity(), R.string.check_privacy_policy_dialog_pic_register_text);
                    checkDialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                        @Override
                        public void onClickAgree(DialogInterface dialogInterface) {
                            // 処理を続行する
                            CheckPrivacyPolicyHandler.writePicChecked(getContext());
                            startCamera();
                        }

                        @Override
                        public void onClickDisagree(DialogInterface dialogInterface) {
                            // 何もしない
                        }
                    });
                    checkDialog.show();
                }

            }
        });
        // 写真の削除
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isPagerScrollStateIdle)
                    return;

                startDelete();
            }
        });

        // The adapter is attached later, in setupView on the first resume.
        viewPager = view.findViewById(R.id.album_view_pager);

    }

    @Override
    protected void onResumeInnerProcess() {
        // Later resumes, such as returning from the camera or picker, keep the existing pager and
        // its current page.
        if(isFirst) {
            isFirst = false;
            setupView();
        }
    }

    @Override
    protected void onPauseInnerProcess() {
        // 未使用
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the helper can hand the captured or picked image to its listener.
        takeImageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleBackKey() {
        if(isChanged) {
            getActivity().setResult(RESULT_CHANGED);
        }
        getActivity().finish();
        // Passing zero for both animations closes the screen with no transition.
        getActivity().overridePendingTransition(0,0);
        return true;
    }

    // ------------------------------------------------------------------------------- //
    // PROCESS
    // ------------------------------------------------------------------------------- //
    private void setupView() {
        // The page count is the list size. The adapter reports each page it shows through
        // CurrentItemListener, and that callback drives all per-page UI.
        AlbumExpandingViewPagerAdapter adapter = new AlbumExpandingViewPagerAdapter(startPosition);
        adapter.setPagerCount(albumDataList.size());
        adapter.setCurrentItemListener(new AlbumExpandingViewPagerAdapter.CurrentItemListener() {
            @Override
            public void onCurrentItem(int position, View root) {
                changeCurrentItem(position, root);
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 未使用
            }

            @Override
            public void onPageSelected(int position) {
                // 未使用
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than IDLE, meaning dragging or settling, blocks the camera and
                // delete buttons.
                isPagerScrollStateIdle = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        viewPager.setCurrentItem(startPosition);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
    }

    private void changeCurrentItem(int position, View root) {
        // The adapter position is used directly as the albumDataList index.
        AlbumData albumData = albumDataList.get(position);

        updatePagerArrow(position);

        ImageView imageView = root.findViewById(R.id.page_image_view);
        // 画像を読み込む
        Picasso.get().load(albumData.getPhotoUrl()).into(imageView);

        // Webのみの表現
        View coverView = root.findViewById(R.id.web_only_cover);
        // The cover is hidden first; only status 2 and unrecognised statuses show it again below.
        coverView.setVisibility(View.GONE);

        // ステータス
        switch(albumData.getStatus()) {
            case 0:
                statusText.setText("");
                break;
            case 1:
                statusText.setText(R.string.album_image_status_text_in_review);
                break;
            case 2:
                statusText.setText(R.string.album_image_expand_status_text_web_only);
                coverView.setVisibility(View.VISIBLE);
                break;
            default:
                statusText.setText(R.string.album_image_status_text_ng);
                coverView.setVisibility(View.VISIBLE);
                break;
        }

    }

    private void updatePagerArrow(int position) {
        // Example with three photos: position 0 shows only the right arrow, 1 shows both and 2
        // shows only the left. With a single photo, both arrows stay hidden.
        if(position == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
            if(albumDataList.size() == 1)
                rightArrow.setVisibility(View.INVISIBLE);
            else
                rightArrow.setVisibility(View.VISIBLE);

        } else if(albumDataList.size()-1 <= position) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);

        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private void startCamera() {
        // The user's choice is passed on to takeProfileImage.
        CommonPictureSelectorDialog dialog =  new CommonPictureSelectorDialog(getActivity(), CommonPictureSelectorDialog.Mode.CHANGE_NO_DELETE);
        dialog.setCommonPictureSelectorListener(new CommonPictureSelectorDialog.CommonPictureSelectorListener() {
            @Override
            public void onSelect(CommonPictureSelectorDialog.SelectStatus status) {
                takeProfileImage(status);
            }
        });
        dialog.show();
    }

    private void startDelete() {
        ConfirmImageDeleteDialog dialog = new ConfirmImageDeleteDialog(getActivity());
        // Only the delete button id goes on to execDelete; any other button does nothing here.
        dialog.setOnAppGenericDialogListener(new OnAppGenericDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ボタン押下
                if (which == ConfirmImageDeleteDialog.ID_DELETE) {
                    // 削除を続行
                    execDelete();
                }
            }
        });
        dialog.show();
    }

    private void execDelete() {
        // The position and album ID are captured before the request. The success callback
        // therefore removes the entry that was on screen when delete was confirmed, even if the
        // user swipes in the meantime.
        final int curPos = viewPager.getCurrentItem();
        String albumId = albumDataList.get(curPos).getAlbumId();
        ApiAlbumDelete apiAlbumDelete = new ApiAlbumDelete();
        // The API class shows its own progress dialog while the request runs.
        apiAlbumDelete.setShowProgressDialog(true);
        apiAlbumDelete.setApiSendListener(new ApiSendListener() {

            @Override
            public void success(JSONObject obj, JSONObject extra) {
                // isDestroyView is inherited. If the view is gone, neither the list nor the pager
                // is touched.
                if(isDestroyView)
                    return;
                isChanged = true;
                // 削除後、pagerを更新するとcurPosの位置に次の画像が表示される
                albumDataList.remove(curPos);
                // Deleting the last photo closes the screen. Because isChanged was just set, the
                // caller still receives RESULT_CHANGED.
                if(albumDataList.size() == 0) {
                    handleBackKey();
                    return;
                }
                updateViewPager();
            }

            @Override
            public void error(int apiCode, String s) {

            }
        });
        // The API takes an array of IDs; here it carries a single one.
        apiAlbumDelete.send(getActivity(), new String[]{ albumId });
    }

    private void updateViewPager() {
        // Refreshes the adapter's page count from the list and signals a data change after a
        // removal or a photo update.
        AlbumExpandingViewPagerAdapter adapter = ((AlbumExpandingViewPagerAdapter)viewPager.getAdapter());
        adapter.setPagerCount(albumDataList.size());
        adapter.notifyDataSetChanged();
    }

    private void takeProfileImage(CommonPictureSelectorDialog.SelectStatus status) {
        switch(status) {
            // CAMERA goes through the album penalty check and then the camera permission check,
            // which is given goCamera as its callback. LIBRARY goes through the same penalty check
            // and then straight to the image picker. A penalised user only sees the penalty
            // dialog.
            case CAMERA:
                if(CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) {
                    // アルバムペナルティの場合
                    CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity());
                } else {
                    // 権限チェックをする
                    PermissionSupport.checkCameraPermission((AppCompatActivity) getActivity(), this::goCamera);
                }
                break;
            case LIBRARY:
                if(CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) {
                    // アルバムペナルティの場合
                    CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity());
                } else {
                    // カメラへ飛ばずにライブラリーへ飛ばす
                    takeImageHelper.takeFromImagePicker(true, null);
                }

                break;
            // Any other selection does nothing.
            default:
                break;
        }
    }

    /**
     * カメラ画面を呼び出す。
     */
    public void goCamera() {
        // Does nothing when onCreate has not yet created the helper.
        if (takeImageHelper != null) {
            takeImageHelper.takeFromCamera(true, null);
        }
    }

    private void changeImage(File file) {
        // Before setupView has run (e.g. a result delivered after recreation), the pager has no
        // adapter yet, so the restored start position is the page the user was viewing.
        final int currPos = (viewPager == null || viewPager.getAdapter() == null)
                ? startPosition : viewPager.getCurrentItem();
        // albumData is captured here, so the later callback patches this entry even if the user
        // moves to another page during the upload.
        final AlbumData albumData = albumDataList.get(currPos);
        String albumId = albumData.getAlbumId();
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        // One dialog covers both calls, which is why each API below is told not to show its own.
        progressDialog.show();
        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // Both callbacks dismiss the dialog unless the view has been destroyed; only
                // onFinish applies the result.
                if(isDestroyView)
                    return;
                progressDialog.dismiss();
                // Data stored under the tag of the second call. It is null when the status
                // response had no Images object, and the entry is then left unchanged.
                Bundle bundle = apiCallSupporter.getData("callAlbumViewStatusApi");
                if(bundle == null)
                    return;
                AlbumData newStatusData = AlbumData.parseBundle(bundle);
                // 画像を更新
                albumData.setStatus(newStatusData.getStatus());
                albumData.setPhotoId(newStatusData.getPhotoId());
                albumData.setPhotoUrl(newStatusData.getPhotoUrl());
                albumData.setThumbnail(newStatusData.getThumbnail());
                updateViewPager();
            }

            @Override
            public void onCancel(String s) {
                if(isDestroyView)
                    return;
                progressDialog.dismiss();
            }
        });
        // The path and album ID are captured now for the callables, which run later through the
        // supporter.
        final String path = file.getPath();
        // First step: upload the file. Success calls next(), and failure calls cancel().
        apiCallSupporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                // API: アルバム更新
                callAlbumRegUpApi(apiCallSupporter, path, albumId);
            }
        });
        // Second step, tagged so that onFinish can read its result back with getData.
        apiCallSupporter.add(new ApiCallable() {
            @Override
            public void call(ApiCallSupporter apiCallSupporter) {
                // 画像ステータス取得API
                callAlbumViewStatusApi(apiCallSupporter, albumId);
            }
        }, "callAlbumViewStatusApi");
        apiCallSupporter.start();
    }

    private void callAlbumRegUpApi(final ApiCallSupporter apiCallSupporter, String path, String albumId) {
        ApiAlbumRegUp apiAlbumRegUp = new ApiAlbumRegUp();
        apiAlbumRegUp.setShowProgressDialog(false);
        apiAlbumRegUp.setApiSendListener(new ApiSendListener() {

            @Override
            public void success(JSONObject obj, JSONObject extra) {
                // Set as soon as the upload succeeds, so the caller is told of the change even if
                // the status fetch fails.
                isChanged = true;
                ReproHelper.track("【完了】写真設定");
                // Advances the chain to the status fetch.
                apiCallSupporter.next();
            }

            @Override
            public void error(int apiCode, String s) {
                // Cancels the chain instead of advancing it, so onCancel runs and the status fetch
                // is not reached.
                apiCallSupporter.cancel();
            }
        });
        apiAlbumRegUp.send(getActivity(), path, albumId);
    }

    private void callAlbumViewStatusApi(final ApiCallSupporter apiCallSupporter, final String albumId) {
        ApiAlbumViewStatus apiAlbumViewStatus = new ApiAlbumViewStatus();
        apiAlbumViewStatus.setShowProgressDialog(false);
        apiAlbumViewStatus.setApiSendListener(new ApiSendListener() {

            @Override
            public void success(JSONObject obj, JSONObject extra) {
                // 取得できたデータをBundleの形式でsupportorにセット
                if(obj != null) {
                    // view_status is read from the top level and the photo fields from the nested
                    // Images object. Missing fields default to empty strings.
                    JSONObject images = obj.optJSONObject("Images");
                    if(images != null) {
                        AlbumData albumData = new AlbumData();
                        albumData.setAlbumId(albumId);
                        albumData.setStatus(AlbumData.getViewStatus(obj.optString("view_status", "")));
                        albumData.setPhotoId(images.optString("photo_id", ""));
                        albumData.setPhotoUrl(images.optString("photo_url", ""));
                        albumData.setThumbnail(images.optString("thumbnail", ""));
                        // Stored under the tag of the step now running, which is the tag given to
                        // this call in changeImage.
                        final String currentTag = apiCallSupporter.getCurrentTag();
                        apiCallSupporter.addData(currentTag, albumData.toBundle());
                    }
                }
                // Advances even when nothing was stored, so the chain still finishes and onFinish
                // finds no data.
                apiCallSupporter.next();
            }

            @Override
            public void error(int apiCode, String s) {
                // 失敗の場合はフローを継続しない (画面の切り替えなし)
                apiCallSupporter.cancel();
            }
        });
        apiAlbumViewStatus.send(getActivity(), albumId);
    }

    // ------------------------------------------------------------------------------- //
    // SAVE STATE
    // ------------------------------------------------------------------------------- //
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current page is saved under the start-index key, so the recreated pager reopens on
        // the same photo.
        outState.putInt("key_album_view_start_index", viewPager.getCurrentItem());
        // The list is saved as edited, with deletions and replaced photos, not as first received.
        outState.putParcelableArrayList("key_album_view_data", AlbumUtils.albumDataListToBundleArray(albumDataList));
        outState.putBoolean("isChanged", isChanged);
        // The helper saves its own state into the same bundle, matching onCreateInCalledActivity
        // in onCreate.
        takeImageHelper.onSaveInstanceStateInCalledActivity(outState);
    }

}
