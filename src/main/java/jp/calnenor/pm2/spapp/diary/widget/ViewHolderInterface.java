/*
 * Requires implementers to provide an init step and a DiaryConst.DataType tag.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import jp.calnenor.pm2.spapp.diary.DiaryConst;

public interface ViewHolderInterface {
	void init();
	DiaryConst.DataType getType();
}
