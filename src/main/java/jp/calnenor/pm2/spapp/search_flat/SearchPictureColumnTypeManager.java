/*
 * Tracks which photo-list column layout the search screen shows and persists the user's choice.
 * One index into the parallel arrays order and iconResourceIdOrder selects both the layout and its
 * toggle icon. The constructor seeds the index from SharedPreferences, and goNextColumnType cycles
 * it and writes the new id back. When no valid id is stored, ColumnType.from falls back to a
 * default mapped from a ReproHelper remote-config value.
 */
package jp.calnenor.pm2.spapp.search_flat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class SearchPictureColumnTypeManager {
    private int index = 0;
    private static final ColumnType[] order = new ColumnType[]{
            ColumnType.N1,
            ColumnType.C2,
            ColumnType.C3
    };
    private static final int[] iconResourceIdOrder = new int[]{
            R.drawable.btn_switch_picture_column_type_list_selector,
            R.drawable.btn_switch_picture_column_type_2clm_selector,
            R.drawable.btn_switch_picture_column_type_3clm_selector
    };


    public SearchPictureColumnTypeManager(Context context) {
        final ColumnType type;
        // A null context skips preferences and uses getDefault(), which is C2, rather than the
        // remote-config default used by from.
        if (context == null) {
            type = ColumnType.getDefault();
        } else {
            type = getColumnTypeFromPref(context);
        }
        // Every ColumnType appears in order, so the match always sets index; with the current
        // arrays, N1, C2 and C3 map to 0, 1 and 2.
        for (int i = 0; i < order.length; i++) {
            if (type == order[i]) {
                index = i;
                break;
            }
        }
    }

    public ColumnType getColumnType() {
        return order[index];
    }

    public int getIconResourceId() {
        return iconResourceIdOrder[index];
    }

    public void goNextColumnType(Context context) {
        // Cycles 0 to 1 to 2 and back to 0; for example, C3 at index 2 becomes (2 + 1) % 3 = 0,
        // which is N1. The index advances even when context is null; only the preference write is
        // skipped.
        index = (index + 1) % order.length;
        NullCheckUtils.runIfNotNull(context, context1 -> storeColumnType(context1, order[index]));
    }

    private void storeColumnType(Context context, ColumnType columnType) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key),
                Context.MODE_PRIVATE);
        sp.edit().putInt(context.getString(R.string.search_picture_column_type_key), columnType.getId())
                .apply();
    }

    public static ColumnType getColumnTypeFromPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key),
                Context.MODE_PRIVATE);
        // -1 matches no ColumnType id, so a missing key falls through to the remote-config default
        // in from.
        int id = sp.getInt(context.getString(R.string.search_picture_column_type_key), -1);
        return ColumnType.from(context, id);
    }

    private static ColumnType getColumnTypeFromUxOpt(String uxOpt) {
        if (TextUtils.equals(uxOpt, SearchConst.UX_OPT_LIST_COLUMN_TYPE_TOW_CIRCLE)) {
            return ColumnType.C2;
        } else if (TextUtils.equals(uxOpt, SearchConst.UX_OPT_LIST_COLUMN_TYPE_THREE_CIRCLE)) {
            return ColumnType.C3;
        } else {
            return ColumnType.N1;
        }
    }

    public enum ColumnType {
        N1(0),
        C2(1),
        C3(2);

        private final int id;

        ColumnType(int id) {
            this.id = id;
        }

        public static ColumnType getDefault(Context context) {
            return getColumnTypeFromUxOpt(ReproHelper.getRemoteConfig(context, "ux_opt_search_photo_list_layout"));
        }

        public static ColumnType getDefault() {
            return C2;
        }

        public static ColumnType from(Context context, int id) {
            for (ColumnType columnType : values()) {
                if (id == columnType.id) {
                    return columnType;
                }
            }
            return getDefault(context);
        }

        public int getId() {
            return id;
        }

        public int getColNum() {
            switch (this) {
                case N1: {
                    return 1;
                }
                case C2: {
                    return 2;
                }
                case C3: {
                    return 3;
                }
                // Unreachable with the three current constants; it applies only if a constant is
                // added without its own case.
                default: {
                    return 3;
                }
            }

        }
    }
}
