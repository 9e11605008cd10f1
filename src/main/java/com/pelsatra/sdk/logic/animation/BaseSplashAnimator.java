/*
 * Plays a splash screen. play asks the subclass to load its image, and only when loadImage reports
 * ready does showThenFinish run a combined animation on the view, hide the view and call the
 * finish callback. A missing image calls the finish callback at once. Subclasses supply the two
 * animations, and a null from either is replaced with a default fade. The view and image view are
 * fixed at construction.
 */
package com.pelsatra.sdk.logic.animation;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public abstract class BaseSplashAnimator implements SplashPlayer {

    private View view;
    private ImageView imageView;

    public BaseSplashAnimator(View view, ImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    abstract void loadImage(Activity activity, ImageView imageView, AnimationCallback callback);

    public void showThenFinish(final Activity activity, final FinishCallback callback) {
        Animation animation = buildCombinedAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                callback.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * With both defaults, the fade-out waits 1500 ms and then runs for 500 ms, so the set lasts
     * 2000 ms: it fades in over 0–500 ms and out over 1500–2000 ms, after which onAnimationEnd
     * hides the view.
     */
    public Animation createFadeOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartOffset(1500);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public void play(final Activity activity, final FinishCallback callback) {
        // The anonymous callback keeps activity and callback so the image load can report later,
        // and both of its outcomes lead to onFinish.
        loadImage(activity, imageView, new AnimationCallback() {
            @Override
            public void onImageReady() {
                showThenFinish(activity, callback);
            }

            @Override
            public void onImageMissing() {
                callback.onFinish();
            }
        });
    }

    private Animation buildCombinedAnimation() {
        Animation primary = createPrimaryAnimation();
        if (primary == null) {
            primary = createFadeInAnimation();
        }
        Animation secondary = createSecondaryAnimation();
        if (secondary == null) {
            secondary = createFadeOutAnimation();
        }
        // false makes each child keep its own interpolator instead of sharing one. Both children
        // start together, so the timing comes only from their own offsets and durations.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(primary);
        set.addAnimation(secondary);
        return set;
    }

    private Animation createFadeInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(500);
        return animation;
    }

    public abstract Animation createPrimaryAnimation();

    public abstract Animation createSecondaryAnimation();

    public interface AnimationCallback {
        void onImageReady();

        void onImageMissing();
    }
}
