/*
 * Shows a web page in a fragment whose arguments carry a title, a URL and a flag for the toolbar.
 * In landscape, a global layout listener resizes the root view to the window's visible height. The
 * listener is attached on resume and when the fragment is shown, and removed on pause and when it
 * is hidden. A URL callback turns the title button into a link that opens the URL in a new
 * fragment of the same kind.
 */
package com.pelsatra.sdk.pay.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.core.SdkManager2;
import sdk.game.platform.core.manager.feature.presenter.MessageRequest;
import sdk.game.platform.core.manager.feature.presenter.AuthRequest.AuthListener;
import app.platform.sdk.core.manager.web.UrlActionHandler;
import sdk.base.core.utils.SystemInfo;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.view.web.WebViewCallback;
import com.pelsatra.sdk.StringDecoder;
import app.web.fragment.WebBrowserFragment;

public class WebPageFragment extends WebBrowserFragment implements
		WebViewCallback, MessageRequest.MessageListener, AuthListener, UrlActionHandler.UrlCallback,
		ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Zero means no height has been measured yet; the first measurement is stored as a baseline
	 * without resizing.
	 */
	private int lastHeight;
	/**
	 * When set, the next time the fragment is shown the web view reloads once, and the flag is
	 * then cleared.
	 */
	private boolean pendingReload;
	private boolean showToolbar;
	private View toolbarView;

	/**
	 * Only the two landscape orientations get the listener, so portrait pages are never resized;
	 * any exception while attaching is swallowed.
	 */
	private void attachLayoutListener() {
		int orientation = SdkManager2.getInstance().getScreenOrientation();

		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			try {
				View view = this.getView();

				if (view != null) {
					view.getViewTreeObserver().addOnGlobalLayoutListener(this);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * pageUrl and webView come from WebBrowserFragment; an empty URL hides the web view.
	 * showToolbar must already be read, which onCreate does.
	 */
	private void setupViews() {
		initWebTitleBar();

		toolbarView = findView(ResourceUtil.getIdType5(SessionConstants.CacheKeys.TOOLBAR));

		if (showToolbar) {
			toolbarView.setVisibility(View.VISIBLE);
		} else {
			toolbarView.setVisibility(View.GONE);
		}

		if (ValueUtil.isNotEmpty(pageUrl)) {
			webView.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the page with the toolbar hidden.
	 */
	public static WebPageFragment newInstance(String title, String url) {
		return newInstance(title, url, false);
	}

	/**
	 * removeOnGlobalLayoutListener exists only from JELLY_BEAN on, so on older releases the
	 * listener stays attached.
	 */
	private void detachLayoutListener() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				View view = this.getView();

				if (view != null) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(
							this);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A missing bundle leaves showToolbar at its default of false, and a missing key sets it to
	 * false.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();

		if (ValueUtil.isNotNull(bundle)) {
			String showToolbarKey = StringDecoder.decode("");
			if (bundle.containsKey(showToolbarKey)) {
				showToolbar = bundle.getBoolean(showToolbarKey, false);
			} else {
				showToolbar = false;
			}
		}
	}

	public static WebPageFragment newInstance(String pageTitle, String url,
			boolean showTitle) {
		Bundle bundle = new Bundle();

		bundle.putString(SessionConstants.StorageKeys.TITLE, pageTitle);
		bundle.putString(SessionConstants.StorageKeys.URL, url);

		bundle.putBoolean(StringDecoder.decode(""), showTitle);

		WebPageFragment fragment = new WebPageFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

    @Override
    public void retry() {
        super.retry();

        webView.reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil
                .getIdType6(StringDecoder.decode("")), container, false);

        return view;
    }

    // Keeps the page height in step with the visible height of the window
    @Override
    public void onGlobalLayout() {
        // Resizes the root view when the visible height changes. For example, with a first height
        // of 1080, only the baseline is stored; a later 600 sets the view's height to 600,
        // requests layout and stores 600, and repeating 600 does nothing.
        try {
            if (WebPageFragment.this.isAdded()) {
                View view = getView();

                if (view != null) {
                    int height = SystemInfo.getVisibleHeight(view);

                    if (height > 0 && lastHeight != height) {
                        if (lastHeight == 0) {
                            lastHeight = height;
                        } else {
                            ViewGroup.LayoutParams localLayoutParams = view
                                    .getLayoutParams();

                            if (localLayoutParams != null) {
                                localLayoutParams.height = height;
                                view.requestLayout();

                                lastHeight = height;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Becoming visible re-attaches the resize listener and performs any reload held back
            // while hidden.
            attachLayoutListener();

            if (pendingReload) {
                if (ValueUtil.isNull(webView)) {
                    return;
                }

                if (ValueUtil.isNotEmpty(pageUrl)) {
                    webView.reload();
                }

                pendingReload = false;
            }
        } else {
            detachLayoutListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        detachLayoutListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        attachLayoutListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupViews must run before loadPage so the web view's visibility already matches the
        // URL.
        setupViews();
        loadPage();
    }

    /**
     * Shows a link icon in the title button; tapping it opens the given URL in a new
     * WebPageFragment with an empty title and the toolbar hidden.
     */
    @Override
    public void onUrlCallback(final String url) {
        ImageButton btnView = (ImageButton) findView(ResourceUtil
                .getIdType5(SessionConstants.CacheKeys.TITLE_BUTTON));

        btnView.setImageResource(ResourceUtil.getDrawableId(SessionConstants.Drawables.LINK_ICON));
        btnView.setVisibility(View.VISIBLE);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageFragment fragment = WebPageFragment.newInstance(
                        "", url);

                openPage(fragment);
            }
        });
    }
}
