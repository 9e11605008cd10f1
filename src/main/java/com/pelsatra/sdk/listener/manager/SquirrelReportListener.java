package com.pelsatra.sdk.listener.manager;

/**
 * Told the outcome of {@code SquirrelHandler.reportRoleInfo}.
 */
public interface SquirrelReportListener {

    void onSuccess();

    void onFailure(String message);
}
