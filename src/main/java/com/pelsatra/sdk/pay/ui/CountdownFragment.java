/*
 * Shows a short countdown page and then closes its activity. Once the view exists, a background
 * task posts 3, 2, 1, 0 and -1 to a main-thread handler, one per second. Each number except -1 is
 * written into the count text with its first character coloured. At 0 the icon and title take a
 * new look, and -1 finishes the activity. The back view is hidden for the whole countdown.
 */
package com.pelsatra.sdk.pay.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranor.android.sdk.constants.SdkConstants;
import com.pelsatra.sdk.StringDecoder;

import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ExecutorManager;

public class CountdownFragment extends BaseFragment {
    private TextView countText;
    private TextView titleText;
    private View loadingView;
    private View iconView;
    
    public static CountdownFragment newInstance() {
        Bundle args = new Bundle();
        CountdownFragment fragment = new CountdownFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startCountdown() {
        // Views are looked up here, not at field creation, because findView needs the inflated
        // view. The handler uses these fields later.
        loadingView = findView(ResourceUtil.getId(SdkConstants.ViewIds.BACK));
        loadingView.setVisibility(View.GONE);
        countText = (TextView) findView(ResourceUtil.getId(StringDecoder.decode("")));
        titleText = (TextView) findView(ResourceUtil.getId(StringDecoder.decode("")));
        iconView = findView(ResourceUtil.getId(StringDecoder.decode("")));

        // Counts down from 3 once per second; -1 closes the screen.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Posts five messages in all. The sleep also follows -1, so the worker thread ends
                // about five seconds after starting, even if the page is gone.
                for (int i = 3; i >= -1; i--) {
                    handler.sendEmptyMessage(i);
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(StringDecoder.decode("")), container, false);
    }

    /**
     * Bound to the main looper so handleMessage runs on the UI thread and may touch views, though
     * the messages come from the executor thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                // the page was left before the countdown ended
                return;
            }
            if (-1 != msg.what) {
                // For 3 this gives "3" followed by the decoded string. The span from index 0 to 1
                // colours only the digit, which is always one character because the values run
                // from 3 down to 0.
                SpannableString spannable = new SpannableString(msg.what + ResourceUtil.getString(StringDecoder.decode(""), new Object[0]));
                spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(StringDecoder.decode(""))), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                countText.setText(spannable);
            }
            switch (msg.what) {
                case 0:
                    iconView.setBackgroundResource(ResourceUtil.getColorId(StringDecoder.decode("")));
                    Drawable drawable = ResourceUtil.getDrawable(StringDecoder.decode(""));
                    // setCompoundDrawables draws with the bounds already set on the drawable, so
                    // without setBounds it would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    titleText.setCompoundDrawables(drawable, null, null, null);
                    // When getActivity() is null, only the text colour is skipped; the icon and
                    // drawable still change.
                    if (null != getActivity()) {
                        ColorStateList textColor = getActivity().getResources().getColorStateList(ResourceUtil.getColorId(StringDecoder.decode("")));
                        titleText.setTextColor(textColor);
                    }
                    break;
                case -1:
                    finishActivity();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startCountdown();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(StringDecoder.decode(""), new Object[0]);
    }
}
