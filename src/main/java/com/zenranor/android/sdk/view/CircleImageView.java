/*
 * ImageView that draws its image clipped to a circle through a BitmapShader, with optional inner
 * and outer border rings over a circular background. Each image setter turns its source into a
 * Bitmap and calls setupShader, which also runs on size and border-width changes. setupShader
 * builds the paints, rectangles and radii, then has updateShaderMatrix scale and centre the bitmap
 * the way center-crop would. onDraw only draws with the paints and radii prepared there.
 */
package com.zenranor.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import sdk.base.core.utils.ValueUtil;

public class CircleImageView extends ImageView {

	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	/**
	 * The view bounds inset by borderWidth on every side; the scaled bitmap fills this area.
	 */
	private final RectF imageRect = new RectF();
	private final RectF viewRect = new RectF();

	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();
	private final Paint outerBorderPaint = new Paint();
	private final Paint backgroundPaint = new Paint();

	private int bitmapHeight;

	private int bitmapWidth;

	/**
	 * The radius of both border rings: half the smaller view side minus half the border width.
	 */
	protected float circleRadius;

	private int borderColor = 0;
	private int borderWidth = 0;
	private int outerBorderColor = 0;
	private int outerBorderWidth = 0;

	private Bitmap bitmap;
	private BitmapShader bitmapShader;
	private float imageRadius;

	/**
	 * If an image setter runs from ImageView's own constructor, it runs before this class's field
	 * initialisers, while the final rects and paints are still null. setupShader then only sets
	 * this flag, and initView replays the setup afterwards. The flag and viewInitialized have no
	 * initialisers, so a value set there survives.
	 */
	private boolean pendingSetup;

	private boolean viewInitialized;

	public CircleImageView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Worked example: a 100x80 view with borderWidth 4. circleRadius = min((80-4)/2, (100-4)/2) =
	 * 38. imageRect runs from (4,4) to (96,76), which is 92x72. imageRadius = 36.
	 */
	private void setupShader() {

		if (!viewInitialized) {
			pendingSetup = true;
			return;
		}
		// With no bitmap, the previous shader and radii stay as they were.
		if (bitmap == null)
			return;

		bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		imagePaint.setAntiAlias(true);
		imagePaint.setShader(bitmapShader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		outerBorderPaint.setStyle(Paint.Style.STROKE);
		outerBorderPaint.setAntiAlias(true);
		outerBorderPaint.setColor(outerBorderColor);
		outerBorderPaint.setStrokeWidth(outerBorderWidth);
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
		// Before layout, getWidth and getHeight are 0, so the radii come out zero or negative
		// until onSizeChanged calls this again with the real size.
		viewRect.set(0, 0, getWidth(), getHeight());
		circleRadius = Math.min((viewRect.height() - borderWidth) / 2,
				(viewRect.width() - borderWidth) / 2);
		imageRect.set(borderWidth, borderWidth, viewRect.width()
				- borderWidth, viewRect.height() - borderWidth);
		imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);
		updateShaderMatrix();
		invalidate();
	}

	/**
	 * Worked example: a 200x100 bitmap in a 92x72 imageRect. 200*72 = 14400 > 92*100 = 9200, so
	 * the bitmap is relatively wider. scale = 72/100 = 0.72 and dx = (92-144)*0.5 = -26. The
	 * translation is (int)(-25.5)+4 = -21 horizontally and 0+4 = 4 vertically. The height fills
	 * the area and the sides are cropped evenly.
	 */
	private void updateShaderMatrix() {

		float scale;
		float dx = 0;
		float dy = 0;
		// Resetting to identity keeps scales from earlier setups from compounding.
		shaderMatrix.set(null);
		if (bitmapWidth * imageRect.height() > imageRect.width()
				* bitmapHeight) {
			scale = imageRect.height() / (float) bitmapHeight;
			dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = imageRect.width() / (float) bitmapWidth;
			dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// The offset adds borderWidth because imageRect starts at the border inset; adding 0.5
		// before the int cast rounds the shift.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
				(int) (dy + 0.5f) + borderWidth);
		bitmapShader.setLocalMatrix(shaderMatrix);
	}

	private void initView() {
		super.setScaleType(DEFAULT_SCALE_TYPE);
		viewInitialized = true;
		if (pendingSetup) {
			setupShader();
			pendingSetup = false;
		}
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius uses half the width only and ignores the height. The integer division means a
		// width of 101 gives a centre and radius of 50.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
				backgroundPaint);

		if (ValueUtil.isNotNull(getDrawable())) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius,
					imagePaint);
		}
		// A zero width skips a ring. Both rings use circleRadius, so the outer ring is drawn at
		// the same radius, on top of the inner one.
		if (borderWidth != 0)
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius,
					borderPaint);
		if (outerBorderWidth != 0)
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius,
					outerBorderPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupShader();
	}

	public void setBorderColor(int borderColor) {
		// A colour change needs only the paint updated and a redraw, not a rebuild of the shader
		// or geometry.
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}
		// A width change triggers a full setup because the insets, both radii and the matrix
		// offset all depend on it.
		this.borderWidth = borderWidth;

		setupShader();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		setupShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = drawableToBitmap(drawable);

		setupShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = drawableToBitmap(getDrawable());

		setupShader();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		bitmap = drawableToBitmap(getDrawable());
		setupShader();
	}

	/**
	 * A BitmapDrawable returns its own bitmap. A ColorDrawable, or any drawable with no intrinsic
	 * size, is rendered into a 1x1 bitmap, which the shader stretches to a single colour.
	 * Everything else is rendered at its intrinsic size. OutOfMemoryError yields null, which makes
	 * setupShader return early.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
					|| drawable.getIntrinsicHeight() <= 0) {
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

    public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderWidth = 0;
		borderColor = 0;
		outerBorderWidth = 0;
		outerBorderColor = 0;
		backgroundPaint.setColor(Color.TRANSPARENT);
		initView();
	}
}
