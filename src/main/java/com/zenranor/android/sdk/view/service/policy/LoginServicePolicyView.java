/*
 * Supplies the login wording for the ServicePolicyView prompt, which reads it through getTips;
 * each constructor passes on to the three-argument one.
 */
package com.zenranor.android.sdk.view.service.policy;

import android.content.Context;
import android.util.AttributeSet;

import app.sdk.main.Strings;
import sdk.base.core.utils.ResourceUtil;

/**
 * 登录服务条款提示控件
 */
public class LoginServicePolicyView extends ServicePolicyView {

    public LoginServicePolicyView(Context context) {
        this(context, null);
    }

    @Override
    public String getTips() {
        // Runs during the superclass constructor, so it must not rely on fields of this class; it
        // looks up a string resource by a decoded name.
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    public LoginServicePolicyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginServicePolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
