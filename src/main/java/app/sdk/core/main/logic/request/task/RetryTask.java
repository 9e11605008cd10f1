/*
 * Runs a fresh VersionChecker on each retry call and maps its callbacks onto RetryListener. An
 * update started becomes onGiveUp, no update or a dismissed dialog becomes onRetry, and checker
 * errors become onProgress. Failures, events and flags pass through under the TaskListener names.
 * The manager given at construction is the only argument check receives.
 */
package app.sdk.core.main.logic.request.task;

import app.base.error.RequestError;
import app.sdk.core.SdkManager2;
import sdk.game.platform.core.manager.feature.presenter.VersionChecker;

/**
 * The check before the login: asks the server for the version and the notices
 * ({@link VersionChecker}); with no update to take (or the update dialog dismissed) the login goes
 * on (onRetry), an update started gives it up (onGiveUp). A failure can be retried.
 */
public class RetryTask {

    private final SdkManager2 manager;
    /**
     * This field is read when each callback fires, not when retry is called, so a listener set
     * after retry still hears the result; a null listener drops every callback.
     */
    private RetryListener listener;

    public RetryTask(SdkManager2 manager) {
        this.manager = manager;
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    public void retry() {
        // Each call builds its own checker and listener, so two retries in flight report
        // separately to the same RetryListener.
        VersionChecker checker = new VersionChecker();
        checker.setListener(new VersionChecker.VersionListener() {
            @Override
            public void onUpdateStarted() {
                if (listener != null) {
                    listener.onGiveUp();
                }
            }

            @Override
            public void onNoUpdate() {
                if (listener != null) {
                    listener.onRetry();
                }
            }

            @Override
            public void onDismiss() {
                // A dismissed update dialog counts as no update, so the login goes on just as for
                // onNoUpdate.
                if (listener != null) {
                    listener.onRetry();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    // The checker's error message arrives as onProgress, which TaskListener also
                    // uses for showError.
                    listener.onProgress(message);
                }
            }

            @Override
            public void onFailure(int code, String status, String message) {
                if (listener != null) {
                    listener.onFailure(code, status, message);
                }
            }

            @Override
            public void onEvent(int code, String message, RequestError error, Object... args) {
                if (listener != null) {
                    listener.onFailureCode(code, message, error, args);
                }
            }

            @Override
            public void onFlag(int code, String message, boolean flag) {
                if (listener != null) {
                    listener.onFlag(code, message, flag);
                }
            }
        });
        // The listener is attached before check starts, so callbacks raised from inside check are
        // not lost.
        checker.check(manager);
    }

    public interface RetryListener extends TaskListener {
        void onRetry();

        void onGiveUp();
    }
}
