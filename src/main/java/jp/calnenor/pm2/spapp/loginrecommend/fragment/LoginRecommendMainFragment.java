/*
 * Shows a stack of recommended user cards that the user flicks, or clears with buttons, to skip or
 * favorite. onCreate reads the recommendDataList argument and the stored gender. The first
 * onResumeInnerProcess may show a one-time tutorial, then inflates one card per entry, each tagged
 * with its list index. FlickCardHolderLayout reports back through CardHolderListener: a right
 * flick sends a favorite request and tracks it when the request finishes. A tap on the profile
 * area opens the detail screen, whose result replays a skip or favorite dismissal. When the stack
 * empties, the activity closes after a one-second delay.
 */
package jp.calnenor.pm2.spapp.loginrecommend.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiFavoriteCreate;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserShowUser;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.loginrecommend.LoginRecommendProfileDetailActivity;
import jp.calnenor.pm2.spapp.loginrecommend.widget.FlickCardHolderLayout;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_flat.SearchCommonData;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

import org.json.JSONObject;

public class LoginRecommendMainFragment extends Pm2BaseFragment implements OnResumeDialogCheckSkipMarker {

    public static final int REQUEST_PROFILE_DETAIL = 1000;
    /**
     * These are the result codes the detail screen returns. The launcher maps SKIP to a left
     * dismissal and FAVORITE to a right one; any other code, CLOSE included, does nothing.
     */
    public static final int ACTIVITY_RESULT_CLOSE = 10;
    public static final int ACTIVITY_RESULT_SKIP = 11;
    public static final int ACTIVITY_RESULT_FAVORITE = 12;
    public static final int DISPLAY_USER_MAX = 5;
    /**
     * Delay in milliseconds between the last card leaving and the activity finishing.
     */
    private static final long UNTIL_CLOSE_TIME = 1000L;
    /**
     * Largest drag, in pixels on either axis, for a touch on the top card to still count as a tap.
     */
    private static final long DETAIL_INFO_MOVE_MARGIN = 20L;

    /**
     * Direction values passed to the card layout. onFlicked compares them with Math.signum of the
     * flick distance, so right is positive.
     */
    private static final float LEFT = -1f;
    private static final float RIGHT = 1f;

    /**
     * Starts at the list size minus one and drops by one per flick, never below zero. With 5 cards
     * it shows 4, then 3, 2, 1, 0, and stays 0 on the fifth flick.
     */
    private int remainingUserNum;
    private TextView remainingUserNumTextView;

    private FlickCardHolderLayout cardHolderLayout;
    /**
     * Filled by callTakeProfileData when a profile fetch succeeds with a context available.
     */
    private ProfileDetailData profileDetailandNull;

    private List<AppData> recommendDataList;

    /**
     * Makes cards get built, and the tutorial get checked, only on the first resume after
     * onCreate.
     */
    boolean isFirst = false;
    /**
     * Set by DetailInfoTouchListener on a press in the profile area and consumed by
     * CardHolderListener.onTouch. A tap opens details only if it began in that area.
     */
    private boolean isTouchDetailInfo = false;
    /**
     * True when the stored gender is "1". It selects the female-styled colours and placeholders
     * and shows the free description.
     */
    private boolean isMale = false;

