/*
 * Runs a draggable floating ball in its own WindowManager window that snaps to the nearer screen
 * edge, tucks half of itself off-screen when idle, and expands into a tab panel of menu entries.
 * onTouch moves windowParams while dragging and, on release, pins x to 0 or screenWidth and
 * schedules an auto-hide. A java.util.Timer posts message 100 (tuck) or 101 (end the first-show
 * spinner) to uiHandler, so all view changes run on the main thread. A tap on the ball calls
 * updateSide, which shows a full-screen overlay window, plays an expand AnimatorSet and starts a
 * MenuPresenter that fills the tabs through showMenus and showUserInfo. The shared animatorSet
 * field blocks new taps while it runs, and destroy removes both windows and stops the timer.
 */
package com.zenranor.android.sdk.ui.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenranor.android.sdk.entity.Menu;
import com.zenranor.android.sdk.entity.MenuHot;
import com.zenranor.android.sdk.entity.UserInfo;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.view.tab.TabItem;
import com.zenranor.android.sdk.view.tab.TabView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.NetworkUtil;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.SystemInfo;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.sdk.core.main.platform.menu.presenter.MenuPresenter;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.database.helper.UserInfoStore;
import app.sdk.android.main.util.ImageLoader;
import app.sdk.core.main.util.MenuHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一悬浮球
 * <p>
 * 小球可以拖动到屏幕的侧面，上下可以自由移动
 */
public class FloatBall extends FrameLayout implements View.OnTouchListener, MenuPresenter.MainView {
    /**
     * Storage key under which show() writes the day of the month on its first call and reads it
     * back on later calls.
     */
    private static final String dayKey = Strings.decode("");
    /**
     * While true, scheduleAutoHide only logs and arms nothing.
     */
    private boolean errorLogged;

    /**
     * The view constructors skip initWindow, so windowManager, windowParams and the child views
     * stay null; only the Builder constructor yields a ball that can be shown.
     */
    public FloatBall(Context context) {
        this(context, null, 0);
    }

    public FloatBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaced by a new instance on each startPresenter call; destroy detaches the current one.
     */
    private MenuPresenter presenter;

    /**
     * 窗体管理区
     */
    private WindowManager windowManager; //管理界面
    /**
     * Gravity is LEFT|TOP, so x counts pixels from the left edge. updateSide and animatePanel
     * treat x > 0 as the right side, while onTouch and updateBadgeGravity compare x with
     * screenWidth / 2.
     */
    private WindowManager.LayoutParams windowParams; // 窗口参数
    private int screenWidth; // 屏幕宽度
    private int screenHeight; // 屏幕高度
    /**
     * Set from the stored x in initWindow and by snapping in onTouch; it picks which side message
     * 100 pushes the ball out of.
     */
    private boolean onRightSide; // 悬浮球在屏幕右侧
    /**
     * Stays true until the first show() plays the intro animation; messages 100 and 101 and
     * scheduleCollapse also clear it, so the intro plays once at most.
     */
    private boolean firstShow = true; // 首次显示
    /**
     * In-memory only, so the first show() of each instance always starts the presenter.
     */
    private boolean dayRecorded = false; // 日期是否已记录
    /**
     * Read once at construction (1 to 31); a ball that stays alive past midnight keeps comparing
     * the day it was built.
     */
    private int dayOfMonth = Calendar.getInstance().get(Calendar.DATE);  //当前日期 每个月从1开始
    private final String auxKey = Strings.decode("");

    /**
     * Full-screen view in a window of its own, attached by ensureOverlay and visible only while
     * the panel is expanded; a click on it collapses the panel.
     */
    private ImageView overlayView; //遮罩层
    private WindowManager.LayoutParams overlayParams;
    /**
     * At most one task is kept; every path that arms a new one cancels the old one first.
     */
    private TimerTask hideTask; // 自动隐藏计时器

    // 界面元素
    private ImageView iconView;// 小图标
    private ImageView badgeView; //标题上面显示小圆点view
    private ViewGroup expandedPanel; // 展开显示的界面 container

    private FrameLayout ballFrame; //包装小图标气泡
    private TabView tabView; //列表显示
    private View rightArrow; // 屏幕左右两侧的标识
    private View leftArrow; // 屏幕左右两侧的标识

    /**
     * Message 100 tucks the ball only while this is true and clears it, so each arming produces
     * one tuck. show() and ACTION_DOWN set it again.
     */
    private boolean autoHidePending; //自动隐藏开启
    private ImageView loadingView; //加载动画
    /**
     * One background thread. Its tasks only send messages to uiHandler. destroy cancels it and
     * sets it to null.
     */
    private Timer timer;

    /**
     * initWindow adds the view to the window at once, so building the ball already places it on
     * screen.
     */
    public FloatBall(Builder builder) {
        super(builder.context);
        context = builder.context;
        // 初始化一些操作，构建Layout
        initWindow(builder.context);
    }

