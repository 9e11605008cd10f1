package com.pelsatra.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.entity.GameOrderInfo;
import com.pelsatra.sdk.pay.ui.ActionFragment;
import com.pelsatra.sdk.pay.ui.CountdownFragment;
import com.pelsatra.sdk.pay.ui.PayChannelFragment;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Hosts the super SDK's own pages; {@code ActivityNavigator} names the page by an int extra:
 * 105 the main page (quit or go on), 101 the pay page for the order it hands over, 103 the page
 * shown once an order is paid.
 */
public class SquirrelMainActivity extends SupportActivity {

    public static final int PAGE_PAY = 101;
    public static final int PAGE_ACCOUNT = 103;
    public static final int PAGE_MAIN = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            SupportFragment page = createPage(getIntent());
            if (page == null) {
                finish();
                return;
            }
            showRootFragment(container.getId(), page);
        }
    }

    private SupportFragment createPage(Intent intent) {
        if (intent == null) {
            return null;
        }
        switch (intent.getIntExtra(StringDecoder.decode(""), 0)) {
            case PAGE_PAY:
                GameOrderInfo orderInfo = intent.getParcelableExtra(StringDecoder.decode(""));
                return orderInfo == null ? null : PayChannelFragment.newInstance(orderInfo);
            case PAGE_ACCOUNT:
                return CountdownFragment.newInstance();
            case PAGE_MAIN:
                return ActionFragment.newInstance(StringDecoder.decode(""), StringDecoder.decode(""));
            default:
                return null;
        }
    }
}
