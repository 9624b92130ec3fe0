/*
 * Index constants for the seven genre tabs, 0 for all through 6 for other, plus the extra key that
 * BbsSelfActivity sets to true.
 */
package jp.calnenor.pm2.spapp.bbs;

public class BbsFragmentConst {
	public static final int BBS_GENRE_TAB_INDEX_ALL = 0;
	public static final int BBS_GENRE_TAB_INDEX_EATING = 1;
	public static final int BBS_GENRE_TAB_INDEX_PLAYING = 2;
	public static final int BBS_GENRE_TAB_INDEX_ENCOUNTERING = 3;
	public static final int BBS_GENRE_TAB_INDEX_TALKING = 4;
	public static final int BBS_GENRE_TAB_INDEX_HOBBY = 5;
	public static final int BBS_GENRE_TAB_INDEX_OTHER = 6;
	public static final String ARGS_LOAD_DATA = "args_load_data";
}
