/*
 * Holds one row of a sectioned list, either a section header or an item, as a type, a code and a
 * display name. The defaults of Type.None and empty strings mean the getters return non-null
 * values unless a setter is given null.
 */
package jp.calnenor.pm2.spapp.sectionedlist;

import jp.calnenor.pm2.spapp.sectionedlist.widget.SectionedListItemManager;

/**
 * セクション付きリストの1行分（見出しまたは項目）のデータ
 */
public class ListItemData {

    private SectionedListItemManager.Type type = SectionedListItemManager.Type.None;
    private String code = "";
    private String name = "";

    public SectionedListItemManager.Type getType() {
        return type;
    }

    public void setType(SectionedListItemManager.Type type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
