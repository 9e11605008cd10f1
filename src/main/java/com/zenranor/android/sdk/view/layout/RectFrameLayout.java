package com.zenranor.android.sdk.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import sdk.base.core.utils.SystemInfo;

public class RectFrameLayout extends FrameLayout {

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private Paint cornerPaint;
    private Paint paint;

    public RectFrameLayout(Context context) {
        this(context, null);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            float arcRadius = bottomRightRadius;
            int referenceHeight = getHeight();
            int referenceWidth = getWidth();

            Path corner = new Path();
            corner.moveTo(referenceWidth - arcRadius, referenceHeight);
            corner.lineTo(referenceWidth, referenceHeight);
            corner.lineTo(referenceWidth, referenceHeight - arcRadius);
            corner.arcTo(new RectF(referenceWidth - 2 * arcRadius, referenceHeight - 2 * arcRadius, referenceWidth, referenceHeight), 0, 90);
            corner.close();

            canvas.drawPath(corner, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            float arcRadius = topRightRadius;
            int referenceWidth = getWidth();


            Path corner = new Path();

            corner.moveTo(referenceWidth - arcRadius, 0);
            corner.lineTo(referenceWidth, 0);
            corner.lineTo(referenceWidth, arcRadius);
            corner.arcTo(new RectF(referenceWidth - 2 * arcRadius, 0, referenceWidth, 2 * arcRadius), 0, -90);
            corner.close();

            canvas.drawPath(corner, cornerPaint);
        }
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            float ArcRadius = topLeftRadius;

            Path corner = new Path();
            corner.moveTo(0, ArcRadius);
            corner.lineTo(0, 0);
            corner.lineTo(ArcRadius, 0);
            corner.arcTo(new RectF(0, 0, 2 * ArcRadius, 2 * ArcRadius), -90, -90);
            corner.close();

            canvas.drawPath(corner, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            float arcRadius = bottomLeftRadius;
            int referenceHeight = getHeight();

            Path corner = new Path();
            corner.moveTo(0, referenceHeight - arcRadius);
            corner.lineTo(0, referenceHeight);
            corner.lineTo(arcRadius, referenceHeight);
            corner.arcTo(new RectF(0, referenceHeight - 2 * arcRadius, 2 * arcRadius, referenceHeight), 90, 90);
            corner.close();
            canvas.drawPath(corner, cornerPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
    }

    public RectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        topLeftRadius = SystemInfo.toPixels(context, 4);
        topRightRadius = SystemInfo.toPixels(context, 4);
        bottomLeftRadius = SystemInfo.toPixels(context, 4);
        bottomRightRadius = SystemInfo.toPixels(context, 4);

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint = new Paint();
        paint.setXfermode(null);
    }

}
