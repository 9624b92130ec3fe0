/*
 * Wires the footer of a profile detail screen: a message button and a "good type" image button
 * whose clicks are forwarded to optional listeners. The constructor looks up both buttons in the
 * given parent view and routes their clicks through private handlers, so callers can attach or
 * swap listeners at any time afterwards. The fixed Mode picks the drawable set used by
 * updateGoodTypeView and, for picture enlargement, changes the footer layout. Callers then drive
 * the good-type button's image, enabled state and visibility from outside.
 */
package jp.calnenor.pm2.spapp.profile.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.calnenor.pm2.spapp.R;

public class ProfileDetailFooterViewController {
    /**
     * albumList gets no drawable branch in updateGoodTypeView, so in that mode only the enabled
     * state changes.
     */
    public enum Mode {
        profile, albumList, pictureEnlargement
    }

    public interface FooterGoodTypeBtnActionListener {
        void onClickGoodType(View v);
    }

    public interface FooterMailBtnActionListener {
        void onClickSendMessage(View v);
    }

    /**
     * Set once in the constructor; read on every updateGoodTypeView call to choose between the
     * profile and picture drawables.
     */
    private final Mode mode;

    @NonNull
    private final Button messageButton;

    @NonNull
    private final ImageButton goodTypeBtn;

    @Nullable
    private FooterMailBtnActionListener mailActionListener;

    @Nullable
    private FooterGoodTypeBtnActionListener goodTypeActionListener;

    /**
     * The parent must contain btn_footer_message and btn_footer_good_type, because
     * setOnClickListener is called on the lookup results straight away. In pictureEnlargement mode
     * it must also contain footer_line and space_message_type_btn.
     */
    public ProfileDetailFooterViewController(@NonNull View parent, @NonNull Mode mode) {
        this.mode = mode;
        this.messageButton = parent.findViewById(R.id.btn_footer_message);
        this.messageButton.setOnClickListener(this::onClickSendMessage);
        this.goodTypeBtn = parent.findViewById(R.id.btn_footer_good_type);
        this.goodTypeBtn.setOnClickListener(this::onClickGoodType);
        if (mode == Mode.pictureEnlargement) {
            parent.findViewById(R.id.footer_line).setVisibility(View.GONE);
            parent.findViewById(R.id.space_message_type_btn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * With superGood set, the button is disabled once alreadySuperGood is true, e.g. (true, true)
     * leaves it disabled. Any call with superGood false re-enables it.
     */
    public void updateGoodTypeView(boolean superGood, boolean alreadySuperGood) {
        if (superGood) {
            if (mode == Mode.profile) {
                goodTypeBtn.setImageResource(R.drawable.btn_profile_footer_super_type_selector);
            } else if (mode == Mode.pictureEnlargement) {
                goodTypeBtn.setImageResource(R.drawable.btn_picture_footer_super_type_selector);
            }
            goodTypeBtn.setEnabled(!alreadySuperGood);
        } else {
            if (mode == Mode.profile) {
                goodTypeBtn.setImageResource(R.drawable.btn_profile_footer_type_selector);
            } else if (mode == Mode.pictureEnlargement) {
                goodTypeBtn.setImageResource(R.drawable.btn_picture_footer_type_selector);
            }
            goodTypeBtn.setEnabled(true);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button frees its layout space.
     */
    public void updateVisibilityGoodTypeBtn(boolean visible) {
        goodTypeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clicks before a listener is set, or after it is cleared with null, are dropped.
     */
    private void onClickSendMessage(@NonNull View v) {
        if (mailActionListener != null) {
            mailActionListener.onClickSendMessage(v);
        }
    }

    private void onClickGoodType(@NonNull View v) {
        if (goodTypeActionListener != null) {
            goodTypeActionListener.onClickGoodType(v);
        }
    }

    public void setMailActionListener(@Nullable FooterMailBtnActionListener listener) {
        this.mailActionListener = listener;
    }

    public void setGoodTypeActionListener(@Nullable FooterGoodTypeBtnActionListener listener) {
        this.goodTypeActionListener = listener;
    }
}
