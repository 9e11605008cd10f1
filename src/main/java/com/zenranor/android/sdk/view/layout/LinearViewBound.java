package com.zenranor.android.sdk.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import sdk.base.core.utils.SystemInfo;
import app.sdk.main.Strings;

public class LinearViewBound extends LinearLayout {

    private long messageNum = 0;
    private Paint textPaint;
    private Paint badgePaint;

    private Context context;

    public LinearViewBound(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        badgePaint = new Paint();
        badgePaint.setColor(Color.RED);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        final String text;
        if (getMessageNum() == 0) {
            return;
        } else if (messageNum < 10) {
            text = getMessageNum() + " ";
        } else if (getMessageNum() >= 10 && getMessageNum() < 100) {
            text = getMessageNum() + "";
        } else {
            text = Strings.decode("");
        }

        // Badge dot near the top-right corner
        float centerX = (float) (getWidth() - getWidth() / 4);
        float centerY = (float) (getHeight() / 8);
        canvas.drawCircle(centerX, centerY, SystemInfo.toPixels(context, 4), badgePaint);

        // The text is sized and measured, but not drawn
        float textSize = computeTextSize(text, getHeight() / 4);
        textPaint.setTextSize(textSize);
        measureTextWidth(textPaint, text.trim());
    }

    public long getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(long messageNum) {
        super.invalidate();
        this.messageNum = messageNum;
    }

    private float computeTextSize(String str, float bh) {
        float defaultSize = bh * 2;
        defaultSize = defaultSize / str.length();
        return defaultSize;
    }

    private static int measureTextWidth(Paint paint, String str) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    public LinearViewBound(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public LinearViewBound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }
}
