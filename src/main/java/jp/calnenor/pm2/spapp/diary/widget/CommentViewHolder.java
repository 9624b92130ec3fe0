/*
 * Holds the views of one comment row, bound by ButterKnife when constructed, and resets them
 * through init before each reuse. The adapter in this package reads and sets these fields
 * directly, including the two package-private profile-link fields.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.diary.DiaryConst;

public class CommentViewHolder implements ViewHolderInterface {

    @BindView(R.id.profile_image)
    public ImageView profImage;
    @BindView(R.id.nick_name)
    public TextView nickName;
    @BindView(R.id.diary_send_time)
    public TextView time;
    @BindView(R.id.comment_body)
    public TextView commentBody;

    @BindView(R.id.delete_text)
    public TextView deleteText;
    @BindView(R.id.reply_text)
    public TextView replyText;

    @BindView(R.id.delete_text_area)
    public View deleteTextArea;
    @BindView(R.id.reply_text_area)
    public View replyTextArea;

    @BindView(R.id.check_prof_text_area)
    View checkProfTextArea;
    @BindView(R.id.check_prof_text)
    TextView checkProfText;

    public CommentViewHolder(View view) {
        // Fills every annotated field; a row layout missing any of these ids makes construction
        // fail.
        ButterKnife.bind(this, view);
    }

    @Override
    public DiaryConst.DataType getType() {
        return null;
    }

    @Override
    public void init() {
        // Removes any image left from the previous comment before the adapter sets a placeholder.
        profImage.setImageBitmap(null);
        profImage.setOnClickListener(null);
        nickName.setText("");
        time.setText("");
        commentBody.setText("");

        // Both control areas start hidden and the adapter shows the one that applies; deleteText's
        // own visibility is not reset here.
        deleteTextArea.setVisibility(View.INVISIBLE);
        deleteTextArea.setOnClickListener(null);
        deleteText.setOnClickListener(null);

        replyText.setOnClickListener(null);
        replyTextArea.setOnClickListener(null);

        checkProfTextArea.setVisibility(View.INVISIBLE);
        checkProfTextArea.setOnClickListener(null);
        checkProfText.setOnClickListener(null);
    }

}
