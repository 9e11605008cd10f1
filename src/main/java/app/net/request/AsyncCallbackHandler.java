/*
 * Delivers network results to a view listener of type L, moving each callback onto the Android
 * main thread before the listener sees it. A caller builds it around a RequestBuilder2 and the
 * response class, sets the listener through one of the three setters, then calls execute or
 * executeWith. Each of those picks a dispatcher by comparing the builder's encoding type with a
 * fixed string, then hands itself over as the callback. When a result arrives, each callback
 * checks whether it is already on the main looper and otherwise posts the work to the shared main
 * Handler. Listener calls are skipped unless ViewLifecycleUtil reports the listener alive.
 */
package app.net.request;

import android.os.Handler;
import android.os.Looper;

import app.crypto.StringCipherUtils;
import app.sdk.core.net.base.RequestView;
import app.sdk.core.net.callback.ResultCallback;
import app.network.request.JsonPostRequest;
import app.network.request.MultipartPostRequest;
import llp.oll.pp.llp.dispatch.GetRequestDispatcher;
import llp.oll.pp.llp.dispatch.PostRequestDispatcher;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.base.error.RequestError;

/**
 * 实现 ResultCallback<T> 接口方法, 并加上主子线程判断
 *
 * @param <T> 泛型 响应实体类型
 * @param <L> 泛型 view层 监听
 */
public class AsyncCallbackHandler<T, L extends RequestView> implements ResultCallback<T> {

    // 主线程 Handler 用于切线程
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passed unchanged to every dispatch call, because T is erased at runtime and cannot be
     * recovered any other way.
     */
    private final Class<T> responseType;
    /**
     * Supplies the encoding type that picks the dispatcher and the base URL used in log lines;
     * execute and executeWith throw IllegalStateException when it is null.
     */
    protected final RequestBuilder2 requestBuilder;
    /**
     * Set after construction and may still be null when a callback fires; every listener call
     * below sits behind an isViewAlive check.
     */
    protected L listener;

    public AsyncCallbackHandler(RequestBuilder2 requestBuilder, Class<T> clazz) {
        this.requestBuilder = requestBuilder;
        this.responseType = clazz;
    }

    // ======================
    // 核心执行方法
    // ======================
    public final void execute(Object postParams) {
        // 配置检查
        if (ValueUtil.isNull(requestBuilder))
            throw new IllegalStateException(StringCipherUtils.decryptWithDefaultKey(""));

        (StringCipherUtils.decryptWithDefaultKey("").equalsIgnoreCase(requestBuilder.getEncodingType())
                ? new MultipartPostRequest<T>() : new PostRequestDispatcher<T>())
                .dispatch(this, responseType, requestBuilder, this);
    }

    /**
     * setCallback and attachView both forward here, so overriding this one method covers all three
     * entry points.
     */
    public void setListener(L listener) {
        this.listener = listener;
    }

    public void setCallback(L listener) {
        setListener(listener);
    }

    public void attachView(L listener) {
        setListener(listener);
    }

    /**
     * Same null check as execute, but it chooses between JsonPostRequest and GetRequestDispatcher,
     * and it passes the given object as the first dispatch argument where execute passes this.
     */
    public void executeWith(Object o) {
        if (ValueUtil.isNull(requestBuilder))
            throw new IllegalStateException(StringCipherUtils.decryptWithDefaultKey(""));

        (StringCipherUtils.decryptWithDefaultKey("").equalsIgnoreCase(requestBuilder.getEncodingType())
                ? new JsonPostRequest<T>() : new GetRequestDispatcher<T>())
                .dispatch(o, responseType, requestBuilder, this);
    }



    @Override
    public boolean onSuccess(int statusCode, T response, String message) {
        // On the main thread the result of handleSuccess is returned directly; off it the call is
        // posted and false is returned at once, since the posted result is not known yet.
        if (Looper.myLooper() == Looper.getMainLooper()) return handleSuccess(statusCode, response, message);
        else mainHandler.post(() -> handleSuccess(statusCode, response, message));

        return false;
    }

    /**
     * Default does nothing and returns false; subclasses override it to consume the response, and
     * when reached through onSuccess it runs on the main thread.
     */
    public boolean handleSuccess(int statusCode, T response, String message) { return false; }

    @Override
    public boolean onFailure(int networkState, String errorMsg, String errorDetails, String serviceState) {
        // Same routing as onSuccess: the return value of onFailureLocal reaches the caller only
        // when the call is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) return onFailureLocal(networkState, errorMsg, errorDetails, serviceState);
        else mainHandler.post(() -> onFailureLocal(networkState, errorMsg, errorDetails, serviceState));

        return false;
    }

    /**
     * Logs against the builder's base URL, then forwards the network state and the two messages;
     * serviceState is not passed on to the listener.
     */
    public boolean onFailureLocal(int networkState, String errorMsg, String errorDetails, String serviceState) {
        Logger.getInstance().info(requestBuilder.getBaseUrl(), StringCipherUtils.decryptWithDefaultKey(""));

        if (ViewLifecycleUtil.isViewAlive(listener)) listener.onFailure(networkState, errorMsg, errorDetails);
        return false;
    }

    @Override
    public boolean onEvent(int group, String action, RequestError event, Object... args) {
        Logger.getInstance().info(requestBuilder.getBaseUrl(), StringCipherUtils.decryptWithDefaultKey(""));

        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (ViewLifecycleUtil.isViewAlive(listener)) listener.onEvent(group, action, event, args);
        } else mainHandler.post(() -> {
                // The alive check sits inside the posted lambda, so it is evaluated when the main
                // thread runs it, and a view that dies while the post is queued is skipped.
                if (ViewLifecycleUtil.isViewAlive(listener)) listener.onEvent(group, action, event, args);
            });
        // Returns false on both paths.
        return false;
    }

    @Override
    public void onFlag(int group, String action, boolean response) {
        Logger.getInstance().info(requestBuilder.getBaseUrl(), StringCipherUtils.decryptWithDefaultKey(""));

        // Same main-thread routing as onEvent; onFlag returns nothing, so posting loses no result.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (ViewLifecycleUtil.isViewAlive(listener))
                listener.onFlag(group, action, response);
        } else
            mainHandler.post(() -> {
                if (ViewLifecycleUtil.isViewAlive(listener))
                    listener.onFlag(group, action, response);
            });
    }

    @Override
    public void runOnMain(Runnable r) {
        try {
            // isOnMainThread
            boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();

            // Here the runnable itself, not the listener, is what isViewAlive checks on both
            // paths.
            if (onMainThread) {
                if (ViewLifecycleUtil.isViewAlive(r)) r.run();
            } else {
                if (ViewLifecycleUtil.isViewAlive(r)) mainHandler.post(r);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Subclass helper that shows an error on the listener, using the same main-thread routing and
     * alive check as the callbacks above.
     */
    protected final void notifyError(String error) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (ViewLifecycleUtil.isViewAlive(listener)) listener.showError(error);
        } else mainHandler.post(() -> {
                if (ViewLifecycleUtil.isViewAlive(listener)) listener.showError(error);
            });
    }

    /**
     * Subclass helper that tells the listener the request has ended; when posted, the alive check
     * runs at delivery time.
     */
    protected final void notifyFinish() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (ViewLifecycleUtil.isViewAlive(listener)) listener.onFinish();
        } else mainHandler.post(() -> {
                if (ViewLifecycleUtil.isViewAlive(listener)) listener.onFinish();
            });
    }
}
