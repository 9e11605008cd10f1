/*
 * Draws a thin bar from the left edge whose length is a percentage of the view width, at a fixed
 * height of 1.5dp. onSizeChanged stores the width, setProgress stores the percentage and redraws,
 * and onDraw combines the two.
 */
package com.zenranor.android.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.sdk.main.Strings;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;

public class ProgressView extends View {
    private Paint paint;
    private int viewWidth;
    private int progress;
    private Context context;

    public ProgressView(Context context,
                        AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initPaint();
    }

    public ProgressView(Context context) {
        this(context, null);
        this.context = context;
        initPaint();
    }

    public ProgressView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(SystemInfo.dpToPx(context, 1.0F));
        paint.setColor(ResourceUtil.getColorByName(Strings.decode("")));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The calculation uses integers: width 250 and progress 40 give 250*40/100 = 100px. Before
        // the first size change the width is 0, so nothing is drawn. Progress is not clamped, so
        // 150 would give 375, which is clipped at the view edge.
        canvas.drawRect(0, 0, viewWidth * progress / 100, SystemInfo.dpToPx(context, 1.5F), paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColor(int color) {
        // There is no invalidate here, so the new colour shows on the next redraw.
        paint.setColor(color);
    }

    public void setProgress(int currentProgress) {
        progress = currentProgress;
        invalidate();
    }
}
