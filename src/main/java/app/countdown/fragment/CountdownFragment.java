/*
 * Shows a short countdown page that counts 3, 2, 1, 0, then closes itself and sends a local
 * broadcast. After the view is created, setupViews binds the views and starts a background task.
 * That task posts the values 3 to 0 and then -1 to a main-thread Handler, one second apart. The
 * Handler redraws the countdown text on each tick, changes the background and status styling at 0,
 * and at -1 closes the page and broadcasts. onCreate reads a boolean argument, which newInstance
 * writes, and getDefaultText uses it to choose its text.
 */
package app.countdown.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ExecutorManager;
import app.sdk.core.SdkManager2;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.web.fragment.AuthBaseFragment;

public class CountdownFragment extends AuthBaseFragment {

    /**
     * Set only in onCreate from the arguments; it stays false when there are no arguments or the
     * key is absent.
     */
    private boolean titleEnabled;

    private View hintView;
    private TextView countdownText;
    private TextView statusText;
    private View backgroundView;

    // Receives the countdown ticks 3..0 and the final -1 on the main thread
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The worker loop is never stopped, so every later tick still arrives and is dropped
            // here, including -1; the close and broadcast are then skipped.
            if (!isAdded()) {
                // the page was left before the countdown ended
                return;
            }
            // Only the values 3 to 0 are shown, each as the number followed by a resource string,
            // for example "2" plus that suffix.
            if (msg.what != -1) {
                SpannableString spannableString = new SpannableString(msg.what
                        + ResourceUtil.getString(Strings.decode(""), new Object[0]));
                // Range 0 to 1 colours only the first character, which is the whole number because
                // every shown value is a single digit.
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(Strings.decode(""))), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                countdownText.setText(spannableString);
            }
            switch (msg.what) {
                case 0:
                    backgroundView.setBackgroundResource(ResourceUtil.getDrawableId(Strings.decode("")));
                    Drawable leftDrawable = ResourceUtil.getDrawable(Strings.decode(""));
                    // setCompoundDrawables draws with the bounds the drawable already has, so
                    // without this call the icon could be drawn with empty bounds.
                    leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
                    statusText.setCompoundDrawables(leftDrawable, null, null, null);
                    // With no host activity the colour lookup is skipped, but the background and
                    // icon changes above still apply.
                    if (getActivity() != null) {
                        final ColorStateList colorStateList = getActivity().getResources()
                                .getColorStateList(ResourceUtil.getDrawableId(Strings.decode("")));
                        statusText.setTextColor(colorStateList);
                    }

                    break;
                // Arrives about one second after the 0 tick; the broadcast action is the package
                // name with a suffix, and LocalBroadcastManager delivers it only inside this
                // process.
                case -1:
                    closePage();
                    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent(SdkManager2.getInstance().getPackageName().concat(Strings.decode(""))));
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    /**
     * The views must be bound before the worker starts, because the Handler writes to them on the
     * first tick.
     */
    private void setupViews() {
        hintView = findView(ResourceUtil.getViewId(Strings.decode("")));
        hintView.setVisibility(View.GONE);

        countdownText = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
        statusText = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
        backgroundView = findView(ResourceUtil.getViewId(Strings.decode("")));

        // Runs off the main thread so the sleeps do not block the UI: 3 posts at 0 s, 2 at 1 s, 1
        // at 2 s, 0 at 3 s and -1 at 4 s, and the task ends after one more sleep.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 3; i >= -1; i--) {
                    countdownHandler.sendEmptyMessage(i);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public String getDefaultText() {
        if (titleEnabled) {
            return ResourceUtil.getString(Strings.decode(""), new Object[0]);
        } else {
            return Strings.decode("");
        }
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment; its state comes
     * back through the arguments.
     */
    public CountdownFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey(Strings.decode(""))) {
                    titleEnabled = args.getBoolean(Strings.decode(""));
                } else {
                    titleEnabled = false;
                }
            } else {
                titleEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用这个工厂方法创建新的 fragment 实例
     *
     * @param paramsKeyToolbarTitle 是否在Toolbar上显示标题
     * @return A new instance of fragment CountdownFragment.
     */
    public static CountdownFragment newInstance(boolean paramsKeyToolbarTitle) {
        // The flag is stored under the same key that onCreate reads, so it survives when the
        // fragment is recreated from its arguments.
        final Bundle args = new Bundle();
        CountdownFragment fragment = new CountdownFragment();
        args.putBoolean(Strings.decode(""), paramsKeyToolbarTitle);
        fragment.setArguments(args);
        return fragment;
    }
}
