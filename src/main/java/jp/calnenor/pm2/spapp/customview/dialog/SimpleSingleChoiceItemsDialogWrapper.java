/*
 * Builds and shows an AlertDialog with a single-choice list from a string-array resource. The
 * entry matching a default code is preselected, and the chosen item's code and name go to a
 * listener when the positive button is pressed. The list click handler and the button handler
 * share one SelectedIndexData object, and the negative button just closes the dialog.
 */
package jp.calnenor.pm2.spapp.customview.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class SimpleSingleChoiceItemsDialogWrapper {
    /**
     * If both title setters are called, the resource-id title takes priority over the string
     * title.
     */
    private boolean showTitleResId = false;
    private int titleResId;
    private boolean showTitleString = false;
    private String title;
    private final int itemsResId;

    public SimpleSingleChoiceItemsDialogWrapper(int itemsResId) {
        this.itemsResId = itemsResId;
    }

    public void setTitle(int titleResId) {
        this.showTitleResId = true;
        this.titleResId = titleResId;
    }

    public void setTitle(String title) {
        this.showTitleString = true;
        this.title = title;
    }

    public void show(Activity activity, @Nullable String defaultCode, SimpleSingleChoiceItemsDialogWrapperListener listener) {
        SelectedIndexData selectedIndexData = new SelectedIndexData();

        // -1 means no entry matched defaultCode (or none was given). Passing -1 on as checkedItem
        // leaves the list with nothing checked.
        int index = CommonUtility.StringArrayResUtils.getIndexFromCode(activity, itemsResId, defaultCode);
        if (index != -1) {
            selectedIndexData.setIndex(index);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(R.string.dialog_setting,
                (dialogInterface, i) -> {
                    // If no default matched and the user tapped no item, pressing the positive
                    // button only closes the dialog.
                    if (!selectedIndexData.isSelected) return;

                    // The pair's first value is passed as the code and its second as the name; a
                    // null pair sends nothing to the listener.
                    Pair<String, String> item = CommonUtility.StringArrayResUtils.getItemAt(activity, itemsResId, selectedIndexData.index);
                    if (item != null) {
                        NullCheckUtils.runIfNotNull(listener, l -> l.onSelected(item.first, item.second));
                    }
                });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setSingleChoiceItems(
                CommonUtility.StringArrayResUtils.getNames(activity, itemsResId),
                index,
                (d, index1) -> {
                    selectedIndexData.setIndex(index1);
                });

        if (showTitleResId) {
            builder.setTitle(titleResId);
        } else if (showTitleString) {
            builder.setTitle(title);
        }

        builder.show();
    }

    public interface SimpleSingleChoiceItemsDialogWrapperListener {
        void onSelected(String code, String name);
    }

    private static class SelectedIndexData {
        /**
         * isSelected records whether any index was set, so the button handler can skip lookup when
         * nothing was ever chosen.
         */
        boolean isSelected = false;
        int index = -1;

        public void setIndex(int i) {
            isSelected = true;
            index = i;
        }
    }
}
