/*
 * Maps two-digit payment status codes to constants and reads "transStatus" from a JSON reply to
 * decide success or failure. Unreadable input is treated asymmetrically: isSuccessJson gives false
 * and isFailJson gives true.
 */
package com.zaltedex.express.smc.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum PaymentStatus {

    PROCESSING("00", "等待付款中"), SUCC("01", "付款成功"), FAIL("02", "付款失败"), TIMEOUT("03", "过期"), CANELSUCC("04",
            "撤销成功"), REFUNDPROCESSING("05", "退款中"), REFUNDSUCC("06", "退款成功"), REFUNDFAIL("07", "退款失败"), PARTREFUNDSUCCESS(
            "08", "部分退款成功");

    private String code;
    private String message;

    PaymentStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Filled by the static block after the constants exist; with duplicate codes the last constant
     * would win.
     */
    private static Map<String, PaymentStatus> codeMap = new HashMap<String, PaymentStatus>();
    static {
        for (PaymentStatus paymentStatus : PaymentStatus.values()) {
            codeMap.put(paymentStatus.code, paymentStatus);
        }
    }

    /**
     * Returns null for null or empty input, invalid JSON, a missing transStatus, or a code with no
     * constant.
     */
    private static PaymentStatus parseTransStatus(String respJson) {
        String transStatus = null;
        try {
            if (respJson == null || "".equals(respJson)) {
                return null;
            }
            JSONObject jObject = new JSONObject(respJson);
            transStatus = jObject.optString("transStatus", null);
            if (transStatus != null)
                return fromCode(transStatus);
        } catch (JSONException ignored) {
            return null;
        }
        return null;
    }

    /**
     * Only SUCC counts; e.g. "05" gives false.
     */
    public static boolean isSuccessJson(String respJson) {
        PaymentStatus status = parseTransStatus(respJson);
        if (status != null) {
            return status.isSucceeded();
        }
        return false;
    }

    /**
     * Only FAIL counts as failed, so "03" gives false here and in isSuccessJson. Unreadable input
     * gives true.
     */
    public static boolean isFailJson(String respJson) {
        PaymentStatus status = parseTransStatus(respJson);
        if (status != null) {
            return status.isFailed();
        }
        return true;
    }

    public static PaymentStatus fromCode(String code) {
        return codeMap.get(code);
    }

    private boolean isFailed() {
        return FAIL == this;
    }

    private boolean isSucceeded() {
        return SUCC == this;
    }

}
