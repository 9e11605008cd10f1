/*
 * Shows a policy checkbox with a hidden tips label, and runs a warning when the box is left
 * unchecked. The constructor inflates a layout into this frame, finds the shake target, the
 * checkbox, the tips label and two more clickable views, and fills the label from the subclass's
 * getTips. Clicks on the toggle id flip the checkbox, and other wired clicks go to the child click
 * listener. verifyPolicy shakes the target, or shows a toast when there is none, then fades the
 * tips in. A main-thread handler fades them out two seconds later, and each branch of verifyPolicy
 * ends by calling onWarnFinished when ViewLifecycleUtil.isViewAlive allows it; in the shake case
 * this happens only after the animation ends.
 */
package com.zenranor.android.sdk.view.service.policy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.android.utils.app.ApolloApplication;

import app.sdk.core.SdkManager2;
import app.sdk.main.Strings;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

/**
 * 协议条款控件
 */
public abstract class ServicePolicyView extends FrameLayout implements View.OnClickListener {

    public ServicePolicyView(Context context) {
        this(context, null);
    }

    /**
     * Bound to the main looper, so the delayed hide posted by showTips runs on the UI thread.
     * Message 1 animates a float property of the tips label, named by a decoded string, from 1 to
     * 0 over 300 ms and then sets the label GONE. Returning false leaves the message to the
     * Handler's own handleMessage too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.what == 1 && tipsView != null) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(tipsView, Strings.decode(""), 1, 0);
                animator.setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animation.removeAllListeners();
                        if (tipsView != null) {
                            tipsView.setVisibility(GONE);
                        }
                    }
                });
                animator.start();
            }
            return false;
        }
    });

    private TextView tipsView;
    /**
     * Optional: when the layout lacks this view, findViewById gives null and verifyPolicy shows a
     * toast instead of shaking.
     */
    private View shakeView;
    /**
     * Must exist in the inflated layout, because the constructor registers a click listener on it
     * straight away.
     */
    private CheckedTextView checkBox;
    /**
     * Receives clicks on wired views whose id is not the toggle id; while it is null those clicks
     * are dropped.
     */
    private OnClickListener childClickListener;
    private WarnAnimationListener warnAnimationListener;

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        // Only the view whose id matches the looked-up name toggles the box. CheckedTextView does
        // not flip itself on click, so isChecked is inverted here, with the box disabled during
        // the change and enabled again after.
        if (v.getId() == ResourceUtil.getIdByName(Strings.decode(""))) {
            if (this.checkBox != null) {
                this.checkBox.setEnabled(false);
                boolean isChecked = this.checkBox.isChecked();
                this.checkBox.setChecked(!isChecked);
                this.checkBox.setEnabled(true);
            }
        } else {
            if (this.childClickListener != null) {
                this.childClickListener.onClick(v);
            }
        }
    }

    public void setChildClickListener(OnClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setWarnAnimationListener(WarnAnimationListener warnAnimationListener) {
        this.warnAnimationListener = warnAnimationListener;
    }

    public ServicePolicyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取提示信息
     *
     * @return 提示信息
     */
    public abstract String getTips();

    /**
     * 显示提示信息
     */
    private final void showTips() {
        // Pending hides are cleared first so that an earlier timer cannot fade the label out
        // early. The fade-in runs only when the label is GONE and has text. Example: calls at 0 ms
        // and 1500 ms keep the label up until 3500 ms, and then the 300 ms fade-out starts.
        if (tipsView != null) {
            handler.removeMessages(1);
            if (tipsView.getVisibility() == View.GONE
                    && ValueUtil.isNotEmptyObject(tipsView.getText())) {
                tipsView.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(tipsView, Strings.decode(""), 0, 1);
                animator.setDuration(300);
                animator.start();
            }
            // Cleared again before rescheduling, so at most one hide message is queued.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * 服务条款是否勾选
     *
     * @return true：勾选，false：未勾选
     */
    public boolean isPolicyChecked() {
        // False when the layout has no checkbox, so callers treat a missing box as not agreed.
        return checkBox != null && checkBox.isChecked();
    }

    /**
     * Returns nothing; callers learn that the flow is over through WarnAnimationListener, which
     * fires at once when the box is checked or absent.
     */
    public void verifyPolicy() {
        if (checkBox != null) {
            if (!checkBox.isChecked()) {
                if (shakeView != null) {
                    // The shake amplitude is 20 dp in pixels. If that converts to 40, the target
                    // moves through 0, 40, -40 and 0 along the decoded property over 300 ms.
                    int distance = SystemInfo.dpToPx(ApolloApplication.getAppContext(), 20);

                    ObjectAnimator animator = ObjectAnimator.ofFloat(shakeView, Strings.decode(""), 0, distance, -distance, 0);
                    animator.setDuration(300);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            // A cancelled shake is routed to the same end handling, so the tips
                            // and the listener still run.
                            onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animation.removeAllListeners();
                            showTips();
                            if (ViewLifecycleUtil.isViewAlive(warnAnimationListener)) {
                                warnAnimationListener.onWarnFinished();
                            }
                        }
                    });
                    animator.start();
                } else {
                    // Without a shake target, the same tips text is shown as a long toast through
                    // SdkManager2 and also in the label.
                    SdkManager2.getInstance().showToast(getTips(), Toast.LENGTH_LONG);
                    showTips();
                    if (ViewLifecycleUtil.isViewAlive(warnAnimationListener)) {
                        warnAnimationListener.onWarnFinished();
                    }
                }
            } else {
                if (ViewLifecycleUtil.isViewAlive(warnAnimationListener)) {
                    warnAnimationListener.onWarnFinished();
                }
            }
        } else {
            if (ViewLifecycleUtil.isViewAlive(warnAnimationListener)) {
                warnAnimationListener.onWarnFinished();
            }
        }
    }

    public ServicePolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the layout's views become children of this frame and
        // the findViewById calls below can reach them.
        inflater.inflate(ResourceUtil.getLayoutByName(Strings.decode("")), this, true);

        shakeView = findViewById(ResourceUtil.getIdByName(Strings.decode("")));
        checkBox = findViewById(ResourceUtil.getIdByName(Strings.decode("")));
        checkBox.setOnClickListener(this);

        // Two more views route their clicks into onClick, where the id decides between toggling
        // and forwarding.
        findViewById(ResourceUtil.getIdByName(Strings.decode("")))
                .setOnClickListener(this);
        findViewById(ResourceUtil.getIdByName(Strings.decode("")))
                .setOnClickListener(this);

        tipsView = findViewById(ResourceUtil.getIdByName(Strings.decode("")));
        // getTips is a subclass method called from this constructor, so subclass fields still hold
        // their default values at this point.
        String tips = getTips();
        if (ValueUtil.hasText(tips)) {
            tipsView.setText(tips);
        }
        // The label starts hidden, because showTips fades it in only from GONE.
        tipsView.setVisibility(GONE);
    }

    /**
     * Signals that verifyPolicy's warning flow has finished, whichever branch it took.
     */
    public interface WarnAnimationListener {
        void onWarnFinished();
    }
}
