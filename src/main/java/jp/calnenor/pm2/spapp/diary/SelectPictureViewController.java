/*
 * Drives the picture picker on the diary write screen: one root view holds a button for the empty
 * state and a button that shows the chosen image. A click on either button goes to one optional
 * listener, along with the state that belongs to that button. setPicture and clearPicture switch
 * which area is visible and keep curState in step, so getCurState reports the last call made.
 */
package jp.calnenor.pm2.spapp.diary;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import java.lang.ref.WeakReference;

import jp.calnenor.pm2.spapp.R;

/**
 * <PRE>
 * ひとりごと書き込み画面の画像選択ボタンを制御するクラス
 * </PRE>
 *
 */
public class SelectPictureViewController {

    /**
     * 対象View
     */
    private WeakReference<View> mPicView;

    /**
     * 画像ボタンタップ時のリスナー
     */
    private SelectPictureViewListener selectPictureViewListener;

    /**
     * Starts as NONE and changes only in setPicture and clearPicture; clicks never change it.
     */
    private SelectPictureState curState;

    public enum SelectPictureState {
        NONE,
        SELECTED
    }

    public interface SelectPictureViewListener {
        void onClick(View rootView1, SelectPictureState state1);
    }

    /**
     * リスナーのセット
     *
     * @param list タップ時のリスナー
     */
    public void setSelectPictureViewListener(final SelectPictureViewListener list) {
        this.selectPictureViewListener = list;
    }

    public SelectPictureViewController(View targetView) {
        // Held weakly so the controller does not keep the screen's views alive; once the view is
        // collected, setPicture and clearPicture return without doing anything.
        mPicView = new WeakReference<>(targetView);

        curState = SelectPictureState.NONE;

        ImageButton noneButton =
                targetView.findViewById(R.id.diary_write_select_picture_button);
        ImageButton selectedButton =
                targetView.findViewById(R.id.diary_write_picture_selected_button);

        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after construction works for both
                // buttons; with none set, clicks are ignored.
                if (selectPictureViewListener != null) {
                    // The state passed is fixed for each button and is not read from curState.
                    selectPictureViewListener.onClick(targetView, SelectPictureState.NONE);
                }
            }
        });
        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectPictureViewListener != null) {
                    selectPictureViewListener.onClick(targetView, SelectPictureState.SELECTED);
                }
            }
        });
    }

    public void setPicture(Bitmap bitmap) {
        View rootView = mPicView.get();
        if (rootView == null) {
            return;
        }

        ImageButton selectedButton =
                rootView.findViewById(R.id.diary_write_picture_selected_button);
        selectedButton.setImageBitmap(bitmap);

        curState = SelectPictureState.SELECTED;
        // INVISIBLE rather than GONE keeps each area's space in the layout, so swapping them does
        // not move the surrounding views.
        rootView.findViewById(R.id.diary_write_picture_none_area).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.diary_write_picture_selected_area).setVisibility(View.VISIBLE);
    }

    public void clearPicture() {
        View rootView = mPicView.get();
        if (rootView == null) {
            return;
        }

        ImageButton selectedButton =
                rootView.findViewById(R.id.diary_write_picture_selected_button);
        // Clearing the bitmap makes the button drop its reference to the previous picture.
        selectedButton.setImageBitmap(null);

        curState = SelectPictureState.NONE;
        rootView.findViewById(R.id.diary_write_picture_none_area).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.diary_write_picture_selected_area).setVisibility(View.INVISIBLE);
    }

    public SelectPictureState getCurState() {
        return curState;
    }

}
