package jp.calnenor.pm2.spapp.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * utility class used for generating a ui or set of spectified data to ui
 */
public final class UiUtils {

    private UiUtils() {}

    /**
     * text sets to textview with as html (not single tag or html-head)
     * @param textView set this string as html format
     * @param stringId resource id of string which includes some html tag
     */
    public static void setHtmlText(TextView textView, int stringId) {
        // Resolves the string from the TextView's own context; a null TextView is ignored.
        NullCheckUtils.runIfNotNull(textView, tv -> {
            UiUtils.setHtmlText(tv, tv.getContext().getString(stringId));
        });
    }

    /**
     * @param textView null ok
     * @param string its string is html string (not single tag or html-head). ex: "<strong> next </strong>"
     */
    public static void setHtmlText(TextView textView, final String string) {
        NullCheckUtils.runIfNotNull(textView, tv -> {
            // FROM_HTML_MODE_LEGACY separates block-level elements with blank lines.
            tv.setText(Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY));
        });
    }

    /**
     * ignore all touch events of specified recyclerView
     * @param recyclerView target
     */
    public static void setRecyclerViewScrollDisabled(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // Returning true takes every touch before the children and the RecyclerView see
                // it, so both scrolling and item taps are blocked.
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) { }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) { }
        });
    }

    /**
     * textView に、渡した文字列（sequence）と対応した textAppearanceを生成
     * textAppearance→textAppearanceSpan で設定する
     * @param textView set text for textAppearance
     * @param sequences Pair’s first is a value to set, Pair’s second is a textAppearance resId (null: android.R.style.TextAppearance)
     */
    public static void setTextWithTextAppearance(TextView textView, List<Pair<String, Integer>> sequences) {
        Context c = textView.getContext();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int startIdx = 0;
        for (Pair<String, Integer> sequence : sequences) {
            // A null text adds nothing, but a span is still set over the empty range.
            String text = sequence.first == null ? "" : sequence.first;
            int textAppearance = sequence.second == null ? android.R.style.TextAppearance : sequence.second;
            ssb.append(text);
            // Each span covers only the text just appended, from startIdx to the current length.
            // For example, "ab" then "cde" gives spans over [0,2) and [2,5).
            ssb.setSpan(new TextAppearanceSpan(c, textAppearance), startIdx, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIdx = ssb.length();
        }
        textView.setText(ssb);
    }
}
