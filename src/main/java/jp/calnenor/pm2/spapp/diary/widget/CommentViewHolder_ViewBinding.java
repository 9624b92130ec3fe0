/*
 * Binds each CommentViewHolder field to its view within a row and can later release them. The
 * constructor looks up all ten views in the source view, checking the type of those declared as
 * ImageView or TextView. unbind nulls the same fields so the holder no longer refers to the row.
 * The binding works only once: a second unbind is refused.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewHolder target;

  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // quoted field name appears in the error message.
    target.profImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profImage'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.diary_send_time, "field 'time'", TextView.class);
    target.commentBody = Utils.findRequiredViewAsType(source, R.id.comment_body, "field 'commentBody'", TextView.class);
    target.deleteText = Utils.findRequiredViewAsType(source, R.id.delete_text, "field 'deleteText'", TextView.class);
    target.replyText = Utils.findRequiredViewAsType(source, R.id.reply_text, "field 'replyText'", TextView.class);
    // These two fields are plain View, so only presence is checked, not type.
    target.deleteTextArea = Utils.findRequiredView(source, R.id.delete_text_area, "field 'deleteTextArea'");
    target.replyTextArea = Utils.findRequiredView(source, R.id.reply_text_area, "field 'replyTextArea'");
    target.checkProfTextArea = Utils.findRequiredView(source, R.id.check_prof_text_area, "field 'checkProfTextArea'");
    target.checkProfText = Utils.findRequiredViewAsType(source, R.id.check_prof_text, "field 'checkProfText'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentViewHolder target = this.target;
    // A second call throws, because target is cleared on the line below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profImage = null;
    target.nickName = null;
    target.time = null;
    target.commentBody = null;
    target.deleteText = null;
    target.replyText = null;
    target.deleteTextArea = null;
    target.replyTextArea = null;
    target.checkProfTextArea = null;
    target.checkProfText = null;
  }
}
