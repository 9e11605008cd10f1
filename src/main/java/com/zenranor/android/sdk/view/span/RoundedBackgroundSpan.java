/*
 * Replaces a text run with a rounded rectangle in backgroundColor and draws the same characters
 * over it in textColor. When textColor is 0, the paint's own colour is used instead. getSize
 * reports only the measured text width, so the rectangle, widened by the radius, can reach past
 * the space reserved for the run.
 */
package com.zenranor.android.sdk.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * 文字背景颜色
     */
    private int backgroundColor;

    /**
     * 字体颜色
     */
    private int textColor;

    /**
     * 圆角大小
     */
    private int radius = 0;

    public RoundedBackgroundSpan(int backgroundColor, int textColor, int radius) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float strW = paint.measureText(text.subSequence(start, end).toString());
        int temp = paint.getColor();
        // 画背景
        int paddingDpi = 1;
        // Assumes text layout passes a TextPaint; density turns 1 dp into pixels, so density 2.0
        // gives (int)(2.0 + 0.5) = 2 px.
        float scale = ((TextPaint) paint).density;
        // 位移padding的dp
        int padding = (int) (paddingDpi * scale + 0.5f);
        // For example, bottom 60, font spacing 40, descent 8 and padding 2 give a top edge of 16
        // and a bottom edge of 58.
        int start_h = (int) (bottom - paint.getFontSpacing() - paint.descent()) + padding * 2;
        int end_h = bottom - padding;
        boolean first = false;
        // A run at x 0 gets a rectangle 2 * radius wider on the right, with the text shifted right
        // by radius; otherwise the rectangle extends radius on both sides, so x 50, width 100 and
        // radius 10 give 40 to 160.
        if (x == 0) {
            first = true;
        }
        int start_w = (int) (first ? x : x - radius);
        float end_w = x + strW;
        end_w = first ? end_w + radius * 2 : end_w + radius;
        RectF rect_bg = new RectF(start_w, start_h, (int) end_w, end_h);
        // (3)绘制文本框
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect_bg, radius, radius, paint);
        // （4）将画笔设置成文本颜色
        if (first) {
            x = x + radius;
        }
        // Sets the baseline so the font's bottom metric sits on the line bottom, ignoring the y
        // that was passed in.
        y = bottom - paint.getFontMetricsInt().bottom;
        paint.setColor(textColor != 0 ? textColor : temp);
        // （5）绘制文本
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text.subSequence(start, end).toString());
    }

}
