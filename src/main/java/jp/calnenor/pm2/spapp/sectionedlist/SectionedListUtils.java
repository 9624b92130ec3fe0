/*
 * Turns a string-array resource into a flat list of ListItemData rows, each with a
 * SectionedListItemManager.Type, a code and a name. The expandable sectioned-list fragment reads
 * its rows through this method and then groups them into sections.
 */
package jp.calnenor.pm2.spapp.sectionedlist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.sectionedlist.widget.SectionedListItemManager;

public final class SectionedListUtils {
    private SectionedListUtils() {}

    // "種別,コード,名前" 形式の文字列配列リソースから項目リストを生成する（不正な行は読み飛ばす）
    public static List<ListItemData> makeListItemData(final Context context, final int resId) {
        List<ListItemData> listItemData = new ArrayList<>();
        final String[] dataArray = context.getResources().getStringArray(resId);
        for (final String data : dataArray) {
            // Only the first three comma-separated fields are read, so extra fields are ignored; a
            // name that itself contains a comma is cut at that comma, e.g. "2,01,A,B" gives the
            // name "A".
            final String[] splits = data.split(",");
            try {
                // A non-numeric type field throws NumberFormatException, and a row with fewer than
                // three fields throws ArrayIndexOutOfBoundsException; both are caught below and
                // the row is skipped, so a malformed resource yields a shorter list rather than a
                // crash.
                final int typeCode = Integer.valueOf(splits[0]);
                final String code = splits[1];
                final String name = splits[2];

                final ListItemData listItem = new ListItemData();
                listItem.setType(SectionedListItemManager.Type.from(typeCode));
                listItem.setCode(code);
                listItem.setName(name);

                listItemData.add(listItem);
            } catch (Exception e) {}
        }

        return listItemData;
    }
}
