/*
 * Connects MyProfileImageViewController's view fields to views found under a source view, and
 * clears them again. ButterKnife.bind in the controller's constructor finds this class by its name
 * and calls the constructor, which looks up each id and assigns the matching field. unbind drops
 * the target reference before nulling every field, so a second call throws instead of clearing
 * twice.
 */
package jp.calnenor.pm2.spapp.setup.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class MyProfileImageViewController_ViewBinding implements Unbinder {
    private MyProfileImageViewController target;

    public MyProfileImageViewController_ViewBinding(MyProfileImageViewController target,
            View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent from the source view or the view is of
        // another type, so a layout that lacks one of these views breaks when the controller is
        // built rather than later.
        target.myProfImage = Utils.findRequiredViewAsType(source, R.id.mp_img_prof, "field 'myProfImage'", ImageView.class);
        target.textNg = Utils.findRequiredViewAsType(source, R.id.profile_image_text_ng, "field 'textNg'", TextView.class);
        target.profileCover = Utils.findRequiredViewAsType(source, R.id.profile_cover, "field 'profileCover'", ImageView.class);
        target.profileCoverWebOnly = Utils.findRequiredViewAsType(source, R.id.profile_cover_web_only, "field 'profileCoverWebOnly'", ImageView.class);
        target.statusText = Utils.findRequiredViewAsType(source, R.id.profile_image_status_text, "field 'statusText'", TextView.class);
        target.textWebOnly = Utils.findRequiredViewAsType(source, R.id.profile_image_text_web_only, "field 'textWebOnly'", TextView.class);
        target.ngBadge = Utils.findRequiredViewAsType(source, R.id.profile_image_ng_badge, "field 'ngBadge'", ImageView.class);
        target.selectProfile = Utils.findRequiredViewAsType(source, R.id.select_profile, "field 'selectProfile'", ImageView.class);
        // circleFrame is declared as a plain View, so no type is requested for it.
        target.circleFrame = Utils.findRequiredView(source, R.id.mp_prof_overlay, "field 'circleFrame'");
        target.myPageProfMailUp = Utils.findRequiredViewAsType(source, R.id.mypage_prof_mail_up, "field 'myPageProfMailUp'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyProfileImageViewController target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myProfImage = null;
        target.textNg = null;
        target.profileCover = null;
        target.profileCoverWebOnly = null;
        target.statusText = null;
        target.textWebOnly = null;
        target.ngBadge = null;
        target.selectProfile = null;
        target.circleFrame = null;
        target.myPageProfMailUp = null;
    }
}
