/*
 * Adapts a list of comments to rows, binding each row through CommentViewHolder and turning it 180
 * degrees. Each bind resets the holder and then fills it in setupView. setupView picks the
 * placeholder and name color by gender and wires delete controls for the user's own comments or
 * profile controls for others'. No click acts directly: each builds a Bundle and hands it, with a
 * row action id and the position, to the ListRowActionListener set from outside. The hostUserId
 * given at construction goes into every profile action.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.diary.CommentData;
import jp.calnenor.pm2.spapp.diary.DiaryConst;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

/**
 * コメントリスト（読み込み順での逆順リスト）をUIにて逆順に表示するための仕組み
 */
public class CommentListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; changes the caller makes to this list appear here once the
     * adapter is notified.
     */
    private List<CommentData> data;
    private String hostUserId;

    /**
     * Read when a click happens, not when a row is bound, so it can be set after rows exist; while
     * it is null, row clicks are ignored.
     */
    private ListRowActionListener listRowActionListener;

    public CommentListAdapter(Activity activity, List<CommentData> data, String hostUserId) {
        this.inflater = LayoutInflater.from(activity);
        this.data = data;
        this.hostUserId = hostUserId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.diary_comment_row, parent, false);
            convertView.setTag(new CommentViewHolder(convertView));
        }

        // Set on every bind, so new and recycled rows alike are turned.
        convertView.setRotation(180);
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        // Clears the text, image, listeners and area visibilities left by the row's previous item
        // before the new item is bound.
        holder.init();
        setupView(holder, data.get(position), position);
        return convertView;
    }

    private void setupView(final CommentViewHolder holder, final CommentData commentData, final int position) {

        boolean isMine = commentData.getType() == DiaryConst.DataType.Self;

        // Only "1" counts as male; any other value, including null, gets the female placeholder
        // and color.
        boolean isMale = TextUtils.equals(commentData.getGender(), "1");
        int defaultImageId = R.drawable.non_img_middle_man;
        int colorId = R.color.color_common_male;
        if (!isMale) {
            defaultImageId = R.drawable.non_img_middle_woman;
            colorId = R.color.color_common_female;
        }

        // A recycled view may still have a load running for an earlier comment; cancelling it
        // stops that image from landing on this row.
        Picasso.get().cancelRequest(holder.profImage);
        holder.profImage.setImageResource(defaultImageId);
        String url = commentData.getThumbnail();
        // With an empty or null URL the placeholder stays; otherwise it shows until the
        // circle-cropped image arrives.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get()
                    .load(url)
                    .transform(new CircleTransformation())
                    .into(holder.profImage);
        }

        // Own comments get no image listener, and init has already removed any listener from the
        // row's previous use.
        if (!isMine) {
            holder.profImage.setOnClickListener(createProfileButtonClickListener(position, commentData.getUserId()));
        }

        holder.nickName.setTextColor(ContextCompat.getColor(holder.nickName.getContext(), colorId));
        holder.nickName.setText(commentData.getName());

        holder.time.setText(commentData.getDiaryCommentTime());
        holder.commentBody.setText(commentData.getDiaryComment());

        if (isMine) {
            // Own comment: delete controls are shown and profile controls hidden; the text and its
            // area share one action, so a tap on either sends the delete.
            holder.deleteTextArea.setVisibility(View.VISIBLE);
            // 再利用された行で非表示のまま残らないようにする
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.deleteText.setOnClickListener(createMineCommentDeleteClickListener(position, commentData.getDiaryCommentId()));
            holder.deleteTextArea.setOnClickListener(createMineCommentDeleteClickListener(position, commentData.getDiaryCommentId()));
            holder.checkProfTextArea.setVisibility(View.INVISIBLE);
        } else {
            // deleteTextArea is already hidden by init, so only the text is hidden here.
            holder.deleteText.setVisibility(View.INVISIBLE);
            holder.checkProfTextArea.setVisibility(View.VISIBLE);
            // Opens the other user's profile with action 200, without "open_profile_image".
            holder.checkProfText.setOnClickListener(createShowProfileClickListener(position, commentData.getUserId()));
            holder.checkProfTextArea.setOnClickListener(createShowProfileClickListener(position, commentData.getUserId()));
        }
        // Reply is wired for every comment, own or not, and carries the commenter's display name.
        holder.replyText.setOnClickListener(createReplyTextClickListener(position, commentData.getName()));
        holder.replyTextArea.setOnClickListener(createReplyTextClickListener(position, commentData.getName()));
    }

    /**
     * 他人のプロフィール画像をクリックした挙動<br>
     * 対象ユーザーのプロフィール画像を開く
     *
     * @param position リスト内の位置
     * @param userId   対象ユーザーのID
     * @return クリック時にリスナーへ送るデータをもった部品
     */
    private View.OnClickListener createProfileButtonClickListener(int position, String userId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listRowActionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", userId);
                    bundle.putString("host_user_id", hostUserId);
                    // Only the image click sets this flag; both profile actions otherwise share
                    // ROW_ACTION_ID_SHOW_PROF.
                    bundle.putBoolean("open_profile_image", true);
                    listRowActionListener.action(DiaryConst.ROW_ACTION_ID_SHOW_PROF, position, bundle);
                }
            }
        };
    }

    /**
     * 自分のコメントの場合は削除ボタン扱いになる
     *
     * @param position        リスト内の位置
     * @param diaryCommentId  コメント削除処理で利用するコメントID
     * @return クリック時にリスナーへ送るデータをもった部品
     */
    private View.OnClickListener createMineCommentDeleteClickListener(int position, String diaryCommentId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listRowActionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("comment_id", diaryCommentId);
                    // The position goes with the comment id, so the listener knows both the row
                    // and the comment to delete.
                    listRowActionListener.action(DiaryConst.ROW_ACTION_ID_DELETE_COMMENT, position, bundle);
                }
            }
        };
    }

    /**
     * 自分以外のコメントの場合は相手のプロフィールへの遷移ボタン扱いになる
     *
     * @param position        リスト内の位置
     * @param targetUserId    プロフィール表示をする対象のID
     * @return クリック時にリスナーへ送るデータをもった部品
     */
    private View.OnClickListener createShowProfileClickListener(int position, String targetUserId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listRowActionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("host_user_id", hostUserId);
                    bundle.putString("user_id", targetUserId);
                    listRowActionListener.action(DiaryConst.ROW_ACTION_ID_SHOW_PROF, position, bundle);
                }
            }
        };
    }

    /**
     * コメントへの返信をする場合はコメントの入力エリアで利用するためにリプライ先の文字列を記録しておく
     *
     * @param position    リスト内の位置
     * @param toReplyName 返信情報
     * @return クリック時にリスナーへ送るデータをもった部品
     */
    private View.OnClickListener createReplyTextClickListener(int position, String toReplyName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listRowActionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("to_reply_name", toReplyName);
                    listRowActionListener.action(DiaryConst.ROW_ACTION_ID_REPLY, position, bundle);
                }
            }
        };
    }

    /**
     * May be called at any time; rows that are already bound use the new listener on their next
     * click.
     */
    public void setListRowActionListener(ListRowActionListener listRowActionListener) {
        this.listRowActionListener = listRowActionListener;
    }

}