    /**
     * 开启自动隐藏计时器
     * @param delay 首次触发前的延迟（毫秒）
     */
    private void scheduleAutoHide(final long delay) {
        // Leaves any earlier hideTask untouched and does not set autoHidePending.
        if (errorLogged) {
            Log.e("",Strings.decode(""));
            return;
        }

        // Arms the tuck that the next message 100 performs.
        autoHidePending = true;
        // Cancels the previous task so only one chain of messages is pending.
        if (hideTask != null) {
            try{
                hideTask.cancel();
                hideTask = null;
            }catch (Exception ignored){}
        }

        // Runs on the Timer thread, so it only sends message 100 and leaves the view work to the
        // main looper.
        hideTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(100);
            }
        };

        // Fires first after delay and then every 3000 ms. Example: show() passes 6000, so the tuck
        // happens at 6 s; the ticks at 9 s and 12 s do nothing because autoHidePending is false by
        // then, unless a touch re-armed it. After destroy timer is null and nothing is scheduled.
        if(autoHidePending && timer!=null){
            timer.schedule(hideTask,delay,3*1000);
        }
    }

    /**
     * 调度自动隐藏计时器
     */
    private void scheduleHide() {
        // Gives a 3 s first delay; used after a drag release and after every expand or collapse
        // animation.
        scheduleAutoHide(3000);
    }

    /**
     * 显示遮罩层
     */
    private void showOverlay() {
        // Only changes visibility, so ensureOverlay must have attached the overlay already.
        overlayView.setVisibility(View.VISIBLE);
    }

    private void alignTabRight() {
        // Used when the ball sits on the left edge: moves the 20 dp gap to the right side of the
        // tab strip. The cast requires tabView's parent to be a LinearLayout.
        LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        paramsTitle.leftMargin = 0;
        paramsTitle.rightMargin = SystemInfo.dip2px(getContext(), 20);
        tabView.requestLayout();
    }

    /**
     * 更新位置方向
     */
    private void updateSide() {
        // After snapping, x is either 0 or screenWidth, so any positive x means the right edge:
        // show the left arrow and slide the panel in from the right.
        if (windowParams.x > 0) {
            rightArrow.setVisibility(GONE);
            leftArrow.setVisibility(VISIBLE);
            alignTabLeft();
            expandRight();
        } else {
            rightArrow.setVisibility(VISIBLE);
            leftArrow.setVisibility(GONE);
            alignTabRight();
            expandLeft();
        }
        // Shows the dimming overlay so that a tap outside the panel collapses it.
        showOverlay();
        // Each expansion builds a new presenter, which reloads the menus and user data into the
        // tabs.
        startPresenter();
    }

    private void expandRight() {
        // Step 1 runs 100 ms on the ball and step 2 runs 300 ms on the panel, played in sequence
        // for 400 ms in total.
        int duration1 = 100;
        int duration2 = 300;

        int expandedWidth = SystemInfo.dip2px(getContext(), 300);
        int collapsedWidth = SystemInfo.dip2px(getContext(), 50);

        float currentWidth = 0;
        // Animates a ballFrame property from 0 to +50 dp, which is the right-side direction;
        // expandLeft uses -50 dp.
        ObjectAnimator animatorCollapse = ObjectAnimator.ofFloat(ballFrame, Strings.decode(""), currentWidth, collapsedWidth);
        animatorCollapse.setDuration(duration1);
        // onAnimationCancel forwards to onAnimationEnd, so the ball-to-panel swap and the new
        // auto-hide still happen when the set is interrupted.
        animatorCollapse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ballFrame.setVisibility(GONE);
                expandedPanel.setVisibility(VISIBLE);
                // Removing the listener keeps the swap from running a second time when both cancel
                // and end are delivered.
                animation.removeAllListeners();
                scheduleHide();
            }
        });

        float currentTranslationX = expandedWidth;
        // Slides the panel from 300 dp off to its resting position of 0.
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(expandedPanel, Strings.decode(""), currentTranslationX, 0);
        animatorTranslationX.setDuration(duration2);

        // Kept in a field so the click handlers can refuse taps while it runs; AnimatorEndListener
        // sets it back to null.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorCollapse, animatorTranslationX);
        animatorSet.addListener(new AnimatorEndListener());
        animatorSet.start();
    }

    private AnimatorSet animatorSet; // 动画策略


    /**
     * Mirror of expandRight for the left edge: the ball property moves to -50 dp and the panel
     * slides in from -300 dp.
     */
    private void expandLeft() {
        int duration1 = 100;
        int duration2 = 300;
        int expandedWidth = SystemInfo.dip2px(getContext(), 300);
        int collapsedWidth = SystemInfo.dip2px(getContext(), 50);
        float currentWidth = 0;
        ObjectAnimator animatorCollapse = ObjectAnimator.ofFloat(ballFrame, Strings.decode(""), currentWidth, -1 * collapsedWidth);
        animatorCollapse.setDuration(duration1);
        animatorCollapse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ballFrame.setVisibility(GONE);
                expandedPanel.setVisibility(VISIBLE);
                animation.removeAllListeners();
                scheduleHide();
            }
        });
        float currentTranslationX = -1 * expandedWidth;
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(expandedPanel, Strings.decode(""), currentTranslationX, 0);
        animatorTranslationX.setDuration(duration2);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorCollapse, animatorTranslationX);
        animatorSet.addListener(new AnimatorEndListener());
        animatorSet.start();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A GONE ball keeps its old screen size and position until a configuration change arrives
        // while it is visible.
        if (getVisibility() == GONE) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm); //重算分辨率
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The y value is always kept. A right-side ball is pinned again to the new width and a
        // left-side ball keeps its x. Example: going from 1080 to 2340 px wide moves a right-side
        // ball from x 1080 to x 2340.
        int left = windowParams.x;
        int top = windowParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (onRightSide) {
                    int x = screenWidth;
                    windowParams.x = x;
                    windowParams.y = top;
                } else {
                    windowParams.x = left;
                    windowParams.y = top;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (onRightSide) {
                    int x = screenWidth;
                    windowParams.x = x;
                    windowParams.y = top;
                } else {
                    windowParams.x = left;
                    windowParams.y = top;
                }
                break;
        }
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * Set once a move passes the threshold and cleared on ACTION_DOWN; the ballFrame click handler
     * checks it so the click that ends a drag does not open the panel.
     */
    private boolean dragged; //标识拖动的状态
    /**
     * Touch offset inside the touched view at ACTION_DOWN; subtracting it from the raw coordinates
     * keeps the grab point under the finger.
     */
    private float downX;
    private float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending tuck; the release path schedules a fresh one.
        cancelHideTask();

        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float marginX = event.getX();
                float marginY = event.getY();
                // Both axes must move more than 3 px. Example: dx 10 with dy 2 is not a drag, so a
                // purely horizontal slide does not move the ball.
                if (Math.abs(downX - marginX) > 3.0f && Math.abs(downY - marginY) > 3.0f) { //拖动区域判定
                    dragged = true;
                    // Example: rawX 500 with downX 20 puts the window's left edge at x 480.
                    windowParams.x = (int) (rawX - downX); //左上角的边界
                    windowParams.y = (int) (rawY - downY);
                    windowManager.updateViewLayout(this, windowParams);
                    updateBadgeGravity();
                    // Returning false lets the touched view keep processing the event, so its
                    // click listener still works.
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX(); //记录按下去的坐标
                downY = event.getY();
                // Untucks the ball: fresh layouts remove the negative margins and the window goes
                // back to full opacity.
                autoHidePending = true;
                resetBallLayout();
                resetPanelLayout();
                windowParams.alpha = 1.0f;
                windowManager.updateViewLayout(this, windowParams);
                dragged = false;  //还原用户拖动状态
                break;
            // Covers ACTION_UP, ACTION_CANCEL and every other action. Example with screenWidth
            // 1080: x 600 snaps to 1080 (right side), x 539 snaps to 0 (left side).
            default:
                if (windowParams.x >= screenWidth / 2) { //按所在半屏吸附到左右两侧
                    windowParams.x = screenWidth;
                    onRightSide = true;
                    rightArrow.setVisibility(GONE);
                    leftArrow.setVisibility(VISIBLE);
                    alignTabLeft();
                } else if (windowParams.x < screenWidth / 2) {
                    onRightSide = false;
                    windowParams.x = 0;
                    rightArrow.setVisibility(VISIBLE);
                    leftArrow.setVisibility(GONE);
                    alignTabRight();
                }
                // Pins ballFrame to the matching edge inside the window so that a later tuck
                // pushes it out of the correct side.
                setSideGravity(onRightSide);
                scheduleHide();
                windowManager.updateViewLayout(this, windowParams);
                // Resets the offsets so that a stray move without a new ACTION_DOWN measures from
                // 0.
                downX = downY = 0.0f;
                break;

        }
        return false;
    }

    private void alignTabLeft() {
        // Mirror of alignTabRight for a ball on the right edge: the 20 dp gap goes to the left
        // side of the tab strip.
        LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        paramsTitle.leftMargin = SystemInfo.dip2px(getContext(), 20);
        paramsTitle.rightMargin = 0;
        tabView.requestLayout();
    }
    /**
     * Bound to the main looper so the Timer tasks can hand over view changes. Message 101 ends the
     * first-show spinner and message 100 tucks the ball.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // Sent by scheduleCollapse 3 s after the intro: restores the layouts, hides
                    // the overlay and stops the spinner.
                    resetBallLayout();
                    resetPanelLayout();
                    hideOverlay();
                    loadingView.clearAnimation();
                    loadingView.setVisibility(GONE);
                    firstShow = false;
                    break;
                case 100:
                    if (autoHidePending) {
                        autoHidePending = false;
                        firstShow = false; //防止隐藏时出现这个动画
                        // Tuck: the margin on the current side becomes minus half the ball's
                        // width. Example: a 50 dp ball gives c = 25 dp, so 25 dp hangs outside the
                        // window edge, and the window alpha drops to 0.6.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ballFrame.getLayoutParams(); //计算出需要多少个margin隐藏
                        int c = params.width / 2;
                        if (onRightSide) {
                            // Skips the work when the ball is already tucked on this side, which
                            // is what the repeating 3 s ticks would otherwise redo.
                            if (params.rightMargin != -c) { //尚未在右侧隐藏
                                params.setMargins(0, 0, -c, 0);
                                ballFrame.setLayoutParams(params);
                                windowParams.alpha = 0.6f;
                                windowManager.updateViewLayout(FloatBall.this, windowParams);
                                setSideGravity(onRightSide);
                                // Plays the collapse animation for the current side, which also
                                // brings back the ball if the panel was open.
                                animatePanel(true); //隐藏界面
                            }
                        } else {
                            if (params.leftMargin != -c) {
                                params.setMargins(-c, 0, 0, 0);
                                ballFrame.setLayoutParams(params);
                                windowParams.alpha = 0.6f;
                                windowManager.updateViewLayout(FloatBall.this, windowParams);
                                setSideGravity(onRightSide);
                                animatePanel(true);
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void show() {
        setVisibility(VISIBLE);
        // Re-arms the tuck and restores the untucked layout. The alpha value takes effect on the
        // next updateViewLayout or addView call.
        autoHidePending = true;
        resetBallLayout();
        resetPanelLayout();
        windowParams.alpha = 1.0f;
        // Runs only on the first show: the icon scales from half size, anchored at its bottom-left
        // corner, while fading in from 0.5 over 500 ms.
        if (firstShow) {
            firstShow = false;

            AnimationSet set = new AnimationSet(true); //启动时候有一个动画效果
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            set.addAnimation(scaleAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
            set.addAnimation(alphaAnimation);
            set.setDuration(500);
            set.setInterpolator(new AccelerateInterpolator());
            set.setFillAfter(false);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the intro, a spinner turns once every 800 ms with no end, and
                    // scheduleCollapse stops it 3 s later through message 101.
                    loadingView.setVisibility(VISIBLE); //菊花图标显示出来
                    Animation loadingAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    loadingAnimation.setInterpolator(new LinearInterpolator());
                    loadingAnimation.setRepeatCount(Animation.INFINITE);
                    loadingAnimation.setDuration(800);
                    loadingAnimation.setRepeatMode(Animation.RESTART);
                    loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When the spinner ends, the auto-hide is re-armed with a 1 s delay.
                            cancelHideTask();
                            scheduleAutoHide(1000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    loadingView.startAnimation(loadingAnimation);
                    scheduleCollapse();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iconView.startAnimation(set);
        }

        Object tag = getTag();
        // A TRUE tag comes from hide(). The ball window is removed and added again after the
        // overlay so that it stacks above the overlay, and persistPosition saves x and y on the
        // way.
        if (tag instanceof Boolean && (Boolean) tag) {
            removeOverlay();
            persistPosition();
            ensureOverlay();
            hideOverlay();
            windowManager.addView(this, windowParams); //将悬浮球重新添加到窗口
            // Starts fully transparent, and the animator fades the view in over 200 ms.
            setAlpha(0.0f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, Strings.decode(""), 0.0f, 1.0f);
            animator.setDuration(200);
            animator.start();
        }

        // A freshly shown ball tucks itself after 6 s if it is not touched.
        scheduleAutoHide(1000 * 6);
        // The first show of an instance always starts the presenter and stores today's day. Later
        // shows restart it only when the stored day differs from dayOfMonth, for example when
        // another instance wrote a different day.
        if(!dayRecorded){
            startPresenter();
            dayRecorded = true;
            VoucherAdapter.getInstance().putInt(dayKey,dayOfMonth);
        }else{
            int oldDay = VoucherAdapter.getInstance().getInt(dayKey);
            if (dayOfMonth != oldDay){
                startPresenter();
            }
        }

        // Clears the marker so that the next show() re-adds the window only after another hide().
        setTag(Boolean.FALSE);
    }

    /**
     * Uses timer directly, so it must run before destroy sets timer to null.
     */
    public void scheduleCollapse() {
        firstShow = false;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(101);
            }
        }, 1000 * 3);
    }

    private void persistPosition() {
        try{
            // Saves x and y under the keys that initWindow reads on the next construction.
            VoucherAdapter.getInstance().putInt(Strings.decode(""),windowParams.x);
            VoucherAdapter.getInstance().putInt(Strings.decode(""),windowParams.y);
            // Removes the ball window only while it is attached. The catch keeps a failed removal
            // from breaking hide or destroy.
            if (getParent() != null) {
                windowManager.removeView(this);
            }
        }catch (Exception ignored){}

    }

    private void cancelHideTask() {
        // Stops only the task; autoHidePending keeps its value.
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }


    /**
     * Reverse of expandLeft: the panel slides out to -300 dp in 300 ms, the listener swaps back to
     * the ball and arms the auto-hide, and then the ball property returns from -50 dp to 0 in 100
     * ms.
     */
    private void collapseLeft() {
        int duration1 = 300;
        int duration2 = 100;
        int expandedWidth = SystemInfo.dip2px(getContext(), 300);
        int collapsedWidth = SystemInfo.dip2px(getContext(), 50);
        float currentTranslationX = -1 * expandedWidth;
        ObjectAnimator animatorCollapse = ObjectAnimator.ofFloat(expandedPanel, Strings.decode(""), 0, currentTranslationX);
        animatorCollapse.setDuration(duration1);
        animatorCollapse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expandedPanel.setVisibility(GONE);
                ballFrame.setVisibility(VISIBLE);
                animation.removeAllListeners();
                scheduleHide();
            }
        });

        float currentWidth = -1 * collapsedWidth;
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(ballFrame, Strings.decode(""), currentWidth, 0);
        animatorTranslationX.setDuration(duration2);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorCollapse, animatorTranslationX);
        animatorSet.addListener(new AnimatorEndListener());
        animatorSet.start();
    }


    private void startPresenter() {
        // The presenter reports back through this view's MainView methods (showMenus,
        // showUserInfo, setLoggedIn).
        presenter = new MenuPresenter(this);
        presenter.attach(this);
        presenter.init();
    }

    private void hideOverlay() {
        overlayView.setVisibility(View.GONE);
    }

    /**
     * Shared end and cancel handler for every panel AnimatorSet: it sets animatorSet to null so
     * the click handlers accept taps again.
     */
    private class AnimatorEndListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            animatorSet.removeAllListeners();
            animatorSet = null;
        }

        @Override
        public void onAnimationEnd(Animator animation, boolean isReverse) {
            animatorSet.removeAllListeners();
            animatorSet = null;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    private void removeOverlay() {
        // Removes the overlay only while it is attached.
        if (overlayView.getParent() != null) {
            windowManager.removeView(overlayView);
        }
    }

    private void resetPanelLayout() {
        // Fresh 300 x 50 dp params carry no margins or gravity from earlier layouts.
        FrameLayout.LayoutParams params = createLayoutParams(SystemInfo.dpToPx(300), SystemInfo.dpToPx(50));
        expandedPanel.setLayoutParams(params);
    }

    /**
     * 收起到右边的动画
     */
    private void collapseRight() {
        // Three sequential steps, 550 ms in total: the panel slides out to +300 dp (300 ms), a
        // ballFrame property runs through keyframes 0, 0.15, 0.3 and 1.0 (150 ms), and another
        // ballFrame property returns from 50 dp to 0 (100 ms).
        int duration1 = 300;
        int duration2 = 100;
        int duration3 = 150;
        int expandedWidth = SystemInfo.dip2px(getContext(), 300);
        int collapsedWidth = SystemInfo.dip2px(getContext(), 50);

        float currentTranslationX = expandedWidth;
        final ObjectAnimator animatorCollapse = ObjectAnimator.ofFloat(expandedPanel, Strings.decode(""), 0, currentTranslationX);
        animatorCollapse.setDuration(duration1);
        animatorCollapse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expandedPanel.setVisibility(GONE);
                ballFrame.setVisibility(VISIBLE);
                // Uses the captured animator instead of the callback argument; both refer to the
                // same object.
                animatorCollapse.removeAllListeners();
                scheduleHide();
            }
        });

        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(ballFrame, Strings.decode(""), 0.0f, 0.15f, 0.3f, 1.0f);
        animatorTranslationY.setDuration(duration3);

        float currentWidth = collapsedWidth;
        ObjectAnimator animatorWidth = ObjectAnimator.ofFloat(ballFrame, Strings.decode(""), currentWidth, 0);
        animatorWidth.setDuration(duration2);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorCollapse, animatorTranslationY, animatorWidth);
        animatorSet.addListener(new AnimatorEndListener());
        animatorSet.start();
    }

    private void resetBallLayout() {
        // The fresh 50 x 50 dp params drop the tuck margins and also the side gravity, so callers
        // reapply setSideGravity afterwards (message 100 and the drag release do).
        FrameLayout.LayoutParams params = createLayoutParams(SystemInfo.dpToPx(50), SystemInfo.dpToPx(50));
        ballFrame.setLayoutParams(params);
        ballFrame.setPadding(0, 0, 0, 0);
    }

    public void hide() {
        // The TRUE tag tells show() to re-add the window. The ball window stays attached here and
        // is only made GONE.
        setTag(Boolean.TRUE);
        hideOverlay();
        try{
            setVisibility(GONE);
            // Posts a tuck now, which applies only if autoHidePending is still set; any pending
            // timer task is then cancelled.
            uiHandler.obtainMessage(100).sendToTarget();
            cancelHideTask();
        }catch (Exception ignored){}

    }



    public void refreshBadge() {
        // Uses the hot map that showUserInfo stored on tabView together with the cached menu list.
        // The badge is hidden first and shown at the first menu that MenuHelper.isExpired reports.
        // A code missing from the map is checked with stamp 0. A parse failure leaves the badge
        // hidden.
        final MenuHot menuHot = tabView.getMenuHotEntity();
        if(menuHot != null){
            badgeView.setVisibility(GONE);
            String menusJson = VoucherAdapter.getInstance().getString(Strings.decode(""));
            if(ValueUtil.isNotEmptyString(menusJson)){
                ArrayList<Menu> deEncryMenus = (ArrayList<Menu>) JsonUtil.fromJson(menusJson,
                        new TypeToken<ArrayList<Menu>>() {}.getType());
                try {
                    JSONObject hotObj = new JSONObject(JsonUtil.toJson(menuHot));
                    for (Menu menu:deEncryMenus){
                        String menuCode = menu.getMenuCode();
                        long stamp = hotObj.optLong(menuCode,0);
                        if(MenuHelper.isExpired(menuCode,stamp)){
                            badgeView.setVisibility(VISIBLE);
                            break;
                        }
                    }
                } catch (Exception ignored){}
            }
        }

    }

    private void initWindow(Context context) {
        this.context = context;
        // Reads the display size, restores the saved position, inflates the content, then attaches
        // the overlay before the ball so that the ball's window sits on top. The Timer is created
        // only after the ball is attached.
        windowManager = (WindowManager) context.getSystemService(Strings.decode(""));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm); //重算分辨率
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        windowParams = new WindowManager.LayoutParams();

        overlayView = new ImageView(context);
        windowParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the activity. NOT_TOUCH_MODAL lets touches
        // outside the ball's bounds reach the windows behind it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP; //设置为左上角的越界
        windowParams.x = VoucherAdapter.getInstance().getInt(Strings.decode(""),0);
        // Defaults to x 0 and one third down the screen. Example: a 2400 px tall screen starts the
        // ball at y 800.
        windowParams.y = VoucherAdapter.getInstance().getInt(Strings.decode(""),screenHeight/3);

        // Any stored positive x restores the ball on the right side; zero, a negative value or a
        // missing value means the left side.
        int left = VoucherAdapter.getInstance().getInt(Strings.decode(""),0);
        if(left > 0){
            onRightSide = true;
        }else{
            onRightSide = false;
        }
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addView(inflateView(context));

        bringToFront();
        ensureOverlay();
        hideOverlay();
        windowManager.addView(this, windowParams);
        timer = new Timer();
        firstShow = true;
        setSideGravity(onRightSide);
        updateBadgeGravity();
    }

    private void ensureOverlay() {
        // The params are built once. The flags are copied from the current activity's window when
        // one is available, otherwise FULLSCREEN | NOT_FOCUSABLE is used.
        if (overlayParams == null) {
            overlayParams = new WindowManager.LayoutParams(); //全屏触摸
            overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            overlayParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            overlayParams.format = PixelFormat.TRANSPARENT;
            Activity activity = SdkManager2.getInstance().getActivity();

            int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN //遮罩层级，优先沿用当前Activity的窗口标志
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (activity != null) {
                Window activityWindow = activity.getWindow();
                WindowManager.LayoutParams wmlp = activityWindow.getAttributes();
                if (wmlp != null) {
                    flags = wmlp.flags;
                }
            }
            overlayParams.flags = flags;
        }
        try {
            // Attaches the overlay GONE so it shows only after showOverlay. A failed addView is
            // swallowed and leaves the overlay unattached.
            if (overlayView.getParent() == null) {
                windowManager.addView(overlayView, overlayParams);
                overlayView.setVisibility(GONE);
            }
        }catch (Exception ignored){}
    }

    public void destroy() {
        // Order: hide marks and hides the ball, persistPosition saves the position and removes the
        // ball window, the overlay window is removed, the presenter is detached, the timer stops
        // and queued messages are dropped.
        hide();
        persistPosition();
        cancelHideTask();
        removeOverlay();
        if (presenter != null) {
            presenter.attach(null);
            presenter = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        try{
            uiHandler.removeCallbacksAndMessages(null);
        }catch (Exception ignored){}
    }


    /**
     * Inside this FrameLayout subclass, LayoutParams resolves to FrameLayout.LayoutParams, with
     * zero margins and unspecified gravity.
     */
    public LayoutParams createLayoutParams(int width, int height) {
        return new LayoutParams(width, height);
    }

    @Override
    public void showMenus(ArrayList<Menu> list, List<TabItem> menus) {
        // A null list is ignored. Each item's unselected icon is replaced with its selected one,
        // so every tab shows the same icon whether selected or not.
        if(ValueUtil.isNull(menus)) return;
        for(TabItem menu:menus){
            menu.setUnselectedIconUrl(menu.getSelectedIconUrl());
        }
        tabView.setTabViewChild(menus);
    }

    @Override
    public void showUserInfo(ArrayList<Menu> list, UserInfoData bean) {
        // Needs a bean and a non-empty menu list. The hot map is saved on tabView for
        // refreshBadge, the stored user info is replaced, and the badge is recomputed from the
        // menus passed in.
        if(ValueUtil.isNull(bean)) return;
        if(ValueUtil.isNull(list)) return;
        if(list.isEmpty()) return;

        tabView.setMenuHotEntity(bean.getMenuHot());
        final UserInfo userInfo = bean.getUserInfo();
        final MenuHot menuHot = bean.getMenuHot();
        UserInfoStore.getInstance().clear();
        UserInfoStore.getInstance().saveUserInfo(userInfo);
        try {
            badgeView.setVisibility(GONE);
            JSONObject hotObj = new JSONObject(JsonUtil.toJson(menuHot));
            for (Menu menu:list){
                String menuCode = menu.getMenuCode();
                long stamp = hotObj.optLong(menuCode,0);
                // Shows the badge and stops at the first menu whose stamp MenuHelper treats as
                // expired; a missing code is checked with stamp 0.
                if(MenuHelper.isExpired(menuCode,stamp)){
                    badgeView.setVisibility(VISIBLE);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {

    }



    private void setSideGravity(boolean onRightSide) {
        // Pins ballFrame to the right or left edge of the content, so a negative margin from
        // message 100 pushes it out of that side.
        if (onRightSide) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ballFrame.getLayoutParams(); //重新计算展开的时候这个位置是左侧还是右侧
            params.gravity = Gravity.RIGHT;
            ballFrame.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ballFrame.getLayoutParams();
            params.gravity = Gravity.LEFT;
            ballFrame.setLayoutParams(params);
        }
    }

    /**
     * Set by the Builder constructor and again in initWindow.
     */
    private Context context;
    /**
     * 初始化相关的界面
     */
    private View inflateView(final Context context) {
        ResourceUtil.resetFontScale(context.getResources());
        // The layout, view ids, drawables, colors and strings are all looked up by name through
        // ResourceUtil.
        View contentView = View.inflate(context, ResourceUtil.getIdType6(Strings.decode("")), null); //第一级view
        FrameLayout contentRoot = (FrameLayout) contentView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
        ballFrame = (FrameLayout) contentView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
        iconView = (ImageView) contentView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
        // A stored custom icon URL is loaded through ImageLoader with placeholder drawables;
        // otherwise the bundled icon is used.
        if(!TextUtils.isEmpty(VoucherAdapter.getInstance().getString(Strings.decode("")))){   //有自定义图标时加载网络图片
            ImageLoader.loadWithPlaceholders(VoucherAdapter.getInstance().getString(Strings.decode("")),
                    ResourceUtil.getIdType2(Strings.decode("")),
                    ResourceUtil.getIdType4(Strings.decode("")),
                    iconView);
        }else{
            iconView.setImageResource(ResourceUtil.getIdType4(Strings.decode("")));
        }

        loadingView = (ImageView) contentView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
        badgeView = (ImageView) contentView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
        // Clipping is turned off so that content pushed past the bounds by negative margins or
        // animations still draws.
        ballFrame.setClipChildren(false);
        ballFrame.setClipToPadding(false);
        contentRoot.setClipChildren(false);
        contentRoot.setClipToPadding(false);
        expandedPanel = (ViewGroup) contentView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
        rightArrow = expandedPanel.findViewById(ResourceUtil.getIdType5(Strings.decode(""))); //控制器方位两侧的区别
        leftArrow = expandedPanel.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
        // One instance handles both arrows and the overlay; each of them collapses the panel.
        PanelClickListener delegate = new PanelClickListener();
        rightArrow.setOnClickListener(delegate);
        leftArrow.setOnClickListener(delegate);
        // The arrows, the panel, the tabs, the content and the ball all forward touches to
        // onTouch, so the ball can be dragged from any of them.
        rightArrow.setOnTouchListener(this);
        leftArrow.setOnTouchListener(this);
        expandedPanel.setOnTouchListener(this);
        tabView = (TabView) expandedPanel.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
        // Reset to -1 here and again after each tab click.
        tabView.setTabViewDefaultPosition(-1);
        tabView.setUnSelectedDefaultImage(Strings.decode(""));
        tabView.setOnTouchListener(this);
        overlayView.setOnClickListener(delegate); //点击遮罩层收起面板
        // If the color lookup fails, 0 is used, which as an ARGB int is fully transparent.
        int bgColor = 0;
        try{
            bgColor = ResourceUtil.getColorByName(Strings.decode(""));
        }catch (Exception ignored){
        }
        overlayView.setBackgroundColor(bgColor);
        tabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int childId, ImageView childIcon, TextView childName) {
                // A tab opens its page only while a network is connected; the ball is hidden first
                // and the tab position is reset. Without a network only a toast appears.
                if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
                    hide();
                    tabView.setTabViewDefaultPosition(-1);
                    GameLauncher.openPageByCode(getContext(),childId);
                }else{
                    SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""),new Object[]{}),Toast.LENGTH_SHORT);
                }
            }
        });
        contentView.setOnTouchListener(this);
        ballFrame.setOnTouchListener(this);
        ballFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Three paths: menus enabled and tabs already loaded, so expand; menus enabled but
                // no tabs yet, so build tabs from the cached menu JSON and then expand; menus
                // disabled, so open page code 0 if the cache holds any menus. Every other case
                // shows a toast.
                if(MenuHelper.isMenuEnabled()){
                    if(tabView.getTabChildCount() > 0){ //菜单已加载
                        if (!dragged) {
                            cancelHideTask();
                            // Ignores the tap while an expand or collapse set is running.
                            if (animatorSet != null && animatorSet.isRunning()) {
                                return;
                            }
                            updateSide();
                            // Disables the ball for 300 ms so that a double tap cannot start a
                            // second expansion.
                            v.setEnabled(false); //防止重复点击
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 300);
                        }
                    }else{
                        String menuJson = VoucherAdapter.getInstance().getString(Strings.decode(""));
                        if(ValueUtil.isNotEmptyString(menuJson)){
                            ArrayList<Menu> menus = (ArrayList<Menu>) JsonUtil.fromJson(menuJson,
                                    new TypeToken<ArrayList<Menu>>() {}.getType());
                            if(!ValueUtil.isNotNull(menus) || menus.isEmpty()){
                                SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""),new Object[]{}),Toast.LENGTH_SHORT);
                                return;
                            }
                            List<TabItem> tabItems =  new ArrayList<>();
                            for (Menu menu: menus){
                                String name = menu.getTitle();
                                String imgId = menu.getNormalIcon();
                                String imgUrH = menu.getClickIcon();
                                // Arguments are the click icon, the normal icon and the title; the
                                // key is the menu code.
                                TabItem tabItem = new TabItem(imgUrH,imgId,name);
                                tabItem.setKey(menu.getMenuCode());
                                tabItems.add(tabItem);
                            }

                            if(!tabItems.isEmpty()){  //有数据则展开菜单，否则弹出提示
                                showMenus(null,tabItems);
                                if (!dragged) {
                                    if (animatorSet != null && animatorSet.isRunning()) {
                                        return;
                                    }
                                    cancelHideTask();
                                    updateSide();
                                    v.setEnabled(false); //防止重复点击
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.setEnabled(true);
                                        }
                                    }, 300);
                                }
                            }else{
                                SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""),new Object[]{}),Toast.LENGTH_SHORT);
                            }

                        }else{
                            SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""),new Object[]{}),Toast.LENGTH_SHORT);
                        }
                    }
                }else{
                    String menuJson = VoucherAdapter.getInstance().getString(Strings.decode(""));
                    if(ValueUtil.isNotEmptyString(menuJson)){
                        ArrayList<Menu> menus = (ArrayList<Menu>) JsonUtil.fromJson(menuJson,
                                new TypeToken<ArrayList<Menu>>() {}.getType());
                        if(!ValueUtil.isNotNull(menus) || menus.isEmpty()){
                            SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""),new Object[]{}),Toast.LENGTH_SHORT);
                            return;
                        }
                        GameLauncher.openPageByCode(getContext(),0);
                    }else{
                        SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""),new Object[]{}),Toast.LENGTH_SHORT);
                    }
                }


            }
        });

        // Measured with UNSPECIFIED specs so the content has a size before the window is added
        // with WRAP_CONTENT.
        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); //预先测量布局
        return contentView;
    }

    private class PanelClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            // Refuses the click while an animation is running, then collapses the panel and
            // disables the clicked view for 300 ms.
            if (animatorSet != null && animatorSet.isRunning()) {
                return;
            }
            hideOverlay();
            animatePanel(true);
            v.setEnabled(false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 300);
        }
    }

    private void animatePanel(boolean showBall) {
        // true plays the collapse animation for the current side (x > 0 means right); false hides
        // both the ball and the panel. Either way the overlay is hidden.
        if (showBall) {
            if (windowParams.x > 0) {
                collapseRight();
            } else {
                collapseLeft();
            }
        } else {
            ballFrame.setVisibility(GONE);
            expandedPanel.setVisibility(GONE);
        }
        hideOverlay();
    }

    //更新未读红点显示位置
    private void updateBadgeGravity() {
        // Puts the badge on the inner side of the ball, away from the screen edge. It uses the
        // half-screen test, so during a drag it flips as soon as x crosses screenWidth / 2. The 5
        // dp padding sits on the side next to the ball.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)badgeView.getLayoutParams();
        boolean onRightSide = windowParams.x >= screenWidth / 2;
        int width = SystemInfo.dpToPx(5);
        if(onRightSide){
            badgeView.setPadding(width,width,0,0);
            params.gravity = Gravity.TOP|Gravity.LEFT;
        }else{
            badgeView.setPadding(0,width,width,0);
            params.gravity = Gravity.TOP|Gravity.RIGHT;
        }
        badgeView.setLayoutParams(params);
    }


    /**
     * Holds only the context; build() constructs the ball, which attaches its window immediately.
     */
    public static class Builder {
        private Context context;
        public Builder(Context context){
            this.context = context;
        }
        public FloatBall build(){
            return new FloatBall(this);
        }
    }

    /**
     * Cancels the pending auto-hide.
     */
    public void cancelPending() {
        // Cancels only the timer task. autoHidePending stays set, so the next armed task still
        // tucks the ball.
        cancelHideTask();
    }
}
