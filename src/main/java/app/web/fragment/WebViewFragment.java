/*
 * Hosts a web page inside a fragment. newInstance stores the arguments, onCreate reads them back,
 * and onViewCreated binds the views, installs the clients and then loads the page signed. Each
 * navigation passes from WebClient to shouldOverrideLoad, which hands it to a UrlActionHandler
 * whose listener callbacks come back to this class. Those callbacks can open a chooser dialog,
 * pick a file, start an image activity and upload the result through MessageRequest or
 * AuthRequest. Failures of the main page switch the LoadWaitView to an error or no-network state.
 * While resumed, a local broadcast receiver and a global-layout listener are registered, and the
 * WebView is torn down when the view or the fragment is destroyed.
 */
package app.web.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.view.loadWait.LoadWaitView;
import com.zenranor.android.sdk.view.web.WebViewCallback;
import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import java.io.File;

import app.common.event.EventType;
import app.payment.IntentUtils;
import app.net.request.AsyncCallbackHandler;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import sdk.game.platform.core.manager.feature.presenter.AuthRequest;
import sdk.game.platform.core.manager.feature.presenter.MessageRequest;
import app.database.helper.UserInfoStore;
import app.platform.sdk.core.manager.web.UrlActionHandler;
import app.ui.dialog.BottomDialog;
import app.ui.dialog.DialogBuilder;
import sdk.base.core.utils.SystemInfo;
import app.sdk.android.main.util.ImageLoader;
import app.sdk.android.main.util.FileUtil;
import app.sdk.android.main.util.ViewBinder;

/**
 * Acts as the listener for its own requests, its URL action handler and its WebView, so results
 * from those components arrive here as the callback methods below.
 */
