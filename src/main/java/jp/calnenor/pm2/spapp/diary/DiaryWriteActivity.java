/*
 * A screen for writing a new diary entry or editing an existing one, with a title, a body and up
 * to two pictures. Each of the two picture slots is driven by a SelectPictureViewController. The
 * slot's view carries a PicHolder tag that records its slot number and current file path. A
 * slide-up menu lets the user take, pick, replace or delete a picture, and the TakeImageHelper
 * listener hands the chosen file to setPicture. send checks the text and compares the current slot
 * paths with the ones the screen opened with to build per-slot update flags. It then calls the
 * create API or the edit API, depending on whether a diary id was passed, and the result codes
 * tell the caller how the screen ended.
 */
package jp.calnenor.pm2.spapp.diary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiDiaryEdit;
import jp.calnenor.pm2.spapp.apis.ApiDiaryWrite;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.CheckPrivacyPolicyHandler;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;
import jp.calnenor.pm2.spapp.util.UiUtils;

import org.json.JSONObject;

public class DiaryWriteActivity extends Pm2BaseAppCompatActivity {

    /**
     * The two slot controllers share the listener set in onCreate and expose a NONE or SELECTED
     * state, which setPicture and deleteImage read to decide where a picture goes.
     */
    private SelectPictureViewController selectPicViewController1;
    private SelectPictureViewController selectPicViewController2;

    /**
     * The slot views' tags hold the PicHolder whose path send, onSaveInstanceState and deleteImage
     * read, so the tags must be set in onCreate before any of those run.
     */
    private View selectPicView1;
    private View selectPicView2;

    /**
     * These keys are used both for the intent extras that open the screen and for the saved
     * instance state, so initView restores from either source in the same way.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_BODY = "key_body";
    public static final String KEY_PIC_1 = "key_pic_1";
    public static final String KEY_PIC_2 = "key_pic_2";
    public static final String KEY_DIARY_ID = "key_diary_id";
    /**
     * This flag only picks the header text and the analytics label; whether a create or an edit
     * request is sent depends on diaryId instead.
     */
    public static final String KEY_NEW_CREATE = "key_new_create";

    private TakeImageHelper takeImageHelper;

    /**
     * SHOWN while the picture menu is open; onBackPressed reads it to close the menu instead of
     * finishing the screen.
     */
    private PicSelectorViewState picSelectorViewState = PicSelectorViewState.CLOSED;

    /**
     * An empty id makes send call createRequest, and any other value makes it call updateRequest
     * with this id.
     */
    private String diaryId;

    /**
     * This is a snapshot of the pictures the screen opened with: status 1 and the path when a
     * non-empty extra was given, otherwise 0 and an empty path. send compares the current slot
     * paths against it to decide which slots changed.
     */
    private int initPicStatus1 = 0;
    private String initPicImage1 = "";
    private int initPicStatus2 = 0;
    private String initPicImage2 = "";

    /**
     * This is set just before each API call and read by endNormal to pick the result code.
     */
    private boolean isUpdate; // 存在するひとりごとを更新するか？（falseの時は新たに作成する）
    private boolean isNewCreate = false; // 新たにひとりごとを作成するか

    /**
     * 送信完了後の画面遷移先
     */
    public static final int ACTIVITY_RESULT_SEND_OK = 100;

    /**
     * 送信完了後の画面遷移先
     */
    public static final int ACTIVITY_RESULT_UPDATE_OK = 101;

