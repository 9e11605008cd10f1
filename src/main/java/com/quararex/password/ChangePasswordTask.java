/*
 * Changes the user's password as a background task. doInBackground calls changePassword, which
 * takes TaskLock and checks the network and the password's length and characters. It then calls
 * requestPasswordChange, which sends the encrypted password with session data and parses the JSON
 * reply. onPostExecute passes the resulting code to handleResult, which releases the lock, records
 * and flushes statistics, chooses a message and reports it through the CallBack and
 * OpenAPI.loginFeedBack. The fields errorMessage, token, pendingRecord and lockAcquired carry
 * state from the background step to the result step.
 */
package com.quararex.password;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.CallBack;

import org.json.JSONObject;

public class ChangePasswordTask extends BaseTask {

    private String password;

    private CallBack callBack;

    private Context context;

    private String sessionId;

    private String errorMessage = "";

    private String token = null;

    private final String successMessage = "恭喜您，密码修改成功，请牢记！";

    /**
     * Set at construction, so the overall record in handleResult measures from task creation, not
     * from the network call.
     */
    private long startTime = 0;
    private StatRecord currentResult = null;
    private StatRecord pendingRecord = null;
    /**
     * Becomes true only after tryLock succeeds, so handleResult unlocks only a lock this task
     * really holds; a busy lock leaves it false.
     */
    private boolean lockAcquired = false;

    public ChangePasswordTask(CallBack callBack, String sessionId, String password, Context context,
                              String userId) {
        super();
        this.callBack = callBack;
        this.sessionId = sessionId;
        this.password = password;
        this.context = context;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Returns the server's resultCode when the transport succeeds, and the transport code when it
     * fails. If any exception is thrown, for example a body that is not JSON or lacks resultCode
     * (getInt throws), it returns the network error code. Sets errorMessage and token as side
     * effects that handleResult reads later.
     */
    private int requestPasswordChange() {
        String respBody = null;
        try {
            String url = ServerConfig.basePath + "/password/changePassword.shtm";
            String param = "pubKeyVersion=" + PasswordCipher.getKeyVersion();

            param += "&password=" + PasswordCipher.encrypt(password);

            String external_userid = OpenAPI.getUserId(context);
            // The sndaId parameter is added only when OpenAPI reports a non-empty user id.
            if (!TextUtils.isEmpty(external_userid))
                param += "&sndaId=" + external_userid;

            param += "&sessionId=" + sessionId;
            String extparam = "";

            param += "&extParamIn=" + extparam;

            NetAccessResult ddpNetAccessResult = NetAccess.get(context,
                    ServerConfig.hosts[ServerConfig.hostIndex], url, param, HttpClientTools.encoding);

            if (ddpNetAccessResult.isSuccess()) {
                respBody = ddpNetAccessResult.getBody();
                JSONObject jsonObject = new JSONObject(respBody);
                int resultCode = jsonObject.getInt("resultCode");
                // Unlike getInt above, optString does not throw when resultMsg or token is
                // missing.
                errorMessage = jsonObject.optString("resultMsg");
                token = jsonObject.optString("token");
                return resultCode;
            } else {
                setResponseText(ddpNetAccessResult.getBody());
                errorMessage = OpenAPI.getStatusText(ddpNetAccessResult.getCode());
                return ddpNetAccessResult.getCode();
            }

        } catch (Exception e) {
            LogUtil.error("ChangePwdTask", "调用接口进行修改密码出错: ", e);
        }
        // Reached only after an exception; respBody is still null if the failure came before the
        // body was read.
        setResponseText(respBody);
        return NetAccess.getNetworkErrorCode(context);
    }

    /**
     * The checks run in order and the first failure returns its fixed code. The lock is taken
     * first, so every later early return still has lockAcquired set and handleResult frees it. For
     * example, "abc12" fails the length check, and "abc_1234" fails the letters-and-digits
     * pattern.
     */
    protected Integer changePassword(String... p) {
        if (!TaskLock.tryLock()) {
            return -10801019;
        }
        lockAcquired = true;

        // An empty network type means no usable connection; roaming gets its own code.
        if (StringUtil.isEmpty(NetworkState.getNetworkType(context))) {
            if (NetworkState.isRoaming(context)) {
                return -10801309;
            }
            return -10801303;
        }

        if (password == null || password.length() < 6) {
            return -10801201;
        }

        if (this.password.length() > 30) {
            return -10801202;
        }

        if (!this.password.matches("[A-Za-z0-9]*")) {
            return -10801203;
        }


        // Times only the network request; that record is kept in pendingRecord and reported later
        // in handleResult.
        DataCollector dataCollector = DataCollector.create().start();

        int result = requestPasswordChange();

        dataCollector.stop();

        pendingRecord = new StatRecord(context,
                73,
                "120",
                dataCollector.getStartTime(),
                result,
                dataCollector.getDuration(),
                getResponseText());
        return result;
    }

    /**
     * Adds two StatRecords: one for the whole task, timed from construction, and the timed request
     * record if the request was reached. It flushes both before the caller is told the result.
     */
    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        if (lockAcquired)
            TaskLock.unlock();

        LogUtil.debug("ChangePwdTask",
                "errCode: " + result);

        long responseTimeMillis = (System.currentTimeMillis() - this.startTime);

        currentResult = new StatRecord(context, 73,
                "0", startTime, result.intValue(), responseTimeMillis);
        StatReporter.addRecord(context, currentResult);
        if (pendingRecord != null)
            StatReporter.addRecord(context, pendingRecord);
        StatReporter.flush(context, null);

        // A code of 0 is success. Otherwise OpenAPI's status text replaces the server's resultMsg
        // only when that text is non-empty.
        if (result.intValue() == 0) {
            errorMessage = successMessage;
        } else {
            String errorMsg = OpenAPI.getStatusText(result);
            if (StringUtil.isNotEmpty(errorMsg)) {
                errorMessage = errorMsg;
            }
        }
        callBack.callBack(result.intValue(), errorMessage);
        // token stays null if no reply was ever parsed.
        OpenAPI.loginFeedBack(context, result.intValue() == 0, result, token);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return changePassword((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }

}
