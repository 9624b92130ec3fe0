/*
 * Builds a list of message templates from the mail_motto object of a JSON response and holds each
 * one as a bean. parse reads the object's keys, sorts them by numeric value, and turns each child
 * object that has a non-empty mail_comment into one entry whose id is its key.
 */
package jp.calnenor.pm2.spapp.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * メッセージ定型文のデータクラス
 *
 */
public class TeikeibunData implements AppData {
	// フリー（無課金）かどうかのフラグ
	private boolean free = false;
	// 定型文ID
	private String mailMottoId;
	// 定型文名
	private String mailMottoName;
	// 定型文タイトル
	private String mailTitle;
	// 定型文コメント
	private String mailComment;

	/**
	 * data must not be null; a missing or non-object mail_motto gives an empty list.
	 */
	public static List<TeikeibunData> parse(JSONObject data) {
		List<TeikeibunData> results = new ArrayList<>();
		JSONObject mail_motto = data.optJSONObject("mail_motto");
		if (mail_motto == null) {
			return results;
		}
		List<String> checked_status_keys = new ArrayList<>();
		Iterator<String> registered = mail_motto.keys();
		while (registered.hasNext()) {
			checked_status_keys.add(registered.next());
		}
		// キーを数値として昇順に並べる（数値でないキーは0扱い）
		Collections.sort(checked_status_keys, (rhs, lhs) -> {
				int lhs_key;
				int rhs_key;
				try {
					rhs_key = Integer.valueOf(rhs);
				} catch (NumberFormatException e) {
					rhs_key = 0;
				}
				try {
					lhs_key = Integer.valueOf(lhs);
				} catch (NumberFormatException e) {
					lhs_key = 0;
				}
				// Example: keys "10", "2" and "x" sort as x (0), 2, 10. Keys with equal values
				// keep their relative order, because Collections.sort is stable.
				return rhs_key - lhs_key;
		});
		for (String key : checked_status_keys) {
			JSONObject motto_object = mail_motto.optJSONObject(key);
			if (motto_object == null) {
				continue;
			}
			String mail_motto_name = motto_object.optString("mail_motto_name", "");
			String mail_title = motto_object.optString("mail_title", "");
			String mail_comment = motto_object.optString("mail_comment", "");
			// A template without a comment is skipped, but an empty name or title is kept.
			if (TextUtils.isEmpty(mail_comment)) {
				continue;
			}
			// free is never set here, so every parsed template keeps its default of false.
			TeikeibunData motto = new TeikeibunData();
			motto.setMailMottoId(key);
			motto.setMailMottoName(mail_motto_name);
			motto.setMailTitle(mail_title);
			motto.setMailComment(mail_comment);
			results.add(motto);
		}

		return results;
	}

	public String getMailMottoId() {
		return mailMottoId;
	}

	public void setMailMottoId(String mailMottoId) {
		this.mailMottoId = mailMottoId;
	}

	public String getMailMottoName() {
		return mailMottoName;
	}

	public void setMailMottoName(String mailMottoName) {
		this.mailMottoName = mailMottoName;
	}

	public String getMailTitle() {
		return mailTitle;
	}

	public void setMailTitle(String mailTitle) {
		this.mailTitle = mailTitle;
	}

	public String getMailComment() {
		return mailComment;
	}

	public void setMailComment(String mailComment) {
		this.mailComment = mailComment;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}
}
