/*
 * Runs the chat screen for one conversation partner: it loads the message history in pages,
 * renders it as chat bubbles, and sends new text or photo messages. getApiMessageShow fills mList
 * from the server and then uses the result to decide the screen state: the title, whether the
 * partner is on leave (休会) or has withdrawn (退会), the fixed-phrase (定型文) guide and the self-PR
 * panel. Those flags, together with the age-auth preference, gate every send path the same way, in
 * order: on leave, age auth missing, withdrawn, then first message in review. ChatRowAdapter draws
 * mList in reverse order, so scrolling to the top loads older pages and over-scrolling at the
 * bottom reloads from scratch. Partner rows can mark messages read, charge points for attached
 * photos, or push the user into age auth; the reject dialogs can add the partner to the block list
 * and close the screen.
 */
package jp.calnenor.pm2.spapp.messageroom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.AgaloveUrls;
import jp.calnenor.pm2.spapp.apis.ApiConsumePointPhoto;
import jp.calnenor.pm2.spapp.apis.ApiDenyUserCreate;
import jp.calnenor.pm2.spapp.apis.ApiMessageCreate;
import jp.calnenor.pm2.spapp.apis.ApiMessageRead;
import jp.calnenor.pm2.spapp.apis.ApiMessageShow;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.bitmap.util.RoundedCornerTransformation;
import jp.calnenor.pm2.spapp.common.CheckPrivacyPolicyHandler;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog;
import jp.calnenor.pm2.spapp.customview.CommonImageSelectorDialog;
import jp.calnenor.pm2.spapp.customview.ConfirmPictureExaminationDialog;
import jp.calnenor.pm2.spapp.customview.DetectableKeyboardEventLinear;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.OverScrollInterface;
import jp.calnenor.pm2.spapp.customview.OverScrollListView;
import jp.calnenor.pm2.spapp.customview.PromoteAgeAuthDialog;
import jp.calnenor.pm2.spapp.customview.SendFreeTeikeibunFromNoMessageDialog;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleDialogLifecycleWrapper;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertCannotDisplayDialog;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertRegisterRejectListDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.data.TeikeibunData;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.BlockUserEditActivity;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.teikeibun.TeikeibunConst;
import jp.calnenor.pm2.spapp.teikeibun.TeikeibunListActivity;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CheckUtils;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONObject;

/*
メッセージ詳細（チャット）画面
 */
public class MessageChat extends Pm2BaseFragment implements OverScrollInterface {

    /**
     * Log and lookup tag for this fragment; the fragment's own code never reads it.
     */
    public static final String TAG = "MessageChat";

    /*
    どの画面からこのMessageChatが呼ばれたかを判断するためのプリファレンスKEY
     */
    public static final String INTENT_KEY_FROM_TYPE = "fromType";

    /**
     * 入り口の画面を示す
     */
    public enum FromType {
        /**
         * The constant names are compared through toString() against the preference value read
         * into fromType, and each match picks a different analytics event after a successful send;
         * DiaryList has its own branch, BbsDetail has none.
         */
        MessageRoomList, // メッセージルーム一覧
        ProfileDetail, // プロフィール詳細画面
        ProfilePicture, // プロフィール写メ画面
        DiaryList, // 日記一覧
        BbsDetail, // 掲示板詳細
    }

    /**
     * Handles camera and gallery capture; it has to be created in onCreate and given the lifecycle
     * callbacks (saved state, activity results) so that a pending capture survives recreation.
     */
    private TakeImageHelper takeImageHelper;

    /**
     * Entry-screen name read from shared preferences in onCreateView and removed from them in
     * onDestroy; it only selects analytics events.
     */
    private String fromType;

    private String myImgId;
    private String myThumbnail;
    private String myPhotoUrl;
    private boolean resideMyImg;
    /**
     * Set together with residePartnerImg when the response carries ProfileImages; only
     * residePartnerImg decides which face image the rows show.
     */
    private boolean opendPartnerImg;
    private boolean residePartnerImg;
    private String partnerImgId;
    private String partnerPhotoUrl;
    private String partnerThumbnail;
    private String myName;
    private String partnerName;
    private String otherName;
    /**
     * Local path of the image picked for the next message; it is passed to ApiMessageCreate and
     * reset to null after a successful send, so an image is attached only once.
     */
    private String mSendPath = null;

    private String sendThreadId;
    /**
     * Tab number from the arguments, turned into "" when absent, and passed on when the partner
     * profile is opened.
     */
    private String mTabSet = null;
    /**
     * Counts the rows appended since the last refresh; getApiMessageShow resets it to 0 when
     * newFlg is true.
     */
    private int offset = 0;
    /**
     * mail_id of the last row parsed from the latest page. It is the paging cursor sent with the
     * next request, and it is reset to "" on a refresh.
     */
    private String lastMessageId;
    private OverScrollListView mListView;
    private BaseAdapter mAdapter;
    /**
     * Rows in the order the server returned them, with each page appended at the end;
     * ChatRowAdapter.getItem reverses this order for display.
     */
    private List<Row> mList;
    private EditText sendText;
    private TextView messageCharCounter;
    /**
     * Set once any loaded message falls outside the categories 75/68/81/82; it is only reset in
     * onCreate.
     */
    private boolean hasFreeMessage = false;
    private boolean hasOtherMessage = false;
    private boolean hasMyMessage = false;
    private SharedPreferences pref;
    private String partnerId;
    private String userId;
    private String sourceType; // 「4」のとき掲示板から

    /**
     * Both names are filled from the same "name" field of the message response; userName also
     * feeds the title, toasts and dialogs.
     */
    private String partnerUserStatus = "";
    private String userName = "";
    private String groupId;
    private String bbsCategoryId;

    /**
     * Chosen at the end of every successful load: an empty list gives "3" when sourceType is "4"
     * and "1" otherwise; a non-empty list gives "0" once isReply is true and "2" before that.
     */
    private String phraseType = "0"; // 定型文のタイプ。1:初回、2:返信、3:掲示板、0:なし
    private boolean isKyuKai = false; // 相手が休会中
    /**
     * Points text returned by the my-menu API; the age-auth prompt dialog shows it, and it stays
     * "0" until that call succeeds.
     */
    private String ageAuthPoint = "0";
    private boolean isWithdraw = false; // 相手が退会済み
    /**
     * Becomes true as soon as any loaded row was sent by the user and is never cleared here, so
     * once a reply exists the guide and the self-PR panel stay hidden.
     */
    private boolean isReply = false; // 自分から送信したメッセージがあればtrue
    private boolean isMessageReview = false; // 最初のメッセージが審査中かどうか
    /**
     * Set true in onCreate so that the first onResumeInnerProcess triggers the initial load; it is
     * then cleared.
     */
    private boolean isFirstResume = false;

    /**
     * Guards against overlapping loads: getApiMessageShow returns at once while a request is in
     * flight, and both the success and error callbacks clear the flag.
     */
    private boolean alreadyRunningLoadData = false;
    /**
     * Set when a page comes back null or adds no rows; non-refresh loads are ignored until a
     * refresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Makes showTeikeibunGuideView attach the guide's click handlers and show it only once per
     * fragment instance.
     */
    private boolean isFirstShowTeikeibunInfo = true;

