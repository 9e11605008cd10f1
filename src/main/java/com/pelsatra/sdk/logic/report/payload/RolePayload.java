/*
 * Sends a game role to REGISTER_URL. The area, merged area, role, pro, party, VIP and gold values
 * from RoleInfo, plus its expand info as JSON, are added to BasePayload's device info map. The
 * retry count stays at the RequestBuilder2 default.
 */
package com.pelsatra.sdk.logic.report.payload;

import static com.pelsatra.sdk.config.AuthManager.nullToEmpty;

import com.syrenor.plugin.model.RoleInfo;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.SdkConstants.UrlPaths;

import java.util.Map;

import sdk.base.core.utils.JsonUtil;

public class RolePayload extends BasePayload {
    /**
     * Set once by the constructor and read only in buildExtraParams, so a null RoleInfo makes
     * request building throw NullPointerException.
     */
    private RoleInfo roleInfo;

    public RolePayload(RoleInfo r) {
        super();
        this.roleInfo = r;
    }

    @Override
    public String getBaseUrl() {
        return UrlPaths.REGISTER_URL;
    }

    @Override
    public Map<String, String> buildExtraParams() {
        final Map<String, String> params = super.buildExtraParams();

        // The JSON conversion runs before the puts so the expand info can be stored last as a
        // single string.
        final String expand = JsonUtil.toJson(roleInfo.getExpandInfo());

        // Every value here passes through nullToEmpty, including level, create date, sex and gold;
        // none goes through String.valueOf.
        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getAreaCode()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getAreaName()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getMergedAreaCode()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getMergedAreaName()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getRoleCode()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getRoleName()));


        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getRoleLevel()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getRoleCreateDate()));
        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getRoleSex()));


        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getProCode()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getProName()));

        // getProCode is read a second time here; the map keeps one entry per key, so this adds a
        // separate entry only if its decoded key differs from the earlier one.
        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getProCode()));


        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getPartyName()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getPartyLevel()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getPartyChairman()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getVipLevel()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(roleInfo.getGoldValue()));

        params.put(StringDecoder.decode(""),
                nullToEmpty(expand));

        return params;
    }
}