    /**
     * 書込制限されている
     */
    public static final int ACTIVITY_RESULT_WRITE_RESTRICTION = 200;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_diary_write);

        //初期化処理
        //return btn
        findViewById(R.id.rtnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One listener serves both slots; onClickPicButton tells them apart by the PicHolder in
        // the tapped view's tag.
        SelectPictureViewController.SelectPictureViewListener listener = new SelectPictureViewController.SelectPictureViewListener() {
            @Override
            public void onClick(View v, SelectPictureViewController.SelectPictureState state) {
                onClickPicButton(v, state);
            }
        };

        selectPicView1 = findViewById(R.id.diary_write_picture_view_1);
        // The number stored here is how the menu, startCameraData and setPicture know which slot a
        // tap or a returned picture belongs to.
        PicHolder holder1 = new PicHolder();
        holder1.number = 1;
        selectPicView1.setTag(holder1);
        selectPicViewController1 = new SelectPictureViewController(selectPicView1);
        selectPicViewController1.setSelectPictureViewListener(listener);

        selectPicView2 = findViewById(R.id.diary_write_picture_view_2);
        PicHolder holder2 = new PicHolder();
        holder2.number = 2;
        selectPicView2.setTag(holder2);
        selectPicViewController2 = new SelectPictureViewController(selectPicView2);
        selectPicViewController2.setSelectPictureViewListener(listener);

        // 最初は非表示
        selectPicView1.setVisibility(View.INVISIBLE);
        // On a fresh screen slot 1 is hidden and only slot 2 can be tapped. setPicture then moves
        // a picture added through slot 2 into slot 1 while slot 1 is empty, and makes slot 1
        // visible at that point.
        selectPicView2.setVisibility(View.VISIBLE);

        // 画像の選択
        takeImageHelper = new TakeImageHelper(this);
        // On success the picture is shown and the menu slides closed; an error leaves the menu
        // open and changes nothing.
        takeImageHelper.setTakeImageHelperListener(new TakeImageHelper.TakeImageHelperListener() {
            @Override
            public void onSuccess(File file, Bundle extra) {
                setPicture(file, extra);
                closePictureSelector();
            }

            @Override
            public void onError(Bundle extra) {
            }
        });
        // The saved state, which is null on first launch, is handed over here so the helper can
        // pair it with onSaveInstanceStateInCalledActivity.
        takeImageHelper.onCreateInCalledActivity(bundle);

        picSelectorViewState = PicSelectorViewState.CLOSED;

        // 送信ボタンを設定
        View fb = findViewById(R.id.diary_send_button);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        // 新たにひとりごとを作成するか、既にあるひとりごとを更新するか
        isNewCreate = getIntent().getBooleanExtra(KEY_NEW_CREATE, false);

        // These stay empty when the intent has no extras, which marks both slots as having started
        // without a picture.
        String picture1 = "";
        String picture2 = "";
        diaryId = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // ひとりごとIDの取得
            diaryId = extras.getString(KEY_DIARY_ID, "");

            // 画像の設定
            picture1 = extras.getString(KEY_PIC_1, "");
            picture2 = extras.getString(KEY_PIC_2, "");
        }

        // The snapshot is reset first, so a slot counts as originally filled only when its extra
        // is non-empty.
        initPicStatus1 = 0;
        initPicImage1 = "";

        initPicStatus2 = 0;
        initPicImage2 = "";

        if (!TextUtils.isEmpty(picture1)) {
            initPicStatus1 = 1;
            initPicImage1 = picture1;
        }
        if (!TextUtils.isEmpty(picture2)) {
            initPicStatus2 = 1;
            initPicImage2 = picture2;
        }

        // Saved state takes priority over the intent. After a recreation, the edited title, body
        // and paths come from onSaveInstanceState. On first launch the intent extras seed the same
        // fields, so for an edit the slot paths start out equal to the snapshot.
        initView(null != bundle ? bundle : getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result first, so camera and picker returns reach setPicture. A
        // return from the penalty inquiry then ends the screen with the restriction result,
        // whatever resultCode is.
        takeImageHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DiaryConst.REQUEST_DIARY_PENALTY_INQUIRY:
                forceEndRestriction();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking runs on every resume, not only on the first display.
        ReproHelper.track("【画面】ひとりごとを書く");
        // onPause must end the same label that was begun here, which holds because isNewCreate is
        // set once in onCreate.
        if (isNewCreate) {
            // 書き込み画面
            G2MHelper.beginView("ひとりごとを書く");
        } else {
            // 書き込み画面
            G2MHelper.beginView("ひとりごとを修正する");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isNewCreate) {
            // 書き込み画面
            G2MHelper.endView("ひとりごとを書く");
        } else {
            G2MHelper.endView("ひとりごとを修正する");
        }
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picture menu and leaves the screen only when the menu is
        // already closed.
        if (PicSelectorViewState.SHOWN == picSelectorViewState) {
            closePictureSelector();
        } else {
            finish();
            // Passing zero for both animations removes the exit transition.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * This one bundle is shared by every menu opening. setupSelectPictureMenu overwrites its slot
     * number and replace flag each time, and the camera and picker both pass it on.
     */
    private final Bundle startCameraData = new Bundle();

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each grant result is handled on its own: a denied one shows PermissionSupport's dialog,
        // and a granted one starts the camera with the current startCameraData.
        if (requestCode == PermissionSupport.CAMERA_REQUEST_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    PermissionSupport.showAllowedDialog(this);
                } else {
                    startCamera();
                }
            }
        }
    }

    private void onClickPicButton(View v, SelectPictureViewController.SelectPictureState state) {
        // A SELECTED slot opens the menu in replace mode with the delete button; a NONE slot opens
        // it in add mode.
        final PicHolder picHolder = (PicHolder) v.getTag();
        final boolean isChanged = SelectPictureViewController.SelectPictureState.SELECTED == state;

        // The policy dialog appears only until the user agrees once. Agreeing stores the flag and
        // opens the menu, while disagreeing leaves the menu closed.
        if (CheckPrivacyPolicyHandler.isDiaryWriteChecked(this)) {
            showPictureSelector(isChanged, picHolder);
        } else {
            CheckPrivacyPolicyDialog dialog = new CheckPrivacyPolicyDialog(this, R.string.check_privacy_policy_dialog_diary_pic_text);
            dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                @Override
                public void onClickAgree(DialogInterface dialog) {
                    CheckPrivacyPolicyHandler.writeDiaryWriteChecked(DiaryWriteActivity.this);
                    showPictureSelector(isChanged, picHolder);
                }

                @Override
                public void onClickDisagree(DialogInterface dialog) {
                }
            });
            dialog.show();
        }
    }

    private void startPictureSelector(View v, SelectPictureViewController.SelectPictureState state) {
        switch (state) {
            case NONE:
                showPictureSelector(false, (PicHolder) v.getTag());
                break;
            case SELECTED:
                showPictureSelector(true, (PicHolder) v.getTag());
                break;
        }
    }

    private void showPictureSelector(boolean isChanged, final PicHolder picHolder) {
        // The keyboard is hidden first so it does not cover the menu sliding up from the bottom.
        hideKeyboard();
        // The state is marked SHOWN before the animation, so a back press during the slide already
        // closes the menu.
        picSelectorViewState = PicSelectorViewState.SHOWN;
        final View picSelectorArea = findViewById(R.id.picture_selector_area);
        picSelectorArea.setVisibility(View.VISIBLE);
        picSelectorArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePictureSelector();
            }
        });
        final View animView = picSelectorArea.findViewById(R.id.diary_write_select_picture_button_menu);
        // The menu stays invisible until the posted runnable runs after layout. Reading getHeight
        // earlier could give 0 and leave nothing to slide.
        animView.setVisibility(View.INVISIBLE);
        // Buttons and startCameraData are set up before the animation, so the menu is ready as
        // soon as it shows.
        setupSelectPictureMenu(isChanged, picHolder.number);
        picSelectorArea.post(new Runnable() {
                                 public void run() {
                                     animView.setVisibility(View.VISIBLE);
                                     List<Animator> animatorList = new ArrayList<>();
                                     // The menu starts one full height below its resting place and
                                     // rises to 0 over 500 ms; for example, a 300 px menu starts
                                     // 300 px lower.
                                     ObjectAnimator translateAnim = ObjectAnimator.ofFloat(animView, "translationY",
                                             animView.getHeight(), 0);
                                     translateAnim.setDuration(500);
                                     animatorList.add(translateAnim);

                                     AnimatorSet animatorSet = new AnimatorSet();
                                     animatorSet.playSequentially(animatorList);
                                     animatorSet.start();
                                 }
                             }
        );
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (null != getCurrentFocus()) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void closePictureSelector() {
        // The state and the backdrop listener are cleared at once, so another tap on the backdrop
        // during the slide does not start a second close.
        picSelectorViewState = PicSelectorViewState.CLOSED;
        final View picSelectorArea = findViewById(R.id.picture_selector_area);
        picSelectorArea.setOnClickListener(null);
        final View animView = picSelectorArea.findViewById(R.id.diary_write_select_picture_button_menu);
        List<Animator> animatorList = new ArrayList<>();
        // This reverses the opening slide. The menu and backdrop are hidden only in
        // onAnimationEnd, so the menu stays drawn while it moves down.
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(animView, "translationY", 0, animView.getHeight());
        translateAnim.setDuration(500);
        translateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animView.setVisibility(View.INVISIBLE);
                picSelectorArea.setVisibility(View.GONE);
            }
        });
        animatorList.add(translateAnim);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);
        animatorSet.start();
    }

    /**
     * 各種ButtonのImageResourceを変更
     */
    private void setupSelectPictureMenu(boolean isChanged, final int number) {
        View picSelectorArea = findViewById(R.id.picture_selector_area);
        final View animView = picSelectorArea.findViewById(R.id.diary_write_select_picture_button_menu);

        // Tapping a filled slot 1, for example, writes number 1 and change true. setPicture later
        // reads these keys back from the extra passed with the returned file.
        startCameraData.putInt("number", number);
        startCameraData.putBoolean("change", isChanged);

        ImageButton takePictureButton = animView.findViewById(R.id.diary_write_take_picture_button);
        takePictureButton.setImageResource(isChanged ? R.drawable.diary_take_picture_change_selector
                : R.drawable.diary_take_picture_selector);
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startCamera is passed as the action to run when permission is available. Grants
                // that arrive through onRequestPermissionsResult also start the camera.
                PermissionSupport.checkCameraPermission(
                        DiaryWriteActivity.this, DiaryWriteActivity.this::startCamera);
            }
        });

        ImageButton takePictureLibraryButton = animView.findViewById(R.id.diary_write_take_picture_library_button);
        takePictureLibraryButton.setImageResource(isChanged ? R.drawable.diary_take_picture_library_change_selector
                : R.drawable.diary_take_picture_library_selector);
        takePictureLibraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImagePicker(startCameraData);
            }
        });

        ImageButton deletePictureButton = animView.findViewById(R.id.diary_write_take_picture_delete_button);
        // Delete is offered only in replace mode. Its parent view is hidden in add mode so the row
        // takes no space, and the old listener is removed.
        if (isChanged) {
            ((View) deletePictureButton.getParent()).setVisibility(View.VISIBLE);
            deletePictureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteImage(number);
                }
            });
        } else {
            ((View) deletePictureButton.getParent()).setVisibility(View.GONE);
            deletePictureButton.setOnClickListener(null);
        }

        ImageButton cancelPictureButton = animView.findViewById(R.id.diary_write_take_picture_cancel_button);
        cancelPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePictureSelector();
            }
        });
    }

    private void startCamera() {
        takeImageHelper.takeFromCamera(true, startCameraData);
    }

    private void startImagePicker(Bundle data) {
        takeImageHelper.takeFromImagePicker(true, data);
    }

    /**
     * The slot's file is deleted from disk and its tag path is cleared, so later saves and sends
     * see the slot as empty.
     */
    private void deleteImage(int number) {
        if (2 == number) {
            selectPicViewController2.clearPicture();
            PicHolder picHolder2 = (PicHolder) selectPicView2.getTag();
            File file = new File(picHolder2.path);
            file.delete();
            picHolder2.path = "";
        } else {
            selectPicViewController1.clearPicture();
            PicHolder picHolder1 = (PicHolder) selectPicView1.getTag();
            // 元の画像を削除
            File file = new File(picHolder1.path);
            file.delete();

            picHolder1.path = "";
            selectPicView1.setVisibility(View.INVISIBLE);

            // If slot 2 still holds a picture, it is moved up by passing it to setPicture as an
            // add to slot 2, which fills slot 1 when slot 1 reports NONE and clears slot 2. For
            // example, with A in slot 1 and B in slot 2, deleting slot 1 leaves B in slot 1 and
            // slot 2 empty.
            if (SelectPictureViewController.SelectPictureState.SELECTED == selectPicViewController2.getCurState()) {

                PicHolder targetPicHolder = (PicHolder) selectPicView2.getTag();

                Bundle extra = new Bundle();
                extra.putInt("number", 2);
                File source = new File(targetPicHolder.path);
                setPicture(source, extra);
            }
        }
        // The menu closes after either branch, since delete is only reachable from the open menu.
        closePictureSelector();
    }

    private void setPicture(File file, Bundle extra) {
        // A missing number reads as 0 and a missing change flag as false, so restored or moved
        // pictures are treated as adds.
        int number = extra.getInt("number");
        boolean isChanged = extra.getBoolean("change", false);

        // ずらし処理用に1,2の区別が必要
        Bitmap bitmap = TakeImageHelper.toBitmap(file);

        // Replace mode puts the new bitmap and path into the same slot it came from and leaves the
        // other slot alone.
        if (isChanged) {
            SelectPictureViewController targetSelectPictureViewController;
            View targetSelectViw;
            if (1 == number) {
                targetSelectPictureViewController = selectPicViewController1;
                targetSelectViw = selectPicView1;
            } else {
                targetSelectPictureViewController = selectPicViewController2;
                targetSelectViw = selectPicView2;
            }

            PicHolder targetPicHolder = (PicHolder) targetSelectViw.getTag();
            targetPicHolder.path = file.getPath();
            targetSelectPictureViewController.setPicture(bitmap);

        } else {
            // 画像の繰り上がり処理
            if (2 == number) {
                // In add mode only slot number 2 is handled: the picture fills an empty slot 1 and
                // slot 2 is cleared, otherwise it fills slot 2. An add tagged with number 1
                // changes nothing.
                if (SelectPictureViewController.SelectPictureState.NONE == selectPicViewController1.getCurState()) {

                    // 1に表示する
                    selectPicView1.setVisibility(View.VISIBLE);
                    selectPicViewController1.setPicture(bitmap);
                    ((PicHolder) selectPicView1.getTag()).path = file.getPath();
                    // 2クリア
                    selectPicViewController2.clearPicture();
                    ((PicHolder) selectPicView2.getTag()).path = "";

                } else {
                    selectPicViewController2.setPicture(bitmap);
                    ((PicHolder) selectPicView2.getTag()).path = file.getPath();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temporary files are cleared only when the screen really finishes. During a configuration
        // change they are kept, because their paths were saved for the recreated screen.
        if (isFinishing()) {
            TakeImageHelper.clearFiles(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These tag paths, with the typed text, are what initView restores after the screen is
        // recreated.
        String pic2 = ((PicHolder) selectPicView2.getTag()).path;
        String pic1 = ((PicHolder) selectPicView1.getTag()).path;

        // 編集途中のデータを保存
        outState.putString(KEY_TITLE, getEditTitle());
        outState.putString(KEY_BODY, getEditText());
        outState.putString(KEY_PIC_1, pic1);
        outState.putString(KEY_PIC_2, pic2);
        takeImageHelper.onSaveInstanceStateInCalledActivity(outState);
    }

    /**
     * The header is chosen by isNewCreate before the bundle check, so it is set even when there is
     * nothing to restore.
     */
    private void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.nameHeadTxt)).setText(isNewCreate ?
                getString(R.string.header_title_diary_write) : getString(R.string.header_title_diary_rewrite));

        Bundle bundle = null;
        // With neither saved state nor intent extras, there is no text or picture to restore.
        if (null == savedInstanceState) {
            return;
        }
        bundle = savedInstanceState;

        String title = bundle.getString(KEY_TITLE, "");
        String body = bundle.getString(KEY_BODY, "");
        String picture1 = bundle.getString(KEY_PIC_1, "");
        String picture2 = bundle.getString(KEY_PIC_2, "");

        ((TextView) findViewById(R.id.diary_edit_title)).setText(title);
        ((TextView) findViewById(R.id.diary_edit_body)).setText(body);

        // Both paths go through setPicture as adds to slot 2. Picture 1 lands in the empty slot 1,
        // and then picture 2, finding slot 1 filled, lands in slot 2. A picture 2 alone also ends
        // up in slot 1.
        if (TextUtils.isEmpty(picture1)) {
            if (!TextUtils.isEmpty(picture2)) {
                Bundle extra = new Bundle();
                extra.putInt("number", 2);
                setPicture(new File(picture2), extra);
            }
        } else {
            Bundle extra = new Bundle();
            extra.putInt("number", 2);
            setPicture(new File(picture1), extra);

            if (!TextUtils.isEmpty(picture2)) {
                Bundle extra2 = new Bundle();
                extra2.putInt("number", 2);
                setPicture(new File(picture2), extra2);
            }
        }

        // 注意書きInfoView
        UiUtils.setHtmlText(
                (TextView) findViewById(R.id.notes_body),
                R.string.diary_write_notes_body
        );
    }

    /**
     * イメージカラム
     */
    private static class PicHolder {
        /**
         * Number stays 0 until onCreate sets 1 or 2; an empty path means the slot holds no
         * picture.
         */
        public int number = 0;
        public String path = "";
    }

    private enum PicSelectorViewState {
        SHOWN,
        CLOSED
    }

    private String getEditTitle() {
        return ((TextView) findViewById(R.id.diary_edit_title)).getText().toString();
    }

    private String getEditText() {
        return ((TextView) findViewById(R.id.diary_edit_body)).getText().toString();
    }

    /**
     * 文字数エラーのメッセージを返す
     */
    private String checkCharCountError() {
        // An empty result means both lengths are within the limits. When both limits are exceeded,
        // the two messages are joined by a newline into one dialog text.
        String title = getEditTitle();
        String body = getEditText();
        String message = "";
        // length counts UTF-16 units, and the check fails only when the count is strictly greater
        // than the limit.
        if (DiaryConst.DIARY_WRITE_TITLE_COUNT < title.length()) {
            // タイトル文字数制限エラー
            message = getString(R.string.common_input_char_error, "タイトル", String.valueOf(DiaryConst.DIARY_WRITE_TITLE_COUNT));
        }
        if (DiaryConst.DIARY_WRITE_BODY_COUNT < body.length()) {
            // 本文文字数制限エラー
            if (!TextUtils.isEmpty(message)) {
                message += "\n";
            }
            message += getString(R.string.common_input_char_error, "本文", String.valueOf(DiaryConst.DIARY_WRITE_BODY_COUNT));
        }

        return message;
    }

    /**
     * 送信
     */
    private void send() {
        hideKeyboard();

        String title = ((TextView) findViewById(R.id.diary_edit_title)).getText().toString();
        View titleError = findViewById(R.id.diary_edit_title_error);
        titleError.setVisibility(View.GONE);

        String body = ((TextView) findViewById(R.id.diary_edit_body)).getText().toString();
        View bodyError = findViewById(R.id.diary_edit_body_error);
        bodyError.setVisibility(View.GONE);

        // Both empty checks run before returning, so the title and body error marks can show at
        // the same time.
        boolean hasInputError = false;
        if (TextUtils.isEmpty(title)) {
            titleError.setVisibility(View.VISIBLE);
            hasInputError = true;
        }
        if (TextUtils.isEmpty(body)) {
            bodyError.setVisibility(View.VISIBLE);
            hasInputError = true;
        }

        if (hasInputError) {
            return;
        }

        // 入力文字数エラーチェック
        String message = checkCharCountError();
        // The length check runs only after both fields are non-empty, and any error stops the send
        // with a dialog.
        if (!TextUtils.isEmpty(message)) {
            CommonErrorDialog commonErrorDialog = new CommonErrorDialog(this);
            commonErrorDialog.setMessage(message);
            commonErrorDialog.show();
            return;
        }

        // On agreement send runs again from the top, so the text is checked once more before the
        // request goes out.
        if (!CheckPrivacyPolicyHandler.isPostDiaryChecked(this)) {
            CheckPrivacyPolicyPostDiaryDialog dialog = new CheckPrivacyPolicyPostDiaryDialog(this);
            dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                @Override
                public void onClickAgree(DialogInterface dialog) {
                    CheckPrivacyPolicyHandler.writePostDiaryChecked(DiaryWriteActivity.this);
                    send();
                }

                @Override
                public void onClickDisagree(DialogInterface dialog) {
                }
            });
            dialog.show();
            return;
        }

        // The paths are read from the tags at send time and reflect every add, replace, delete and
        // move made on this screen.
        PicHolder picHolder1 = (PicHolder) selectPicView1.getTag();
        PicHolder picHolder2 = (PicHolder) selectPicView2.getTag();

        String pic1 = picHolder1.path;
        String pic2 = picHolder2.path;


        // In every branch below, a flag of 1 marks a slot that differs from what the diary had. A
        // path is blanked wherever the branch leaves nothing to send for that slot.
        String update1 = "0";
        String update2 = "0";
        // Both slots started filled with A and B. Unchanged paths send empty paths and flags 0.
        if (1 == initPicStatus1 && 1 == initPicStatus2) {

            if (TextUtils.equals(pic1, initPicImage1) && TextUtils.equals(pic2, initPicImage2)) {
                // 変化なしの場合はフラグとして「0」を設定する

                // そのまま
                pic1 = "";
                pic2 = "";
                update1 = "0";
                update2 = "0";
            } else if (!TextUtils.equals(pic1, initPicImage1)) {
                // pic1変化あり

                if (TextUtils.equals(pic1, initPicImage2)) {
                    // pic1滑り込み
                    if (!TextUtils.isEmpty(pic2)) {
                        // Slot 2's original B moved into slot 1 after slot 1 was deleted, and slot
                        // 2 then got a new picture C: both flags are 1, pic1 is blank and pic2
                        // carries C.
                        update1 = "1";
                        update2 = "1";

                        pic1 = "";
                    } else {
                        // pic2消された
                        update1 = "1";
                        update2 = "0";

                        pic1 = "";
                        pic2 = "";
                    }

                } else {
                    if (TextUtils.isEmpty(pic1)) {
                        pic1 = "";
                    }
                    // Slot 1 now holds a new file; slot 2 is then judged as unchanged, emptied or
                    // replaced.
                    if (TextUtils.equals(pic2, initPicImage2)) {
                        // pic2変化なし
                        update1 = "1";
                        update2 = "0";

                        pic2 = "";
                    } else if (TextUtils.isEmpty(pic2)) {
                        // pic2消された
                        update1 = "1";
                        update2 = "1";

                        pic2 = "";
                    } else {
                        // どちらも変化あり
                        update1 = "1";
                        update2 = "1";
                    }
                }

            } else if (TextUtils.isEmpty(pic2)) {
                // pic1変化なし、pic2消された
                update1 = "0";
                update2 = "1";

                pic1 = "";
                pic2 = "";
            } else {
                // pic1そのまま、pic2変更
                update1 = "0";
                update2 = "1";

                pic1 = "";
            }

        } else if (1 != initPicStatus1) {
            // Only picture B existed at the start. initView places it in slot 1, so pic1 equals
            // initPicImage2 unless the user deleted or replaced it.
            if (1 == initPicStatus2) {
                // pic2のみ存在している状態のパターン
                if (initPicImage2.equals(pic1)) {
                    // pic1滑り込み
                    if (TextUtils.isEmpty(pic2)) {
                        // pic2消された
                        update1 = "1";
                        update2 = "0";

                        pic1 = "";
                        pic2 = "";
                    } else {
                        // pic2滑り込み
                        update1 = "1";
                        update2 = "1";

                        pic1 = "";
                    }

                } else {
                    // pic1,2ともに追加パターン

                    if (TextUtils.isEmpty(pic1)) {
                        // Both slots are now judged as additions: a non-empty pic1 gets flag 1,
                        // and update2 is set to 1 on both sides.
                        pic1 = "";
                        update1 = "0";
                    } else {
                        update1 = "1";
                    }

                    if (TextUtils.isEmpty(pic2)) {
                        update2 = "1";
                        pic2 = "";
                    } else {
                        update2 = "1";
                    }
                }
            } else {
                // 画像そもそも無いパターン

                if (TextUtils.isEmpty(pic1)) {
                    // The screen opened without pictures: each slot's flag is 1 exactly when that
                    // slot now holds a path.
                    update1 = "0";
                    pic1 = "";
                } else {
                    update1 = "1";
                }

                if (TextUtils.isEmpty(pic2)) {
                    update2 = "0";
                    pic2 = "";
                } else {
                    update2 = "1";
                }
            }

        } else {
            // pic1がもともとある時のパターン

            if (TextUtils.equals(pic1, initPicImage1)) {
                // pic1変化なし

                if (TextUtils.isEmpty(pic2)) {
                    // Slot 1 started with A and still has it. Only a new slot 2 picture is sent,
                    // with flag 0 for slot 1.
                    update1 = "0";
                    update2 = "0";

                    pic1 = "";
                    pic2 = "";
                } else {
                    // pic2追加
                    update1 = "0";
                    update2 = "1";

                    pic1 = "";
                }

            } else {
                // pic1変化あり

                if (TextUtils.isEmpty(pic1)) {

                    if (TextUtils.isEmpty(pic2)) {
                        // すべて消された
                        update1 = "1";
                        update2 = "0";

                        pic1 = "";
                        pic2 = "";
                    } else {
                        // pic2という名のpic1
                        update1 = "1";
                        update2 = "1";

                        pic1 = "";
                    }

                } else {
                    // Slot 1 holds a new file. Slot 2 is flagged only when it also holds one.
                    if (TextUtils.isEmpty(pic2)) {
                        update1 = "1";
                        update2 = "0";

                        pic2 = "";
                    } else {
                        // どちらも変化あり
                        update1 = "1";
                        update2 = "1";
                    }
                }
            }
        }

        // Create or edit is decided by diaryId, not by isNewCreate. A create request carries no
        // update flags.
        if (TextUtils.isEmpty(diaryId)) {
            // APIに投げる
            createRequest(title,body,pic1,pic2);

        } else {
            updateRequest(title,body,update1,pic1,update2,pic2);
        }
    }

    /**
     * 新規作成
     */
    private void createRequest(
            final String dm_subject,
            final String dm_honbun,
            final String in_pic1,
            final String in_pic2
    ){
        // This is recorded before sending so that endNormal returns ACTIVITY_RESULT_SEND_OK after
        // a create.
        isUpdate = false;
        ApiDiaryWrite api = new ApiDiaryWrite();
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject request, JSONObject json) {
                // Completion tracking runs only for new entries and only after endProcess has been
                // called.
                endProcess(json);
                ReproHelper.track("【完了】ひとりごとを書く");
            }

            @Override
            public void error(int code, String msg) {
                // Only the NG word code gets a response here. For other error codes this listener
                // does nothing, so the screen stays open with the input intact.
                if (code == DiaryConst.ERROR_CODE_DIARY_NG_WORD) {
                    DiaryUtils.diaryNgWordError(DiaryWriteActivity.this);
                }
            }
        });
        api.send(this, dm_subject, dm_honbun, in_pic1, in_pic2);
    }

    /**
     * 既存データ更新
     */
    private void updateRequest(
            final String dm_subject,
            final String dm_honbun,
            final String in_update_pic1,
            final String in_pic1,
            final String in_update_pic2,
            final String in_pic2
    ){
        // This is recorded before sending so that endNormal returns ACTIVITY_RESULT_UPDATE_OK
        // after an edit.
        isUpdate = true;
        ApiDiaryEdit api = new ApiDiaryEdit();
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject request, JSONObject json) {
                endProcess(json);
            }

            @Override
            public void error(int code, String msg) {
                if (code == DiaryConst.ERROR_CODE_DIARY_NG_WORD) {
                    DiaryUtils.diaryNgWordError(DiaryWriteActivity.this);
                }
            }
        });
        // The stored diaryId selects the entry to edit, followed by each slot's flag and path in
        // order.
        api.send(this, diaryId, dm_subject, dm_honbun, in_update_pic1, in_pic1, in_update_pic2, in_pic2);
    }

    private void finishSend() {
        // The left button ends the screen with a success result; the right button does nothing in
        // this listener.
        DoneSendDialog doneSendDialog = new DoneSendDialog(this, isNewCreate);
        doneSendDialog.setDialogListener(new DiaryBaseDialog.BaseDialogListener() {
            @Override
            public void onClickLeft(DialogInterface dialog) {
                endNormal();
            }

            @Override
            public void onClickRight(DialogInterface dialog) {
            }
        });
        doneSendDialog.show();
    }

    /**
     * 送信完了後の処理
     */
    private void endProcess(JSONObject requestParams) {
        // The argument is the response json from success. When it does not allow reading and
        // writing, the screen closes with the restriction result instead of showing the done
        // dialog.
        if (DiaryUtils.isDiaryAllowReadWrite(requestParams)) {
            // 完了ダイアログ表示
            finishSend();
        } else {
            forceEndRestriction();
        }
    }

    private void endNormal() {
        // The result depends on which request was last sent, so the caller can tell a new entry
        // from an edit.
        if (isUpdate) {
            setResult(ACTIVITY_RESULT_UPDATE_OK);
        } else {
            setResult(ACTIVITY_RESULT_SEND_OK);
        }
        finish();
    }

    private void forceEndRestriction() {
        // This is also reached from onActivityResult after the penalty inquiry, ending the screen
        // without a send.
        setResult(ACTIVITY_RESULT_WRITE_RESTRICTION);
        finish();
    }
}