    /**
     * Guide balloon for fixed phrases. GONE means the user dismissed it or it is not wanted; the
     * keyboard listener switches between VISIBLE and INVISIBLE only while it is not GONE.
     */
    private View fukidashiTeikeibunInfoArea;
    private View teikeibunTutorialView;
    /*
    TeikeibunListActivityから戻った際、結果コードに応じてメッセージを再取得する
     */
    private final ActivityResultLauncher<Intent> teikeibunListActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
         // Only the RESULT_DONE code marks a pending refresh; the refresh itself happens in
         // onResumeInnerProcess when the fragment comes back.
         if (result.getResultCode() == TeikeibunConst.RESULT_DONE) {
             backFromTeikeibunListAndRequestMsgUpdate = true;
         }
            });
    /**
     * Request code used when starting the age-auth web view for a result.
     */
    private static final int PICK_AUTHEN_REQUEST = 1;
    private static final int REQUEST_TEIKEIBUN_LIST = 1001;

    /**
     * Read and cleared by onResumeInnerProcess, which reloads the chat when the flag is set.
     */
    private boolean backFromTeikeibunListAndRequestMsgUpdate = false;

    private static final String THREAD_ID = "threadId";
    private static final String GROUP_ID = "groupID";
    private static final String TAB_NO = "tabNo";

    /*
        引数Bundleを設定したインスタンスを生成する
     */
    public static MessageChat newInstance(Bundle args){
        // A missing Bundle is replaced with an empty one, so the fragment always has arguments for
        // onCreateView to read.
        MessageChat instance = new MessageChat();
        if(args == null) args = new Bundle();
        instance.setArguments(args);

        return instance;
    }


    /**
     * Set to false in onCreate and not read anywhere else in this class.
     */
    private boolean isDoneFirstCheck = false;

    /**
     * Hands the layout id to the base fragment, whose onCreateView inflates it.
     */
    public MessageChat(){
        layoutId = R.layout.chat_list;
    }

    /**
     * Ids of unread partner messages that already have a background mark-as-read request running
     * or done. It stops getView, which runs again on every redraw, from sending duplicate
     * requests; an id is removed again when its request fails.
     */
    private Set<String> toOpenMsgId = new HashSet<>();

    /**
     * Only dismissed after a successful send when it is non-null.
     */
    private SendFreeTeikeibunFromNoMessageDialog sendFreeTeikeibunFromNoMessageDialog;

    private TextView titleText; // 画面上部のタイトルテキスト
    private String selfPrText; // 自己PR文
    private View selfPrArea; // 自己PRの表示枠
    private TextView firstExplanationText; // メッセージがない場合の説明文

    /**
     * Resets all per-screen flags and creates the adapter and list before the view exists, so the
     * list view in onCreateView can be bound at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alreadyRunningLoadData = false;
        mAdapter = new ChatRowAdapter(getContext());
        mList = new ArrayList<Row>();
        hasFreeMessage = false;
        hasMyMessage = false;
        hasOtherMessage = false;
        backFromTeikeibunListAndRequestMsgUpdate = false;
        isDoneFirstCheck = false;
        isFirstResume = true;
        isMessageReview = false;
        isWithdraw = false;
        isKyuKai = false;
        isFirstShowTeikeibunInfo = true;

        // This field copy of the shared preferences is the one read later by
        // showTeikeibunGuideView.
        pref = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);

        takeImageHelper = new TakeImageHelper(this);
        // When a capture succeeds, the file path is kept for the next send and the picture button
        // is swapped for its "after" variant; both buttons share the same click handler.
        takeImageHelper.setTakeImageHelperListener(new TakeImageHelper.TakeImageHelperListener() {
            @Override
            public void onSuccess(File file, Bundle bundle) {
                // The capture result can arrive after the view is torn down, so the button lookups
                // are skipped in that case.
                if(isDestroyView) return;
                mSendPath = file.getPath();
                getActivity().findViewById(R.id.postPicBtn).setVisibility(View.GONE);
                getActivity().findViewById(R.id.postPicBtnAfter).setVisibility(View.VISIBLE);
            }
            @Override
            public void onError(Bundle bundle) {
            }
        });
        // Must run after the listener is set, so that state restored from savedInstanceState
        // reaches the right callbacks.
        takeImageHelper.onCreateInCalledActivity(savedInstanceState);
        // Created empty here and not filled anywhere in this class.
        standardTeikeibunDataList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates layoutId (set in the constructor), so the findViewById calls
        // below work on R.layout.chat_list.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);

        // The keyboard starts hidden; it only appears when the user taps the input field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // キーボードは常に非表示で開始する

        // 引数から相手のユーザーIDなどを取得
        Bundle arg = getArguments();
        // partnerId and userId both come from the same "userID" argument, so the profile, send,
        // read and reject calls all target the same person.
        if(arg != null){
            mTabSet = arg.getString(TAB_NO);
            if(mTabSet == null) mTabSet = "";
            partnerId = userId = arg.getString("userID");
            bbsCategoryId = arg.getString("bbsCategory","");
            sourceType = arg.getString("sourceType", "");
        }

        // The entry screen comes from shared preferences rather than the arguments; onDestroy
        // removes the key, so the next chat does not inherit it.
        fromType = pref.getString(INTENT_KEY_FROM_TYPE, "");
        // Unlike the block above, these lines call getArguments() without a null check;
        // newInstance always supplies a Bundle.
        groupId = getArguments().getString(GROUP_ID);

        sendThreadId = getArguments().getString(THREAD_ID);

        // An absent thread id becomes "" so that later string use cannot hit null.
        if(sendThreadId == null) sendThreadId = "";

        messageCharCounter = view.findViewById(R.id.message_char_counter);
        sendText = view.findViewById(R.id.editText1);
        // Tapping the field runs the same checks as sending, but only to show the matching notice;
        // while the partner is on leave the field is also made unfocusable, so no text can be
        // typed.
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKyuKai) {
                    CommonUtility.showToastKyuKai(getActivity(), userName);
                    sendText.setFocusable(false);
                }
                else if (pref.getString(getString(R.string.age_auth_key), "0").equals("0")) {
                    showAgeAuthPromptDialog(PromoteAgeAuthDialog.BackgroundMessageType.MessageSend);
                } else if (isWithdraw) {
                    showAlertCannotSendDialog(false);
                } else if (isMessageReview) {
                    showSendDuringReviewDialog();
                }
            }
        });

        sendText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The character counter appears only when the input wraps past two lines;
                // onGlobalLayout runs after every layout pass, so it follows edits and rotations.
                if (2 < sendText.getLineCount())
                    messageCharCounter.setVisibility(View.VISIBLE);
                else
                    messageCharCounter.setVisibility(View.GONE);
            }
        });

        sendText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the UTF-16 length of the text against a fixed maximum of 500,
                // formatted by the string resource (for example 120 typed characters with max
                // 500).
                int length = s.length();
                int max = 500;
                String text = getString(R.string.message_char_count_format, length, max);
                messageCharCounter.setText(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 入力欄で絵文字を許可する
        Bundle emojiBundle = sendText.getInputExtras(true);
        // getInputExtras(true) creates the bundle if needed; the flag lets input methods offer
        // emoji in this field.
        if(emojiBundle != null) {
            emojiBundle.putBoolean("allowEmoji", true);
        }

        DetectableKeyboardEventLinear rootView = view.findViewById(R.id.root);
        // Hides the guide balloon while the keyboard is up so it does not cover the input, and
        // restores it when the keyboard closes.
        rootView.setKeyboardListener(new DetectableKeyboardEventLinear.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                Log.d("createMessageList", "[onKeyboardShown]");
                // 4 is the value of View.INVISIBLE, so the balloon keeps its layout space while
                // hidden.
                if (fukidashiTeikeibunInfoArea.getVisibility() == View.VISIBLE) setVisibilityTeikeibunFukidashiArea(4);
            }

            @Override
            public void onKeyboardHidden() {
                Log.d("createMessageList", "[onKeyboardHidden]");
                // The balloon is only shown again if it was not set to GONE; a dismissed balloon
                // stays dismissed.
                if (fukidashiTeikeibunInfoArea.getVisibility() != View.GONE) setVisibilityTeikeibunFukidashiArea(View.VISIBLE);
            }

        });

        // The adapter reverses mList, so the newest message sits at the bottom and older pages
        // appear at the top.
        mListView = view.findViewById(R.id.messageChat_listView);
        mListView.setAdapter(mAdapter);
        mListView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);

        // When scrolling stops with the first row visible, the next (older) page is requested.
        mListView.setOnScrollListener(new AbsScrollStateEventListener(){

            @Override
            public void onIdle() {
                loadNextDataIfLastPositionVisible();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // This fragment implements OverScrollInterface: pulling past the bottom reloads the newest
        // messages, and pulling past the top does nothing.
        mListView.setOverScrollListener(this);

        ImageButton prof = view.findViewById(R.id.profBtn);
        prof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the partner is on leave the profile is not opened; only a toast naming the
                // partner is shown.
                if (isKyuKai) {
                    CommonUtility.showToastKyuKai(getActivity(), userName);
                } else {
                    Intent intent = ProfileActivity.createIntent(getActivity(), mTabSet, partnerId);
                    startActivity(intent);
                }
            }
        });

        // Closes the whole host activity with no transition, the same as handleBackKey.
        ImageButton rtnBtn = view.findViewById(R.id.rtnBtn);
        rtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                getActivity().overridePendingTransition(0,0);
            }
        });

        // Shared by both picture buttons. It applies the same gate order as sendMessage and, when
        // everything passes, goes through the privacy-policy check to the image picker.
        View.OnClickListener postClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKyuKai) {
                    CommonUtility.showToastKyuKai(getActivity(), userName);
                }
                else if (pref.getString(getString(R.string.age_auth_key), "0").equals("0")) {
                    showAgeAuthPromptDialog(PromoteAgeAuthDialog.BackgroundMessageType.MessageSend);
                } else if (isWithdraw) {
                    showAlertCannotSendDialog(false);
                } else if (isMessageReview) {
                    showSendDuringReviewDialog();
                } else {
                    checkPrivacyPolicy();
                }
            }
        };
        // The plain picture button shows at start and the "after" button stays hidden until an
        // image is picked; a successful send resets them the same way.
        ImageButton postPicBtn = view.findViewById(R.id.postPicBtn);
        postPicBtn.setVisibility(View.VISIBLE);
        postPicBtn.setOnClickListener(postClickListener);

        ImageButton postPicBtnAfter = view.findViewById(R.id.postPicBtnAfter);
        postPicBtnAfter.setVisibility(View.GONE);
        postPicBtnAfter.setOnClickListener(postClickListener);

        // The text goes to sendMessage unchanged; trimming and length checks happen there.
        ImageButton postBtn = view.findViewById(R.id.postBtn);
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = sendText.getText().toString();
                sendMessage(message);
            }
        });

        // The balloon starts GONE; showTeikeibunGuideView makes it visible after the first load
        // when the conditions are met.
        fukidashiTeikeibunInfoArea = view.findViewById(R.id.fukidashi_teikeibun_area);
        fukidashiTeikeibunInfoArea.setVisibility(View.GONE);
        TextView fukidashiTitleText = view.findViewById(R.id.fukidashi_title_teikeibun);

        titleText = view.findViewById(R.id.nameHeadTxt);
        selfPrArea = view.findViewById(R.id.messageChat_selfPrArea);
        firstExplanationText = view.findViewById(R.id.messageChat_selfPrExplanation);

        return view;
    }

    private List<TeikeibunData> standardTeikeibunDataList;

    /**
     * Forwards every activity result to TakeImageHelper, which handles the camera and gallery
     * results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        takeImageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends an analytics screen event each time the fragment resumes.
        ReproHelper.track("\u3010\u753b\u9762\u3011\u30e1\u30c3\u30bb\u30fc\u30b8\u8a73\u7d30");
    }

    /**
     * Runs on resume. If the reject-registered flag is set in local storage (by one of the reject
     * dialogs), the screen closes immediately without loading.
     */
    @Override
    protected void onResumeInnerProcess() {
        if (CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key)) {
            handleBackKey();
            return;
        }
        // Data is reloaded on the first resume and after returning from the phrase list with
        // RESULT_DONE; resumes in any other case keep the current list.
        if (isFirstResume || backFromTeikeibunListAndRequestMsgUpdate)  {
            isFirstResume = false;
            backFromTeikeibunListAndRequestMsgUpdate = false;
            // The true flag makes this a full refresh: the cursor, offset and noMoreData are reset
            // and the list is cleared when the response arrives.
            getApiMessageShow(true);
            callMyMenuApi();
        }


    }
    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The entry-type preference is removed in onDestroy so that a chat opened later does not
        // report this entry screen.
        super.onDestroy();
        // 入場元の画面種別をクリアする
        getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).edit().remove(INTENT_KEY_FROM_TYPE).apply();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets TakeImageHelper save its pending capture state so that it can be restored in
        // onCreate.
        takeImageHelper.onSaveInstanceStateInCalledActivity(outState);
    }

    /**
     * Back always finishes the host activity with no transition and reports the key as handled.
     */
    @Override
    public boolean handleBackKey() {
        getActivity().finish();
        getActivity().overridePendingTransition(0,0); // トランジションなし

        return true;
    }

    /**
     * Over-scrolling past the bottom (the newest messages) triggers a full refresh from the newest
     * page.
     */
    @Override
    public void onBottomOverScroll() {
        getApiMessageShow(true);
    }

    @Override
    public void onTopOverScroll() {
    }

    /**
     * Fetches my-menu data silently (no progress, error or timeout dialogs) to update the shared
     * menu data and the age-auth reward points that the age-auth prompt shows.
     */
    private void callMyMenuApi() {
        ApiMyMenu task = new ApiMyMenu();
        task.setShowErrorDialog(false);
        task.setShowProgressDialog(false);
        task.setShowTimeoutDialog(false);
        task.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject addParam) {
                if (isDestroyView) return;
                // MyMenuData.fromJson receives the whole response together with the activity.
                MyMenuData.fromJson(json, getActivity());

                // 年齢確認獲得ポイント
                ageAuthPoint = json.optString("age_point_android", "0");

            }

            @Override
            public void error(int errCode, String msg) {
                // なにもしない
            }
        });
        task.send(getActivity());
    }


    /**
     * Loads one page of messages. A true newFlg resets the paging state and replaces the list;
     * false appends the next page after lastMessageId. Calls are dropped while a load is in
     * flight, and non-refresh calls are dropped once noMoreData is set.
     */
    public void getApiMessageShow(boolean newFlg){
        // Checked before the in-flight guard, so a finished history ignores scroll-driven loads
        // but still accepts refreshes.
        if (!newFlg && noMoreData) {
            return;
        }
        // Drops a request made while another is still in flight, including a refresh asked for
        // during a page load.
        if (alreadyRunningLoadData) {
            return;
        }
        // A refresh empties the cursor, so the server returns the newest page first.
        if(newFlg){
            lastMessageId = "";
            offset = 0;
            noMoreData = false;
        }
        // Set before the task is created and cleared first thing in both callbacks; if neither
        // callback ran, no further load could start.
        alreadyRunningLoadData = true;

        final boolean finalNewFlg = newFlg;
        // The page is parsed in the listener below, and the task is sent at the end of this method
        // with the partner id and the cursor.
        ApiMessageShow task = new ApiMessageShow();

        task.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {

            @Override
            public void success(OrderlyJSONObject json, JSONObject addParam) {
                // Cleared before the isDestroyView check, so loads can resume even if the view was
                // torn down and rebuilt.
                alreadyRunningLoadData = false;
                if (isDestroyView) return;

                try {
                    // oldCount is how many rows were present before this page: 0 on a refresh,
                    // because the list is cleared first. The position restore and the noMoreData
                    // check below depend on it.
                    int oldCount = finalNewFlg ? 0 : mList.size();
                    if (json != null) {
                        if (finalNewFlg) {
                            // The list is cleared only once a non-null response has arrived, so a
                            // failed refresh leaves the old rows on screen.
                            mList.clear();
                        }
                        // This local userId shadows the field. It is compared with each mail's
                        // receipt_id below to decide whether a row came from the partner or from
                        // the user.
                        String userId = addParam.getString("user_id");

                        try {
                            // A missing or malformed ProfileImages object throws, which sends
                            // control to the catch; the partner rows then fall back to the gender
                            // placeholder.
                            OrderlyJSONObject profileImgObj = json.getJSONObject("ProfileImages");
                            partnerImgId = profileImgObj.getString("photo_id");
                            partnerPhotoUrl = profileImgObj.getString("photo_url");
                            partnerThumbnail = profileImgObj.getString("thumbnail");
                            residePartnerImg = true;
                            opendPartnerImg = true;
                        } catch (Exception e) {
                            // Clears both flags explicitly, so a refresh after a profile photo is
                            // removed stops using the old thumbnail.
                            residePartnerImg = false;
                            opendPartnerImg = false;
                        }
                        try {
                            // The user's own images are parsed the same way and recorded in
                            // resideMyImg; the rows drawn here do not show the user's face.
                            OrderlyJSONObject profileImgObj = json.getJSONObject("MyProfileImages");
                            myImgId = profileImgObj.getString("photo_id");
                            myPhotoUrl = profileImgObj.getString("photo_url");
                            myThumbnail = profileImgObj.getString("thumbnail");
                            resideMyImg = true;
                        } catch (Exception e) {
                            resideMyImg = false;
                        }

                        // An absent "name" gives "" for userName, used in the title, toasts and
                        // dialogs.
                        userName = json.optString("name", "");
                        otherName = json.optString("name");

                        // 最初のやりとり審査中かどうかの判別
                        String isReviewing = json.optString("waiting_first_mail_check", "");
                        // Only "1" counts as "first exchange in review"; any other value,
                        // including a missing key, clears the flag, so it is recalculated on every
                        // load.
                        isMessageReview = TextUtils.equals(isReviewing, "1");

                        // 休会・退会ステータスの判別
                        String userStatus = json.optString("user_status", "");
                        // Status "4" sets the on-leave flag and "5" the withdrawn flag; neither is
                        // cleared here when the status changes, only onCreate resets them.
                        if (TextUtils.equals(userStatus, "4")) {
                            isKyuKai = true;
                        } else if (TextUtils.equals(userStatus, "5")) {
                            isWithdraw = true;
                        }
                        // The title gets an on-leave prefix when isKyuKai is true, for example
                        // "[休]Name"; otherwise it is just the name.
                        titleText.setText(String.format((isKyuKai ? "[休]" : "") + "%s", userName));

                        // 自己PR枠設置
                        selfPrText = json.optString("self_pr", "");

                        // Each message is a nested object under its own key. Values that are not
                        // objects (name, gender and so on) give null and are skipped, as are
                        // objects without a mail_id.
                        Iterator<String> it = json.keys();
                        while (it.hasNext()) {
                            // Rows are appended in the order the keys come back from the
                            // OrderlyJSONObject.
                            OrderlyJSONObject mailBodyJson = json.optJSONObject(it.next());

                            if (mailBodyJson == null) {
                                continue;
                            }
                            String msgId = mailBodyJson.optString("mail_id", "");
                            if (TextUtils.isEmpty(msgId)) {
                                continue;
                            }

                            // Builds one display row. getString on message, mail_time,
                            // transmit_id, receipt_id, is_read and gender throws when the key is
                            // missing, which aborts the rest of the page into the outer catch.
                            Row r = new Row();
                            r.setMsgId(msgId);
                            r.setMsgText(mailBodyJson.getString("message").replaceAll("掲示板", "募集")); // 掲示板表記を募集に置換
                            r.setTimeText(mailBodyJson.getString("mail_time"));
                            r.setCategory(mailBodyJson.optString("category", "")); // 本文の種別を表すカテゴリID

                            // Attached-image URLs are optional; when MailImages is missing the row
                            // keeps its null thumbnail and no image is drawn.
                            try {
                                OrderlyJSONObject mailImagesObj = mailBodyJson.getJSONObject("MailImages");
                                r.setPhotoUrl(mailImagesObj.getString("photo_url"));
                                r.setThumbnail(mailImagesObj.getString("thumbnail"));
                            } catch (Exception e) {
                            }
                            // transmit_id is read but not used; only receipt_id decides the
                            // direction of the row.
                            String transmitId = mailBodyJson.getString("transmit_id");
                            String receiptId = mailBodyJson.getString("receipt_id");
                            // A receipt_id equal to the response's user_id makes the row a partner
                            // message with the partner's gender; any other row is treated as the
                            // user's own message with the gender from addParam.
                            if (userId.equals(receiptId)) {
                                // 相手から受信
                                r.setMsgGender(json.getString("gender"));
                                r.setMyMessage(false);

                                // For partner messages, is_read "1" or "2" counts as opened;
                                // anything else marks the row unopened and new, which shows the
                                // NEW badge and the open-message control.
                                if (mailBodyJson.getString("is_read").equals("1") ||
                                        mailBodyJson.getString("is_read").equals("2")) {
                                    r.setOpenedMessage(true);
                                    r.setNewMessage(false);
                                } else {
                                    r.setOpenedMessage(false);
                                    r.setNewMessage(true);
                                }

                                hasOtherMessage = true;

                            }
                            else {
                                // 自分から送信
                                r.setMsgGender(addParam.getString("gender"));
                                r.setMyMessage(true);
                                r.setOpenedMessage(true);
                                r.setNewMessage(false);


                                // For the user's own messages, is_read "1" or "3" shows the read
                                // mark (既読); a missing value counts as "0" and leaves it hidden.
                                String isRead = mailBodyJson.optString("is_read", "0");
                                // The parsed rows stay in server order; the adapter's reverse
                                // order puts the newest one at the bottom.
                                r.setRead(TextUtils.equals(isRead, "1") || TextUtils.equals(isRead, "3"));
                                hasMyMessage = true;
                                isReply = true;
                            }
                            // view_status selects the NG, in-review and first-check icons in the
                            // row setup methods; a missing value gives "" and falls through to the
                            // normal thumbnail.
                            r.setViewStatus(mailBodyJson.optString("view_status", ""));

                            mList.add(r);
                            // offset counts rows added since the last refresh; the request itself
                            // pages by lastMessageId.
                            ++offset;

                            // カテゴリ75/68/81/82以外のメッセージがあればフラグを立てる
                            if (!hasFreeMessage && !TextUtils.equals(r.getCategory(), "75")
                                    && !TextUtils.equals(r.getCategory(), "68")
                                    && !TextUtils.equals(r.getCategory(), "81")
                                    && !TextUtils.equals(r.getCategory(), "82")) {
                                // Categories 75/68/81/82 are the ones the partner-row code lets
                                // non-age-authed users open for free; any other category marks the
                                // conversation as containing a non-free message.
                                hasFreeMessage = true;
                            }

                            // Ends up as the mail_id of the last row parsed on this page, which
                            // becomes the cursor for the next page.
                            lastMessageId = mailBodyJson.getString("mail_id");

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // Notifies once more, so the list also redraws when the page had no message
                    // rows.
                    mAdapter.notifyDataSetChanged();

                    // Paging stops when the response is null or the page added nothing; for
                    // example oldCount 20 and mList.size() still 20 sets noMoreData.
                    noMoreData = json == null || (mList.size() - oldCount) == 0;
                    // When rows were added, it checks whether they all fit on screen (then the
                    // next page is fetched straight away) and restores the scroll position.
                    if (!noMoreData) {
                        loadNextDataIfAllMessageDisplayed();
                        // 読み込み前の表示位置を保つ
                        int newPosition = mListView.getCount();
                        // Older rows were appended to mList, so they now appear at the top of the
                        // reversed view. Selecting position newCount - oldCount keeps the
                        // previously topmost row in place: with 20 rows and 15 added, count is 35
                        // and position 15 is the old first row.
                        mListView.setSelectionFromTop(newPosition - oldCount,0);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; the rows added so far stay, and the guide
                    // and self-PR logic below still runs.
                    Log.d("createMessageList", "[ERROR]:" + e.getMessage());
                }

                // メッセージの有無に応じて定型文ガイドと自己PR枠を切り替える
                if (mList.isEmpty()) {

                    // An empty chat shows the phrase guide unless the partner is on leave; the
                    // self-PR panel is always shown in this case.
                    if (isKyuKai) {
                        setVisibilityTeikeibunFukidashiArea(View.GONE);
                    } else {
                        showTeikeibunGuideView();
                    }

                    // Board-sourced chats (sourceType "4") hide the partner's self-PR and show the
                    // board explanation text; other chats show the self-PR when it has content,
                    // plus the generic empty-chat text.
                    selfPrArea.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(sourceType, "4")) {
                        // 掲示板経由
                        selfPrArea.findViewById(R.id.messageChat_selfPr).setVisibility(View.GONE);
                        firstExplanationText.setVisibility(View.VISIBLE);
                        firstExplanationText.setText(getString(R.string.message_chat_empty_bbs_text));
                    } else {
                        showSelfPrView();
                        firstExplanationText.setText(getString(R.string.message_chat_empty_text));
                    }
                } else {
                    // With messages present, the guide is hidden when the partner is on leave or
                    // the user has already replied; only a reply also hides the self-PR panel.
                    if (isKyuKai) {
                        setVisibilityTeikeibunFukidashiArea(View.GONE);
                    } else if (isReply) {
                        setVisibilityTeikeibunFukidashiArea(View.GONE);
                        selfPrArea.setVisibility(View.GONE);
                    } else {
                        showTeikeibunGuideView();
                    }
                }

                // phraseType also decides which phrase set the list screen opens with, because
                // showTeikeibunGuideView passes it to TeikeibunListActivity.
                if (mList.isEmpty()) {
                    phraseType = TextUtils.equals(sourceType, "4") ? "3" : "1";
                } else {
                    phraseType = isReply ? "0" : "2";
                }
                // Type "0" matches no branch in the setter, so the balloon title keeps its
                // previous text.
                setTeikeibunFukidashiTitleText(phraseType);


                // Blocks typing while the partner is on leave; this is set on every successful
                // load and never undone here.
                if (isKyuKai) { // 相手が休会中
                    sendText.setFocusable(false);
                }


            }

            @Override
            public void error(int errCode, String msg) {
                // On error only the in-flight flag is cleared; the list, noMoreData and the cursor
                // stay as they were, so the same page can be requested again.
                alreadyRunningLoadData = false;
            }
        });

        // Pages go by the oldest mail_id loaded so far ("" on a refresh), so messages that arrive
        // in between do not shift the next page onto rows already shown.
        task.send(getActivity(), userId, lastMessageId);

    }

    /**
     * Checks are applied in a fixed order and the first failing one shows its notice: partner on
     * leave, age auth not done ("0" in the preference), partner withdrawn, first message in
     * review, empty text, text made only of spaces, over 500 code points. Only when all pass is
     * ApiMessageCreate sent.
     */
    private void sendMessage(String message) {
        SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // The same gate order as the input-field and picture listeners, so every send path reacts
        // to a blocked state the same way.
        if (isKyuKai) {
            CommonUtility.showToastKyuKai(getActivity(), userName);
        } else if (pref.getString(getString(R.string.age_auth_key), "0").equals("0")) {
            showAgeAuthPromptDialog(PromoteAgeAuthDialog.BackgroundMessageType.MessageSend);
        } else if (isWithdraw) {
            showAlertCannotSendDialog(false);
        } else if (isMessageReview) {
            showSendDuringReviewDialog();
        } else if (message.equals("")) {
            // Exactly "" is rejected with a toast; text made only of spaces goes on to the next
            // check.
            ToastDialogFragment.makeText("メッセージを入力してください", ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.BOTTOM).show(getActivity());
        } else if (CheckUtils.isTextAllSpace(message)) {
            // Text made only of spaces gets a modal error dialog, shown through
            // SimpleDialogLifecycleWrapper, instead of a toast.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("エラー");
            alertDialog.setMessage(R.string.error_send_message_all_space);
            alertDialog.setPositiveButton(android.R.string.ok, null);
            SimpleDialogLifecycleWrapper.show(getActivity(), alertDialog.create());
        } else if (message.codePointCount(0, message.length()) > 500) { // サロゲートペアを1文字として数える
            // The limit counts code points, so 250 emoji written as surrogate pairs (length 500)
            // still pass, while 501 plain characters are rejected.
            ToastDialogFragment.makeText(getString(R.string.chara_over500_msg), ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.CENTER)
                    .show(getActivity());
        } else {


            // On success: checks the penalty flag, then the reject status, and only then refreshes
            // the chat and resets the input and the attachment.
            ApiMessageCreate task = new ApiMessageCreate();
            task.setApiSendListener(new ApiSendListener() {
                @Override
                public void success(JSONObject json, JSONObject addParam) {
                    // Nothing here runs once the view is destroyed, so the input and attachment
                    // keep their state in that case.
                    if (isDestroyView) return;

                    if (addParam != null) {
                        // message_flg is read from addParam; an empty value counts as "0". Any
                        // positive value shows the penalty dialog and stops, with no refresh and
                        // the input kept.
                        String penalty = addParam.optString("message_flg", "0");
                        int penaltyValue = Integer.parseInt(!TextUtils.isEmpty(penalty) ? penalty : "0");
                        // Integer.parseInt throws if the flag is not numeric.
                        if (penaltyValue > 0) {
                            CommonPenaltyFlagUtility.showMessagePenaltyDialog(getActivity());
                            return;
                        }
                    }

                    // 送信成功時に相手との拒否状態を確認する
                    if (json != null) {
                        // Builds the reject check from the send response: partner status and both
                        // dislike flags go to CheckRejectAlert, which decides between registering
                        // the partner in the reject list, a cannot-send notice, or carrying on.
                        CheckRejectAlert.CheckItem item = new CheckRejectAlert.CheckItem();
                        item.userStatus = json.optString("user_status", "");
                        item.checkMyDislike = json.optString("check_my_dislike", "");
                        item.checkDislike = json.optString("check_dislike", "");
                        // A REGISTER_REJECT_LIST or OTHERS_PROBLEM result stops here, so the sent
                        // message is not reloaded and the input keeps its text.
                        CheckRejectAlert.Status status = CheckRejectAlert.checkRejectStatus(item);

                        // The cannot-send dialog here passes true, selecting the message-detail
                        // wording rather than the message-room wording.
                        if( status == CheckRejectAlert.Status.REGISTER_REJECT_LIST) {
                            showAlertRegisterRejectList();
                            return;
                        } else if(status == CheckRejectAlert.Status.OTHERS_PROBLEM) {
                            showAlertCannotSendDialog(true);
                            return;
                        }
                    }


                    // Full refresh, so the new message appears at the bottom and the paging state
                    // starts over.
                    getApiMessageShow(true);
                    // The text and the picture buttons are reset only after a successful send; a
                    // failed request leaves both in place for a retry.
                    sendText.setText("");

                    // These look up the views through the activity, not the fragment view, to
                    // restore the plain picture button.
                    getActivity().findViewById(R.id.postPicBtn).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.postPicBtnAfter).setVisibility(View.GONE);
                    // Clearing the path makes sure the next text message goes out without the old
                    // image.
                    mSendPath = null;

                    // Reproイベント計測
                    ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u30e1\u30c3\u30bb\u30fc\u30b8\u9001\u4fe1");

                    // fromType decides which entry-specific analytics event is sent in addition to
                    // the general one; BbsDetail or an empty value sends only the general event.
                    if (TextUtils.equals(fromType, FromType.MessageRoomList.toString())) {
                        ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u30e1\u30c3\u30bb\u30fc\u30b8\u30eb\u30fc\u30e0_\u30e1\u30c3\u30bb\u30fc\u30b8\u9001\u4fe1");
                    } else if (TextUtils.equals(fromType, FromType.ProfileDetail.toString())) {
                        ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u30d7\u30ed\u30d5\u8a73\u7d30_\u30e1\u30c3\u30bb\u30fc\u30b8\u9001\u4fe1");
                    } else if (TextUtils.equals(fromType, FromType.ProfilePicture.toString())) {
                        ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u5199\u771f\u30d7\u30ed\u30d5_\u30e1\u30c3\u30bb\u30fc\u30b8\u9001\u4fe1");
                    } else if (TextUtils.equals(fromType, FromType.DiaryList.toString())) {
                        ReproHelper.track("\u3010\u5b8c\u4e86\u3011\u3072\u3068\u308a\u3054\u3068_\u30e1\u30c3\u30bb\u30fc\u30b8\u9001\u4fe1");
                    }

                    // The dialog is dismissed only when one was created and assigned.
                    if (sendFreeTeikeibunFromNoMessageDialog != null) sendFreeTeikeibunFromNoMessageDialog.dismiss();
                }

                @Override
                public void error(int errCode, String msg) {
                }
            });
            // Title, category and board id come from preference keys and default to "" when
            // absent; they go to the server together with the text, partner and attachment path.
            String mailTitle = pref.getString(getString(R.string.send_mail_title),"");
            String mailCategoryId = pref.getString(getString(R.string.send_mail_category),"");
            String mailBbsId = pref.getString(getString(R.string.send_mail_bbsid),"");
            // mSendPath is null unless an image was picked, in which case the file at that path
            // goes with the message.
            task.send(getActivity(), message, partnerId, mailCategoryId, mailTitle, mailBbsId, mSendPath);
        }
    }

    /**
     * Opens the partner's profile with the current tab number; used by the face image in partner
     * rows.
     */
    private void showProfileImg(){
        Intent intent = ProfileActivity.createIntent(getActivity(), mTabSet, partnerId);
        startActivity(intent);
    }

    /**
     * Marks a single partner message read on the server, keeping the default error dialog and
     * hiding only the progress dialog. On success the row is flagged opened and the list redrawn,
     * so its text replaces the open control.
     */
    private void openMessage(Row r){
        ApiMessageRead task = new ApiMessageRead();
        task.setShowProgressDialog(false);
        task.setApiSendListener(new ApiSendListener() {

            // An anonymous class cannot take constructor arguments, so setValue stores the row and
            // returns the listener in one expression.
            Row r;

            @Override
            public void success(JSONObject json, JSONObject addParam) {
                if (isDestroyView) return;
                // Mutates the Row object from mList directly, so the redraw below shows the new
                // state with no lookup needed.
                r.setOpenedMessage(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(int errCode, String msg) {
                Log.d("openMessage","[ERROR]:" + msg);
            }



            // Returns this, so the listener can be built and configured inline in the
            // setApiSendListener call.
            public ApiSendListener setValue(Row r) {
                this.r = r;
                return this;
            }

        }.setValue(r));

        // The row's mail_id is the only parameter sent with the read request.
        task.send(getActivity(), r.getMsgId());
    }

    /**
     * Silently marks a message read on the server when an age-authed user scrolls to it. The id is
     * recorded before sending so that repeated getView calls skip it; on failure it is removed so
     * a later redraw tries again.
     */
    private void openMessageInBackground(Row r) {
        // Added before the request is sent, so a redraw while the request is running does not
        // start a second one.
        toOpenMsgId.add(r.getMsgId());
        ApiMessageRead task = new ApiMessageRead();
        task.setShowProgressDialog(false);
        task.setShowErrorDialog(false);
        task.setShowTimeoutDialog(false);
        task.setApiSendListener(new ApiSendListener() {
            // Holds the row for the callbacks, the same setValue pattern as in openMessage.
            Row r;
            public ApiSendListener setValue(Row r) {
                this.r = r;
                return this;
            }

            @Override
            public void success(JSONObject json, JSONObject addParam) {
                // No notifyDataSetChanged is needed, because setupPartner already shows the text
                // of any row it has queued here.
                r.setOpenedMessage(true);
            }

            @Override
            public void error(int errCode, String msg) {
                // Removing the id lets the next getView for this row retry the background open.
                toOpenMsgId.remove(r.getMsgId());
            }
        }.setValue(r));
        // Sent with no progress, error or timeout dialogs, so scrolling is never interrupted.
        task.send(getActivity(), r.getMsgId());
    }

    /**
     * Shows the age-auth prompt. The background type selects the send or read wording; the partner
     * name and ageAuthPoint fill the dialog.
     */
    private void showAgeAuthPromptDialog(final PromoteAgeAuthDialog.BackgroundMessageType backgroundMessageType) {
        // ageAuthPoint is "0" until the my-menu call has returned its value.
        final PromoteAgeAuthDialog dialog = new PromoteAgeAuthDialog(getActivity(), backgroundMessageType, userName, ageAuthPoint);
        dialog.setPromoteAgeAuthDialogListener(new PromoteAgeAuthDialog.PromoteAgeAuthDialogListener() {
            @Override
            public void onClickAgeAuth() {
                // goAgeAuth runs as the callback of takeAgeAuthErrorCode.
                CommonProcessUtility.takeAgeAuthErrorCode(getActivity(), () -> goAgeAuth());

            }

            @Override
            public void onClickNotYetAgeAuth() {
            }
        });
        dialog.show();
    }

    /**
     * Plain OK dialog used whenever the first exchange is still in review and the user tries to
     * send.
     */
    private void showSendDuringReviewDialog() {
        SimpleOkDialog dialog = new SimpleOkDialog(getContext());
        dialog.setTitle(getString(R.string.message_chat_send_during_review_dialog_title));
        dialog.setMessage(getString(R.string.message_chat_send_during_review_dialog_message), false);
        dialog.show();
    }

    /**
     * Opens the age-auth web page in the modal web view. The target follows the stored age-auth
     * status: the default identification page with query flags and the login id, the in-progress
     * page for InAuth, or the re-identification page for NG.
     */
    private void goAgeAuth() {
        Intent intent = new Intent(getActivity(), WebviewModalActivity.class);
        intent.putExtra("tabNo", "4");
        final SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String title = getString(R.string.title_authen_age);
        // The login id comes from the secret_id preference and is "" when absent.
        String userId = pref.getString(getString(R.string.secret_id_key), "");
        // For the default page, the login id goes in as the login query parameter after fixed
        // flags; the other two pages take the id appended directly.
        String WEB = AgaloveUrls.identificationURL.getWEB() + "?before=1&app=on&cam=1&login=" + userId;

        // Any status other than InAuth or NG keeps the default identification URL.
        CommonProcessUtility.AgeAuthStatus ageAuthStatus = CommonProcessUtility.checkAgeAuthStatus(getActivity());
        if (ageAuthStatus == CommonProcessUtility.AgeAuthStatus.InAuth) {
            WEB = AgaloveUrls.authenAgeInAuthURL.getWEB() + userId;
        } else if (ageAuthStatus == CommonProcessUtility.AgeAuthStatus.NG) {
            WEB = AgaloveUrls.reIdentificationURL.getWEB() + userId;
        }

        // The chosen URL always goes through addSwitchUrlSchemeReqParam before it is handed to the
        // web view.
        String webUrl = CommonUtility.addSwitchUrlSchemeReqParam(WEB);

        intent.putExtra("webviewtitle", title);
        intent.putExtra("webviewurl", webUrl);
        // No animation, to match the screen's own transitions, which use
        // overridePendingTransition(0,0).
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The request code is PICK_AUTHEN_REQUEST; results come back to onActivityResult and are
        // passed to TakeImageHelper.
        startActivityForResult(intent, PICK_AUTHEN_REQUEST);
    }

    /* 写真送信の規約同意を確認してから画像選択を表示する */
    private void checkPrivacyPolicy() {
        // With consent already stored, the picker opens straight away; otherwise the user must
        // agree to the privacy-policy dialog first.
        if (CheckPrivacyPolicyHandler.isSendPicChecked(getActivity())) {
            showPicPicker();
        } else {
            // Marking the examination notice as shown before the policy dialog means that, after
            // agreeing, showPicPicker skips the notice and opens the selector directly.
            SpAppCommonApplication.confirmPictureExaminationShown = true; // 写真審査の確認ダイアログを表示済み扱いにする
            CheckPrivacyPolicyDialog dialog = new CheckPrivacyPolicyDialog(getActivity(), R.string.check_privacy_policy_dialog_send_pic_text);
            dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                @Override
                public void onClickAgree(DialogInterface dialog) {
                    // Agreement is stored first, so the next tap on a picture button skips this
                    // dialog.
                    CheckPrivacyPolicyHandler.writeSendPicChecked(getActivity());
                    showPicPicker();
                }

                @Override
                public void onClickDisagree(DialogInterface dialog) {
                }
            });
            dialog.show();
        }
    }


    /**
     * Shows the photo-examination notice once, using a flag kept in SpAppCommonApplication. Its OK
     * button calls this method again, and with the flag now set the second call opens the camera
     * or gallery selector.
     */
    private void showPicPicker() {
        // The flag is a static field of SpAppCommonApplication, so once it is set the notice is
        // skipped for every chat until it is reset.
        if(!SpAppCommonApplication.confirmPictureExaminationShown) {
            // Setting the flag before the dialog opens is what makes the OK callback fall through
            // to the selector instead of looping.
            SpAppCommonApplication.confirmPictureExaminationShown = true;
            ConfirmPictureExaminationDialog dialog = new ConfirmPictureExaminationDialog(getActivity());
            // The re-entrant call is the second pass described above; it skips this block.
            dialog.setOnOkClickListener(view -> showPicPicker());
            dialog.show();
            return;
        }
        // The selector sends the CAMERA choice through a permission check and LIBRARY straight to
        // the gallery; any other status does nothing.
        CommonImageSelectorDialog dialog = new CommonImageSelectorDialog(getActivity());

        dialog.setCommonImageSelectorListener(new CommonImageSelectorDialog.CommonImageSelectorListener() {
            @Override
            public void onSelect(CommonImageSelectorDialog.SelectStatus status) {
                // Both paths end in takeImageHelper's onSuccess callback from onCreate, which
                // stores mSendPath.
                switch (status) {
                    case CAMERA:
                        // カメラ権限を確認してから起動する
                        PermissionSupport.checkCameraPermission((AppCompatActivity) getActivity(), () -> {
                            goCamera();
                        });
                        break;
                    case LIBRARY:
                        // The picker is called with true and no extra Bundle, the same arguments
                        // goCamera passes to takeFromCamera.
                        takeImageHelper.takeFromImagePicker(true, null);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    // カメラ起動時に権限要求が通ったら起動する
    public void goCamera() {
        // Public so that it can be called once the camera permission is granted; it does nothing
        // if the helper is missing.
        if (takeImageHelper != null) takeImageHelper.takeFromCamera(true, null);
    }

    /**
     * Shown when the send response says the partner should go on the reject list: button 0 only
     * closes, button 1 opens the block-user editor.
     */
    private void showAlertRegisterRejectList() {
        AlertRegisterRejectListDialog dialog = new AlertRegisterRejectListDialog(getActivity());
        dialog.setMessage(getString(R.string.alert_register_reject_list_dialog_desc_on_message));
        // The listener receives the button index; indexes other than 0 and 1 do nothing.
        dialog.setOnAppGenericDialogListener((dialog1, which) -> {
            switch (which) {
                case 0:
                    dialog1.dismiss();    // ダイアログを閉じて終了
                    break;
                case 1:
                    dialog1.dismiss();
                    Intent intent = new Intent(getActivity(), BlockUserEditActivity.class);
                    // The tab number comes from the "tabNo" argument and defaults to "5" when
                    // absent.
                    intent.putExtra("tabNo", getArguments().getString("tabNo", "5"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
            }
        });
        dialog.show();

    }

    /**
     * Shows the cannot-send dialog. onMessageDetail selects the detail text used after a send
     * attempt (true) or the message-room text used by the input and picture checks (false).
     */
    private void showAlertCannotSendDialog(boolean onMessageDetail) {
        AlertCannotDisplayDialog dialog = new AlertCannotDisplayDialog(getActivity(), AlertCannotDisplayDialog.Mode.messageSend);
        dialog.setTitle(getString(R.string.alert_cannot_display_dialog_title_on_message));
        dialog.setMessage(getString(R.string.alert_cannot_display_dialog_message_on_message_send));
        // Only the detail line differs; the title and message are the same in both modes.
        if (onMessageDetail) {
            dialog.setMessageItem(getString(R.string.alert_cannot_display_dialog_detail_on_message));
        } else {
            dialog.setMessageItem(getString(R.string.alert_cannot_display_dialog_detail_on_message_room));
        }

        // Button 0 blocks the partner through the API, and button 1 only records the reject flag
        // and leaves. In both cases the flag makes onResumeInnerProcess close this screen if it is
        // resumed again.
        dialog.setOnAppGenericDialogListener((dialog1, which) -> {
            switch (which) {
                case 0:
                    // The dialog stays open while the block request runs;
                    // doRejectInUserStatusCheckNg dismisses it on success.
                    doRejectInUserStatusCheckNg(dialog1);
                    break;
                case 1:
                    dialog1.dismiss();
                    // お相手を拒否リストに追加したフラグを保持する
                    if (getContext() != null)
                        CommonUtility.setFlagInLocalStorage(getContext(), R.string.reject_register_flg_key, true);
                    // Leaves the screen right away; the stored flag also closes a re-created
                    // instance on resume.
                    handleBackKey();
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Blocks the partner with a progress dialog showing. On success it dismisses both dialogs,
     * stores the reject flag, shows a toast and leaves the screen when the toast closes; on cancel
     * it only hides the progress dialog.
     */
    private void doRejectInUserStatusCheckNg(DialogInterface dialog) {
        LemonProgressDialog lemonProgressDialog = new LemonProgressDialog(getActivity());
        lemonProgressDialog.show();

        // ApiCallSupporter runs the queued steps in order; callDoReject reports back through
        // next() on success or cancel() on error, which lead to onFinish or onCancel.
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // After the view is gone, the dialogs and the toast are skipped, and so is the
                // stored flag.
                if (isDestroyView) return;
                lemonProgressDialog.dismiss();
                dialog.dismiss();
                // Storing the flag makes onResumeInnerProcess close this screen if it comes back
                // without going through the toast.
                if (getContext() != null) CommonUtility.setFlagInLocalStorage(getContext(), R.string.reject_register_flg_key, true);
                ToastDialogFragment toast = new ToastDialogFragment();
                toast.setText(getString(R.string.block_user_add_toast_msg));
                toast.setDuration(ToastDialogFragment.LENGTH_SHORT);
                toast.setGravity(ToastDialogFragment.GravityType.CENTER);
                toast.show(getActivity());
                // The screen is left only after the toast closes, so the user sees the
                // confirmation first.
                toast.setOnDismissListener(
                        () -> handleBackKey()
                );
            }

            @Override
            public void onCancel(String message) {
                if (isDestroyView) return;
                // On cancel only the progress dialog is closed; the cannot-send dialog stays open
                // so the user can pick again.
                lemonProgressDialog.dismiss();
            }
        });
        // callDoReject is the only step queued.
        apiCallSupporter.add(this::callDoReject);
        // Starts the queued step; the result is delivered through the listener set above.
        apiCallSupporter.start();
    }

    /**
     * Sends the block request for userId, which is the partner id from the arguments, and passes
     * the result to the supporter: success continues the sequence and an error cancels it.
     */
    private void callDoReject(ApiCallSupporter apiCallSupporter) {
        ApiDenyUserCreate task = new ApiDenyUserCreate();
        task.setShowProgressDialog(false);
        task.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject addParam) {
                apiCallSupporter.next();
            }

            @Override
            public void error(int errCode, String msg) {
                apiCallSupporter.cancel();    // 注意. エラーの場合は Cancel() とすること
            }
        });
        // Progress is shown by the caller's LemonProgressDialog, so the task's own progress dialog
        // is turned off.
        task.send(getActivity(), userId);
    }

    /**
     * Load the next messages from server if all message displayed
     */
    private void loadNextDataIfAllMessageDisplayed() {
        // Nothing happens once the fragment has no view. Posting to the list defers the check
        // until after layout, when the visible positions reflect the rows just added.
        NullCheckUtils.runIfNotNull(getView(), v -> {
            mListView.post(() -> {
                int firstVisible = mListView.getFirstVisiblePosition();
                int lastVisible = mListView.getLastVisiblePosition();
                /*
                全件が画面内に表示されているときのみ有効.
                 */
                if (firstVisible == 0 && lastVisible == mList.size() - 1) {
                    // Fires only when the whole list fits on screen, because then no scroll can
                    // trigger paging. For example, 5 rows filling positions 0 to 4 fetch the next
                    // page, and this repeats until the screen overflows or noMoreData stops it.
                    getApiMessageShow(false);
                }
            });
        });
    }

    /**
     * Load the next messages from server if user scroll to last position
     */
    private void loadNextDataIfLastPositionVisible() {

        // Runs when scrolling goes idle, posted so the positions are read after the scroll
        // settles.
        NullCheckUtils.runIfNotNull(getView(), v -> {
            mListView.post(() -> {
                int firstVisible = mListView.getFirstVisiblePosition();
                // Position 0 is the oldest loaded message at the top of the reversed view;
                // reaching it asks for the next older page.
                if (firstVisible == 0) {
                    getApiMessageShow(false);
                }
            });
        });
    }

    /*
    自己PR文を表示する
     */
    
    private void showSelfPrView() {
        // The self-PR is shown only when it contains something other than ASCII whitespace and
        // full-width spaces (U+3000); otherwise its block is hidden.
        if (!TextUtils.isEmpty(selfPrText) && !selfPrText.matches("[\\s\u3000]*")) {
            selfPrArea.findViewById(R.id.messageChat_selfPr).setVisibility(View.VISIBLE);
            TextView text = selfPrArea.findViewById(R.id.messageChat_selfPrText);
            text.setText(selfPrText);
        } else {
            selfPrArea.findViewById(R.id.messageChat_selfPr).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the guide balloon once, and only for age-authed users (preference value "1"). The
     * buttons either dismiss it (GONE, which the keyboard listener then keeps hidden) or open the
     * phrase list after the usual gate checks.
     */
    private void showTeikeibunGuideView() {
        // isFirstShowTeikeibunInfo is cleared on the first pass, so later loads do not re-show a
        // guide the user dismissed.
        if (TextUtils.equals(pref.getString(getString(R.string.age_auth_key), "0"), "1") && isFirstShowTeikeibunInfo) {
            isFirstShowTeikeibunInfo = false;
            fukidashiTeikeibunInfoArea.setVisibility(View.VISIBLE);

            // Setting GONE is final: the keyboard listener only restores the balloon when it is
            // not GONE.
            fukidashiTeikeibunInfoArea.findViewById(R.id.btn_no_teikeibun).setOnClickListener(v -> {
                setVisibilityTeikeibunFukidashiArea(View.GONE);
            });

            // Applies the on-leave, withdrawn and in-review checks; age auth is not checked again,
            // because this branch is only reached when it is done.
            fukidashiTeikeibunInfoArea.findViewById(R.id.btn_go_teikeibun).setOnClickListener(v -> {
                if (isKyuKai) {
                    CommonUtility.showToastKyuKai(getActivity(), userName);
                } else if (isWithdraw) {
                    showAlertCannotSendDialog(false);
                } else if (isMessageReview) {
                    showSendDuringReviewDialog();
                } else {
                    // Passes partner id, name, source type, the current phraseType and the board
                    // category; a RESULT_DONE return triggers a reload in onResumeInnerProcess.
                    Intent intent = TeikeibunListActivity.createIntent(getContext(), userId, userName, sourceType, phraseType, bbsCategoryId);
                    teikeibunListActivityResultLauncher.launch(intent);
                }
            });
        }
    }

    /**
     * Single place that changes the balloon's visibility; the keyboard listener and the load
     * callback decide which value to use.
     */
    private void setVisibilityTeikeibunFukidashiArea(int visibility) {
        fukidashiTeikeibunInfoArea.setVisibility(visibility);
    }

    /**
     * Chooses the balloon title for first-message ("1"), reply ("2") or board ("3") phrases; any
     * other value leaves the current title.
     */
    private void setTeikeibunFukidashiTitleText(String phraseType) {
        TextView fukidashiTitleText = fukidashiTeikeibunInfoArea.findViewById(R.id.fukidashi_title_teikeibun);
        if (TextUtils.equals(phraseType, "1")) {
            fukidashiTitleText.setText(getString(R.string.message_teikeibun_fukidashi_title_text_first));
        }  else if (TextUtils.equals(phraseType, "2")) {
            fukidashiTitleText.setText(getString(R.string.message_teikeibun_fukidashi_title_text_reply));
        } else if (TextUtils.equals(phraseType, "3")) {
            fukidashiTitleText.setText(getString(R.string.message_teikeibun_fukidashi_title_text_bbs));
        }
    }




    /**
     * Caches the views of one chat row. Self and partner layouts fill different subsets, so the
     * fields a layout lacks stay null.
     */
    private static class ViewHolder {

        TextView timeText;
        TextView msgText;
        ImageView msgMailImg;
        ImageView faceImg;
        ImageView msgViewImg;
        ImageView msgInReviewImg; // メール審査中アイコン
        TextView newText;
        View msgBg;
        ImageView msgArrow;
        TextView kidokuText;


        /**
         * Resets a recycled row before it is bound again: text cleared, images, icons and badges
         * hidden, click listeners removed. Without it, a reused view would keep the previous row's
         * image or click action.
         */
        void init() {

            // Each field is null-checked because self rows have no face, open-control or NEW views
            // and partner rows have no in-review or read views.
            if (msgText != null) msgText.setText("");
            if (msgMailImg != null){
                msgMailImg.setVisibility(View.GONE);
                msgMailImg.setImageBitmap(null);
                msgMailImg.setOnClickListener(null);
            }
            if (timeText != null) timeText.setText("");
            if (newText != null) newText.setVisibility(View.GONE);
            if (kidokuText != null) kidokuText.setVisibility(View.GONE);
            if (faceImg != null) {
                faceImg.setImageBitmap(null);
                faceImg.setOnClickListener(null);
            }
            if (msgViewImg != null) {
                msgViewImg.setVisibility(View.GONE);
                msgViewImg.setOnClickListener(null);
            }
            if (msgInReviewImg != null) {
                msgInReviewImg.setVisibility(View.GONE);
                msgInReviewImg.setOnClickListener(null);
            }
        }

    }


    /**
     * One chat message as parsed from the server: text, formatted time, optional attachment URLs,
     * direction, read/open state, gender code, category and view status.
     */
    private static class Row{

        private String msgId;
        private String msgText;
        private String timeText;
        /**
         * Both stay null when the message has no MailImages; the row setup methods test the
         * thumbnail for null to decide whether to draw an attachment.
         */
        private String photo_url = null;
        private String thumbnail = null;
        private boolean myMessage;
        private boolean openedMessage;
        private boolean newMessage;
        private String msgGender;
        private String category;

        /**
         * Read mark for the user's own messages only; partner rows use openedMessage and
         * newMessage.
         */
        private boolean isRead;
        private String viewStatus = "";

        public Row(){

        }

        public String getTimeText() {
            return timeText;
        }

        /**
         * The raw mail_time is formatted for chat display on assignment, so getTimeText returns
         * the formatted string.
         */
        public void setTimeText(String timeText) {
            this.timeText = ChangeFormat.changeDateFormatTimeForChat(timeText);
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getMsgText() {
            return msgText;
        }

        public void setMsgText(String msgText) {
            this.msgText = msgText;
        }

        public boolean isMyMessage() {
            return myMessage;
        }

        public void setMyMessage(boolean myMessage) {
            this.myMessage = myMessage;
        }

        public boolean isOpenedMessage() {
            return openedMessage;
        }

        public void setOpenedMessage(boolean openedMessage) {
            this.openedMessage = openedMessage;
        }

        public String getMsgGender() {
            return msgGender;
        }

        public void setMsgGender(String msgGender) {
            this.msgGender = msgGender;
        }

        public String getPhotoUrl() { return photo_url; }

        public void setPhotoUrl(String photo_url) { this.photo_url = photo_url; }

        public String getThumbnail() { return thumbnail; }

        public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

        public String getCategory() { return category; }

        public void setCategory(String category) { this.category = category; }

        public void setNewMessage(boolean newMessage) {
            this.newMessage = newMessage;
        }

        public boolean isNewMessage() {
            return newMessage;
        }

        public void setViewStatus(String viewStatus) {
            this.viewStatus = viewStatus;
        }

        public String getViewStatus() {
            return viewStatus;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        public boolean isRead() {
            return isRead;
        }
    }


    /**
     * Draws mList newest-at-bottom using two row layouts (self and partner) chosen by isMyMessage,
     * sharing the transformations for face and thumbnail images.
     */
    private class ChatRowAdapter extends  BaseAdapter{

        /**
         * These values are both the view-type ids and the switch labels in getView, so they must
         * stay within 0..getViewTypeCount()-1.
         */
        private final int ROW_SELF = 0;
        private final int ROW_PARTNER = 1;

        private final CircleTransformation imgCircleTrans;
        private final RoundedCornerTransformation imgRoundedCornerTrans;

        /**
         * The context parameter is not used; the rows are inflated with the fragment's
         * getLayoutInflater.
         */
        ChatRowAdapter(Context context){

            imgCircleTrans = new CircleTransformation();
            // The corner radius passed here is 10.
            imgRoundedCornerTrans = new RoundedCornerTransformation(10);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {

            // 新しいメッセージが下に来るよう逆順で返す
            int revPos = getCount()- position -1;
            // With 3 rows, position 0 maps to mList index 2 and position 2 to index 0; a position
            // beyond the count gives a negative index and returns null.
            if(revPos >= 0){
                return mList.get(revPos);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, so the ListView recycles self and partner rows separately and
            // getView never receives a convertView of the wrong layout.
            return 2;
        }

        /**
         * Returns -1 when getItem gives null (an out-of-range position).
         */
        @Override
        public int getItemViewType(int position) {
            Row r = (Row)getItem(position);
            // A type of -1 makes getView return null for a fresh row.
            if(r == null) return -1;
            if(r.isMyMessage()){
                return ROW_SELF;
            } else {
                return ROW_PARTNER;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated according to its type and its holder stored in the tag; a
            // recycled row reuses its tag, which matches because recycling follows
            // getItemViewType.
            if (convertView == null) {
                int type = getItemViewType(position);
                switch (type){
                    case ROW_SELF:
                        convertView = getLayoutInflater().inflate(R.layout.chat_row_self,parent,false);
                        holder = makeViewHolderSelf(convertView);
                        convertView.setTag(holder);
                        break;
                    case ROW_PARTNER:
                        convertView = getLayoutInflater().inflate(R.layout.chat_row_partner, parent, false);
                        holder = makeViewHolderPartner(convertView);
                        convertView.setTag(holder);
                        break;
                    default:
                        // Reached only for a view type other than self or partner, which happens
                        // when the position maps to no row.
                        return null;
                }
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The holder is reset on every bind, because both branches below only set what the
            // current row needs.
            holder.init();

            // 絵文字を許可する
            Bundle emojiBundle = holder.msgText.getInputExtras(true);
            if(emojiBundle != null) {
                emojiBundle.putBoolean("allowEmoji", true);
            }

            // The same reversed lookup as getItemViewType, so the row drawn matches the layout
            // chosen.
            Row r = (Row)getItem(position);
            if(r.isMyMessage()){
                setupSelf(holder, r);
            } else {
                setupPartner(holder, r);
            }
            return convertView;
        }

        /**
         * Self rows capture the in-review icon and the read mark but no face image or open
         * control.
         */
        private ViewHolder makeViewHolderSelf(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.msgText = convertView.findViewById(R.id.msgText);
            holder.msgMailImg = convertView.findViewById(R.id.msgMailImg);
            holder.timeText = convertView.findViewById(R.id.timeText);
            holder.msgInReviewImg = convertView.findViewById(R.id.msgChat_1stMessageCheck);
            holder.msgBg = convertView.findViewById(R.id.message_base);
            holder.msgArrow = convertView.findViewById(R.id.chat_arrow);
            holder.kidokuText = convertView.findViewById(R.id.msgChat_kidokuText);
            return holder;

        }

        /**
         * Partner rows capture the face image, the open-message control and the NEW badge, but no
         * in-review or read views.
         */
        private ViewHolder makeViewHolderPartner(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.msgText = convertView.findViewById(R.id.msgText);
            holder.msgMailImg = convertView.findViewById(R.id.msgMailImg);
            holder.timeText = convertView.findViewById(R.id.timeText);
            holder.faceImg = convertView.findViewById(R.id.faceImg);
            holder.msgViewImg = convertView.findViewById(R.id.msgViewImg);
            holder.newText = convertView.findViewById(R.id.new_text);
            holder.msgBg = convertView.findViewById(R.id.message_base);
            holder.msgArrow = convertView.findViewById(R.id.chat_arrow);
            return holder;
        }

        /**
         * Fills a self row: text and time always; balloon and arrow by gender ("1" uses the man
         * style); the read mark; then one attachment state from viewStatus.
         */
        private void setupSelf(ViewHolder holder, Row r){

            holder.msgText.setText(r.getMsgText());
            holder.timeText.setText(r.getTimeText());
            // The gender code is compared with equals on the row's value, so msgGender must be
            // non-null here.
            holder.msgBg.setBackgroundResource(r.getMsgGender().equals("1") ? R.drawable.bg_message_chat_balloon_man : R.drawable.bg_message_chat_balloon_woman);
            holder.msgArrow.setImageResource(r.getMsgGender().equals("1") ? R.drawable.message_arrow_self_man : R.drawable.message_arrow_self_woman);
            // The read mark follows isRead, which came from is_read "1" or "3".
            holder.kidokuText.setVisibility(r.isRead() ? View.VISIBLE : View.GONE);

            // viewStatus "1" shows the NG image and "3" the in-review image in the attachment
            // slot; "4" shows the first-message-check icon; any other value shows the real
            // thumbnail if there is one.
            String viewStatus = r.getViewStatus();
            if (TextUtils.equals(viewStatus, "1")) {
                holder.msgMailImg.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.mail_image_status_ng).into(holder.msgMailImg);
            } else if (TextUtils.equals(viewStatus, "3")) {
                holder.msgMailImg.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.mail_image_status_in_review).into(holder.msgMailImg);
            } else if (TextUtils.equals(viewStatus, "4")) { // 審査中アイコンを表示
                holder.msgInReviewImg.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.message_1st_check).into(holder.msgInReviewImg);
            } else {
                // A tapped thumbnail in a self row opens the full photo directly; no points are
                // charged.
                String tnUrl = r.getThumbnail();
                holder.msgInReviewImg.setVisibility(View.GONE);
                // A row without a thumbnail URL keeps the attachment slot hidden from init().
                if (tnUrl != null) {
                    holder.msgMailImg.setVisibility(View.VISIBLE);
                    Picasso.get().load(r.getThumbnail()).transform(imgRoundedCornerTrans).into(holder.msgMailImg);
                    // 画像クリックで表示
                    holder.msgMailImg.setOnClickListener(v -> {
                        Intent intent = new Intent(getActivity(), MailAttachedImageActivity.class);
                        intent.putExtra(MailAttachedImageActivity.KEY_IMAGE_URL, r.getPhotoUrl());
                        startActivity(intent);
                    });
                }
            }
        }

        /**
         * Fills a partner row. An unopened message either gets opened in the background
         * (age-authed users) or shows an open control; opened ones show their text and attachment
         * state. The face image is then set and linked to the profile.
         */
        private void setupPartner(ViewHolder holder, Row r){

            holder.timeText.setText(r.getTimeText());
            holder.msgBg.setBackgroundResource(r.getMsgGender().equals("1") ? R.drawable.bg_message_chat_balloon_man : R.drawable.bg_message_chat_balloon_woman);
            holder.msgArrow.setImageResource(r.getMsgGender().equals("1") ? R.drawable.message_arrow_partner_man : R.drawable.message_arrow_partner_woman);

            // The NEW badge shows when the row came in unread on this load; nothing here clears it
            // after the row is opened.
            if(r.isNewMessage()) {
                holder.newText.setVisibility(View.VISIBLE);
            }

            // Tracks whether a background open was queued for this row in this bind; in that case
            // the text is drawn as if the row were already opened.
            boolean alreadySetBackground = false;

            // For age-authed users ("0" means not authed), unopened messages are marked read
            // silently instead of showing the open control.
            if (!r.isOpenedMessage() && !getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).getString(getString(R.string.age_auth_key), "0").equals("0")) {
                // 年齢確認済みならバックグラウンドでメッセージを開封
                if (!toOpenMsgId.contains(r.getMsgId())) {
                    openMessageInBackground(r);
                }
                // Set even when the id is already in toOpenMsgId, so a redraw during or after a
                // background open still shows the text.
                alreadySetBackground = true;
            }

            // The open control appears only for users without age auth on unopened rows;
            // everything else falls to the branch that shows the text.
            if (!r.isOpenedMessage() && !alreadySetBackground) {
                holder.msgViewImg.setVisibility(View.VISIBLE);
                holder.msgViewImg.setOnClickListener(v -> {
                    SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
                    // Without age auth, only the free categories 75/68/81/82 open immediately; any
                    // other category shows the age-auth prompt in read mode instead.
                    if (pref.getString(getString(R.string.age_auth_key), "0").equals("0")) {
                        // 無料メールの場合は未認証でも見れる
                        if (TextUtils.equals(r.getCategory(), "75")
                                || TextUtils.equals(r.getCategory(), "68")
                                || TextUtils.equals(r.getCategory(), "81")
                                || TextUtils.equals(r.getCategory(), "82")) {
                            openMessage(r);
                        } else {
                            showAgeAuthPromptDialog(PromoteAgeAuthDialog.BackgroundMessageType.MessageRead);
                        }
                    } else {
                        // With age auth done, the message opens through the foreground read
                        // request; this point is reached when the row was drawn unopened and auth
                        // finished afterwards.
                        openMessage(r);
                    }
                });
            } else {
                // Opened or queued rows show their text, and viewStatus chooses between the NG
                // image, the in-review image or the thumbnail.
                holder.msgText.setText(r.getMsgText());
                String viewStatus = r.getViewStatus();
                if (TextUtils.equals(viewStatus, "1")) { // NG
                    holder.msgMailImg.setVisibility(View.VISIBLE);
                    Picasso.get().load(R.drawable.mail_image_status_ng).into(holder.msgMailImg);
                } else if (TextUtils.equals(viewStatus, "3")) { // IN_REVIEW
                    holder.msgMailImg.setVisibility(View.VISIBLE);
                    Picasso.get().load(R.drawable.mail_image_status_in_review).into(holder.msgMailImg);
                } else {
                    // Unlike self rows, viewing a partner attachment goes through a
                    // point-consuming API call first.
                    String tnUrl = r.getThumbnail();
                    if (tnUrl != null) {
                        holder.msgMailImg.setVisibility(View.VISIBLE);
                        Picasso.get().load(r.getThumbnail()).transform(imgRoundedCornerTrans).into(holder.msgMailImg);
                        // 画像クリックで表示
                        holder.msgMailImg.setOnClickListener(v -> {
                            // While the partner is on leave, only a toast is shown and no points
                            // are spent.
                            if (isKyuKai) {
                                CommonUtility.showToastKyuKai(getActivity(), userName);
                            } else {
                                // ポイント消費に成功したら画像を表示する
                                ApiConsumePointPhoto api = new ApiConsumePointPhoto();
                                // The full-size image opens only after the point charge succeeds;
                                // on error nothing is shown here.
                                api.setApiSendListener(new ApiSendListener() {
                                    @Override
                                    public void success(JSONObject response, JSONObject addParam) {
                                        if (isDestroyView) return;
                                        Intent intent = new Intent(getActivity(), MailAttachedImageActivity.class);
                                        intent.putExtra(MailAttachedImageActivity.KEY_IMAGE_URL, r.getPhotoUrl());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void error(int errCode, String msg) {
                                    }
                                });
                                // Sends "1" with the partner id; the activity is started with the
                                // row's full photo URL only in the success callback above.
                                api.send(getActivity(), "1", userId);
                            }
                        });
                    }
                }
            }

            // The partner's thumbnail from the last load is used for every partner row; without
            // one, the placeholder is chosen by the row's gender code.
            if (residePartnerImg) {
                Picasso.get().load(partnerThumbnail).transform(imgCircleTrans).into(holder.faceImg);
            } else {
                Picasso.get().load(r.getMsgGender().equals("1") ? R.drawable.non_img_small_man : R.drawable.non_img_small_woman).transform(imgCircleTrans).into(holder.faceImg);
            }

            // Tapping the face opens the partner profile unless the partner is on leave, in which
            // case a toast is shown instead.
            holder.faceImg.setOnClickListener(v -> {
                if (isKyuKai) {
                    CommonUtility.showToastKyuKai(getActivity(), userName);
                } else {
                    showProfileImg();
                }
            });
        }
    }
}
