/*
 * Shows a centred toast dialog with the bulk-mail-sent message and a duration of 1500 in the given
 * activity, through showInActivityResult.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import androidx.fragment.app.FragmentActivity;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;

public class CompleteBulkSendToast {

    public void show(FragmentActivity activity) {
        ToastDialogFragment.makeText(activity.getString(R.string.bulk_mail_send_complete_text),
                1500, ToastDialogFragment.GravityType.CENTER)
                .showInActivityResult(activity);
    }
}
