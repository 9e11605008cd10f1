/*
 * A SpannableString built by create and set up by chained calls. highlight records the range of a
 * key's first occurrence, setForegroundColorRes colours the recorded range, and applyTo installs a
 * ClickableMovementMethod on a TextView. Order matters: a colour reaches only the range recorded
 * by the last highlight call made before setForegroundColorRes.
 */
package com.zenranor.android.sdk.view.span;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;

public class HighlightText extends SpannableString {

    /**
     * The application context is kept so that holding this string does not hold an Activity.
     */
    private Context appContext;

    private ArrayList<Range> ranges = new ArrayList<>();

    /**
     * 前景颜色
     */
    private int foregroundColor;

    /**
     * 背景颜色
     */
    private int backgroundColor;

    /**
     * 字体颜色
     */
    private int textColor;

    /**
     * 圆角
     */
    private int cornerRadius;

    private HighlightText(Context context, CharSequence source) {
        super(source);
        appContext = context.getApplicationContext();
    }

    public static HighlightText create(Context context, CharSequence source) {
        return new HighlightText(context, source);
    }

    /**
     * Clearing means only the latest key counts, but spans already set for earlier keys stay. For
     * example, "a b a" with key "a" records 0 to 1.
     */
    public HighlightText highlight(String key) {
        ranges.clear();
        int startIndex = toString().indexOf(key);
        // 文本中不包含key时不做高亮
        if (startIndex < 0) {
            return this;
        }
        Range range = Range.of(startIndex, startIndex + key.length());
        ranges.add(range);
        return this;
    }

    /**
     * Each range gets its own ForegroundColorSpan instance, because one span object can occupy
     * only one place in a Spannable.
     */
    public HighlightText setForegroundColorRes(int foregroundColorRes) {
        foregroundColor = ContextCompat.getColor(appContext, foregroundColorRes);
        for (Range range : ranges) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(foregroundColor);
            setSpan(colorSpan, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Passes the stored colours and radius to the movement method for its pressed highlight; the
     * text itself is not set on the view here.
     */
    public void applyTo(TextView textView) {
        textView.setMovementMethod(new ClickableMovementMethod(backgroundColor, textColor, cornerRadius));
    }
}
