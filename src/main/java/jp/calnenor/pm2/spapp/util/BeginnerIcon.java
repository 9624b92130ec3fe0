/*
 * Chooses which beginner icon type a member gets from a server registration time string, and maps
 * a type to a drawable resource. ChangeFormat turns registration times into epoch milliseconds,
 * which are compared with the current clock. Being within seven days wins, and an unparseable time
 * skips that test. The two-argument variant also honors a flag that yields Within30Days.
 */
package jp.calnenor.pm2.spapp.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.ParseException;

import jp.calnenor.pm2.spapp.R;

/**
 * 初心者アイコン
 */
public final class BeginnerIcon {

    private static final long Day30Millis = 1000L * 60 * 60 * 24 * 30;

    /**
     * Seven days in milliseconds: 7 x 24 x 60 x 60 x 1000 = 604,800,000.
     */
    private static final long Day7Millis = 1000L * 60 * 60 * 24 * 7;

    public enum Type {
        None(0),
        Within7Days(1),
        Within30Days(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Maps a stored int back to a type; any unknown value gives None instead of an error.
         */
        public static Type getInstance(int value) {
            for (Type t : values()) {
                if (value == t.value) {
                    return t;
                }
            }
            return None;
        }
    }

    /**
     * 引数の日付から初心者アイコンの種別を判定する
     *
     * @param regTime 登録日付
     * @return 初心者アイコン種別
     */
    public static Type getType(String regTime) {

        Type type = Type.None;

        try {
            long regTimeMillis = ChangeFormat.changeServerDateFormatToMillis(regTime);
            long currentTimeMillis = System.currentTimeMillis();
            // A registration time in the future gives a negative difference, which also passes the
            // seven-day test below.
            long between = currentTimeMillis - regTimeMillis;

            // Three days ago gives 259,200,000, which is within 604,800,000 and returns
            // Within7Days; exactly seven days still counts.
            if (between <= Day7Millis) {
                // 登録から7日以内
                return Type.Within7Days;
            }

        } catch (ParseException e) {
        }
        // Reached only when the time is older than seven days or cannot be parsed.
        return type;
    }

    /**
     * 引数の日付とアイコンフラグから初心者アイコンの種別を判定する
     *
     * @param regTime 登録日付
     * @param icon    アイコンフラグ("1"の場合30日以内)
     * @return 初心者アイコン種別
     */
    public static Type getType(String regTime, String icon) {

        try {
            long regTimeMillis = ChangeFormat.changeServerDateFormatToMillis(regTime);
            long currentTimeMillis = System.currentTimeMillis();
            long between = currentTimeMillis - regTimeMillis;

            if (between <= Day7Millis) {
                // 登録から7日以内
                return Type.Within7Days;
            }
        } catch (ParseException e) {
        }

        // Checked only after the seven-day test fails, so a new member with flag "1" still gets
        // Within7Days; TextUtils.equals also accepts a null flag.
        if (TextUtils.equals(icon, "1")) {
            return Type.Within30Days;
        }

        return Type.None;
    }

    /**
     * Only Within7Days has a drawable; Within30Days and None both return 0, so callers must treat
     * 0 as no icon.
     */
    public static int getIconResId(@NonNull Type type) {
        switch (type) {
            case Within7Days:
                return R.drawable.icon_member_new;
            case None:
            default:
                return 0;
        }
    }
}
