/*
 * Reports a game role and limits how often that can happen. start skips the call within 3 seconds
 * of the last successful report, or while another report that started under 3 seconds ago is still
 * pending. Every completion path clears that pending mark. On success, the raw response and result
 * are wrapped in a JSON string and handed to onReportSuccess.
 */
package com.pelsatra.sdk.logic.request.callback;

import com.syrenor.plugin.model.RoleInfo;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.SdkConstants;
import com.pelsatra.sdk.logic.report.payload.RolePayload;

import base.common.core.request.callback.AsyncCallback;
import app.net.request.AsyncCallbackHandler;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.base.error.RequestError;
import app.sdk.android.main.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 角色上报
 */
public class RoleReportRequest extends
        AsyncCallbackHandler<String, RoleReportRequest.RoleReportCallback> {

    /**
     * The flag is static, so the pending mark is shared by every instance. It only blocks new
     * calls for 3 seconds after roleReportStartTime.
     */
    private static boolean reporting;

    public interface RoleReportCallback extends AsyncCallback {
        void onReportSuccess(String rawContent);

        void onReportFailed(int errorType, String errorMsg);
    }

    public RoleReportRequest(RoleInfo info) {
        super(new RolePayload(info), String.class);
    }

    public void start(Object target) {
        // Example: a report succeeded at t=10000. A call at t=12000 returns early (2000 < 3000),
        // and a call at t=13500 goes ahead.
        if (DateUtils.now() - SdkConstants.lastRoleReportTime < 3000) {
            return;
        }

        if (reporting && DateUtils.now() - SdkConstants.roleReportStartTime < 3000) {
            return;
        }
        SdkConstants.roleReportStartTime = System.currentTimeMillis();
        reporting = true;
        executeWith(target);
    }

    @Override
    public boolean handleSuccess(int flag, String result, String rawContent) {
        reporting = false;
        SdkConstants.roleReportStartTime = 0;
        JSONObject object = new JSONObject();
        try {
            // The body holds a fixed key/value pair, the raw content, and the result only when it
            // is non-empty. If building the JSON throws, the listener is not called and
            // lastRoleReportTime stays unchanged.
            object.put(StringDecoder.decode(""), StringDecoder.decode(""));
            object.put(StringDecoder.decode(""), rawContent);
            if (ValueUtil.isNotEmpty(result)) {
                object.put(StringDecoder.decode(""), result);
            }
            sendReport(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    private final void sendReport(String rawContent) {
        // Set before the listener check, so the 3-second gap applies even when the callback is
        // skipped.
        SdkConstants.lastRoleReportTime = DateUtils.now();
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onReportSuccess(rawContent);
        }
    }

    @Override
    public boolean onFailureLocal(int localCode, String errorCode,
                                  String errorMsg, String serverErrorMsg) {
        reporting = false;
        SdkConstants.roleReportStartTime = 0;
        // Only the two decoded error codes reach onReportFailed, and only with a live listener;
        // every other failure goes to the superclass.
        if ((StringDecoder.decode("").equals(errorCode)
                || StringDecoder.decode("").equals(errorCode))
                && ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onReportFailed(localCode, errorMsg);
            return false;
        }
        return super.onFailureLocal(localCode, errorCode, errorMsg, serverErrorMsg);
    }

    @Override
    public boolean onEvent(int errorType, String error, RequestError exception,
                           Object... extras) {
        reporting = false;
        SdkConstants.roleReportStartTime = 0;
        return super.onEvent(errorType, error, exception, extras);
    }

    @Override
    public void onFlag(int errorType, String error, boolean isNetworkConnectionError) {
        reporting = false;
        SdkConstants.roleReportStartTime = 0;
        super.onFlag(errorType, error, isNetworkConnectionError);
    }
}
