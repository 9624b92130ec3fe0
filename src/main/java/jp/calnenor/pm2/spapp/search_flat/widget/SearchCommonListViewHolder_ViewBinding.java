/*
 * Binds each view field of a SearchCommonListViewHolder from a row view and clears them again on
 * unbind. The constructor looks up all fourteen ids as their expected types. unbind may run only
 * once, after which the holder's fields are null.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class SearchCommonListViewHolder_ViewBinding implements Unbinder {

    /**
     * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
     */
    private SearchCommonListViewHolder target;

    public SearchCommonListViewHolder_ViewBinding(SearchCommonListViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field description if the id is missing or
        // the view is not of the given class, so a layout mismatch fails at bind time rather than
        // later.
        target.profImage = Utils.findRequiredViewAsType(source, R.id.prof_image, "field 'profImage'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", TextView.class);
        target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
        target.loginTime = Utils.findRequiredViewAsType(source, R.id.login_time, "field 'loginTime'", TextView.class);
        target.iconAlbum = Utils.findRequiredViewAsType(source, R.id.icon_album, "field 'iconAlbum'", ImageView.class);
        target.albumNum = Utils.findRequiredViewAsType(source, R.id.album_num, "field 'albumNum'", TextView.class);
        target.fukidashiRight = Utils.findRequiredViewAsType(source, R.id.fukidashi_right, "field 'fukidashiRight'", ImageView.class);
        target.speechBalloon = Utils.findRequiredViewAsType(source, R.id.speech_balloon, "field 'speechBalloon'", TextView.class);
        target.bulkMailCheck = Utils.findRequiredViewAsType(source, R.id.bulk_mail_check, "field 'bulkMailCheck'", ImageView.class);
        target.iconMemberNew = Utils.findRequiredViewAsType(source, R.id.icon_member_new, "field 'iconMemberNew'", ImageView.class);
        target.iconMemberHima = Utils.findRequiredViewAsType(source, R.id.icon_member_hima, "field 'iconMemberHima'", ImageView.class);
        target.iconMemberNewHima = Utils.findRequiredViewAsType(source, R.id.icon_member_new_hima, "field 'iconMemberNewHima'", ImageView.class);
        target.apoLabel = Utils.findRequiredViewAsType(source, R.id.apo_label, "field 'apoLabel'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchCommonListViewHolder target = this.target;
        // A second unbind finds target null and throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding no longer holds the holder.
        this.target = null;

        // Nulling every field drops the holder's references to the row's views; any use of the
        // holder after this meets null fields.
        target.profImage = null;
        target.name = null;
        target.region = null;
        target.age = null;
        target.loginTime = null;
        target.iconAlbum = null;
        target.albumNum = null;
        target.fukidashiRight = null;
        target.speechBalloon = null;
        target.bulkMailCheck = null;
        target.iconMemberNew = null;
        target.iconMemberHima = null;
        target.iconMemberNewHima = null;
        target.apoLabel = null;
    }
}
