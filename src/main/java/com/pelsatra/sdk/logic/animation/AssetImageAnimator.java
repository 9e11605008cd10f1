/*
 * Splash animator that shows an image from the app's assets. loadImage decodes the file at
 * assetPath into the ImageView and reports to the base class whether the image is ready or
 * missing. Both animation factories return null, so the base class's default fade-in and fade-out
 * are used.
 */
package com.pelsatra.sdk.logic.animation;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class AssetImageAnimator extends BaseSplashAnimator {

    private String assetPath;

    public AssetImageAnimator(View view, ImageView imageView, String assetPath) {
        super(view, imageView);
        this.assetPath = assetPath;
    }

    @Override
    void loadImage(Activity activity, ImageView imageView, AnimationCallback callback) {
        Bitmap bitmap = null;
        // Any exception while opening or decoding leaves bitmap null, which routes to
        // onImageMissing.
        try {
            AssetManager asset = activity.getAssets();
            bitmap = BitmapFactory.decodeStream(asset.open(assetPath));
        } catch (Exception e) {
        }

        if (bitmap == null) {
            callback.onImageMissing();
        } else {
            imageView.setImageBitmap(bitmap);
            callback.onImageReady();
        }
    }

    @Override
    public Animation createPrimaryAnimation() {
        return null;
    }

    @Override
    public Animation createSecondaryAnimation() {
        return null;
    }
}
