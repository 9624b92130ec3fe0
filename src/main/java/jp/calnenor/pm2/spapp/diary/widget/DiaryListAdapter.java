/*
 * Feeds a ListView of diary entries with two row layouts, one for the user's own diaries and one
 * for other users' diaries, chosen by each DiaryData's type. getView inflates or recycles a row,
 * keeps its view holder in the row's tag, resets the holder, and passes it to the matching
 * setupView overload. That overload fills in the profile, text, view count, images and collapsible
 * body. Each tap builds a Bundle and reports it, with an action id and the row position, to the
 * single ListRowActionListener; the adapter does nothing else with taps. Body collapse state and
 * measured text are cached on each DiaryData, so rebinding a row reuses them.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.diary.DiaryConst;
import jp.calnenor.pm2.spapp.diary.DiaryData;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

public class DiaryListAdapter extends BaseAdapter {

    /**
     * These values are what getItemViewType returns, so they must stay within 0 to
     * getViewTypeCount() - 1. The ListView uses them to pick which recycled row it passes back as
     * convertView.
     */
    private final int ROW_TYPE_SELF = 0;
    private final int ROW_TYPE_OTHER = 1;

    // インフレーター
    private LayoutInflater inflater;

    // データ
    private List<DiaryData> data;

    // ListRowActionListener
    private ListRowActionListener listRowActionListener;

    // プロフィール遷移の制御
    private boolean disabledJumpToProfile = false;

    /**
     * The list reference is kept as given, not copied, so later changes to it show up at the next
     * bind. The inflater comes from the activity, and its context is used later for strings and
     * resources.
     */
    public DiaryListAdapter(Activity activity, List<DiaryData> data) {
        inflater = LayoutInflater.from(activity);
        this.data = data;
    }

    /**
     * The listener may be null or never set. Every row callback checks for null before building
     * its Bundle, so taps then do nothing.
     */
    public void setListRowActionListener(ListRowActionListener listener) {
        listRowActionListener = listener;
    }

    /**
     * Only other-user rows read this flag, and only when a row is bound. Set it before rows are
     * shown or refresh the list after changing it.
     */
    public void setDisabledJumpToProfile(boolean disabledJumpToProfile) {
        this.disabledJumpToProfile = disabledJumpToProfile;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return; here that is the
        // self and other row layouts.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than DiaryConst.DataType.Self, including null, is treated as another
        // user's row.
        return (data.get(position).getType() == DiaryConst.DataType.Self ?
                ROW_TYPE_SELF : ROW_TYPE_OTHER);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an exception. A negative position
        // still reaches List.get and throws.
        return (position < data.size() ? data.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself is the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView only hands back a convertView of the same view type, which is why the tag
        // can be cast to the matching holder class.
        if (getItemViewType(position) != ROW_TYPE_SELF) {
            final OtherViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.diary_other_user_row, parent, false);
                vh = new OtherViewHolder(convertView);
                // WeakReferenceにより親を参照
                vh.refParent = new WeakReference<>(parent);
                convertView.setTag(vh);
            } else {
                // The holder keeps only a weak reference to the parent. If that reference was
                // cleared, it is pointed at the current parent.
                vh = (OtherViewHolder) convertView.getTag();
                // WeakReferenceが指し示すものがnullになったかチェック
                if (vh.refParent.get() == null) {
                    vh.refParent = new WeakReference<>(parent);
                }
            }
            // 各項目の初期化
            vh.init();

            // Binding happens after init(), so each setupView starts from a reset holder rather
            // than the previous row's state.
            setupView(vh, data.get(position), position);
        } else {
            final SelfViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.diary_self_row, parent, false);
                vh = new SelfViewHolder(convertView);
                // WeakReferenceにより親を参照
                vh.refParent = new WeakReference<>(parent);
                convertView.setTag(vh);
            } else {
                vh = (SelfViewHolder) convertView.getTag();
                // WeakReferenceが指し示すものがnullになったかチェック
                if (vh.refParent.get() == null) {
                    vh.refParent = new WeakReference<>(parent);
                }
            }
            // 各項目の初期化
            vh.init();

            setupView(vh, data.get(position), position);
        }

        // コメント数（タップでコメント一覧へ。相手の日記は600、自分の日記は700）
        final DiaryData dat = data.get(position);
        // This is looked up on the row itself, not through a holder, so it works for both layouts.
        // Its click listener is replaced on every bind, so it always refers to the current
        // position and entry.
        TextView commentCount = convertView.findViewById(R.id.diary_row_comment_count);
        commentCount.setText(inflater.getContext().getString(R.string.diary_row_comment_count_format, dat.getDiaryCommentCount()));
        commentCount.setOnClickListener(v -> {
            if (listRowActionListener != null) {
                Bundle data_ = new Bundle();
                data_.putString("diary_id", dat.getDiaryId());
                data_.putString("host_user_id", dat.getUserId());
                int commentCountValue;
                try {
                    // A non-numeric or null count becomes 0 instead of failing the tap; for
                    // example "12" gives 12 and "" gives 0.
                    commentCountValue = Integer.parseInt(dat.getDiaryCommentCount());
                } catch (NumberFormatException ex) {
                    commentCountValue = 0;
                }
                data_.putInt("comment_count", commentCountValue);
                // Own diaries send the check-comment action and other users' diaries send the
                // do-comment action. The row type is looked up again from the position when the
                // tap happens.
                listRowActionListener.action(getItemViewType(position) == ROW_TYPE_SELF ? DiaryConst.ROW_ACTION_ID_CHECK_COMMENT : DiaryConst.ROW_ACTION_ID_DO_COMMENT, position, data_);
            }
        });
        return convertView;
    }

    private void setupView(final SelfViewHolder vh, final DiaryData dat, final int pos) {
        Context context = inflater.getContext();
        final String userId = dat.getUserId();
        final String diaryId = dat.getDiaryId();

        // Any gender value other than "1", including null or empty, selects the woman placeholder
        // and female colour; "1" selects the man placeholder and male colour.
        int res = 0;
        int colorRes = 0;
        if (!TextUtils.equals(dat.getGender(), "1")) {
            res = R.drawable.non_img_middle_woman;
            colorRes = R.color.color_common_female;
        } else {
            res = R.drawable.non_img_middle_man;
            colorRes = R.color.color_common_male;
        }

        vh.nickName.setTextColor(ContextCompat.getColor(vh.nickName.getContext(), colorRes));

        // With no thumbnail URL, any pending Picasso load for this recycled ImageView is cancelled
        // first. Otherwise an earlier row's image could finish later and replace the placeholder.
        String profThumbUrl = dat.getThumbnail();
        if (TextUtils.isEmpty(profThumbUrl)) {
            Picasso.get().cancelRequest(vh.profImage);
            vh.profImage.setImageResource(res);
        } else {
            Picasso.get().load(profThumbUrl)
                    .transform(new CircleTransformation()).into(vh.profImage);
        }

        vh.nickName.setText(dat.getName());
        vh.region.setText(dat.getRegion());

        String city = dat.getCity1();
        // An empty or null city hides the view with GONE, so it takes no space. A non-empty city
        // makes it visible again, because a recycled row may have hidden it.
        if (TextUtils.isEmpty(city)) {
            vh.city.setVisibility(View.GONE);
        } else {
            vh.city.setVisibility(View.VISIBLE);
            vh.city.setText(city);
        }

        vh.time.setText(ChangeFormat.changeDateFormatTimeForChat(dat.getDiaryTime()));
        vh.title.setText(dat.getDiaryTitle());

        // A null or non-numeric page-view count throws inside valueOf; the exception is caught and
        // the count becomes 0.
        int viewCount = 0;
        try {
            viewCount = Integer.valueOf(dat.getDiaryPVCount());
        } catch (Exception ex) {
            viewCount = 0;
        }
        // The pattern pads to width 3 with locale grouping, and trim removes the padding. For
        // example, 5 becomes "  5View" then "5View", and 12345 becomes "12,345View" in an English
        // locale.
        vh.viewCountText.setText(
                String.format("%1$,3dView", viewCount).trim());

        // 修正ボタン
        vh.correctBtn.setOnClickListener(makeOnClickFixListener(dat, pos, listRowActionListener));

        // 削除ボタン
        vh.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id and diary id are captured when the row is bound, so a later tap
                // reports this entry even if the DiaryData changes.
                if (listRowActionListener != null) {
                    Bundle data = new Bundle();
                    data.putString("user_id", userId);
                    data.putString("diary_id", diaryId);

                    listRowActionListener.action(DiaryConst.ROW_ACTION_ID_DELETE_SELF, pos, data);
                }
            }
        });

        if (dat.isInReview()) {
            vh.labelInReview.setVisibility(View.VISIBLE);
        }

        // 画像の制御処理
        controlRowImage(vh.imageArea, dat, pos,
                dat.isInReview(), dat.isNg());

        // Once the body height has been worked out for this entry, the cached isCollapsed,
        // singleBodyText and isSingleLine values drive the display. This avoids measuring again on
        // every rebind.
        if (dat.doneCalcBodyTextHeight) {
            // 事前処理済みの場合

            // 本文・表示制御
            if (dat.isCollapsed) {
                vh.body.setText(dat.singleBodyText);

                // A body that fits on one line shows neither the open nor the close row, even
                // while collapsed.
                if (dat.isSingleLine) {
                    // ～すべて見る行がない場合もある
                    ((View) vh.openAllViewBtn.getParent()).setVisibility(View.GONE);
                    ((View) vh.closeAllViewBtn.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) vh.openAllViewBtn.getParent()).setVisibility(View.VISIBLE);
                    ((View) vh.closeAllViewBtn.getParent()).setVisibility(View.GONE);
                }
            } else {
                vh.body.setText(dat.getDiaryBody());
                ((View) vh.openAllViewBtn.getParent()).setVisibility(View.GONE);
                ((View) vh.closeAllViewBtn.getParent()).setVisibility(View.VISIBLE);

            }

            // Resets the body to wrap its text, replacing any fixed height left on a recycled
            // row's layout params. The requestLayout is posted so it runs on a later turn of the
            // message loop, after the current layout pass that called getView.
            vh.body.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vh.body.post(new Runnable() {
                @Override
                public void run() {
                    vh.body.requestLayout();
                }
            });

        } else {
            // The measurement is started before the full body is set. The body is left INVISIBLE
            // so it keeps its layout space while being measured, and this method does not make it
            // visible again.
            SelfViewHolder.calcBodyTextHeight(vh, dat);
            // まず、全文の状態で表示する
            vh.body.setText(dat.getDiaryBody());
            vh.body.setVisibility(View.INVISIBLE);
            vh.body.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vh.body.post(new Runnable() {
                @Override
                public void run() {
                    vh.body.requestLayout();
                }
            });
        }
        // The full body text is stored on the entry on every bind, whichever branch ran.
        dat.orgBodyText = dat.getDiaryBody();

        // ～すべて見る、とじる の処理
        View.OnClickListener onClickListener
                = SelfViewHolder.makeOpenOrCloseViewBtnAction(vh, dat, pos, listRowActionListener);

        vh.openAllViewBtn.setOnClickListener(onClickListener);
        vh.closeAllViewBtn.setOnClickListener(onClickListener);
    }

    /**
     * Unlike the own-diary row, this row adds profile, like, profile button, menu and message
     * actions. Most of their Bundles carry values captured here from the entry.
     */
    private void setupView(final OtherViewHolder vh, final DiaryData dat, final int pos) {
        Context context = inflater.getContext();
        final String userId = dat.getUserId();
        final String diaryId = dat.getDiaryId();
        final String name = dat.getName();
        final String thumbnail = dat.getThumbnail();
        final String gender = dat.getGender();

        int res = 0;
        int colorRes = 0;
        if (!TextUtils.equals(dat.getGender(), "1")) {
            res = R.drawable.non_img_middle_woman;
            colorRes = R.color.color_common_female;
        } else {
            res = R.drawable.non_img_middle_man;
            colorRes = R.color.color_common_male;
        }

        vh.nickName.setTextColor(ContextCompat.getColor(vh.nickName.getContext(), colorRes));

        String profThumbUrl = dat.getThumbnail();
        if (TextUtils.isEmpty(profThumbUrl)) {
            Picasso.get().cancelRequest(vh.profImage);
            vh.profImage.setImageResource(res);
        } else {
            Picasso.get().load(profThumbUrl)
                    .transform(new CircleTransformation()).into(vh.profImage);
        }

        // プロフィール写真押下の制御
        if (!disabledJumpToProfile) {
            vh.profImage.setOnClickListener(v -> {
                if (listRowActionListener != null) {
                    Bundle data_ = new Bundle();
                    data_.putString("user_id", userId);
                    data_.putBoolean("open_profile_image", true);

                    listRowActionListener.action(DiaryConst.ROW_ACTION_ID_SHOW_PROF, pos, data_);
                }
            });
        }

        vh.nickName.setText(dat.getName());
        vh.region.setText(dat.getRegion());

        String city = dat.getCity1();
        if (TextUtils.isEmpty(city)) {
            vh.city.setVisibility(View.GONE);
        } else {
            vh.city.setVisibility(View.VISIBLE);
            vh.city.setText(city);
        }

        vh.time.setText(ChangeFormat.changeDateFormatTimeForChat(dat.getDiaryTime()));
        vh.title.setText(dat.getDiaryTitle());

        // Only the string "true" enables liking: the button is unselected, enabled and wired to
        // the like action. Any other value, including null, shows it as selected with no click
        // listener.
        if (TextUtils.equals(dat.getCheckGood(), "true")) {
            vh.likeBtn.setSelected(false);
            vh.likeBtn.setEnabled(true);
            // いいねボタン制御
            vh.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (listRowActionListener != null) {
                            Bundle data = new Bundle();
                            data.putString("user_id", userId);
                            data.putString("diary_id", diaryId);

                            listRowActionListener.action(DiaryConst.ROW_ACTION_ID_DO_GOOD, pos, data);
                        }
                    }
            });

        } else {
            vh.likeBtn.setSelected(true);
            vh.likeBtn.setOnClickListener(null);
        }

        // INVISIBLE rather than GONE keeps the profile button's space in the layout while hiding
        // it.
        if (disabledJumpToProfile) {
            // 透明にする
            ((View) vh.profBtn.getParent()).setVisibility(View.INVISIBLE);
        } else {
            ((View) vh.profBtn.getParent()).setVisibility(View.VISIBLE);
            // プロフィールへボタン制御
            vh.profBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (listRowActionListener != null) {
                            Bundle data = new Bundle();
                            data.putString("user_id", userId);

                            listRowActionListener.action(DiaryConst.ROW_ACTION_ID_SHOW_PROF, pos, data);
                        }
                    }
            });
        }

        // その他ボタン制御
        View.OnClickListener listener = null;
        // The menu action sends the user id, name, thumbnail and gender, which the receiver can
        // use without the DiaryData.
        vh.menuBtn.setOnClickListener(listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (listRowActionListener != null) {
                        Bundle data = new Bundle();
                        data.putString("user_id", userId);
                        data.putString("name", name);
                        data.putString("thumbnail", thumbnail);
                        data.putString("gender", gender);

                        listRowActionListener.action(DiaryConst.ROW_ACTION_ID_SHOW_MENU,
                                pos, data);
                    }
                }
        });

        // メッセージ制御
        vh.messageBtn.setOnClickListener(v -> {
            if (listRowActionListener != null) {
                Bundle data = new Bundle();
                data.putString("user_id", userId);
                data.putString("name", name);
                data.putString("gender", gender);

                listRowActionListener.action(DiaryConst.ROW_ACTION_ID_DO_MESSAGE,
                        pos, data);
            }
        });

        int viewCount = 0;
        try {
            viewCount = Integer.valueOf(dat.getDiaryPVCount());
        } catch (Exception ex) {
            viewCount = 0;
        }
        vh.viewCountText.setText(
                String.format("%1$,3dView", viewCount).trim());

        // 画像の制御処理
        controlRowImage(vh.imageArea, dat, pos,
                dat.isInReview(), dat.isNg());

        // Same cached-versus-measure body handling as the own-diary row, but using
        // OtherViewHolder's helpers.
        if (dat.doneCalcBodyTextHeight) {
            // 事前処理済みの場合

            // 本文・表示制御
            if (dat.isCollapsed) {
                vh.body.setText(dat.singleBodyText);

                if (dat.isSingleLine) {
                    // ～すべて見る行がない場合もある
                    ((View) vh.openAllViewBtn.getParent()).setVisibility(View.GONE);
                    ((View) vh.closeAllViewBtn.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) vh.openAllViewBtn.getParent()).setVisibility(View.VISIBLE);
                    ((View) vh.closeAllViewBtn.getParent()).setVisibility(View.GONE);
                }
            } else {
                vh.body.setText(dat.getDiaryBody());
                ((View) vh.openAllViewBtn.getParent()).setVisibility(View.GONE);
                ((View) vh.closeAllViewBtn.getParent()).setVisibility(View.VISIBLE);

            }

            vh.body.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vh.body.post(new Runnable() {
                @Override
                public void run() {
                    vh.body.requestLayout();
                }
            });

        } else {
            OtherViewHolder.calcBodyTextHeight(vh, dat);
            // まず、全文の状態で表示する
            vh.body.setText(dat.getDiaryBody());
            vh.body.setVisibility(View.INVISIBLE);
            vh.body.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vh.body.post(new Runnable() {
                @Override
                public void run() {
                    vh.body.requestLayout();
                }
            });
        }
        dat.orgBodyText = dat.getDiaryBody();

        // ～すべて見る、とじる の処理
        View.OnClickListener onClickListener
                = OtherViewHolder.makeOpenOrCloseViewBtnAction(vh, dat, pos, listRowActionListener);

        vh.openAllViewBtn.setOnClickListener(onClickListener);
        vh.closeAllViewBtn.setOnClickListener(onClickListener);
    }

    /**
     * 画像の表示制御
     */
    private void controlRowImage(View doubleImageArea, DiaryData data, final int pos,
                                 boolean isInReview, boolean isNg) {
        // The two flags record which image slots have a URL. When both URLs are empty the area is
        // hidden with GONE and nothing else on the row is touched.
        boolean haveImage1 = false;
        boolean haveImage2 = false;
        String imageUrl1 = data.getImageUrl1();
        String imageUrl2 = data.getImageUrl2();

        if (TextUtils.isEmpty(imageUrl1) && TextUtils.isEmpty(imageUrl2)) {
            // 画像なし
            doubleImageArea.setVisibility(View.GONE);

            return;
        } else {
            // 画像あり
            if (!TextUtils.isEmpty(imageUrl1)) {
                // 画像１あり
                haveImage1 = true;
            }
            if (!TextUtils.isEmpty(imageUrl2)) {
                // 画像２あり
                haveImage2 = true;
            }

            doubleImageArea.setVisibility(View.VISIBLE);
        }

        // The inner area is made visible again on every bind, since a recycled row may have been
        // configured differently.
        View imageRow = doubleImageArea.findViewById(R.id.diary_row_double_image_view_area);
        imageRow.setVisibility(View.VISIBLE);

        View inReviewImage1 = imageRow.findViewById(R.id.diary_row_double_image_in_review_1);
        View inReviewImage2 = imageRow.findViewById(R.id.diary_row_double_image_in_review_2);
        View ngImage1 = imageRow.findViewById(R.id.diary_row_double_image_ng_1);
        View ngImage2 = imageRow.findViewById(R.id.diary_row_double_image_ng_2);
        View normalImage1 = imageRow.findViewById(R.id.diary_row_double_image_normal_1);
        View normalImage2 = imageRow.findViewById(R.id.diary_row_double_image_normal_2);

        ImageView imageView1 = normalImage1.findViewById(R.id.diary_row_double_image_view_1);
        ImageView imageView2 = normalImage2.findViewById(R.id.diary_row_double_image_view_2);

        // 前の画像をクリア
        imageView1.setImageBitmap(null);
        imageView2.setImageBitmap(null);

        // 先に全て消す
        inReviewImage1.setVisibility(View.INVISIBLE);
        ngImage1.setVisibility(View.INVISIBLE);
        normalImage1.setVisibility(View.INVISIBLE);

        inReviewImage2.setVisibility(View.INVISIBLE);
        ngImage2.setVisibility(View.INVISIBLE);
        normalImage2.setVisibility(View.INVISIBLE);

        // When in review, both review badges show. When NG, both NG views show with fix buttons.
        // Otherwise both images load from their URLs, and taps send the matching original-size
        // URL.
        if (haveImage1 && haveImage2) {
            // 画像が２枚ある
            if (isInReview) {
                // 審査中の場合
                // in reviewの表示
                inReviewImage1.setVisibility(View.VISIBLE);
                inReviewImage2.setVisibility(View.VISIBLE);
            } else if (isNg) {
                ngImage1.setVisibility(View.VISIBLE);
                ngImage2.setVisibility(View.VISIBLE);

                // 画像修正ボタン表示
                ngImage1.findViewById(R.id.diary_row_double_fix_image_btn_1)
                        .setOnClickListener(makeOnClickFixListener(data, pos, listRowActionListener));
                ngImage2.findViewById(R.id.diary_row_double_fix_image_btn_2)
                        .setOnClickListener(makeOnClickFixListener(data, pos, listRowActionListener));
            } else {
                normalImage1.setVisibility(View.VISIBLE);
                normalImage2.setVisibility(View.VISIBLE);

                Picasso.get().load(imageUrl1).into(imageView1);
                Picasso.get().load(imageUrl2).into(imageView2);

                // 画像拡大処理
                if (listRowActionListener != null) {
                    final String diaryId = data.getDiaryId();
                    final String largeImageUrl1 = data.getOrgImageUrl1();
                    final String largeImageUrl2 = data.getOrgImageUrl2();
                    imageView1.setOnClickListener(view -> {
                        Bundle data_ = new Bundle();
                        data_.putString("image_url", largeImageUrl1);
                        data_.putString("diary_id", diaryId);
                        listRowActionListener.action(DiaryConst.ROW_ACTION_ID_SHOW_IMAGE, pos, data_);
                    });
                    imageView2.setOnClickListener(view -> {
                        Bundle data_ = new Bundle();
                        data_.putString("image_url", largeImageUrl2);
                        data_.putString("diary_id", diaryId);
                        listRowActionListener.action(DiaryConst.ROW_ACTION_ID_SHOW_IMAGE, pos, data_);
                    });
                }
            }
        } else {
            // 画像が１枚
            if (isInReview) {
                // 審査中の場合
                // in reviewの表示
                inReviewImage1.setVisibility(View.VISIBLE);
            } else if (isNg) {
                ngImage1.setVisibility(View.VISIBLE);

                // 画像修正ボタン表示
                ngImage1.findViewById(R.id.diary_row_double_fix_image_btn_1)
                        .setOnClickListener(makeOnClickFixListener(data, pos, listRowActionListener));
            } else {
                normalImage1.setVisibility(View.VISIBLE);

                // With one image, slot 1 always displays whichever URL is present. For example, an
                // empty URL 1 and a set URL 2 load URL 2 into imageView1, and a tap sends original
                // URL 2.
                String imageDisplayUrl = (haveImage1 ) ? imageUrl1 : imageUrl2;
                Picasso.get().load(imageDisplayUrl).into(imageView1);

                // 画像拡大処理
                if (listRowActionListener != null) {
                    final String largeImageUrl = (haveImage1)
                            ? data.getOrgImageUrl1() : data.getOrgImageUrl2();
                    final String diaryId = data.getDiaryId();
                    imageView1.setOnClickListener(view -> {
                        Bundle data_ = new Bundle();
                        data_.putString("image_url", largeImageUrl);
                        data_.putString("diary_id", diaryId);
                        listRowActionListener.action(DiaryConst.ROW_ACTION_ID_SHOW_IMAGE, pos, data_);
                    });
                }
            }
        }
    }

    /**
     * Copies the diary id, title, body and original image URLs when the listener is created, so a
     * tap reports the values from bind time. The action listener is also captured as a parameter,
     * and a null one makes the tap do nothing.
     */
    private static View.OnClickListener makeOnClickFixListener(final DiaryData dat, final int pos,
                              final ListRowActionListener listRowActionListener) {
        // final変数化
        final String diaryId = dat.getDiaryId();
        final String largeImageUrl1 = dat.getOrgImageUrl1();
        final String largeImageUrl2 = dat.getOrgImageUrl2();
        final String title = dat.getDiaryTitle();
        final String body = dat.getDiaryBody();

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listRowActionListener != null) {
                    Bundle data_ = new Bundle();
                    data_.putString("diary_id", diaryId);
                    data_.putString("title", title);
                    data_.putString("body", body);
                    data_.putString("image_url_1", largeImageUrl1);
                    data_.putString("image_url_2", largeImageUrl2);
                    listRowActionListener.action(DiaryConst.ROW_ACTION_ID_MODIFY_SELF, pos, data_);
                }
            }
        };
    }

}
