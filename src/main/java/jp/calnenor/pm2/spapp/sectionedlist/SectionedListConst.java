/*
 * Intent extra keys under which a selection screen returns its code, name and section code.
 */
package jp.calnenor.pm2.spapp.sectionedlist;

public final class SectionedListConst {
    public static final String RESULT_DATA_CODE = "code";
    public static final String RESULT_DATA_NAME = "name";

    public static final String RESULT_DATA_SECTION_CODE = "section_code";

    private SectionedListConst() {}
}
