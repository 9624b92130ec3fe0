/*
 * Shows a profile photo area whose covers, texts and badges depend on a status code string.
 * setupView first hides every overlay through initView, then maps the code to a ProfileImageStatus
 * and makes visible only the views that status needs, and it remembers the status for
 * getCurStatus. initView hides the selection mark and the mail-up icon and reads
 * circleFrameVisible. So setCircleFrameVisible must come before setupView or firstView, and
 * setSelected and myPageProfMailUpVisible after them, or their effect is undone.
 */
package jp.calnenor.pm2.spapp.setup.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;

public class MyProfileImageViewController {
    @BindView(R.id.profile_cover) ImageView profileCover;

    @BindView(R.id.profile_cover_web_only) ImageView profileCoverWebOnly;

    @BindView(R.id.mp_img_prof) ImageView myProfImage;

    @BindView(R.id.profile_image_status_text) TextView statusText;

    @BindView(R.id.profile_image_text_ng) TextView textNg;

    @BindView(R.id.profile_image_text_web_only) TextView textWebOnly;

    @BindView(R.id.profile_image_ng_badge) ImageView ngBadge;

    @BindView(R.id.select_profile) ImageView selectProfile;

    @BindView(R.id.mp_prof_overlay) View circleFrame;

    @BindView(R.id.mypage_prof_mail_up) ImageView myPageProfMailUp;

    public enum ProfileImageStatus {
        NO_IMAGE,
        OK,
        NG,
        WEB_ONLY,
        IN_REVIEW
    }

    /**
     * Stays NO_IMAGE until setupView runs; firstView resets the views but leaves this value as it
     * was.
     */
    private ProfileImageStatus curStatus = ProfileImageStatus.NO_IMAGE;

    private boolean circleFrameVisible = false;

    public MyProfileImageViewController(View baseView) {
        ButterKnife.bind(this, baseView);
    }

    public ImageView getMyProfImage() {
        return myProfImage;
    }

    /**
     * Each call starts from the hidden baseline, so going from NG to OK hides the NG text and
     * badge again. initView never touches myProfImage's drawable, so a drawable set by setupNg
     * stays until the caller sets another image.
     */
    public void setupView(String status) {
        initView();
        curStatus = toViewStatus(status);

        switch (curStatus) {
            case OK:
                setupOk();
                break;
            case NG:
                setupNg();
                break;
            case WEB_ONLY:
                setupWebOnly();
                break;
            case IN_REVIEW:
                setupInReview();
                break;
            case NO_IMAGE:
            default:
                setupNoImage();
                break;
        }
    }

    private void setupOk() {
        profileCover.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.my_profile_image_status_text_edit);
    }

    /**
     * This is the only state that replaces the photo with a placeholder drawable and adds the NG
     * badge and text.
     */
    private void setupNg() {
        profileCover.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.my_profile_image_status_text_edit);
        textNg.setVisibility(View.VISIBLE);
        myProfImage.setImageResource(R.drawable.profile_image_ng);
        ngBadge.setVisibility(View.VISIBLE);
    }

    private void setupWebOnly() {
        // Web-only uses its own cover view instead of profileCover, which initView has already
        // hidden.
        profileCoverWebOnly.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.my_profile_image_status_text_edit);
        textWebOnly.setVisibility(View.VISIBLE);
    }

    private void setupInReview() {
        profileCover.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.my_profile_image_status_text_in_review);
    }

    private void setupNoImage() {
        profileCover.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.my_profile_image_status_text_edit);
    }

    /**
     * Every overlay is hidden except the circle frame, which follows the stored flag, so the frame
     * keeps its setting across status changes.
     */
    private void initView() {
        textNg.setVisibility(View.GONE);
        profileCover.setVisibility(View.GONE);
        profileCoverWebOnly.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        textWebOnly.setVisibility(View.GONE);
        ngBadge.setVisibility(View.GONE);
        selectProfile.setVisibility(View.GONE);
        if (circleFrameVisible) {
            circleFrame.setVisibility(View.VISIBLE);
        } else {
            circleFrame.setVisibility(View.GONE);
        }
        myPageProfMailUp.setVisibility(View.GONE);
    }

    public void setSelected(boolean selected) {
        if (selected) {
            selectProfile.setVisibility(View.VISIBLE);
        } else {
            selectProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Selection is read back from the mark's visibility, so after a later setupView or firstView
     * this returns false until setSelected(true) is called again.
     */
    public boolean getSelected() {
        return selectProfile.getVisibility() == View.VISIBLE;
    }

    public ProfileImageStatus getCurStatus() {
        return this.curStatus;
    }

    /**
     * TextUtils.equals accepts null, so null, "3" or any other unlisted string falls through to
     * NO_IMAGE.
     */
    private static ProfileImageStatus toViewStatus(String status) {
        /*
         プロフ写真の状態
         0:ＰＣのみ掲載
         1:審査中
         2:掲載中
         4:掲載ＮＧ
         */
        if (TextUtils.equals(status, "2")) {
            return ProfileImageStatus.OK;
        } else if (TextUtils.equals(status, "1")) {
            return ProfileImageStatus.IN_REVIEW;
        } else if (TextUtils.equals(status, "0")) {
            return ProfileImageStatus.WEB_ONLY;
        } else if (TextUtils.equals(status, "4")) {
            return ProfileImageStatus.NG;
        }
        return ProfileImageStatus.NO_IMAGE;
    }

    /**
     * This only stores the flag; it takes effect at the next setupView or firstView.
     */
    public void setCircleFrameVisible(boolean circleFrameVisible) {
        this.circleFrameVisible = circleFrameVisible;
    }

    public void myPageProfMailUpVisible() { myPageProfMailUp.setVisibility(View.VISIBLE); }

    /**
     * Hides everything without changing curStatus.
     */
    public void firstView() {
        initView();
    }
}