public class WebViewFragment
	extends AuthBaseFragment implements ViewTreeObserver.OnGlobalLayoutListener, MessageRequest.MessageListener, AuthRequest.AuthListener, UrlActionHandler.Listener, WebViewCallback
{
	/** The broadcast that closes the page (its receiver is registered while the page is resumed). */
	public static final String ACTION_CLOSE_WEB = SdkManager2.getInstance().getPackageName().concat(Strings.decode(""));

	/**
	 * Taken from the arguments; when null it is filled from the page title, either when the page
	 * finishes or when the chrome client receives a title. getDefaultText returns it.
	 */
	private String title;
	private String url;
	private LoadWaitView loadWaitView;
	private WebViewWithProgress webView;
	/**
	 * The values 0, 1 and 2 pick the layout variants in initViews and setupViews; value 2 also
	 * makes onBackPressed consume back presses.
	 */
	private long displayMode;
	/**
	 * When empty, a picked file is routed to openCamera and then uploaded through requestMessage.
	 * When set by onValueReceived, a picked file goes to AuthRequest instead and onMessage calls
	 * back into the page.
	 */
	private String callbackName = "";
	private View loadingView;
	private View retryView;
	/**
	 * Absolute path of the file created in openCamera, read back when request code 2 returns so
	 * that file can be uploaded.
	 */
	private String cameraFilePath;
	private BottomDialog bottomDialog;
	/**
	 * Registered in onResume and unregistered in onPause and again in onDestroy. It closes the
	 * page only when the broadcast action equals the action built from the package name.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String target = SdkManager2.getInstance().getPackageName().concat(Strings.decode(""));
			if (target.equals(action)) {
				closePage();
			}
		}
	};
	/**
	 * Visible height seen at the last layout pass; it stays 0 until the first pass records a
	 * baseline.
	 */
	private int lastHeight;
	private int pageType;
	private View titleBar;
	private UrlActionHandler urlActionHandler;
	private TextView titleView;
	/**
	 * Set by onStopLoading and cleared on every navigation in shouldOverrideLoad; while it is set,
	 * onPageFinished does nothing.
	 */
	private boolean pageHandled;

	/**
	 * The arguments are stored under keys that readArguments reads back in onCreate; a missing
	 * page type defaults to 0 there.
	 */
	public static WebViewFragment newInstance(String title, String url, int pageType, long displayMode){
		Bundle bundle = new Bundle();
		bundle.putString(Strings.decode(""), title);
		bundle.putString(Strings.decode(""), url);
		bundle.putLong(Strings.decode(""), displayMode);
		bundle.putInt(Strings.decode(""), pageType);
		WebViewFragment fragment = new WebViewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override public boolean onBackPressed() {
		// In mode 2 the back press is consumed, so the back key cannot leave the page.
		if (displayMode == 2) {
			return true;
		}
		return super.onBackPressed();
	}

	/**
	 * Prefers the base class's activity field and falls back to getActivity. It returns silently
	 * when detached or finishing, so the dialog is never shown on a window that is going away. The
	 * positive button resolves a path from the original URI and sends it through requestMessage.
	 */
	private void showUploadError(final Uri uri) {
		Activity activity = this.activity;
		if (activity == null) {
			activity = getActivity();
		}
		if (activity == null || activity.isFinishing() || !isAdded()) {
			return;
		}
		new DialogBuilder(activity)
			.build().setMessage(Strings.decode(""))
			 .setTitle(Strings.decode(""))
			  .setNegativeButton(Strings.decode(""), null)
			   .setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
				@Override public void onClick(View v) {
					String path = FileUtil.getPathFromUri(AppContext.getContext(), uri);
					requestMessage(path);
				}
			})
			    .show();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be read before onViewCreated, because initViews and loadPage depend on
		// displayMode, pageType and url.
		readArguments();
	}

	/**
	 * Requires the inflated view. In a nonzero display mode, the load-wait view gets a background
	 * resource if one resolves and plain black otherwise. In mode 0, a click on one view closes
	 * the page and retries login, but only for page type 1.
	 */
	private void initViews() {
		initBaseViews();

		loadWaitView = (LoadWaitView) findView(ResourceUtil.getViewId(Strings.decode("")));
		webView = (WebViewWithProgress) findView(ResourceUtil.getViewId(Strings.decode("")));

		setupViews();

		if (displayMode != 0) {
			int resId = 0;
			// A failed lookup leaves resId at 0, which selects the black fallback below.
			try {
				resId = ResourceUtil.getBackgroundId(Strings.decode(""));
			} catch (Exception e) {
			}
			if (resId > 0) {
				loadWaitView.setInViewBackgroundResource(resId);
				loadWaitView.setBackgroundResource(ResourceUtil.getDrawableType(Strings.decode("")));
			} else {
				loadWaitView.setInViewBackgroundColor(Color.BLACK);
				loadWaitView.setBackgroundColor(Color.BLACK);
			}
		} else {
			View view = findView(ResourceUtil.getViewId(Strings.decode("")));
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						if (pageType == 1) {
							closePage();
							SdkManager2.getInstance().retryLogin();
						}
					}
				});
			}
		}
	}

	private void removeLayoutListener() {
		try {
			View view = getView();
			if (view != null) {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends every navigation through shouldOverrideLoad and reports only failures of the current
	 * page to the load-wait view.
	 */
	class WebClient extends WebViewClient {

		@Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			return super.shouldInterceptRequest(view, request);
		}

		@Override public WebResourceResponse shouldInterceptRequest(WebView view, String path) {
			return super.shouldInterceptRequest(view, path);
		}

		/**
		 * Returning true stops the WebView from loading the URL itself.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			if (shouldOverrideLoad(webView, url)) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (shouldOverrideLoad(webView, url)) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		// Only a failure of the main page switches to the error page
		@Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			Uri uri = request.getUrl();
			if (uri != null) {
				String path = uri.toString();
				if (!TextUtils.isEmpty(path) && path.equals(webView.getCurrentUrl())) {
					view.loadUrl(Strings.decode(""));
					updateLoadState();
				}
			}
		}

		/**
		 * This variant compares failingUrl with the current URL, so failures of subresources are
		 * ignored.
		 */
		@Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (!failingUrl.equals(webView.getCurrentUrl())) {
				return;
			}
			view.loadUrl(Strings.decode(""));
			updateLoadState();
		}

		/**
		 * Only a 404 or 500 on the current URL counts; another status such as 403 leaves the page
		 * as it is.
		 */
		@Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			int statusCode = errorResponse.getStatusCode();
			if (404 == statusCode || 500 == statusCode) {
				Uri uri = request.getUrl();
				if (uri != null) {
					String uriString = uri.toString();
					if (!TextUtils.isEmpty(uriString) && uriString.equals(webView.getCurrentUrl())) {
						view.loadUrl(Strings.decode(""));
						updateLoadState();
					}
				}
			}
		}

		@Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The default handling cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error);
		}

		/**
		 * Runs for every finished load, including the replacement page loaded on errors, and
		 * isErrorPage keeps that page from being shown as content. On success it reveals the
		 * content, fills in a missing title, completes the progress bar and calls loadUserUrl.
		 */
		@Override public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (pageHandled) {
				return;
			}
			if (isErrorPage(view)) {
				updateLoadState();
			} else {
				view.requestFocus();

				loadWaitView.showContent();

				if (ValueUtil.isNull(title)) {
					title = view.getTitle();
					TextView titleView = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
					if (titleView != null) {
						titleView.setText(title);
					}
				}

				if (ValueUtil.isNotNull(view) && view instanceof WebViewWithProgress) {
					((WebViewWithProgress) view).finishProgress();
				}

				webView.loadUserUrl();
			}
		}

	}

	/**
	 * Resets pageHandled so a new navigation can finish normally. setupViews installs a handler
	 * before the first load, so the prefix branch runs only when urlActionHandler is null. In that
	 * branch, URLs with either prefix load in the WebView, one exact URL also launches an intent,
	 * and every other URL is blocked.
	 */
	private boolean shouldOverrideLoad(WebViewWithProgress view, String url) {
		pageHandled = false;
		if (urlActionHandler != null) {
			return urlActionHandler.shouldOverrideUrl(this, view, url);
		} else if (!TextUtils.isEmpty(url) && (url.startsWith(Strings.decode("")) || url.startsWith(Strings.decode("")))) {
			if (Strings.decode("").equals(url)) {
				try {
					// A failure to start the intent is ignored, and the URL still loads in the
					// WebView because false is returned.
					IntentUtils.startIntentUri(getContext(), url);
				} catch (Exception e) {
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Code 7 ends the loading state and shows a string resource; every other code goes to the base
	 * class.
	 */
	@Override public void onRequestEvent(int code, String message, EventType eventType, Object... args) {
		switch (code) {
			case 7: {
				hideLoading();
				showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
				break;
			}
			default: {
				super.onRequestEvent(code, message, eventType, args);
				break;
			}
		}
	}

	@Override public void onRequestFailed(int code, String message, String detail) {
		switch (code) {
			case 7: {
				hideLoading();
				showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
				break;
			}
			default: {
				super.onRequestFailed(code, message, detail);
				break;
			}
		}
	}

	/**
	 * Proceeds only when callbackName is empty and path is non-empty; for example, after
	 * onValueReceived("x") nothing is sent. The result arrives through onMessage.
	 */
	private void requestMessage(String path) {
		if (!ValueUtil.isEmpty(callbackName) || !ValueUtil.isNotEmpty(path)) {
			return;
		}

		showLoading();

		AsyncCallbackHandler<String, MessageRequest.MessageListener> request = new MessageRequest(path);
		request.setListener(this);
		request.execute(this);
	}

	/**
	 * With a callback name, it loads a URL built around that name and identNumber so the page
	 * receives the value. Otherwise it stores identNumber in UserInfoStore and reloads the page.
	 */
	@Override public void onMessage(String identNumber, String path) {
		hideLoading();
		showToast(path);
		if (!TextUtils.isEmpty(callbackName)) {
			String url = Strings.decode("") + callbackName + Strings.decode("") + identNumber + Strings.decode("");
			webView.loadUrl(url);
		} else {
			UserInfoStore.getInstance().setFaceUrl(identNumber);
			loadPage();
		}
	}

	@Override public String getDefaultText() {
		return title;
	}

	/**
	 * Returns false when there is no activity and true for a null view. Otherwise the page counts
	 * as an error when its title is in the blacklist or its URL equals a fixed decoded address.
	 */
	private boolean isErrorPage(WebView webView) {
		if (ValueUtil.isNull(this.activity)) {
			return false;
		}
		if (ValueUtil.isNull(webView)) {
			return true;
		}
		String title = webView.getTitle();
		if (!TextUtils.isEmpty(title)) {
			String[] titles = SessionConstants.TitleBlacklist.titles;
			for (String info : titles) {
				if (title.equals(info)) {
					return true;
				}
			}
		}

		String url = webView.getUrl();
		if (Strings.decode("").equals(url)) {
			return true;
		}
		return false;
	}

	private void readArguments() {
		Bundle bundle = getArguments();
		if (ValueUtil.isNotNull(bundle)) {
			title = bundle.getString(Strings.decode(""));
			url = bundle.getString(Strings.decode(""));
			displayMode = bundle.getLong(Strings.decode(""));
			pageType = bundle.getInt(Strings.decode(""), 0);
		}
	}

	/**
	 * Calls a no-argument method on the WebView by reflection, looked up by a decoded name; any
	 * failure to look it up or invoke it is ignored.
	 */
	private void pauseWebView() {
		if (ValueUtil.isNull(webView)) {
			return;
		}
		try {
			webView.getClass().getMethod(Strings.decode("")).invoke(webView, (Object[]) null);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads through loadSignedUrl rather than loadUrl, then restyles the title bar from the URL.
	 * It is used for the first load, for retries, from onResultReceived and after an upload made
	 * without a callback name.
	 */
	private void loadPage() {
		Logger.getInstance().debug(new Object[] { Strings.decode("") + url });
		webView.loadSignedUrl(url);

		updateTitleBarStyle();
	}

	/**
	 * Detaches the view and its clients before calling destroy, then nulls the field. A second
	 * call, from onDestroy after onDestroyView, therefore returns at once.
	 */
	private void destroyWebView() {
		try {
			if (ValueUtil.isNull(webView)) {
				return;
			}
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Chooses between the error state and the no-network state by checking connectivity at the
	 * moment of the failure.
	 */
	private void updateLoadState() {
		if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
			loadWaitView.showError();
		} else {
			loadWaitView.showNoNetwork();
		}
	}

	/**
	 * The WebView is destroyed before the base class runs, and the receiver is unregistered again,
	 * as in onPause.
	 */
	@Override public void onDestroy() {
		destroyWebView();
		super.onDestroy();
		if (ValueUtil.isNotNull(actionReceiver)) {
			LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(actionReceiver);
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		destroyWebView();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")), container, false);
	}

	/**
	 * Listens to layout only when the stored code is 0 or 6; for any other code the root view
	 * keeps its height.
	 */
	private void addLayoutListener() {
		int status = SdkManager2.getInstance().getStoredCode();
		if ((status == 0) || (status == 6)) {
			try {
				View view = getView();
				if (view != null) {
					view.getViewTreeObserver().addOnGlobalLayoutListener(this);
				}
			} catch (Exception e) {
			}
		}
	}

	// Resizes the root view to the visible height once it changes after the first layout
	@Override public void onGlobalLayout() {
		Logger.getInstance().debug(new Object[] { Strings.decode("") });
		try {
			if (!isAdded()) {
				return;
			}
			View rootView = getView();
			if (rootView == null) {
				return;
			}
			int height = SystemInfo.getVisibleHeight(rootView);
			Logger.getInstance().debug(new Object[] { Strings.decode("") + lastHeight + Strings.decode("") + height });
			// For example, a first pass at 1800 only records that height. A later pass at 1100
			// sets the root height to 1100 and requests layout, and another pass at 1800 restores
			// it. Equal or zero heights change nothing.
			if ((height > 0) && (lastHeight != height)) {
				if (lastHeight == 0) {
					lastHeight = height;
					return;
				}
				ViewGroup.LayoutParams params = rootView.getLayoutParams();
				if (params == null) {
					return;
				}
				params.height = height;
				rootView.requestLayout();
				lastHeight = height;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Request code 0 brings the chosen file back to onActivityResult.
	 */
	private void openExternal(String path) {
		try {
			Intent intent = FileUtil.createFileIntent(path);
			if (intent != null) {
				startActivityForResult(intent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog and its confirm callback are created on the first call; later calls reuse them
	 * and show the dialog only if it is hidden.
	 */
	private void showBottomDialog(final String target) {
		if (bottomDialog == null) {
			bottomDialog = new BottomDialog(activity);
			bottomDialog.setCallback(new BottomDialog.ConfirmCallback() {
				@Override public void onConfirm() {
					openExternal(target);
				}
			});
		}
		if (!bottomDialog.isShowing()) {
			bottomDialog.show();
		}
	}

	/**
	 * Creates an image file first. If that fails, or any later step throws, showUploadError offers
	 * to send the source URI instead. On success the output goes to the new file, whose path is
	 * kept for request code 2.
	 */
	private void openCamera(Uri contentUri) {
		try {
			File imageFile = ImageLoader.createImageFile(ApolloApplication.getAppContext());
			if (imageFile == null) {
				showUploadError(contentUri);
				return;
			}
			Intent intent = new Intent(Strings.decode(""));
			intent.setDataAndType(contentUri, Strings.decode(""));
			intent.putExtra(Strings.decode(""), Strings.decode(""));
			intent.putExtra(Strings.decode(""), 1);
			intent.putExtra(Strings.decode(""), 1);
			intent.putExtra(Strings.decode(""), 200);
			intent.putExtra(Strings.decode(""), 200);

			intent.putExtra(Strings.decode(""), true);

			cameraFilePath = imageFile.getAbsolutePath();

			Uri fileUri = Uri.fromFile(imageFile);
			// From Android N on, access to the file URI is granted through flags and ClipData so
			// the receiving activity can read and write it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.setClipData(ClipData.newRawUri(Strings.decode(""), Uri.fromFile(imageFile)));
			}

			intent.putExtra(Strings.decode(""), fileUri);

			intent.putExtra(Strings.decode(""), Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra(Strings.decode(""), true);
			intent.putExtra(Strings.decode(""), false);

			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
			showUploadError(contentUri);
		}
	}

	/**
	 * Results that are not OK are dropped. Code 0 is a picked file: with a callback name it is
	 * sent through AuthRequest; otherwise its resolved file, or the raw URI when the path is
	 * empty, goes to openCamera. Code 2 uploads the file that openCamera wrote.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 0: {
				if (ValueUtil.isNull(data)) {
					return;
				}
				Uri uri = data.getData();
				String path = FileUtil.getPathFromUri(AppContext.getContext(), uri);
				if (!TextUtils.isEmpty(callbackName)) {
					if (ValueUtil.isNotEmpty(path)) {
						showLoading();

						AsyncCallbackHandler<String, AuthRequest.AuthListener> request = new AuthRequest(path);
						request.setListener(this);
						request.execute(this);
					}
				} else {
					if (ValueUtil.isEmpty(path)) {
						openCamera(uri);
					} else {
						File file = new File(path);
						uri = Uri.fromFile(file);
						openCamera(uri);
					}
				}
				break;
			}
			case 2: {
				requestMessage(cameraFilePath);
				break;
			}
		}
	}

	@Override public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
		super.onFragmentResult(requestCode, resultCode, bundle);
		if (urlActionHandler != null) {
			urlActionHandler.onActivityResult(requestCode, resultCode, bundle);
		}
	}

	/**
	 * Undoes what onResume set up: it pauses the WebView, unregisters the receiver and removes the
	 * layout listener.
	 */
	@Override public void onPause() {
		pauseWebView();
		try {
			if (actionReceiver != null) {
				LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(actionReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		removeLayoutListener();
		super.onPause();
	}

	@Override public void onResume() {
		super.onResume();
		resumeWebView();
		try {
			IntentFilter intentFilter = new IntentFilter(SdkManager2.getInstance().getPackageName().concat(Strings.decode("")));
			LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(actionReceiver, intentFilter);
		} catch (Exception e) {
		}

		addLayoutListener();
	}

	/**
	 * A hidden fragment stops resizing; showing it again re-adds the listener under the same
	 * stored-code check.
	 */
	@Override public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			removeLayoutListener();
		} else {
			addLayoutListener();
		}
	}

	/**
	 * Mode 1 shows only the loading view and mode 2 hides both. Mode 0 with page type 1 shows the
	 * loading view, and any other case shows the retry view wired to onBackClicked.
	 */
	private void setupViews() {
		titleBar = findView(ResourceUtil.getViewId(Strings.decode("")));
		titleView = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
		retryView = findView(ResourceUtil.getViewId(Strings.decode("")));
		loadingView = findView(ResourceUtil.getViewId(Strings.decode("")));

		ViewBinder.setIconResource(loadingView, ResourceUtil.getDrawableType(Strings.decode("")));

		if (displayMode == 1) {
			loadingView.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.GONE);
		} else if (displayMode == 2) {
			retryView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
		} else if (pageType == 1) {
			retryView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			retryView.setVisibility(View.VISIBLE);
			retryView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					onBackClicked();
				}
			});
			loadingView.setVisibility(View.GONE);
		}

		webView.setWebChromeClient(new WebChromeClient() {
			@Override public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Titles that are empty or equal to a fixed decoded string are skipped, so the
				// previous title stays.
				if (ValueUtil.isNotEmpty(title) && !title.equals(Strings.decode(""))) {
					WebViewFragment.this.title = title;
					WebViewFragment.this.title = view.getTitle();
					TextView titleView = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
					if (titleView != null) {
						titleView.setText(WebViewFragment.this.title);
					}
				}
			}
		});
		webView.setWebViewClient(new WebClient());
		webView.setWebViewHandler(this);

		// A visibility action also triggers onBackClicked before the base handling runs.
		urlActionHandler = new UrlActionHandler() {
			@Override public boolean handleViewVisibility(AuthBaseFragment fragment, UrlQuerySanitizer sanitizer) {
				WebViewFragment.this.onBackClicked();
				return super.handleViewVisibility(fragment, sanitizer);
			}
		};
		urlActionHandler.setListener(this);
	}

	/**
	 * Reads a query parameter from the URL. When it matches a fixed value, ignoring case, the
	 * title bar turns white with black text and a light translucent overlay; otherwise it is black
	 * with white text and a dark overlay. A missing parameter or an empty URL gives the dark
	 * style.
	 */
	private void updateTitleBarStyle() {
		boolean useBlackTheme = false;
		String url = this.url;
		if (ValueUtil.isNotEmpty(url)) {
			UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
			sanitizer.setAllowUnregisteredParamaters(true);
			sanitizer.parseUrl(url);
			if (sanitizer.hasParameter(Strings.decode(""))) {
				String value = sanitizer.getValue(Strings.decode(""));
				useBlackTheme = Strings.decode("").equalsIgnoreCase(value);
			}
		}

		if (useBlackTheme) {
			ViewBinder.setIconResource(retryView, ResourceUtil.getDrawableType(Strings.decode("")));
			if (titleView != null) {
				titleView.setTextColor(Color.BLACK);
			}
			if (titleBar != null) {
				titleBar.setBackgroundResource(android.R.color.white);
			}

			// An alpha of 0xd8 is 216 of 255, about 85 percent opaque.
			loadWaitView.setBackgroundColor(0xd8ffffff);
		} else {
			ViewBinder.setIconResource(retryView, ResourceUtil.getDrawableType(Strings.decode("")));
			if (titleView != null) {
				titleView.setTextColor(Color.WHITE);
			}
			if (titleBar != null) {
				titleBar.setBackgroundResource(android.R.color.black);
			}

			loadWaitView.setBackgroundColor(0xd8000000);
		}
	}

	private void resumeWebView() {
		if (ValueUtil.isNull(webView)) {
			return;
		}
		try {
			webView.getClass().getMethod(Strings.decode("")).invoke(webView, (Object[]) null);
		} catch (Exception e) {
		}
	}

	@Override public void onRetry() {
		super.onRetry();
		loadPage();
	}

	/**
	 * Clears callbackName so the chosen file is routed through openCamera and requestMessage.
	 */
	@Override public void onRefreshRequested() {
		callbackName = "";
		showBottomDialog(Strings.decode(""));
	}

	@Override public void onResultReceived() {
		loadPage();
	}

	@Override public void onStopLoading() {
		pageHandled = true;
	}

	/**
	 * initViews must bind the views and install the clients before loadPage, which uses webView
	 * and loadWaitView.
	 */
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		loadPage();
	}

	/**
	 * Keeps the name so the picked file goes to AuthRequest and onMessage can call back into the
	 * page.
	 */
	@Override public void onValueReceived(String name) {
		callbackName = name;
		showBottomDialog(Strings.decode(""));
	}

	@Override public void onToggleHandled() {
		webView.loadUserUrl();
	}

	@Override public void onUrlCallback(String url) {
		ViewBinder.bindActionButton(this, url);
	}

	@Override public void onResultCallback(String code, int resultCode, String errorText) {
		ViewBinder.bindTextButton(this, code, resultCode, errorText);
	}

	@Override public void onTaskCallback(String url, String name) {
		ViewBinder.bindImageButton(this, url, name);
	}

}
