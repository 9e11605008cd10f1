/*
 * Scrolls single-line text horizontally when it is wider than the view, using a linear Scroller
 * that TextView applies while drawing. startMarquee measures the overflow and starts a scroll
 * lasting 30 ms per pixel; while delayStart is set, the start is posted to run() 100 ms later
 * instead. computeScroll notices when a scroll has finished, marks the view idle and starts the
 * next pass at once. Each pass therefore reverses direction: from x 0 forward by the overflow,
 * then from a positive x back by the same distance. isIdle stops a second scroll from starting
 * while one runs.
 */
package com.zenranor.android.sdk.view.marquee;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import app.sdk.main.Strings;
import app.sdk.core.main.util.EventRecorder;

/**
 * 跑马灯TextView
 */
public class MarqueeTextView extends TextView implements Runnable {

    /**
     * Key under which scroll durations, distances and offsets are logged through EventRecorder.
     */
    private static final String EVENT_KEY = Strings.decode("");

    /**
     * 滚动匀速转化为时间（30ms/px）
     */
    private static final int SCALE = 30;
    private Scroller scroller;
    /**
     * Start x of a forward scroll; every assignment in this class sets it to 0, so forward scrolls
     * start at x 0.
     */
    private int scrollOffset;
    /**
     * True when no scroll is running; startMarquee returns at once while it is false.
     */
    private boolean isIdle;
    /**
     * True for the first pass after construction or restartMarquee, making startMarquee defer to
     * run(); computeScroll clears it, so later passes start without delay.
     */
    private boolean delayStart;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollOffset = 0;
        isIdle = true;
        delayStart = true;
        // A single line with no ellipsis keeps the full text in the layout so it can overflow the
        // view.
        setSingleLine();
        setEllipsize(null);
    }

    /**
     * 获取文字长度
     */
    private int getTextWidth() {
        Paint paint = getPaint();
        String str = getText().toString();
        int textWidth = 0;
        if (!TextUtils.isEmpty(str)) {
            textWidth = (int) paint.measureText(str);
        }
        return textWidth;
    }

    /**
     *
     * @return 文字宽 - 控件宽
     */
    private int getOverflowWidth() {
        // getPaint returns the view's own paint, which getTextBounds only reads; for example, text
        // bounds of 500 px in a 300 px wide view give 200, and zero or less means no scroll
        // starts.
        TextPaint textPaintCopy = getPaint();
        Rect textBounds = new Rect();
        String str = getText().toString();
        textPaintCopy.getTextBounds(str, 0, str.length(), textBounds);
        return textBounds.width() - getWidth();
    }

    /**
     * 滚动时长
     * @param scrollCount 滚动总像素
     * @param scrollWidth 文字超出控件的宽度
     * @return 滚动时长（毫秒）
     */
    private int computeDuration(final int scrollCount, final int scrollWidth) {
        // For example, a 200 px overflow with offset 0 gives 200 px to scroll and 6000 ms.
        int duration = SCALE * scrollCount;
        EventRecorder.recordEvent(EVENT_KEY, Strings.decode("") +  duration + Strings.decode("") + scrollCount
                + Strings.decode("") + scrollWidth + Strings.decode("") + scrollOffset);
        return duration;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if(null == scroller) {
            return ;
        }
        // 滚动完毕
        if (scroller.isFinished() && !isIdle) {
            isIdle = true;

            scrollOffset = 0;
            delayStart = false;
            EventRecorder.recordEvent(EVENT_KEY, Strings.decode("") + scrollOffset);
            startMarquee();
        }
    }

    /**
     * 开始滚动
     */
    public void startMarquee() {
        if (!isIdle) {
            return;
        }
        // Lets the text lay out past the view's width so scrolling can reveal the hidden part.
        setHorizontallyScrolling(true);

        int scrollWidth = getOverflowWidth();
        if (scrollWidth > 0) {
            // Created on the first overflowing call and installed with setScroller, so TextView's
            // computeScroll moves the text to the scroller's position.
            if (null == scroller) {
                scroller = new Scroller(getContext(), new LinearInterpolator());
                setScroller(scroller);
            }

            final int scrollCount = scrollWidth - scrollOffset;
            final int duration = computeDuration(scrollCount, scrollWidth);
            // run() measures again when it executes, so it uses the width at that moment.
            if (delayStart) {
                postDelayed(this, 100);
            } else {
                // A positive current x means the last pass ended at the far end, so this pass
                // moves back by scrollCount.
                if (scroller.getCurrX() > 0) {
                    scroller.startScroll(scroller.getCurrX(), 0, -1 * scrollCount, 0, duration);
                } else {
                    scroller.startScroll(scrollOffset, 0, scrollCount, 0, duration);
                }
                invalidate();
                isIdle = false;
            }
        }
    }

    /**
     * A zero-length, zero-duration scroll puts the scroller at x 0 in the finished state; because
     * isIdle is true, computeScroll will not start another pass, and only a later startMarquee
     * call resumes scrolling.
     */
    public void resetScroll() {
        if (null == scroller) {
            return;
        }

        scrollOffset = 0;
        isIdle = true;
        scroller.startScroll(0, 0, 0, 0, 0);
    }

    /**
     * 重新滚动
     */
    public void restartMarquee() {
        // Forcing isIdle lets a new scroll start even if one is running, and delayStart makes it
        // begin after 100 ms.
        scrollOffset = 0;
        isIdle = true;
        delayStart = true;
        startMarquee();
    }

    @Override
    public void run() {
        // Posted only by startMarquee after it has created the scroller, so scroller is set here;
        // the scroll logic matches startMarquee.
        int scrollWidth = getOverflowWidth();
        if (scrollWidth > 0) {
            final int scrollCount = scrollWidth - scrollOffset;
            final int duration = computeDuration(scrollCount, scrollWidth);
            if (scroller.getCurrX() > 0) {
                scroller.startScroll(scroller.getCurrX(), 0, -1 * scrollCount, 0, duration);
            } else {
                scroller.startScroll(scrollOffset, 0, scrollCount, 0, duration);
            }
            invalidate();
            isIdle = false;
        }
    }
}
