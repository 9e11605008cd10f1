/*
 * Runs a short countdown screen shown after a payment. Once the view exists, a background task
 * posts the values 3, 2, 1, 0 and -1 one second apart to a main-thread handler. For each value
 * from 3 down to 0 the handler shows the number followed by a resource string. At 0 it restyles
 * the container and the icon label. At -1 it closes the page and sends a local broadcast. The
 * title depends on a boolean read from the arguments in onCreate.
 */
package app.pay.web;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.web.fragment.AuthBaseFragment;

public class CountdownFragment extends AuthBaseFragment {
    private TextView countdownText;
    private boolean showCountdown;
    private TextView iconText;
    private View container;
    private View hiddenView;
    /**
     * Bound to the main looper, so the background loop can post here and views are touched only on
     * the UI thread; msg.what carries the remaining seconds, and -1 means finished.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            if (!isAdded()) {
                // the page was left before the countdown ended
                return;
            }
            // Example: what = 2 gives "2" plus the suffix string; the span 0..1 colours only the
            // first character, which is the whole number because the values sent are single
            // digits.
            if (msg.what != -1) {
                SpannableString ss = new SpannableString(msg.what + ResourceUtil
                        .getStringByName(Strings.decode("")));
                ss.setSpan(
                        new ForegroundColorSpan(ResourceUtil
                                .getColorByName(Strings.decode(""))), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                countdownText.setText(ss);
            }
            // Zero comes one second before -1, so the restyled screen shows briefly before the
            // page closes.
            if (msg.what == 0) {
                container.setBackgroundResource(ResourceUtil
                        .getIdType2(Strings.decode("")));
                Drawable icon = ResourceUtil
                        .getDrawableByName(Strings.decode(""));
                icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                        icon.getIntrinsicHeight());
                iconText.setCompoundDrawables(icon, null, null, null);
                // The drawable is already applied here; a detached fragment only skips the text
                // colour.
                if (getActivity() == null) {
                    return;
                }
                ColorStateList color = getActivity().getResources()
                        .getColorStateList(ResourceUtil.getIdType2(Strings.decode("")));
                iconText.setTextColor(color);
            }
            // Closing comes before the broadcast; the action is the SDK prefix plus a fixed
            // suffix, so receivers must register the same combined string.
            if (msg.what == -1) {
                // 关闭当前的fragment
                closePage();

                // 发送广播通知下
                final String actionStr = SdkManager2
                        .getInstance().getActionPrefix()
                        .concat(Strings.decode(""));
                Intent intent = new Intent(actionStr);
                LocalBroadcastManager
                        .getInstance(AppContext.getContext())
                        .sendBroadcast(intent);
            }
        }

    };

    private void initCountdown() {
        hiddenView = findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        hiddenView.setVisibility(View.GONE);
        countdownText = (TextView) findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        iconText = (TextView) findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        container = findView(ResourceUtil
                .getIdType5(Strings.decode("")));
        // Run off the main thread so the one-second sleeps do not block the UI.
        ExecutorManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Five messages in total: 3 at once, then 2, 1 and 0, and -1 about four seconds
                // after 3; the loop sleeps once more after -1 before it ends.
                for (int i = 3; i >= -1; i--) {
                    countdownHandler.sendEmptyMessage(i);
                    // An interrupted sleep is only printed and the loop moves on, so an
                    // interruption shortens one step rather than stopping the countdown.
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getArguments();
            // Missing arguments or a missing key both leave showCountdown false.
            if (bundle != null) {
                if (bundle.containsKey(Strings.decode(""))) {
                    showCountdown = bundle.getBoolean(Strings.decode(""));
                } else {
                    showCountdown = false;
                }
            } else {
                showCountdown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil
                .getIdType6(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initCountdown looks its views up with findView, so it must run after the layout has been
        // inflated.
        initCountdown();
    }

    @Override
    public String getTitleText() {
        // Uses a resource string when the flag is set, otherwise a fixed decoded title.
        if (showCountdown) {
            return ResourceUtil
                    .getStringByName(Strings.decode(""));
        } else {
            return Strings.decode("");
        }
    }

    /**
     * Stores the flag under the key that onCreate reads back.
     */
    public static CountdownFragment newInstance(boolean flag) {
        Bundle bundle = new Bundle();
        CountdownFragment f = new CountdownFragment();
        bundle.putBoolean(Strings.decode(""), flag);
        f.setArguments(bundle);
        return f;
    }
}
