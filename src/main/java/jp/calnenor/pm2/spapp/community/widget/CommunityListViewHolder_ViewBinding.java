/*
 * Does the view lookups that ButterKnife.bind triggers for CommunityListViewHolder, assigning each
 * field from the source view by id, and undoes them in unbind(). Each id here must match the one
 * in the holder's @BindView annotation and must exist in the row layout.
 */
package jp.calnenor.pm2.spapp.community.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class CommunityListViewHolder_ViewBinding implements Unbinder {
    private CommunityListViewHolder target;

    /**
     * findRequiredViewAsType throws when no view has the id or the view is not of the given class;
     * the quoted field name goes into that error message.
     */
    public CommunityListViewHolder_ViewBinding(CommunityListViewHolder target, View source) {
        this.target = target;

        target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnailView, "field 'thumbnailView'", ImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
        target.postAreaNameText = Utils.findRequiredViewAsType(source, R.id.postAreaName, "field 'postAreaNameText'", TextView.class);
        target.postCityNameText = Utils.findRequiredViewAsType(source, R.id.postCityName, "field 'postCityNameText'", TextView.class);
        target.ageText = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'ageText'", TextView.class);
        target.genreText= Utils.findRequiredViewAsType(source, R.id.tvGenre, "field 'genreText'", TextView.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
        target.yaritoriView = Utils.findRequiredViewAsType(source, R.id.imageYaritoriView, "field 'yaritoriView'", ImageView.class);
    }

    @Override
    public void unbind() {
        CommunityListViewHolder target = this.target;
        // target is cleared before the fields, so a second unbind() call fails this check and
        // throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumbnailView = null;
        target.nameText = null;
        target.postAreaNameText = null;
        target.postCityNameText = null;
        target.ageText = null;
        target.genreText= null;
        target.timeText = null;
        target.yaritoriView = null;
    }
}
