/*
 * Binding class that fills each view field of ConnectCommonListViewHolder by finding its id in the
 * row view, and clears them all on unbind. Utils.findRequiredViewAsType throws when a view is
 * missing or has another type, and the quoted field name is used in that error. Fields are written
 * directly, which is why the holder declares them public. unbind works once: it nulls target
 * first, so a second call throws IllegalStateException.
 */
package jp.calnenor.pm2.spapp.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class ConnectCommonListViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; it becomes null after unbind, which marks the binding as cleared.
     */
    private ConnectCommonListViewHolder target;

    public ConnectCommonListViewHolder_ViewBinding(ConnectCommonListViewHolder target, View source) {
        this.target = target;

        target.profImage = Utils.findRequiredViewAsType(source, R.id.profImage, "field 'profImage'", ImageView.class);
        target.iconAlbum = Utils.findRequiredViewAsType(source, R.id.icon_album, "field 'iconAlbum'", ImageView.class);
        target.albumNum = Utils.findRequiredViewAsType(source, R.id.album_num, "field 'albumNum'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.regionOrCity = Utils.findRequiredViewAsType(source, R.id.region_or_city, "field 'regionOrCity'", TextView.class);
        target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
        target.listArrow = Utils.findRequiredViewAsType(source, R.id.list_arrow, "field 'listArrow'", ImageView.class);
        // The delete button is looked up as an ImageButton, so the layout view with this id must
        // be of that type.
        target.deleteButton = Utils.findRequiredViewAsType(source, R.id.deleteBtn, "field 'deleteButton'", ImageButton.class);
        target.fukidashiRight = Utils.findRequiredViewAsType(source, R.id.fukidashi_right, "field 'fukidashiRight'", ImageView.class);
        target.speechBalloon = Utils.findRequiredViewAsType(source, R.id.speech_balloon, "field 'speechBalloon'", TextView.class);
        target.iconMemberNew = Utils.findRequiredViewAsType(source, R.id.icon_member_new, "field 'iconMemberNew'", ImageView.class);
        target.bulkMailCheck = Utils.findRequiredViewAsType(source, R.id.bulk_mail_check, "field 'bulkMailCheck'", ImageView.class);
        target.newLabel = Utils.findRequiredViewAsType(source, R.id.newLabel, "field 'newLabel'", ImageView.class);
        target.superGoodTypeLabel = Utils.findRequiredViewAsType(source, R.id.superGoodTypeLabel, "field 'superGoodTypeLabel'", ImageView.class);
        target.goodType = Utils.findRequiredViewAsType(source, R.id.good_type, "field 'goodType'", ImageView.class);
        target.timeHintText = Utils.findRequiredViewAsType(source, R.id.timeHintText, "field 'timeHintText'", TextView.class);
        target.kyuText = Utils.findRequiredViewAsType(source, R.id.connectCommon_kyuText, "field 'kyuText'", TextView.class);
    }

    @Override
    public void unbind() {
        ConnectCommonListViewHolder target = this.target;
        // A second unbind call ends here because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profImage = null;
        target.iconAlbum = null;
        target.albumNum = null;
        target.name = null;
        target.regionOrCity = null;
        target.age = null;
        target.timeText = null;
        target.listArrow = null;
        target.deleteButton = null;
        target.fukidashiRight = null;
        target.speechBalloon = null;
        target.iconMemberNew = null;
        target.bulkMailCheck = null;
        target.newLabel = null;
        target.superGoodTypeLabel = null;
        target.goodType = null;
        target.timeHintText = null;
        target.kyuText = null;
    }
}