    /**
     * Registered in a field initializer because registration must happen before the fragment is
     * created.
     */
    ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() ==  LoginRecommendMainFragment.ACTIVITY_RESULT_SKIP) {
                    buttonPressAnimation(LEFT);
                } else if(result.getResultCode() == LoginRecommendMainFragment.ACTIVITY_RESULT_FAVORITE) {
                    buttonPressAnimation(RIGHT);
                }
            });

    public LoginRecommendMainFragment() {
        layoutId = R.layout.fragment_login_recommen_main;
    }

    public static LoginRecommendMainFragment newInstance(Bundle inputBundle) {
        LoginRecommendMainFragment fragment = new LoginRecommendMainFragment();
        // A null bundle is replaced so that getArguments() is non-null in onCreate.
        if (inputBundle == null) {
            inputBundle = new Bundle();
        }
        fragment.setArguments(inputBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every entry must be a SearchCommonData, because setPickUpCardViews and the click
        // handlers cast each one.
        recommendDataList = (List<AppData>) getArguments().getSerializable("recommendDataList");
        isFirst = true;
        isTouchDetailInfo = false;
        SharedPreferences stp = getContext().getSharedPreferences(
                getString(R.string.pref_key), Context.MODE_PRIVATE);
        // The gender defaults to "1" when nothing is stored, so isMale is true by default.
        String gender = stp.getString(getString(R.string.gender_key), "1");
        isMale = TextUtils.equals(gender, "1");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardHolderLayout = view.findViewById(R.id.loginRecommendCardHolderLayout);
        cardHolderLayout.setCardHolderListener(new CardHolderListener());

        remainingUserNumTextView = view.findViewById(R.id.login_recommend_user_num);
        remainingUserNumTextView.setTextColor(ContextCompat.getColor(
                view.getContext(),
                isMale ? R.color.color_intro_pick_up_female : R.color.color_intro_pick_up_male
        ));

        TextView freeDescriptionTextView = view.findViewById(R.id.login_recommend_free_description_text);
        freeDescriptionTextView.setVisibility(isMale ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.login_recommend_btn_skip).setOnClickListener(v -> {
            buttonPressAnimation(LEFT);
        });

        view.findViewById(R.id.login_recommend_btn_favorite).setOnClickListener(v -> {
            buttonPressAnimation(RIGHT);
        });

        // Close finishes the host activity directly, leaving any cards unanswered.
        view.findViewById(R.id.login_recommend_btn_close).setOnClickListener(v -> {
            ReproHelper.track("【タップ】閉じる_今日のオススメ");
            getActivity().finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeInnerProcess() {
        if(isFirst) {
            isFirst = false;

            SharedPreferences stp = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
            // The flag defaults to true, so the tutorial appears on the first visit ever. The flag
            // is then written false so it is not shown again.
            boolean tutorialFlg = stp.getBoolean(getActivity().getString(R.string.login_recommend_tutorial_first), true);
            if(tutorialFlg) {
                startTutorial();
                stp.edit().putBoolean(getActivity().getString(R.string.login_recommend_tutorial_first), false).apply();
            }
            setPickUpCardViews();
        }
    }

    /**
     * カードViewを生成してcardHolderLayoutにセット
     */
    private void setPickUpCardViews() {
        List<View> viewList = new ArrayList<>();
        remainingUserNum = recommendDataList.size() - 1;
        remainingUserNumTextView.setText(String.valueOf(remainingUserNum));

        int cnt = 0;
        for (AppData appData : recommendDataList) {
            final SearchCommonData data = (SearchCommonData) appData;
            View cardView = View.inflate(getContext(), R.layout.panel_login_recommend_card, null);
            // The list index is stored as the tag. goProfileDetail and doFavorite read it back to
            // find the entry, so tags must match list positions.
            cardView.setTag(cnt);

            ImageView profilePhoto = cardView.findViewById(R.id.login_recommend_image);
            final int defaultImageResId
                    = isMale ? R.drawable.non_img_large_woman
                    : R.drawable.non_img_large_man;
            // The placeholder stays when the URL is null or empty; otherwise Picasso replaces it
            // once loading succeeds.
            profilePhoto.setImageResource(defaultImageResId);
            final String photoUrl = data.getPhotoUrl();
            if (!TextUtils.isEmpty(photoUrl)) {
                Picasso.get()
                        .load(photoUrl)
                        .into(profilePhoto);
            }
            TextView userName = cardView.findViewById(R.id.user_name);
            userName.setTextColor(ContextCompat.getColor(
                    cardView.getContext(), isMale ? R.color.color_intro_pick_up_female : R.color.color_intro_pick_up_male
            ));
            userName.setText(data.getName());

            TextView userAge = cardView.findViewById(R.id.user_age);
            userAge.setText(String.format("%s歳", data.getAge()));

            TextView userPrefCity = cardView.findViewById(R.id.user_pref_city);
            // Without a city1 ID only the region is shown. Otherwise the card shows the area name
            // derived from city1, then the city name.
            if (TextUtils.isEmpty(data.getCity1Id())) {
                //city1のIDが設定されていない場合は地域名を表示
                userPrefCity.setText(data.getRegion());
            } else {
                userPrefCity.setText(String.format(
                        "%s %s",
                        CommonDataUtility.getText(getContext(), R.array.area_items, data.getRegionFromCity1()),
                        CommonDataUtility.getCityText(cardView.getContext(), data.getCity1Id())
                ));
            }

            TextView userOccupation = cardView.findViewById(R.id.user_occupation);
            userOccupation.setText(data.getOccupation());

            //Viewの四角いエッジを削ります
            cardView.setClipToOutline(true);

            // Each card gets its own listener, so the repeat-press interval is tracked per card.
            cardView.findViewById(R.id.login_recommend_profile_area).setOnTouchListener(new DetailInfoTouchListener());

            viewList.add(cardView);
            cnt++;
        }
        cardHolderLayout.setCardData(viewList);
        cardHolderLayout.setLeftRightFlickView(R.id.login_pickup_flickSkipLayout, R.id.login_pickup_flickFavoriteLayout);
    }

    private void buttonPressAnimation(float left_right) {
        View topCardView = cardHolderLayout.getTopCardView();
        // Ignores the press when there is no top card, the stack is empty, or no direction was
        // given.
        if (topCardView == null || cardHolderLayout.getCardStack() == 0 || left_right == 0f) {
            return;
        }
        // Shows the skip or favorite overlay at full opacity before the card leaves.
        cardHolderLayout.setLeftRightLayoutAlpha(topCardView, left_right, 1f);
        // parM is uniform in [-1, 1), so the card leaves with a random vertical offset of up to
        // half its height. Half the height uses integer division: a 601 px card gives 300, and
        // parM 0.5 gives 150.
        double parM = Math.random() * 2 - 1;
        float parYTranslation = (float) (parM * (topCardView.getHeight() / 2));
        cardHolderLayout.dismissAnimation(topCardView, left_right, parYTranslation);
    }


    private void goProfileDetail(Object object) {
        // A tag that is not an Integer opens nothing.
        if (!(object instanceof Integer)) {
            return;
        }
        SearchCommonData data = (SearchCommonData) recommendDataList.get((int) object);
        Intent intent = new Intent(getActivity(), LoginRecommendProfileDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("user_id", data.getUserId());

        // The detail screen's result comes back through resultLauncher, which can replay the
        // dismissal.
        resultLauncher.launch(intent);
    }

    private void doFavorite(Object object, Activity activity) {
        // The tag must be the Integer index set in setPickUpCardViews.
        SearchCommonData data = (SearchCommonData) recommendDataList.get((int) object);
        String contentId = data.getUserId();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
                    @Override
                    public void onFinish() {
                        // Tracking is skipped once the view is gone, since the request can finish
                        // after the user has left.
                        if (isDestroyView) {
                            return;
                        }
                        final Map<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("contentID", data.getUserId());

                        String age = data.getAge();
                        // An empty age or height is sent as null; non-numeric text makes parseInt
                        // throw NumberFormatException.
                        eventInfo.put("age", !TextUtils.isEmpty(age) ? Integer.parseInt(age) : null);
                        eventInfo.put("purposeofuse", data.getPurposeId());

                        String height = data.getHeight();
                        eventInfo.put("height", !TextUtils.isEmpty(height) ? Integer.parseInt(height) : null);
                        eventInfo.put("bodytype", data.getBodyTypeId());
                        eventInfo.put("bloodtype", data.getBloodType());

                        ReproHelper.track("【完了】お気に入り_今日のオススメ", eventInfo);

                        CommonUtility.setFlagInLocalStorage(activity, R.string.status_done_favorite, true);
                    }

                    @Override
                    public void onCancel(String failedMethod) {

                    }
                });
        // The single queued step reports back through next() on success and cancel() on error.
        supporter.add(apiCallSupporter -> {
            callFavoriteApi(apiCallSupporter, activity, contentId);
        });

        supporter.start();
    }

    private void callFavoriteApi(final ApiCallSupporter apiCallSupporter,
                                 final Activity activity,
                                 final String contentId) {
        ApiFavoriteCreate apiFavoriteCreate = new ApiFavoriteCreate();
        // Dialogs are turned off so a background favorite does not interrupt the card flow.
        apiFavoriteCreate.setShowErrorDialog(false);
        apiFavoriteCreate.setShowProgressDialog(false);
        apiFavoriteCreate.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject jsonObject, JSONObject outputJson) {
                apiCallSupporter.next();
            }

            @Override
            public void error(int err_code, String err_message) {
                apiCallSupporter.cancel();
            }
        });
        apiFavoriteCreate.send(activity, contentId);
    }

    /**
     * Fetches a user's profile into profileDetailandNull. Every outcome, errors included, calls
     * next(), so a failed fetch still advances the supporter.
     */
    private void callTakeProfileData(final ApiCallSupporter apiCallSupporter,
                                     final Activity activity,
                                     final String userId) {
        ApiUserShowUser api = new ApiUserShowUser();
        api.setShowProgressDialog(false);
        api.setShowErrorDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject jsonObject, JSONObject responseJson) {
                // Without a context, parsing is skipped but the supporter still advances.
                if (getContext() == null) {
                    apiCallSupporter.next();
                    return;
                }
                profileDetailandNull = ProfileDetailData.parseJson(getContext(), jsonObject);
                apiCallSupporter.next();
            }

            @Override
            public void error(int errCode, String errMessage) {
                apiCallSupporter.next();
            }
        });

        api.send(activity, userId, "");
    }

    private void startTutorial() {
        Bundle options = new Bundle();
        LoginRecommendTutorialDialogFragment dialog = LoginRecommendTutorialDialogFragment.newInstance(options);
        // Uses the activity's fragment manager, so the dialog belongs to the host activity rather
        // than this fragment.
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @Override
    public boolean handleBackKey() {
        return true;
    }

    private class CardHolderListener implements FlickCardHolderLayout.CardHolderListener {
        @Override
        public void onTouch(View topView) {
            // A top card dragged more than the margin on either axis counts as a drag, not a tap.
            if (Math.abs(topView.getTranslationX()) > DETAIL_INFO_MOVE_MARGIN || Math.abs(topView.getTranslationY()) > DETAIL_INFO_MOVE_MARGIN) {
                return;
            }
            // The flag is cleared after use, so each detail launch needs a fresh press in the
            // profile area.
            if (!isTouchDetailInfo) {
                return;
            }
            ReproHelper.track("【タップ】プロフィール詳細_今日のオススメ");
            goProfileDetail(topView.getTag());
            isTouchDetailInfo = false;
        }

        @Override
        public void onFlicked(View object, float dx) {
            // Only a positive dx, where signum is 1f, counts as a favorite; zero or negative
            // counts as a skip.
            if (Math.signum(dx) == RIGHT) {
                doFavorite(object.getTag(), getActivity());
            } else {
                ReproHelper.track("【タップ】スキップ_今日のオススメ");
            }
            if (remainingUserNum > 0) {
                remainingUserNum--;
                remainingUserNumTextView.setText(String.valueOf(remainingUserNum));
            }
        }

        @Override
        public void onEnd(View object) {
            // The delay lets the last dismissal finish before closing. getActivity is checked
            // again because the fragment may be detached by the time the delay ends.
            if (cardHolderLayout.getCardStack() == 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, UNTIL_CLOSE_TIME);
            }
        }
    }

    private class DetailInfoTouchListener implements View.OnTouchListener {
        /**
         * A press within 500 ms of this card's previous touch event does not set the flag.
         * lastClickTime updates on every event, moves included. For example, a down at 0, an up at
         * 100 and a down at 400 give a gap of 300, so the second press is ignored.
         */
        private static final long MIN_CLICK_INTERVAL = 500;
        private long lastClickTime = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            long currentTime = System.currentTimeMillis();
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
                    isTouchDetailInfo = true;
                }
            }
            lastClickTime = currentTime;
            // Returns false, so this listener does not consume the touch and normal touch handling
            // continues.
            return false;
        }

    }
}
