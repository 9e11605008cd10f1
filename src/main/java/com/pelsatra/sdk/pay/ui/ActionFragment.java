/*
 * Shows a result page with two buttons: one clears the stored token, finishes the activity and
 * reports the quit to SquirrelHandler, and the other refreshes and resets AuthManager state,
 * finishes, and sends a broadcast for this app's package when a user is logged in. Once the view
 * exists, the buttons are bound and data is loaded, and retry reloads it the same way. When a URL
 * arrives through onUrlCallback, the close button becomes a feedback button that opens that URL in
 * a WebPageFragment.
 */
package com.pelsatra.sdk.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SdkConstants;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.AuthManager;
import com.pelsatra.sdk.logic.SquirrelHandler;

import sdk.base.core.utils.ResourceUtil;
import app.sdk.android.main.util.StorageChecker;

public class ActionFragment extends PayResultActivity implements View.OnClickListener {

    /**
     * Must run after the view exists, because findView reads getView(). Colour 0 makes both
     * loadWaitView backgrounds fully transparent.
     */
    private void bindButtons() {
        initContentView();
        View quitView = findView(ResourceUtil.getId(StringDecoder.decode("")));
        quitView.setOnClickListener(this);
        View retryView = findView(ResourceUtil.getId(StringDecoder.decode("")));
        retryView.setOnClickListener(this);
        loadWaitView.setInViewBackgroundColor(0);
        loadWaitView.setBackgroundColor(0);
    }

    /**
     * Title and message go into the arguments Bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static ActionFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString(SdkConstants.ArgKeys.TITLE, title);
        args.putString(SdkConstants.ArgKeys.MESSAGE, message);
        ActionFragment fragment = new ActionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void retry() {
        super.retry();
        loadData();
    }

    @Override
    public void onClick(View view) {
        // Disabling the tapped view first stops a second tap from running the same branch again
        // before the activity closes. A view matching neither id stays disabled.
        view.setEnabled(false);
        final int current_id = view.getId();

        if (current_id == ResourceUtil.getId(StringDecoder.decode(""))) {
            AuthManager.removeStoredToken();
            finishActivity();
            SquirrelHandler.getInstance().onQuit();
        } else if (current_id == ResourceUtil.getId(StringDecoder.decode(""))) {
            AuthManager.refreshState();
            AuthManager.resetState();
            finishActivity();
            if (StorageChecker.isLoggedIn()) {
                // The action is the package name with a decoded suffix appended, so only receivers
                // registered for that exact action get it.
                ApolloApplication.getAppContext().sendBroadcast(
                        new Intent(ApolloApplication.getAppContext().getPackageName() + StringDecoder.decode("")));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(StringDecoder.decode("")), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindButtons();
        loadData();
    }

    @Override
    public void onUrlCallback(final String url) {
        // This reuses the close button: setting a new listener replaces the close handler bound in
        // BaseFragment, so a tap no longer closes the page.
        ImageButton iFeedback = (ImageButton) findView(ResourceUtil.getId(SdkConstants.ViewIds.CLOSE));
        iFeedback.setImageResource(ResourceUtil.getDrawableId(SdkConstants.DrawableKeys.FEEDBACK));
        iFeedback.setVisibility(View.VISIBLE);
        iFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pp(WebPageFragment.newInstance("", url));
            }
        });
    }

    @Override
    public boolean pp() {
        return true;
    }
}
