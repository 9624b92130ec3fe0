package jp.calnenor.pm2.spapp.diary.fragment;

/**
 * <PRE>
 * ダイアリー系フラグメントで使う定数
 * </PRE>
 *
 */
public class DiaryFragmentConst {
    /**
     * setArgs/getArgsで渡すデータ読み込みフラグキー
     */
    public static final String ARGS_LOAD_DATA = "args_load_data";
}
