package jp.calnenor.pm2.spapp.profile.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import jp.calnenor.pm2.spapp.R;

/**
 * Wires a profile header bar: a back button and a menu button whose clicks are passed to optional
 * listeners, plus a name label. The constructor looks up the views in the header, sets the click
 * routing and starts with the name hidden. Callers later fill in and colour the name, or toggle
 * whether it shows, while listeners can be attached or replaced at any time.
 */
public class ProfileHeaderViewController {
    public interface HeaderBackBtnActionListener {
        void onClickBack(@NonNull View view);
    }

    public interface HeaderMenuBtnActionListener {
        void onClickMenu(@NonNull View view);
    }

    @NonNull private final TextView nameTextView;

    @Nullable private HeaderBackBtnActionListener backBtnActionListener;

    @Nullable private HeaderMenuBtnActionListener menuBtnActionListener;

    /**
     * The header view must contain rtnBtn, nameHeadTxt and btn_alert_menu, since listeners and
     * visibility are set on the lookup results without checks.
     */
    public ProfileHeaderViewController(@NonNull View headerView) {
        final ImageButton backBtn = headerView.findViewById(R.id.rtnBtn);
        backBtn.setOnClickListener(this::onClickBack);

        this.nameTextView = headerView.findViewById(R.id.nameHeadTxt);

        // The name begins GONE, taking no space, until upDateNameColor or visibilityUserName shows
        // it.
        nameTextView.setVisibility(View.GONE);

        final ImageButton menuBtn = headerView.findViewById(R.id.btn_alert_menu);
        menuBtn.setOnClickListener(this::onClickMenu);
    }

    /**
     * Hiding here uses INVISIBLE, which keeps the label's space, unlike the GONE state set in the
     * constructor.
     */
    public void visibilityUserName(boolean visible) {
        this.nameTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Always makes the name visible, then picks the male colour when male is true and the female
     * colour otherwise.
     */
    public void upDateNameColor(@NonNull Context context, final boolean male, final String name) {
        this.nameTextView.setVisibility(View.VISIBLE);
        @ColorRes int colorId = male ? R.color.color_common_male : R.color.color_common_female;
        nameTextView.setTextColor(ContextCompat.getColor(context, colorId));
        nameTextView.setText(name);
    }

    /**
     * Does nothing while no back listener is set, so early taps are ignored.
     */
    private void onClickBack(@NonNull View view) {
        if (backBtnActionListener != null) {
            backBtnActionListener.onClickBack(view);
        }
    }

    private void onClickMenu(@NonNull View view) {
        if (menuBtnActionListener != null) {
            menuBtnActionListener.onClickMenu(view);
        }
    }

    public void setBackActionListener(@Nullable HeaderBackBtnActionListener listener) {
        this.backBtnActionListener = listener;
    }

    public void setMenuActionListener(@Nullable HeaderMenuBtnActionListener listener) {
        this.menuBtnActionListener = listener;
    }
}
