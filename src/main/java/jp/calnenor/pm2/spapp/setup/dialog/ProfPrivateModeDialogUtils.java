/*
 * Static helper that writes the HTML notes header string into the header TextView nested in
 * notes_parts. Both dialogs call it from onViewCreated.
 */
package jp.calnenor.pm2.spapp.setup.dialog;

import android.view.View;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.UiUtils;

public class ProfPrivateModeDialogUtils {

    private ProfPrivateModeDialogUtils() {
        // nop
    }

    public static void setupProfPrivateModeNotesParts(View parentView) {
        // The header is looked up inside notes_parts, so another view with the id header elsewhere
        // in the layout is not picked up.
        TextView headerWidget = parentView.findViewById(R.id.notes_parts).findViewById(R.id.header);
        UiUtils.setHtmlText(headerWidget, R.string.prof_private_mode_notes_header);
    }

}
